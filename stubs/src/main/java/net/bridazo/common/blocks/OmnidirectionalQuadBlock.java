// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.blocks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.bridazo.common.sorted.button.QuadBlockCorner;
import net.bridazo.core.util.ModUtil;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.state.DirectionProperty;
import net.minecraft.state.EnumProperty;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;

/**
 * A 2x2 plate lying on the face FACING. DIRECTION is the placer's horizontal facing; CORNER says which of
 * the four parts a block is. The UP_LEFT part is the main part (glacier's sendificator keeps its tile entity
 * in the main part and runs it from the UP_LEFT one).
 */
public class OmnidirectionalQuadBlock extends MultiBlock {
    public static final DirectionProperty FACING = DirectionProperty.func_196962_a("facing", Direction.values());
    public static final DirectionProperty DIRECTION = DirectionProperty.func_196962_a("direction",
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);
    public static final EnumProperty<QuadBlockCorner> CORNER = EnumProperty.func_177709_a("corner", QuadBlockCorner.class);

    public OmnidirectionalQuadBlock(AbstractBlock.Properties properties) {
        super(properties);
    }

    /** In-plane direction of the "right" side of the plate. */
    public static Direction getRightDirection(Direction facing, Direction direction) {
        Direction right = facing.func_176740_k() == Direction.Axis.X ? Direction.NORTH
                : facing.func_176740_k() == Direction.Axis.Z ? Direction.EAST : direction.func_176746_e();
        return facing.func_176743_c() == Direction.AxisDirection.NEGATIVE ? right.func_176734_d() : right;
    }

    /** In-plane direction of the "up" side of the plate. */
    public static Direction getUpDirection(Direction facing, Direction direction) {
        return facing.func_176740_k() == Direction.Axis.Y ? direction : Direction.UP;
    }

    private static BlockPos offset(BlockPos pos, QuadBlockCorner corner, Direction right, Direction up, int sign) {
        BlockPos p = pos;
        if (corner.isRight()) p = p.func_177967_a(right, sign);
        if (corner.isUp()) p = p.func_177967_a(up, sign);
        return p;
    }

    /** All four positions of a plate whose part at pos is the given corner. */
    public List<BlockPos> getAllBlocks(BlockPos pos, QuadBlockCorner corner, Direction facing, Direction direction) {
        Direction right = getRightDirection(facing, direction);
        Direction up = getUpDirection(facing, direction);
        BlockPos main = offset(pos, corner, right, up, -1);
        List<BlockPos> all = new ArrayList<>();
        for (QuadBlockCorner c : QuadBlockCorner.values())
            all.add(offset(main, c, right, up, 1));
        return all;
    }

    @Override
    public boolean isMainBlock(BlockState state) {
        return state.func_177229_b(CORNER) == QuadBlockCorner.UP_LEFT;
    }

    /** The DOWN_LEFT part, from which the others are counted. */
    private static BlockPos origin(BlockState state, BlockPos pos) {
        Direction facing = state.func_177229_b(FACING);
        Direction direction = state.func_177229_b(DIRECTION);
        return offset(pos, state.func_177229_b(CORNER), getRightDirection(facing, direction), getUpDirection(facing, direction), -1);
    }

    @Override
    public BlockPos getMainPosition(BlockState state, BlockPos pos) {
        return origin(state, pos).func_177972_a(getUpDirection(state.func_177229_b(FACING), state.func_177229_b(DIRECTION)));
    }

    @Override
    public List<BlockPos> getAllPositions(BlockState state, BlockPos pos) {
        return getAllBlocks(pos, state.func_177229_b(CORNER), state.func_177229_b(FACING), state.func_177229_b(DIRECTION));
    }

    @Override
    public Map<BlockPos, BlockState> getOtherParts(BlockState state, BlockPos pos) {
        Direction facing = state.func_177229_b(FACING);
        Direction direction = state.func_177229_b(DIRECTION);
        Direction right = getRightDirection(facing, direction);
        Direction up = getUpDirection(facing, direction);
        BlockPos main = origin(state, pos);
        Map<BlockPos, BlockState> parts = new LinkedHashMap<>();
        for (QuadBlockCorner c : QuadBlockCorner.values()) {
            BlockPos p = offset(main, c, right, up, 1);
            if (!p.equals(pos)) parts.put(p, state.func_206870_a(CORNER, c));
        }
        return parts;
    }

    @Override
    public boolean isSamePart(BlockState one, BlockState two) {
        return one.func_177230_c() == two.func_177230_c() && one.func_177229_b(FACING) == two.func_177229_b(FACING);
    }

    public boolean isCornerPlaceable(BlockItemUseContext context, QuadBlockCorner corner) {
        for (BlockPos p : getAllBlocks(context.func_195995_a(), corner, context.func_196000_l(), context.func_195992_f()))
            if (!ModUtil.canPlaceAt(context, p)) return false;
        return true;
    }

    @Nullable
    @Override
    public BlockState func_196258_a(BlockItemUseContext context) {
        Direction facing = context.func_196000_l();
        Direction direction = context.func_195992_f();
        for (QuadBlockCorner corner : new QuadBlockCorner[]{QuadBlockCorner.DOWN_LEFT, QuadBlockCorner.DOWN_RIGHT,
                QuadBlockCorner.UP_LEFT, QuadBlockCorner.UP_RIGHT}) {
            if (isCornerPlaceable(context, corner))
                return this.func_176223_P().func_206870_a(FACING, facing).func_206870_a(DIRECTION, direction)
                        .func_206870_a(CORNER, corner);
        }
        return null;
    }
}
