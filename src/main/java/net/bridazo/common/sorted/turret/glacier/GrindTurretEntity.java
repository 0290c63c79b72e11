/*
 * Turret entity variant that adds nothing to TurretEntity beyond making pick-block produce the
 * grind turret item.
 */
package net.bridazo.common.sorted.turret.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IItemProvider;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.turret.TurretEntity;

public class GrindTurretEntity
        extends TurretEntity {

    public GrindTurretEntity(EntityType<? extends LivingEntity> entityType, World level) {
        super((EntityType)entityType, level);
    }

    /**
     * Returns a new single-item stack on each call, whatever part was targeted.
     */
    public ItemStack getPickedResult(RayTraceResult target) {
        return new ItemStack((IItemProvider)ItemInit.GRIND_TURRET.get());
    }
}
