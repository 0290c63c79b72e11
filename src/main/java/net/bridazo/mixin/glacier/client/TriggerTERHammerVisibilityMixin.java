/*
 * Widens the check TriggerTER's render uses to decide whether to show a trigger field: the
 * redirected holdingWrench call also passes for a player holding the hammer item in either hand.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.bridazo.common.items.WrenchItem;
import net.bridazo.common.sorted.trigger.TriggerTER;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = TriggerTER.class, remap = false)
public abstract class TriggerTERHammerVisibilityMixin {
	@Redirect(
			method = {
					"render(Lnet/bridazo/common/sorted/trigger/TriggerTileEntity;FLcom/mojang/blaze3d/matrix/MatrixStack;Lnet/minecraft/client/renderer/IRenderTypeBuffer;II)V",
					"func_225616_a_(Lnet/bridazo/common/sorted/trigger/TriggerTileEntity;FLcom/mojang/blaze3d/matrix/MatrixStack;Lnet/minecraft/client/renderer/IRenderTypeBuffer;II)V"
			},
			at = @At(
					value = "INVOKE",
					target = "Lnet/bridazo/common/items/WrenchItem;holdingWrench(Lnet/minecraft/entity/Entity;)Z",
					remap = false
			),
			require = 1,
			remap = false
	)
	private boolean glacier$showTriggerFieldForHammer(Entity entity) {
		if (WrenchItem.holdingWrench(entity)) {
			return true;
		}
		// Non-player entities have no hands to check, so only the wrench result decides for them.
		if (!(entity instanceof PlayerEntity)) {
			return false;
		}
		PlayerEntity player = (PlayerEntity) entity;
		// Compares the items in the main hand and off hand against the registered hammer by
		// identity.
		return player.func_184614_ca().func_77973_b() == ItemInit.HAMMER.get()
				|| player.func_184592_cb().func_77973_b() == ItemInit.HAMMER.get();
	}
}
