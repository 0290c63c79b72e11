// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.fizzler;

import net.bridazo.common.blocks.DoubleBlock;
import net.bridazo.common.entities.TestElementEntity;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.EnumProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.world.World;

/** Field between two fizzler emitters; AXIS is the beam axis. */
public class FizzlerFieldBlock extends DoubleBlock implements Fizzler {
    public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.func_177709_a("axis", Direction.Axis.class);
    public static final BooleanProperty ROTATED = BooleanProperty.func_177716_a("rotated");

    public FizzlerFieldBlock(AbstractBlock.Properties properties) {
        super(properties);
        this.func_180632_j(this.field_176227_L.func_177621_b().func_206870_a(AXIS, Direction.Axis.X)
                .func_206870_a(ROTATED, false).func_206870_a(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(AXIS, ROTATED, HALF);
    }

    static Direction upperDirection(Direction.Axis axis, boolean rotated) {
        if (axis == Direction.Axis.Y) return rotated ? Direction.EAST : Direction.SOUTH;
        if (axis == Direction.Axis.X) return rotated ? Direction.SOUTH : Direction.UP;
        return rotated ? Direction.EAST : Direction.UP;
    }

    /** A two-pixel sheet containing the beam axis and the upper direction. */
    static VoxelShape fieldShape(Direction.Axis axis, boolean rotated) {
        Direction.Axis up = upperDirection(axis, rotated).func_176740_k();
        double[] min = {0, 0, 0};
        double[] max = {1, 1, 1};
        for (Direction.Axis a : Direction.Axis.values()) {
            if (a != axis && a != up) {
                int i = a == Direction.Axis.X ? 0 : a == Direction.Axis.Y ? 1 : 2;
                min[i] = 7 / 16.0;
                max[i] = 9 / 16.0;
            }
        }
        return VoxelShapes.func_197873_a(min[0], min[1], min[2], max[0], max[1], max[2]);
    }

    @Override
    public Direction getUpperDirection(BlockState state) {
        return upperDirection(state.func_177229_b(AXIS), state.func_177229_b(ROTATED));
    }

    @Override
    public VoxelShape getFieldShape(BlockState state) {
        return fieldShape(state.func_177229_b(AXIS), state.func_177229_b(ROTATED));
    }

    /** Whether the neighbour in the given direction continues this field. */
    public boolean isValidConnection(BlockState state, BlockState neighbor, Direction direction) {
        if (neighbor.func_177230_c() instanceof FizzlerFieldBlock)
            return neighbor.func_177229_b(AXIS) == state.func_177229_b(AXIS)
                    && neighbor.func_177229_b(ROTATED) == state.func_177229_b(ROTATED)
                    && neighbor.func_177229_b(HALF) == state.func_177229_b(HALF);
        if (neighbor.func_177230_c() instanceof FizzlerEmitterBlock)
            return neighbor.func_177229_b(FizzlerEmitterBlock.FACING) == direction.func_176734_d()
                    && neighbor.func_177229_b(FizzlerEmitterBlock.ROTATED) == state.func_177229_b(ROTATED)
                    && neighbor.func_177229_b(FizzlerEmitterBlock.HALF) == state.func_177229_b(HALF)
                    && neighbor.func_177229_b(FizzlerEmitterBlock.ACTIVE);
        return false;
    }

    @Override
    public void func_196262_a(BlockState state, World world, BlockPos pos, Entity entity) {
        if (!world.field_72995_K && entity instanceof TestElementEntity && isInsideField(entity.func_174813_aQ(), pos, state))
            ((TestElementEntity) entity).onTouchingFizzler();
    }
}
