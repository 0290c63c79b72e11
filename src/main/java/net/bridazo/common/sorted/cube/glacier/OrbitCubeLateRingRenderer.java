/*
 * Draws orbit-cube rings in a separate pass once the world has rendered. On each
 * RenderWorldLastEvent it scans the loaded entities and collects a RingEntry (entity plus final
 * RGBA) for each ring to show. It then sorts the entries from farthest to nearest and draws each
 * one with a single static OrbitCubeModel into one translucent, no-cull, no-depth render type. The
 * batch is ended once, after the loop. Every ring is placed relative to the camera, turned to
 * match the entity's gravity direction and yaw, and animated by tick count.
 */
package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.ralvazo.client.CubeRotationInterpolation;
import net.ralvazo.compat.GravityModCompat;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.common.sorted.portal.PortalRenderer;

@Mod.EventBusSubscriber(modid = "glacier", value = Dist.CLIENT)
public final class OrbitCubeLateRingRenderer {
	private static final ResourceLocation TEXTURE = new ResourceLocation("glacier", "textures/entity/cube/orbit_cube.png");
	/**
	 * A single model instance is shared by every ring. Its animation state is reset through
	 * func_225597_a_ before each draw, so the order of calls matters.
	 */
	private static final OrbitCubeModel MODEL = new OrbitCubeModel();

	private OrbitCubeLateRingRenderer() {}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void renderLateRings(RenderWorldLastEvent event) {
		Minecraft minecraft = Minecraft.func_71410_x();
		// Nothing is drawn when func_71441_e is null or while PortalRenderer's
		// currentlyRenderingPortals flag is set.
		if (minecraft.field_71441_e == null || PortalRenderer.getInstance().currentlyRenderingPortals) {
			return;
		}

		float partialTicks = event.getPartialTicks();
		Vector3d cameraPos = minecraft.field_71460_t.func_215316_n().func_216785_c();
		List<RingEntry> rings = new ArrayList<>();

		for (Entity entity : minecraft.field_71441_e.func_217416_b()) {
			if (!entity.func_70089_S()) {
				continue;
			}
			// Dead entities and test elements hidden from the local player never get a ring.
			if (entity instanceof TestElementEntity && CustomCubeRenderState.isInvisibleToLocalPlayer((TestElementEntity) entity)) {
				continue;
			}

			if (entity instanceof CopyCubeBase) {
				CopyCubeBase copy = (CopyCubeBase) entity;
				float fizzleBrightness = copy.getCopyCubeFizzleBrightness(partialTicks);
				// The ring alpha is the fizzle alpha multiplied by ring visibility, and the RGB is
				// a fixed tint scaled by fizzle brightness. For example, brightness 0.5 gives
				// (0.4775, 0.4925, 0.5).
				float fizzleAlpha = copy.getCopyCubeFizzleAlpha(partialTicks) * copy.getRingVisibility(partialTicks);
				float tintR = 0.955F * fizzleBrightness;
				float tintG = 0.985F * fizzleBrightness;
				float tintB = 1.0F * fizzleBrightness;

				// While the texture is transitioning, an orbit-cube base fades out as the copied
				// orbit profile fades in. With blend 0.25 and alpha 0.8, the base ring gets 0.6
				// and the copied ring gets 0.2. Any ring at or below 0.001 is skipped.
				if (copy.isCopyTextureTransitioning()) {
					float blend = copy.getCopyTextureBlend(partialTicks);
					if (isOrbitEntityId(copy.getTransitionBaseEntityId()) && 1.0F - blend > 0.001F) {
						rings.add(new RingEntry(copy, tintR, tintG, tintB, (1.0F - blend) * fizzleAlpha));
					}
					if (copy.isCopiedOrbitCubeProfile() && blend > 0.001F) {
						rings.add(new RingEntry(copy, tintR, tintG, tintB, blend * fizzleAlpha));
					}
				} else if (copy.isCopiedOrbitCubeProfile()) {
					rings.add(new RingEntry(copy, tintR, tintG, tintB, fizzleAlpha));
				}
				// A copy cube is handled only here, so it never also reaches the orbit-controller
				// branch.
				continue;
			}

			if (OrbitCube.isActiveOrbitControllerEntity(entity)) {
				// The cast relies on isActiveOrbitControllerEntity being true only for OrbitCube
				// instances. These rings use an untinted grey equal to the fizzle brightness.
				OrbitCube cube = (OrbitCube) entity;
				float brightness = CustomCubeRenderState.getFizzleBrightness(cube, partialTicks);
				float alpha = cube.getRingVisibility(partialTicks);
				if (alpha > 0.001F) {
					rings.add(new RingEntry(cube, brightness, brightness, brightness, alpha));
				}
			}
		}

		if (rings.isEmpty()) {
			return;
		}

		// Farthest rings first so translucent rings blend back to front
		rings.sort(Comparator.comparingDouble(ring -> -ring.entity.func_242282_l(partialTicks).func_72436_e(cameraPos)));

		// All rings go into the one buffer of ringType, and func_228462_a_(ringType) is called for
		// it once after the loop.
		IRenderTypeBuffer.Impl buffers = minecraft.func_228019_au_().func_228487_b_();
		buffers.func_228461_a_();
		RenderType ringType = GlacierCubeRenderTypes.lateWorldTranslucentNoCullNoDepth(TEXTURE);
		MatrixStack matrixStack = event.getMatrixStack();

		for (RingEntry entry : rings) {
			Entity entity = entry.entity;
			Vector3d position = entity.func_242282_l(partialTicks);
			float yaw = CubeRotationInterpolation.lerpDegrees(partialTicks, entity.field_70126_B, entity.field_70177_z);
			int packedLight = minecraft.func_175598_ae().func_229085_a_(entity, partialTicks);
			if (entity instanceof TestElementEntity) {
				packedLight = CustomCubeRenderState.getFizzleLight((TestElementEntity) entity, packedLight);
			}

			// Each push is paired with a pop so that transforms never carry over between rings.
			// The steps run in this order: translate to a camera-relative position, apply the
			// gravity rotation, apply the 360-minus-yaw turn, raise by 1.5, then flip the X and Y
			// axes.
			matrixStack.func_227860_a_();
			matrixStack.func_227861_a_(position.field_72450_a - cameraPos.field_72450_a, position.field_72448_b - cameraPos.field_72448_b, position.field_72449_c - cameraPos.field_72449_c);
			applyGravityOrientation(entity, matrixStack);
			matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(360.0F - yaw));
			matrixStack.func_227861_a_(0.0D, 1.5D, 0.0D);
			matrixStack.func_227862_a_(-1.0F, -1.0F, 1.0F);
			// The animation time is func_70173_aa plus partialTicks, so the ring motion is smooth
			// between ticks.
			MODEL.func_225597_a_(entity, 0.0F, 0.0F, (float) entity.field_70173_aa + partialTicks, 0.0F, 0.0F);
			MODEL.renderRing(matrixStack, buffers.getBuffer(ringType), packedLight, OverlayTexture.field_229196_a_, entry.red, entry.green, entry.blue, entry.alpha);
			matrixStack.func_227865_b_();
		}

