/*
 * Checks that a bunny cube hops to a golden carrot item lying on a barrier floor and eats it,
 * after which a second bunny cube exists in the test's region. Bunnies are counted with a world
 * query over a fixed box. That way the newborn bunny, which the test never spawns itself, is still
 * found, counted and tracked for cleanup.
 */
package net.bridazo.common.sorted.cube;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.bridazo.common.sorted.cube.glacier.BunnyCube;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.util.math.AxisAlignedBB;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** C13 bunny cube: it hops to a carrot on the ground and eats it; a golden carrot makes a second bunny. Region x 12020-12039. */
class BunnyCubeTest {
    private final CubeWorld w = new CubeWorld();

    @AfterEach
    void cleanUp() {
        for (BunnyCube bunny : bunnies()) w.track(bunny);
        w.cleanUp();
    }

    private static List<BunnyCube> bunnies() {
        // The box covers x 12020 to 12040, y 60 to 80 and z 0 to 12, enclosing the whole floor.
        return StandInServer.world.func_217357_a(BunnyCube.class, new AxisAlignedBB(12020, 60, 0, 12040, 80, 12));
    }

    @Test
    void bunnyHopsToAGoldenCarrotEatsItAndASecondBunnyAppears() {
        w.floor(12020, 12035, 65, 2, 8);
        BunnyCube bunny = w.spawn(EntityInit.BUNNY_CUBE, 12022.5, 65, 5.5);
        ItemEntity carrot = w.track(new ItemEntity(StandInServer.world, 12028.5, 65, 5.5, new ItemStack(Items.field_151150_bK)));
        StandInServer.world.func_217376_c(carrot);
        // Ticks one at a time for at most 400 ticks, stopping as soon as the carrot entity is no
        // longer alive.
        for (int i = 0; i < 400 && carrot.func_70089_S(); i++) w.tick(1);
        assertFalse(carrot.func_70089_S(), "the carrot should have been eaten");
        assertTrue(bunny.func_226277_ct_() > 12026, "the bunny should have hopped to the carrot");
        assertEquals(2, bunnies().size());
    }
}
