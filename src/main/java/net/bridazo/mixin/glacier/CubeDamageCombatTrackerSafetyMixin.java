/*
 * Skips recording a combat-tracker entry for damage whose source entity is a cube, when the cube's
 * world has the DO_CUBE_DAMAGE game rule off.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.init.GameRuleInit;
import net.minecraft.util.CombatTracker;
import net.minecraft.util.DamageSource;
import net.bridazo.common.sorted.cube.Cube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CombatTracker.class)
public abstract class CubeDamageCombatTrackerSafetyMixin {
    @Inject(
            method = "recordDamage(Lnet/minecraft/util/DamageSource;FF)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void glacier$cancelCubeCombatEntryWhenDisabled(
            DamageSource source,
            float healthBeforeDamage,
            float amount,
            CallbackInfo ci
    ) {
        // Sources without an entity fail the instanceof test and are recorded as usual.
        if (source == null || !(source.func_76346_g() instanceof Cube)) {
            return;
        }

        Cube cube = (Cube) source.func_76346_g();
        // A cube without a world is treated as allowed, so its damage is still recorded.
        if (cube.field_70170_p != null
                && !cube.field_70170_p.func_82736_K().func_223586_b(GameRuleInit.DO_CUBE_DAMAGE)) {
            ci.cancel();
        }
    }
}
