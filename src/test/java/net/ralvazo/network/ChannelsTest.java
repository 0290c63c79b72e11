/*
 * Checks the mod's six network channels end to end. It compares the message types registered on
 * each channel, then sends real messages through GlacierNetwork and the per-feature channels and
 * reads the resulting state on the server, the client, or both. Most tests work on
 * StandInServer.player and StandInServer.world and restore held items, position, maps and blocks
 * in finally blocks. INDICATOR is shared by two tests, and each of them resets it afterwards.
 */
package net.ralvazo.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.bridazo.common.sorted.portal.PortalEnd;
import net.bridazo.common.sorted.portalgun.PortalGun;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.simple.SimpleChannel;
import net.ralvazo.client.compat.CustomizablePortalGunSkinsCompat;
import net.ralvazo.common.OrbitRiderSupportTracker;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.ralvazo.event.AdhesionGelGravityHandler;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import net.ralvazo.init.ItemInit;
import net.ralvazo.portal.TriShotPortalRuntime;
import net.ralvazo.util.AntlineIndicatorOutputConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The six channels: registered with what their senders send, and each message reaching its handler. */
class ChannelsTest {
    /**
     * The block position used for indicator output filters. Both the join test and the
     * hammer-reach test reset it in their finally blocks.
     */
    private static final BlockPos INDICATOR = new BlockPos(1300, 64, 0);

    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    /**
     * Reads a private field by reflection. getDeclaredField searches only type itself, so type
     * must be the declaring class. owner is null for a static field such as CLIENT_INPUT.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    void everyChannelIsRegisteredWithTheMessagesItsSendersUse() {
        // Maps each channel name to the simple class names of the messages its senders use.
        Map<String, Set<String>> expected = new HashMap<>();
        expected.put("glacier:lettering", set("ScalePacket", "RemovePartPacket"));
        expected.put("glacier:main", set("TurretVoicePacket", "OrbitRiderMovePacket", "OrbitRiderInputPacket",
                "TriShotRootPacket", "SendificatorFadePacket", "AdhesionMovementInputPacket", "CpgsAppearancePacket"));
        expected.put("glacier:configuration_tools", set("OpenScreenPacket", "SaveIcePickPacket", "SaveHammerPacket",
                "StartPortalTriggerSelectionPacket", "StartFaithPlateTargetSelectionPacket",
                "SelectiveFizzlerResetPacket", "OpenPortalGunHammerRequestPacket"));
        expected.put("glacier:clipbrush_zone", set("StartSelectionRequestPacket", "StartSelectionPacket",
                "EndSelectionPacket", "AbortSelectionPacket", "EndTriggerSelectionPacket",
                "StartPassageSelectionRequestPacket", "StartPassageSelectionPacket", "EndPassageSelectionPacket",
                "RemoveLastPassagePacket", "SetHammerCollisionBypassPacket"));
        expected.put("glacier:indicator_output_filters", set("SyncPacket"));
        expected.put("glacier:command_effects", set("ScreenShakePacket", "FadePacket"));
        Map<String, Set<String>> actual = new HashMap<>();
        for (SimpleChannel channel : NetworkRegistry.getChannels()) {
            // Channels not listed here are skipped, so unrelated registrations do not matter. A
            // listed channel that is missing from the registry, or one with an extra or missing
            // message type, makes the final assertEquals fail.
            if (expected.containsKey(channel.getName().toString())) {
                Set<String> names = new HashSet<>();
                for (Class<?> type : channel.getMessageTypes().values()) {
                    // Only simple names are compared. Two message classes with the same simple
                    // name on one channel would collapse into a single set entry.
                    names.add(type.getSimpleName());
                }
                actual.put(channel.getName().toString(), names);
            }
        }
        assertEquals(expected, actual);
    }

    /**
     * Duplicate names collapse, since the result is a HashSet.
     */
    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    @Test
    void aPlayerJoiningAWorldGetsRootsAppearancesAndIndicatorFilters() {
        // Name-based UUIDs from fixed strings are identical on every run, so the assertions can
        // refer to the same root and gun ids each time.
        UUID root = UUID.nameUUIDFromBytes("starttests-snapshot".getBytes());
        UUID gun = UUID.nameUUIDFromBytes("starttests-snapshot-gun".getBytes());
        // A second player with its own profile. It is built here but only joins the world at the
        // step under test below.
        ServerPlayerEntity joining = new ServerPlayerEntity(StandInServer.server, StandInServer.world,
                new GameProfile(UUID.nameUUIDFromBytes("Joining".getBytes()), "Joining"));
        ItemStack held = new ItemStack(ItemInit.TRI_SHOT_PORTAL_GUN.get());
        try {
            TriShotPortalRuntime.registerServerRootAndBroadcast(root);
            // an appearance for a gun the sender does not carry is neither kept nor relayed
            GlacierNetwork.sendPortalGunCpgsAppearance(gun, true, 0x123456, 0x654321, null, null);
            assertNull(CustomizablePortalGunSkinsCompat.getSyncedPortalGunRgb(gun, PortalEnd.SECONDARY));
            // a client's gun appearance goes to the server, which relays it to every client
            held.func_196082_o().func_186854_a(PortalGun.UUID_KEY, gun);
            StandInServer.player.field_71071_by.field_70462_a.set(8, held);
            GlacierNetwork.sendPortalGunCpgsAppearance(gun, true, 0x123456, 0x654321, null, null);
            // The secondary colour 0x654321 comes back through the relay, which shows the server
            // both kept it and sent it on.
            assertEquals(Integer.valueOf(0x654321), CustomizablePortalGunSkinsCompat.getSyncedPortalGunRgb(gun, PortalEnd.SECONDARY));
            GlacierNetwork.sendTriShotCpgsAppearance(gun, true, 0x010203, 0x040506, 0x070809, null, null, null);
            // For the tri-shot gun, index 3 is the third colour passed, 0x070809.
            assertEquals(Integer.valueOf(0x070809), CustomizablePortalGunSkinsCompat.getSyncedTriShotPortalRgb(gun, 3));
            // The most recent delivery on GlacierNetwork.CHANNEL was addressed to "ALL", so the
            // relay went to every client and not only to the sender.
            assertEquals("ALL", GlacierNetwork.CHANNEL.getDeliveries().get(GlacierNetwork.CHANNEL.getDeliveries().size() - 1).getTarget());
            // The server-side mask at INDICATOR becomes 1. The joining player should receive this
            // value below.
            AntlineIndicatorOutputConfiguration.setMask(StandInServer.world, INDICATOR, 1);
            // the client forgets everything it was told
            TriShotPortalRuntime.unregisterRoot(root);
            CustomizablePortalGunSkinsCompat.applySyncedPortalGunAppearance(gun, false, 0, 0, null, null);
            CustomizablePortalGunSkinsCompat.applySyncedTriShotAppearance(gun, false, 0, 0, 0, null, null, null);
            // At this point the client still reports allMask for INDICATOR. The value 1 checked
            // after the join can therefore only come from what the join sends.
            assertEquals(AntlineIndicatorOutputConfiguration.allMask(),
                    AntlineIndicatorOutputConfiguration.getMask(Minecraft.func_71410_x().field_71441_e, INDICATOR));

            // Adding the joining player to the server world is the step under test. The asserts
            // that follow find the root, the primary colour 0x123456, the first tri-shot colour
            // 0x010203 and mask 1 back on the client.
            StandInServer.world.func_217376_c(joining);
            assertTrue(TriShotPortalRuntime.isRegisteredRoot(root));
            assertEquals(Integer.valueOf(0x123456), CustomizablePortalGunSkinsCompat.getSyncedPortalGunRgb(gun, PortalEnd.PRIMARY));
            assertEquals(Integer.valueOf(0x010203), CustomizablePortalGunSkinsCompat.getSyncedTriShotPortalRgb(gun, 1));
            assertEquals(1, AntlineIndicatorOutputConfiguration.getMask(Minecraft.func_71410_x().field_71441_e, INDICATOR));
        } finally {
            // Slot 8 is emptied first, so the held gun does not make later messages from this
            // player pass the carry check.
            StandInServer.player.field_71071_by.field_70462_a.set(8, ItemStack.field_190927_a);
            TriShotPortalRuntime.unregisterServerRootAndBroadcast(root);
            AntlineIndicatorOutputConfiguration.reset(StandInServer.world, INDICATOR);
            // After the reset, sendFull pushes the indicator state to the client again, so the
            // client no longer shows mask 1.
            AntlineIndicatorOutputNetwork.sendFull(joining);
            joining.func_70106_y();
        }
    }

