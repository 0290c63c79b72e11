// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util;

public enum ActionResultType {
    SUCCESS, CONSUME, PASS, FAIL;

    public static ActionResultType func_233537_a_(boolean isClient) {
        return isClient ? SUCCESS : CONSUME;
    }
}
