/*
 * Checks that Forge block break and place events clear per-position settings kept by
 * AntlineIndicatorOutputConfiguration and TestElementDisableConfiguration. The events are posted
 * directly on MinecraftForge.EVENT_BUS. Each test puts an element at its own position and stores a
 * non-default setting. It asserts that the setting took, posts the event, and asserts that the
 * setting is gone. A finally block overwrites the position so that a failed assertion does not
 * leave the element for later tests.
 */
package net.ralvazo.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.BlockEvent;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.util.AntlineIndicatorOutputConfiguration;
import net.ralvazo.util.TestElementDisableConfiguration;
import org.junit.jupiter.api.Test;

/** Saved per-position settings are dropped when an element is broken or placed. Region x 4260-4279. */
class ElementLifecycleTest {
    @Test
    void breakingAnIndicatorResetsItsOutputFilterOnServerAndClient() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        BlockPos pos = new BlockPos(4260, 70, 5);
        w.func_175656_a(pos, BlockInit.LINKAGE_INDICATOR.get().func_176223_P());
        try {
            // The mask is set on the server world. It is also applied to the client world through
            // applyClientSync with a one-position sync from singleSync. Both sides therefore hold
            // mask 1 before the break.
            AntlineIndicatorOutputConfiguration.setMask(w, pos, 1);
            AntlineIndicatorOutputConfiguration.applyClientSync(Minecraft.func_71410_x().field_71441_e,
                    AntlineIndicatorOutputConfiguration.singleSync(pos, 1));
            assertEquals(1, AntlineIndicatorOutputConfiguration.getMask(w, pos));
            assertEquals(1, AntlineIndicatorOutputConfiguration.getMask(Minecraft.func_71410_x().field_71441_e, pos));

            // The break event is posted without removing the block. The next assertions show the
            // mask went back to allMask() on both the server and the client world.
            MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(w, pos, w.func_180495_p(pos), StandInServer.player));
            // allMask() is read rather than written as a number, so the test follows however many
            // outputs the configuration defines.
            int all = AntlineIndicatorOutputConfiguration.allMask();
            assertEquals(all, AntlineIndicatorOutputConfiguration.getMask(w, pos));
            assertEquals(all, AntlineIndicatorOutputConfiguration.getMask(Minecraft.func_71410_x().field_71441_e, pos));
        } finally {
            w.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
        }
    }

    @Test
    void placingATestElementDropsAStaleDisableSetting() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        BlockPos pos = new BlockPos(4265, 70, 5);
        // against is used only as the placed-against state of the EntityPlaceEvent.
        BlockState against = Blocks.field_150468_ap.func_176223_P();
        w.func_175656_a(pos, BlockInit.CUBE_SUPER_BUTTON.get().func_176223_P());
        try {
            // snapshot gives the stored settings for pos as NBT. Setting DISABLED_NBT to true and
            // passing the result to apply records a manual disable, which apply confirms by
            // returning true.
            CompoundNBT data = TestElementDisableConfiguration.snapshot(w, pos);
            data.func_74757_a(TestElementDisableConfiguration.DISABLED_NBT, true);
            assertTrue(TestElementDisableConfiguration.apply(w, data));
            assertTrue(TestElementDisableConfiguration.manualFunctionallyDisabled(w, pos));

            // The place event is posted at a position that already holds the element, so the
            // disable stored above is the stale one that must be dropped.
            MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(w, pos, w.func_180495_p(pos), against, StandInServer.player));
            assertFalse(TestElementDisableConfiguration.manualFunctionallyDisabled(w, pos));
        } finally {
            w.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
        }
    }
}
