/*
 * Checks the fog effect of a clipbrush zone. The test gives a server zone a field, turns fog on
 * through the hammer screen and copies the zone to the client world by its update tag. It then
 * posts fog-density events with the camera inside the field and outside it. fogAt builds a fresh
 * camera on the client player and an event starting at density 0.1, so a handler that leaves the
 * event alone keeps 0.1.
 */
package net.ralvazo.client;

import static net.ralvazo.client.ClientTestSupport.press;
import static net.ralvazo.client.ClientTestSupport.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.common.MinecraftForge;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneTileEntity;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.ItemInit;
import net.ralvazo.network.IcePickNetwork;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A clipbrush zone with fog turned on thickens the client's fog while the camera is inside it. */
class ClipbrushFogTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    private static EntityViewRenderEvent.FogDensity fogAt(Vector3d camera) {
        ActiveRenderInfo info = new ActiveRenderInfo();
        info.setEntity(Minecraft.func_71410_x().field_71439_g);
        info.setPosition(camera);
        EntityViewRenderEvent.FogDensity event = new EntityViewRenderEvent.FogDensity(null, info, 0.0, 0.1F);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    @Test
    void fogTurnedOnInTheZoneEditorFillsTheZoneOnTheClient() {
        BlockPos pos = new BlockPos(6150, 64, 10);
        ClientWorld client = Minecraft.func_71410_x().field_71441_e;
        BlockState zoneState = BlockInit.CLIPBRUSH_ZONE.get().func_176223_P();
        StandInServer.world.func_175656_a(pos, zoneState);
        ClientTestSupport.asEditor(pos, ItemInit.HAMMER.get(), () -> {
            try {
                ClipbrushZoneTileEntity zone = (ClipbrushZoneTileEntity) StandInServer.world.func_175625_s(pos);
                // The camera point 6152, 65, 12 lies 2, 1 and 2 blocks from the zone block at
                // 6150, 64, 10. That is 8, 4 and 8 quarter steps, within these values. 6160, 65,
                // 20 is 40 quarter steps off in x and z.
                zone.setQuarterField(0, 4, 0, 4, 12, 8, 12);
                IcePickNetwork.openHammer(StandInServer.player, zone);
                press("Function >");
                press("Atmosphere >");
                press("Fog >");
                press("Fog >");
                // press picks the first button whose label contains the text, so after the two Fog
                // > presses this hits whichever Fog button comes first in the screen's order.
                press("Fog");
                press("Done");
                assertNull(screen());

                // The client receives the zone with its chunk.
                client.func_175656_a(pos, zoneState);
                ((ClipbrushZoneTileEntity) client.func_175625_s(pos)).handleUpdateTag(zoneState, zone.func_189517_E_());
                EntityViewRenderEvent.FogDensity inside = fogAt(new Vector3d(6152.0, 65.0, 12.0));
                // Inside the field, the event must be cancelled and its density raised above
                // 0.0005.
                assertTrue(inside.isCanceled());
                assertTrue(inside.getDensity() > 0.0005F);
                EntityViewRenderEvent.FogDensity outside = fogAt(new Vector3d(6160.0, 65.0, 20.0));
                assertFalse(outside.isCanceled());
                assertEquals(0.1F, outside.getDensity());
            } finally {
                StandInServer.world.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
                client.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
            }
        });
    }
}
