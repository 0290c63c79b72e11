/*
 * Runs a death-field check through two end-phase PlayerTickEvents per player, moving the player
 * between them. The first and second positions lie on either side of an emitter, and only the path
 * between them crosses it. The first test expects a survival player who crosses an active emitter
 * in one tick to end up not alive. survives() varies the emitter's ACTIVE flag, the game mode and
 * the end x to show which cases are spared. Each test-made ServerPlayerEntity is logged out
 * through PlayerLoggedOutEvent, and the emitter is overwritten, in finally.
 */
package net.ralvazo.event;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.bridazo.common.sorted.deathfizzler.DeathFizzlerEmitterBlock;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.GameType;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import org.junit.jupiter.api.Test;

/** A player moving so fast that it skips over an active death field in one tick is still caught. Region x 4320-4339. */
class FastFieldSweepTest {
    @Test
    void playerSweepingThroughAnActiveDeathEmitterInOneTickDies() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        BlockPos pos = new BlockPos(4325, 70, 5);
        w.func_180501_a(pos, BlockInit.DEATH_FIZZLER_EMITTER.get().func_176223_P()
                .func_206870_a(DeathFizzlerEmitterBlock.FACING, Direction.NORTH)
                .func_206870_a(DeathFizzlerEmitterBlock.ACTIVE, true), 18);
        ServerPlayerEntity runner = new ServerPlayerEntity(StandInServer.server, w,
                new GameProfile(UUID.nameUUIDFromBytes("fast-runner".getBytes()), "FastRunner"));
        try {
            // The first tick at x 4320.5 is west of the emitter at x 4325, and the second at x
            // 4330.5 is east of it. Neither position is inside the field; only the 10-block swept
            // path crosses it.
            runner.func_70107_b(4320.5, 70.0, 5.5);
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, runner));
            runner.func_70107_b(4330.5, 70.0, 5.5);
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, runner));
            assertFalse(runner.func_70089_S());
        } finally {
            // Posting the logout event in finally ends the runner's session on the bus even when
            // an assertion fails.
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(runner));
            w.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
        }
    }

    /**
     * Returns whether a fresh runner is still alive after ticking at x 4330.5 and then at to. The
     * emitter sits at x 4335, y 72, with ACTIVE set from active, and creative selects the game
     * mode. With to = 4339.5 the move is 9 blocks across the emitter; with 4360.5 it is a 30-block
     * move.
     */
    private static boolean survives(ServerWorld w, boolean active, boolean creative, double to) {
        BlockPos pos = new BlockPos(4335, 72, 5);
        w.func_180501_a(pos, BlockInit.DEATH_FIZZLER_EMITTER.get().func_176223_P()
                .func_206870_a(DeathFizzlerEmitterBlock.ACTIVE, active), 18);
        ServerPlayerEntity runner = new ServerPlayerEntity(StandInServer.server, w,
                new GameProfile(UUID.nameUUIDFromBytes("fast-runner-2".getBytes()), "FastRunner2"));
        runner.func_71033_a(creative ? GameType.CREATIVE : GameType.SURVIVAL);
        try {
            runner.func_70107_b(4330.5, 72.0, 5.5);
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, runner));
            runner.func_70107_b(to, 72.0, 5.5);
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, runner));
            return runner.func_70089_S();
        } finally {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(runner));
            w.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
        }
    }

    /** Inactive fields, creative players and teleport-length jumps are not swept. */
    @Test
    void sweepSparesInactiveFieldsCreativePlayersAndTeleports() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        // Each case changes one condition from the dying case: an inactive emitter, a creative
        // player, and a 30-block jump treated as a teleport. All three must survive.
        assertTrue(survives(w, false, false, 4339.5));
        assertTrue(survives(w, true, true, 4339.5));
        assertTrue(survives(w, true, false, 4360.5));
    }
}
