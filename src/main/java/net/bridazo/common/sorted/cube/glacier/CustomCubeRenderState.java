/*
 * Static helpers for cube rendering: visibility to the local player, fizzle light, and fizzle
 * progress and brightness smoothed across partial ticks.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.MathHelper;
import net.bridazo.common.entities.TestElementEntity;

public final class CustomCubeRenderState {
    private CustomCubeRenderState() {
    }

    /**
     * With no local player, falls back to the plain invisibility flag.
     */
    public static boolean isInvisibleToLocalPlayer(TestElementEntity entity) {
        Minecraft minecraft = Minecraft.func_71410_x();
        PlayerEntity player = minecraft.field_71439_g;
        return player == null ? entity.func_82150_aj() : entity.func_98034_c(player);
    }

    public static int getFizzleLight(TestElementEntity entity, int packedLight) {
        return entity.getFizzleLight(packedLight);
    }

    /**
     * Progress trails by one tick and is clamped to 0..1, with duration at least 1, e.g. 11 fizzle
     * ticks at partial 0.5 over 20 gives 0.525.
     */
    public static float getFizzleProgress(TestElementEntity entity, float partialTicks) {
        if (!entity.isFizzling()) {
            return 0.0F;
        }

        float elapsed = Math.max(0.0F, entity.getFizzleTicks() - 1.0F + partialTicks);
        float duration = Math.max(1.0F, entity.maxFizzleTime);
        return MathHelper.func_76131_a(elapsed / duration, 0.0F, 1.0F);
    }

    /**
     * Dims to 0.08 at full progress.
     */
    public static float getFizzleBrightness(TestElementEntity entity, float partialTicks) {
        return 1.0F - getFizzleProgress(entity, partialTicks) * 0.92F;
    }
}
