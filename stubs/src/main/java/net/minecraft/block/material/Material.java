// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.block.material;

public class Material {
}
