/*
 * Checks the hammer's copy and paste of cube dropper set-up. Two droppers four blocks apart get
 * different entity NBT. The target starts open and tracks one cube it has already let out. The
 * first hammer use, on the source with the player flag set true, copies its set-up. The second
 * use, on the target with the flag false, pastes it. The target must then take the source's id and
 * output count, close, remove and forget its dropped cube, and clear the hammer's clipboard, while
 * the source stays unchanged.
 */
package net.ralvazo.common.sorted;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cubedropper.CubeDropperBlock;
import net.bridazo.common.sorted.cubedropper.CubeDropperTileEntity;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemUseContext;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.ItemInit;
import net.ralvazo.util.CubeDropperConfiguration;
import org.junit.jupiter.api.Test;

/** Cube droppers: the hammer copies one dropper's cube set-up and pastes it onto another, which closes and clears what it had dropped. Region x 10200-10249. */
class CubeDropperTest {
    @Test
    void hammerCopiesOneDroppersConfigurationOntoAnother() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        ServerPlayerEntity player = StandInServer.player;
        BlockPos source = new BlockPos(10200, 75, 10), target = new BlockPos(10204, 75, 10);
        w.func_175656_a(source, net.bridazo.core.init.BlockInit.CUBE_DROPPER.get().func_176223_P());
        // The target starts with OPEN true, so the later assert shows that the paste closes it.
        w.func_175656_a(target, net.bridazo.core.init.BlockInit.CUBE_DROPPER.get().func_176223_P().func_206870_a(CubeDropperBlock.OPEN, true));
        CubeDropperTileEntity from = (CubeDropperTileEntity) w.func_175625_s(source);
        CubeDropperTileEntity to = (CubeDropperTileEntity) w.func_175625_s(target);
        from.entityNBT = new CompoundNBT();
        from.entityNBT.func_74778_a("id", "bridazo:storage_cube");
        // Only the source carries an output count of 2, so finding 2 on the target afterwards
        // shows the count travelled with the paste.
        from.entityNBT.func_74768_a(CubeDropperConfiguration.OUTPUT_COUNT_NBT, 2);
        to.entityNBT = new CompoundNBT();
        to.entityNBT.func_74778_a("id", "bridazo:companion_cube");
        // a cube the target dropper let out earlier
        Cube dropped = net.bridazo.core.init.EntityInit.COMPANION_CUBE.get().func_200721_a(w);
        dropped.func_189654_d(true);
        dropped.func_70107_b(10204.5, 73.0, 10.5);
        w.func_217376_c(dropped);
        // Recording the cube's UUID in entityUUIDs is what ties the cube to the target. The paste
        // must remove the cube and empty this list.
        to.entityUUIDs.add(dropped.func_110124_au());
        // The player's current main-hand stack is kept so the finally block can hand it back.
        ItemStack held = player.func_184586_b(Hand.MAIN_HAND);
        ItemStack hammer = new ItemStack(ItemInit.HAMMER.get());
        player.func_184611_a(Hand.MAIN_HAND, hammer);
        try {
            player.func_226284_e_(true);
            use(player, source);
            player.func_226284_e_(false);
            use(player, target);

            assertEquals("bridazo:storage_cube", to.entityNBT.func_74779_i("id"));
            assertEquals(2, CubeDropperConfiguration.getOutputCount(to));
            assertFalse(w.func_180495_p(target).func_177229_b(CubeDropperBlock.OPEN), "the pasted dropper closes");
            assertFalse(dropped.func_70089_S(), "what it had dropped is removed");
            assertTrue(to.entityUUIDs.isEmpty());
            // The clipboard counts as gone when the stack has no tag at all, or when its tag lacks
            // the GlacierCubeDropperClipboard key.
            assertFalse(player.func_184586_b(Hand.MAIN_HAND).func_77942_o()
                    && player.func_184586_b(Hand.MAIN_HAND).func_77978_p().func_74764_b("GlacierCubeDropperClipboard"),
                    "a successful paste empties the hammer's clipboard");
            // The source keeps its storage cube id, showing that copying neither moves nor clears
            // its set-up.
            assertEquals("bridazo:storage_cube", from.entityNBT.func_74779_i("id"));
        } finally {
            player.func_226284_e_(false);
            player.func_184611_a(Hand.MAIN_HAND, held);
            dropped.func_70106_y();
            w.func_175656_a(source, Blocks.field_150350_a.func_176223_P());
            w.func_175656_a(target, Blocks.field_150350_a.func_176223_P());
        }
    }

    /**
     * Builds a hit on pos at its horizontal centre and bottom y, with side DOWN, and passes it
     * straight to the held item's own use method. Whatever item is in the main hand at that moment
     * is the one used.
     */
    private static void use(ServerPlayerEntity player, BlockPos pos) {
        ItemStack stack = player.func_184586_b(Hand.MAIN_HAND);
        stack.func_77973_b().func_195939_a(new ItemUseContext(player, Hand.MAIN_HAND,
                new BlockRayTraceResult(new Vector3d(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5), Direction.DOWN, pos, false)));
    }
}