		buffers.func_228462_a_(ringType);
	}

	/**
	 * The ID matches only when the namespace is "glacier" and the path is "orbit_cube". A null ID
	 * gives false.
	 */
	private static boolean isOrbitEntityId(ResourceLocation id) {
		return id != null && "glacier".equals(id.func_110624_b()) && "orbit_cube".equals(id.func_110623_a());
	}

	/**
	 * Holds the per-ring colour computed during the scan, so that sorting and drawing reuse those
	 * values.
	 */
	private static final class RingEntry {
		private final Entity entity;
		private final float red;
		private final float green;
		private final float blue;
		private final float alpha;

		private RingEntry(Entity entity, float red, float green, float blue, float alpha) {
			this.entity = entity;
			this.red = red;
			this.green = green;
			this.blue = blue;
			this.alpha = alpha;
		}
	}

	/**
	 * Converts the entity's local down into world space. If func_189985_c() is below 0.5, the
	 * result is treated as unusable and no rotation is applied.
	 */
	private static void applyGravityOrientation(Entity entity, MatrixStack matrixStack) {
		Vector3d gravityDown = GravityModCompat.localToWorld(entity, new Vector3d(0.0D, -1.0D, 0.0D));
		if (gravityDown.func_189985_c() < 0.5D) {
			return;
		}

		gravityDown = gravityDown.func_72432_b();
		// After func_72432_b(), the first matching axis above 0.5 wins, checked in the order y,
		// then z, then x. For example, (0, 1, 0) gives a 180-degree turn, and (0.6, 0, 0.8) takes
		// the z branch. Normal down (0, -1, 0) matches no branch and leaves the matrix unchanged.
		if (gravityDown.field_72448_b > 0.5D) {
			matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(180.0F));
		} else if (gravityDown.field_72449_c < -0.5D) {
			matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(90.0F));
		} else if (gravityDown.field_72449_c > 0.5D) {
			matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-90.0F));
		} else if (gravityDown.field_72450_a > 0.5D) {
			matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(90.0F));
		} else if (gravityDown.field_72450_a < -0.5D) {
			matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(-90.0F));
		}
	}
}
