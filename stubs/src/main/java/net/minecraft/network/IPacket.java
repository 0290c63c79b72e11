// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.network;

/**
 * Has none of Minecraft's packet read, write or handle methods.
 */
public interface IPacket<T extends INetHandler> {
}
