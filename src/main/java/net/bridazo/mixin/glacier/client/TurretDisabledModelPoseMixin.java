/*
 * Runs at the tail of TurretModel.setupAnim and, for a turret that CubeLockdown reports disabled,
 * overwrites both wing parts. Because it comes last, these values replace whatever the normal
 * animation wrote in the same call.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.util.CubeLockdown;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.bridazo.common.sorted.turret.TurretEntity;
import net.bridazo.common.sorted.turret.TurretModel;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Presentation only. After the normal animation, a disabled turret's arms are reset to a fixed resting pose.
 */
@Mixin(value = TurretModel.class, remap = false)
public abstract class TurretDisabledModelPoseMixin {
	/**
	 * Shadowed final references to the model's wing parts; only fields on them are changed, never
	 * the references themselves.
	 */
	@Shadow @Final private ModelRenderer wing_left;
	@Shadow @Final private ModelRenderer wing_right;

	@Inject(method = "setupAnim(Lnet/bridazo/common/sorted/turret/TurretEntity;FFFFF)V", at = @At("TAIL"), require = 0)
	private void glacier$lockDisabledTurretArms(TurretEntity turret, float limbSwing, float limbSwingAmount,
			float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
		if (!CubeLockdown.isDisabledElement(turret)) {
			return;
		}
		// All three of field_78795_f, field_78796_g and field_78808_h are zeroed on each wing, so
		// no value from the animation survives.
		this.wing_left.field_78795_f = 0.0F;
		this.wing_left.field_78796_g = 0.0F;
		this.wing_left.field_78808_h = 0.0F;
		// func_78793_a gets (2.5, 12.0, 0.0) here and (-2.5, 12.0, 0.0) for the right wing,
		// mirroring the wings in the first coordinate.
		this.wing_left.func_78793_a(2.5F, 12.0F, 0.0F);
		this.wing_right.field_78795_f = 0.0F;
		this.wing_right.field_78796_g = 0.0F;
		this.wing_right.field_78808_h = 0.0F;
		this.wing_right.func_78793_a(-2.5F, 12.0F, 0.0F);
	}
}
