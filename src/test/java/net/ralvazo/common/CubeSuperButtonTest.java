package net.ralvazo.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import net.bridazo.common.sorted.button.ButtonMode;
import net.bridazo.common.sorted.button.SuperButtonBlock;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.physicsrepulsionfield.FieldPairs;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.block.material.Material;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemUseContext;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.server.ServerWorld;
import net.ralvazo.common.sorted.button.CubeSpecificSuperButtonConfiguration;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import net.ralvazo.init.ItemInit;
import net.ralvazo.util.CubeDropperConfiguration;
import org.junit.jupiter.api.Test;

/** Cube super buttons: 2x2 floor buttons that only cubes press. Region x 4160-4179. */
class CubeSuperButtonTest {
    /** Places the button with its item on a floor block, as a player does; returns all its parts. */
    private static List<BlockPos> place(ServerWorld w, Item item, BlockPos floor) {
        // A floor block goes in first so the item's click has a top face to hit. The player's held
        // stack is swapped for the button item and put back in finally, even if placement throws.
        ServerPlayerEntity player = StandInServer.player;
        w.func_175656_a(floor, Blocks.field_150468_ap.func_176223_P());
        ItemStack held = player.func_184586_b(Hand.MAIN_HAND);
        player.func_184611_a(Hand.MAIN_HAND, new ItemStack(item));
        try {
            // The click lands on the centre of the floor block's top face, like a player looking
            // straight down at it.
            item.func_195939_a(new ItemUseContext(player, Hand.MAIN_HAND, new BlockRayTraceResult(
                    new Vector3d(floor.func_177958_n() + 0.5, floor.func_177956_o() + 1.0, floor.func_177952_p() + 0.5), Direction.UP, floor, false)));
        } finally {
            player.func_184611_a(Hand.MAIN_HAND, held);
        }
        // The part above the floor is asked for every position of its button. The cast throws
        // ClassCastException if placement left something other than a SuperButtonBlock there.
        BlockPos pos = floor.func_177984_a();
        BlockState state = w.func_180495_p(pos);
        return ((SuperButtonBlock) state.func_177230_c()).getAllPositions(state, pos);
    }

    /**
     * Uses the list from place, so all four parts of the 2x2 button go before the floor block.
     */
    private static void clear(ServerWorld w, List<BlockPos> parts, BlockPos floor) {
        for (BlockPos part : parts) {
            w.func_175656_a(part, Blocks.field_150350_a.func_176223_P());
        }
        w.func_175656_a(floor, Blocks.field_150350_a.func_176223_P());
    }

    /** Puts the cube on the button's trigger and lets the world report it inside the block. */
    private static Cube standOn(ServerWorld w, BlockPos pos, Cube cube) {
        BlockState state = w.func_180495_p(pos);
        // The cube goes to the trigger box's centre in x and z and onto its top face. For
        // instance, a box from x 4160 to 4162 puts it at x 4161.
        AxisAlignedBB trigger = ((SuperButtonBlock) state.func_177230_c()).getTrigger(state, pos);
        cube.func_189654_d(true);
        cube.func_70107_b((trigger.field_72340_a + trigger.field_72336_d) / 2, trigger.field_72337_e, (trigger.field_72339_c + trigger.field_72334_f) / 2);
        w.func_217376_c(cube);
        // The press happens in this call, so callers assert right after standOn without ticking
        // the world.
        state.func_196950_a(w, pos, cube);
        return cube;
    }

    private static boolean active(ServerWorld w, BlockPos pos) {
        return w.func_180495_p(pos).func_177229_b(SuperButtonBlock.ACTIVE);
    }

