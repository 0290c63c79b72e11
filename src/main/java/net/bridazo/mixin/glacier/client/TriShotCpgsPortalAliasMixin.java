/*
 * Answers a portal skin sync helper's colour and skin queries itself by cancelling both lookups at
 * their head. Portals that TriShotPortalRuntime places in a non-zero slot are resolved from synced
 * data for their root UUID and slot. Other portals use the synced appearance for the gun UUID
 * recorded on the portal when one exists, and otherwise fall through to the helper's own logic.
 * The target is marked pseudo with require = 0, so the mixin applies only when that class is
 * present. Both methods follow the same order of checks.
 */
package net.bridazo.mixin.glacier.client;

import java.util.UUID;

import net.ralvazo.client.compat.CustomizablePortalGunSkinsCompat;
import net.ralvazo.portal.TriShotPortalRuntime;
import net.bridazo.common.sorted.portal.PortalEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.openai.portalmodskinsearch.relay.RelaySkinSync", remap = false)
public abstract class TriShotCpgsPortalAliasMixin {
    @Inject(method = "getPortalRgb(Lnet/bridazo/common/sorted/portal/PortalEntity;)Ljava/lang/Integer;", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void glacier$triShotRgb(PortalEntity portalEntity, CallbackInfoReturnable<Integer> cir) {
        // Slot 0 means the portal is handled as a non-tri-shot portal; any non-zero slot returns
        // here with whatever the synced lookup yields.
        int slot = TriShotPortalRuntime.getTriShotPortalSlot(portalEntity);
        if (slot != 0) {
            UUID rootId = TriShotPortalRuntime.getRootUuidForPortal(portalEntity);
            cir.setReturnValue(CustomizablePortalGunSkinsCompat.getSyncedTriShotPortalRgb(rootId, slot));
            return;
        }

        // Without a synced gun appearance the callback is left alone, so the original getPortalRgb
        // runs.
        UUID gunId = portalEntity.getGunUUID();
        if (CustomizablePortalGunSkinsCompat.hasSyncedPortalGunAppearance(gunId)) {
            // The portal's end is passed so each end of the same gun can resolve to its own
            // colour.
            cir.setReturnValue(CustomizablePortalGunSkinsCompat.getSyncedPortalGunRgb(gunId, portalEntity.getEnd()));
        }
    }

    /**
     * The callback is typed with Object, so no compile-time reference to the skin definition class
     * is needed; the value set must still be of that class when run.
     */
    @Inject(method = "getPortalSkinDefinition(Lnet/bridazo/common/sorted/portal/PortalEntity;)Lcom/openai/portalmodskinsearch/portal/PortalSkinDefinition;", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void glacier$triShotSkin(PortalEntity portalEntity, CallbackInfoReturnable<Object> cir) {
        int slot = TriShotPortalRuntime.getTriShotPortalSlot(portalEntity);
        if (slot != 0) {
            UUID rootId = TriShotPortalRuntime.getRootUuidForPortal(portalEntity);
            // As with the colour lookup, a non-zero slot ends the method here whatever the synced
            // skin lookup returns.
            cir.setReturnValue(CustomizablePortalGunSkinsCompat.getSyncedTriShotSkinDefinition(rootId, slot));
            return;
        }

        // Without a synced gun appearance the original skin lookup runs unchanged.
        UUID gunId = portalEntity.getGunUUID();
        if (CustomizablePortalGunSkinsCompat.hasSyncedPortalGunAppearance(gunId)) {
            cir.setReturnValue(CustomizablePortalGunSkinsCompat.getSyncedPortalGunSkinDefinition(gunId, portalEntity.getEnd()));
        }
    }
}
