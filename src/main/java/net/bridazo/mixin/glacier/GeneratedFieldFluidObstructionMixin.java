/*
 * Makes every listed emitter report a block state whose func_204520_s() result is not
 * func_206888_e() as blocking its field, whatever the direction or upper flag. The injection
 * answers isBlockingField at its head with true in that case; a null state or any other state
 * falls through to each class's own check. @Pseudo lets the targets be named as strings, and
 * require = 1 makes a missing isBlockingField in an applied target an error.
 */
package net.bridazo.mixin.glacier;

import net.minecraft.block.BlockState;
import net.minecraft.util.Direction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = {
        "net.bridazo.common.sorted.fizzler.FizzlerEmitterTileEntity",
        "net.bridazo.common.sorted.mss.MoralitySensorEmitterTileEntity",
        "net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerEmitterTileEntity",
        "net.bridazo.common.sorted.dyeablefizzler.DyeableFizzlerEmitterTileEntity",
        "net.bridazo.common.sorted.fizzleproofcubefizzler.FizzleProofCubeFizzlerEmitterTileEntity",
        "net.bridazo.common.sorted.deathfizzler.DeathFizzlerEmitterTileEntity",
        "net.bridazo.common.sorted.darkfizzler.DarkFizzlerEmitterTileEntity",
        "net.bridazo.common.sorted.copycube.CopyCubeResetEmitterTileEntity",

        // Force field emitters.
        "net.bridazo.common.sorted.closedsolidfield.ClosedSolidFieldEmitterTileEntity",
        "net.bridazo.common.sorted.compressedsmokefield.CompressedSmokeFieldEmitterTileEntity",
        "net.bridazo.common.sorted.forcedeflectionfield.ForceDeflectionFieldEmitterTileEntity",
        "net.bridazo.common.sorted.laserfield.LaserFieldEmitterTileEntity",
        "net.bridazo.common.sorted.lightdisruptionfield.LightDisruptionFieldEmitterTileEntity",
        "net.bridazo.common.sorted.matterinquisitionfield.MatterInquisitionFieldEmitterTileEntity",
        "net.bridazo.common.sorted.physicsrepulsionfield.PhysicsRepulsionFieldEmitterTileEntity",
        "net.bridazo.common.sorted.refractivesmokescreenfield.RefractiveSmokescreenFieldEmitterTileEntity"
}, remap = false)
public abstract class GeneratedFieldFluidObstructionMixin {

    // One injection is shared by all listed classes, so each must declare isBlockingField with
    // exactly this descriptor.
    @Inject(
            method = "isBlockingField(Lnet/minecraft/block/BlockState;Lnet/minecraft/util/Direction;Z)Z",
            at = @At("HEAD"),
            cancellable = true,
            require = 1,
            remap = false
    )
    private void glacier$fluidAlwaysBlocksGeneratedField(
            BlockState state,
            Direction direction,
            boolean upper,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // Setting the return value on the cancellable callback ends isBlockingField at once, so
        // the original body never runs for these states.
        if(state != null && !state.func_204520_s().func_206888_e()) {
            cir.setReturnValue(true);
        }
    }
}
