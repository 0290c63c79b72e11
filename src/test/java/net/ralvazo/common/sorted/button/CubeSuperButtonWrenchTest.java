package net.ralvazo.common.sorted.button;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.bridazo.common.sorted.button.ButtonMode;
import net.bridazo.common.sorted.button.SuperButtonBlock;
import net.bridazo.common.sorted.cube.Cube;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.block.material.Material;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemUseContext;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.server.ServerWorld;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.ItemInit;
import org.junit.jupiter.api.Test;

/** The wrench switches a cube super button to persistent mode and later resets it. Region x 11040-11049. */
class CubeSuperButtonWrenchTest {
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
        ItemStack held = player.func_184614_ca();
        Cube cube = net.bridazo.core.init.EntityInit.STORAGE_CUBE.get().func_200721_a(w);
        List<BlockPos> parts = java.util.Collections.emptyList();
        try {
            w.func_175656_a(floor, Blocks.field_150468_ap.func_176223_P());
            player.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.CUBE_SUPER_BUTTON.get()));
            ItemInit.CUBE_SUPER_BUTTON.get().func_195939_a(new ItemUseContext(player, Hand.MAIN_HAND, new BlockRayTraceResult(
                    new Vector3d(floor.func_177958_n() + 0.5, floor.func_177956_o() + 1.0, floor.func_177952_p() + 0.5), Direction.UP, floor, false)));
            BlockState state = w.func_180495_p(pos);
            parts = ((SuperButtonBlock) state.func_177230_c()).getAllPositions(state, pos);

            player.func_184611_a(Hand.MAIN_HAND, new ItemStack(net.bridazo.core.init.ItemInit.WRENCH.get()));
            use(w, player, pos);
            assertEquals(ButtonMode.PERSISTENT, w.func_180495_p(pos).func_177229_b(SuperButtonBlock.MODE));

            AxisAlignedBB trigger = ((SuperButtonBlock) state.func_177230_c()).getTrigger(w.func_180495_p(pos), pos);
            cube.func_189654_d(true);
            cube.func_70107_b(trigger.func_189972_c().field_72450_a, trigger.field_72337_e, trigger.func_189972_c().field_72449_c);
            w.func_217376_c(cube);
            w.func_180495_p(pos).func_196950_a(w, pos, cube);
            cube.func_70106_y();
            for (int i = 0; i < 12; i++) w.tick();
            assertFalse(w.func_180495_p(pos).func_177229_b(SuperButtonBlock.PRESSED));
            assertTrue(w.func_180495_p(pos).func_177229_b(SuperButtonBlock.ACTIVE), "persistent: stays on");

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

    /** Places the button on a ladder floor and rests a cube on its trigger; returns its parts. */
    private static List<BlockPos> placeUnderCube(ServerWorld w, ServerPlayerEntity player, Item item, BlockPos floor, Cube cube) {
        w.func_175656_a(floor, Blocks.field_150468_ap.func_176223_P());
        player.func_184611_a(Hand.MAIN_HAND, new ItemStack(item));
        item.func_195939_a(new ItemUseContext(player, Hand.MAIN_HAND, new BlockRayTraceResult(
                new Vector3d(floor.func_177958_n() + 0.5, floor.func_177956_o() + 1.0, floor.func_177952_p() + 0.5), Direction.UP, floor, false)));
        BlockPos pos = floor.func_177984_a();
        BlockState state = w.func_180495_p(pos);
        AxisAlignedBB trigger = ((SuperButtonBlock) state.func_177230_c()).getTrigger(state, pos);
        cube.func_189654_d(true);
        cube.func_70107_b(trigger.func_189972_c().field_72450_a, trigger.field_72337_e, trigger.func_189972_c().field_72449_c);
        w.func_217376_c(cube);
        state.func_196950_a(w, pos, cube);
        player.func_184611_a(Hand.MAIN_HAND, new ItemStack(net.bridazo.core.init.ItemInit.WRENCH.get()));
        return ((SuperButtonBlock) state.func_177230_c()).getAllPositions(state, pos);
    }

    private static void clear(ServerWorld w, List<BlockPos> parts, BlockPos floor) {
        for (BlockPos part : parts) w.func_175656_a(part, Blocks.field_150350_a.func_176223_P());
        w.func_175656_a(floor, Blocks.field_150350_a.func_176223_P());
    }

    @Test
    void wrenchOnAButtonACubeRestsOnKeepsItActiveUnderTheNewMode() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        ServerPlayerEntity player = StandInServer.player;
        ItemStack held = player.func_184614_ca();
        Item[] buttons = {ItemInit.CUBE_SUPER_BUTTON.get(), ItemInit.CUBE_SPECIFIC_SUPER_BUTTON.get()};
        for (int i = 0; i < buttons.length; i++) {
            BlockPos floor = new BlockPos(11043, 69, 10 + 5 * i), pos = floor.func_177984_a();
            Cube cube = net.bridazo.core.init.EntityInit.STORAGE_CUBE.get().func_200721_a(w);
            List<BlockPos> parts = java.util.Collections.emptyList();
            try {
                parts = placeUnderCube(w, player, buttons[i], floor, cube);
                use(w, player, pos);
                assertEquals(ButtonMode.PERSISTENT, w.func_180495_p(pos).func_177229_b(SuperButtonBlock.MODE));
                assertTrue(w.func_180495_p(pos).func_177229_b(SuperButtonBlock.ACTIVE), "the cube still presses it");
            } finally {
                player.func_184611_a(Hand.MAIN_HAND, held);
                cube.func_70106_y();
                clear(w, parts, floor);
            }
        }
    }

    @Test
    void persistentButtonResetByRedstoneUnderACubeStaysOffWhenTheCubeLeaves() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        ServerPlayerEntity player = StandInServer.player;
        ItemStack held = player.func_184614_ca();
        Block powered = new Block(AbstractBlock.Properties.func_200945_a(Material.field_151576_e)) {
            @Override
            public int func_180656_a(BlockState state, IBlockReader world, BlockPos pos, Direction side) {
                return 15;
            }
        };
        Item[] buttons = {ItemInit.CUBE_SUPER_BUTTON.get(), ItemInit.CUBE_SPECIFIC_SUPER_BUTTON.get()};
        for (int i = 0; i < buttons.length; i++) {
            BlockPos floor = new BlockPos(11046, 69, 10 + 5 * i), pos = floor.func_177984_a();
            Cube cube = net.bridazo.core.init.EntityInit.STORAGE_CUBE.get().func_200721_a(w);
            List<BlockPos> parts = java.util.Collections.emptyList();
            try {
                parts = placeUnderCube(w, player, buttons[i], floor, cube);
                use(w, player, pos);
                w.func_175656_a(floor, powered.func_176223_P());
                w.func_175656_a(floor, Blocks.field_150468_ap.func_176223_P());
                assertFalse(w.func_180495_p(pos).func_177229_b(SuperButtonBlock.ACTIVE), "redstone resets it");
                cube.func_70106_y();
                for (int t = 0; t < 12; t++) w.tick();
                assertFalse(w.func_180495_p(pos).func_177229_b(SuperButtonBlock.ACTIVE), "lifting the cube does not set it");
            } finally {
                player.func_184611_a(Hand.MAIN_HAND, held);
                cube.func_70106_y();
                clear(w, parts, floor);
            }
        }
    }
}
