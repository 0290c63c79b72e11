package net.ralvazo.client;

import net.ralvazo.item.TriShotPortalGun;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

// Middle-click handling for the tri-shot portal gun: middle-click fires the tertiary emitter (see
// TriShotClientFire) and the pick-block event is swallowed so middle-click never picks a block.
//
//  - RawMouseEvent for the middle button is canceled outright while the tri-shot is held.
//  - ClickInputEvent for pick-block is canceled without swinging the hand while the tri-shot is held.
@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class TriShotMiddleClickGuard {

	private TriShotMiddleClickGuard() {
	}

	/**
	 * The check looks only at the main hand.
	 */
	private static boolean isHoldingTriShot(Minecraft mc) {
		if (mc == null)
			return false;
		PlayerEntity player = mc.field_71439_g;
		return player != null && player.func_184614_ca().func_77973_b() instanceof TriShotPortalGun;
	}

	// Eats every middle-click press/release while the tri-shot is held. A press with no overlay or
	// screen open and the mouse grabbed fires the tertiary shot.
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void glacier$ownTriShotMiddleMouse(InputEvent.RawMouseEvent event) {
		if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_MIDDLE)
			return;
		Minecraft mc = Minecraft.func_71410_x();
		if (!isHoldingTriShot(mc))
			return;

		// Only a press fires, and only when no overlay or screen is open and the mouse is grabbed.
		// The release and any blocked press are still canceled below.
		if (event.getAction() == GLFW.GLFW_PRESS && mc.field_213279_p == null && mc.field_71462_r == null
				&& mc.field_71417_B.func_198035_h()) {
			TriShotClientFire.fireTertiary();
		}
		// Canceling at HIGHEST priority keeps vanilla middle-click handling from seeing the
		// button.
		event.setCanceled(true);
	}

	// Pick-block input is consumed here while the tri-shot is held.
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void glacier$consumePickBlockWhileHoldingTriShot(InputEvent.ClickInputEvent event) {
		if (!event.isPickBlock())
			return;
		Minecraft mc = Minecraft.func_71410_x();
		if (!isHoldingTriShot(mc))
			return;

		// Turning off the swing stops the canceled pick-block from still playing a hand swing.
		event.setSwingHand(false);
		event.setCanceled(true);
	}
}
