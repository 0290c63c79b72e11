/*
 * Dirty variant of the companion cube that can jab a touching player for 1 damage. It stays idle
 * on the client, while fizzling or while riding. Otherwise it counts down a 200-tick cooldown.
 * Each later tick rolls a 0.0003 chance, and on success it hurts one random live, non-spectator
 * player in a slightly grown box.
 */
package net.bridazo.common.sorted.cube.glacier;

import java.util.List;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;

public class ClassicDirtyCompanionCube extends Cube {
    /**
     * Averages one successful roll per about 3333 ticks; the roll happens whether or not anyone is
     * near.
     */
    private static final float STAB_CHANCE_PER_TICK = 0.0003F;
    private int stabCooldown = 0;

    public ClassicDirtyCompanionCube(EntityType<? extends LivingEntity> entityType, World level) {
        super((EntityType) entityType, level);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_70170_p.field_72995_K || isFizzling() || this.func_184218_aH()) {
            return;
        }

        // Only a hit sets the cooldown, so failed rolls or an empty box keep it at zero.
        if (stabCooldown > 0) {
            --stabCooldown;
            return;
        }

        if (field_70146_Z.nextFloat() >= STAB_CHANCE_PER_TICK) {
            return;
        }

        // Grows 0.35 on x and z and 0.25 on y around the cube's box.
        AxisAlignedBB stabBox = func_174813_aQ().func_72314_b(0.35, 0.25, 0.35);
        List<PlayerEntity> players = field_70170_p.func_175647_a(PlayerEntity.class, stabBox, player ->
                player != null && !player.func_175149_v() && player.func_70089_S()
        );
        if (players.isEmpty()) {
            return;
        }

        // Safe to index because the empty list already returned, and every listed player has an
        // equal chance.
        PlayerEntity target = players.get(field_70146_Z.nextInt(players.size()));
        target.func_70097_a(DamageSource.field_76377_j, 1.0F);
        // 200 ticks, ten seconds, before the next roll.
        stabCooldown = 200;
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        return new ItemStack(ItemInit.OLD_APERTURE_DIRTY_COMPANION_CUBE.get());
    }
}
