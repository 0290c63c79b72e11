/*
 * Adds a fizzle trigger to Cube. After Cube's tick, when field_72995_K is false, an IceCube that
 * is not already fizzling calls onTouchingFizzler once a FireCube is found near it.
 * getPickedResult returns a new ICE_CUBE item stack.
 */
package net.bridazo.common.sorted.cube.glacier;

import java.util.List;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;

public class IceCube extends Cube {

   public IceCube(EntityType<? extends LivingEntity> entityType, World level) {
      super((EntityType) entityType, level);
   }

   @Override
   public void func_70071_h_() {
      super.func_70071_h_();

      if (!field_70170_p.field_72995_K && !isFizzling() && isTouchingFireCube())
         onTouchingFizzler();
   }

   private boolean isTouchingFireCube() {
      AxisAlignedBB checkBox = func_174813_aQ().func_186662_g(0.03);
      // A FireCube counts only if its func_70089_S() is true and it is not fizzling itself. The
      // method reports whether any FireCube remains after this filter.
      List<FireCube> fireCubes = field_70170_p.func_175647_a(FireCube.class, checkBox,
              fireCube -> fireCube.func_70089_S() && !fireCube.isFizzling());
      return !fireCubes.isEmpty();
   }

   @Override
   public ItemStack getPickedResult(RayTraceResult target) {
      return new ItemStack(ItemInit.ICE_CUBE.get());
   }
}
