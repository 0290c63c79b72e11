/*
 * Makes arrows stop at clipbrush zone boundaries and stay held there. The block ray inside tick is
 * redirected so that ClipbrushZoneManager can replace the normal hit result. At both the head and
 * the tail of tick the manager is asked whether the arrow is held, and the shadowed field is set
 * to true when it is. The shouldFall hook keeps an arrow stopped by a boundary from falling.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.minecraft.entity.projectile.AbstractArrowEntity;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractArrowEntity.class)
public abstract class ClipbrushArrowBoundaryMixin {

    /**
     * Shadowed arrow field; the hooks in this class only ever set it to true and never clear it.
     */
    @Shadow
    protected boolean field_70254_i;

    /**
     * Arrows normally query block ray tracing directly. This intercepts only the
     * arrow block-hit ray against active clipbrush zones.
     */
    @Redirect(
        method = "tick()V",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/World;clip(Lnet/minecraft/util/math/RayTraceContext;)Lnet/minecraft/util/math/BlockRayTraceResult;"),
        require = 1
    )
    private BlockRayTraceResult glacier$clipArrowRayAgainstClipbrush(World world, RayTraceContext context) {
        // The normal ray is still traced and passed to the manager, whose result is what tick goes
        // on to use.
        BlockRayTraceResult vanilla = world.func_217299_a(context);
        return ClipbrushZoneManager.applyArrowProjectileBlocking((AbstractArrowEntity)(Object)this, vanilla);
    }

    @Inject(
        method = "tick()V",
        at = @At("HEAD")
    )
    private void glacier$holdArrowAtClipbrush(CallbackInfo ci) {
        AbstractArrowEntity self = (AbstractArrowEntity)(Object)this;
        // Checked at HEAD so that the field is already set when the body of tick runs.
        if (ClipbrushZoneManager.holdArrowAtProjectileBoundary(self)) {
            this.field_70254_i = true;
        }
    }

    @Inject(
        method = "tick()V",
        at = @At("TAIL"),
        require = 0
    )
    private void glacier$restoreArrowToClipbrushAfterTick(CallbackInfo ci) {
        AbstractArrowEntity self = (AbstractArrowEntity)(Object)this;
        // Checked again at TAIL so that a held arrow ends the tick with the field set, even if
        // tick changed it; require = 0 lets loading continue if this hook finds no target.
        if (ClipbrushZoneManager.holdArrowAtProjectileBoundary(self)) {
            this.field_70254_i = true;
        }
    }

    @Inject(
        method = "shouldFall()Z",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private void glacier$keepVirtualArrowEmbedded(CallbackInfoReturnable<Boolean> cir) {
        AbstractArrowEntity self = (AbstractArrowEntity)(Object)this;
        // Returning false keeps a stopped arrow in place; arrows that no boundary stopped fall
        // through to the original method.
        if (ClipbrushZoneManager.isArrowStoppedByProjectileBoundary(self)) {
            cir.setReturnValue(false);
        }
    }
}
