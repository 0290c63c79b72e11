// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.fml.config;

public class ModConfig {
    public static class Type {
    }
}
