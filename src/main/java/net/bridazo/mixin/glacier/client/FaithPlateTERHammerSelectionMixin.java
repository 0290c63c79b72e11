/*
 * Makes the faith plate renderer's path preview treat a held hammer as the wrench by redirecting
 * each item lookup inside renderPointedPath; require = 0 lets the mixin apply without error when
 * no such call is found.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.init.ItemInit;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.bridazo.common.sorted.faithplate.FaithPlateTER;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = FaithPlateTER.class, remap = false)
public abstract class FaithPlateTERHammerSelectionMixin {
    @Redirect(method = "renderPointedPath",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/item/ItemStack;getItem()Lnet/minecraft/item/Item;",
                    remap = true),
            require = 0,
            remap = false)
    private Item glacier$treatHammerAsWrenchForTargetPreview(ItemStack stack) {
        Item item = stack.func_77973_b();
        // The hammer comes from the net.ralvazo registry and the wrench from the net.bridazo one;
        // any other item passes through unchanged.
        return item == ItemInit.HAMMER.get() ? net.bridazo.core.init.ItemInit.WRENCH.get() : item;
    }
}
