// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.fizzler;

import java.util.Optional;

import net.bridazo.common.blocks.DoubleBlock;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.DirectionProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.minecraft.util.Direction;
import net.minecraft.util.math.shapes.VoxelShape;

/** Emitter of a fizzler pair: two of them facing each other fill the space between with field blocks. */
public class FizzlerEmitterBlock extends DoubleBlock implements Fizzler {
    public static final DirectionProperty FACING = DirectionProperty.func_196962_a("facing", Direction.values());
    public static final BooleanProperty ROTATED = BooleanProperty.func_177716_a("rotated");
    public static final BooleanProperty ACTIVE = BooleanProperty.func_177716_a("active");

    public FizzlerEmitterBlock(AbstractBlock.Properties properties) {
        super(properties);
        this.func_180632_j(this.field_176227_L.func_177621_b().func_206870_a(FACING, Direction.NORTH)
                .func_206870_a(ROTATED, false).func_206870_a(ACTIVE, false).func_206870_a(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(FACING, ROTATED, ACTIVE, HALF);
    }

    /**
     * Faces the clicked face. On floors and ceilings the pair runs along the placer's horizontal facing; on walls it
     * stands upright, or lies sideways when the placer sneaks or upright does not fit (as glacier's emitters place).
     */
    @Override
    public BlockState func_196258_a(BlockItemUseContext context) {
        Direction face = context.func_196000_l();
        BlockState state = this.func_176223_P().func_206870_a(FACING, face);
        if (face.func_176740_k() == Direction.Axis.Y) {
            Direction.Axis axis = context.func_195992_f().func_176740_k();
            Optional<DoubleBlockHalf> half = getPlacementHalf(context, Direction.func_211699_a(axis, Direction.AxisDirection.POSITIVE));
            return half.isPresent() ? state.func_206870_a(HALF, half.get()).func_206870_a(ROTATED, axis == Direction.Axis.X) : null;
        }
        PlayerEntity player = context.func_195999_j();
        Optional<DoubleBlockHalf> upright = getPlacementHalf(context, Direction.UP);
        Optional<DoubleBlockHalf> sideways = getPlacementHalf(context,
                Direction.func_211699_a(face.func_176746_e().func_176740_k(), Direction.AxisDirection.POSITIVE));
        if (!upright.isPresent() && !sideways.isPresent()) return null;
        boolean rotated = player != null && player.func_225608_bj_() && sideways.isPresent() || !upright.isPresent();
        return state.func_206870_a(HALF, rotated ? sideways.get() : upright.get()).func_206870_a(ROTATED, rotated);
    }

    /** From the lower to the upper half; depends only on the facing axis and ROTATED. */
    @Override
    public Direction getUpperDirection(BlockState state) {
        return FizzlerFieldBlock.upperDirection(state.func_177229_b(FACING).func_176740_k(), state.func_177229_b(ROTATED));
    }

    /** Only the main half of the emitter facing a positive direction owns the tile entity that drives the pair. */
    @Override
    public boolean hasTileEntity(BlockState state) {
        return isMainBlock(state) && state.func_177229_b(FACING).func_176743_c() == Direction.AxisDirection.POSITIVE;
    }

    @Override
    public boolean isActive(BlockState state) {
        return state.func_177229_b(ACTIVE);
    }

    @Override
    public VoxelShape getFieldShape(BlockState state) {
        return FizzlerFieldBlock.fieldShape(state.func_177229_b(FACING).func_176740_k(), state.func_177229_b(ROTATED));
    }

    /** Whether the block in front (a field block or the opposite emitter) continues this emitter's field. */
    public boolean isValidConnection(BlockState state, BlockState neighbor) {
        if (neighbor.func_177230_c() instanceof FizzlerFieldBlock)
            return neighbor.func_177229_b(FizzlerFieldBlock.AXIS) == state.func_177229_b(FACING).func_176740_k()
                    && neighbor.func_177229_b(FizzlerFieldBlock.ROTATED) == state.func_177229_b(ROTATED)
                    && neighbor.func_177229_b(FizzlerFieldBlock.HALF) == state.func_177229_b(HALF);
        if (neighbor.func_177230_c() instanceof FizzlerEmitterBlock)
            return neighbor.func_177229_b(FACING) == state.func_177229_b(FACING).func_176734_d()
                    && neighbor.func_177229_b(HALF) == state.func_177229_b(HALF)
                    && neighbor.func_177229_b(ROTATED) == state.func_177229_b(ROTATED)
                    && neighbor.func_177229_b(ACTIVE);
        return false;
    }
}
