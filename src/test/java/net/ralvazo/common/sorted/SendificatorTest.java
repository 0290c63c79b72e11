/*
 * Checks that a sendificator moves the cube on its plate to the end of a laser beam once its
 * linkage indicator is lit. The plate is placed with its item on a floor block. Its block
 * positions give a footprint box, and the antline, the west-facing emitter, the wall that ends the
 * beam and the indicator are laid out from that box. While the indicator is dark the cube must not
 * move or start fading. Once it is lit, the plate turns active, clients are told to fade the cube,
 * and thirty ticks later the cube sits just east of the wall on the line's z. Every placed
 * position is recorded for the finally block to clear.
 */
package net.ralvazo.common.sorted;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import net.bridazo.common.sorted.antline.AntlineTileEntity;
import net.bridazo.common.sorted.antline.indicator.AntlineOutput;
import net.bridazo.common.sorted.cube.Cube;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemUseContext;
import net.minecraft.state.properties.AttachFace;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import net.ralvazo.client.SendificatorFadeClient;
import net.ralvazo.common.sorted.laser.LaserEmitterBlock;
import net.ralvazo.common.sorted.sendificator.SendificatorBlock;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.ItemInit;
import org.junit.jupiter.api.Test;

/** Sendificator: with its indicator lit it sends the cube on its plate to the end of the beam of the emitter its antline leads to. Region x 10000-10049. */
class SendificatorTest {
    @Test
    void litIndicatorSendsTheCubeOnThePlateToTheEndOfTheLinkedBeam() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        ServerPlayerEntity player = StandInServer.player;
        // placed collects every position this test sets, including each part of the plate, so
        // cleanup does not depend on knowing the plate's shape.
        List<BlockPos> placed = new ArrayList<>();
        BlockPos floor = new BlockPos(10020, 69, 10);
        w.func_175656_a(floor, Blocks.field_150468_ap.func_176223_P());
        placed.add(floor);
        Cube cube = net.bridazo.core.init.EntityInit.STORAGE_CUBE.get().func_200721_a(w);
        ItemStack held = player.func_184586_b(Hand.MAIN_HAND);
        try {
            player.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.SENDIFICATOR.get()));
            player.func_184586_b(Hand.MAIN_HAND).func_77973_b().func_195939_a(new ItemUseContext(player, Hand.MAIN_HAND,
                    new BlockRayTraceResult(new Vector3d(10020.5, 70.0, 10.5), Direction.UP, floor, false)));
            // The item puts the plate on top of the floor block, so its anchor is read one block
            // up.
            BlockPos at = floor.func_177984_a();
            BlockState plate = w.func_180495_p(at);
            List<BlockPos> parts = ((SendificatorBlock) plate.func_177230_c()).getAllPositions(plate, at);
            placed.addAll(parts);
            // The footprint's extremes anchor the layout. For example, if minX is 10020, the line
            // goes at 10019, the emitter at 10018 and the wall at 10012.
            int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minZ = Integer.MAX_VALUE, maxZ = Integer.MIN_VALUE;
            for (BlockPos p : parts) {
                minX = Math.min(minX, p.func_177958_n()); maxX = Math.max(maxX, p.func_177958_n());
                minZ = Math.min(minZ, p.func_177952_p()); maxZ = Math.max(maxZ, p.func_177952_p());
            }
            // an antline on the floor runs west from the plate into an emitter shining west at a wall
            BlockPos line = new BlockPos(minX - 1, 70, minZ), emitter = line.func_177972_a(Direction.WEST), wall = new BlockPos(minX - 8, 70, minZ);
            // The indicator sits one block past the plate's maximum x, on its maximum z, away from
            // the antline and the beam, which both lie on minZ.
            BlockPos indicator = new BlockPos(maxX + 1, 70, maxZ);
            w.func_175656_a(line, net.bridazo.core.init.BlockInit.ANTLINE.get().func_176223_P());
            placed.add(line);
            AntlineTileEntity.Side side = new AntlineTileEntity.Side(Direction.DOWN);
            side.setConnection(Direction.EAST, true);
            side.setConnection(Direction.WEST, true);
            ((AntlineTileEntity) w.func_175625_s(line)).getSideMap().put(Direction.DOWN, side);
            w.func_175656_a(emitter, BlockInit.LASER_EMITTER.get().func_176223_P().func_206870_a(LaserEmitterBlock.FACING, Direction.WEST));
            w.func_175656_a(wall, Blocks.field_150468_ap.func_176223_P());
            w.func_175656_a(indicator, BlockInit.LINKAGE_INDICATOR.get().func_176223_P()
                    .func_206870_a(net.minecraft.block.HorizontalFaceBlock.field_196366_M, AttachFace.FLOOR));
            placed.add(emitter);
            placed.add(wall);
            placed.add(indicator);

            cube.func_189654_d(true);
            // The cube goes one block in from the footprint's minimum x and z, at y 70.1875. The
            // first assert compares its x against exactly this minX + 1.0.
            cube.func_70107_b(minX + 1.0, 70.1875, minZ + 1.0);
            w.func_217376_c(cube);
            tick(w, 10);
            assertEquals(minX + 1.0, cube.func_226277_ct_(), 1e-6, "no send while the indicator is dark");
            assertFalse(w.func_180495_p(at).func_177229_b(SendificatorBlock.ACTIVE));
            assertFalse(SendificatorFadeClient.isFading(cube.func_145782_y()));

            // Only the ACTIVATED property of the indicator's existing state changes, so its FLOOR
            // attachment stays as placed.
            w.func_175656_a(indicator, w.func_180495_p(indicator).func_206870_a(AntlineOutput.ACTIVATED, true));
            tick(w, 4);
            assertTrue(w.func_180495_p(at).func_177229_b(SendificatorBlock.ACTIVE));
            assertTrue(SendificatorFadeClient.isFading(cube.func_145782_y()), "clients are told to fade the cube out");
            tick(w, 30);
            assertTrue(cube.func_70089_S());
            // x is taken from the bounding box centre, so it measures the cube's middle rather
            // than its stored position.
            double x = cube.func_174813_aQ().func_189972_c().field_72450_a;
            // the beam ends at the wall's east face (x = minX - 7); the cube stops just short of it
            assertTrue(x > minX - 7 && x < minX - 6, "cube centre x " + x + " wall face " + (minX - 7));
            // z must be within 0.01 of minZ + 0.5, the centre of the row that the antline, emitter
            // and wall share.
            assertEquals(minZ + 0.5, cube.func_174813_aQ().func_189972_c().field_72449_c, 0.01);
        } finally {
            player.func_184611_a(Hand.MAIN_HAND, held);
            cube.func_70106_y();
            for (BlockPos p : placed) {
                w.func_175656_a(p, Blocks.field_150350_a.func_176223_P());
            }
            tick(w, 1);
        }
    }

    /**
     * Advances the shared world n times; an n of 0 does nothing.
     */
    private static void tick(ServerWorld w, int n) {
        for (int i = 0; i < n; i++) {
            w.tick();
        }
    }
}
