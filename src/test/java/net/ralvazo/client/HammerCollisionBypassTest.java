/*
 * Checks that sneak-using the hammer across a clipbrush zone's boundary toggles the player's
 * clipbrush collision bypass on both client and server. The zone is given a field on the server
 * and mirrored to the client through its update tag. The player is placed west of it facing east
 * with a hammer. Right-click events are then posted with and without sneaking. Only sneaking
 * clicks are cancelled, and each one flips the bypass for the client player and the server player
 * together.
 */
package net.ralvazo.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneTileEntity;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.ItemInit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Sneak-using the hammer across a clipbrush boundary switches the player's clipbrush collisions off and on. */
class HammerCollisionBypassTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    /**
     * The player stands at x 6158.5, z 12.5 facing east, and the click lands on the west face of
     * block x 6166, z 12, so the reach runs across the zone's field. The method returns whether a
     * handler cancelled the click.
     */
    private static boolean sneakUseHammerAcrossTheBoundary(ClientPlayerEntity player) {
        BlockPos clicked = new BlockPos(6166, 64, 12);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, Hand.MAIN_HAND, clicked,
                new BlockRayTraceResult(new Vector3d(6166.0, 64.5, 12.5), Direction.WEST, clicked, false));
        MinecraftForge.EVENT_BUS.post(event);
        return event.isCanceled();
    }

    @Test
    void sneakUseOnABoundaryTogglesTheBypassOnClientAndServer() {
        BlockPos pos = new BlockPos(6160, 64, 10);
        ClientWorld client = Minecraft.func_71410_x().field_71441_e;
        ClientPlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        BlockState zoneState = BlockInit.CLIPBRUSH_ZONE.get().func_176223_P();
        StandInServer.world.func_175656_a(pos, zoneState);
        ItemStack before = player.func_184614_ca();
        double px = player.func_226277_ct_(), py = player.func_226278_cu_(), pz = player.func_226281_cx_();
        ClientTestSupport.asEditor(pos, ItemInit.HAMMER.get(), () -> {
            try {
                ClipbrushZoneTileEntity zone = (ClipbrushZoneTileEntity) StandInServer.world.func_175625_s(pos);
                zone.setQuarterField(0, 4, 0, 4, 12, 8, 12);
                client.func_175656_a(pos, zoneState);
                ((ClipbrushZoneTileEntity) client.func_175625_s(pos)).handleUpdateTag(zoneState, zone.func_189517_E_());
                ClientTestSupport.place(player, 6158.5, 64, 12.5, -90.0F, 0.0F);
                player.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.HAMMER.get()));

                // Without sneaking the click is not taken over and the bypass is left unchanged.
                assertFalse(sneakUseHammerAcrossTheBoundary(player));
                player.func_226284_e_(true);
                // The first sneaking click is cancelled and turns the bypass on for both the
                // client and the server player.
                assertTrue(sneakUseHammerAcrossTheBoundary(player));
                assertTrue(ClipbrushZoneManager.isHammerCollisionBypassed(player));
                assertTrue(ClipbrushZoneManager.isHammerCollisionBypassed(StandInServer.player));
                // A second identical click turns it off on both sides, so each sneaking click is a
                // toggle, not a set.
                assertTrue(sneakUseHammerAcrossTheBoundary(player));
                assertFalse(ClipbrushZoneManager.isHammerCollisionBypassed(player));
                assertFalse(ClipbrushZoneManager.isHammerCollisionBypassed(StandInServer.player));
            } finally {
                // The bypass is forced off on both sides explicitly, because a failed assertion
                // between the two toggles would leave it on for later tests.
                player.func_226284_e_(false);
                ClipbrushZoneManager.setHammerCollisionBypass(player, false);
                ClipbrushZoneManager.setHammerCollisionBypass(StandInServer.player, false);
                player.func_184611_a(Hand.MAIN_HAND, before);
                player.func_70107_b(px, py, pz);
                StandInServer.world.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
                client.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
            }
        });
    }
}
