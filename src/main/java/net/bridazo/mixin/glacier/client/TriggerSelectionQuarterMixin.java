/*
 * Hooks the static selection methods of TriggerSelectionClient so TriggerQuarterSelectionClient
 * runs alongside them: it starts and stops with the base selection, can take over confirmation,
 * and supplies the selection box whenever it has one.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.common.sorted.trigger.TriggerQuarterSelectionClient;
import net.minecraft.util.math.AxisAlignedBB;
import net.bridazo.common.sorted.trigger.TriggerSelectionClient;
import net.bridazo.common.sorted.trigger.TriggerTileEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TriggerSelectionClient.class, remap = false)
public abstract class TriggerSelectionQuarterMixin {
	@Inject(method = "startSelecting", at = @At("TAIL"), remap = false)
	private static void glacier$start(TriggerTileEntity te, CallbackInfo ci) {
		TriggerQuarterSelectionClient.start(te);
	}

	@Inject(method = "stopSelecting", at = @At("TAIL"), remap = false)
	private static void glacier$stop(CallbackInfo ci) {
		TriggerQuarterSelectionClient.stop();
	}

	@Inject(method = "confirmSelection", at = @At("HEAD"), cancellable = true, remap = false)
	private static void glacier$confirm(CallbackInfo ci) {
		if (TriggerQuarterSelectionClient.confirm()) {
			// Calling stopSelecting here also runs glacier$stop through its tail hook, so both
			// selection states end together; cancelling then skips the original confirm body.
			TriggerSelectionClient.stopSelecting();
			ci.cancel();
		}
	}

	@Inject(method = "getBox", at = @At("HEAD"), cancellable = true, remap = false)
	private static void glacier$box(CallbackInfoReturnable<AxisAlignedBB> cir) {
		AxisAlignedBB b = TriggerQuarterSelectionClient.box();
		// A null box leaves the original getBox result in place.
		if (b != null) {
			cir.setReturnValue(b);
		}
	}
}
