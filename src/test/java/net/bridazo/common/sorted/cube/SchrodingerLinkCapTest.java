/*
 * Checks that SCHRODINGER_MAX_LINKED_CUBES limits how many Schrödinger's cubes share one ring.
 * Three cubes given the same name all have wireless outputs after one tick, and once the cap is
 * lowered to 2 only two do. The cap is read when the test instance is made and restored in
 * cleanUp.
 */
package net.bridazo.common.sorted.cube;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import net.bridazo.common.sorted.cube.glacier.SchrodingersCube;
import net.minecraft.util.text.StringTextComponent;
import net.ralvazo.GlacierConfig;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The common config caps how many Schrödinger's cubes share one ring. Region x 11060-11069. */
class SchrodingerLinkCapTest {
    private final CubeWorld w = new CubeWorld();
    private final int cap = GlacierConfig.SCHRODINGER_MAX_LINKED_CUBES.get();

    @AfterEach
    void cleanUp() {
        GlacierConfig.SCHRODINGER_MAX_LINKED_CUBES.set(cap);
        w.cleanUp();
    }

    @Test
    void cubesBeyondTheConfiguredCapAreLeftOutOfTheRing() {
        w.floor(11060, 11068, 65, 0, 4);
        List<SchrodingersCube> cubes = Arrays.asList(
                w.spawn(EntityInit.SCHRODINGERS_CUBE, 11060.5, 65, 2.5),
                w.spawn(EntityInit.SCHRODINGERS_CUBE, 11062.5, 65, 2.5),
                w.spawn(EntityInit.SCHRODINGERS_CUBE, 11064.5, 65, 2.5));
        // Giving all three cubes the same name puts them in one ring on the next tick.
        for (SchrodingersCube cube : cubes) cube.func_200203_b(new StringTextComponent("captest ring"));
        w.tick(1);
        assertEquals(3, cubes.stream().filter(SchrodingersCube::hasWirelessOutputs).count());

        GlacierConfig.SCHRODINGER_MAX_LINKED_CUBES.set(2);
        // No tick runs between lowering the cap and this count, so the cap takes effect as soon as
        // it is set.
        assertEquals(2, cubes.stream().filter(SchrodingersCube::hasWirelessOutputs).count());
    }
}
