// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util.math;

import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.fluid.FluidState;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.world.IBlockReader;
import net.minecraft.util.math.vector.Vector3d;

public class RayTraceContext {
    private final Vector3d start;
    private final Vector3d end;
    private final BlockMode blockMode;
    private final FluidMode fluidMode;
    private final Entity entity;

    public RayTraceContext(Vector3d start, Vector3d end, BlockMode blockMode, FluidMode fluidMode, Entity entity) {
        this.start = start;
        this.end = end;
        this.blockMode = blockMode;
        this.fluidMode = fluidMode;
        this.entity = entity;
    }

    public Vector3d func_222253_b() {
        return start;
    }

    public Vector3d func_222250_a() {
        return end;
    }

    public VoxelShape func_222252_a(FluidState state, IBlockReader world, BlockPos pos) {
        // SOURCE_ONLY lets flowing fluid through like ANY; Minecraft gives non-source fluid an
        // empty shape.
        if (fluidMode == FluidMode.NONE || state.func_206888_e()) return VoxelShapes.func_197880_a();
        return VoxelShapes.func_197873_a(0.0D, 0.0D, 0.0D, 1.0D, state.func_215679_a(world, pos), 1.0D);
    }

    /**
     * VISUAL takes the outline shape here, not Minecraft's separate visual shape.
     */
    public VoxelShape func_222251_a(BlockState state, IBlockReader world, BlockPos pos) {
        return blockMode == BlockMode.COLLIDER
                ? state.func_215685_b(world, pos, ISelectionContext.func_216374_a(entity))
                : state.func_215700_a(world, pos, ISelectionContext.func_216374_a(entity));
    }

    public enum BlockMode {
        COLLIDER, OUTLINE, VISUAL
    }

    public enum FluidMode {
        NONE, SOURCE_ONLY, ANY
    }
}
