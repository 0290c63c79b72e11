/*
 * Posts EntityInteract events for a sneaking player with an empty main hand and a HAMMER in the
 * off hand. The first event targets one Schrödinger's cube and the second targets another. The
 * test then checks that the second cube took the first cube's channel and became its only wireless
 * output. The shared StandInServer.player has its hands and sneaking restored in finally, and both
 * cubes are removed there.
 */
package net.ralvazo.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import net.bridazo.common.sorted.cube.glacier.SchrodingersCube;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.EntityInit;
import net.ralvazo.init.ItemInit;
import org.junit.jupiter.api.Test;

/** Sneak-clicking Schrödinger's cubes with an off-hand hammer links them. Region x 11010-11019. */
class HammerChannelCopyTest {
    /**
     * Builds a cube of SCHRODINGERS_CUBE type at the given x, y 70, z 5.5 and adds it to w. The
     * caller is responsible for removing it.
     */
    private static SchrodingersCube cube(ServerWorld w, double x) {
        SchrodingersCube cube = EntityInit.SCHRODINGERS_CUBE.get().func_200721_a(w);
        cube.func_189654_d(true);
        cube.func_70107_b(x, 70.0, 5.5);
        w.func_217376_c(cube);
        return cube;
    }

    @Test
    void sneakingHammerClickGivesACubesChannelToTheNextCube() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        ServerPlayerEntity player = StandInServer.player;
        // Both held stacks are saved so the finally block can put them back on the shared player.
        ItemStack main = player.func_184614_ca(), off = player.func_184592_cb();
        SchrodingersCube first = cube(w, 11010.5), second = cube(w, 11012.5);
        try {
            player.func_184611_a(Hand.MAIN_HAND, ItemStack.field_190927_a);
            player.func_184611_a(Hand.OFF_HAND, new ItemStack(ItemInit.HAMMER.get()));
            player.func_226284_e_(true);
            // Each post must return true, meaning a handler canceled the interaction instead of
            // letting the default use run.
            assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, Hand.MAIN_HAND, first)));
            assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, Hand.MAIN_HAND, second)));

            // The channel must begin with "link-". The message argument prints the actual channel
            // when it does not.
            assertTrue(first.getSchrodingerChannel().startsWith("link-"), first.getSchrodingerChannel());
            assertEquals(first.getSchrodingerChannel(), second.getSchrodingerChannel());
            // The first cube's wireless outputs must be exactly the one-element list holding the
            // second cube.
            assertEquals(Collections.singletonList(second), first.getWirelessOutputCubes());
        } finally {
            player.func_226284_e_(false);
            player.func_184611_a(Hand.MAIN_HAND, main);
            player.func_184611_a(Hand.OFF_HAND, off);
            first.func_70106_y();
            second.func_70106_y();
        }
    }
}
