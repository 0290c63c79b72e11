// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.command.arguments;

public class Vec3Argument {
}
