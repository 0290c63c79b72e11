// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.blocks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.state.Property;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** A block made of several parts; placing one places all, breaking one breaks all. */
public class MultiBlock extends Block {
    public MultiBlock(AbstractBlock.Properties properties) {
        super(properties);
    }

    /** The other parts of the structure with the state each should have. */
    public Map<BlockPos, BlockState> getOtherParts(BlockState state, BlockPos pos) {
        return new java.util.LinkedHashMap<>();
    }

    public BlockPos getMainPosition(BlockState state, BlockPos pos) {
        return pos;
    }

    public boolean isMainBlock(BlockState state) {
        return true;
    }

    public List<BlockPos> getAllPositions(BlockState state, BlockPos pos) {
        List<BlockPos> all = new ArrayList<>();
        all.add(pos);
        all.addAll(getOtherParts(state, pos).keySet());
        return all;
    }

    public boolean lookDirectionInfluencesLocation() {
        return false;
    }

    public boolean isSamePart(BlockState one, BlockState two) {
        return one.func_177230_c() == two.func_177230_c();
    }

    /** Sets a property on every part that is still this structure. */
    public <T extends Comparable<T>> void setBlockStateValue(Property<T> property, T value, BlockState state, World world, BlockPos pos) {
        for (BlockPos part : getAllPositions(state, pos)) {
            BlockState partState = world.func_180495_p(part);
            if (partState.func_177230_c() == this && partState.func_235901_b_(property))
                world.func_180501_a(part, partState.func_206870_a(property, value), 3);
        }
    }

    public void updateAllNeighbors(World world, BlockPos pos, BlockState state) {
        for (BlockPos part : getAllPositions(state, pos))
            world.func_195593_d(part, this);
    }

    @Override
    public void func_180633_a(World world, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.func_180633_a(world, pos, state, placer, stack);
        for (Map.Entry<BlockPos, BlockState> part : getOtherParts(state, pos).entrySet())
            world.func_180501_a(part.getKey(), part.getValue(), 3);
    }

    @Override
    public void func_176208_a(World world, BlockPos pos, BlockState state, PlayerEntity player) {
        for (BlockPos part : getOtherParts(state, pos).keySet()) {
            BlockState partState = world.func_180495_p(part);
            if (partState.func_177230_c() == this && isSamePart(state, partState))
                world.func_180501_a(part, Blocks.field_150350_a.func_176223_P(), 35);
        }
        super.func_176208_a(world, pos, state, player);
    }
}
