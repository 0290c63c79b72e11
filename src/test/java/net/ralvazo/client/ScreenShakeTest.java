/*
 * Drives the screen-shake client effect through the server command and reads it back from the
 * camera. shake posts one camera-setup event and measures how far yaw, pitch and roll moved from
 * their starting 10, 20 and 0. ticks posts end-phase client tick events to age the effect. The
 * test also checks that the DISABLE_SCREEN_SHAKE setting suppresses the shake.
 */
package net.ralvazo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.ralvazo.GlacierConfig;
import net.ralvazo.example.GlacierStart;
import org.junit.jupiter.api.Test;

/** /glacier screenshake reaches the client over its channel and moves the camera. */
class ScreenShakeTest {
    /** Sum of how far the camera was turned by one camera setup. */
    private static float shake() {
        EntityViewRenderEvent.CameraSetup event = new EntityViewRenderEvent.CameraSetup(null, null, 0.0, 10.0F, 20.0F, 0.0F);
        MinecraftForge.EVENT_BUS.post(event);
        return Math.abs(event.getYaw() - 10.0F) + Math.abs(event.getPitch() - 20.0F) + Math.abs(event.getRoll());
    }

    private static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }

    @Test
    void roughShakeTurnsTheCameraUntilItsTimeIsUpUnlessDisabled() {
        GlacierStart.load();
        // With the argument order that the command test shows (strength, then seconds), this asks
        // for strength 10 over 0.5 s. At 20 ticks per second that is 10 ticks, so the shake must
        // be over after ten ticks.
        GlacierStart.run("glacier screenshake @p rough 10 0.5");
        assertNotEquals(0.0F, shake());
        ticks(10);
        assertEquals(0.0F, shake());

        // The setting's previous value is kept and put back in finally, so other tests see it
        // unchanged.
        boolean was = GlacierConfig.DISABLE_SCREEN_SHAKE.get();
        GlacierConfig.DISABLE_SCREEN_SHAKE.set(true);
        try {
            GlacierStart.run("glacier screenshake @p rough 10 0.5");
            assertEquals(0.0F, shake());
        } finally {
            GlacierConfig.DISABLE_SCREEN_SHAKE.set(was);
        }
    }
}
