/*
 * During the player tick in CommonEvents, the selected-stack lookup reports a wrench while the
 * player holds the hammer and either a trigger selection or a faith plate selection is in
 * progress. This lets the wrench-based selection logic keep running with the hammer in hand. In
 * all other cases the real selected stack is returned unchanged.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.init.ItemInit;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IItemProvider;
import net.bridazo.common.sorted.faithplate.FaithPlateTER;
import net.bridazo.common.sorted.trigger.TriggerSelectionClient;
import net.bridazo.core.event.CommonEvents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(CommonEvents.class)
public abstract class CommonEventsHammerTriggerSelectionMixin {
    @Redirect(method = "onPlayerTick", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/entity/player/PlayerInventory;getSelected()Lnet/minecraft/item/ItemStack;"))
    private static ItemStack glacier$keepNativeSelectionWithHammer(PlayerInventory inventory) {
        ItemStack selected = inventory.func_70448_g();
        // Because && binds tighter than ||, the hammer test reads: the selected stack is the
        // hammer, or the client player exists and holds the hammer in the off hand. The null check
        // guards only the off-hand read.
        if ((TriggerSelectionClient.isSelecting() || FaithPlateTER.selected != null) &&
                (selected.func_77973_b() == ItemInit.HAMMER.get() ||
                Minecraft.func_71410_x().field_71439_g != null &&
                Minecraft.func_71410_x().field_71439_g.func_184592_cb().func_77973_b() == ItemInit.HAMMER.get())) {
            // A new wrench stack is built on each call, and the player's inventory is not changed.
            // The fully qualified ItemInit is this package's registry, kept apart from the
            // imported one that holds the hammer.
            return new ItemStack((IItemProvider) net.bridazo.core.init.ItemInit.WRENCH.get());
        }
        return selected;
    }
}
