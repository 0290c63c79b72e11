/*
 * Defines one Forge SimpleChannel and every message the mod sends on it. Each message is a nested
 * packet class with static encode, decode and handle methods, and register() wires them to ids in
 * a fixed order. The static send helpers check their inputs and pick a PacketDistributor target;
 * the client-side helpers post input and appearance packets with sendToServer. Handlers defer
 * their work through enqueueWork, and those that reach client-only classes go through DistExecutor
 * so a dedicated server never runs them. Skin appearances make a round trip: a client sends one,
 * the server checks it, keeps the newest per gun root in a static map and relays it to all
 * clients, and the snapshot helpers replay those maps to one joining player.
 */
package net.ralvazo.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.ralvazo.client.OrbitRiderClientController;
import net.ralvazo.client.SendificatorFadeClient;
import net.ralvazo.client.compat.CustomizablePortalGunSkinsCompat;
import net.ralvazo.client.sound.TurretVoiceSoundClient;
import net.ralvazo.common.OrbitRiderSupportTracker;
import net.ralvazo.event.AdhesionGelGravityHandler;
import net.ralvazo.portal.TriShotPortalRuntime;
import net.ralvazo.util.AutoPortalHammerConfiguration;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.PacketDistributor;
import net.minecraftforge.fml.network.simple.SimpleChannel;

/**
 * Forge networking for the glacier namespace: turret voice cues, orbit-rider carry state,
 * tri-shot roots and sendificator fades go server to client; crouch and adhesion-gel input go
 * client to server; portal-gun skin appearances go to the server, which relays them to everyone.
 */
public final class GlacierNetwork
{
    /**
     * Version string announced by this side of the handshake; see CHANNEL for how it is compared.
     */
    private static final String PROTOCOL = "5";

    /**
     * Read and incremented by each registerMessage call in register(), so after one run it holds
     * 7.
     */
    private static int nextPacketId = 0;

    /**
     * The latest appearance each client sent, per gun root, so players who join later receive it.
     */
    private static final Map<UUID, CpgsAppearancePacket> TRI_SHOT_APPEARANCES = new ConcurrentHashMap<>();
    /**
     * Same role as TRI_SHOT_APPEARANCES, but for two-colour portal guns. In
     * CpgsAppearancePacket.handle, put replaces any earlier entry for the root, so each root keeps
     * only its newest appearance.
     */
    private static final Map<UUID, CpgsAppearancePacket> PORTAL_GUN_APPEARANCES = new ConcurrentHashMap<>();

    /**
     * The channel is named glacier:main, and the supplier gives the version this side announces.
     * Both accepted-version predicates compare with equals, so only a peer reporting exactly
     * PROTOCOL is let in; that keeps builds whose packet layouts differ from connecting.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("glacier", "main"),
        () -> PROTOCOL,
        PROTOCOL::equals,
        PROTOCOL::equals
    );

    /**
     * Holds only static members, so no instance is ever made.
     */
    private GlacierNetwork()
    {
    }

    /**
     * Each call takes the next id from nextPacketId, so these seven packets get ids 0 to 6 in the
     * order written. Moving or inserting a call renumbers every packet after it.
     */
    public static void register()
    {
        CHANNEL.registerMessage(
            nextPacketId++,
            TurretVoicePacket.class,
            TurretVoicePacket::encode,
            TurretVoicePacket::decode,
            TurretVoicePacket::handle
        );

        CHANNEL.registerMessage(
            nextPacketId++,
            OrbitRiderMovePacket.class,
            OrbitRiderMovePacket::encode,
            OrbitRiderMovePacket::decode,
            OrbitRiderMovePacket::handle
        );

        CHANNEL.registerMessage(
            nextPacketId++,
            OrbitRiderInputPacket.class,
            OrbitRiderInputPacket::encode,
            OrbitRiderInputPacket::decode,
            OrbitRiderInputPacket::handle
        );

        CHANNEL.registerMessage(
            nextPacketId++,
            TriShotRootPacket.class,
            TriShotRootPacket::encode,
            TriShotRootPacket::decode,
            TriShotRootPacket::handle
        );

        CHANNEL.registerMessage(
            nextPacketId++,
            SendificatorFadePacket.class,
            SendificatorFadePacket::encode,
            SendificatorFadePacket::decode,
            SendificatorFadePacket::handle
        );

        CHANNEL.registerMessage(
            nextPacketId++,
            AdhesionMovementInputPacket.class,
            AdhesionMovementInputPacket::encode,
            AdhesionMovementInputPacket::decode,
            AdhesionMovementInputPacket::handle
        );

        CHANNEL.registerMessage(
            nextPacketId++,
            CpgsAppearancePacket.class,
            CpgsAppearancePacket::encode,
            CpgsAppearancePacket::decode,
            CpgsAppearancePacket::handle
        );
    }

