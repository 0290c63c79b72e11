/*
 * Narrows the client-side result of TestElementEntity.isHoldable(Entity) for command elements that
 * CubeLockdown says block ordinary pickup; all other entities keep the original result.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.util.CubeLockdown;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.bridazo.common.entities.TestElementEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TestElementEntity.class, remap = false)
public abstract class TestElementDisablePickupClientMixin {
	@Inject(method = "isHoldable(Lnet/minecraft/entity/Entity;)Z", at = @At("HEAD"), cancellable = true, remap = false)
	private static void glacier$applyLocalTestElementPickupRestrictions(Entity entity, CallbackInfoReturnable<Boolean> cir) {
		if(!CubeLockdown.isCommandElement(entity) || !CubeLockdown.blocksOrdinaryPickup(entity)) {
			return;
		}
		// While func_184218_aH is true, the element's own isHoldable() decides without any wrench
		// check.
		if(entity.func_184218_aH()) {
			cir.setReturnValue(((TestElementEntity)entity).isHoldable());
			return;
		}
		// Otherwise the local player must have a wrench and the element must still be holdable; if
		// either fails, the result is false.
		boolean wrench = CubeLockdown.playerHasWrench(Minecraft.func_71410_x().field_71439_g);
		cir.setReturnValue(wrench && ((TestElementEntity)entity).isHoldable());
	}
}
