/*
 * Checks on the client world that switching the turret voice-line config off stops a voice line
 * that is already playing. An incendiary turret is spawned near the local player, the config is
 * forced on, and the turret is held by the player, which should start one voice line. After a
 * client tick, a count of new turret voice sounds is taken; the config is turned off and the count
 * taken again. The old config value is restored and the turret released and removed in finally.
 */
package net.ralvazo.common.sorted.turret;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import net.minecraft.client.audio.ISound;

import net.bridazo.common.sorted.turret.TurretEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.world.ClientWorld;
import net.ralvazo.GlacierConfig;
import net.ralvazo.client.sound.TurretVoiceEntitySound;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.Test;

/** Switching turret voice lines off in the common config silences a turret mid-line. Region x 11080-11089. */
class TurretVoicelinesSwitchTest {
    /**
     * Counts turret voice sounds that are playing now and were not in the snapshot; contains uses
     * equals, so a sound counts as new unless an equal one was already playing.
     */
    private static long voices(List<ISound> before) {
        return Minecraft.func_71410_x().func_147118_V().getPlaying().stream()
                .filter(sound -> sound instanceof TurretVoiceEntitySound && !before.contains(sound)).count();
    }

    @Test
    void turningVoiceLinesOffStopsAHeldTurretsChatter() {
        GlacierStart.load();
        ClientWorld client = Minecraft.func_71410_x().field_71441_e;
        TurretEntity turret = EntityInit.INCENDIARY_TURRET.get().func_200721_a(client);
        turret.func_70107_b(11080.5, 75.0, 20.5);
        client.func_217376_c(turret);
        boolean enabled = GlacierConfig.ENABLE_TURRET_VOICELINES.get();
        // Snapshot taken before the config changes, so sounds from earlier tests are ignored by
        // voices().
        List<ISound> before = Minecraft.func_71410_x().func_147118_V().getPlaying();
        try {
            GlacierConfig.ENABLE_TURRET_VOICELINES.set(true);
            turret.func_184205_a(Minecraft.func_71410_x().field_71439_g, true);
            client.tick();
            assertEquals(1, voices(before));

            GlacierConfig.ENABLE_TURRET_VOICELINES.set(false);
            // One client tick after the switch must be enough to silence the line already playing.
            client.tick();
            assertEquals(0, voices(before));
        } finally {
            GlacierConfig.ENABLE_TURRET_VOICELINES.set(enabled);
            turret.func_184210_p();
            turret.func_70106_y();
        }
    }
}
