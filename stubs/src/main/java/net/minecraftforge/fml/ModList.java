// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.fml;

public class ModList {
}
