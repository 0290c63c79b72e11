package net.bridazo.mixin.glacier;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.ralvazo.util.PortalGunHammerConfiguration;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.portal.PortalEnd;
import net.bridazo.common.sorted.portalgun.PortalGun;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PortalGun.class, remap = false)
public abstract class PortalGunChannelLockMixin {

    /**
     * Cancelling at HEAD stops placement before any portal state is touched, so a blocked shot
     * leaves no partial effect.
     */
    @Inject(method = "placePortal", at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private static void glacier$blockLockedShot(PlayerEntity player, World level, PortalEnd portalEnd,
                                                ItemStack portalGun, BlockRayTraceResult rayTrace,
                                                CallbackInfo ci) {
        // Primary end maps to channel 1 and every other end to channel 2, matching the channel
        // numbering the fire mask is checked against.
        int channel = portalEnd == PortalEnd.PRIMARY ? 1 : 2;
        // Only guns carrying an explicit fire mask can have a shot blocked.
        if (PortalGunHammerConfiguration.hasExplicitFireMask(portalGun)
                && !PortalGunHammerConfiguration.isShotAllowed(portalGun, channel)) {
            // A gun without an explicit fire mask always reaches the original placement code.
            ci.cancel();
        }
    }

    /**
     * A hit inside a placement-blocking clipbrush boundary, or on the face of a shot-blocking one,
     * places no portal. The end is read through the active portal shot, so a tertiary shot keeps
     * its own mask.
     */
    @Inject(method = "placePortal", at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private static void glacier$blockClipbrushBoundaryShot(PlayerEntity player, World level, PortalEnd portalEnd,
                                                           ItemStack portalGun, BlockRayTraceResult rayTrace,
                                                           CallbackInfo ci) {
        if (ClipbrushZoneManager.isPortalPlacementBlocked(level, rayTrace.func_216347_e(), portalEnd)
                || ClipbrushZoneManager.isPortalShotBoundaryImpact(level, rayTrace.func_216347_e(), portalEnd)) {
            ci.cancel();
        }
    }
}
