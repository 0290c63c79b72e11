// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.core.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class BridaZoConfigManager {
    public static final ForgeConfigSpec.BooleanValue CROSSHAIR;
    public static final ForgeConfigSpec.BooleanValue SEPARATE_GUN;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        CROSSHAIR = builder.define("crosshair", true);
        SEPARATE_GUN = builder.define("separateGun", false);
    }
}