    @Test
    void orbitRiderCrouchInputCountsOnlyForThePlatformTheRiderStandsOn() {
        ServerPlayerEntity player = StandInServer.player;
        Entity platform = EntityInit.ORBIT_CUBE.get().func_200721_a(StandInServer.world);
        Entity other = EntityInit.ORBIT_CUBE.get().func_200721_a(StandInServer.world);
        // Two cubes 4 blocks apart. Only platform is marked as the rider's support.
        platform.func_70107_b(1320.5D, 64.0D, 0.5D);
        other.func_70107_b(1324.5D, 64.0D, 0.5D);
        StandInServer.world.func_217376_c(platform);
        StandInServer.world.func_217376_c(other);
        try {
            OrbitRiderSupportTracker.markSupported(player, platform);
            GlacierNetwork.sendOrbitRiderInput(other.func_145782_y(), true);
            // Crouch input that names the other cube's id is ignored for platform.
            assertFalse(OrbitRiderSupportTracker.isCrouchRequestedBy(player, platform));
            GlacierNetwork.sendOrbitRiderInput(platform.func_145782_y(), true);
            assertTrue(OrbitRiderSupportTracker.isCrouchRequestedBy(player, platform));
            GlacierNetwork.sendOrbitRiderInput(platform.func_145782_y(), false);
            // Sending false for the supporting platform clears the crouch request again, so the
            // flag follows the latest message.
            assertFalse(OrbitRiderSupportTracker.isCrouchRequestedBy(player, platform));
        } finally {
            // Clears the support state for the player, so later tests do not start with a marked
            // platform.
            OrbitRiderSupportTracker.clear(player);
            platform.func_70106_y();
            other.func_70106_y();
        }
    }

