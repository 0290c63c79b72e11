// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.antline.indicator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.BlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** An element switched on by the indicators linked to it. */
public interface IndicatorActivated {
    default List<BlockPos> getIndicatorPositions(BlockState state, World world, BlockPos pos) {
        return new ArrayList<>();
    }

    default IndicatorInfo checkIndicators(BlockState state, World world, BlockPos pos) {
        return checkPositions(world, getIndicatorPositions(state, world, pos));
    }

    /** Counts the indicator blocks at the positions and how many of them are active. */
    static IndicatorInfo checkPositions(World world, List<BlockPos> positions) {
        int total = 0;
        int active = 0;
        for (BlockPos p : positions) {
            BlockState s = world.func_180495_p(p);
            if (!(s.func_177230_c() instanceof TestElementActivator)) continue;
            total++;
            if (((TestElementActivator) s.func_177230_c()).isActive(s)) active++;
        }
        return new IndicatorInfo(total, active);
    }
}
