// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.portalgun;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.NetworkEvent;

/** Server to client: play a portal gun animation. */
public class SPortalGunAnimationPacket {
    private final UUID gun;
    private final PortalGunAnimation animation;

    public SPortalGunAnimationPacket(UUID gun, PortalGunAnimation animation) {
        this.gun = gun;
        this.animation = animation;
    }

    public void encode(PacketBuffer buffer) {
        buffer.writeLong(gun.getMostSignificantBits());
        buffer.writeLong(gun.getLeastSignificantBits());
        buffer.func_150787_b(animation.ordinal());
    }

    public static SPortalGunAnimationPacket decode(PacketBuffer buffer) {
        UUID gun = new UUID(buffer.readLong(), buffer.readLong());
        return new SPortalGunAnimationPacket(gun, PortalGunAnimation.values()[buffer.func_150792_a()]);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        contextSupplier.get().setPacketHandled(true);
    }
}
