// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.fml.network;

import net.minecraft.entity.Entity;
import net.minecraft.network.IPacket;

public class NetworkHooks {
    /** The spawn packet of a modded entity; nothing reads it here. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static IPacket<?> getEntitySpawningPacket(Entity entity) {
        return new IPacket() {
        };
    }
}
