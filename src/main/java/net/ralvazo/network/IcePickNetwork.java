/*
 * Carries the configuration-tool traffic between server and client over one Forge SimpleChannel.
 * The server turns an entity, block, tile entity or held cube into a CompoundNBT snapshot and
 * sends it in an OpenScreenPacket, and the client picks a screen from boolean flags in that tag.
 * Edited tags come back in SaveIcePickPacket or SaveHammerPacket, whose handlers route on the same
 * flags; most branches first check that the sender holds the matching tool and is within 12 blocks
 * (squared distance 144). Three more client requests start trigger or faith plate target selection
 * or a selective fizzler reset, and one asks the server for a portal gun snapshot. register must
 * run once, in the same order on both sides, before any packet is sent.
 */
package net.ralvazo.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.ralvazo.client.screen.AntlineIndicatorOutputScreen;
import net.ralvazo.client.screen.AutoPortalHammerScreen;
import net.ralvazo.client.screen.CubeDropperIcePickSelectionScreen;
import net.ralvazo.client.screen.FaithPlateHammerScreen;
import net.ralvazo.client.screen.HammerScreen;
import net.ralvazo.client.screen.IcePickScreen;
import net.ralvazo.client.screen.PortalGunHammerScreen;
import net.ralvazo.client.screen.TestElementDisableScreen;
import net.ralvazo.common.sorted.button.CubeSpecificSuperButtonConfiguration;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneTileEntity;
import net.ralvazo.common.sorted.trigger.PortalTriggerConfiguration;
import net.ralvazo.common.sorted.trigger.TriggerQuarterFieldAccess;
import net.ralvazo.init.ItemInit;
import net.ralvazo.util.AntlineIndicatorOutputConfiguration;
import net.ralvazo.util.AutoPortalHammerConfiguration;
import net.ralvazo.util.CubeDropperConfiguration;
import net.ralvazo.util.CubeTimerConfig;
import net.ralvazo.util.FaithPlateHammerConfiguration;
import net.ralvazo.util.FizzlerPortalResetConfiguration;
import net.ralvazo.util.HeldCubeItemConfiguration;
import net.ralvazo.util.IcePickConfig;
import net.ralvazo.util.PortalGunHammerConfiguration;
import net.ralvazo.util.PortalResetUtil;
import net.ralvazo.util.RedirectionCubeConfig;
import net.ralvazo.util.TestElementDisableConfiguration;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.network.PacketBuffer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.util.Constants;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.PacketDistributor;
import net.minecraftforge.fml.network.simple.SimpleChannel;
import net.bridazo.common.sorted.autoportal.AutoPortalTileEntity;
import net.bridazo.common.sorted.cubedropper.CubeDropperTileEntity;
import net.bridazo.common.sorted.faithplate.FaithPlateTileEntity;
import net.bridazo.common.sorted.fizzler.Fizzler;
import net.bridazo.common.sorted.trigger.TriggerSelectionServer;
import net.bridazo.common.sorted.trigger.TriggerTileEntity;
import net.bridazo.common.sorted.turret.TurretEntity;

