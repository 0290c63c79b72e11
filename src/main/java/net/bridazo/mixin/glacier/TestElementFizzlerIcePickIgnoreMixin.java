/*
 * Makes a TestElementEntity skip its normal fizzler check whenever IcePickConfig.ignoresFizzlers
 * accepts that entity, by hooking the head of shouldCheckForFizzlers and forcing its result to
 * false.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.IcePickConfig;
import net.bridazo.common.entities.TestElementEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TestElementEntity.class, remap = false)
public abstract class TestElementFizzlerIcePickIgnoreMixin {
    @Inject(method = "shouldCheckForFizzlers()Z", at = @At("HEAD"), cancellable = true, require = 1)
    private void glacier$skipNormalFizzlerScan(CallbackInfoReturnable<Boolean> cir) {
        // For every other entity no result is set, so the original method runs unchanged.
        if (IcePickConfig.ignoresFizzlers((TestElementEntity) (Object) this)) cir.setReturnValue(false);
    }
}
