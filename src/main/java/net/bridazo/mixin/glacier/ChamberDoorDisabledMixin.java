/*
 * Freezes a chamber door's tick while the shared disable configuration reports its block state as
 * disabled. Before the tick is cancelled, a door that is still open is closed through its block. A
 * disabled door therefore ends up shut and stays that way until the configuration stops reporting
 * it as disabled.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.TestElementDisableConfiguration;
import net.minecraft.block.BlockState;
import net.bridazo.common.sorted.door.ChamberDoorBlock;
import net.bridazo.common.sorted.door.ChamberDoorTileEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ChamberDoorTileEntity.class, remap = false)
public abstract class ChamberDoorDisabledMixin {

    @Inject(
        method = "tick()V",
        at = @At("HEAD"),
        cancellable = true,
        remap = true
    )
    private void glacier$disabledDoor(CallbackInfo ci) {
        ChamberDoorTileEntity self = (ChamberDoorTileEntity)(Object)this;
        BlockState state = self.func_195044_w();

        // Doors that are not disabled return here and run their normal tick.
        if (!TestElementDisableConfiguration.isDisabled(state)) {
            return;
        }

        // Each check guards the next one: setOpen needs a world, and OPEN is read only on a
        // ChamberDoorBlock state that has the property.
        if (self.func_145831_w() != null
                && state.func_177230_c() instanceof ChamberDoorBlock
                && state.func_235901_b_(ChamberDoorBlock.OPEN)
                && state.func_177229_b(ChamberDoorBlock.OPEN)) {
            ((ChamberDoorBlock)state.func_177230_c()).setOpen(false, state, self.func_145831_w(), self.func_174877_v());
        }

        // Cancelling at HEAD skips the whole original tick for a disabled door, whether or not it
        // was closed above.
        ci.cancel();
    }
}
