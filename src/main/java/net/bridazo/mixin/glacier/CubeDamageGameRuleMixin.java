/*
 * Puts the cube's damage behind the DO_CUBE_DAMAGE game rule and fixes its amount at 2.0. Two
 * redirects inside tick replace the combat-record and hurt calls and drop both when the rule is
 * off or the cube is a glass-type cube. A HEAD/TAIL pair around tick adds a fallback. The HEAD
 * hook stores the fall speed and box from before the tick, and the TAIL hook uses them to find a
 * player the cube swept through and damage that player. Both paths write the same last-hit game
 * time, so the fallback skips any tick in which either path already landed a hit.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.init.GameRuleInit;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.CombatTracker;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.AxisAlignedBB;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.glacier.CopyCubeBase;
import net.bridazo.common.sorted.cube.glacier.GlassCube;
import net.bridazo.common.sorted.cube.glacier.ReflectiveGlassCube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Cube.class)
public abstract class CubeDamageGameRuleMixin {
    private static final float GLACIER_NORMAL_CUBE_HEAD_DAMAGE = 2.0F;
    /**
     * The stored pre-tick fall speed must be below this for the fallback to run. A speed of -0.3
     * is ignored and -0.8 qualifies.
     */
    private static final double GLACIER_NORMAL_CUBE_HEAD_FALL_SPEED = -0.5D;

    @Shadow
    public double oldDeltaY;

    @Unique
    private double glacier$fallSpeedBeforeCubeTick;

    @Unique
    private AxisAlignedBB glacier$boxBeforeCubeTick;

    /**
     * Game time of the last successful cube hit. MIN_VALUE stands for no hit yet, so at the start
     * no tick counts as already hit.
     */
    @Unique
    private long glacier$lastFallbackCubeHeadDamageTick = Long.MIN_VALUE;

    @Inject(method = "tick", at = @At("HEAD"), require = 0)
    private void glacier$captureFallSpeedBeforeCubeTick(CallbackInfo ci) {
        Cube cube = (Cube) (Object) this;
        // Captured at HEAD so the TAIL hook sees the speed and box as they were before this tick's
        // update.
        this.glacier$fallSpeedBeforeCubeTick = this.oldDeltaY;
        this.glacier$boxBeforeCubeTick = cube.func_174813_aQ();
    }

    @Inject(method = "tick", at = @At("TAIL"), require = 0)
    private void glacier$applySweptCubeHeadDamageFallback(CallbackInfo ci) {
        Cube cube = (Cube) (Object) this;
        if (cube.field_70170_p == null || cube.field_70170_p.field_72995_K || cube.isFizzling()) {
            return;
        }

        if (glacier$isGlassHeadShatterCube(cube)) {
            return;
        }

        if (!cube.field_70170_p.func_82736_K().func_223586_b(GameRuleInit.DO_CUBE_DAMAGE)) {
            return;
        }

        // The rule check and the glass check above are the same ones the redirects use, so the
        // fallback never hits where the normal path would be refused.
        if (this.glacier$fallSpeedBeforeCubeTick >= GLACIER_NORMAL_CUBE_HEAD_FALL_SPEED) {
            return;
        }

        long gameTime = cube.field_70170_p.func_82737_E();
        // Skips when a hit already landed at this game time, whether from this fallback or from
        // the redirected hurt call.
        if (this.glacier$lastFallbackCubeHeadDamageTick == gameTime) {
            return;
        }

        // The search gets both the before and after boxes plus the stored fall speed, so it covers
        // the space the cube moved through during this tick, not just where it ended.
        PlayerEntity victim = GlassCube.findPlayerHeadImpactVictim(cube,
                this.glacier$boxBeforeCubeTick, cube.func_174813_aQ(),
                this.glacier$fallSpeedBeforeCubeTick);
        if (victim == null) {
            return;
        }

        // Zeroing field_70172_ad first keeps an earlier hit's cooldown from absorbing this one.
        // The time is stored only when the hurt call reports success, so a rejected hit leaves
        // later ticks free to try again.
        victim.field_70172_ad = 0;
        if (victim.func_70097_a(Cube.cube(cube), GLACIER_NORMAL_CUBE_HEAD_DAMAGE)) {
            this.glacier$lastFallbackCubeHeadDamageTick = gameTime;
        }
    }

    @Redirect(
        method = "tick",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/util/CombatTracker;recordDamage(Lnet/minecraft/util/DamageSource;FF)V"),
        require = 0)
    private void glacier$recordCubeDamageOnlyWhenAllowed(CombatTracker combatTracker, DamageSource source, float healthBeforeDamage, float originalDamage) {
        if (!glacier$shouldApplyBridaZoCubeDamage(source)) {
            return;
        }

        combatTracker.func_94547_a(source, healthBeforeDamage, GLACIER_NORMAL_CUBE_HEAD_DAMAGE);
    }

    @Redirect(
        method = "tick",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/Entity;hurt(Lnet/minecraft/util/DamageSource;F)Z"),
        require = 0)
    private boolean glacier$hurtWithCubeDamageOnlyWhenAllowed(Entity target, DamageSource source, float originalDamage) {
        // Returning false makes the original code see the hurt call as failed.
        if (!glacier$shouldApplyBridaZoCubeDamage(source)) {
            return false;
        }

        if (target instanceof PlayerEntity) {
            ((PlayerEntity) target).field_70172_ad = 0;
        }

        // The damage is always the fixed 2.0 in place of originalDamage.
        boolean hurt = target.func_70097_a(source, GLACIER_NORMAL_CUBE_HEAD_DAMAGE);
        // Only a source whose entity is a Cube stamps the shared time, read from that cube's
        // world.
        if (hurt && source != null && source.func_76346_g() instanceof Cube) {
            Entity cubeEntity = source.func_76346_g();
            if (cubeEntity.field_70170_p != null) {
                this.glacier$lastFallbackCubeHeadDamageTick = cubeEntity.field_70170_p.func_82737_E();
            }
        }

        return hurt;
    }

    /**
     * With no world the damage is allowed without consulting the rule. Glass-type cubes are
     * refused before the rule is read.
     */
    private boolean glacier$shouldApplyBridaZoCubeDamage(DamageSource source) {
        Cube cubeEntity = (Cube) (Object) this;
        if (cubeEntity.field_70170_p == null) {
            return true;
        }

        if (glacier$isGlassHeadShatterCube(cubeEntity)) {
            return false;
        }

        return cubeEntity.field_70170_p.func_82736_K().func_223586_b(GameRuleInit.DO_CUBE_DAMAGE);
    }

    /**
     * Glass and reflective glass cubes count directly. A copy cube counts only while it holds a
     * copied glass or reflective glass profile.
     */
    private static boolean glacier$isGlassHeadShatterCube(Entity cubeEntity) {
        if (cubeEntity instanceof GlassCube || cubeEntity instanceof ReflectiveGlassCube) {
            return true;
        }

        if (cubeEntity instanceof CopyCubeBase) {
            CopyCubeBase copyCube = (CopyCubeBase) cubeEntity;
            return copyCube.isCopiedGlassCubeProfile() || copyCube.isCopiedReflectiveGlassCubeProfile();
        }

        return false;
    }
}
