/*
 * Cube that a player can pick up only while either of the stacks returned by func_184614_ca and
 * func_184592_cb holds a PortalGun. Otherwise pickUp returns false without calling the parent. It
 * also exposes a weight of 2.0 and a held inertia multiplier of 1.65 as public constants.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.portalgun.PortalGun;

public class BoulderCube extends Cube {
    public static final double DEFAULT_WEIGHT = 2.0D;
    public static final double HELD_INERTIA_MULTIPLIER = 1.65D;

    public BoulderCube(EntityType<? extends LivingEntity> type, World level) {
        super(type, level);
    }

    @Override
    public boolean pickUp(PlayerEntity player) {
        // A null player is rejected before the hand check, which would otherwise dereference it.
        if (player == null || !isHoldingPortalGun(player)) {
            return false;
        }
        return super.pickUp(player);
    }

    private static boolean isHoldingPortalGun(PlayerEntity player) {
        return player.func_184614_ca().func_77973_b() instanceof PortalGun
                || player.func_184592_cb().func_77973_b() instanceof PortalGun;
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        return new ItemStack(ItemInit.BOULDER_CUBE.get());
    }
}
