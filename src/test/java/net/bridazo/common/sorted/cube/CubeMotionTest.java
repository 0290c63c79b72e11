/*
 * Checks how several cube types move under their own rules. A big cube has heavy horizontal
 * damping, and a space cube ignores gravity and keeps its speed until it hits a block. An evil
 * companion cube hops to a nearby player and deals damage, and a hopping cube hops only while no
 * player looks at it. A gravity-changing cube turns its gravity toward the closest wall. Each test
 * uses its own x range through one CubeWorld, and players are tracked so that cleanUp removes
 * them.
 */
package net.bridazo.common.sorted.cube;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.bridazo.common.sorted.cube.glacier.BigCube;
import net.bridazo.common.sorted.cube.glacier.EvilCompanionCube;
import net.bridazo.common.sorted.cube.glacier.GravityChangingCube;
import net.bridazo.common.sorted.cube.glacier.HoppingCube;
import net.bridazo.common.sorted.cube.glacier.SpaceCube;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.vector.Vector3d;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** C2 size cubes, C6 space cube, C5 evil companion cube, C13 hopping cube, C12 gravity-changing cube. */
class CubeMotionTest {
    private final CubeWorld w = new CubeWorld();

    @AfterEach
    void cleanUp() {
        w.cleanUp();
    }

    @Test
    void bigCubeLosesMostOfItsHorizontalSpeedEachTick() {
        BigCube big = w.spawn(EntityInit.BIG_CUBE, 8010.5, 70, 5.5);
        // The big cube is 1.6 blocks wide.
        assertEquals(1.6F, big.func_213311_cf(), 1e-6);
        big.func_213293_j(1.0, 0.0, 0.0);
        w.tick(1);
        // the plain drag (0.91) and the heavy damping (0.65) together
        assertEquals(0.91 * 0.65, big.func_213322_ci().field_72450_a, 1e-6);
    }

    @Test
    void spaceCubeFloatsAndKeepsItsMomentumUntilItHitsSomething() {
        w.floor(8020, 8024, 64, 4, 6);
        SpaceCube cube = w.spawn(EntityInit.SPACE_CUBE, 8020.5, 70, 5.5);
        cube.func_213293_j(0.1, 0.0, 0.0);
        // At 0.1 per tick, 10 ticks carry the cube from x 8020.5 to 8021.5 with y and speed
        // unchanged, so neither gravity nor drag act on it in the air.
        w.tick(10);
        assertEquals(70.0, cube.func_226278_cu_(), 1e-9);
        assertEquals(8021.5, cube.func_226277_ct_(), 1e-6);
        assertEquals(0.1, cube.func_213322_ci().field_72450_a, 1e-9);
        // thrown down onto the floor it stops dead
        cube.func_213293_j(0.0, -1.0, 0.0);
        // At 1 block per tick, the 6 blocks from y 70 down to the floor's top at 64 take 6 ticks,
        // and 8 ticks leave some slack; the motion must be exactly zero after landing.
        w.tick(8);
        assertEquals(64.0, cube.func_226278_cu_(), 1e-6);
        assertEquals(Vector3d.field_186680_a, cube.func_213322_ci());
    }

    @Test
    void evilCompanionCubeHopsTowardsANearbyPlayerAndHurtsOnContact() {
        w.floor(8030, 8045, 64, 0, 10);
        List<Float> hits = new ArrayList<>();
        // The anonymous player subclass records every damage amount it receives before passing the
        // hit on, so the test sees exactly what the cube dealt.
        ServerPlayerEntity victim = w.track(new ServerPlayerEntity(StandInServer.server, StandInServer.world,
                new GameProfile(UUID.randomUUID(), "Victim")) {
            @Override
            public boolean func_70097_a(DamageSource source, float amount) {
                hits.add(amount);
                return super.func_70097_a(source, amount);
            }
        });
        victim.func_70012_b(8040.5, 64, 5.5, 0, 0);
        StandInServer.world.func_217376_c(victim);
        EvilCompanionCube cube = w.spawn(EntityInit.EVIL_COMPANION_CUBE, 8032.5, 64, 5.5);
        double start = cube.func_226277_ct_();
        // The player stands 8 blocks east of the cube; ticks run one by one for up to 400 and stop
        // at the first recorded hit.
        for (int i = 0; i < 400 && hits.isEmpty(); i++) w.tick(1);
        assertTrue(cube.func_226277_ct_() > start + 5, "the cube should have hopped towards the player");
        // Exactly one hit of 1.0 must be recorded.
        assertEquals(Arrays.asList(1.0F), hits);
    }

    @Test
    void hoppingCubeOnlyHopsWhileNoPlayerLooksAtIt() {
        w.floor(8050, 8070, 64, 0, 30);
        ServerPlayerEntity watcher = w.track(new ServerPlayerEntity(StandInServer.server, StandInServer.world,
                new GameProfile(UUID.randomUUID(), "Watcher")));
        // looking along +z
        watcher.func_70012_b(8060.5, 64, 15.5, 0, 0);
        StandInServer.world.func_217376_c(watcher);
        // The cube at z 20.5 is 5 blocks in front of the watcher at z 15.5, and the one at z 10.5
        // is 5 blocks behind.
        HoppingCube watched = w.spawn(EntityInit.HOPPING_CUBE, 8060.5, 64, 20.5);
        HoppingCube behind = w.spawn(EntityInit.HOPPING_CUBE, 8060.5, 64, 10.5);
        boolean hopped = false;
        for (int i = 0; i < 120; i++) {
            w.tick(1);
            // Rising above y 64.01 on any of the 120 ticks counts as a hop for the unwatched cube,
            // while the watched cube must stay at y 64 on every tick and never move along x.
            hopped |= behind.func_226278_cu_() > 64.01;
            assertEquals(64.0, watched.func_226278_cu_(), 1e-6);
        }
        assertTrue(hopped);
        assertEquals(8060.5, watched.func_226277_ct_(), 1e-6);
    }

    @Test
    void gravityChangingCubeFallsTowardsTheNearestWallAndSticksThere() {
        // A barrier wall at x 8080 covering y 68 to 76 and z 2 to 9; there is no floor, so only
        // the wall can stop the cube.
        for (int y = 68; y <= 76; y++)
            for (int z = 2; z <= 9; z++)
                w.set(new BlockPos(8080, y, z), Blocks.field_180401_cv.func_176223_P());
        GravityChangingCube cube = w.spawn(EntityInit.GRAVITY_CHANGING_CUBE, 8083.5, 72, 5.5);
        w.tick(40);
        assertEquals(Direction.WEST, cube.getGravityDirection());
        // The wall's east face is at x 8081, so the cube ends 0.4 east of it, at rest and still at
        // y 72, meaning it neither fell nor drifted.
        assertEquals(8081.4, cube.func_226277_ct_(), 1e-3);
        assertEquals(72.0, cube.func_226278_cu_(), 1e-6);
        assertEquals(Vector3d.field_186680_a, cube.func_213322_ci());
    }
}
