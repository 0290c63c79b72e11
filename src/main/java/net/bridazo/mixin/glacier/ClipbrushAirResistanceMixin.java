/*
 * Removes air drag for living entities that ClipbrushZoneManager selects, by rewriting their
 * motion right after a specific setDeltaMovement call in travel. Locals captured from travel
 * provide the motion from before drag was applied and the gravity-adjusted vertical speed. Outside
 * fluids, the hook writes these values back in place of the dragged motion.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.fluid.FluidState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@Mixin(value = LivingEntity.class, priority = 900)
public abstract class ClipbrushAirResistanceMixin {

    /**
     * ordinal = 2 selects the third setDeltaMovement call in travel. CAPTURE_FAILHARD throws if
     * the local variable layout no longer matches the parameters below, rather than passing
     * shifted values.
     */
    @Inject(
        method = "travel(Lnet/minecraft/util/math/vector/Vector3d;)V",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/entity/LivingEntity;setDeltaMovement(DDD)V",
            ordinal = 2,
            shift = At.Shift.AFTER
        ),
        locals = LocalCapture.CAPTURE_FAILHARD,
        require = 1
    )
    private void glacier$removeClipbrushAirDrag(Vector3d travelVector, CallbackInfo ci,
                                                double gravityAmount,
                                                ModifiableAttributeInstance gravityAttribute,
                                                boolean falling,
                                                FluidState fluidState,
                                                BlockPos blockPos,
                                                float movementFriction,
                                                float dragMultiplier,
                                                Vector3d preDragMotion,
                                                double gravityAdjustedY) {
        LivingEntity self = (LivingEntity)(Object)this;

        if (!ClipbrushZoneManager.removesAirResistance(self)) {
            return;
        }

        // Outside fluids, undo the horizontal drag while airborne and keep the
        // gravity-adjusted vertical speed.
        if (fluidState == null || fluidState.func_206888_e()) {
            // Read after the third call, so this is the motion with drag already applied.
            Vector3d current = self.func_213322_ci();
            // When the entity flag read here is set, the current horizontal motion is kept;
            // otherwise the pre-drag value replaces it, which undoes the drag on that axis.
            double x = self.func_233570_aj_() ? current.field_72450_a : preDragMotion.field_72450_a;
            double z = self.func_233570_aj_() ? current.field_72449_c : preDragMotion.field_72449_c;
            // In this branch, the vertical speed always comes from the captured gravity-adjusted
            // value, overriding the vertical part of the third call.
            self.func_213293_j(x, gravityAdjustedY, z);
        }
    }
}
