/*
 * Defines a versioned Forge network channel with two messages, and their handlers only act when
 * the message has a sending player. ScalePacket carries a letter scale, which the server clamps to
 * 1..16, stores per player UUID in SERVER_SCALES, and writes into a held LetteringBlockItem stack;
 * getServerScale later reads that map. RemovePartPacket carries a block position, a face and a hit
 * offset inside that block. After several checks, the server rebuilds a ray-trace hit from these
 * and hands it to LetteringHostBlock to find and remove one part. register must run before any
 * message is sent, and both handlers do their world work on the main thread through enqueueWork.
 */
package net.bridazo.common.sorted.lettering;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.simple.SimpleChannel;

public final class LetteringNetwork {

    /**
     * Returns the last scale this player sent, or 16 when the player is null or has sent none; the
     * stack argument is not consulted.
     */
    public static int getServerScale(PlayerEntity player, ItemStack stack) {
        if (player != null && SERVER_SCALES.containsKey(player.func_110124_au())) {
            return SERVER_SCALES.get(player.func_110124_au());
        }
        return 16;
    }

    /**
     * Concurrent map, because the handlers below write to it from queued work while getServerScale
     * may be called elsewhere.
     */
    private static final Map<UUID, Integer> SERVER_SCALES = new ConcurrentHashMap<>();

    private static final String PROTOCOL = "1";

    /**
     * Both version predicates compare against the same string, so the channel is accepted only
     * when the other side reports exactly PROTOCOL.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("glacier", "lettering"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    private LetteringNetwork() {
    }

    public static void register() {
        // The discriminators 0 and 1 identify each message on the wire, so both sides must
        // register the same classes under the same numbers.
        CHANNEL.registerMessage(0, ScalePacket.class, ScalePacket::encode, ScalePacket::decode, ScalePacket::handle);
        CHANNEL.registerMessage(1, RemovePartPacket.class, RemovePartPacket::encode, RemovePartPacket::decode, RemovePartPacket::handle);
    }

    public static class ScalePacket {
        private final int scale;

        public ScalePacket(int scale) {
            this.scale = scale;
        }

        public static void encode(ScalePacket packet, PacketBuffer buffer) {
            // The scale is sent as given; clamping happens only on the receiving server.
            buffer.func_150787_b(packet.scale);
        }

        public static ScalePacket decode(PacketBuffer buffer) {
            return new ScalePacket(buffer.func_150792_a());
        }

        public static void handle(ScalePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                ServerPlayerEntity player = context.getSender();
                if (player == null) {
                    return;
                }
                // Clamps untrusted input to 1..16, e.g. 40 becomes 16 and 0 or -3 become 1, before
                // it is stored or written to the stack.
                int scale = Math.max(1, Math.min(16, packet.scale));
                SERVER_SCALES.put(player.func_110124_au(), scale);
                ItemStack stack = player.func_184614_ca();
                // The stack is only updated when a LetteringBlockItem is held, but the per-player
                // map is updated in every case.
                if (stack.func_77973_b() instanceof LetteringBlockItem) {
                    LetteringBlockItem.setScale(stack, scale);
                }
            });
            context.setPacketHandled(true);
        }
    }

    public static class RemovePartPacket {
        private final BlockPos pos;
        private final Direction face;
        private final double localX;
        private final double localY;
        private final double localZ;

        public RemovePartPacket(BlockPos pos, Direction face, double localX, double localY, double localZ) {
            this.pos = pos;
            // Defaulting a null face to NORTH keeps encode from dereferencing null when it writes
            // the face index.
            this.face = face == null ? Direction.NORTH : face;
            this.localX = localX;
            this.localY = localY;
            this.localZ = localZ;
        }

        public static void encode(RemovePartPacket packet, PacketBuffer buffer) {
            // decode must read fields in exactly this order: position, face index, then the three
            // doubles.
            buffer.func_179255_a(packet.pos);
            buffer.func_150787_b(packet.face.func_176745_a());
            buffer.writeDouble(packet.localX);
            buffer.writeDouble(packet.localY);
            buffer.writeDouble(packet.localZ);
        }

        public static RemovePartPacket decode(PacketBuffer buffer) {
            return new RemovePartPacket(buffer.func_179259_c(), Direction.func_82600_a(buffer.func_150792_a()), buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
        }

        public static void handle(RemovePartPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                ServerPlayerEntity player = context.getSender();
                if (player == null) {
                    return;
                }
                ServerWorld world = player.func_71121_q();
                // Stops early when there is no world or the position fails func_195588_v, before
                // any tile entity is looked up.
                if (world == null || !world.func_195588_v(packet.pos)) {
                    return;
                }
                // Rejects requests whose block centre (each coordinate + 0.5) gives a func_70092_e
                // result above 64.0 for this player.
                if (player.func_70092_e(packet.pos.func_177958_n() + 0.5D, packet.pos.func_177956_o() + 0.5D, packet.pos.func_177952_p() + 0.5D) > 64.0D) {
                    return;
                }
                // The player must be holding a LetteringBlockItem for a part to be removed.
                if (!(player.func_184614_ca().func_77973_b() instanceof LetteringBlockItem)) {
                    return;
                }
                TileEntity te = world.func_175625_s(packet.pos);
                if (!(te instanceof LetteringHostTileEntity)) {
                    return;
                }
                // The local offsets are relative to the block corner, e.g. pos (10, 64, -5) with
                // local (0.5, 0.25, 1.0) gives hit (10.5, 64.25, -4.0).
                Vector3d hitVec = new Vector3d(packet.pos.func_177958_n() + packet.localX,
                        packet.pos.func_177956_o() + packet.localY,
                        packet.pos.func_177952_p() + packet.localZ);
                BlockRayTraceResult hit = new BlockRayTraceResult(hitVec, packet.face, packet.pos, false);
                LetteringHostTileEntity host = (LetteringHostTileEntity) te;
                LetterPart target = LetteringHostBlock.findTargetedPart(host, hit, packet.pos);
                // If no part lies under the rebuilt hit, nothing is removed and no error is
                // reported.
                if (target != null) {
                    LetteringHostBlock.removeOnlyTargetedPart(world, packet.pos, world.func_180495_p(packet.pos), host, target);
                }
            });
            context.setPacketHandled(true);
        }
    }
}
