// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.network;

/** A connection end; client and server share one process here, so it carries nothing. */
public class NetworkManager {
}
