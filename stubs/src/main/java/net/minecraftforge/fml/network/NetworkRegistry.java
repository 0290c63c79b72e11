// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.fml.network;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.network.simple.SimpleChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class NetworkRegistry {
    private static final List<SimpleChannel> CHANNELS = new ArrayList<SimpleChannel>();
    private static Supplier<ServerPlayerEntity> clientPlayerOnServer = () -> null;

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        for (SimpleChannel channel : CHANNELS) {
            if (channel.getName().equals(name)) {
                throw new IllegalArgumentException("Network channel " + name + " already registered.");
            }
        }
        String version = networkProtocolVersion.get();
        if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
            throw new IllegalStateException("Network channel " + name + " refuses its own version " + version);
        }
        SimpleChannel channel = new SimpleChannel(name, version);
        CHANNELS.add(channel);
        return channel;
    }

    /** Every channel made so far, in order, with its registered messages. */
    public static List<SimpleChannel> getChannels() {
        return Collections.unmodifiableList(CHANNELS);
    }

    /**
     * Client and server share one process: this gives the server-side player whose client sends
     * messages to the server (the context's getSender()).
     */
    public static void setClientPlayerOnServer(Supplier<ServerPlayerEntity> player) {
        clientPlayerOnServer = player;
    }

    public static ServerPlayerEntity getClientPlayerOnServer() {
        return clientPlayerOnServer.get();
    }
}
