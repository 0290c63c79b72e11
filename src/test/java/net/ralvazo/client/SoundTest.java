/*
 * Checks that client sounds start, get replaced and stop when server packets arrive or client tile
 * entities tick, and that a sound does not keep its tile entity reachable once the sound engine
 * lets go of it. Before each test, rememberPlaying snapshots the sounds already playing. playing
 * then counts only sounds added since that snapshot, so every count reflects the current test
 * alone. Each test uses its own block position and undoes its world changes in a finally block.
 */
package net.ralvazo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Blocks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.entity.Entity;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.ralvazo.client.sound.LaserNodeLoopSound;
import net.ralvazo.client.sound.TurretVoiceEntitySound;
import net.ralvazo.common.sorted.laser.LaserCatcherBlock;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import net.ralvazo.init.SoundInit;
import net.ralvazo.init.TileEntityTypeInit;
import net.ralvazo.network.GlacierNetwork;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Client sounds started from the server's packets and from the client's tile entities. */
class SoundTest {
    /**
     * Runs once, before any test, so GlacierStart.load has run before anything is looked up
     * through the Init registries or sent through GlacierNetwork.
     */
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    /** Sounds of type now playing that other tests did not leave behind. */
    private List<ISound> before;

    /**
     * Runs before every test, so sounds that earlier tests left playing land in before and are
     * never counted again.
     */
    @BeforeEach
    void rememberPlaying() {
        before = Minecraft.func_71410_x().func_147118_V().getPlaying();
    }

    /**
     * Keeps the playing sounds that are instances of type and were not in the before snapshot,
     * cast to type. A leftover loop from another test therefore cannot turn an expected 1 into 2.
     */
    private <T> List<T> playing(Class<T> type) {
        List<T> out = new ArrayList<>();
        for (ISound sound : Minecraft.func_71410_x().func_147118_V().getPlaying()) {
            if (type.isInstance(sound) && !before.contains(sound)) {
                out.add(type.cast(sound));
            }
        }
        return out;
    }

    @Test
    void aNewTurretVoiceLineReplacesTheTurretsPreviousOne() {
        // The turret is given its own x coordinate, so it does not share a spot with the laser
        // catchers at 6071 and 6072.
        Entity turret = EntityInit.GRIND_TURRET.get().func_200721_a(StandInServer.world);
        turret.func_70107_b(6070.5, 64, 10.5);
        StandInServer.world.func_217376_c(turret);
        // The client's copy of the turret, under the same id.
        Minecraft.func_71410_x().field_71441_e.func_217376_c(turret);
        // After the client-side add, field_70170_p is set back to StandInServer.world, so the
        // turret that sendTurretVoice receives points at the server world.
        turret.field_70170_p = StandInServer.world;
        try {
            GlacierNetwork.sendTurretVoice(turret, SoundInit.UWU.get(), 40);
            List<TurretVoiceEntitySound> first = playing(TurretVoiceEntitySound.class);
            // Exactly one new TurretVoiceEntitySound after the first voice line.
            assertEquals(1, first.size());
            GlacierNetwork.sendTurretVoice(turret, SoundInit.MORALITY_SENSOR_BELL.get(), 40);
            List<TurretVoiceEntitySound> second = playing(TurretVoiceEntitySound.class);
            // A second line for the same turret still leaves one sound, and the next assert shows
            // it is a new object. The old line was stopped rather than stacked under the new one.
            assertEquals(1, second.size());
            assertTrue(second.get(0) != first.get(0));
            GlacierNetwork.sendTurretVoiceStop(turret);
            // The stop packet removes the turret's current line, leaving none of this type.
            assertTrue(playing(TurretVoiceEntitySound.class).isEmpty());
        } finally {
            // Runs even when an assert fails, so the turret does not linger for later tests.
            turret.func_70106_y();
        }
    }

    @Test
    void anEnabledLaserCatcherSingsUntilItIsDisabled() {
        ClientWorld world = Minecraft.func_71410_x().field_71441_e;
        BlockPos pos = new BlockPos(6071, 64, 10);
        // Places an enabled LASER_CATCHER in the client world only, so the tile entity fetched
        // below is the client's.
        world.func_175656_a(pos, BlockInit.LASER_CATCHER.get().func_176223_P().func_206870_a(LaserCatcherBlock.ENABLED, true));
        try {
            ((ITickableTileEntity) world.func_175625_s(pos)).func_73660_a();
            assertEquals(1, playing(LaserNodeLoopSound.class).size());
            ((ITickableTileEntity) world.func_175625_s(pos)).func_73660_a();
            // A second tick while still enabled must not start a second loop. The count stays at
            // 1.
            assertEquals(1, playing(LaserNodeLoopSound.class).size());
            world.func_175656_a(pos, BlockInit.LASER_CATCHER.get().func_176223_P().func_206870_a(LaserCatcherBlock.ENABLED, false));
            ((ITickableTileEntity) world.func_175625_s(pos)).func_73660_a();
            // After the block state switches to ENABLED false, a single tick is enough to end the
            // loop.
            assertTrue(playing(LaserNodeLoopSound.class).isEmpty());
        } finally {
            // Puts the Blocks.field_150350_a state back at pos, whether the test passed or failed.
            world.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
        }
    }

    @Test
    void aSingingLaserCatcherThatIsDroppedWithoutStopIsNotKeptByItsSound() throws InterruptedException {
        ClientWorld world = Minecraft.func_71410_x().field_71441_e;
        BlockPos pos = new BlockPos(6072, 64, 10);
        world.func_175656_a(pos, BlockInit.LASER_CATCHER.get().func_176223_P().func_206870_a(LaserCatcherBlock.ENABLED, true));
        try {
            // A fresh tile entity is built from the type instead of being taken from the world.
            // The local variable is then its only strong reference, and the weak-reference check
            // below depends on that.
            TileEntity catcher = TileEntityTypeInit.LASER_CATCHER.get().func_200968_a();
            catcher.func_226984_a_(world, pos);
            ((ITickableTileEntity) catcher).func_73660_a();
            // the sound engine lets go of the loop, as when the player leaves the world
            Minecraft.func_71410_x().func_147118_V().func_147683_b(playing(LaserNodeLoopSound.class).get(0));
            // The weak reference is taken before the strong one is cleared. Afterwards, only the
            // sound or the engine could still keep the catcher alive.
            WeakReference<TileEntity> dropped = new WeakReference<>(catcher);
            catcher = null;
            // At most 50 collection rounds 10 ms apart, about half a second in all. The loop ends
            // early once the referent is cleared.
            for (int i = 0; i < 50 && dropped.get() != null; i++) {
                System.gc();
                Thread.sleep(10);
            }
            // If the loop sound still held the catcher, the referent would survive every round and
            // this assert would fail.
            assertNull(dropped.get());
        } finally {
            world.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
        }
    }
}
