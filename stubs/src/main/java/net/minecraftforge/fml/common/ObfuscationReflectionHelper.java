// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.fml.common;

public class ObfuscationReflectionHelper {
}
