/*
 * Checks the hammer screen that decides which portals a fizzler emitter resets, and how the stored
 * mask behaves when a row of emitters is split. The first test places one emitter, which reads
 * mask 7, and presses Tertiary then Done; the mask must then read 3. The second test applies masks
 * through the first emitter of a three-emitter row before and after the middle one is removed. The
 * far emitter must keep the mask it had before the split. Both tests clear every block they
 * touched.
 */
package net.ralvazo.client;

import static net.ralvazo.client.ClientTestSupport.press;
import static net.ralvazo.client.ClientTestSupport.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.bridazo.common.sorted.fizzler.Fizzler;
import net.bridazo.common.sorted.dyeablefizzler.DyeableFizzlerEmitterBlock;
import net.minecraft.block.Blocks;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.client.screen.FizzlerPortalResetScreen;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.ItemInit;
import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.FizzlerPortalResetConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FizzlerPortalResetScreenTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    @Test
    void hammerScreenStopsAFizzlerFromResettingTertiaryPortals() {
        BlockPos pos = new BlockPos(6100, 64, 10);
        // The emitter faces south, and the editor is opened on this block position instead of an
        // entity.
        StandInServer.world.func_175656_a(pos, BlockInit.RED_FIZZLER_EMITTER.get().func_176223_P().func_206870_a(DyeableFizzlerEmitterBlock.FACING, Direction.SOUTH));
        ClientTestSupport.asEditor(pos, ItemInit.HAMMER.get(), () -> {
            try {
                // A new emitter reads 7; after Tertiary is toggled it reads 3, so the bit worth 4
                // is the one cleared.
                assertEquals(7, FizzlerPortalResetConfiguration.readMask(StandInServer.world, pos));
                assertTrue(IcePickNetwork.openHammer(StandInServer.player, StandInServer.world, pos));
                assertTrue(screen() instanceof FizzlerPortalResetScreen);
                press("Tertiary");
                press("Done");
                assertNull(screen());
                assertEquals(3, FizzlerPortalResetConfiguration.readMask(StandInServer.world, pos));
            } finally {
                StandInServer.world.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
                // Any fizzler block left on any of the six sides of the emitter is cleared as
                // well, so later tests find empty neighbours.
                for (Direction side : Direction.values()) {
                    BlockPos at = pos.func_177972_a(side);
                    if (StandInServer.world.func_180495_p(at).func_177230_c() instanceof Fizzler) {
                        StandInServer.world.func_175656_a(at, Blocks.field_150350_a.func_176223_P());
                    }
                }
            }
        });
    }

    /** After a row of emitters is split, a new mask on one half leaves the other half reading its own. */
    @Test
    void splitRowKeepsTheOtherHalfsMask() {
        // The three emitters sit in a row going east: a, then b, then c.
        BlockPos a = new BlockPos(6100, 64, 20), b = a.func_177972_a(Direction.EAST), c = b.func_177972_a(Direction.EAST);
        try {
            for (BlockPos pos : new BlockPos[] {a, b, c}) {
                StandInServer.world.func_175656_a(pos, BlockInit.RED_FIZZLER_EMITTER.get().func_176223_P().func_206870_a(DyeableFizzlerEmitterBlock.FACING, Direction.SOUTH));
            }
            // A mask of 3 is applied through a, and c reading 3 later shows it reached the far end
            // of the row.
            FizzlerPortalResetConfiguration.apply(StandInServer.world, a, 3);
            // Removing the middle emitter splits the row into a alone and c alone.
            StandInServer.world.func_175656_a(b, Blocks.field_150350_a.func_176223_P());
            // After the split, applying 5 through a must change a only, while c keeps its 3.
            FizzlerPortalResetConfiguration.apply(StandInServer.world, a, 5);
            assertEquals(5, FizzlerPortalResetConfiguration.readMask(StandInServer.world, a));
            assertEquals(3, FizzlerPortalResetConfiguration.readMask(StandInServer.world, c));
        } finally {
            for (BlockPos pos : new BlockPos[] {a, b, c}) StandInServer.world.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
        }
    }
}