public final class IcePickNetwork {
    /**
     * Both acceptance predicates use exact string equality. A peer whose channel version differs
     * in any way is refused, whether it is the client or the server.
     */
    private static final String PROTOCOL = "6";
    /**
     * Next message discriminator. It starts at 0 and is advanced only by register, so the values
     * handed out depend on call order alone.
     */
    private static int id;

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("glacier", "configuration_tools"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    private IcePickNetwork() {}

    /**
     * Assigns discriminators 0 to 6 in the order of these calls, OpenScreenPacket being 0 and
     * OpenPortalGunHammerRequestPacket 6. Client and server must register in this same order or
     * packets decode as the wrong type. Because id is static and never reset, a second call would
     * continue from 7.
     */
    public static void register() {
        CHANNEL.registerMessage(id++, OpenScreenPacket.class,
                OpenScreenPacket::encode,
                OpenScreenPacket::decode,
                OpenScreenPacket::handle
        );
        CHANNEL.registerMessage(id++, SaveIcePickPacket.class,
                SaveIcePickPacket::encode,
                SaveIcePickPacket::decode,
                SaveIcePickPacket::handle
        );
        CHANNEL.registerMessage(id++, SaveHammerPacket.class,
                SaveHammerPacket::encode,
                SaveHammerPacket::decode,
                SaveHammerPacket::handle
        );
        CHANNEL.registerMessage(id++, StartPortalTriggerSelectionPacket.class,
                StartPortalTriggerSelectionPacket::encode,
                StartPortalTriggerSelectionPacket::decode,
                StartPortalTriggerSelectionPacket::handle
        );
        CHANNEL.registerMessage(id++, StartFaithPlateTargetSelectionPacket.class,
                StartFaithPlateTargetSelectionPacket::encode,
                StartFaithPlateTargetSelectionPacket::decode,
                StartFaithPlateTargetSelectionPacket::handle
        );
        CHANNEL.registerMessage(id++, SelectiveFizzlerResetPacket.class,
                SelectiveFizzlerResetPacket::encode,
                SelectiveFizzlerResetPacket::decode,
                SelectiveFizzlerResetPacket::handle
        );
        CHANNEL.registerMessage(id++, OpenPortalGunHammerRequestPacket.class,
                OpenPortalGunHammerRequestPacket::encode,
                OpenPortalGunHammerRequestPacket::decode,
                OpenPortalGunHammerRequestPacket::handle
        );
    }

    /**
     * Always sends, unlike the block overloads below: a null entity snapshot still arrives as an
     * empty tag, because the OpenScreenPacket constructor replaces null. The false flag selects
     * the ice pick family of screens.
     */
    public static void openIcePick(ServerPlayerEntity player, Entity entity) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenScreenPacket(false, IcePickConfig.snapshot(entity)));
    }

    public static void openHammer(ServerPlayerEntity player, Entity entity) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenScreenPacket(true, IcePickConfig.snapshot(entity)));
    }

    /**
     * The tile entity and position overloads share one pattern. When the snapshot is null they
     * send nothing and return false, so the caller can tell that the target had nothing to
     * configure; otherwise they send and return true.
     */
    public static boolean openIcePick(ServerPlayerEntity player, CubeDropperTileEntity dropper) {
        CompoundNBT data = CubeDropperConfiguration.snapshot(dropper);
        if (data == null)
            return false;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenScreenPacket(false, data));
        return true;
    }

    public static boolean openHammer(ServerPlayerEntity player, CubeDropperTileEntity dropper) {
        CompoundNBT data = CubeDropperConfiguration.snapshot(dropper);
        if (data == null)
            return false;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenScreenPacket(true, data));
        return true;
    }

    public static boolean openHammer(ServerPlayerEntity player, ClipbrushZoneTileEntity zone) {
        CompoundNBT data = ClipbrushZoneConfiguration.snapshot(zone);
        if (data == null)
            return false;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenScreenPacket(true, data));
        return true;
    }

    public static boolean openHammer(ServerPlayerEntity player, TriggerTileEntity trigger) {
        CompoundNBT data = PortalTriggerConfiguration.snapshot(trigger);
        if (data == null)
            return false;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenScreenPacket(true, data));
        return true;
    }

    public static boolean openHammer(ServerPlayerEntity player, AutoPortalTileEntity autoPortal) {
        CompoundNBT data = AutoPortalHammerConfiguration.snapshot(autoPortal);
        if (data == null)
            return false;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenScreenPacket(true, data));
        return true;
    }

    public static boolean openHammer(ServerPlayerEntity player, FaithPlateTileEntity faithPlate) {
        CompoundNBT data = FaithPlateHammerConfiguration.snapshot(faithPlate);
        if (data == null)
            return false;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenScreenPacket(true, data));
        return true;
    }

    /**
     * Snapshots the fizzler portal reset settings stored for a block position in the given world,
     * rather than a tile entity.
     */
    public static boolean openHammer(ServerPlayerEntity player, World world, BlockPos pos) {
        CompoundNBT data = FizzlerPortalResetConfiguration.snapshot(world, pos);
        if (data == null)
            return false;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenScreenPacket(true, data));
        return true;
    }

    public static boolean openCubeSpecificSuperButtonHammer(ServerPlayerEntity player, World world, BlockPos pos) {
        CompoundNBT data = CubeSpecificSuperButtonConfiguration.snapshot(world, pos);
        if (data == null)
            return false;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenScreenPacket(true, data));
        return true;
    }

    public static boolean openIndicatorHammer(ServerPlayerEntity player, World world, BlockPos pos) {
        CompoundNBT data = AntlineIndicatorOutputConfiguration.snapshot(world, pos);
        if (data == null)
            return false;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenScreenPacket(true, data));
        return true;
    }

    /**
     * Uses the ice pick flag, so on the client the test element disable flag in this tag leads to
     * TestElementDisableScreen.
     */
    public static boolean openTestElementIcePick(ServerPlayerEntity player, World world, BlockPos pos) {
        CompoundNBT data = TestElementDisableConfiguration.snapshot(world, pos);
        if (data == null)
            return false;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenScreenPacket(false, data));
        return true;
    }

    /**
     * Defaults to the main hand.
     */
    public static boolean openHeldCubeItemHammer(ServerPlayerEntity player) {
        return openHeldCubeItemHammer(player, Hand.MAIN_HAND);
    }

    public static boolean openHeldCubeItemHammer(ServerPlayerEntity player, Hand cubeHand) {
        CompoundNBT data = HeldCubeItemConfiguration.snapshot(player, cubeHand);
        if (data == null)
            return false;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenScreenPacket(true, data));
        return true;
    }

    /**
     * The ice pick variant reads a separate snapshot for the same held cube, and its save arrives
     * as a SaveIcePickPacket carrying GlacierIcePickHeldCubeItem.
     */
    public static boolean openHeldCubeItemIcePick(ServerPlayerEntity player, Hand cubeHand) {
        CompoundNBT data = HeldCubeItemConfiguration.snapshotIcePick(player, cubeHand);
        if (data == null)
            return false;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenScreenPacket(false, data));
        return true;
    }

    /**
     * Passes if either of the player's two held stacks is the hammer (hammer true) or the ice pick
     * (hammer false). Holding the other tool in one hand does not matter as long as the right one
     * is in either hand.
     */
    private static boolean hasTool(ServerPlayerEntity player, boolean hammer) {
        return player.func_184614_ca().func_77973_b() == (hammer ? ItemInit.HAMMER.get() : ItemInit.ICE_PICK.get()) ||
               player.func_184592_cb().func_77973_b() == (hammer ? ItemInit.HAMMER.get() : ItemInit.ICE_PICK.get());
    }

    /**
     * The entity must be in the same world object as the player and at most 144 squared distance
     * away, which is 12 blocks, while the right tool is held. For example, an entity 12 blocks
     * away gives 144 and passes, but 12.1 blocks gives 146.41 and is rejected. A null entity, such
     * as an unknown id, also fails.
     */
    private static boolean mayEdit(ServerPlayerEntity player, Entity entity, boolean hammer) {
        return player != null && entity != null && entity.field_70170_p == player.field_70170_p &&
                player.func_70068_e(entity) <= 144.0D && hasTool(player, hammer);
    }

    /**
     * Turns a client-sent tag back into a live dropper. It returns null unless the Dropper flag is
     * set, the tool is held, the packed position is within 12 blocks and a CubeDropperTileEntity
     * is actually there, so handlers only need one null check.
     */
    private static CubeDropperTileEntity resolveDropper(ServerPlayerEntity player, CompoundNBT data, boolean hammer) {
        if (player == null || data == null || !data.func_74767_n("Dropper") || !hasTool(player, hammer))
            return null;
        // The position travels as one long and is unpacked with BlockPos's long decoding, so it
        // must have been packed the same way by the snapshot.
        BlockPos pos = BlockPos.func_218283_e(data.func_74763_f("DropperPos"));
        // Unlike the other resolvers, this measures to the block's x+1, y, z+1 corner instead of
        // its centre. For example, a dropper at (10, 64, 10) is measured from (11, 64, 11).
        if (player.func_70092_e(pos.func_177958_n() + 1.0D, pos.func_177956_o(), pos.func_177952_p() + 1.0D) > 144.0D)
            return null;
        TileEntity tile = player.field_70170_p.func_175625_s(pos);
        return tile instanceof CubeDropperTileEntity ? (CubeDropperTileEntity)tile : null;
    }

    /**
     * Same checks as resolveDropper, with a different flag and position key and a distance
     * measured to the block centre.
     */
    private static ClipbrushZoneTileEntity resolveClipbrush(ServerPlayerEntity player, CompoundNBT data, boolean hammer) {
        if (player == null || data == null || !data.func_74767_n("TargetClipbrushZone") || !hasTool(player, hammer))
            return null;
        BlockPos pos = BlockPos.func_218283_e(data.func_74763_f("ClipbrushZonePos"));
        if (player.func_70092_e(pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D) > 144.0D)
            return null;
        TileEntity tile = player.field_70170_p.func_175625_s(pos);
        return tile instanceof ClipbrushZoneTileEntity ? (ClipbrushZoneTileEntity)tile : null;
    }

    private static TriggerTileEntity resolvePortalTrigger(ServerPlayerEntity player, CompoundNBT data, boolean hammer) {
        if (player == null || data == null || !data.func_74767_n("TargetPortalTrigger") || !hasTool(player, hammer))
            return null;
        BlockPos pos = BlockPos.func_218283_e(data.func_74763_f("PortalTriggerPos"));
        if (player.func_70092_e(pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D) > 144.0D)
            return null;
        TileEntity tile = player.field_70170_p.func_175625_s(pos);
        return tile instanceof TriggerTileEntity ? (TriggerTileEntity)tile : null;
    }

    private static AutoPortalTileEntity resolveAutoPortal(ServerPlayerEntity player, CompoundNBT data, boolean hammer) {
        if (player == null || data == null || !data.func_74767_n("GlacierHammerAutoPortal") || !hasTool(player, hammer))
            return null;
        BlockPos pos = BlockPos.func_218283_e(data.func_74763_f("AutoPortalPos"));
        if (player.func_70092_e(pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D) > 144.0D)
            return null;
        TileEntity tile = player.field_70170_p.func_175625_s(pos);
        return tile instanceof AutoPortalTileEntity ? (AutoPortalTileEntity)tile : null;
    }

    private static FaithPlateTileEntity resolveFaithPlate(ServerPlayerEntity player, CompoundNBT data, boolean hammer) {
        if (player == null || data == null || !data.func_74767_n("GlacierHammerFaithPlate") || !hasTool(player, hammer))
            return null;
        BlockPos pos = BlockPos.func_218283_e(data.func_74763_f("FaithPlatePos"));
        if (player.func_70092_e(pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D) > 144.0D)
            return null;
        TileEntity tile = player.field_70170_p.func_175625_s(pos);
        return tile instanceof FaithPlateTileEntity ? (FaithPlateTileEntity)tile : null;
    }

    /**
     * Returns the position rather than a tile, since an indicator is recognised by its block state
     * alone. The result is null on any failed check or when the block there is not an indicator.
     */
    private static BlockPos resolveIndicator(ServerPlayerEntity player, CompoundNBT data, boolean hammer) {
        if (player == null || data == null || !data.func_74767_n("TargetAntlineIndicator") || !hasTool(player, hammer))
            return null;
        BlockPos pos = BlockPos.func_218283_e(data.func_74763_f("TargetPos"));
        if (player.func_70092_e(pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D) > 144.0D)
            return null;
        return AntlineIndicatorOutputConfiguration.isIndicator(player.field_70170_p.func_180495_p(pos)) ? pos : null;
    }

    /**
     * Server-to-client packet that opens a configuration screen. hammer chooses between the hammer
     * and ice pick screen families, and data is the snapshot the screen edits.
     */
    public static final class OpenScreenPacket {
        private final boolean hammer;
        private final CompoundNBT data;

        private OpenScreenPacket(boolean hammer, CompoundNBT data) {
            this.hammer = hammer;
            // Replacing null with an empty tag means encode never writes null and handlers can
            // test flags directly. A missing flag reads as false.
            this.data = data == null ? new CompoundNBT() : data;
        }

        /**
         * Writes the flag first and then the tag; decode reads them back in the same order.
         */
        private static void encode(OpenScreenPacket packet, PacketBuffer buffer) {
            buffer.writeBoolean(packet.hammer);
            buffer.func_150786_a(packet.data);
        }

        private static OpenScreenPacket decode(PacketBuffer buffer) {
            return new OpenScreenPacket(buffer.readBoolean(), buffer.func_150793_b());
        }

        private static void handle(OpenScreenPacket packet, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();
            // enqueueWork moves the work onto the main thread. DistExecutor runs the inner code
            // only on the client, so the client screen classes are never touched on a dedicated
            // server.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                // Order decides ties, because the first matching flag wins. Hammer tags go to the
                // cube-specific super button, then portal gun, antline indicator, auto portal and
                // faith plate screens, and otherwise to HammerScreen. Ice pick tags with the test
                // element flag but no Dropper flag open TestElementDisableScreen. A dropper tag
                // whose selection list holds more than one entry opens the selection screen.
                // Everything else, including a dropper with zero or one entry, opens
                // IcePickScreen.
                if (packet.hammer && packet.data.func_74767_n("GlacierTargetCubeSpecificSuperButton"))
                    HammerScreen.open(packet.data);
                else if (packet.hammer && packet.data.func_74767_n("GlacierHammerPortalGun"))
                    PortalGunHammerScreen.open(packet.data);
                else if (packet.hammer && packet.data.func_74767_n("TargetAntlineIndicator"))
                    AntlineIndicatorOutputScreen.open(packet.data);
                else if (packet.hammer && packet.data.func_74767_n("GlacierHammerAutoPortal"))
                    AutoPortalHammerScreen.open(packet.data);
                else if (packet.hammer && packet.data.func_74767_n("GlacierHammerFaithPlate"))
                    FaithPlateHammerScreen.open(packet.data);
                else if (packet.hammer)
                    HammerScreen.open(packet.data);
                else if (packet.data.func_74767_n("GlacierTargetTestElementDisable") &&
                        !packet.data.func_74767_n("Dropper"))
                    TestElementDisableScreen.open(packet.data);
                else if (packet.data.func_74767_n("Dropper") &&
                        CubeDropperConfiguration.readSelectionList(packet.data).size() > 1)
                    CubeDropperIcePickSelectionScreen.open(packet.data);
                else
                    IcePickScreen.open(packet.data);
            }));
            // Marks the packet handled at once, even though the queued work runs later on the main
            // thread.
            context.setPacketHandled(true);
        }
    }

    /**
     * Client-to-server save from an ice pick screen. entityId is used only when the tag carries
     * none of the block or held cube flags.
     */
    public static final class SaveIcePickPacket {
        private final int entityId;
        private final CompoundNBT data;

        public SaveIcePickPacket(int entityId, CompoundNBT data) {
            this.entityId = entityId;
            this.data = data == null ? new CompoundNBT() : data;
        }

        private static void encode(SaveIcePickPacket packet, PacketBuffer buffer) {
            // The entity id is written as a VarInt, so small ids take fewer bytes; decode reads a
            // VarInt back.
            buffer.func_150787_b(packet.entityId);
            buffer.func_150786_a(packet.data);
        }

        private static SaveIcePickPacket decode(PacketBuffer buffer) {
            return new SaveIcePickPacket(buffer.func_150792_a(), buffer.func_150793_b());
        }

        /**
         * Branches are tested in a fixed order: dropper, test element, held cube, then plain
         * entity. Each branch returns, so a tag is applied to at most one target.
         */
        private static void handle(SaveIcePickPacket packet, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();
            context.enqueueWork(() -> {
                ServerPlayerEntity player = context.getSender();
                // Resolved before the flag test but only used inside the Dropper branch;
                // resolveDropper returns null when the flag is absent.
                CubeDropperTileEntity dropper = resolveDropper(player, packet.data, false);
                // A Dropper-flagged tag never reaches the entity path, even when the dropper fails
                // to resolve.
                if (packet.data.func_74767_n("Dropper")) {
                    if (dropper != null) {
                        CubeDropperConfiguration.applyIcePick(dropper, packet.data);
                        // Dropper snapshots also carry test element settings, so both are applied
                        // from the same tag once the dropper has passed its checks.
                        TestElementDisableConfiguration.apply(player.field_70170_p, packet.data);
                    }
                    return;
                }
                if (packet.data.func_74767_n("GlacierTargetTestElementDisable")) {
                    // The test element path checks the tool and a 12 block distance to the block
                    // centre itself, since no resolver exists for it.
                    if (player == null || !hasTool(player, false))
                        return;
                    BlockPos targetPos = BlockPos.func_218283_e(packet.data.func_74763_f("GlacierTestElementPos"));
                    if (player.func_70092_e(targetPos.func_177958_n() + 0.5D, targetPos.func_177956_o() + 0.5D, targetPos.func_177952_p() + 0.5D) <= 144.0D)
                        TestElementDisableConfiguration.apply(player.field_70170_p, packet.data);
                    return;
                }
                // The held cube and entity paths below dereference the player, so a missing sender
                // stops here.
                if (player == null)
                    return;
                if (packet.data.func_74767_n("GlacierIcePickHeldCubeItem")) {
                    HeldCubeItemConfiguration.applyIcePick(player, packet.data);
                    return;
                }
                // The entity is looked up by id in the sender's own world, and mayEdit then
                // rejects a null result, a distant entity or a missing ice pick.
                Entity entity = player.field_70170_p.func_73045_a(packet.entityId);
                if (mayEdit(player, entity, false))
                    IcePickConfig.applyIcePick(entity, packet.data);
            });
            context.setPacketHandled(true);
        }
    }

    /**
     * Client request to begin selecting the field of a portal trigger. boundary is a zero-based
     * index that is only range-checked on the server.
     */
    public static final class StartPortalTriggerSelectionPacket {
        private final BlockPos pos;
        private final int boundary;

        public StartPortalTriggerSelectionPacket(BlockPos pos, int boundary) {
            this.pos = pos;
            this.boundary = boundary;
        }

        /**
         * Shorthand for boundary 0.
         */
        public StartPortalTriggerSelectionPacket(BlockPos pos) {
            this(pos, 0);
        }

        private static void encode(StartPortalTriggerSelectionPacket packet, PacketBuffer buffer) {
            buffer.func_179255_a(packet.pos);
            buffer.func_150787_b(packet.boundary);
        }

        private static StartPortalTriggerSelectionPacket decode(PacketBuffer buffer) {
            return new StartPortalTriggerSelectionPacket(buffer.func_179259_c(), buffer.func_150792_a());
        }

        private static void handle(StartPortalTriggerSelectionPacket packet, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();
            context.enqueueWork(() -> {
                ServerPlayerEntity player = context.getSender();
                // Requires the hammer and a 12 block distance to the block centre before looking
                // at the tile.
                if (player != null && hasTool(player, true)) {
                    if (player.func_70092_e(packet.pos.func_177958_n() + 0.5D, packet.pos.func_177956_o() + 0.5D, packet.pos.func_177952_p() + 0.5D) > 144.0D)
                        return;
                    TileEntity tile = player.field_70170_p.func_175625_s(packet.pos);
                    // The tile must be both a TriggerTileEntity and a TriggerQuarterFieldAccess,
                    // because the boundary count comes from the second type.
                    if (!(tile instanceof TriggerTileEntity) || !(tile instanceof TriggerQuarterFieldAccess))
                        return;
                    TriggerTileEntity trigger = (TriggerTileEntity)tile;
                    TriggerQuarterFieldAccess access = (TriggerQuarterFieldAccess)trigger;
                    // The boundary index must lie in 0 to count-1. For example, with 4 boundaries,
                    // -1 and 4 are rejected and 0 to 3 pass.
                    if (packet.boundary < 0 || packet.boundary >= access.glacier$getBoundaryCount())
                        return;
                    // A trigger already being configured may only be restarted by the player
                    // configuring it. The check compares identity, not names.
                    if (trigger.isBeingConfigured() && trigger.getConfiguringPlayer() != player)
                        return;
                    TriggerSelectionServer.startConfiguration(player, trigger);
                }
            });
            context.setPacketHandled(true);
        }
    }

    /**
     * Client request to begin choosing a faith plate target for one slot.
     */
    public static final class StartFaithPlateTargetSelectionPacket {
        private final BlockPos pos;
        private final int slot;

        public StartFaithPlateTargetSelectionPacket(BlockPos pos, int slot) {
            this.pos = pos;
            // Negative slots clamp to 0, for example -3 becomes 0. decode goes through this
            // constructor too, so a negative value received from the network is clamped the same
            // way.
            this.slot = Math.max(0, slot);
        }

        private static void encode(StartFaithPlateTargetSelectionPacket packet, PacketBuffer buffer) {
            buffer.func_179255_a(packet.pos);
            buffer.func_150787_b(packet.slot);
        }

        private static StartFaithPlateTargetSelectionPacket decode(PacketBuffer buffer) {
            return new StartFaithPlateTargetSelectionPacket(buffer.func_179259_c(), buffer.func_150792_a());
        }

        private static void handle(StartFaithPlateTargetSelectionPacket packet, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();
            context.enqueueWork(() -> {
                ServerPlayerEntity player = context.getSender();
                if (player == null || !hasTool(player, true))
                    return;
                // Checks the tile type before the distance, then 12 blocks to the block centre;
                // both must pass before selection starts for this player and slot.
                TileEntity tile = player.field_70170_p.func_175625_s(packet.pos);
                if (!(tile instanceof FaithPlateTileEntity))
                    return;
                if (player.func_70092_e(packet.pos.func_177958_n() + 0.5D, packet.pos.func_177956_o() + 0.5D, packet.pos.func_177952_p() + 0.5D) > 144.0D)
                    return;
                FaithPlateHammerConfiguration.beginNativeTargetSelection((FaithPlateTileEntity)tile, player, packet.slot);
            });
            context.setPacketHandled(true);
        }
    }

    /**
     * Client request to fizzle the sender's portal guns according to the mask stored at a fizzler
     * position.
     */
    public static final class SelectiveFizzlerResetPacket {
        private final BlockPos pos;

        public SelectiveFizzlerResetPacket(BlockPos pos) {
            this.pos = pos;
        }

        private static void encode(SelectiveFizzlerResetPacket packet, PacketBuffer buffer) {
            buffer.func_179255_a(packet.pos);
        }

        private static SelectiveFizzlerResetPacket decode(PacketBuffer buffer) {
            return new SelectiveFizzlerResetPacket(buffer.func_179259_c());
        }

        private static void handle(SelectiveFizzlerResetPacket packet, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();
            context.enqueueWork(() -> {
                ServerPlayerEntity player = context.getSender();
                // Unlike the other handlers here, no tool is required; the sender only needs to be
                // within 12 blocks of the block centre and the block must be an active fizzler.
                if (player == null)
                    return;
                if (player.func_70092_e(packet.pos.func_177958_n() + 0.5D, packet.pos.func_177956_o() + 0.5D, packet.pos.func_177952_p() + 0.5D) > 144.0D)
                    return;

                BlockState state = player.field_70170_p.func_180495_p(packet.pos);
                if (!Fizzler.isActiveFizzler(state))
                    return;

                // The mask is read from the world at the position, not from the packet, so the
                // client only supplies where the fizzler is.
                int mask = FizzlerPortalResetConfiguration.readMask(player.field_70170_p, packet.pos);
                PortalResetUtil.fizzleGunsInInventory(player, mask);
            });
            context.setPacketHandled(true);
        }
    }

    /**
     * Client-to-server save from a hammer screen. Its data tag is routed by flag much like
     * SaveIcePickPacket, and entityId is only used on the final entity path.
     */
    public static final class SaveHammerPacket {
        private final int entityId;
        private final CompoundNBT data;

        public SaveHammerPacket(int entityId, CompoundNBT data) {
            this.entityId = entityId;
            this.data = data == null ? new CompoundNBT() : data;
        }

        private static void encode(SaveHammerPacket packet, PacketBuffer buffer) {
            buffer.func_150787_b(packet.entityId);
            buffer.func_150786_a(packet.data);
        }

        private static SaveHammerPacket decode(PacketBuffer buffer) {
            return new SaveHammerPacket(buffer.func_150792_a(), buffer.func_150793_b());
        }

        /**
         * Flags are tested in a fixed order and each branch returns, so a tag is applied to at
         * most one target. When several flags are set, the earliest branch wins, matching the
         * screen choice made in OpenScreenPacket for the first five of them.
         */
        private static void handle(SaveHammerPacket packet, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();
            context.enqueueWork(() -> {
                ServerPlayerEntity player = context.getSender();
                // Requires a non-null sender holding the hammer, then passes the sender and tag to
                // apply.
                if (packet.data.func_74767_n("GlacierTargetCubeSpecificSuperButton")) {
                    if (player != null && hasTool(player, true))
                        CubeSpecificSuperButtonConfiguration.apply(player, packet.data);
                    return;
                }
                if (packet.data.func_74767_n("GlacierHammerPortalGun")) {
                    // The sender and tag go to apply directly, without the tool check the
                    // neighbouring branches make here.
                    PortalGunHammerConfiguration.apply(player, packet.data);
                    return;
                }
                if (packet.data.func_74767_n("TargetAntlineIndicator")) {
                    // The indicator must pass resolveIndicator's flag, hammer, distance and block
                    // state checks before anything is written.
                    BlockPos indicatorPos = resolveIndicator(player, packet.data, true);
                    if (indicatorPos != null) {
                        // Absent keys read as 0 for the int and long masks, so a tag missing them
                        // clears that setting.
                        int mask = packet.data.func_74762_e("IndicatorOutputMask");
                        int toggleMask = packet.data.func_74762_e("ClipbrushToggleMask");
                        long subToggleMask = packet.data.func_74763_f("ClipbrushSubToggleMask");
                        // All three masks are stored before the broadcast, so the broadcast sends
                        // exactly the values just written.
                        AntlineIndicatorOutputConfiguration.setMask(player.field_70170_p, indicatorPos, mask);
                        AntlineIndicatorOutputConfiguration.setClipbrushToggleMask(player.field_70170_p, indicatorPos, toggleMask);
                        AntlineIndicatorOutputConfiguration.setClipbrushSubToggleMask(player.field_70170_p, indicatorPos, subToggleMask);
                        // The three masks are passed to
                        // AntlineIndicatorOutputNetwork.broadcastSingle only when the sender's
                        // world is a ServerWorld.
                        if (player.field_70170_p instanceof ServerWorld)
                            AntlineIndicatorOutputNetwork.broadcastSingle((ServerWorld)player.field_70170_p, indicatorPos, mask, toggleMask, subToggleMask);
                    }
                    return;
                }
                if (packet.data.func_74767_n("GlacierHammerAutoPortal")) {
                    // resolveAutoPortal returns null on a failed check, in which case the save is
                    // dropped.
                    AutoPortalTileEntity autoPortal = resolveAutoPortal(player, packet.data, true);
                    if (autoPortal != null)
                        AutoPortalHammerConfiguration.apply(player, autoPortal, packet.data);
                    return;
                }
                if (packet.data.func_74767_n("GlacierHammerFaithPlate")) {
                    FaithPlateTileEntity faithPlate = resolveFaithPlate(player, packet.data, true);
                    if (faithPlate != null)
                        FaithPlateHammerConfiguration.apply(faithPlate, packet.data);
                    return;
                }
                // Resolved before its flag is tested, but only used inside the TargetPortalTrigger
                // branch; the resolver returns null when the flag is absent.
                TriggerTileEntity portalTrigger = resolvePortalTrigger(player, packet.data, true);
                if (packet.data.func_74767_n("TargetPortalTrigger")) {
                    if (portalTrigger != null)
                        PortalTriggerConfiguration.applyHammer(portalTrigger, packet.data);
                    return;
                }
                // Same pattern as the portal trigger: resolved early, used only when
                // TargetClipbrushZone is set.
                ClipbrushZoneTileEntity clipbrush = resolveClipbrush(player, packet.data, true);
                if (packet.data.func_74767_n("TargetClipbrushZone")) {
                    if (clipbrush != null)
                        ClipbrushZoneConfiguration.applyHammer(clipbrush, packet.data);
                    return;
                }
                // Fizzler reset settings have no resolver, so the hammer and 12 block distance to
                // the block centre are checked inline before apply.
                if (packet.data.func_74767_n("TargetFizzlerPortalReset")) {
                    if (player != null && hasTool(player, true)) {
                        BlockPos pos = BlockPos.func_218283_e(packet.data.func_74763_f("FizzlerPortalResetPos"));
                        if (player.func_70092_e(pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D) <= 144.0D)
                            FizzlerPortalResetConfiguration.apply(player.field_70170_p, packet.data);
                    }
                    return;
                }
                // Resolved before its flag test; a Dropper-flagged tag stops here whether or not
                // the dropper resolves.
                CubeDropperTileEntity dropper = resolveDropper(player, packet.data, true);
                if (packet.data.func_74767_n("Dropper")) {
                    if (dropper != null)
                        CubeDropperConfiguration.applyHammer(dropper, packet.data);
                    return;
                }
                // The held cube and entity paths below dereference the sender.
                if (player == null)
                    return;
                if (packet.data.func_74767_n("GlacierHammerHeldCubeItem")) {
                    HeldCubeItemConfiguration.apply(player, packet.data);
                    return;
                }
                // Final path: an entity chosen by id in the sender's world, which must pass
                // mayEdit with the hammer.
                Entity entity = player.field_70170_p.func_73045_a(packet.entityId);
                if (!mayEdit(player, entity, true))
                    return;
                // The channel is written only for entities that report channel support. A missing
                // Channel key reads as an empty string.
                if (IcePickConfig.isChannelCapable(entity))
                    IcePickConfig.setChannel(entity, packet.data.func_74779_i("Channel"));
                // Both cube snapshot readers receive every remaining entity, whatever its type.
                CubeTimerConfig.applySnapshot(entity, packet.data);
                RedirectionCubeConfig.applySnapshot(entity, packet.data);
                // Friend names are replaced only on turrets, using the cleaned list from
                // readFriends.
                if (entity instanceof TurretEntity)
                    IcePickConfig.setFriendNames(entity, readFriends(packet.data));
            });
            context.setPacketHandled(true);
        }

        /**
         * Builds the turret friend list from the Friends string list. Each name is trimmed, blanks
         * are skipped and names longer than 16 characters are cut to their first 16. The loop
         * stops at 128 kept names, so a list of 200 names keeps at most the first 128 non-blank
         * ones.
         */
        private static List<String> readFriends(CompoundNBT data) {
            List<String> friends = new ArrayList<>();
            // Only string entries are read. A missing key or a list of another element type yields
            // an empty list, so friends comes back empty.
            ListNBT list = data.func_150295_c("Friends", Constants.NBT.TAG_STRING);
            for (int i = 0; i < list.size() && friends.size() < 128; i++) {
                String name = list.func_150307_f(i).trim();
                if (!name.isEmpty())
                    friends.add(name.length() > 16 ? name.substring(0, 16) : name);
            }
            return friends;
        }
    }

    /**
     * Client request with no payload that asks the server to open the portal gun hammer screen.
     */
    public static final class OpenPortalGunHammerRequestPacket {
        /**
         * Nothing is written, and decode builds a fresh instance without reading.
         */
        private static void encode(OpenPortalGunHammerRequestPacket packet, PacketBuffer buffer) {}

        private static OpenPortalGunHammerRequestPacket decode(PacketBuffer buffer) {
            return new OpenPortalGunHammerRequestPacket();
        }

        private static void handle(OpenPortalGunHammerRequestPacket packet, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();
            context.enqueueWork(() -> {
                ServerPlayerEntity player = context.getSender();
                // The snapshot is taken before the null test, so both a missing sender and a null
                // snapshot end without sending.
                CompoundNBT data = PortalGunHammerConfiguration.snapshot(player);
                if (player == null || data == null)
                    return;
                // The reply is a hammer OpenScreenPacket, which the client routes to
                // PortalGunHammerScreen when the snapshot carries the GlacierHammerPortalGun flag
                // and no GlacierTargetCubeSpecificSuperButton flag.
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenScreenPacket(true, data));
            });
            context.setPacketHandled(true);
        }
    }
}