    @Test
    void cubeOnTheButtonPressesItAndLeavingReleasesIt() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        BlockPos floor = new BlockPos(4160, 69, 5), pos = floor.func_177984_a();
        List<BlockPos> parts = place(w, ItemInit.CUBE_SUPER_BUTTON.get(), floor);
        Cube cube = net.bridazo.core.init.EntityInit.STORAGE_CUBE.get().func_200721_a(w);
        try {
            Block button = BlockInit.CUBE_SUPER_BUTTON.get();
            // A 2x2 button has four parts, and every part must be the same block.
            assertEquals(4, parts.size());
            for (BlockPos part : parts) {
                assertEquals(button, w.func_180495_p(part).func_177230_c());
            }
            standOn(w, pos, cube);
            assertTrue(w.func_180495_p(pos).func_177229_b(SuperButtonBlock.PRESSED));
            assertTrue(active(w, pos));

            // With the cube gone, twelve ticks are the wait these tests allow for the button to
            // release.
            cube.func_70106_y();
            LaserTest.tick(w, 12);
            assertFalse(active(w, pos));
        } finally {
            cube.func_70106_y();
            clear(w, parts, floor);
        }
    }

    @Test
    void cubeDroppedOnTheMiddleOfTheButtonPressesIt() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        BlockPos floor = new BlockPos(13020, 69, 5), pos = floor.func_177984_a();
        List<BlockPos> parts = place(w, ItemInit.CUBE_SUPER_BUTTON.get(), floor);
        Cube cube = net.bridazo.core.init.EntityInit.STORAGE_CUBE.get().func_200721_a(w);
        try {
            // The cube is centred on the average of the four part coordinates plus 0.5. For parts
            // at x 13020 and 13021 that gives 13021.0, the shared corner in the middle of the
            // button. It starts half a block above the part and has twenty ticks to land.
            double x = parts.stream().mapToInt(BlockPos::func_177958_n).average().getAsDouble() + 0.5;
            double z = parts.stream().mapToInt(BlockPos::func_177952_p).average().getAsDouble() + 0.5;
            cube.func_70107_b(x, pos.func_177956_o() + 0.5, z);
            w.func_217376_c(cube);
            LaserTest.tick(w, 20);
            assertTrue(active(w, pos));
        } finally {
            cube.func_70106_y();
            clear(w, parts, floor);
        }
    }

    /** With no hammer list any living presser counts, a player too; with one, only the listed cubes. */
    @Test
    void playerOnTheCubeSpecificButtonPressesItOnlyWhileItHasNoList() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        BlockPos floor = new BlockPos(13030, 69, 5), pos = floor.func_177984_a();
        List<BlockPos> parts = place(w, ItemInit.CUBE_SPECIFIC_SUPER_BUTTON.get(), floor);
        ServerPlayerEntity player = FieldPairs.newPlayer("buttonPresser");
        Vector3d was = StandInServer.player.func_213303_ch();
        try {
            // With no list yet, a player stepping on the button activates it.
            stepOn(player, pos);
            assertTrue(active(w, pos));
            // Five blocks up and ten along z, the player is off the button, and twelve ticks
            // release it.
            player.func_70107_b(13030.5, 75.0, 15.5);
            LaserTest.tick(w, 12);
            assertFalse(active(w, pos));

            CompoundNBT data = CubeSpecificSuperButtonConfiguration.snapshot(w, pos);
            // The list now holds only the blue cube's id, so the same step by a player must leave
            // the button off.
            CubeDropperConfiguration.writeSelectionList(data, Collections.singletonList("glacier:blue_cube"));
            StandInServer.player.func_70107_b(13030.5, 70.0, 8.5);
            assertTrue(CubeSpecificSuperButtonConfiguration.apply(StandInServer.player, data));
            stepOn(player, pos);
            assertFalse(active(w, pos));
        } finally {
            StandInServer.player.func_70107_b(was.field_72450_a, was.field_72448_b, was.field_72449_c);
            player.func_70106_y();
            clear(w, parts, floor);
        }
    }

    /** The player drops onto the button part at pos as its client moves it. */
    private static void stepOn(ServerPlayerEntity player, BlockPos pos) {
        // The player starts at the part's centre, half a block above its floor. It then moves 0.5
        // down as its own motion, which runs the movement path rather than a plain teleport.
        player.func_70107_b(pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5);
        player.func_213315_a(MoverType.SELF, new Vector3d(0.0, -0.5, 0.0));
    }

    @Test
    void cubeSpecificButtonIgnoresCubesOffItsHammerList() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        BlockPos floor = new BlockPos(4170, 69, 5), pos = floor.func_177984_a();
        List<BlockPos> parts = place(w, ItemInit.CUBE_SPECIFIC_SUPER_BUTTON.get(), floor);
        Cube storage = net.bridazo.core.init.EntityInit.STORAGE_CUBE.get().func_200721_a(w);
        // Only the blue cube matches the list written below; the storage cube does not.
        Cube blue = EntityInit.BLUE_CUBE.get().func_200721_a(w);
        Vector3d was = StandInServer.player.func_213303_ch();
        try {
            CompoundNBT data = CubeSpecificSuperButtonConfiguration.snapshot(w, pos);
            CubeDropperConfiguration.writeSelectionList(data, Collections.singletonList("glacier:blue_cube"));
            StandInServer.player.func_70107_b(4170.5, 70.0, 8.5);
            assertTrue(CubeSpecificSuperButtonConfiguration.apply(StandInServer.player, data));

            // The storage cube alone leaves the button off. The blue cube, placed on the same
            // trigger, then activates it.
            standOn(w, pos, storage);
            assertFalse(active(w, pos));
            standOn(w, pos, blue);
            assertTrue(active(w, pos));
        } finally {
            StandInServer.player.func_70107_b(was.field_72450_a, was.field_72448_b, was.field_72449_c);
            storage.func_70106_y();
            blue.func_70106_y();
            clear(w, parts, floor);
        }
    }

    /** The player uses a wrench on the button part at pos. */
    private static void wrench(ServerWorld w, BlockPos pos) {
        // The held stack is swapped and restored as in place, but this time the wrench is used on
        // the block's centre from above.
        ServerPlayerEntity player = StandInServer.player;
        ItemStack held = player.func_184614_ca();
        player.func_184611_a(Hand.MAIN_HAND, new ItemStack(net.bridazo.core.init.ItemInit.WRENCH.get()));
        try {
            w.func_180495_p(pos).func_227031_a_(w, player, Hand.MAIN_HAND,
                    new BlockRayTraceResult(Vector3d.func_237489_a_(pos), Direction.UP, pos, false));
        } finally {
            player.func_184611_a(Hand.MAIN_HAND, held);
        }
    }

    @Test
    void wrenchOnAButtonACubeRestsOnKeepsItActiveUnderTheNewMode() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        // One pass per button item, at z 10 and 15, so the two buttons never overlap.
        Item[] buttons = {ItemInit.CUBE_SUPER_BUTTON.get(), ItemInit.CUBE_SPECIFIC_SUPER_BUTTON.get()};
        for (int i = 0; i < buttons.length; i++) {
            BlockPos floor = new BlockPos(4163, 69, 10 + 5 * i), pos = floor.func_177984_a();
            List<BlockPos> parts = place(w, buttons[i], floor);
            Cube cube = net.bridazo.core.init.EntityInit.STORAGE_CUBE.get().func_200721_a(w);
            try {
                standOn(w, pos, cube);
                wrench(w, pos);
                // One wrench use must switch the mode to PERSISTENT without dropping the
                // activation that the resting cube holds.
                assertEquals(ButtonMode.PERSISTENT, w.func_180495_p(pos).func_177229_b(SuperButtonBlock.MODE));
                assertTrue(active(w, pos), "the cube still presses it");
            } finally {
                cube.func_70106_y();
                clear(w, parts, floor);
            }
        }
    }

    @Test
    void persistentButtonResetByRedstoneUnderACubeStaysOffWhenTheCubeLeaves() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        // This block's override returns 15 for any side. It is placed as the floor and straight
        // away swapped back, giving the pulse that the assertion message calls redstone.
        Block powered = new Block(AbstractBlock.Properties.func_200945_a(Material.field_151576_e)) {
            @Override
            public int func_180656_a(BlockState state, IBlockReader world, BlockPos pos, Direction side) {
                return 15;
            }
        };
        Item[] buttons = {ItemInit.CUBE_SUPER_BUTTON.get(), ItemInit.CUBE_SPECIFIC_SUPER_BUTTON.get()};
        for (int i = 0; i < buttons.length; i++) {
            // At x 4166 beside the previous test's buttons at 4163, with the same z 10 and 15 per
            // item.
            BlockPos floor = new BlockPos(4166, 69, 10 + 5 * i), pos = floor.func_177984_a();
            List<BlockPos> parts = place(w, buttons[i], floor);
            Cube cube = net.bridazo.core.init.EntityInit.STORAGE_CUBE.get().func_200721_a(w);
            try {
                standOn(w, pos, cube);
                wrench(w, pos);
                w.func_175656_a(floor, powered.func_176223_P());
                w.func_175656_a(floor, Blocks.field_150468_ap.func_176223_P());
                assertFalse(active(w, pos), "redstone resets it");
                // After the reset, removing the cube and waiting twelve ticks must not set the
                // persistent button again.
                cube.func_70106_y();
                LaserTest.tick(w, 12);
                assertFalse(active(w, pos), "lifting the cube does not set it");
            } finally {
                cube.func_70106_y();
                clear(w, parts, floor);
            }
        }
    }
}
