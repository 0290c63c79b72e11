/*
 * Sends two one-shot visual effects from the server to a single player: a screen shake and a
 * colour fade. Each effect is a small immutable packet whose fields pass unchanged from the send
 * method through encode and decode to the matching start method of the client effect class.
 * register() must run before either send method, and both sides must register the two packets in
 * the same order so that their discriminators agree. A null player makes either send a no-op.
 */
package net.ralvazo.network;

import java.util.function.Supplier;

import net.ralvazo.client.effect.GlacierCommandEffectsClient;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.PacketDistributor;
import net.minecraftforge.fml.network.simple.SimpleChannel;

public final class GlacierCommandEffectNetwork {
    /**
     * Both accept predicates demand an exact match with this string, so a peer with a different
     * protocol string is refused.
     */
    private static final String PROTOCOL = "3";
    private static int nextPacketId = 0;

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("glacier", "command_effects"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    private GlacierCommandEffectNetwork() {}

    /**
     * Registration order fixes the discriminators, ScreenShakePacket 0 and FadePacket 1; calling
     * register() again would go on counting from 2.
     */
    public static void register() {
        CHANNEL.registerMessage(nextPacketId++, ScreenShakePacket.class,
                (packet, buffer) -> ScreenShakePacket.encode(packet, buffer),
                ScreenShakePacket::decode,
                (packet, supplier) -> ScreenShakePacket.handle(packet, supplier));
        CHANNEL.registerMessage(nextPacketId++, FadePacket.class,
                (packet, buffer) -> FadePacket.encode(packet, buffer),
                FadePacket::decode,
                (packet, supplier) -> FadePacket.handle(packet, supplier));
    }

    /**
     * type, ticks and the seed are not range-checked here; the client receives exactly the values
     * given.
     */
    public static void sendScreenShake(ServerPlayerEntity player, int type, float strength, int ticks, float speed, long seed) {
        if (player == null) return;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new ScreenShakePacket(type, strength, ticks, speed, seed));
    }

    public static void sendFade(ServerPlayerEntity player, int direction, int type, int ticks, int rgb) {
        if (player == null) return;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new FadePacket(direction, type, ticks, rgb));
    }

    public static final class ScreenShakePacket {
        private final int type;
        private final float strength;
        private final int ticks;
        private final float speed;
        private final long seed;

        private ScreenShakePacket(int type, float strength, int ticks, float speed, long seed) {
            this.type = type;
            this.strength = strength;
            this.ticks = ticks;
            this.speed = speed;
            this.seed = seed;
        }

        /**
         * Write order must match decode exactly: varint type, float strength, varint ticks, float
         * speed, long seed.
         */
        private static void encode(ScreenShakePacket message, PacketBuffer buffer) {
            buffer.func_150787_b(message.type);
            buffer.writeFloat(message.strength);
            buffer.func_150787_b(message.ticks);
            buffer.writeFloat(message.speed);
            buffer.writeLong(message.seed);
        }

        private static ScreenShakePacket decode(PacketBuffer buffer) {
            return new ScreenShakePacket(
                    buffer.func_150792_a(),
                    buffer.readFloat(),
                    buffer.func_150792_a(),
                    buffer.readFloat(),
                    buffer.readLong());
        }

        /**
         * The shake starts on the client main thread; on a non-client dist the queued work does
         * nothing.
         */
        private static void handle(ScreenShakePacket message, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> GlacierCommandEffectsClient.startScreenShake(
                            message.type,
                            message.strength,
                            message.ticks,
                            message.speed,
                            message.seed)));
            context.setPacketHandled(true);
        }
    }

    public static final class FadePacket {
        private final int direction;
        private final int type;
        private final int ticks;
        private final int rgb;

        private FadePacket(int direction, int type, int ticks, int rgb) {
            this.direction = direction;
            this.type = type;
            this.ticks = ticks;
            this.rgb = rgb;
        }

        /**
         * direction, type and ticks go out as varints, while rgb is a fixed four-byte int so that
         * all 32 bits of the colour survive unchanged.
         */
        private static void encode(FadePacket message, PacketBuffer buffer) {
            buffer.func_150787_b(message.direction);
            buffer.func_150787_b(message.type);
            buffer.func_150787_b(message.ticks);
            buffer.writeInt(message.rgb);
        }

        /**
         * Reads in the order that encode wrote: three varints followed by one int.
         */
        private static FadePacket decode(PacketBuffer buffer) {
            return new FadePacket(
                    buffer.func_150792_a(),
                    buffer.func_150792_a(),
                    buffer.func_150792_a(),
                    buffer.readInt());
        }

        /**
         * As with the shake packet, the fade is started only on the client, on its main thread,
         * and the packet is marked handled at once.
         */
        private static void handle(FadePacket message, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> GlacierCommandEffectsClient.startFade(
                            message.direction,
                            message.type,
                            message.ticks,
                            message.rgb)));
            context.setPacketHandled(true);
        }
    }
}
