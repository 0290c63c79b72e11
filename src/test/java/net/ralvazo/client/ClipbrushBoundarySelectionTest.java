/*
 * Checks that the clipbrush zone editor hands boundary setting to the client. The test opens the
 * hammer screen for a server zone and presses Boundary twice, so the screen closes and selection
 * begins. It then gives the client player a wrench and posts two right clicks on a floor built in
 * the client world, after which the zone's field 0 must hold the clicked area. The server block,
 * the client blocks, selection mode and the client player's hand and position are all put back in
 * finally.
 */
package net.ralvazo.client;

import static net.ralvazo.client.ClientTestSupport.press;
import static net.ralvazo.client.ClientTestSupport.screen;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.bridazo.core.init.ItemInit;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneSelectionClient;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneTileEntity;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Setting a clipbrush boundary: the editor starts the selection, two wrench clicks on the client place it. */
class ClipbrushBoundarySelectionTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    /**
     * Stands the player over the spot looking straight down at pitch 90. It then posts the click
     * on the block below at y 63, hitting its top face at y 64.
     */
    private static void rightClickFloorFrom(ClientPlayerEntity player, double x, double z) {
        ClientTestSupport.place(player, x, 64, z, 0.0F, 90.0F);
        BlockPos below = new BlockPos(x, 63, z);
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, Hand.MAIN_HAND, below,
                new BlockRayTraceResult(new Vector3d(x, 64, z), Direction.UP, below, false)));
    }

    @Test
    void twoWrenchClicksAfterBoundaryOptionsSetTheZonesField() {
        BlockPos pos = new BlockPos(6130, 64, 10);
        ClientWorld client = Minecraft.func_71410_x().field_71441_e;
        ClientPlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        BlockState zoneState = BlockInit.CLIPBRUSH_ZONE.get().func_176223_P();
        StandInServer.world.func_175656_a(pos, zoneState);
        // The client's copy of the chunk: the zone block and a floor to click on.
        client.func_175656_a(pos, zoneState);
        // A 4 by 4 floor at y 63, over x 6131..6134 and z 10..13, so both click spots have a block
        // under them.
        for (int x = 6131; x <= 6134; x++) {
            for (int z = 10; z <= 13; z++) {
                client.func_175656_a(new BlockPos(x, 63, z), Blocks.field_150335_W.func_176223_P());
            }
        }
        // asEditor restores only the server player, so the client player's hand and position are
        // saved here.
        ItemStack before = player.func_184614_ca();
        double px = player.func_226277_ct_(), py = player.func_226278_cu_(), pz = player.func_226281_cx_();
        ClientTestSupport.asEditor(pos, net.ralvazo.init.ItemInit.HAMMER.get(), () -> {
            try {
                ClipbrushZoneTileEntity zone = (ClipbrushZoneTileEntity) StandInServer.world.func_175625_s(pos);
                // Field 0 starts empty, so a set field afterwards can only come from the clicks.
                assertFalse(zone.hasField(0));
                net.ralvazo.network.IcePickNetwork.openHammer(StandInServer.player, zone);
                press("Boundary >");
                press("Boundary >");
                assertNull(screen());
                assertTrue(ClipbrushZoneSelectionClient.isSelecting());

                // The clicks are made with a wrench in the client player's main hand, while the
                // hammer from asEditor stays with the server player.
                player.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.WRENCH.get()));
                rightClickFloorFrom(player, 6131.5, 11.5);
                rightClickFloorFrom(player, 6133.5, 12.5);
                // The second click ends the selection. The zone checked next is the server world's
                // tile entity, so the result of the client clicks must reach it.
                assertFalse(ClipbrushZoneSelectionClient.isSelecting());
                assertTrue(zone.hasField(0));
                // Quarter steps from the zone block: x 1..3, the floor's top at y 0, z 1..2.
                assertArrayEquals(new int[] {4, 0, 4, 12, 0, 8}, zone.getQuarterField(0));
            } finally {
                // Ends selection even when an assertion fails, so later tests don't start in
                // selection mode.
                ClipbrushZoneSelectionClient.stopSelecting();
                player.func_184611_a(Hand.MAIN_HAND, before);
                player.func_70107_b(px, py, pz);
                StandInServer.world.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
                client.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
                for (int x = 6131; x <= 6134; x++) {
                    for (int z = 10; z <= 13; z++) {
                        client.func_175656_a(new BlockPos(x, 63, z), Blocks.field_150350_a.func_176223_P());
                    }
                }
            }
        });
    }
}
