/*
 * Applies the previous-rotation normalisation to every Cube entity on the client: once at the
 * start of each render frame across the whole loaded world, and again just before each living Cube
 * is rendered.
 */
package net.ralvazo.client;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.bridazo.common.sorted.cube.Cube;

@Mod.EventBusSubscriber(modid = "glacier", value = Dist.CLIENT)
public final class CubeRotationWrapClientHandler {
	private CubeRotationWrapClientHandler() {
	}

	@SubscribeEvent
	public static void onRenderTick(TickEvent.RenderTickEvent event) {
		if (event.phase != TickEvent.Phase.START) {
			return;
		}

		Minecraft minecraft = Minecraft.func_71410_x();
		// Nothing to do while the client has no world.
		if (minecraft.field_71441_e == null) {
			return;
		}

		for (Entity entity : minecraft.field_71441_e.func_217416_b()) {
			if (entity instanceof Cube) {
				CubeRotationInterpolation.normalizePreviousRotations(entity);
			}
		}
	}

	@SubscribeEvent
	public static void onRenderLivingPre(RenderLivingEvent.Pre<?, ?> event) {
		// Repeats the normalisation right before rendering, so the angles used for this draw are
		// normalised even if they changed after the frame began.
		if (event.getEntity() instanceof Cube) {
			CubeRotationInterpolation.normalizePreviousRotations(event.getEntity());
		}
	}
}
