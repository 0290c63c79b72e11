/*
 * Declares Tri-Shot operations for an implementing object: linking to a root UUID with four ints,
 * checking the link, and reading or cycling a mode.
 */
package net.ralvazo.portal;

import java.util.UUID;

public interface TriShotAutoPortalAccess {
    void glacier$linkTriShot(UUID root, int first, int second, int third, int fourth);
    boolean glacier$isTriShotLinked();
    int glacier$getTriShotMode();
    void glacier$cycleTriShotMode();
}
