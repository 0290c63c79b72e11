/*
 * Checks that the hammer screen of an auto portal stores a typed channel and the chosen end on the
 * portal. The test builds a two-part portal: a DOWN_LEFT part at pos, and an UP_RIGHT part placed
 * where getOtherBlock says. It uses the hammer on the UP_RIGHT part, fills the screen's first text
 * field and presses its buttons. It then reads the tile entity at pos, and clears both parts in
 * finally whether or not the assertions pass.
 */
package net.ralvazo.client;

import static net.ralvazo.client.ClientTestSupport.field;
import static net.ralvazo.client.ClientTestSupport.press;
import static net.ralvazo.client.ClientTestSupport.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.bridazo.common.sorted.autoportal.AutoPortalBlock;
import net.bridazo.common.sorted.autoportal.AutoPortalTileEntity;
import net.bridazo.common.sorted.button.QuadBlockCorner;
import net.bridazo.common.sorted.portal.PortalEnd;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.item.ItemUseContext;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.ralvazo.client.screen.AutoPortalHammerScreen;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.ItemInit;
import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.PortalGunHammerConfiguration;
import net.ralvazo.example.GlacierStart;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AutoPortalHammerScreenTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    /** The hammer used on any part of an auto portal opens the screen of the link its DOWN_LEFT part keeps. */
    @Test
    void hammerScreenLinksTheAutoPortalToTheTypedChannelAndEnd() {
        BlockPos pos = new BlockPos(6010, 64, 10);
        AutoPortalBlock block = (AutoPortalBlock) net.bridazo.core.init.BlockInit.AUTO_PORTAL.get();
        // The UP_RIGHT part below copies this state and changes only CORNER, so both parts agree
        // on FACING UP.
        BlockState downLeft = block.func_176223_P().func_206870_a(AutoPortalBlock.FACING, Direction.UP);
        // Asks the block where the UP_RIGHT corner lies for a DOWN_LEFT part at pos with these two
        // directions, so the offset isn't written into the test.
        BlockPos upRight = block.getOtherBlock(pos, QuadBlockCorner.DOWN_LEFT, QuadBlockCorner.UP_RIGHT, Direction.UP, Direction.NORTH);
        ClientTestSupport.asEditor(pos, ItemInit.HAMMER.get(), () -> {
            StandInServer.world.func_175656_a(pos, downLeft);
            StandInServer.world.func_175656_a(upRight, downLeft.func_206870_a(AutoPortalBlock.CORNER, QuadBlockCorner.UP_RIGHT));
            try {
                // The use hits the top face of upRight, not pos, so the screen has to be reached
                // from the other corner of the portal.
                ItemInit.HAMMER.get().func_195939_a(new ItemUseContext(StandInServer.player, Hand.MAIN_HAND,
                        new BlockRayTraceResult(Vector3d.func_237489_a_(upRight), Direction.UP, upRight, false)));
                assertTrue(screen() instanceof AutoPortalHammerScreen);
                field(0).func_146180_a("test lab");
                press("Secondary");
                // Pressing Secondary must leave the typed channel in the field; otherwise Done
                // would save a different text.
                assertEquals("test lab", field(0).func_146179_b());
                press("Done");
                assertNull(screen());
                AutoPortalTileEntity portal = (AutoPortalTileEntity) StandInServer.world.func_175625_s(pos);
                // The tile read is the one at pos, the DOWN_LEFT part, and its gunUUID must equal
                // what rootForChannel gives for the same text.
                assertEquals(PortalGunHammerConfiguration.rootForChannel("test lab"), portal.gunUUID);
                assertEquals(PortalEnd.SECONDARY, portal.end);
            } finally {
                StandInServer.world.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
                StandInServer.world.func_175656_a(upRight, Blocks.field_150350_a.func_176223_P());
            }
        });
    }
}
