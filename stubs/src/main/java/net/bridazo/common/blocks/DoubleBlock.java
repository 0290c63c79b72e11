// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.blocks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.state.EnumProperty;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** Two-block structure: the LOWER half is the main part, the UPPER half lies towards getUpperDirection. */
public class DoubleBlock extends MultiBlock {
    public static final EnumProperty<DoubleBlockHalf> HALF = EnumProperty.func_177709_a("half", DoubleBlockHalf.class);

    public DoubleBlock(AbstractBlock.Properties properties) {
        super(properties);
    }

    public Direction getUpperDirection(BlockState state) {
        return Direction.UP;
    }

    @Override
    public boolean isMainBlock(BlockState state) {
        return state.func_177229_b(HALF) == DoubleBlockHalf.LOWER;
    }

    @Override
    public BlockPos getMainPosition(BlockState state, BlockPos pos) {
        return isMainBlock(state) ? pos : pos.func_177972_a(getUpperDirection(state).func_176734_d());
    }

    @Override
    public Map<BlockPos, BlockState> getOtherParts(BlockState state, BlockPos pos) {
        Map<BlockPos, BlockState> parts = new LinkedHashMap<>();
        boolean lower = isMainBlock(state);
        Direction up = getUpperDirection(state);
        parts.put(lower ? pos.func_177972_a(up) : pos.func_177972_a(up.func_176734_d()),
                state.func_206870_a(HALF, lower ? DoubleBlockHalf.UPPER : DoubleBlockHalf.LOWER));
        return parts;
    }

    /** Which half the clicked position gets, if the partner position towards/against upperDirection is free. */
    public Optional<DoubleBlockHalf> getPlacementHalf(BlockItemUseContext context, Direction upperDirection) {
        World world = context.func_195991_k();
        BlockPos pos = context.func_195995_a();
        if (world.func_180495_p(pos.func_177972_a(upperDirection)).func_196953_a(context))
            return Optional.of(DoubleBlockHalf.LOWER);
        if (world.func_180495_p(pos.func_177972_a(upperDirection.func_176734_d())).func_196953_a(context))
            return Optional.of(DoubleBlockHalf.UPPER);
        return Optional.empty();
    }

    /** In creative, breaking the non-main half removes the main half without a drop. */
    public void preventCreativeDropFromMainPart(World world, BlockPos pos, BlockState state, PlayerEntity player) {
        if (isMainBlock(state))
            return;
        BlockPos mainPos = getMainPosition(state, pos);
        BlockState mainState = world.func_180495_p(mainPos);
        if (mainState.func_177230_c() == this)
            world.func_180501_a(mainPos, Blocks.field_150350_a.func_176223_P(), 35);
    }
}
