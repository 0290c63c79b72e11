// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.common.util;

public class Constants {
    public static class BlockFlags {
    }
}
