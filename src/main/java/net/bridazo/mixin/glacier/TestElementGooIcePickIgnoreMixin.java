/*
 * Stops GooBlock.addGooDamage for any entity that IcePickConfig.ignoresGoo accepts by cancelling
 * the static call at its head; other entities reach the original method.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.IcePickConfig;
import net.minecraft.entity.Entity;
import net.bridazo.common.sorted.goo.GooBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GooBlock.class, remap = false)
public abstract class TestElementGooIcePickIgnoreMixin {
    @Inject(method = "addGooDamage(Lnet/minecraft/entity/Entity;)V", at = @At("HEAD"), cancellable = true, require = 1)
    private static void glacier$ignoreGooDamage(Entity entity, CallbackInfo ci) {
        if (IcePickConfig.ignoresGoo(entity)) {
            // field_70143_R is set to zero on the entity before the cancel, so that reset still
            // happens even though the goo damage step is skipped.
            entity.field_70143_R = 0f;
            ci.cancel();
        }
    }
}
