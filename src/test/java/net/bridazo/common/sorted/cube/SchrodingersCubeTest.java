/*
 * Checks how Schrödinger's cubes join a wireless ring and what the ring does. Two cubes are used
 * on in turn by a player holding two named items, a third is renamed directly, and a fourth gets a
 * different name. After one tick each member outputs to the next in joining order, the last
 * wrapping back to the first, and the lone cube has no outputs. The second test names two cubes
 * alike and shows that starting one fizzling fizzles the other at once.
 */
package net.bridazo.common.sorted.cube;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.bridazo.common.sorted.cube.glacier.SchrodingersCube;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.StringTextComponent;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** C11 Schrödinger's cubes: a name tag or a name puts cubes on one wireless ring. */
class SchrodingersCubeTest {
    private final CubeWorld w = new CubeWorld();

    @AfterEach
    void cleanUp() {
        w.cleanUp();
    }

    @Test
    void nameTaggedCubesFormARingInTheOrderTheyWereTagged() {
        w.floor(8950, 8960, 64, 0, 10);
        ServerPlayerEntity player = w.track(new ServerPlayerEntity(StandInServer.server, StandInServer.world, new GameProfile(UUID.randomUUID(), "Tagger")));
        SchrodingersCube a = w.spawn(EntityInit.SCHRODINGERS_CUBE, 8950.5, 64, 2.5);
        SchrodingersCube b = w.spawn(EntityInit.SCHRODINGERS_CUBE, 8952.5, 64, 2.5);
        SchrodingersCube c = w.spawn(EntityInit.SCHRODINGERS_CUBE, 8954.5, 64, 2.5);
        SchrodingersCube lone = w.spawn(EntityInit.SCHRODINGERS_CUBE, 8956.5, 64, 2.5);
        // A stack of two items carrying the ring's name, one for each cube it is used on.
        ItemStack tags = new ItemStack(Items.field_151057_cb, 2).func_200302_a(new StringTextComponent("cubetests ring"));
        player.func_184611_a(Hand.MAIN_HAND, tags);
        for (SchrodingersCube cube : new SchrodingersCube[] {a, b})
            assertEquals(ActionResultType.CONSUME, cube.func_184199_a(player, Vector3d.field_186680_a, Hand.MAIN_HAND));
        // Two uses leave the stack at zero, one item taken per cube.
        assertEquals(0, tags.func_190916_E(), "each tag is used up");
        // a plain rename joins the same ring on the next tick, at its end
        c.func_200203_b(new StringTextComponent("cubetests ring"));
        lone.func_200203_b(new StringTextComponent("cubetests alone"));
        w.tick(1);
        // After the tick c no longer has a name, so the name serves only to join the ring.
        assertFalse(c.func_145818_k_(), "the setup name is cleared");

        // The joining order is a, b, c, so a outputs to b, b to c, and c wraps round to a.
        assertEquals(Collections.singletonList(b), a.getWirelessOutputCubes());
        assertEquals(Collections.singletonList(c), b.getWirelessOutputCubes());
        assertEquals(Collections.singletonList(a), c.getWirelessOutputCubes());
        // lone's name matches no other cube, so there is no ring for it to join.
        assertFalse(lone.hasWirelessOutputs());
    }

    @Test
    void aFizzlingCubeTakesTheRestOfItsRingWithIt() {
        w.floor(8950, 8960, 64, 12, 16);
        SchrodingersCube a = w.spawn(EntityInit.SCHRODINGERS_CUBE, 8950.5, 64, 14.5);
        SchrodingersCube b = w.spawn(EntityInit.SCHRODINGERS_CUBE, 8952.5, 64, 14.5);
        a.func_200203_b(new StringTextComponent("cubetests collapse"));
        b.func_200203_b(new StringTextComponent("cubetests collapse"));
        w.tick(1);
        // No tick runs after startFizzling, so the fizzle reaches b within that call.
        a.startFizzling();
        assertTrue(b.isFizzling());
    }
}
