// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util.math.vector;

public class Vector3f {
}
