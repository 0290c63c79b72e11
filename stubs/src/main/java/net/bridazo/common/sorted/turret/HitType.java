// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.turret;

/** What a turret's line of sight hits first. */
public enum HitType {
    CLEAR, ENTITY, SOLID
}
