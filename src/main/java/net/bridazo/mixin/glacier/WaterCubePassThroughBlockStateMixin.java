/*
 * Before a block state computes its collision shape, this hook returns an empty shape when a water
 * cube is the active moving entity and WaterCubePassThrough accepts that state, so the cube moves
 * through such blocks. The cube is looked up in WaterCubeCollisionContext first and then in the
 * gravity-cube context for the queried level; with neither present, the normal shape is computed.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.compat.GravityCubePhysicsCollisionContext;
import net.ralvazo.util.WaterCubeCollisionContext;
import net.ralvazo.util.WaterCubePassThrough;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.world.IBlockReader;
import net.bridazo.common.sorted.cube.glacier.WaterCube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractBlock.AbstractBlockState.class)
public abstract class WaterCubePassThroughBlockStateMixin {
    @Inject(
            method = "getCollisionShape(Lnet/minecraft/world/IBlockReader;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/util/math/shapes/ISelectionContext;)Lnet/minecraft/util/math/shapes/VoxelShape;",
            at = @At("HEAD"),
            cancellable = true,
            require = 0)
    private void glacier$removeTaggedCollisionForWaterCube(IBlockReader level, BlockPos pos,
            ISelectionContext context, CallbackInfoReturnable<VoxelShape> cir) {
        Entity active = WaterCubeCollisionContext.current();
        // A non-cube or null context entity falls through to the gravity-cube lookup below.
        WaterCube cube = active instanceof WaterCube ?
                (WaterCube) active
                : null;
        if (cube == null) {
            // This fallback uses the block reader passed in, not an entity's world, so it follows
            // whichever level is being queried.
            Entity gravityCube = GravityCubePhysicsCollisionContext.getActiveCube(level);
            if (gravityCube instanceof WaterCube) {
                cube = (WaterCube) gravityCube;
            }
        }
        if (cube == null) {
            return;
        }

        // The mixin is applied to block states, so this instance is the state whose shape is being
        // asked for.
        BlockState state = (BlockState) (Object) this;
        if (WaterCubePassThrough.shouldPassThrough(cube, state)) {
            // Setting a return value at the head cancels the normal shape computation, so the
            // block has no collision for this query.
            cir.setReturnValue(VoxelShapes.func_197880_a());
        }
    }
}
