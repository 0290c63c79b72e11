/*
 * Checks that a boulder cube can be lifted only by a player holding a portal gun. With both hands
 * empty, pickUp fails and nothing carries the boulder. With a tri-shot portal gun in the off hand,
 * pickUp succeeds and the boulder rides the player. The shared server player's held items are
 * saved first and put back in finally.
 */
package net.bridazo.common.sorted.cube;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.cube.glacier.BoulderCube;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.EntityInit;
import net.ralvazo.init.ItemInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** C15 boulder cube: only a player with a portal gun in either hand can lift it. Region x 12070-12079. */
class BoulderCubeTest {
    private final CubeWorld w = new CubeWorld();

    @AfterEach
    void cleanUp() {
        w.cleanUp();
    }

    @Test
    void onlyAPlayerHoldingAPortalGunLiftsTheBoulder() {
        ServerPlayerEntity player = StandInServer.player;
        ItemStack main = player.func_184614_ca(), off = player.func_184592_cb();
        BoulderCube boulder = w.spawn(EntityInit.BOULDER_CUBE, 12070.5, 64, 5.5);
        try {
            player.func_184611_a(Hand.MAIN_HAND, ItemStack.field_190927_a);
            player.func_184611_a(Hand.OFF_HAND, ItemStack.field_190927_a);
            assertFalse(boulder.pickUp(player));
            // The boulder's riding entity is its carrier; null means nobody lifted it.
            assertNull(boulder.func_184187_bx());
            player.func_184611_a(Hand.OFF_HAND, new ItemStack(ItemInit.TRI_SHOT_PORTAL_GUN.get()));
            assertTrue(boulder.pickUp(player));
            assertSame(player, boulder.func_184187_bx());
        } finally {
            player.func_184611_a(Hand.MAIN_HAND, main);
            player.func_184611_a(Hand.OFF_HAND, off);
        }
    }
}
