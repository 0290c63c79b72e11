/*
 * Runs on the client world. An incendiary turret is added and ticked once to show it is not
 * already speaking its pickup line. It is then handed to the client player, which the class
 * comment calls being picked up, and ticked again. After that GlacierTurretVoice must report
 * PICKUP as its current line. The finally block undoes the hand-over before removing the turret.
 */
package net.ralvazo.common;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.bridazo.common.sorted.turret.TurretEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.world.ClientWorld;
import net.ralvazo.common.sorted.turret.GlacierTurretVoice;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.Test;

/** On the client, a turret picked up by a player starts its pickup chatter as the world ticks. */
class TurretVoiceTest {
    @Test
    void turretHeldByAPlayerSpeaksItsPickupLine() {
        GlacierStart.load();
        ClientWorld client = Minecraft.func_71410_x().field_71441_e;
        TurretEntity turret = EntityInit.INCENDIARY_TURRET.get().func_200721_a(client);
        turret.func_70107_b(4140.5, 75.0, 20.5);
        client.func_217376_c(turret);
        try {
            client.tick();
            // This first check shows the line comes from the pickup, not from merely being spawned
            // and ticked.
            assertFalse(GlacierTurretVoice.isCurrentLine(turret, GlacierTurretVoice.Line.PICKUP));
            turret.func_184205_a(Minecraft.func_71410_x().field_71439_g, true);
            client.tick();
            assertTrue(GlacierTurretVoice.isCurrentLine(turret, GlacierTurretVoice.Line.PICKUP));
        } finally {
            turret.func_184210_p();
            turret.func_70106_y();
        }
    }
}
