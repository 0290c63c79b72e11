package net.bridazo.mixin.glacier;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneSelectionClient;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResult;
import net.minecraft.util.Hand;
import net.minecraft.world.World;
import net.bridazo.common.items.WrenchItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = WrenchItem.class, remap = false)
public abstract class WrenchClipbrushSelectionMixin {
    @Inject(
            method = {"use", "func_77659_a"},
            at = @At("HEAD"),
            cancellable = true,
            require = 1,
            remap = false)
    private void glacier$confirmClipbrushSelection(World world, PlayerEntity player, Hand hand,
            CallbackInfoReturnable<ActionResult<ItemStack>> cir) {
        // Both the client-side flag and an active selection are required; on the server, or with
        // no selection, the wrench behaves normally.
        if (world.field_72995_K && ClipbrushZoneSelectionClient.isSelecting()) {
            WrenchItem.playUseSound(player, world, player.func_213303_ch());
            ClipbrushZoneSelectionClient.confirmSelection();
            // The held stack is returned as a success, which also cancels the rest of the wrench's
            // use method.
            cir.setReturnValue(ActionResult.func_226248_a_(player.func_184586_b(hand)));
        }
    }
}
