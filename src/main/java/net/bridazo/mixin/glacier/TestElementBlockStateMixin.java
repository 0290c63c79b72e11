/*
 * Appends the DISABLED and VISUALLY_DISABLED properties to the block-state definition of the cube
 * dropper, faith plate and chamber door blocks. Running at TAIL adds them after the block's own
 * properties, so every state of these blocks carries both. Both method names are targeted, so the
 * injection lands on whichever one the class declares.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.TestElementDisableConfiguration;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.state.Property;
import net.minecraft.state.StateContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = {"net.bridazo.common.sorted.cubedropper.CubeDropperBlock",
                  "net.bridazo.common.sorted.faithplate.FaithPlateBlock",
                  "net.bridazo.common.sorted.door.ChamberDoorBlock"}, remap = false)
public abstract class TestElementBlockStateMixin {
    @Inject(method = {"createBlockStateDefinition", "func_206840_a"}, at = @At("TAIL"), remap = false)
    private void glacier$addDisabled(StateContainer.Builder<Block, BlockState> builder, CallbackInfo ci) {
        builder.func_206894_a(new Property[]{TestElementDisableConfiguration.DISABLED,
                              TestElementDisableConfiguration.VISUALLY_DISABLED});
    }
}
