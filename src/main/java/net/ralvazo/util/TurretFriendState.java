/*
 * Getter and setter contract for a String of friendly names, using the glacier$ prefix.
 */
package net.ralvazo.util;

public interface TurretFriendState
{
    String glacier$getFriendlyNames();

    void glacier$setFriendlyNames(String friendlyNames);
}
