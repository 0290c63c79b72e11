/*
 * Keeps Antline indicator-output configuration on clients in step with the server over one network
 * channel that carries a single packet type holding a compound NBT tag. register() must run before
 * any send so that SyncPacket has a discriminator on the channel. sendFull gives one player the
 * whole configuration of their world. Each broadcastSingle overload sends one position's masks to
 * every player in a world. On arrival the tag is passed to the client-side applier on the main
 * thread.
 */
package net.ralvazo.network;

import java.util.function.Supplier;

import net.ralvazo.client.sync.AntlineIndicatorOutputClient;
import net.ralvazo.util.AntlineIndicatorOutputConfiguration;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.PacketDistributor;
import net.minecraftforge.fml.network.simple.SimpleChannel;

/**
 * Syncs Antline indicator-output configuration to clients.
 */
public final class AntlineIndicatorOutputNetwork {
    /**
     * Both accept predicates demand an exact match with this string, so a peer reporting any other
     * protocol is refused.
     */
    private static final String PROTOCOL = "1";
    /**
     * Discriminator counter; register() hands SyncPacket the value 0 and advances it.
     */
    private static int id = 0;

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("glacier", "indicator_output_filters"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    private AntlineIndicatorOutputNetwork() {
    }

    public static void register() {
        CHANNEL.registerMessage(id++, SyncPacket.class,
                (packet, buffer) -> SyncPacket.encode(packet, buffer),
                SyncPacket::decode,
                (packet, supplier) -> SyncPacket.handle(packet, supplier));
    }

    /**
     * Does nothing for a null player or one whose world is not a ServerWorld; otherwise the whole
     * configuration of that world is sent to that player alone.
     */
    public static void sendFull(ServerPlayerEntity player) {
        if (player == null || !(player.field_70170_p instanceof ServerWorld)) return;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SyncPacket(AntlineIndicatorOutputConfiguration.fullSync((ServerWorld) player.field_70170_p)));
    }

    /**
     * Missing masks are read back from the stored configuration, so a caller that changes only the
     * main mask resends the position's current toggle and sub-toggle masks unchanged.
     */
    public static void broadcastSingle(ServerWorld world, BlockPos pos, int mask) {
        broadcastSingle(world, pos, mask,
                AntlineIndicatorOutputConfiguration.getClipbrushToggleMask(world, pos),
                AntlineIndicatorOutputConfiguration.getClipbrushSubToggleMask(world, pos));
    }

    public static void broadcastSingle(ServerWorld world, BlockPos pos, int mask, int toggleMask) {
        broadcastSingle(world, pos, mask, toggleMask,
                AntlineIndicatorOutputConfiguration.getClipbrushSubToggleMask(world, pos));
    }

    public static void broadcastSingle(ServerWorld world, BlockPos pos, int mask, int toggleMask, long subToggleMask) {
        // One packet is built and then sent separately to each server player in this world;
        // players in other worlds are not reached.
        if (world == null || pos == null) return;
        SyncPacket packet = new SyncPacket(AntlineIndicatorOutputConfiguration.singleSync(pos, mask, toggleMask,
                subToggleMask));
        for (PlayerEntity player : world.func_217369_A()) {
            if (player instanceof ServerPlayerEntity) {
                ServerPlayerEntity serverPlayer = (ServerPlayerEntity) player;
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer), packet);
            }
        }
    }

    public static final class SyncPacket {
        private final CompoundNBT data;

        private SyncPacket(CompoundNBT data) {
            // A null tag becomes an empty compound, so encode never writes null and the client
            // always receives a tag.
            this.data = data == null ? new CompoundNBT() : data;
        }

        private static void encode(SyncPacket message, PacketBuffer buffer) {
            buffer.func_150786_a(message.data);
        }

        private static SyncPacket decode(PacketBuffer buffer) {
            return new SyncPacket(buffer.func_150793_b());
        }

        private static void handle(SyncPacket message, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();
            // The work runs later on the main thread, and the client-only applier is reached only
            // on the client dist; on a dedicated server the packet is accepted but nothing is
            // applied.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> AntlineIndicatorOutputClient.apply(message.data)));
            // Marked as handled straight away, before the queued work has run.
            context.setPacketHandled(true);
        }
    }
}
