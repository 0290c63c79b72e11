// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.turret;

/** Glowing eye layer of turrets; glacier only names it as a mixin target. */
public class TurretEyeLayer {
}
