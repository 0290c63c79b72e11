/*
 * Makes CubePhysics.frictionOf report zero friction for a qualifying cube by cancelling the call
 * at its start with 0.0.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.CubeLockdown;
import net.ralvazo.util.IcePickConfig;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "uk.co.mysterymayhem.gravitymod.util.CubePhysics", remap = false)
public abstract class GravityModFrictionlessCubePhysicsMixin {

    @Inject(method = "frictionOf", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    @Dynamic(value = "Gravity Mod CubePhysics#frictionOf")
    private static void glacier$zeroRigidBodySurfaceFriction(BlockState state, World level, BlockPos pos, Entity cube,
            CallbackInfoReturnable<Double> cir) {
        // If any of these conditions holds, the method returns without a value and the original
        // friction calculation runs: no cube, the func_70089_S check false, the cube not
        // configured frictionless, position locked, entity collision disabled, or func_184218_aH
        // true.
        if (cube == null || !cube.func_70089_S() || !IcePickConfig.isFrictionless(cube)
                || CubeLockdown.isPositionLocked(cube) ||CubeLockdown.hasNoEntityCollision(cube)
                || cube.func_184218_aH()) {
            return;
        }

        cir.setReturnValue(0.0D);
    }
}
