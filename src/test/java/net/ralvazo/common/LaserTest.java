/*
 * Tests the laser blocks in the shared world and supplies the static helpers other test classes
 * call: emitter and catcher states with a facing, ticking the world n times, clearing positions,
 * and reading a catcher's ENABLED property. Most tests place an emitter facing east and a catcher
 * facing west further along the same row and tick a few times so the beam is traced. They then
 * assert on the catcher, clear the blocks and tick again so the unlit state settles before nearby
 * rows are used. Tests that change the held stack, sneaking, config lists or the game rule save
 * the old value and restore it in finally.
 */
package net.ralvazo.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.bridazo.common.sorted.antline.indicator.AntlineOutput;
import net.bridazo.common.sorted.cube.glacier.RedirectionCube;
import net.bridazo.common.sorted.physicsrepulsionfield.FieldPairs;
import net.bridazo.core.init.ItemInit;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.DyeColor;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemUseContext;
import net.minecraft.item.Items;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import net.ralvazo.common.sorted.laser.LaserCatcherBlock;
import net.ralvazo.common.sorted.laser.LaserEmitterBlock;
import net.ralvazo.common.sorted.laser.LaserEmitterTileEntity;
import net.ralvazo.common.sorted.laser.LaserRelayBlock;
import net.ralvazo.common.sorted.laser.LaserSegment;
import net.ralvazo.GlacierConfig;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import net.ralvazo.init.GameRuleInit;
import org.junit.jupiter.api.Test;

/** Lasers: emitter, catcher, relay, dyed and wall variants, beam effects. Region x 4000-4099. */
class LaserTest {
    /**
     * Every test in this class starts here, so each one calls load before it touches the world.
     */
    private static ServerWorld world() {
        GlacierStart.load();
        return StandInServer.world;
    }

    /**
     * Used with the plain, dyed, hyperfluid, lowered and wall emitters, so each of these blocks
     * must carry the FACING property of LaserEmitterBlock.
     */
    static BlockState emitter(Block block, Direction facing) {
        return block.func_176223_P().func_206870_a(LaserEmitterBlock.FACING, facing);
    }

    static BlockState catcher(Block block, Direction facing) {
        return block.func_176223_P().func_206870_a(LaserCatcherBlock.FACING, facing);
    }

    /**
     * An n of 0 or less runs no tick; each pass is one full world tick.
     */
    static void tick(ServerWorld w, int n) {
        for (int i = 0; i < n; i++) {
            w.tick();
        }
    }

    /**
     * Nothing is ticked here, so callers tick afterwards when neighbours must react to the
     * removal.
     */
    static void clear(ServerWorld w, BlockPos... positions) {
        for (BlockPos pos : positions) {
            w.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
        }
    }

    static boolean enabled(ServerWorld w, BlockPos catcher) {
        return w.func_180495_p(catcher).func_177229_b(LaserCatcherBlock.ENABLED);
    }

    @Test
    void emitterBeamEnablesCatcherUntilEmitterIsRemoved() {
        ServerWorld w = world();
        BlockPos e = new BlockPos(4000, 70, 5), c = new BlockPos(4006, 70, 5);
        w.func_175656_a(e, emitter(BlockInit.LASER_EMITTER.get(), Direction.EAST));
        w.func_175656_a(c, catcher(BlockInit.LASER_CATCHER.get(), Direction.WEST));
        // Four ticks must let the beam cross six blocks and light the catcher. After the emitter
        // goes, eight ticks are allowed for it to go dark.
        tick(w, 4);
        assertTrue(enabled(w, c));
        clear(w, e);
        tick(w, 8);
        assertFalse(enabled(w, c));
        clear(w, c);
    }

