// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.api.distmarker;

public class Dist {
}
