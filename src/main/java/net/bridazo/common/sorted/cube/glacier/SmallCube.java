/*
 * Plain Cube entity whose pick-block result is a new small-cube item stack. The constructor only
 * forwards the entity type, cast to a raw type, and the world to Cube.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IItemProvider;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;

public class SmallCube extends Cube {
    public SmallCube(EntityType<? extends LivingEntity> type, World level) {
        super((EntityType) type, level);
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        return new ItemStack((IItemProvider) ItemInit.SMALL_CUBE.get());
    }
}
