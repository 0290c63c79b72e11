/*
 * Cube that sometimes deals 1 damage to a player touching it. After the base tick it does nothing
 * on the client, while fizzling or while riding. A 200-tick cooldown counts down first. Then each
 * tick has a 0.0003 chance to gather live, non-spectator players in a slightly grown box and hurt
 * one at random.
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

public class ClassicCompanionCube extends Cube {
    /**
     * Roughly one successful roll every 3333 ticks, and the roll is spent even when nobody is
     * near.
     */
    private static final float STAB_CHANCE_PER_TICK = 0.0003F;
    private int stabCooldown = 0;

    public ClassicCompanionCube(EntityType<? extends LivingEntity> entityType, World level) {
        super((EntityType) entityType, level);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_70170_p.field_72995_K || isFizzling() || this.func_184218_aH()) {
            return;
        }

        // The cooldown is set only after a hit, so misses and empty boxes leave it at zero.
        if (stabCooldown > 0) {
            --stabCooldown;
            return;
        }

        if (field_70146_Z.nextFloat() >= STAB_CHANCE_PER_TICK) {
            return;
        }

        // Grows 0.35 on x and z and 0.25 on y, so a player must nearly touch the cube.
        AxisAlignedBB stabBox = func_174813_aQ().func_72314_b(0.35, 0.25, 0.35);
        List<PlayerEntity> players = field_70170_p.func_175647_a(PlayerEntity.class, stabBox, player ->
                player != null && !player.func_175149_v() && player.func_70089_S()
        );
        if (players.isEmpty()) {
            return;
        }

        // The empty case returned above, so nextInt gets a positive bound, and each player in the
        // box is equally likely.
        PlayerEntity target = players.get(field_70146_Z.nextInt(players.size()));
        target.func_70097_a(DamageSource.field_76377_j, 1.0F);
        // 200 ticks, ten seconds, before rolling again.
        stabCooldown = 200;
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        return new ItemStack(ItemInit.OLD_APERTURE_COMPANION_CUBE.get());
    }
}
