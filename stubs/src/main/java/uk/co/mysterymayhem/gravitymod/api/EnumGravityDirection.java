// Stand-in for the gravity mod (not served): only what glacier uses.
package uk.co.mysterymayhem.gravitymod.api;

/** Direction gravity pulls an entity. */
public enum EnumGravityDirection {
    UP, DOWN, NORTH, EAST, SOUTH, WEST
}
