// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.network.datasync;

public class DataSerializers {
}
