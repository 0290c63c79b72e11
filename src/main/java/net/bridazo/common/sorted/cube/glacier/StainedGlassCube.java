/*
 * A glass cube that carries a laser dye colour and a pick-block item supplier, both fixed at
 * construction. It reports itself as never inside a dyeable fizzler field or emitter. Every other
 * block still goes through the inherited glass cube test.
 */
package net.bridazo.common.sorted.cube.glacier;

import java.util.function.Supplier;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.DyeColor;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.dyeablefizzler.DyeableFizzlerEmitterBlock;
import net.bridazo.common.sorted.dyeablefizzler.DyeableFizzlerFieldBlock;

public class StainedGlassCube extends GlassCube
{
    private final DyeColor laserDyeColor;
    /**
     * Resolved on each pick-block request rather than at construction, so the item need only exist
     * by then.
     */
    private final Supplier<? extends Item> pickedItem;

    public StainedGlassCube(EntityType<? extends LivingEntity> entityType, World level, DyeColor laserDyeColor, Supplier<? extends Item> pickedItem)
    {
        super(entityType, level);
        this.laserDyeColor = laserDyeColor;
        this.pickedItem = pickedItem;
    }

    public DyeColor getLaserDyeColor()
    {
        return this.laserDyeColor;
    }

    /**
     * Returns false for either dyeable fizzler block whatever the position or box; other blocks go
     * to GlassCube's check.
     */
    @Override
    public boolean isInsideFizzler(BlockPos pos, BlockState state, AxisAlignedBB box)
    {
        Block block = state.func_177230_c();

        if (block instanceof DyeableFizzlerFieldBlock || block instanceof DyeableFizzlerEmitterBlock)
        {
            return false;
        }

        return super.isInsideFizzler(pos, state, box);
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target)
    {
        return new ItemStack(this.pickedItem.get());
    }
}
