// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.fizzler;

import net.minecraft.block.BlockState;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;

/** A block with a field part that fizzles test elements. */
public interface Fizzler {
    default VoxelShape getFieldShape(BlockState state) {
        return VoxelShapes.func_197880_a();
    }

    default boolean isActive(BlockState state) {
        return true;
    }

    default boolean isInsideField(AxisAlignedBB box, BlockPos pos, BlockState state) {
        VoxelShape shape = getFieldShape(state);
        if (shape.func_197766_b()) return false;
        for (AxisAlignedBB part : shape.func_197756_d())
            if (part.func_186670_a(pos).func_72326_a(box)) return true;
        return false;
    }

    static boolean isActiveFizzler(BlockState state) {
        return state.func_177230_c() instanceof Fizzler && ((Fizzler) state.func_177230_c()).isActive(state);
    }
}
