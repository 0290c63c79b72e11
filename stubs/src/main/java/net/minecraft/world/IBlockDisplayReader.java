// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.world;

public interface IBlockDisplayReader extends IBlockReader {
}
