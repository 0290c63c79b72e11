/*
 * Runs two client-only visual effects, a camera shake and a full-screen colour fade or flash, from
 * static state that the start methods fill in and Forge event handlers consume. The start methods
 * take small integer ids and reset the timers. onClientTick counts both timers down once per tick,
 * onCameraSetup adds shake angles to the camera every frame, and onRenderOverlay draws a coloured
 * rectangle over the whole screen. Both render handlers add the partial tick so motion and alpha
 * change smoothly between ticks. The GlacierConfig disable switches are checked in the start
 * methods and again in the handlers, clearing the matching state when set.
 */
package net.ralvazo.client.effect;

import net.ralvazo.GlacierConfig;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "glacier", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GlacierCommandEffectsClient {
    private static ScreenShakeType shakeType = ScreenShakeType.ROUGH;
    private static float shakeStrength;
    private static float shakeSpeed;
    private static int shakeTicksRemaining;
    private static int shakeTotalTicks;
    private static long shakeSeed;
    private static float smoothPitchOffset;
    private static float smoothYawOffset;
    private static float smoothRollOffset;
    /**
     * Zero means no smooth-shake frame has been rendered yet; it doubles as the marker that a
     * smooth shake is in progress.
     */
    private static long smoothLastFrameNanos;

    private static FadeDirection fadeDirection = FadeDirection.IN;
    private static FadeType fadeType = FadeType.FADE;
    private static int fadeRgb;
    private static int fadeTicksRemaining;
    private static int fadeTotalTicks;
    /**
     * Alpha drawn when no fade is counting down; it keeps the end state, so a finished OUT fade
     * leaves the screen covered at 1.0.
     */
    private static float fadeHeldAlpha;

    private GlacierCommandEffectsClient() {}

    public static void startScreenShake(int type, float strength, int ticks, float speed, long seed) {
        if (GlacierConfig.DISABLE_SCREEN_SHAKE.get()) {
            clearScreenShake();
            return;
        }
        shakeType = ScreenShakeType.fromNetworkId(type);
        shakeStrength = MathHelper.func_76131_a(strength, 0.0F, 30.0F);
        shakeSpeed = MathHelper.func_76131_a(speed, 0.05F, 10.0F);
        shakeTotalTicks = Math.max(1, ticks);
        shakeTicksRemaining = shakeTotalTicks;
        shakeSeed = seed;
        // A smooth shake started while one is already running keeps its current offsets, so it
        // eases from where the camera is instead of snapping back to zero.
        if (shakeType == ScreenShakeType.SMOOTH && smoothLastFrameNanos == 0L) {
            smoothPitchOffset = 0.0F;
            smoothYawOffset = 0.0F;
            smoothRollOffset = 0.0F;
        }
    }

    public static void startFade(int direction, int type, int ticks, int rgb) {
        FadeType requestedType = FadeType.fromNetworkId(type);
        if (requestedType == FadeType.FLASH && GlacierConfig.DISABLE_SCREEN_FLASH.get()) {
            return;
        }

        fadeType = requestedType;
        // A flash ignores the requested direction and always uses IN, so it starts opaque and
        // clears.
        fadeDirection = fadeType == FadeType.FLASH ? FadeDirection.IN : FadeDirection.fromNetworkId(direction);
        fadeRgb = rgb & 0x00FFFFFF;
        fadeTotalTicks = Math.max(1, ticks);
        fadeTicksRemaining = fadeTotalTicks;
        fadeHeldAlpha = fadeType == FadeType.FLASH || fadeDirection == FadeDirection.IN ? 1.0F : 0.0F;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled so each timer drops by exactly one per game tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71441_e == null) {
            clear();
            return;
        }

        if (GlacierConfig.DISABLE_SCREEN_SHAKE.get()) {
            clearScreenShake();
        } else if (shakeTicksRemaining > 0) {
            shakeTicksRemaining--;
            // Only a rough shake stops the moment its timer runs out; a smooth shake stays so
            // onCameraSetup can ease the offsets back to zero and clear it there.
            if (shakeTicksRemaining <= 0 && shakeType == ScreenShakeType.ROUGH) {
                clearScreenShake();
            }
        }

        if (fadeType == FadeType.FLASH && GlacierConfig.DISABLE_SCREEN_FLASH.get()) {
            clearFade();
        } else if (fadeTicksRemaining > 0) {
            fadeTicksRemaining--;
            if (fadeTicksRemaining <= 0) {
                // After a fade ends, OUT holds the screen fully covered while IN and FLASH leave
                // it clear; fadeTotalTicks is set to 0 so the held value is used from then on.
                fadeHeldAlpha = fadeType == FadeType.FLASH ? 0.0F : (fadeDirection == FadeDirection.OUT ? 1.0F : 0.0F);
                fadeTotalTicks = 0;
            }
        }
    }

    @SubscribeEvent
    public static void onCameraSetup(EntityViewRenderEvent.CameraSetup event) {
        if (GlacierConfig.DISABLE_SCREEN_SHAKE.get()) {
            clearScreenShake();
            return;
        }
        if (shakeTotalTicks <= 0 || shakeStrength <= 0.0F) return;

        float partial = Minecraft.func_71410_x().func_184121_ak();
        // Worked example with 20 total ticks, 10 remaining and partial 0.5: elapsed is 10.5,
        // remaining 9.5, and the envelope 0.475 squared gives about 0.226 of full strength.
        float elapsed = (shakeTotalTicks - shakeTicksRemaining) + partial;
        float remaining = Math.max(0.0F, shakeTicksRemaining - partial);
        float envelope = remaining / shakeTotalTicks;
        envelope = envelope * envelope;

        // Multiplies the seed by pi/180, so each seed gives a different starting point on the
        // waves.
        double phase = shakeSeed * 0.017453292519943295D;
        double time = elapsed * shakeSpeed;
        float amount = shakeStrength * envelope;

        // Each axis uses its own frequency and phase scaling so pitch, yaw and roll do not move in
        // step.
        float targetPitch = (float) Math.sin(time * 2.65D + phase) * amount * 0.55F;
        float targetYaw = (float) Math.cos(time * 2.10D + phase * 0.7D) * amount * 0.35F;
        float targetRoll = (float) Math.sin(time * 3.15D + phase * 1.3D) * amount * 0.80F;

        if (shakeType == ScreenShakeType.SMOOTH) {
            long now = System.nanoTime();
            // The first smooth frame assumes a 60 fps step because no earlier timestamp exists.
            double deltaSeconds = smoothLastFrameNanos == 0L
                ? 1.0D / 60.0D
                : (now - smoothLastFrameNanos) / 1_000_000_000.0D;
            smoothLastFrameNanos = now;
            deltaSeconds = MathHelper.func_151237_a(deltaSeconds, 1.0D / 240.0D, 1.0D / 20.0D);
            // Exponential smoothing that does not depend on frame rate: at 1/60 s, 1 - e^(-5/60)
            // is about 0.08, so each frame closes roughly 8% of the gap to the target.
            float smoothing = (float) (1.0D - Math.exp(-5.0D * deltaSeconds));

            smoothPitchOffset += (targetPitch - smoothPitchOffset) * smoothing;
            smoothYawOffset += (targetYaw - smoothYawOffset) * smoothing;
            smoothRollOffset += (targetRoll - smoothRollOffset) * smoothing;

            event.setPitch(event.getPitch() + smoothPitchOffset);
            event.setYaw(event.getYaw() + smoothYawOffset);
            event.setRoll(event.getRoll() + smoothRollOffset);

            // The smooth shake ends only after its timer is done and all three offsets have
            // settled below 0.002.
            if (shakeTicksRemaining <= 0
                && Math.abs(smoothPitchOffset) < 0.002F
                && Math.abs(smoothYawOffset) < 0.002F
                && Math.abs(smoothRollOffset) < 0.002F) {
                clearScreenShake();
            }
            return;
        }

        // A rough shake applies the wave values directly with no smoothing.
        event.setPitch(event.getPitch() + targetPitch);
        event.setYaw(event.getYaw() + targetYaw);
        event.setRoll(event.getRoll() + targetRoll);
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        // Acting only on the ALL element makes the overlay draw once per frame, after the rest of
        // the HUD.
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) return;
        if (fadeType == FadeType.FLASH && GlacierConfig.DISABLE_SCREEN_FLASH.get()) {
            clearFade();
            return;
        }

        Minecraft minecraft = Minecraft.func_71410_x();
        float alpha = fadeHeldAlpha;
        if (fadeTicksRemaining > 0 && fadeTotalTicks > 0) {
            float partial = minecraft.func_184121_ak();
            float elapsed = (fadeTotalTicks - fadeTicksRemaining) + partial;
            // Worked example with a SMOOTH fade of 10 ticks, 4 remaining and partial 0.5: progress
            // is 0.65, the shape gives about 0.718, and IN turns that into an alpha of about
            // 0.282.
            float progress = MathHelper.func_76131_a(elapsed / fadeTotalTicks, 0.0F, 1.0F);
            float shapedProgress = fadeType.shape(progress);
            alpha = fadeDirection.alpha(shapedProgress);
        }
        // Skips drawing when the overlay would be effectively invisible.
        if (alpha <= 0.001F) return;

        int alphaByte = MathHelper.func_76125_a(Math.round(alpha * 255.0F), 0, 255);
        // fadeRgb is already limited to 24 bits, so OR-ing puts the alpha alone in the top byte;
        // alpha 0.5 rounds to 128, which is 0x80.
        int argb = (alphaByte << 24) | fadeRgb;
        AbstractGui.func_238467_a_(
            event.getMatrixStack(),
            0,
            0,
            minecraft.func_228018_at_().func_198107_o(),
            minecraft.func_228018_at_().func_198087_p(),
            argb
        );
    }

    private static void clear() {
        clearScreenShake();
        clearFade();
    }

    private static void clearScreenShake() {
        shakeType = ScreenShakeType.ROUGH;
        shakeStrength = 0.0F;
        shakeSpeed = 1.0F;
        shakeTicksRemaining = 0;
        shakeTotalTicks = 0;
        shakeSeed = 0L;
        smoothPitchOffset = 0.0F;
        smoothYawOffset = 0.0F;
        smoothRollOffset = 0.0F;
        // Resetting the timestamp also lets the next smooth shake start from zero offsets.
        smoothLastFrameNanos = 0L;
    }

    private static void clearFade() {
        fadeTicksRemaining = 0;
        fadeTotalTicks = 0;
        fadeRgb = 0;
        fadeHeldAlpha = 0.0F;
        fadeDirection = FadeDirection.IN;
        fadeType = FadeType.FADE;
    }

    private enum ScreenShakeType {
        ROUGH,
        SMOOTH;

        static ScreenShakeType fromNetworkId(int id) {
            // Any id other than 1 is treated as ROUGH.
            return id == 1 ? SMOOTH : ROUGH;
        }
    }

    private enum FadeDirection {
        IN {
            @Override
            float alpha(float shapedProgress) {
                return 1.0F - shapedProgress;
            }
        },
        OUT {
            @Override
            float alpha(float shapedProgress) {
                return shapedProgress;
            }
        };

        abstract float alpha(float shapedProgress);

        static FadeDirection fromNetworkId(int id) {
            return id == 1 ? OUT : IN;
        }
    }

    private enum FadeType {
        FLASH {
            @Override
            float shape(float progress) {
                float inverse = 1.0F - progress;
                // Ease-out curve that rises fast and then levels off; progress 0.5 already gives
                // 0.9375, so with IN a flash loses most of its brightness early.
                return 1.0F - inverse * inverse * inverse * inverse;
            }
        },
        FADE {
            @Override
            float shape(float progress) {
                return progress;
            }
        },
        SMOOTH {
            @Override
            float shape(float progress) {
                // Smoothstep curve: slow at both ends, with 0.5 still mapping to 0.5.
                return progress * progress * (3.0F - 2.0F * progress);
            }
        };

        abstract float shape(float progress);

        static FadeType fromNetworkId(int id) {
            // Id 0 is FLASH and 2 is SMOOTH; every other id, including unknown ones, becomes a
            // plain FADE.
            switch (id) {
                case 0:
                    return FLASH;
                case 2:
                    return SMOOTH;
                default:
                    return FADE;
            }
        }
    }
}
