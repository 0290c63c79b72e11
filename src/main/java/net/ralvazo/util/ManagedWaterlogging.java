package net.ralvazo.util;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.fluid.Fluids;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** Opt-in helper for custom systems that intentionally expose the vanilla waterlogged state. */
public final class ManagedWaterlogging {
    private ManagedWaterlogging() {
    }

    /** True when the block's class or one of its superclasses is one of the listed devices. */
    public static boolean isManaged(Block block) {
        if (block == null) return false;
        // Class names are compared as strings, so these classes need not be loadable; subclasses
        // match through the superclass walk.
        for (Class<?> type = block.getClass(); type != null; type = type.getSuperclass()) {
            String name = type.getName();
            if (name.equals("net.bridazo.common.sorted.antline.AntlineBlock") ||
                name.equals("net.bridazo.common.sorted.antline.indicator.AntlineDevice") ||
                name.equals("net.bridazo.common.sorted.button.SuperButtonBlock") ||
                name.equals("net.bridazo.common.sorted.button.StandingButtonBlock") ||
                name.equals("net.ralvazo.common.sorted.laser.LaserEmitterBlock") ||
                name.equals("net.ralvazo.common.sorted.laser.LaserCatcherBlock") ||
                name.equals("net.ralvazo.common.sorted.laser.LaserRelayBlock")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWaterlogged(BlockState state) {
        return state != null && state.func_235901_b_(BlockStateProperties.field_208198_y) &&
            state.func_177229_b(BlockStateProperties.field_208198_y);
    }

    /** Schedules vanilla fluid ticking without writing {@code minecraft:water}. */
    public static void scheduleWater(World world, BlockPos pos) {
        // Only a water tick is scheduled at the position; the block state is not changed, so the
        // block keeps its waterlogged state.
        world.func_205219_F_().func_205360_a(pos, Fluids.field_204546_a, Fluids.field_204546_a.func_205569_a(world));
    }
}