    @Test
    void adhesionMovementInputReachesTheServerClamped() throws Exception {
        // CLIENT_INPUT is a static map keyed by player. It is read through field with a null
        // owner.
        Map<?, ?> inputs = (Map<?, ?>) field(null, AdhesionGelGravityHandler.class, "CLIENT_INPUT");
        try {
            // A forward value of -3.0 arrives as -1.0, while a strafe of 0.5 arrives unchanged.
            // That shows clamping on the server side.
            GlacierNetwork.sendAdhesionMovementInput(0.5F, -3.0F, true);
            Object input = inputs.get(StandInServer.player);
            assertNotNull(input);
            // The reflective read returns a boxed Float, so this compares as objects. The expected
            // value 0.5F is boxed the same way.
            assertEquals(0.5F, field(input, input.getClass(), "strafe"));
            assertEquals(-1.0F, field(input, input.getClass(), "forward"));
            assertEquals(true, field(input, input.getClass(), "jumping"));
        } finally {
            // Removing the entry keeps this stored input from affecting movement in other tests.
            inputs.remove(StandInServer.player);
        }
    }

    @Test
    void hammerCollisionBypassNeedsAHammerInEitherHand() {
        ServerPlayerEntity player = StandInServer.player;
        // Both hands are saved so the finally block can put them back exactly.
        ItemStack held = player.func_184614_ca();
        ItemStack offHand = player.func_184592_cb();
        try {
            // refused without a hammer; a hammer in the off hand counts
            player.func_184611_a(Hand.MAIN_HAND, ItemStack.field_190927_a);
            ClipbrushNetwork.CHANNEL.sendToServer(new ClipbrushNetwork.SetHammerCollisionBypassPacket(true));
            // With an empty main hand the request is refused and the bypass stays off.
            assertFalse(ClipbrushZoneManager.isHammerCollisionBypassed(player));
            // Only the off hand gets the hammer. The main hand stays empty, so the accepted
            // request proves either hand counts.
            player.func_184611_a(Hand.OFF_HAND, new ItemStack(ItemInit.HAMMER.get()));
            ClipbrushNetwork.CHANNEL.sendToServer(new ClipbrushNetwork.SetHammerCollisionBypassPacket(true));
            assertTrue(ClipbrushZoneManager.isHammerCollisionBypassed(player));
        } finally {
            // The bypass is switched off directly, not through a packet, so the cleanup does not
            // depend on the hammer check.
            ClipbrushZoneManager.setHammerCollisionBypass(player, false);
            player.func_184611_a(Hand.MAIN_HAND, held);
            player.func_184611_a(Hand.OFF_HAND, offHand);
        }
    }

