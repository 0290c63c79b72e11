/*
 * Stops a cube dropper's tick while TestElementDisableConfiguration marks its block state as
 * disabled. An open dropper is closed through setOpen when a world is present, the shadowed
 * openTicks and wasActive are cleared, and the original tick is cancelled.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.TestElementDisableConfiguration;
import net.minecraft.block.BlockState;
import net.bridazo.common.sorted.cubedropper.CubeDropperBlock;
import net.bridazo.common.sorted.cubedropper.CubeDropperTileEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CubeDropperTileEntity.class, remap = false)
public abstract class CubeDropperDisabledMixin {
    @Shadow public int openTicks;
    @Shadow public boolean wasActive;

    @Inject(method = "tick()V", at = @At("HEAD"), cancellable = true, remap = true)
    private void glacier$disabledDropperTick(CallbackInfo ci) {
        CubeDropperTileEntity self = (CubeDropperTileEntity) (Object) this;
        BlockState state = self.func_195044_w();
        if (!TestElementDisableConfiguration.isDisabled(state)) {
            return;
        }
        // The OPEN property is checked for presence before its value is read, so a state without
        // it is never queried.
        if (self.func_145831_w() != null
                && state.func_177230_c() instanceof CubeDropperBlock
                && state.func_235901_b_(CubeDropperBlock.OPEN)
                && state.func_177229_b(CubeDropperBlock.OPEN)) {
            ((CubeDropperBlock) state.func_177230_c()).setOpen(false, state, self.func_145831_w(), self.func_174877_v());
        }
        // These are cleared on each disabled tick, so the original tick sees zero openTicks and
        // false wasActive once the block is enabled again.
        this.openTicks = 0;
        this.wasActive = false;
        ci.cancel();
    }
}
