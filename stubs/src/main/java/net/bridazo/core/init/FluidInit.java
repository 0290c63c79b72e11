// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.core.init;

import net.minecraft.util.DamageSource;

public class FluidInit {
    public static final DamageSource GOO_DAMAGE = new DamageSource("goo");
}
