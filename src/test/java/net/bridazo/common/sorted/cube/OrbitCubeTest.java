/*
 * Checks that an orbit cube draws nearby cubes into a ring around it and lets them go once it is
 * removed. Over 200 ticks a dirty cube 3 blocks east and a big cube 3.5 blocks north must end up
 * owned by the orbit cube at about 2.9 from its centre. A cube about 9.9 away (7 in x and 7 in z)
 * must stay unowned on the floor.
 */
package net.bridazo.common.sorted.cube;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.cube.glacier.OrbitCube;
import net.minecraft.entity.Entity;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** C6 orbit cube. */
class OrbitCubeTest {
    private final CubeWorld w = new CubeWorld();

    @AfterEach
    void cleanUp() {
        w.cleanUp();
    }

    /**
     * Measures distance in the x-z plane only, so the orbit cube sitting one block higher than the
     * others does not count.
     */
    private static double horizontalDistance(Entity a, Entity b) {
        double dx = a.func_226277_ct_() - b.func_226277_ct_();
        double dz = a.func_226281_cx_() - b.func_226281_cx_();
        return Math.sqrt(dx * dx + dz * dz);
    }

    @Test
    void orbitCubePullsNearbyCubesIntoARingAndLetsThemGoWhenRemoved() {
        w.floor(8700, 8716, 64, 0, 16);
        OrbitCube orbit = w.spawn(EntityInit.ORBIT_CUBE, 8708.5, 65, 8.5);
        Cube near = w.spawn(EntityInit.DIRTY_CUBE, 8711.5, 64, 8.5);
        Cube other = w.spawn(EntityInit.BIG_CUBE, 8708.5, 64, 5.0);
        Cube far = w.spawn(EntityInit.DIRTY_CUBE, 8715.5, 64, 15.5);
        w.tick(200);
        for (Cube cube : new Cube[] {near, other}) {
            assertTrue(OrbitCube.isAuthoritativelyOwnedOrbitingEntity(cube));
            // near starts 3 away and other 3.5 away, yet both must settle at the same radius of
            // 2.9, give or take 0.3.
            assertEquals(2.9, horizontalDistance(orbit, cube), 0.3);
        }
        assertFalse(OrbitCube.isOwnedOrbitingEntity(far));
        assertEquals(64.0, far.func_226278_cu_(), 1e-6);

        orbit.func_70106_y();
        // A single tick after func_70106_y on the orbit cube, near is no longer owned, and its
        // func_189652_ae is false, which the message ties to the cube falling again.
        w.tick(1);
        assertFalse(OrbitCube.isOwnedOrbitingEntity(near));
        assertFalse(near.func_189652_ae(), "a released cube falls again");
    }
}
