/*
 * An ActivatorCube whose only change is picking. getPickedResult ignores target and returns a new
 * OLD_APERTURE_ACTIVATOR_CUBE stack, and the constructor passes the type straight to ActivatorCube
 * without a cast.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

public class OldApertureActivatorCube extends ActivatorCube {

   public OldApertureActivatorCube(EntityType<? extends LivingEntity> entityType, World level) {
      super(entityType, level);
   }

   @Override
   public ItemStack getPickedResult(RayTraceResult target) {
      return new ItemStack(ItemInit.OLD_APERTURE_ACTIVATOR_CUBE.get());
   }
}
