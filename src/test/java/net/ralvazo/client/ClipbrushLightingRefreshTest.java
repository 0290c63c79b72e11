/*
 * Checks that a clipbrush zone with lighting switched on is re-rendered on the client exactly once
 * after it arrives. The zone is set up on the server world from a snapshot that turns lighting on
 * at level 15. That state reaches the client world by placing the same block there and passing it
 * the server entity's update tag. Re-render requests are counted by posting client tick events and
 * reading the world renderer's update counter around each one.
 */
package net.ralvazo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneTileEntity;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import org.junit.jupiter.api.Test;

/** A zone whose lighting changes on the client has its blocks re-rendered once, on the next client tick. Region x 12150-12159. */
class ClipbrushLightingRefreshTest {
    /**
     * Posts one START-phase client tick and returns how much the renderer's update counter grew
     * during it, so 0 means that tick asked for no re-render.
     */
    private static int rerenderRequestsOnTick() {
        WorldRenderer renderer = Minecraft.func_71410_x().field_71438_f;
        int before = renderer.renderUpdates;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        return renderer.renderUpdates - before;
    }

    @Test
    void litZoneArrivingOnTheClientIsReRenderedOnce() {
        GlacierStart.load();
        ClientWorld client = Minecraft.func_71410_x().field_71441_e;
        BlockPos pos = new BlockPos(12150, 70, 5);
        BlockState zoneState = BlockInit.CLIPBRUSH_ZONE.get().func_176223_P();
        StandInServer.world.func_175656_a(pos, zoneState);
        try {
            ClipbrushZoneTileEntity zone = (ClipbrushZoneTileEntity) StandInServer.world.func_175625_s(pos);
            zone.setQuarterField(0, 4, 0, 4, 12, 8, 12);
            CompoundNBT data = ClipbrushZoneConfiguration.snapshot(zone);
            data.func_74757_a(ClipbrushZoneConfiguration.LIGHTING_ENABLED_NBT, true);
            data.func_74768_a(ClipbrushZoneConfiguration.LIGHT_LEVEL_NBT, 15);
            ClipbrushZoneConfiguration.storeRootIntoBoundaryProfile(data, 0);
            ClipbrushZoneConfiguration.applyHammer(zone, data);
            // Drains any re-render queued by the server-side edit, so the counts below measure
            // only what the zone's arrival on the client causes.
            rerenderRequestsOnTick();

            // The client receives the zone with its chunk.
            client.func_175656_a(pos, zoneState);
            ((ClipbrushZoneTileEntity) client.func_175625_s(pos)).handleUpdateTag(zoneState, zone.func_189517_E_());
            // The first tick after the update tag must request at least one re-render and the next
            // must request none, which shows the refresh fires once rather than on every tick.
            assertTrue(rerenderRequestsOnTick() > 0);
            assertEquals(0, rerenderRequestsOnTick());
        } finally {
            StandInServer.world.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
            client.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
            // One more tick consumes any request caused by clearing the blocks, so a later count
            // starts from a settled renderer.
            rerenderRequestsOnTick();
        }
    }
}
