/*
 * Copy cube variant that passes 0 to CopyCubeBase but returns false from
 * usesCopiedVisualAppearance. Its picked item stack has the cube's timer written into it by
 * CubeTimerConfig.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.ralvazo.util.CubeTimerConfig;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

public class KlekCube extends CopyCubeBase {
    public KlekCube(EntityType<? extends LivingEntity> type, World world) {
        super(type, world, 0);
    }

    @Override
    public boolean usesCopiedVisualAppearance() {
        return false;
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        ItemStack itemStack = new ItemStack(ItemInit.KLEK_CUBE.get());
        CubeTimerConfig.writeTimerToItem(itemStack, this);
        return itemStack;
    }
}
