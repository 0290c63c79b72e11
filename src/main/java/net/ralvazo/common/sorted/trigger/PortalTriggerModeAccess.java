/*
 * Lets callers read and set a trigger's portal-detection flag.
 */
package net.ralvazo.common.sorted.trigger;

public interface PortalTriggerModeAccess {
    boolean glacier$isPortalDetection();
    void glacier$setPortalDetection(boolean enabled);
}
