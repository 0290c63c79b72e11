/*
 * Checks cube behaviour that is reached only through the game's own paths: mounting, taking
 * damage, being dropped by a player, and the world tick. Each test spawns a storage cube at its
 * own x through the shared helper and removes it in finally. The drop test changes a common config
 * flag and puts the saved value back afterwards, because every test class reads the same config.
 */
package net.ralvazo.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.bridazo.common.sorted.cube.Cube;
import net.minecraft.entity.item.BoatEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.DamageSource;
import net.minecraft.world.server.ServerWorld;
import net.ralvazo.GlacierConfig;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import org.junit.jupiter.api.Test;

/** Cube event handlers, reached through riding, hurting and the world tick: boats, lava, dropped-cube yaw, stale orbit links. Region x 4140-4159. */
class CubeEventsTest {
    /**
     * Spawns a storage cube at the given x, y 70, z 5.5 and adds it to the world. The caller must
     * remove it.
     */
    private static Cube cube(ServerWorld w, double x) {
        Cube cube = net.bridazo.core.init.EntityInit.STORAGE_CUBE.get().func_200721_a(w);
        cube.func_189654_d(true);
        cube.func_70107_b(x, 70.0, 5.5);
        w.func_217376_c(cube);
        return cube;
    }

    @Test
    void cubesCannotBoardBoats() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        Cube cube = cube(w, 4140.5);
        BoatEntity boat = new BoatEntity(null, w);
        try {
            // The mount call must report failure and leave the cube with no vehicle recorded.
            assertFalse(cube.func_184205_a(boat, true));
            assertNull(cube.func_184187_bx());
        } finally {
            cube.func_70106_y();
        }
    }

    /** Lava damage is always refused; fire damage only while in lava. */
    @Test
    void cubesIgnoreLavaDamage() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        Cube cube = cube(w, 4145.5);
        try {
            // The cube floats in open air, not lava, so the second source must be accepted.
            assertFalse(cube.func_70097_a(DamageSource.field_76371_c, 4.0F));
            assertTrue(cube.func_70097_a(DamageSource.field_76372_a, 1.0F));
        } finally {
            cube.func_70106_y();
        }
    }

    @Test
    void droppedCubeTakesItsBodyYawUnlessTheFixIsOff() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        Cube cube = cube(w, 4150.5);
        // The current flag value is saved so finally can restore it for tests that run after this
        // one.
        boolean fixes = GlacierConfig.ENABLE_BRIDAZO_CUBE_DROP_FIXES.get();
        try {
            GlacierConfig.ENABLE_BRIDAZO_CUBE_DROP_FIXES.set(true);
            assertTrue(cube.pickUp(StandInServer.player));
            // The first field is set to 90 and the yaw to 10 before the drop. With the fix on,
            // both yaw fields read afterwards must be 90.
            cube.field_70761_aq = 90.0F;
            cube.field_70177_z = 10.0F;
            cube.func_184210_p();
            assertEquals(90.0F, cube.field_70177_z);
            assertEquals(90.0F, cube.field_70759_as);

            // With the fix off, a new value of 45 must not be copied, and the yaw keeps 90 from
            // the first drop.
            GlacierConfig.ENABLE_BRIDAZO_CUBE_DROP_FIXES.set(false);
            assertTrue(cube.pickUp(StandInServer.player));
            cube.field_70761_aq = 45.0F;
            cube.func_184210_p();
            assertEquals(90.0F, cube.field_70177_z);
        } finally {
            GlacierConfig.ENABLE_BRIDAZO_CUBE_DROP_FIXES.set(fixes);
            // Called again so the cube is let go even if an assertion failed while the player
            // still held it.
            cube.func_184210_p();
            cube.func_70106_y();
        }
    }

    /** A cube whose tagged orbit owner is gone (a link saved with it) is let go on its next tick, its gravity restored. */
    @Test
    void aCubeOrbitingAMissingOwnerIsReleasedAsTheWorldTicks() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        Cube cube = cube(w, 4155.5);
        try {
            // The keys mimic a saved orbit link to a fresh random UUID that no entity has. The
            // stored original is false while the helper set the cube's flag true, so the last
            // assertion shows the stored value was put back.
            CompoundNBT data = cube.getPersistentData();
            data.func_186854_a("GlacierTaggedOrbitOwner", UUID.randomUUID());
            data.func_74757_a("GlacierTaggedOrbitOriginalNoGravity", false);
            data.func_74757_a("GlacierTaggedOrbitOriginalNoGravityStored", true);
            w.tick();
            assertFalse(data.func_186855_b("GlacierTaggedOrbitOwner"));
            assertFalse(cube.func_189652_ae());
        } finally {
            cube.func_70106_y();
        }
    }
}
