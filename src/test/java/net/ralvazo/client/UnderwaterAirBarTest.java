/*
 * Checks the mod's handling of the air element of the game overlay. airBarHidden posts a
 * pre-render event for AIR and reports whether it was cancelled. A clipbrush zone is placed on the
 * server and its data copied to the client's tile entity. Water is then put at one spot inside the
 * zone's field and one spot outside it. The bar must be hidden only while the player is in water
 * inside the field, shown once that water is replaced, and shown at the outside water.
 */
package net.ralvazo.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneTileEntity;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import org.junit.jupiter.api.Test;

/** Job 15: underwater inside a clipbrush boundary the player breathes, so the air bar is hidden. Region x 12110-12119. */
class UnderwaterAirBarTest {
    private static boolean airBarHidden() {
        RenderGameOverlayEvent.Pre event = new RenderGameOverlayEvent.Pre(null, 0.0F, RenderGameOverlayEvent.ElementType.AIR);
        MinecraftForge.EVENT_BUS.post(event);
        return event.isCanceled();
    }

    @Test
    void airBarIsHiddenOnlyUnderwaterInsideABoundary() {
        GlacierStart.load();
        ClientWorld client = Minecraft.func_71410_x().field_71441_e;
        ClientPlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        double x = player.func_226277_ct_(), y = player.func_226278_cu_(), z = player.func_226281_cx_();
        BlockPos pos = new BlockPos(12110, 70, 4), inside = new BlockPos(12112, 70, 6), outside = new BlockPos(12117, 70, 6);
        BlockState zoneState = BlockInit.CLIPBRUSH_ZONE.get().func_176223_P();
        StandInServer.world.func_175656_a(pos, zoneState);
        try {
            ClipbrushZoneTileEntity zone = (ClipbrushZoneTileEntity) StandInServer.world.func_175625_s(pos);
            // The assertions below need this field to cover inside at 12112, 70, 6 but not outside
            // at 12117, 70, 6, measured against the zone at 12110, 70, 4.
            zone.setQuarterField(0, 4, 0, 4, 12, 8, 12);
            // The client receives the zone with its chunk.
            client.func_175656_a(pos, zoneState);
            ((ClipbrushZoneTileEntity) client.func_175625_s(pos)).handleUpdateTag(zoneState, zone.func_189517_E_());
            // The water is placed only in the client world; the server world is not changed at
            // these two spots.
            client.func_175656_a(inside, Blocks.field_150355_j.func_176223_P());
            client.func_175656_a(outside, Blocks.field_150355_j.func_176223_P());
            player.func_70107_b(12112.5, 70, 6.5);
            assertTrue(airBarHidden());
            // Replacing the inside water leaves the player inside the boundary but out of water,
            // so the bar must show.
            client.func_175656_a(inside, Blocks.field_150350_a.func_176223_P());
            assertFalse(airBarHidden(), "out of water the air bar shows");
            player.func_70107_b(12117.5, 70, 6.5);
            assertFalse(airBarHidden(), "underwater outside the boundary the air bar shows");
        } finally {
            player.func_70107_b(x, y, z);
            // Cleanup resets all three spots on the client and the zone block on the server, after
            // the player has been moved back to the saved position.
            for (BlockPos p : new BlockPos[] {pos, inside, outside}) client.func_175656_a(p, Blocks.field_150350_a.func_176223_P());
            StandInServer.world.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
        }
    }
}
