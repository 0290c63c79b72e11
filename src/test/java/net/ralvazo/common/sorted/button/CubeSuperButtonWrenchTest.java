/*
 * Checks that the wrench puts a cube super button into persistent mode, and that a later wrench
 * use clears its activation but keeps the mode. The button is placed from its item onto a floor
 * block, and its parts are saved for cleanup. A cube is spawned at the top centre of the button's
 * trigger box and passed directly to a block-state call with world, pos and cube, then removed.
 * Twelve ticks later the button must be released but still active, and a second wrench use must
 * switch it off. The finally block restores the held item and clears the parts and the floor.
 */
package net.ralvazo.common.sorted.button;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.bridazo.common.sorted.button.ButtonMode;
import net.bridazo.common.sorted.button.SuperButtonBlock;
import net.bridazo.common.sorted.cube.Cube;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemUseContext;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.ItemInit;
import org.junit.jupiter.api.Test;

/** The wrench switches a cube super button to persistent mode and later resets it. Region x 11040-11049. */
class CubeSuperButtonWrenchTest {
    /**
     * Sends a main-hand click on pos, side UP, to the block state itself rather than to the held
     * item, so the block decides what the wrench does.
     */
    private static void use(ServerWorld w, ServerPlayerEntity player, BlockPos pos) {
        w.func_180495_p(pos).func_227031_a_(w, player, Hand.MAIN_HAND,
                new BlockRayTraceResult(Vector3d.func_237489_a_(pos), Direction.UP, pos, false));
    }

    @Test
    void persistentButtonStaysActiveAfterTheCubeLeavesUntilTheWrenchResetsIt() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        ServerPlayerEntity player = StandInServer.player;
        BlockPos floor = new BlockPos(11040, 69, 5), pos = floor.func_177984_a();
        // The held stack is saved before any swap so the finally block can return it.
        ItemStack held = player.func_184614_ca();
        Cube cube = net.bridazo.core.init.EntityInit.STORAGE_CUBE.get().func_200721_a(w);
        // parts starts empty so the cleanup loop does nothing if placement throws before
        // getAllPositions runs.
        List<BlockPos> parts = java.util.Collections.emptyList();
        try {
            w.func_175656_a(floor, Blocks.field_150468_ap.func_176223_P());
            player.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.CUBE_SUPER_BUTTON.get()));
            ItemInit.CUBE_SUPER_BUTTON.get().func_195939_a(new ItemUseContext(player, Hand.MAIN_HAND, new BlockRayTraceResult(
                    new Vector3d(floor.func_177958_n() + 0.5, floor.func_177956_o() + 1.0, floor.func_177952_p() + 0.5), Direction.UP, floor, false)));
            BlockState state = w.func_180495_p(pos);
            // The positions come from the block itself, so cleanup covers every part whatever the
            // button's footprint.
            parts = ((SuperButtonBlock) state.func_177230_c()).getAllPositions(state, pos);

            player.func_184611_a(Hand.MAIN_HAND, new ItemStack(net.bridazo.core.init.ItemInit.WRENCH.get()));
            // The first wrench use, from the freshly placed state, must leave MODE at PERSISTENT.
            use(w, player, pos);
            assertEquals(ButtonMode.PERSISTENT, w.func_180495_p(pos).func_177229_b(SuperButtonBlock.MODE));

            // The trigger box is read from the state after the mode change, and the cube is put at
            // its horizontal centre and top edge.
            AxisAlignedBB trigger = ((SuperButtonBlock) state.func_177230_c()).getTrigger(w.func_180495_p(pos), pos);
            cube.func_189654_d(true);
            cube.func_70107_b(trigger.func_189972_c().field_72450_a, trigger.field_72337_e, trigger.func_189972_c().field_72449_c);
            w.func_217376_c(cube);
            // The cube is removed right after this call, so any activation still present after the
            // ticks must be held by the button itself.
            w.func_180495_p(pos).func_196950_a(w, pos, cube);
            cube.func_70106_y();
            // Twelve ticks are the time allowed for PRESSED to drop once the cube is gone.
            for (int i = 0; i < 12; i++) w.tick();
            assertFalse(w.func_180495_p(pos).func_177229_b(SuperButtonBlock.PRESSED));
            assertTrue(w.func_180495_p(pos).func_177229_b(SuperButtonBlock.ACTIVE), "persistent: stays on");

            // The second wrench use, now on an active persistent button, must reset it; the next
            // two asserts check that it goes inactive and keeps its mode.
            use(w, player, pos);
            assertFalse(w.func_180495_p(pos).func_177229_b(SuperButtonBlock.ACTIVE));
            assertEquals(ButtonMode.PERSISTENT, w.func_180495_p(pos).func_177229_b(SuperButtonBlock.MODE), "a reset keeps the mode");
        } finally {
            player.func_184611_a(Hand.MAIN_HAND, held);
            cube.func_70106_y();
            for (BlockPos part : parts) w.func_175656_a(part, Blocks.field_150350_a.func_176223_P());
            w.func_175656_a(floor, Blocks.field_150350_a.func_176223_P());
        }
    }
}