    /**
     * Tells every player tracking the turret to start a voice cue, and also the turret itself when
     * it is a player. The sound travels as its registry name, so a sound without one cannot be
     * sent and the call returns quietly.
     */
    public static void sendTurretVoice(Entity turret, SoundEvent sound, int durationTicks)
    {
        if(turret == null || sound == null || sound.getRegistryName() == null)
        {
            return;
        }

        // No packet goes out when the turret has no field_70170_p or its field_72995_K flag is
        // set; sendTurretVoiceStop, sendOrbitRiderClear and sendSendificatorFade share this guard.
        if(turret.field_70170_p == null || turret.field_70170_p.field_72995_K)
        {
            return;
        }

        // TurretVoicePacket.play raises durationTicks below 1 to 1, so 0 and -20 both arrive as 1.
        CHANNEL.send(
            PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> turret),
            TurretVoicePacket.play(turret.func_145782_y(), sound.getRegistryName(), durationTicks)
        );
    }

    /**
     * Reaches the same audience as sendTurretVoice. TurretVoicePacket.stop fills in a null sound
     * and duration 1, so the packet keeps one layout.
     */
    public static void sendTurretVoiceStop(Entity turret)
    {
        if(turret == null || turret.field_70170_p == null || turret.field_70170_p.field_72995_K)
        {
            return;
        }

        CHANNEL.send(
            PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> turret),
            TurretVoicePacket.stop(turret.func_145782_y())
        );
    }

    /**
     * Sends one player the platform that carries them: its entity id, its func_226277_ct_,
     * func_226278_cu_ and func_226281_cx_ values, and the target position and velocity, each split
     * into x, y and z doubles.
     */
    public static void sendOrbitRiderMove(
        ServerPlayerEntity player,
        Entity platform,
        Vector3d targetPlayerPosition,
        Vector3d targetVelocity
    )
    {
        if(player == null || platform == null || targetPlayerPosition == null || targetVelocity == null)
        {
            return;
        }

        // Nothing is sent when the player's field_70170_p has field_72995_K set, or when the
        // platform's field_70170_p is a different object from the player's. The comparison is by
        // reference.
        if(player.field_70170_p.field_72995_K || platform.field_70170_p != player.field_70170_p)
        {
            return;
        }

        CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new OrbitRiderMovePacket(
                platform.func_145782_y(),
                platform.func_226277_ct_(),
                platform.func_226278_cu_(),
                platform.func_226281_cx_(),
                targetPlayerPosition.field_72450_a,
                targetPlayerPosition.field_72448_b,
                targetPlayerPosition.field_72449_c,
                targetVelocity.field_72450_a,
                targetVelocity.field_72448_b,
                targetVelocity.field_72449_c
            )
        );
    }

    /**
     * Reuses OrbitRiderMovePacket rather than adding a separate message.
     */
    public static void sendOrbitRiderClear(ServerPlayerEntity player)
    {
        if(player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K)
        {
            return;
        }

        // A platform id of -1 tells the client the player is no longer carried
        CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new OrbitRiderMovePacket(
                -1,
                0.0D,
                0.0D,
                0.0D,
                player.func_226277_ct_(),
                player.func_226278_cu_(),
                player.func_226281_cx_(),
                player.func_213322_ci().field_72450_a,
                player.func_213322_ci().field_72448_b,
                player.func_213322_ci().field_72449_c
            )
        );
    }

    /**
     * The id is not checked here, because OrbitRiderInputPacket.handle looks the platform up again
     * on the server and drops the input unless the sender stands on it.
     */
    public static void sendOrbitRiderInput(int platformEntityId, boolean crouching)
    {
        CHANNEL.sendToServer(new OrbitRiderInputPacket(platformEntityId, crouching));
    }

    /**
     * Tells every client that a tri-shot root now exists on the server.
     */
    public static void broadcastTriShotRoot(UUID root)
    {
        // Sent with removed false, so each receiving client passes the root to
        // TriShotPortalRuntime.registerRoot.
        CHANNEL.send(PacketDistributor.ALL.noArg(), new TriShotRootPacket(root, false));
    }

    public static void broadcastTriShotRootRemoval(UUID root)
    {
        // Sent with removed true, so each receiving client calls
        // TriShotPortalRuntime.unregisterRoot for this root.
        CHANNEL.send(PacketDistributor.ALL.noArg(), new TriShotRootPacket(root, true));
    }

    /**
     * Sends every server-owned tri-shot root to one player, as it enters a world.
     */
    public static void sendTriShotRootSnapshot(ServerPlayerEntity player)
    {
        // Sends one packet per root from serverRootsSnapshot, each addressed to this player alone;
        // an empty snapshot sends nothing.
        for(UUID root : TriShotPortalRuntime.serverRootsSnapshot())
        {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new TriShotRootPacket(root, false));
        }
    }

    public static void sendTriShotCpgsAppearanceSnapshot(ServerPlayerEntity player)
    {
        // Replays the stored packet objects unchanged, one per gun root, with the same field
        // values the server relayed to all clients when each appearance arrived.
        for(CpgsAppearancePacket packet : TRI_SHOT_APPEARANCES.values())
        {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }

    public static void sendPortalGunCpgsAppearanceSnapshot(ServerPlayerEntity player)
    {
        // Portal-gun counterpart of sendTriShotCpgsAppearanceSnapshot, driven by
        // PORTAL_GUN_APPEARANCES.
        for(CpgsAppearancePacket packet : PORTAL_GUN_APPEARANCES.values())
        {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }

    /**
     * Server-only: starts a sendificator fade on every client that tracks the entity. The
     * arguments are those of SendificatorFadeClient.begin, with the entity in place of its id.
     */
    public static void sendSendificatorFade(Entity entity, boolean fadeIn, int durationTicks,
        int sourceGhostDurationTicks, Vector3d sourceGhostPos, int destinationGhostDurationTicks,
        AxisAlignedBB sourceGhostBox, AxisAlignedBB destinationGhostBox, float groundModelYaw, float groundModelPitch)
    {
        // The packet carries the entity's func_145782_y value rather than the entity itself.
        if(entity == null || entity.field_70170_p == null || entity.field_70170_p.field_72995_K)
        {
            return;
        }

        // The nullable position and boxes are passed on as they are. SendificatorFadePacket.encode
        // writes a presence flag for each, so a null here reaches SendificatorFadeClient.begin as
        // null.
        CHANNEL.send(
            PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
            new SendificatorFadePacket(entity.func_145782_y(), fadeIn, durationTicks, sourceGhostDurationTicks,
                sourceGhostPos, destinationGhostDurationTicks, sourceGhostBox, destinationGhostBox,
                groundModelYaw, groundModelPitch)
        );
    }

    /**
     * Client-side call: the movement keys of a player stuck to adhesion gel.
     */
    public static void sendAdhesionMovementInput(float strafe, float forward, boolean jumping)
    {
        // The three values go out unchanged. The server hands them, together with the sending
        // player, to AdhesionGelGravityHandler.updateClientMovementInput.
        CHANNEL.sendToServer(new AdhesionMovementInputPacket(strafe, forward, jumping));
    }

    /**
     * Client-side call: this client's skin appearance for a tri-shot gun, relayed by the server.
     */
    public static void sendTriShotCpgsAppearance(UUID root, boolean enabled, int primaryRgb, int secondaryRgb,
        int tertiaryRgb, String primarySkin, String secondarySkin, String tertiarySkin)
    {
        // A first argument of true selects the tri-shot layout. The server then files the packet
        // in TRI_SHOT_APPEARANCES, and clients apply it with applySyncedTriShotAppearance.
        CHANNEL.sendToServer(new CpgsAppearancePacket(true, root, enabled, primaryRgb, secondaryRgb, tertiaryRgb,
            primarySkin, secondarySkin, tertiarySkin));
    }

    public static void sendPortalGunCpgsAppearance(UUID root, boolean enabled, int primaryRgb, int secondaryRgb,
        String primarySkin, String secondarySkin)
    {
        // The third colour is 0 and the third skin null so that the shared layout still holds.
        // writeSkin sends only a false flag for the null, and readSkin gives null back.
        CHANNEL.sendToServer(new CpgsAppearancePacket(false, root, enabled, primaryRgb, secondaryRgb, 0,
            primarySkin, secondarySkin, null));
    }

    /**
     * Server-to-client turret voice cue: either a sound to play for the entity with this id for a
     * number of ticks, or, when stopOnly is set, an order to stop. Outside decode, instances come
     * only from play and stop.
     */
    public static final class TurretVoicePacket
    {
        private final int entityId;
        private final ResourceLocation soundId;
        private final int durationTicks;
        private final boolean stopOnly;

        private TurretVoicePacket(int entityId, ResourceLocation soundId, int durationTicks, boolean stopOnly)
        {
            this.entityId = entityId;
            this.soundId = soundId;
            this.durationTicks = durationTicks;
            this.stopOnly = stopOnly;
        }

        public static TurretVoicePacket play(int entityId, ResourceLocation soundId, int durationTicks)
        {
            // Math.max keeps the duration at least 1: 40 stays 40, while 0 and -3 become 1.
            return new TurretVoicePacket(entityId, soundId, Math.max(1, durationTicks), false);
        }

        public static TurretVoicePacket stop(int entityId)
        {
            return new TurretVoicePacket(entityId, null, 1, true);
        }

        /**
         * Wire order is entity id, stopOnly, duration, then a flag saying whether a sound id
         * follows; decode reads in exactly this order.
         */
        public static void encode(TurretVoicePacket packet, PacketBuffer buffer)
        {
            buffer.func_150787_b(packet.entityId);
            buffer.writeBoolean(packet.stopOnly);
            buffer.func_150787_b(packet.durationTicks);

            // A null sound id is written as a single false flag, so a stop packet carries no
            // ResourceLocation on the wire.
            buffer.writeBoolean(packet.soundId != null);
            if(packet.soundId != null)
            {
                buffer.func_192572_a(packet.soundId);
            }
        }

        public static TurretVoicePacket decode(PacketBuffer buffer)
        {
            int entityId = buffer.func_150792_a();
            boolean stopOnly = buffer.readBoolean();
            int durationTicks = buffer.func_150792_a();

            ResourceLocation soundId = null;
            // A false flag leaves soundId null, which is how stop packets arrive.
            if(buffer.readBoolean())
            {
                soundId = buffer.func_192575_l();
            }

            return new TurretVoicePacket(entityId, soundId, durationTicks, stopOnly);
        }

        public static void handle(TurretVoicePacket packet, Supplier<NetworkEvent.Context> contextSupplier)
        {
            NetworkEvent.Context context = contextSupplier.get();
            // The work is queued with enqueueWork so it runs on the main thread instead of the
            // network thread. The outer supplier is only called on the client dist, so
            // TurretVoiceSoundClient is not touched on a dedicated server.
            context.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> TurretVoiceSoundClient.handle(
                    packet.entityId,
                    packet.soundId,
                    packet.durationTicks,
                    packet.stopOnly
                ))
            );
            // Marked handled at once. The queued work still runs later, so this does not wait for
            // the sound to start.
            context.setPacketHandled(true);
        }
    }

    /**
     * Server-to-client carry state: the platform's entity id and position, the position the player
     * should take, and the velocity to give them. A platformEntityId of -1 comes only from
     * sendOrbitRiderClear.
     */
    public static final class OrbitRiderMovePacket
    {
        private final int platformEntityId;
        private final double platformX;
        private final double platformY;
        private final double platformZ;

        private final double playerX;
        private final double playerY;
        private final double playerZ;

        private final double velocityX;
        private final double velocityY;
        private final double velocityZ;

        private OrbitRiderMovePacket(
            int platformEntityId,
            double platformX,
            double platformY,
            double platformZ,
            double playerX,
            double playerY,
            double playerZ,
            double velocityX,
            double velocityY,
            double velocityZ
        )
        {
            this.platformEntityId = platformEntityId;
            this.platformX = platformX;
            this.platformY = platformY;
            this.platformZ = platformZ;
            this.playerX = playerX;
            this.playerY = playerY;
            this.playerZ = playerZ;
            this.velocityX = velocityX;
            this.velocityY = velocityY;
            this.velocityZ = velocityZ;
        }

        /**
         * One id, then nine doubles in platform, player, velocity order, each as x, y, z.
         */
        public static void encode(OrbitRiderMovePacket packet, PacketBuffer buffer)
        {
            buffer.func_150787_b(packet.platformEntityId);
            buffer.writeDouble(packet.platformX);
            buffer.writeDouble(packet.platformY);
            buffer.writeDouble(packet.platformZ);
            buffer.writeDouble(packet.playerX);
            buffer.writeDouble(packet.playerY);
            buffer.writeDouble(packet.playerZ);
            buffer.writeDouble(packet.velocityX);
            buffer.writeDouble(packet.velocityY);
            buffer.writeDouble(packet.velocityZ);
        }

        /**
         * Java evaluates constructor arguments left to right, so these reads take the fields in
         * the order encode wrote them: the id first, then the nine doubles.
         */
        public static OrbitRiderMovePacket decode(PacketBuffer buffer)
        {
            return new OrbitRiderMovePacket(
                buffer.func_150792_a(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble()
            );
        }

        public static void handle(OrbitRiderMovePacket packet, Supplier<NetworkEvent.Context> contextSupplier)
        {
            NetworkEvent.Context context = contextSupplier.get();
            // On the client the three triples are rebuilt as Vector3d values before
            // handleServerCarry; on a dedicated server the DistExecutor call does nothing.
            context.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> OrbitRiderClientController.handleServerCarry(
                    packet.platformEntityId,
                    new Vector3d(packet.platformX, packet.platformY, packet.platformZ),
                    new Vector3d(packet.playerX, packet.playerY, packet.playerZ),
                    new Vector3d(packet.velocityX, packet.velocityY, packet.velocityZ)
                ))
            );
            context.setPacketHandled(true);
        }
    }

    /**
     * Client-to-server crouch state for the platform the client thinks it is riding, sent by
     * sendOrbitRiderInput.
     */
    public static final class OrbitRiderInputPacket
    {
        private final int platformEntityId;
        private final boolean crouching;

        private OrbitRiderInputPacket(int platformEntityId, boolean crouching)
        {
            this.platformEntityId = platformEntityId;
            this.crouching = crouching;
        }

        public static void encode(OrbitRiderInputPacket packet, PacketBuffer buffer)
        {
            buffer.func_150787_b(packet.platformEntityId);
            buffer.writeBoolean(packet.crouching);
        }

        public static OrbitRiderInputPacket decode(PacketBuffer buffer)
        {
            return new OrbitRiderInputPacket(
                buffer.func_150792_a(),
                buffer.readBoolean()
            );
        }

        public static void handle(OrbitRiderInputPacket packet, Supplier<NetworkEvent.Context> contextSupplier)
        {
            NetworkEvent.Context context = contextSupplier.get();
            // Runs on the server main thread. The input is dropped silently unless three things
            // hold: the sender exists, the id resolves in the sender's own field_70170_p to an
            // entity whose func_70089_S is true, and OrbitRiderSupportTracker reports the sender
            // as supported by that entity.
            context.enqueueWork(() ->
            {
                // getSender is null unless the packet came from a player's connection.
                ServerPlayerEntity player = context.getSender();
                if(player == null || player.field_70170_p == null)
                {
                    return;
                }

                Entity platform = player.field_70170_p.func_73045_a(packet.platformEntityId);
                if(platform == null || !platform.func_70089_S() || platform.field_70170_p != player.field_70170_p)
                {
                    return;
                }

                // Crouch intent is stored only for the platform that actually supports the sender,
                // so a client naming some other entity id changes nothing.
                if(OrbitRiderSupportTracker.isSupportedBy(player, platform))
                {
                    OrbitRiderSupportTracker.markCrouchIntent(player, platform, packet.crouching);
                }
            });
            context.setPacketHandled(true);
        }
    }

    /**
     * Adds or removes one tri-shot root on the receiving side; the removed flag chooses which.
     */
    public static final class TriShotRootPacket
    {
        private final UUID root;
        private final boolean removed;

        private TriShotRootPacket(UUID root, boolean removed)
        {
            this.root = root;
            this.removed = removed;
        }

        /**
         * The UUID goes out as its most significant, then least significant 64 bits, followed by
         * the flag.
         */
        public static void encode(TriShotRootPacket packet, PacketBuffer buffer)
        {
            buffer.writeLong(packet.root.getMostSignificantBits());
            buffer.writeLong(packet.root.getLeastSignificantBits());
            buffer.writeBoolean(packet.removed);
        }

        public static TriShotRootPacket decode(PacketBuffer buffer)
        {
            // Arguments evaluate left to right, so the two longs rebuild the UUID in the order
            // written before the flag is read.
            return new TriShotRootPacket(new UUID(buffer.readLong(), buffer.readLong()), buffer.readBoolean());
        }

        public static void handle(TriShotRootPacket packet, Supplier<NetworkEvent.Context> contextSupplier)
        {
            NetworkEvent.Context context = contextSupplier.get();
            // Unlike the other server-to-client handlers, this one calls TriShotPortalRuntime
            // directly, without DistExecutor, on whichever side receives it, once the work is on
            // the main thread.
            context.enqueueWork(() ->
            {
                if(packet.removed)
                {
                    TriShotPortalRuntime.unregisterRoot(packet.root);
                }
                else
                {
                    TriShotPortalRuntime.registerRoot(packet.root);
                }
            });
            context.setPacketHandled(true);
        }
    }

    /**
     * Optional vectors and boxes carry a presence flag, then their doubles.
     */
    public static final class SendificatorFadePacket
    {
        private final int entityId;
        private final boolean fadeIn;
        private final int durationTicks;
        private final int sourceGhostDurationTicks;
        private final Vector3d sourceGhostPos;
        private final int destinationGhostDurationTicks;
        private final AxisAlignedBB sourceGhostBox;
        private final AxisAlignedBB destinationGhostBox;
        private final float groundModelYaw;
        private final float groundModelPitch;

        private SendificatorFadePacket(int entityId, boolean fadeIn, int durationTicks, int sourceGhostDurationTicks,
            Vector3d sourceGhostPos, int destinationGhostDurationTicks, AxisAlignedBB sourceGhostBox,
            AxisAlignedBB destinationGhostBox, float groundModelYaw, float groundModelPitch)
        {
            this.entityId = entityId;
            this.fadeIn = fadeIn;
            this.durationTicks = durationTicks;
            this.sourceGhostDurationTicks = sourceGhostDurationTicks;
            this.sourceGhostPos = sourceGhostPos;
            this.destinationGhostDurationTicks = destinationGhostDurationTicks;
            this.sourceGhostBox = sourceGhostBox;
            this.destinationGhostBox = destinationGhostBox;
            this.groundModelYaw = groundModelYaw;
            this.groundModelPitch = groundModelPitch;
        }

        /**
         * Field order is id, fadeIn, two durations, the optional source position, the destination
         * duration, the optional source and destination boxes, then yaw and pitch as floats.
         */
        public static void encode(SendificatorFadePacket packet, PacketBuffer buffer)
        {
            buffer.func_150787_b(packet.entityId);
            buffer.writeBoolean(packet.fadeIn);
            buffer.func_150787_b(packet.durationTicks);
            buffer.func_150787_b(packet.sourceGhostDurationTicks);
            // The presence flag comes first, and the three doubles follow only when it is true.
            buffer.writeBoolean(packet.sourceGhostPos != null);
            if(packet.sourceGhostPos != null)
            {
                buffer.writeDouble(packet.sourceGhostPos.field_72450_a);
                buffer.writeDouble(packet.sourceGhostPos.field_72448_b);
                buffer.writeDouble(packet.sourceGhostPos.field_72449_c);
            }
            buffer.func_150787_b(packet.destinationGhostDurationTicks);
            writeBox(buffer, packet.sourceGhostBox);
            writeBox(buffer, packet.destinationGhostBox);
            buffer.writeFloat(packet.groundModelYaw);
            buffer.writeFloat(packet.groundModelPitch);
        }

        /**
         * Reads in encode's order. The two readFloat calls sit at the end of the constructor's
         * argument list, after both readBox calls have run, so yaw and pitch are still read last.
         */
        public static SendificatorFadePacket decode(PacketBuffer buffer)
        {
            int entityId = buffer.func_150792_a();
            boolean fadeIn = buffer.readBoolean();
            int durationTicks = buffer.func_150792_a();
            int sourceGhostDurationTicks = buffer.func_150792_a();
            Vector3d sourceGhostPos = buffer.readBoolean()
                ? new Vector3d(buffer.readDouble(), buffer.readDouble(), buffer.readDouble())
                : null;
            int destinationGhostDurationTicks = buffer.func_150792_a();
            AxisAlignedBB sourceGhostBox = readBox(buffer);
            AxisAlignedBB destinationGhostBox = readBox(buffer);
            return new SendificatorFadePacket(entityId, fadeIn, durationTicks, sourceGhostDurationTicks, sourceGhostPos,
                destinationGhostDurationTicks, sourceGhostBox, destinationGhostBox, buffer.readFloat(), buffer.readFloat());
        }

        /**
         * A null box is written as a lone false flag. Otherwise six doubles follow, in the order
         * readBox passes them to the AxisAlignedBB constructor.
         */
        private static void writeBox(PacketBuffer buffer, AxisAlignedBB box)
        {
            buffer.writeBoolean(box != null);
            if(box != null)
            {
                buffer.writeDouble(box.field_72340_a);
                buffer.writeDouble(box.field_72338_b);
                buffer.writeDouble(box.field_72339_c);
                buffer.writeDouble(box.field_72336_d);
                buffer.writeDouble(box.field_72337_e);
                buffer.writeDouble(box.field_72334_f);
            }
        }

        private static AxisAlignedBB readBox(PacketBuffer buffer)
        {
            return buffer.readBoolean()
                ? new AxisAlignedBB(buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                    buffer.readDouble(), buffer.readDouble(), buffer.readDouble())
                : null;
        }

        public static void handle(SendificatorFadePacket packet, Supplier<NetworkEvent.Context> contextSupplier)
        {
            NetworkEvent.Context context = contextSupplier.get();
            // Queued to the main thread and run only on the client, where
            // SendificatorFadeClient.begin receives every field unchanged, nulls included.
            context.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> SendificatorFadeClient.begin(
                    packet.entityId,
                    packet.fadeIn,
                    packet.durationTicks,
                    packet.sourceGhostDurationTicks,
                    packet.sourceGhostPos,
                    packet.destinationGhostDurationTicks,
                    packet.sourceGhostBox,
                    packet.destinationGhostBox,
                    packet.groundModelYaw,
                    packet.groundModelPitch
                ))
            );
            context.setPacketHandled(true);
        }
    }

    /**
     * Client-to-server movement keys for a player stuck to adhesion gel: strafe and forward as
     * floats, plus a jump flag.
     */
    public static final class AdhesionMovementInputPacket
    {
        private final float strafe;
        private final float forward;
        private final boolean jumping;

        private AdhesionMovementInputPacket(float strafe, float forward, boolean jumping)
        {
            this.strafe = strafe;
            this.forward = forward;
            this.jumping = jumping;
        }

        /**
         * Two floats, then a boolean; decode reads them back in the same order.
         */
        public static void encode(AdhesionMovementInputPacket packet, PacketBuffer buffer)
        {
            buffer.writeFloat(packet.strafe);
            buffer.writeFloat(packet.forward);
            buffer.writeBoolean(packet.jumping);
        }

        public static AdhesionMovementInputPacket decode(PacketBuffer buffer)
        {
            return new AdhesionMovementInputPacket(buffer.readFloat(), buffer.readFloat(), buffer.readBoolean());
        }

        public static void handle(AdhesionMovementInputPacket packet, Supplier<NetworkEvent.Context> contextSupplier)
        {
            NetworkEvent.Context context = contextSupplier.get();
            // getSender is read inside the queued task, and the three values reach
            // updateClientMovementInput exactly as the client sent them.
            context.enqueueWork(() -> AdhesionGelGravityHandler.updateClientMovementInput(
                context.getSender(), packet.strafe, packet.forward, packet.jumping));
            context.setPacketHandled(true);
        }
    }

    /**
     * One gun's skin appearance; triShot tells a tri-shot gun (three colours and skins) from a
     * portal gun (two). Sent by a client, it is stored and relayed to every client; received by a
     * client, it is applied.
     */
    public static final class CpgsAppearancePacket
    {
        private final boolean triShot;
        private final UUID root;
        private final boolean enabled;
        private final int primaryRgb;
        private final int secondaryRgb;
        private final int tertiaryRgb;
        private final String primarySkin;
        private final String secondarySkin;
        private final String tertiarySkin;

        private CpgsAppearancePacket(boolean triShot, UUID root, boolean enabled, int primaryRgb, int secondaryRgb,
            int tertiaryRgb, String primarySkin, String secondarySkin, String tertiarySkin)
        {
            this.triShot = triShot;
            this.root = root;
            this.enabled = enabled;
            this.primaryRgb = primaryRgb;
            this.secondaryRgb = secondaryRgb;
            this.tertiaryRgb = tertiaryRgb;
            this.primarySkin = primarySkin;
            this.secondarySkin = secondarySkin;
            this.tertiarySkin = tertiarySkin;
        }

        /**
         * Layout is the kind flag, the root as two longs, enabled, three colour ints, then three
         * optional skins. The root must not be null, because its bits are read directly.
         */
        public static void encode(CpgsAppearancePacket packet, PacketBuffer buffer)
        {
            buffer.writeBoolean(packet.triShot);
            buffer.writeLong(packet.root.getMostSignificantBits());
            buffer.writeLong(packet.root.getLeastSignificantBits());
            buffer.writeBoolean(packet.enabled);
            buffer.writeInt(packet.primaryRgb);
            buffer.writeInt(packet.secondaryRgb);
            buffer.writeInt(packet.tertiaryRgb);
            writeSkin(buffer, packet.primarySkin);
            writeSkin(buffer, packet.secondarySkin);
            writeSkin(buffer, packet.tertiarySkin);
        }

        public static CpgsAppearancePacket decode(PacketBuffer buffer)
        {
            // Left-to-right argument evaluation reads the fields in encode's order.
            return new CpgsAppearancePacket(buffer.readBoolean(), new UUID(buffer.readLong(), buffer.readLong()),
                buffer.readBoolean(), buffer.readInt(), buffer.readInt(), buffer.readInt(),
                readSkin(buffer), readSkin(buffer), readSkin(buffer));
        }

        /**
         * A null skin becomes a single false flag, which lets portal-gun packets leave
         * tertiarySkin empty without a layout of their own.
         */
        private static void writeSkin(PacketBuffer buffer, String skin)
        {
            buffer.writeBoolean(skin != null);
            if(skin != null)
            {
                buffer.func_180714_a(skin);
            }
        }

        private static String readSkin(PacketBuffer buffer)
        {
            // A false flag gives null, so an absent skin comes back as null rather than as empty
            // text.
            return buffer.readBoolean() ? buffer.func_150789_c(32767) : null;
        }

        public static void handle(CpgsAppearancePacket packet, Supplier<NetworkEvent.Context> contextSupplier)
        {
            NetworkEvent.Context context = contextSupplier.get();
            // A sender is present only when a client sent the packet. This branch is therefore the
            // server path, and the else branch is the client path.
            if(context.getSender() != null)
            {
                context.enqueueWork(() ->
                {
                    // Only the appearance of a gun the sender carries is kept and relayed.
                    if(AutoPortalHammerConfiguration.findPhysicalGunType(context.getSender(), packet.root) == null)
                    {
                        return;
                    }
                    (packet.triShot ? TRI_SHOT_APPEARANCES : PORTAL_GUN_APPEARANCES).put(packet.root, packet);
                    // Relayed to every player, the original sender included, and each client then
                    // applies it through the else branch below.
                    CHANNEL.send(PacketDistributor.ALL.noArg(), packet);
                });
            }
            else
            {
                // On the client the packet goes to the compat method for its kind; for a
                // portal-gun packet the tertiary colour and skin are not passed on.
                context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                {
                    if(packet.triShot)
                    {
                        CustomizablePortalGunSkinsCompat.applySyncedTriShotAppearance(packet.root, packet.enabled,
                            packet.primaryRgb, packet.secondaryRgb, packet.tertiaryRgb,
                            packet.primarySkin, packet.secondarySkin, packet.tertiarySkin);
                    }
                    else
                    {
                        CustomizablePortalGunSkinsCompat.applySyncedPortalGunAppearance(packet.root, packet.enabled,
                            packet.primaryRgb, packet.secondaryRgb, packet.primarySkin, packet.secondarySkin);
                    }
                }));
            }
            // Marked handled on both paths, whether the gun check accepted the appearance or
            // dropped it.
            context.setPacketHandled(true);
        }
    }
}
