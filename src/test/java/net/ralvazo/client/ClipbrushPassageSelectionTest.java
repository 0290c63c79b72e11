/*
 * Drives the zone editor's entrance flow from menu clicks to a placed passage. The test gives a
 * zone a field on the server and mirrors it to the client through its update tag. It then walks
 * the editor's buttons until the screen closes into passage selection. With the hammer in hand and
 * the player facing the field, it checks that the placement overlay draws vertices, and that two
 * hammer clicks finish selection with one entrance stored on the zone. Player item, position,
 * selection mode and both worlds are restored in a finally block.
 */
package net.ralvazo.client;

import static net.ralvazo.client.ClientTestSupport.press;
import static net.ralvazo.client.ClientTestSupport.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import com.mojang.blaze3d.matrix.MatrixStack;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.renderer.vertex.VertexBuffer;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.ralvazo.client.render.clipbrush.ClipbrushPassagePlacementOverlayRenderer;
import net.ralvazo.common.sorted.clipbrush.ClipbrushPassage;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneSelectionClient;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneTileEntity;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.ItemInit;
import net.ralvazo.network.IcePickNetwork;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** An entrance chosen in the zone editor is previewed on the looked-at face and placed by a hammer click. Region x 12160-12169. */
class ClipbrushPassageSelectionTest {
    /**
     * Loads the game environment once for every test in the class.
     */
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    /** Vertices the placement overlay uploads in one frame (0 when it draws nothing). */
    private static int overlayVertices() throws Exception {
        // Reads the renderer's private static buffer by reflection, calls it with null, posts one
        // world-last render event with a fresh matrix stack, and returns the vertex count the
        // buffer holds afterwards.
        Field f = ClipbrushPassagePlacementOverlayRenderer.class.getDeclaredField("VERTEX_BUFFER");
        f.setAccessible(true);
        VertexBuffer buffer = (VertexBuffer) f.get(null);
        buffer.func_227875_a_(null);
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(null, new MatrixStack(), 0.0F));
        return buffer.vertexCount();
    }

    /**
     * Places the player at x 12158.5, y 70 and the given z, facing east. It then posts a main-hand
     * right-click on the top face of the block beneath. The int cast truncates, so z 7.0 and 7.9
     * both name block z 7, and the two clicks differ only in where the player stands.
     */
    private static void hammerClickFrom(ClientPlayerEntity player, double z) {
        ClientTestSupport.place(player, 12158.5, 70, z, -90.0F, 0.0F);
        BlockPos below = new BlockPos(12158, 69, (int) z);
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, Hand.MAIN_HAND, below,
                new BlockRayTraceResult(new Vector3d(12158.5, 70, z), Direction.UP, below, false)));
    }

    @Test
    void entrancePreviewedOnTheLookedAtFaceIsPlacedByTwoHammerClicks() {
        BlockPos pos = new BlockPos(12160, 70, 5);
        ClientWorld client = Minecraft.func_71410_x().field_71441_e;
        ClientPlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        BlockState zoneState = BlockInit.CLIPBRUSH_ZONE.get().func_176223_P();
        StandInServer.world.func_175656_a(pos, zoneState);
        ItemStack before = player.func_184614_ca();
        double px = player.func_226277_ct_(), py = player.func_226278_cu_(), pz = player.func_226281_cx_();
        // Everything runs inside the editor context for this position with the hammer, and cleanup
        // happens inside that context too.
        ClientTestSupport.asEditor(pos, ItemInit.HAMMER.get(), () -> {
            try {
                ClipbrushZoneTileEntity zone = (ClipbrushZoneTileEntity) StandInServer.world.func_175625_s(pos);
                // Field x 12161-12163, y 70-72, z 6-8; the client receives it with its chunk.
                zone.setQuarterField(0, 4, 0, 4, 12, 8, 12);
                client.func_175656_a(pos, zoneState);
                ((ClipbrushZoneTileEntity) client.func_175625_s(pos)).handleUpdateTag(zoneState, zone.func_189517_E_());

                // Opens the editor as the server player, then presses Boundary, Entrance, "+" to
                // add one, and its "1" button. That last press closes the screen and leaves the
                // client selecting a passage.
                IcePickNetwork.openHammer(StandInServer.player, zone);
                press("Boundary >");
                press("Entrance >");
                press("+");
                press("1");
                assertNull(screen());
                assertTrue(ClipbrushZoneSelectionClient.isPassageSelecting());
                assertEquals(0, overlayVertices(), "nothing to preview before the player looks at the field");

                // Looking east at the field's west face, hammer in hand.
                player.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.HAMMER.get()));
                ClientTestSupport.place(player, 12158.5, 70, 7.0, -90.0F, 0.0F);
                // A client tick is posted between moving the player and measuring the overlay.
                MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
                assertTrue(overlayVertices() > 0);

                // Two hammer clicks on the face pick the entrance's corners.
                hammerClickFrom(player, 7.0);
                hammerClickFrom(player, 7.9);
                // After the second click selection has ended, and the zone reports exactly one
                // entrance at index 0.
                assertFalse(ClipbrushZoneSelectionClient.isSelecting());
                assertEquals(1, zone.getPassageCount(0, ClipbrushPassage.Type.ENTRANCE));
            } catch (Exception e) {
                // Checked exceptions from the reflective overlay read are rethrown unchecked.
                throw new RuntimeException(e);
            } finally {
                // Undoes every change even when an assertion fails, because the client player and
                // both worlds outlive this test.
                ClipbrushZoneSelectionClient.stopSelecting();
                player.func_184611_a(Hand.MAIN_HAND, before);
                player.func_70107_b(px, py, pz);
                StandInServer.world.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
                client.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
            }
        });
    }
}
