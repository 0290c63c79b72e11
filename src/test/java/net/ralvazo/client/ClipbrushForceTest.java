/*
 * Checks the force effect of a clipbrush zone on the local player. The test gives a server zone a
 * field, turns force on through the hammer screen and copies the zone to the client by its update
 * tag. It then posts a START client tick with the client player inside the field and again outside
 * it, with motion zeroed before each tick. The client player's position and motion are saved first
 * and put back in finally, because asEditor restores only the server player.
 */
package net.ralvazo.client;

import static net.ralvazo.client.ClientTestSupport.press;
import static net.ralvazo.client.ClientTestSupport.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneTileEntity;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.ItemInit;
import net.ralvazo.network.IcePickNetwork;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A clipbrush force turned on in the zone editor pushes the local player while inside, from the client tick. */
class ClipbrushForceTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    @Test
    void forceTurnedOnInTheZoneEditorPushesThePlayerInsideNorthward() {
        BlockPos pos = new BlockPos(6170, 64, 10);
        ClientWorld client = Minecraft.func_71410_x().field_71441_e;
        ClientPlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        BlockState zoneState = BlockInit.CLIPBRUSH_ZONE.get().func_176223_P();
        StandInServer.world.func_175656_a(pos, zoneState);
        double px = player.func_226277_ct_(), py = player.func_226278_cu_(), pz = player.func_226281_cx_();
        Vector3d motion = player.func_213322_ci();
        ClientTestSupport.asEditor(pos, ItemInit.HAMMER.get(), () -> {
            try {
                ClipbrushZoneTileEntity zone = (ClipbrushZoneTileEntity) StandInServer.world.func_175625_s(pos);
                // Same field as the fog test. 6172.5, 65, 12.5 is 2.5, 1 and 2.5 blocks from the
                // zone block, which is 10, 4 and 10 quarter steps. 6180.5, 65, 20.5 is 42 quarter
                // steps off in x and z.
                zone.setQuarterField(0, 4, 0, 4, 12, 8, 12);
                IcePickNetwork.openHammer(StandInServer.player, zone);
                press("Force >");
                // press matches the first label containing the text, so this hits the first Force
                // button once Force > has been pressed.
                press("Force");
                press("Done");
                assertNull(screen());

                client.func_175656_a(pos, zoneState);
                ((ClipbrushZoneTileEntity) client.func_175625_s(pos)).handleUpdateTag(zoneState, zone.func_189517_E_());
                player.func_70107_b(6172.5, 65, 12.5);
                // Motion is zeroed before each tick, so any change comes from the tick handler.
                player.func_213317_d(Vector3d.field_186680_a);
                MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
                // Only one component may change: it must turn negative while field_72450_a stays
                // 0.
                assertTrue(player.func_213322_ci().field_72449_c < 0.0);
                assertEquals(0.0, player.func_213322_ci().field_72450_a, 1e-9);

                player.func_70107_b(6180.5, 65, 20.5);
                player.func_213317_d(Vector3d.field_186680_a);
                MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
                // Outside the field, the tick must leave motion at exactly zero.
                assertEquals(Vector3d.field_186680_a, player.func_213322_ci());
            } finally {
                player.func_70107_b(px, py, pz);
                player.func_213317_d(motion);
                StandInServer.world.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
                client.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
            }
        });
    }
}
