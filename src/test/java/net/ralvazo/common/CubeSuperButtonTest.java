package net.ralvazo.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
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
import net.ralvazo.common.sorted.button.CubeSuperButtonBlock;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.ItemInit;
import org.junit.jupiter.api.Test;

/** Cube super button: a 2x2 floor button that only cubes press. Region x 4160-4179. */
class CubeSuperButtonTest {
    @Test
    void cubeOnTheButtonPressesItAndLeavingReleasesIt() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        ServerPlayerEntity player = StandInServer.player;
        BlockPos floor = new BlockPos(4160, 69, 5), pos = floor.func_177984_a();
        w.func_175656_a(floor, Blocks.field_150468_ap.func_176223_P());
        ItemStack held = player.func_184586_b(Hand.MAIN_HAND);
        player.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.CUBE_SUPER_BUTTON.get()));
        Cube cube = net.bridazo.core.init.EntityInit.STORAGE_CUBE.get().func_200721_a(w);
        List<BlockPos> parts = null;
        try {
            ItemInit.CUBE_SUPER_BUTTON.get().func_195939_a(new ItemUseContext(player, Hand.MAIN_HAND,
                    new BlockRayTraceResult(new Vector3d(4160.5, 70.0, 5.5), Direction.UP, floor, false)));
            BlockState state = w.func_180495_p(pos);
            CubeSuperButtonBlock button = (CubeSuperButtonBlock) BlockInit.CUBE_SUPER_BUTTON.get();
            assertEquals(button, state.func_177230_c());
            parts = button.getAllPositions(state, pos);
            assertEquals(4, parts.size());
            for (BlockPos part : parts) {
                assertEquals(button, w.func_180495_p(part).func_177230_c());
            }

            AxisAlignedBB trigger = button.getTrigger(state, pos);
            cube.func_189654_d(true);
            cube.func_70107_b((trigger.field_72340_a + trigger.field_72336_d) / 2, trigger.field_72337_e, (trigger.field_72339_c + trigger.field_72334_f) / 2);
            w.func_217376_c(cube);
            w.func_180495_p(pos).func_196950_a(w, pos, cube);
            assertTrue(w.func_180495_p(pos).func_177229_b(SuperButtonBlock.PRESSED));
            assertTrue(w.func_180495_p(pos).func_177229_b(SuperButtonBlock.ACTIVE));

            cube.func_70106_y();
            LaserTest.tick(w, 12);
            assertFalse(w.func_180495_p(pos).func_177229_b(SuperButtonBlock.ACTIVE));
        } finally {
            player.func_184611_a(Hand.MAIN_HAND, held);
            cube.func_70106_y();
            if (parts != null) {
                for (BlockPos part : parts) {
                    w.func_175656_a(part, Blocks.field_150350_a.func_176223_P());
                }
            }
            w.func_175656_a(floor, Blocks.field_150350_a.func_176223_P());
        }
    }
}
