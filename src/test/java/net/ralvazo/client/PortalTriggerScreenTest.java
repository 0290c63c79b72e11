/*
 * Checks that the hammer's trigger screen changes a trigger's detection from players to mobs. The
 * test puts a trigger block and its tile entity into StandInServer's world, opens the editor
 * through IcePickNetwork.openHammer and presses two buttons. It then reads the TYPE property back
 * from the block state. The finally block removes the tile and resets the block, so the shared
 * world can be reused.
 */
package net.ralvazo.client;

import static net.ralvazo.client.ClientTestSupport.press;
import static net.ralvazo.client.ClientTestSupport.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.bridazo.common.sorted.trigger.TriggerBlock;
import net.bridazo.common.sorted.trigger.TriggerTileEntity;
import net.bridazo.common.sorted.trigger.TriggerType;
import net.bridazo.core.init.BlockInit;
import net.minecraft.block.Blocks;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.client.screen.PortalTriggerScreen;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.ItemInit;
import net.ralvazo.network.IcePickNetwork;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PortalTriggerScreenTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    @Test
    void triggerEditorSwitchesDetectionFromPlayersToMobs() {
        BlockPos pos = new BlockPos(6110, 64, 10);
        StandInServer.world.func_175656_a(pos, BlockInit.TRIGGER.get().func_176223_P());
        // The tile entity is built here and set at pos so that openHammer has a trigger to edit.
        TriggerTileEntity trigger = new TriggerTileEntity(null);
        StandInServer.world.func_175690_a(pos, trigger);
        ClientTestSupport.asEditor(pos, ItemInit.HAMMER.get(), () -> {
            try {
                assertTrue(IcePickNetwork.openHammer(StandInServer.player, trigger));
                assertTrue(screen() instanceof PortalTriggerScreen);
                // Pressing PLAYERS changes the detection, and Done sends it. After that, the block
                // state at pos must read MOB.
                press("PLAYERS");
                press("Done");
                assertNull(screen());
                assertEquals(TriggerType.MOB, StandInServer.world.func_180495_p(pos).func_177229_b(TriggerBlock.TYPE));
            } finally {
                // The tile is removed before the block is reset, so neither outlives the test.
                StandInServer.world.func_175713_t(pos);
                StandInServer.world.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
            }
        });
    }
}
