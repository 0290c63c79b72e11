// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.core.init;

import net.bridazo.common.entities.CTestElementHoldingPacket;
import net.bridazo.common.sorted.portalgun.CPortalGunInteractionPacket;
import net.bridazo.common.sorted.portalgun.SPortalGunAnimationPacket;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.simple.SimpleChannel;

public class PacketInit {
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("bridazo", "main"), () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    static {
        int id = 0;
        INSTANCE.registerMessage(id++, CTestElementHoldingPacket.class, CTestElementHoldingPacket::encode,
                CTestElementHoldingPacket::decode, CTestElementHoldingPacket::handle);
        INSTANCE.registerMessage(id++, CPortalGunInteractionPacket.class, CPortalGunInteractionPacket::encode,
                CPortalGunInteractionPacket::decode, CPortalGunInteractionPacket::handle);
        INSTANCE.registerMessage(id++, SPortalGunAnimationPacket.class, SPortalGunAnimationPacket::encode,
                SPortalGunAnimationPacket::decode, SPortalGunAnimationPacket::handle);
    }
}
