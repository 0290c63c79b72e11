/*
 * Checks that with the laser item-burning game rule off, an emitter's beam leaves a dropped item
 * unlit but still changes a sponge stack of 3 into the other sponge item with its count kept. Two
 * item entities lie on the beam's path east of the emitter. The rule is forced off, the emitter
 * placed, four world ticks run, and the entities are then inspected. The rule's old value is saved
 * first and restored in the finally block.
 */
package net.ralvazo.common.sorted.laser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import net.minecraft.block.Blocks;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.GameRules;
import net.minecraft.world.server.ServerWorld;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.GameRuleInit;
import org.junit.jupiter.api.Test;

/** With doLaserItemBurning off a beam leaves items unlit, yet still dries a wet sponge. Region x 11100-11109. */
class LaserItemBurningTest {
    private static ItemEntity drop(ServerWorld w, double x, ItemStack stack) {
        // Every drop shares y 70.4 and z 5.5, the middle of the block column z 5 that the
        // east-facing emitter at y 70 sits on, so only x sets how far along the beam it lies.
        ItemEntity item = new ItemEntity(w, x, 70.4, 5.5, stack);
        item.func_189654_d(true);
        w.func_217376_c(item);
        return item;
    }

    @Test
    void beamDriesSpongesButBurnsNothingWhileItemBurningIsOff() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        BlockPos e = new BlockPos(11100, 70, 5);
        GameRules.BooleanValue rule = w.func_82736_K().func_223585_a(GameRuleInit.DO_LASER_ITEM_BURNING);
        // Saved before the try so the finally block can restore the shared world's rule whatever
        // happens.
        boolean burning = rule.func_223572_a();
        // Both drops are spawned before the try, east of the emitter at x 11100 and inside this
        // test's region, x 11100-11109.
        ItemEntity eye = drop(w, 11102.5, new ItemStack(Items.field_151061_bv));
        ItemEntity sponge = drop(w, 11104.5, new ItemStack(Items.field_221648_al, 3));
        try {
            // Forced off explicitly so the result does not depend on the value left by earlier
            // tests.
            rule.func_223570_a(false, StandInServer.server);
            w.func_175656_a(e, BlockInit.LASER_EMITTER.get().func_176223_P().func_206870_a(LaserEmitterBlock.FACING, Direction.EAST));
            // The checks run after four world ticks, so the beam has to reach both items within
            // that many.
            for (int i = 0; i < 4; i++) w.tick();
            assertFalse(eye.func_70027_ad());
            // Both the item type and the count of 3 are checked, so the sponge must be converted,
            // not consumed or split.
            assertEquals(Items.field_221646_ak, sponge.func_92059_d().func_77973_b());
            assertEquals(3, sponge.func_92059_d().func_190916_E());
        } finally {
            rule.func_223570_a(burning, StandInServer.server);
            eye.func_70106_y();
            sponge.func_70106_y();
            w.func_175656_a(e, Blocks.field_150350_a.func_176223_P());
            w.tick();
        }
    }
}
