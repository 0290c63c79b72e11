/*
 * Posts right-click events for the shared StandInServer.player and reads which Screen class the
 * Minecraft client then shows. The checks cover the HAMMER and ICE_PICK on blocks, and the HAMMER
 * with a cube item in the off hand. Every test clears the client screen before and after posting,
 * and puts back the held items in finally. This way a screen opened by one test cannot be credited
 * to another.
 */
package net.ralvazo.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.block.Blocks;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.ralvazo.client.screen.AntlineIndicatorOutputScreen;
import net.ralvazo.client.screen.HammerScreen;
import net.ralvazo.client.screen.TestElementDisableScreen;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.ItemInit;
import org.junit.jupiter.api.Test;

/** Hammer and ice pick right-clicks open their configuration screens on the client. Region x 4280-4299. */
class ToolInteractionTest {
    /**
     * Precondition: pos already holds the block under test. The helper swaps tool into the main
     * hand and posts a RightClickBlock on the top face of pos. It asserts that the event was
     * canceled and that some screen opened, then returns that screen's class for the caller to
     * compare.
     */
    private static Class<?> openWith(ItemStack tool, BlockPos pos) {
        ServerPlayerEntity player = StandInServer.player;
        ItemStack held = player.func_184586_b(Hand.MAIN_HAND);
        player.func_184611_a(Hand.MAIN_HAND, tool);
        Minecraft mc = Minecraft.func_71410_x();
        try {
            // Clearing the screen first means a non-null screen afterwards must have been opened
            // by this event.
            mc.func_147108_a(null);
            PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, Hand.MAIN_HAND, pos,
                    new BlockRayTraceResult(Vector3d.func_237489_a_(pos), Direction.UP, pos, false));
            assertTrue(MinecraftForge.EVENT_BUS.post(event));
            assertNotNull(mc.field_71462_r);
            return mc.field_71462_r.getClass();
        } finally {
            mc.func_147108_a(null);
            player.func_184611_a(Hand.MAIN_HAND, held);
        }
    }

    @Test
    void hammerOnAnIndicatorOpensItsOutputScreen() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        BlockPos pos = new BlockPos(4280, 70, 5);
        w.func_175656_a(pos, BlockInit.LINKAGE_INDICATOR.get().func_176223_P());
        try {
            // The indicator at x 4280 sits inside this class's x region, apart from the other test
            // classes' blocks.
            assertEquals(AntlineIndicatorOutputScreen.class, openWith(new ItemStack(ItemInit.HAMMER.get()), pos));
        } finally {
            w.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
        }
    }

    @Test
    void icePickOnATestElementOpensItsScreen() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        BlockPos pos = new BlockPos(4285, 70, 5);
        w.func_175656_a(pos, BlockInit.CUBE_SUPER_BUTTON.get().func_176223_P());
        try {
            assertEquals(TestElementDisableScreen.class, openWith(new ItemStack(ItemInit.ICE_PICK.get()), pos));
        } finally {
            w.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
        }
    }

    @Test
    void hammerWithACubeItemInTheOtherHandOpensTheHeldCubeScreen() {
        GlacierStart.load();
        ServerPlayerEntity player = StandInServer.player;
        ItemStack main = player.func_184614_ca(), off = player.func_184592_cb();
        Minecraft mc = Minecraft.func_71410_x();
        player.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.HAMMER.get()));
        // The main-hand hammer is used through a RightClickItem, not on a block, with
        // BATTERY_CUBE_5S in the off hand; the result must be HammerScreen.
        player.func_184611_a(Hand.OFF_HAND, new ItemStack(ItemInit.BATTERY_CUBE_5S.get()));
        try {
            mc.func_147108_a(null);
            assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, Hand.MAIN_HAND)));
            // The null check stops a missing screen from throwing here, so the assertion reports
            // null against HammerScreen instead.
            assertEquals(HammerScreen.class, mc.field_71462_r == null ? null : mc.field_71462_r.getClass());
        } finally {
            mc.func_147108_a(null);
            player.func_184611_a(Hand.MAIN_HAND, main);
            player.func_184611_a(Hand.OFF_HAND, off);
        }
    }
}
