/*
 * Makes living entities ignore damage whose source entity is a cube, when the cube's world has
 * DO_CUBE_DAMAGE turned off.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.init.GameRuleInit;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.DamageSource;
import net.bridazo.common.sorted.cube.Cube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class CubeDamageEntitySafetyMixin {
    @Inject(
            method = "hurt(Lnet/minecraft/util/DamageSource;F)Z",
            at = @At("HEAD"),
            cancellable = true
    )
    private void glacier$cancelCubeDamageWhenDisabled(
            DamageSource source,
            float amount,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // Only the attributing entity is checked, so damage with no entity passes through.
        if (source == null || !(source.func_76346_g() instanceof Cube)) {
            return;
        }

        Cube cube = (Cube) source.func_76346_g();
        if (cube.field_70170_p != null
                && !cube.field_70170_p.func_82736_K().func_223586_b(GameRuleInit.DO_CUBE_DAMAGE)) {
            // Returning false at HEAD reports that no damage was taken, and none of the original
            // hurt logic runs. A cube with no world still deals damage.
            cir.setReturnValue(false);
        }
    }
}
