// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.network;

import java.io.IOException;

public interface IPacket<T extends INetHandler> {
    default void func_148837_a(PacketBuffer buf) throws IOException {
    }

    default void func_148840_b(PacketBuffer buf) throws IOException {
    }
}