    @Test
    void relayPassesTheBeamOnAndLightsUp() {
        ServerWorld w = world();
        // The relay at x 4003 sits between the emitter at 4000 and the catcher at 4007, so the
        // catcher lights only if the beam goes on past the relay.
        BlockPos e = new BlockPos(4000, 70, 10), r = new BlockPos(4003, 70, 10), c = new BlockPos(4007, 70, 10);
        w.func_175656_a(e, emitter(BlockInit.LASER_EMITTER.get(), Direction.EAST));
        w.func_175656_a(r, BlockInit.LASER_RELAY.get().func_176223_P());
        w.func_175656_a(c, catcher(BlockInit.LASER_CATCHER.get(), Direction.WEST));
        tick(w, 4);
        assertTrue(w.func_180495_p(r).func_177229_b(LaserRelayBlock.ENABLED));
        assertTrue(enabled(w, c));
        clear(w, e, r, c);
        tick(w, 8);
    }

    /** A wrench switches an emitter off and on; sneak-wrenching a lowered one on a wall turns its aperture instead. */
    @Test
    void wrenchTurnsTheEmitterOffAndOn() {
        ServerWorld w = world();
        ServerPlayerEntity player = StandInServer.player;
        BlockPos e = new BlockPos(4000, 70, 15), c = new BlockPos(4005, 70, 15);
        w.func_175656_a(e, emitter(BlockInit.LASER_EMITTER.get(), Direction.EAST));
        w.func_175656_a(c, catcher(BlockInit.LASER_CATCHER.get(), Direction.WEST));
        tick(w, 4);
        ItemStack held = player.func_184586_b(Hand.MAIN_HAND);
        player.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.WRENCH.get()));
        try {
            // One hit, at the emitter's centre on its up face, is reused for every wrench use
            // below.
            BlockRayTraceResult hit = new BlockRayTraceResult(Vector3d.func_237489_a_(e), Direction.UP, e, false);
            // The first use switches power off, and ten ticks let the catcher see the beam gone.
            // The second use switches it back on.
            w.func_180495_p(e).func_227031_a_(w, player, Hand.MAIN_HAND, hit);
            tick(w, 10);
            assertFalse(w.func_180495_p(e).func_177229_b(LaserEmitterBlock.POWERED));
            assertFalse(enabled(w, c));
            w.func_180495_p(e).func_227031_a_(w, player, Hand.MAIN_HAND, hit);
            tick(w, 4);
            assertTrue(enabled(w, c));

            // The emitter is replaced by a lowered one with rotation NORTH. Sneaking uses then
            // step it NORTH to EAST to SOUTH while POWERED stays true.
            w.func_175656_a(e, emitter(BlockInit.LASER_EMITTER_LOWERED.get(), Direction.EAST)
                    .func_206870_a(LaserEmitterBlock.ROTATION, Direction.NORTH));
            // Sneaking is set here and cleared in finally so the shared player is not left
            // sneaking.
            player.func_226284_e_(true);
            w.func_180495_p(e).func_227031_a_(w, player, Hand.MAIN_HAND, hit);
            assertEquals(Direction.EAST, w.func_180495_p(e).func_177229_b(LaserEmitterBlock.ROTATION));
            w.func_180495_p(e).func_227031_a_(w, player, Hand.MAIN_HAND, hit);
            assertEquals(Direction.SOUTH, w.func_180495_p(e).func_177229_b(LaserEmitterBlock.ROTATION));
            assertTrue(w.func_180495_p(e).func_177229_b(LaserEmitterBlock.POWERED));
        } finally {
            player.func_226284_e_(false);
            player.func_184611_a(Hand.MAIN_HAND, held);
            clear(w, e, c);
        }
    }

    @Test
    void emitterShinesOnlyWhileAllItsIndicatorsAreLit() {
        ServerWorld w = world();
        // The indicator at x 4061, y 71 starts unlit. The emitter must stay off for ten ticks
        // until ACTIVATED is set true on the indicator directly.
        BlockPos e = new BlockPos(4060, 70, 5), ind = new BlockPos(4061, 71, 5), c = new BlockPos(4064, 70, 5);
        w.func_175656_a(e, emitter(BlockInit.LASER_EMITTER.get(), Direction.EAST));
        w.func_175656_a(c, catcher(BlockInit.LASER_CATCHER.get(), Direction.WEST));
        w.func_175656_a(ind, BlockInit.LINKAGE_INDICATOR.get().func_176223_P());
        try {
            tick(w, 10);
            assertFalse(w.func_180495_p(e).func_177229_b(LaserEmitterBlock.POWERED));
            assertFalse(enabled(w, c));
            w.func_175656_a(ind, w.func_180495_p(ind).func_206870_a(AntlineOutput.ACTIVATED, true));
            tick(w, 6);
            assertTrue(w.func_180495_p(e).func_177229_b(LaserEmitterBlock.POWERED));
            assertTrue(enabled(w, c));
        } finally {
            clear(w, ind, e, c);
        }
    }

    /** Colour rules: a dyed beam lights only its own colour; plain and hyperfluid beams only their own kind. */
    @Test
    void beamActivatesOnlyCatchersOfItsColourAndKind() {
        ServerWorld w = world();
        Block red = BlockInit.DYED_LASER_EMITTERS.get(DyeColor.RED).get();
        // Each row holds an emitter block, a catcher block and the expected ENABLED value. Row i
        // uses z 20 + 2i, so rows sit two blocks apart.
        Object[][] cases = {
                {red, BlockInit.DYED_LASER_CATCHERS.get(DyeColor.RED).get(), true},
                {red, BlockInit.DYED_LASER_CATCHERS.get(DyeColor.BLUE).get(), false},
                {red, BlockInit.LASER_CATCHER.get(), false},
                {BlockInit.LASER_EMITTER.get(), BlockInit.DYED_LASER_CATCHERS.get(DyeColor.RED).get(), false},
                {BlockInit.LASER_EMITTER.get(), BlockInit.HYPERFLUID_LASER_CATCHER.get(), false},
                {BlockInit.HYPERFLUID_LASER_EMITTER.get(), BlockInit.HYPERFLUID_LASER_CATCHER.get(), true},
        };
        for (int i = 0; i < cases.length; i++) {
            BlockPos e = new BlockPos(4010, 70, 20 + 2 * i), c = new BlockPos(4013, 70, 20 + 2 * i);
            w.func_175656_a(e, emitter((Block) cases[i][0], Direction.EAST));
            w.func_175656_a(c, catcher((Block) cases[i][1], Direction.WEST));
            tick(w, 4);
            assertEquals(cases[i][2], enabled(w, c), "case " + i);
            clear(w, e, c);
        }
        // After the last row is cleared, eight ticks let its catcher settle.
        tick(w, 8);
    }

    /** What lies in the path: glass lets the beam through, a solid block stops it, a catcher's back does not light it. */
    @Test
    void beamPassesGlassButNotSolidBlocksOrTheCatchersBack() {
        ServerWorld w = world();
        // Each row holds the block between emitter and catcher (null for none), the catcher's
        // facing and the expected result. The last row faces the catcher east, turning its back to
        // the beam.
        Object[][] cases = {
                {Blocks.field_150359_w, Direction.WEST, true},
                {Blocks.field_150468_ap, Direction.WEST, false},
                {BlockInit.BATTERY_CHARGER.get(), Direction.WEST, false},
                {null, Direction.EAST, false},
        };
        for (int i = 0; i < cases.length; i++) {
            // mid is two blocks east of the emitter at x 4072, and the catcher is five blocks
            // east. In the null row, mid is cleared even though nothing was placed there.
            BlockPos e = new BlockPos(4070, 70, 20 + 2 * i), mid = e.func_177972_a(Direction.EAST).func_177972_a(Direction.EAST),
                    c = new BlockPos(4075, 70, 20 + 2 * i);
            w.func_175656_a(e, emitter(BlockInit.LASER_EMITTER.get(), Direction.EAST));
            if (cases[i][0] != null) {
                w.func_175656_a(mid, ((Block) cases[i][0]).func_176223_P());
            }
            w.func_175656_a(c, catcher(BlockInit.LASER_CATCHER.get(), (Direction) cases[i][1]));
            tick(w, 4);
            assertEquals(cases[i][2], enabled(w, c), "case " + i);
            clear(w, e, mid, c);
        }
        tick(w, 8);
    }

    /**
     * Emitter at x 4090, the given block at 4092 and the catcher at 4095, all on row z. Clearing
     * and ticking eight times before returning lets repeated calls start from an empty row.
     */
    private static boolean catcherLitThrough(ServerWorld w, Block between, int z) {
        BlockPos e = new BlockPos(4090, 70, z), mid = new BlockPos(4092, 70, z), c = new BlockPos(4095, 70, z);
        w.func_175656_a(e, emitter(BlockInit.LASER_EMITTER.get(), Direction.EAST));
        w.func_175656_a(mid, between.func_176223_P());
        w.func_175656_a(c, catcher(BlockInit.LASER_CATCHER.get(), Direction.WEST));
        tick(w, 4);
        boolean lit = enabled(w, c);
        clear(w, e, mid, c);
        tick(w, 8);
        return lit;
    }

    /** The common config's block lists override what a block does to the beam. */
    @Test
    void configBlockListsDecideWhatTheBeamPasses() {
        ServerWorld w = world();
        // Both lists are saved before any change so finally can write copies of them back.
        List<? extends String> passWhite = GlacierConfig.LASER_PASS_THROUGH_WHITELIST.get();
        List<? extends String> passBlack = GlacierConfig.LASER_PASS_THROUGH_BLACKLIST.get();
        try {
            GlacierConfig.LASER_PASS_THROUGH_WHITELIST.set(Collections.singletonList("minecraft:ladder"));
            // With this whitelist entry, the beam must pass the same block that stopped it in the
            // path test above.
            assertTrue(catcherLitThrough(w, Blocks.field_150468_ap, 40));
            // The wildcard entry must then stop the block that lets the beam through in the path
            // test.
            GlacierConfig.LASER_PASS_THROUGH_BLACKLIST.set(Collections.singletonList("minecraft:*"));
            assertFalse(catcherLitThrough(w, Blocks.field_150359_w, 42));
        } finally {
            GlacierConfig.LASER_PASS_THROUGH_WHITELIST.set(new ArrayList<>(passWhite));
            GlacierConfig.LASER_PASS_THROUGH_BLACKLIST.set(new ArrayList<>(passBlack));
        }
    }

    @Test
    void wallEmitterPlacedByItemFacesAwayFromTheClickedWall() {
        ServerWorld w = world();
        ServerPlayerEntity player = StandInServer.player;
        // The wall is at x 4020, the emitter should land one block east at 4021, and the wall
        // catcher is at 4025.
        BlockPos wall = new BlockPos(4020, 70, 5), placed = wall.func_177972_a(Direction.EAST), c = new BlockPos(4025, 70, 5);
        w.func_175656_a(wall, Blocks.field_150468_ap.func_176223_P());
        w.func_175656_a(c, catcher(BlockInit.WALL_LASER_CATCHER.get(), Direction.WEST));
        ItemStack held = player.func_184586_b(Hand.MAIN_HAND);
        player.func_184611_a(Hand.MAIN_HAND, new ItemStack(net.ralvazo.init.ItemInit.WALL_LASER_EMITTER.get()));
        try {
            // The hit is on the wall's east face at x 4021.0. The new block goes to the wall's
            // east neighbour and must face EAST, away from the wall.
            BlockRayTraceResult hit = new BlockRayTraceResult(new Vector3d(4021.0, 70.5, 5.5), Direction.EAST, wall, false);
            player.func_184586_b(Hand.MAIN_HAND).func_77973_b().func_195939_a(new ItemUseContext(player, Hand.MAIN_HAND, hit));
            BlockState state = w.func_180495_p(placed);
            assertEquals(BlockInit.WALL_LASER_EMITTER.get(), state.func_177230_c());
            assertEquals(Direction.EAST, state.func_177229_b(LaserEmitterBlock.FACING));
            tick(w, 4);
            assertTrue(enabled(w, c));
        } finally {
            player.func_184611_a(Hand.MAIN_HAND, held);
            clear(w, placed, wall, c);
        }
    }

    @Test
    void reflectionGelSendsTheBeamBack() {
        ServerWorld w = world();
        BlockPos e = new BlockPos(4030, 70, 5), gel = new BlockPos(4034, 70, 5);
        w.func_175656_a(e, emitter(BlockInit.LASER_EMITTER.get(), Direction.EAST));
        w.func_175656_a(gel, BlockInit.REFLECTION_GEL.get().func_176223_P());
        tick(w, 4);
        // The emitter's tile entity keeps the traced path as segments. The gel four blocks east
        // must add a second segment whose end has a smaller x than its start.
        List<LaserSegment> segments = ((LaserEmitterTileEntity) w.func_175625_s(e)).getBeamSegments();
        assertTrue(segments.size() >= 2, "segments " + segments.size());
        LaserSegment back = segments.get(1);
        assertTrue(back.getEnd().field_72450_a < back.getStart().field_72450_a);
        clear(w, e, gel);
    }

    /** A standalone refractive smokescreen pair reflects the beam: turned south onto the sheet, it comes back north to a catcher. */
    @Test
    void refractiveSmokescreenPairReflectsTheBeam() {
        ServerWorld w = world();
        BlockPos west = new BlockPos(4050, 70, 10), e = new BlockPos(4048, 70, 8), c = new BlockPos(4052, 70, 5);
        FieldPairs.pairAlongX(BlockInit.REFRACTIVE_SMOKESCREEN_FIELD_EMITTER.get(), west, 5);
        w.func_175656_a(e, emitter(BlockInit.LASER_EMITTER.get(), Direction.EAST));
        w.func_175656_a(c, catcher(BlockInit.LASER_CATCHER.get(), Direction.SOUTH));
        // yaw 0 faces south (+z), towards the sheet; the way back passes through the cube
        RedirectionCube cube = FieldPairs.spawn(EntityInit.REDIRECTION_CUBE.get(), 4052.5, 70, 8.5);
        cube.field_70761_aq = 0.0F;
        try {
            // Six ticks must cover the turn at the cube, the reflection from the sheet and the
            // catcher update.
            tick(w, 6);
            assertTrue(enabled(w, c));
        } finally {
            cube.func_70106_y();
            clear(w, e, c);
            tick(w, 8);
        }
    }

    /** The beam sets items alight and hurts a survival player in its path, unless the doLaserDamage rule is off. */
    @Test
    void beamBurnsItemsAndDamagesLivingEntitiesWhenTheGameRuleAllows() {
        ServerWorld w = world();
        BlockPos e = new BlockPos(4040, 70, 5);
        // The item floats two blocks east of the emitter and the victim stands four blocks east,
        // both on the beam's row.
        ItemEntity item = new ItemEntity(w, 4042.5, 70.4, 5.5, new ItemStack(Items.field_151061_bv));
        item.func_189654_d(true);
        w.func_217376_c(item);
        ServerPlayerEntity victim = new ServerPlayerEntity(StandInServer.server, w,
                new GameProfile(UUID.nameUUIDFromBytes("laser-victim".getBytes()), "LaserVictim"));
        victim.func_70107_b(4044.5, 69.7, 5.5);
        w.func_217376_c(victim);
        // The rule's current value is saved for finally. It is forced true first so the first
        // checks do not depend on how the world was set up.
        boolean laserDamage = w.func_82736_K().func_223586_b(GameRuleInit.DO_LASER_DAMAGE);
        w.func_82736_K().func_223585_a(GameRuleInit.DO_LASER_DAMAGE).func_223570_a(true, StandInServer.server);
        w.func_175656_a(e, emitter(BlockInit.LASER_EMITTER.get(), Direction.EAST));
        try {
            tick(w, 4);
            assertTrue(item.func_70027_ad());
            // After four ticks the item and the victim must both show the effects the test checks.
            assertTrue(victim.field_70172_ad > 0 && victim.func_70027_ad());
            w.func_82736_K().func_223585_a(GameRuleInit.DO_LASER_DAMAGE).func_223570_a(false, StandInServer.server);
            // With the rule off, after forty more ticks the victim's checked counter must read 0.
            tick(w, 40);
            assertEquals(0, victim.field_70172_ad);
        } finally {
            w.func_82736_K().func_223585_a(GameRuleInit.DO_LASER_DAMAGE).func_223570_a(laserDamage, StandInServer.server);
            item.func_70106_y();
            victim.func_70106_y();
            clear(w, e);
            tick(w, 1);
        }
    }
}
