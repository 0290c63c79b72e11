/*
 * A Cube whose only change is picking. getPickedResult ignores target and returns a new stack of
 * ItemInit.NULL_CUBE, and the constructor passes the type to Cube through a raw EntityType cast.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;

public class NullCube extends Cube {

   public NullCube(EntityType<? extends LivingEntity> entityType, World level) {
      super((EntityType) entityType, level);
   }

   @Override
   public ItemStack getPickedResult(RayTraceResult target) {
      return new ItemStack(ItemInit.NULL_CUBE.get());
   }
}
