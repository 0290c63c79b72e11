// Stand-in for the gravity mod (not served): only what glacier uses.
package uk.co.mysterymayhem.gravitymod.api;

public class EnumGravityDirection {
}
