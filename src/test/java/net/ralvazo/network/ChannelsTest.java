package net.ralvazo.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.bridazo.common.sorted.lettering.LetteringNetwork;
import net.bridazo.common.sorted.portal.PortalEnd;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.Hand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.simple.SimpleChannel;
import net.ralvazo.client.SendificatorFadeClient;
import net.ralvazo.client.compat.CustomizablePortalGunSkinsCompat;
import net.ralvazo.client.screen.AntlineIndicatorOutputScreen;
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
    private static final BlockPos INDICATOR = new BlockPos(1300, 64, 0);

    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    void everyChannelIsRegisteredWithTheMessagesItsSendersUse() {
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
            if (expected.containsKey(channel.getName().toString())) {
                Set<String> names = new HashSet<>();
                for (Class<?> type : channel.getMessageTypes().values()) {
                    names.add(type.getSimpleName());
                }
                actual.put(channel.getName().toString(), names);
            }
        }
        assertEquals(expected, actual);
    }

    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }

    @Test
    void letteringScaleReachesTheServerClamped() {
        ServerPlayerEntity player = StandInServer.player;
        LetteringNetwork.CHANNEL.sendToServer(new LetteringNetwork.ScalePacket(7));
        assertEquals(7, LetteringNetwork.getServerScale(player, ItemStack.field_190927_a));
        LetteringNetwork.CHANNEL.sendToServer(new LetteringNetwork.ScalePacket(99));
        assertEquals(16, LetteringNetwork.getServerScale(player, ItemStack.field_190927_a));
        LetteringNetwork.CHANNEL.sendToServer(new LetteringNetwork.ScalePacket(0));
        assertEquals(1, LetteringNetwork.getServerScale(player, ItemStack.field_190927_a));
        LetteringNetwork.CHANNEL.sendToServer(new LetteringNetwork.ScalePacket(16));
    }

    @Test
    void aPlayerJoiningAWorldGetsRootsAppearancesAndIndicatorFilters() {
        UUID root = UUID.nameUUIDFromBytes("starttests-snapshot".getBytes());
        UUID gun = UUID.nameUUIDFromBytes("starttests-snapshot-gun".getBytes());
        ServerPlayerEntity joining = new ServerPlayerEntity(StandInServer.server, StandInServer.world,
                new GameProfile(UUID.nameUUIDFromBytes("Joining".getBytes()), "Joining"));
        try {
            TriShotPortalRuntime.registerServerRootAndBroadcast(root);
            // a client's gun appearance goes to the server, which relays it to every client
            GlacierNetwork.sendPortalGunCpgsAppearance(gun, true, 0x123456, 0x654321, null, null);
            assertEquals(Integer.valueOf(0x654321), CustomizablePortalGunSkinsCompat.getSyncedPortalGunRgb(gun, PortalEnd.SECONDARY));
            GlacierNetwork.sendTriShotCpgsAppearance(gun, true, 0x010203, 0x040506, 0x070809, null, null, null);
            assertEquals(Integer.valueOf(0x070809), CustomizablePortalGunSkinsCompat.getSyncedTriShotPortalRgb(gun, 3));
            assertEquals("ALL", GlacierNetwork.CHANNEL.getDeliveries().get(GlacierNetwork.CHANNEL.getDeliveries().size() - 1).getTarget());
            AntlineIndicatorOutputConfiguration.setMask(StandInServer.world, INDICATOR, 1);
            // the client forgets everything it was told
            TriShotPortalRuntime.unregisterRoot(root);
            CustomizablePortalGunSkinsCompat.applySyncedPortalGunAppearance(gun, false, 0, 0, null, null);
            CustomizablePortalGunSkinsCompat.applySyncedTriShotAppearance(gun, false, 0, 0, 0, null, null, null);
            assertEquals(AntlineIndicatorOutputConfiguration.allMask(),
                    AntlineIndicatorOutputConfiguration.getMask(Minecraft.func_71410_x().field_71441_e, INDICATOR));

            StandInServer.world.func_217376_c(joining);
            assertTrue(TriShotPortalRuntime.isRegisteredRoot(root));
            assertEquals(Integer.valueOf(0x123456), CustomizablePortalGunSkinsCompat.getSyncedPortalGunRgb(gun, PortalEnd.PRIMARY));
            assertEquals(Integer.valueOf(0x010203), CustomizablePortalGunSkinsCompat.getSyncedTriShotPortalRgb(gun, 1));
            assertEquals(1, AntlineIndicatorOutputConfiguration.getMask(Minecraft.func_71410_x().field_71441_e, INDICATOR));
        } finally {
            TriShotPortalRuntime.unregisterServerRootAndBroadcast(root);
            AntlineIndicatorOutputConfiguration.reset(StandInServer.world, INDICATOR);
            AntlineIndicatorOutputNetwork.sendFull(joining);
            joining.func_70106_y();
        }
    }

    @Test
    void sendificatorFadeReachesTheClientsTrackingTheCube() {
        Entity cube = EntityInit.AIR_CUBE.get().func_200721_a(StandInServer.world);
        cube.func_70107_b(1310.5D, 64.0D, 0.5D);
        StandInServer.world.func_217376_c(cube);
        try {
            assertFalse(SendificatorFadeClient.isFading(cube.func_145782_y()));
            GlacierNetwork.sendSendificatorFade(cube, false, 10, 12, new Vector3d(1311, 64, 0), 4,
                    new AxisAlignedBB(1310, 64, 0, 1311, 65, 1), null, 90.0F, 0.0F);
            assertTrue(SendificatorFadeClient.isFading(cube.func_145782_y()));
        } finally {
            cube.func_70106_y();
        }
    }

    @Test
    void adhesionMovementInputReachesTheServerClamped() throws Exception {
        Map<?, ?> inputs = (Map<?, ?>) field(null, AdhesionGelGravityHandler.class, "CLIENT_INPUT");
        try {
            GlacierNetwork.sendAdhesionMovementInput(0.5F, -3.0F, true);
            Object input = inputs.get(StandInServer.player);
            assertNotNull(input);
            assertEquals(0.5F, field(input, input.getClass(), "strafe"));
            assertEquals(-1.0F, field(input, input.getClass(), "forward"));
            assertEquals(true, field(input, input.getClass(), "jumping"));
        } finally {
            inputs.remove(StandInServer.player);
        }
    }

    @Test
    void hammerCollisionBypassFollowsTheHeldHammer() {
        ServerPlayerEntity player = StandInServer.player;
        ItemStack held = player.func_184614_ca();
        try {
            ClipbrushNetwork.CHANNEL.sendToServer(new ClipbrushNetwork.SetHammerCollisionBypassPacket(true));
            assertFalse(ClipbrushZoneManager.isHammerCollisionBypassed(player));
            player.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.HAMMER.get()));
            ClipbrushNetwork.CHANNEL.sendToServer(new ClipbrushNetwork.SetHammerCollisionBypassPacket(true));
            assertTrue(ClipbrushZoneManager.isHammerCollisionBypassed(player));
            ClipbrushNetwork.CHANNEL.sendToServer(new ClipbrushNetwork.SetHammerCollisionBypassPacket(false));
            assertFalse(ClipbrushZoneManager.isHammerCollisionBypassed(player));
        } finally {
            ClipbrushZoneManager.setHammerCollisionBypass(player, false);
            player.func_184611_a(Hand.MAIN_HAND, held);
        }
    }

    @Test
    void hammerEditsOfAnIndicatorsFiltersReachServerAndClients() {
        ServerPlayerEntity player = StandInServer.player;
        ItemStack held = player.func_184614_ca();
        Vector3d home = player.func_213303_ch();
        try {
            StandInServer.world.func_175656_a(INDICATOR, BlockInit.LINKAGE_INDICATOR.get().func_176223_P());
            player.func_70107_b(1302.5D, 64.0D, 0.5D);
            player.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.HAMMER.get()));

            assertTrue(IcePickNetwork.openIndicatorHammer(player, StandInServer.world, INDICATOR));
            assertTrue(Minecraft.func_71410_x().field_71462_r instanceof AntlineIndicatorOutputScreen);

            CompoundNBT edit = AntlineIndicatorOutputConfiguration.snapshot(StandInServer.world, INDICATOR);
            edit.func_74768_a(AntlineIndicatorOutputConfiguration.OUTPUT_MASK_NBT, 2);
            IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(-1, edit));
            assertEquals(2, AntlineIndicatorOutputConfiguration.getMask(StandInServer.world, INDICATOR));
            assertEquals(2, AntlineIndicatorOutputConfiguration.getMask(Minecraft.func_71410_x().field_71441_e, INDICATOR));

            // without the hammer the edit is refused
            player.func_184611_a(Hand.MAIN_HAND, ItemStack.field_190927_a);
            edit.func_74768_a(AntlineIndicatorOutputConfiguration.OUTPUT_MASK_NBT, 4);
            IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(-1, edit));
            assertEquals(2, AntlineIndicatorOutputConfiguration.getMask(StandInServer.world, INDICATOR));
        } finally {
            Minecraft.func_71410_x().func_147108_a(null);
            AntlineIndicatorOutputConfiguration.reset(StandInServer.world, INDICATOR);
            AntlineIndicatorOutputNetwork.broadcastSingle(StandInServer.world, INDICATOR,
                    AntlineIndicatorOutputConfiguration.allMask());
            StandInServer.world.func_175656_a(INDICATOR, net.minecraft.block.Blocks.field_150350_a.func_176223_P());
            player.func_184611_a(Hand.MAIN_HAND, held);
            player.func_70107_b(home.field_72450_a, home.field_72448_b, home.field_72449_c);
        }
    }
}
