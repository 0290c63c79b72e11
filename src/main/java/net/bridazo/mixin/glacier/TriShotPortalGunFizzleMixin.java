/*
 * When a tri-shot portal gun is fizzled, also removes the companion portal linked to the gun's
 * UUID, after the regular fizzle has run. It acts only when stack.func_77973_b() is a
 * TriShotPortalGun, the stack already has a UUID, and PortalGunHammerConfiguration.isShotAllowed
 * passes with 4. The companion's UUID is derived from the parent UUID by TriShotPortalRuntime.
 */
package net.bridazo.mixin.glacier;

import java.util.Optional;
import java.util.UUID;

import net.ralvazo.item.TriShotPortalGun;
import net.ralvazo.portal.TriShotPortalRuntime;
import net.ralvazo.util.PortalGunHammerConfiguration;
import net.minecraft.item.ItemStack;
import net.bridazo.common.sorted.portal.PortalEnd;
import net.bridazo.common.sorted.portal.PortalEntity;
import net.bridazo.common.sorted.portal.PortalManager;
import net.bridazo.common.sorted.portalgun.PortalGun;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PortalGun.class, remap = false)
public abstract class TriShotPortalGunFizzleMixin {
    /**
     * Runs at RETURN, so the original result stands unless a companion PRIMARY portal is found.
     * When one is found, true is returned even if the original fizzle returned false.
     */
    @Inject(method = "fizzleGunItem", at = @At("RETURN"), cancellable = true, remap = false)
    private static void glacier$fizzleTertiary(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        boolean isTriShot = stack.func_77973_b() instanceof TriShotPortalGun;
        if (!isTriShot) {
            return;
        }

        Optional<UUID> parentUuid = PortalGun.getUUID(stack);
        if (!parentUuid.isPresent()) {
            return;
        }

        if (!PortalGunHammerConfiguration.isShotAllowed(stack, 4)) {
            return;
        }

        UUID tertiaryUuid = TriShotPortalRuntime.companionUuid(parentUuid.get());
        PortalManager manager = PortalManager.getInstance();
        // Scheduled placements for the companion UUID are cleared even when no companion portal is
        // found below.
        manager.clearScheduledPlacements(tertiaryUuid);
        PortalEntity portal = manager.get(tertiaryUuid, PortalEnd.PRIMARY);
        if (portal != null) {
            manager.scheduleRemoval(portal);
            stack.func_196082_o().func_74768_a("LastPortal", 0);
            cir.setReturnValue(true);
        }
    }
}
