/*
 * A decaying camera shake is driven by maximum-weight cubes that land near the local player.
 * trigger turns fall distance, fall speed, cube weight and player distance into an amplitude and
 * duration and stores them in static fields. onClientTick counts ticksRemaining down once per
 * tick, and onCameraSetup adds pitch, yaw and roll offsets each frame, scaled by the squared
 * fraction of time left. The config flag clears all state in each of these three entry points.
 */
package net.ralvazo.client;

import net.ralvazo.GlacierConfig;
import net.ralvazo.common.CubePhysicalProperties;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.bridazo.common.sorted.cube.Cube;

@Mod.EventBusSubscriber(modid = "glacier", value = Dist.CLIENT)
public final class CubeImpactShakeClient {

    /**
     * Peak tilt in degrees, capped at 7 by trigger.
     */
    private static float amplitudeDegrees;
    private static int ticksRemaining;
    private static int totalTicks;
    /**
     * Per-impact phase offset, so separate impacts do not start the oscillation at the same
     * angles.
     */
    private static long phaseSeed;

    private CubeImpactShakeClient() {
    }

    public static void trigger(Cube cube, double fallDistance, double fallSpeed) {
        if (GlacierConfig.DISABLE_CUBE_SCREEN_SHAKE.get()) {
            clearShake();
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        PlayerEntity player = mc.field_71439_g;
        if (cube == null || player == null || cube.field_70170_p != player.field_70170_p) {
            return;
        }

        if (!CubePhysicalProperties.isMaximumWeight(cube)) {
            return;
        }
        // The cube root compresses weight, so a weight of 8 gives a magnitude of 2.
        double weightMagnitude = Math.cbrt(CubePhysicalProperties.getWeight(cube));
        double excessFall = Math.max(0.0D, fallDistance - 0.75D);
        double downwardSpeed = Math.max(0.0D, -fallSpeed);
        // Only downward speed counts, since fallSpeed is negated and floored at 0; fallDistance
        // 2.75 and fallSpeed -0.5 give 2.0 + 0.5 * 2 = 3.0.
        double effectiveDrop = excessFall + downwardSpeed * 2.0D;
        if (effectiveDrop <= 0.2D) {
            return;
        }

        // With magnitude 2 and drop 3.0, the range is 5 + 8 + 1.35 = 14.35 blocks, never more than
        // 32.
        double range = Math.min(32.0D, 5.0D + weightMagnitude * 4.0D + effectiveDrop * 0.45D);
        double distance = player.func_213303_ch().func_72438_d(cube.func_213303_ch());
        if (distance >= range) {
            return;
        }

        // Squared falloff: at half the range proximity is 0.25, giving an amplitude of 3.0 * 2 *
        // 0.105 * 0.25 ≈ 0.16 degrees.
        double proximity = 1.0D - distance / range;
        proximity *= proximity;
        float nextAmplitude = (float) Math.min(7.0D, effectiveDrop * weightMagnitude * 0.105D * proximity);
        if (nextAmplitude < 0.04F) {
            return;
        }

        // With the same numbers the duration is 3 + ceil(1.35 + 2) = 7 ticks, always clamped to
        // 3..14.
        int nextDuration = Math.max(3, Math.min(14, 3 + (int) Math.ceil(effectiveDrop * 0.45D + weightMagnitude)));
        // An equal or stronger impact replaces the running shake, restarting its duration and
        // phase.
        if (nextAmplitude >= amplitudeDegrees) {
            amplitudeDegrees = nextAmplitude;
            totalTicks = nextDuration;
            ticksRemaining = nextDuration;
            phaseSeed = cube.func_145782_y() * 31L + cube.field_70170_p.func_82737_E();
        } else {
            // A weaker impact only extends the running shake
            ticksRemaining = Math.max(ticksRemaining, nextDuration / 2);
            // Keeping totalTicks at least ticksRemaining holds the decay ratio in onCameraSetup at
            // or below 1.
            totalTicks = Math.max(totalTicks, ticksRemaining);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (GlacierConfig.DISABLE_CUBE_SCREEN_SHAKE.get()) {
            clearShake();
            return;
        }
        if (ticksRemaining <= 0) {
            return;
        }
        ticksRemaining--;
        // When the countdown ends, amplitude and total are zeroed so the next trigger compares
        // against no shake.
        if (ticksRemaining <= 0) {
            amplitudeDegrees = 0.0F;
            totalTicks = 0;
        }
    }

    private static void clearShake() {
        amplitudeDegrees = 0.0F;
        ticksRemaining = 0;
        totalTicks = 0;
        phaseSeed = 0L;
    }

    @SubscribeEvent
    public static void onCameraSetup(EntityViewRenderEvent.CameraSetup event) {
        if (GlacierConfig.DISABLE_CUBE_SCREEN_SHAKE.get()) {
            clearShake();
            return;
        }
        if (ticksRemaining <= 0 || totalTicks <= 0 || amplitudeDegrees <= 0.0F) {
            return;
        }
        // Squared decay: with half the ticks left, the magnitude is a quarter of the peak.
        float decay = (float) ticksRemaining / (float) totalTicks;
        decay *= decay;
        // Adding the partial tick advances the phase smoothly between game ticks.
        double elapsed = (double) (totalTicks - ticksRemaining) + Minecraft.func_71410_x().func_184121_ak();
        // The seed is read as degrees and converted to radians.
        double seed = (double) phaseSeed * 0.017453292519943295D;
        float magnitude = amplitudeDegrees * decay;
        // Each axis uses its own frequency, phase and weight, so the axes do not swing in
        // lockstep; roll gets the largest share.
        event.setPitch(event.getPitch() + (float) Math.sin(elapsed * 2.65D + seed) * magnitude * 0.55F);
        event.setYaw(event.getYaw() + (float) Math.cos(elapsed * 2.1D + seed * 0.7D) * magnitude * 0.35F);
        event.setRoll(event.getRoll() + (float) Math.sin(elapsed * 3.15D + seed * 1.3D) * magnitude * 0.8F);
    }
}
