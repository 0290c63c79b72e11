/*
 * Intercepts the portal gun's mouse handling for buttons 0 and 1 when the player holds a PortalGun
 * together with the hammer. For that case it sends a request packet to open the hammer
 * configuration and cancels the original handler, so the gun does not shoot. Any failed check
 * returns early and leaves the click to the original code.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.init.ItemInit;
import net.ralvazo.network.IcePickNetwork;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.bridazo.common.sorted.portalgun.PortalGun;
import net.bridazo.common.sorted.portalgun.PortalGunClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PortalGunClient.class, remap = false)
public abstract class PortalGunHammerConfigMixin {
    @Inject(method = "handleMouseButtons", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void glacier$hammerConfigInsteadOfShooting(int button, int action, CallbackInfoReturnable<Boolean> cir) {
        // Other buttons are left to the original handler.
        if (button != 0 && button != 1) {
            return;
        }

        Minecraft minecraft = Minecraft.func_71410_x();
        // A missing client instance or missing player skips the intercept entirely.
        ClientPlayerEntity player = minecraft == null ? null : minecraft.field_71439_g;
        if (player == null) {
            return;
        }

        if (!(player.func_184614_ca().func_77973_b() instanceof PortalGun)) {
            return;
        }

        // The hammer must be the second held item checked; a gun alone keeps normal shooting.
        if (player.func_184592_cb().func_77973_b() != ItemInit.HAMMER.get()) {
            return;
        }

        // The packet goes out only for action 1 and only when no screen is open, but the click is
        // consumed for every action value reaching this point.
        if (action == 1 && minecraft.field_71462_r == null) {
            IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.OpenPortalGunHammerRequestPacket());
        }
        // Setting the return value cancels handleMouseButtons, so the original shooting code never
        // runs for this click; true is the result it reports.
        cir.setReturnValue(true);
    }
}
