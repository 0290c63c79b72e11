// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.fml.network.simple;

import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.network.NetworkDirection;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.PacketDistributor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A message channel. Client and server live in one process: sending encodes the message to a
 * PacketBuffer, decodes it again and runs the handler with a context for the receiving side.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Integer, Codec<?>> byIndex = new LinkedHashMap<Integer, Codec<?>>();
    private final Map<Class<?>, Codec<?>> byClass = new LinkedHashMap<Class<?>, Codec<?>>();
    private final List<Delivery> deliveries = new ArrayList<Delivery>();

    /**
     * The version is dropped here. In Forge it stays with the channel's network instance for the
     * connection handshake.
     */
    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
    }

    /** The registered message classes, by index. */
    public Map<Integer, Class<?>> getMessageTypes() {
        Map<Integer, Class<?>> out = new LinkedHashMap<Integer, Class<?>>();
        for (Map.Entry<Integer, Codec<?>> e : byIndex.entrySet()) {
            out.put(e.getKey(), e.getValue().type);
        }
        return Collections.unmodifiableMap(out);
    }

    /** Every message this channel has delivered, oldest first. */
    public List<Delivery> getDeliveries() {
        return Collections.unmodifiableList(deliveries);
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, PacketBuffer> encoder,
            Function<PacketBuffer, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (index < 0 || index > 255) {
            throw new IllegalArgumentException("Invalid discriminator " + index + " for " + messageType.getName());
        }
        if (byIndex.containsKey(index)) {
            throw new IllegalArgumentException("Discriminator " + index + " already used on channel " + name);
        }
        Codec<MSG> codec = new Codec<MSG>(index, messageType, encoder, decoder, messageConsumer);
        byIndex.put(index, codec);
        byClass.put(messageType, codec);
    }

    /** Client to server. */
    public <MSG> void sendToServer(MSG message) {
        // The server handler runs right away on the calling thread, and the sender comes from
        // NetworkRegistry. Forge writes a packet to the client's connection, and the server
        // handles it later off that thread.
        deliver(message, NetworkDirection.PLAY_TO_SERVER, "SERVER", NetworkRegistry.getClientPlayerOnServer());
    }

    /** Server to the clients the target names. */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        // No player is picked from the target. The handler runs once in this process with a null
        // sender, where Forge sends a packet to each player the target names.
        deliver(message, target.getDirection(), target.toString(), null);
    }

    @SuppressWarnings("unchecked")
    private <MSG> void deliver(MSG message, NetworkDirection direction, String target,
            net.minecraft.entity.player.ServerPlayerEntity sender) {
        Codec<MSG> codec = (Codec<MSG>) byClass.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        }
        PacketBuffer out = new PacketBuffer();
        out.writeByte(codec.index & 0xFF);
        codec.encoder.accept(message, out);
        PacketBuffer in = new PacketBuffer(out.toByteArray());
        int index = in.readUnsignedByte();
        Codec<MSG> receiver = (Codec<MSG>) byIndex.get(index);
        MSG decoded = receiver.decoder.apply(in);
        deliveries.add(new Delivery(direction, target, decoded));
        final NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        receiver.handler.accept(decoded, () -> context);
    }

    @Override
    public String toString() {
        return "SimpleChannel[" + name + ", " + byIndex.size() + " messages]";
    }

    private static final class Codec<MSG> {
        final int index;
        final Class<MSG> type;
        final BiConsumer<MSG, PacketBuffer> encoder;
        final Function<PacketBuffer, MSG> decoder;
        final BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler;

        Codec(int index, Class<MSG> type, BiConsumer<MSG, PacketBuffer> encoder, Function<PacketBuffer, MSG> decoder,
                BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
            this.index = index;
            this.type = type;
            this.encoder = encoder;
            this.decoder = decoder;
            this.handler = handler;
        }
    }

    /** One delivered message: its direction, its target and the decoded message. */
    public static final class Delivery {
        private final NetworkDirection direction;
        private final String target;
        private final Object message;

        Delivery(NetworkDirection direction, String target, Object message) {
            this.direction = direction;
            this.target = target;
            this.message = message;
        }

        public String getTarget() {
            return target;
        }

        @Override
        public String toString() {
            return direction + " " + target + " " + message.getClass().getSimpleName();
        }
    }
}
