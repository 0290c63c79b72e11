/*
 * Exposes PortalManager's private scheduledPlacements map through a generated Mixin getter,
 * leaving its key and value types as wildcards.
 */
package net.bridazo.mixin.glacier;

import java.util.Map;

import net.bridazo.common.sorted.portal.PortalManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read access to PortalManager's private scheduled placements.
 */
@Mixin(value = PortalManager.class, remap = false)
public interface PortalManagerScheduledPlacementsAccessor {

    @Accessor("scheduledPlacements")
    Map<?, ?> glacier$getScheduledPlacements();
}