    @Test
    void indicatorFilterEditsNeedTheHammerWithinReach() {
        ServerPlayerEntity player = StandInServer.player;
        ItemStack held = player.func_184614_ca();
        Vector3d home = player.func_213303_ch();
        try {
            StandInServer.world.func_175656_a(INDICATOR, BlockInit.LINKAGE_INDICATOR.get().func_176223_P());
            // The edit starts from the block's current snapshot and changes only OUTPUT_MASK_NBT
            // to 2. Every other setting in the save is left as it was.
            CompoundNBT edit = AntlineIndicatorOutputConfiguration.snapshot(StandInServer.world, INDICATOR);
            edit.func_74768_a(AntlineIndicatorOutputConfiguration.OUTPUT_MASK_NBT, 2);
            // near but without the hammer
            player.func_70107_b(1302.5D, 64.0D, 0.5D);
            IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(-1, edit));
            // Without a hammer the save is refused, and the server mask stays at allMask.
            assertEquals(AntlineIndicatorOutputConfiguration.allMask(), AntlineIndicatorOutputConfiguration.getMask(StandInServer.world, INDICATOR));
            // with the hammer but more than 12 blocks away
            player.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.HAMMER.get()));
            // Along x, 1313.5 and 1311.5 sit on either side of the 12-block limit. From
            // INDICATOR's corner the distances are 13.5 and 11.5; from its centre they are 13 and
            // 11.
            player.func_70107_b(1313.5D, 64.0D, 0.5D);
            IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(-1, edit));
            assertEquals(AntlineIndicatorOutputConfiguration.allMask(), AntlineIndicatorOutputConfiguration.getMask(StandInServer.world, INDICATOR));
            // with the hammer within reach
            player.func_70107_b(1311.5D, 64.0D, 0.5D);
            IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(-1, edit));
            assertEquals(2, AntlineIndicatorOutputConfiguration.getMask(StandInServer.world, INDICATOR));
            // The client also reads 2, so an accepted save is sent on to the client and not only
            // stored on the server.
            assertEquals(2, AntlineIndicatorOutputConfiguration.getMask(Minecraft.func_71410_x().field_71441_e, INDICATOR));
        } finally {
            AntlineIndicatorOutputConfiguration.reset(StandInServer.world, INDICATOR);
            // After the server reset, allMask is broadcast for INDICATOR, so the client drops the
            // 2 it was sent.
            AntlineIndicatorOutputNetwork.broadcastSingle(StandInServer.world, INDICATOR,
                    AntlineIndicatorOutputConfiguration.allMask());
            StandInServer.world.func_175656_a(INDICATOR, net.minecraft.block.Blocks.field_150350_a.func_176223_P());
            player.func_184611_a(Hand.MAIN_HAND, held);
            // Restoring the saved position undoes both moves made during the test.
            player.func_70107_b(home.field_72450_a, home.field_72448_b, home.field_72449_c);
        }
    }
}
