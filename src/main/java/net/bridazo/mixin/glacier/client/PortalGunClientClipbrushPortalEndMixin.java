/*
 * Wraps each client portal shot in a clipbrush zone session, telling the zone manager which portal
 * end is really being placed. At the head of shootPortal it may cancel the shot when the held
 * gun's explicit fire mask forbids that end. Otherwise it works out the effective end and calls
 * beginPortalShot, and the return injection calls endPortalShot. A cancelled shot returns before
 * beginPortalShot and never reaches the return injection, so begin and end stay paired.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.ralvazo.util.PortalGunHammerConfiguration;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.bridazo.common.sorted.portal.PortalEnd;
import net.bridazo.common.sorted.portalgun.PortalGunClient;
import net.bridazo.core.config.BridaZoConfigManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PortalGunClient.class, remap = false)
public abstract class PortalGunClientClipbrushPortalEndMixin {
    @Inject(method = "shootPortal", at = @At("HEAD"), cancellable = true, require = 1, remap = false)
    private void glacier$beginClipbrushPortalEnd(PortalEnd end, CallbackInfo ci) {
        // Stays the requested end when there is no player, no Locked tag, or no swap.
        PortalEnd effectiveEnd = end;

        PlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        if (player != null) {
            ItemStack gun = player.func_184614_ca();

            // The primary end is checked as mask value 1 and the other end as 2.
            int mask = end == PortalEnd.PRIMARY ? 1 : 2;
            // Only guns with an explicit fire mask can be blocked here; a gun without one always
            // goes on to the lock check.
            if (PortalGunHammerConfiguration.hasExplicitFireMask(gun) && !PortalGunHammerConfiguration.isShotAllowed(gun, mask)) {
                ci.cancel();
                return;
            }

            CompoundNBT nbt = gun.func_77978_p();
            // Without the Locked tag the requested end is used as is.
            if (nbt != null && nbt.func_74764_b("Locked")) {
                String lockedEnd = nbt.func_74779_i("Locked");
                // The locked name is compared with Left for a primary shot and Right for the other
                // end; for example, Locked = Left with a primary shot gives true.
                boolean swapLockedEnd = lockedEnd.equals(end == PortalEnd.PRIMARY ? "Left" : "Right");
                // A match sends the shot to the opposite end unless SEPARATE_GUN is on, in which
                // case the requested end is kept.
                if (swapLockedEnd && !BridaZoConfigManager.SEPARATE_GUN.get()) {
                    effectiveEnd = end.other();
                }
            }
        }

        ClipbrushZoneManager.beginPortalShot(effectiveEnd);
    }

    @Inject(method = "shootPortal", at = @At("RETURN"), require = 1, remap = false)
    private void glacier$endClipbrushPortalEnd(PortalEnd end, CallbackInfo ci) {
        ClipbrushZoneManager.endPortalShot();
    }
}
