package net.bridazo.mixin.glacier.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.ralvazo.client.render.clipbrush.ClipbrushFieldBakedModel;
import net.ralvazo.common.sorted.trigger.PortalTriggerModeAccess;
import net.ralvazo.common.sorted.trigger.TriggerQuarterFieldAccess;
import net.ralvazo.common.sorted.trigger.TriggerQuarterSelectionClient;
import net.ralvazo.init.ItemInit;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.model.BakedQuad;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.bridazo.common.items.WrenchItem;
import net.bridazo.common.sorted.trigger.TriggerSelectionClient;
import net.bridazo.common.sorted.trigger.TriggerTER;
import net.bridazo.common.sorted.trigger.TriggerTileEntity;
import net.bridazo.common.sorted.trigger.TriggerType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Takes over trigger field rendering for fractional, portal-mode or multi-boundary fields,
 * cancelling the vanilla render whenever it handles one.
 */
@Mixin(value = TriggerTER.class, remap = false)
public abstract class TriggerTERQuarterFieldMixin {
	// Baked trigger_field_* face quads, created on first use.
	// inside = the texture seen from within the field; outside = the texture seen from outside.
	@Unique
	private ClipbrushFieldBakedModel glacier$quarterModel;

	@Inject(method = {
			"render(Lnet/bridazo/common/sorted/trigger/TriggerTileEntity;FLcom/mojang/blaze3d/matrix/MatrixStack;Lnet/minecraft/client/renderer/IRenderTypeBuffer;II)V",
			"func_225616_a_(Lnet/bridazo/common/sorted/trigger/TriggerTileEntity;FLcom/mojang/blaze3d/matrix/MatrixStack;Lnet/minecraft/client/renderer/IRenderTypeBuffer;II)V"
	}, at = @At("HEAD"), cancellable = true, require = 1, remap = false)
	private void glacier$renderQuarter(TriggerTileEntity te, float pt, MatrixStack stack, IRenderTypeBuffer buffer,
			int light, int overlay, CallbackInfo ci) {
		boolean isPortal = te instanceof PortalTriggerModeAccess && ((PortalTriggerModeAccess) te).glacier$isPortalDetection();
		TriggerQuarterFieldAccess acc = te instanceof TriggerQuarterFieldAccess
				? (TriggerQuarterFieldAccess) te : null;
		// With several boundaries, every stored boundary is drawn and the selection preview
		// stands in for the one being edited.
		boolean multi = acc != null && acc.glacier$getBoundaryCount() > 1;
		boolean selecting = TriggerSelectionClient.isSelecting(te);
		// While selecting, the live selection decides fractional mode instead of the stored field.
		boolean fractional = selecting ? TriggerQuarterSelectionClient.fractional()
				: acc != null && acc.glacier$hasFractionalField();
		// Returning without cancel lets the original render run unchanged.
		if (!fractional && !isPortal && !multi) {
			return; // integer field/set, no portal mode: vanilla TER renders it
		}
		PlayerEntity player = net.minecraft.client.Minecraft.func_71410_x().field_71439_g;
		// Fields are only drawn while a wrench or hammer is held.
		boolean tool = player != null && (WrenchItem.holdingWrench(player)
				|| player.func_184614_ca().func_77973_b() == ItemInit.HAMMER.get()
				|| player.func_184592_cb().func_77973_b() == ItemInit.HAMMER.get());
		// Cancels rather than returns, since the vanilla render would otherwise draw the field
		// without its own tool check.
		if (!tool) {
			ci.cancel(); // no tool held: draw nothing
			return;
		}
		if (glacier$quarterModel == null) {
			glacier$quarterModel = new ClipbrushFieldBakedModel();
		}
		// Full block light with zero sky light, so the field looks equally bright everywhere.
		int fieldLight = LightTexture.func_228451_a_(15, 0);
		// Each boundary is drawn with the textures of its own stored mode.
		int editingB = selecting ? TriggerQuarterSelectionClient.boundaryIndex() : -1;
		AxisAlignedBB preview = selecting ? TriggerQuarterSelectionClient.box() : null;
		boolean drewAny = false;
		if (acc != null) {
			for (int b = 0; b < acc.glacier$getBoundaryCount(); b++) {
				// Only the boundary being edited is replaced by the preview; every other boundary
				// shows its stored box.
				AxisAlignedBB bb = (b == editingB && preview != null) ? preview : acc.glacier$getField(b);
				if (bb != null) { // a boundary without a box is skipped
					int m = acc.glacier$getBoundaryMode(b);
					// Mode 1 uses mob textures and mode 2 portal textures; any other mode falls
					// back to player textures.
					TriggerType bType = m == 1 ? TriggerType.MOB
							: TriggerType.PLAYER;
					glacier$renderField(bType, m == 2, bb, stack, buffer,
							fieldLight, overlay);
					drewAny = true;
				}
			}
		} else {
			// No boundary accessor: fall back to the single field
			AxisAlignedBB aabb = preview != null ? preview : te.getField();
			if (aabb != null) {
				glacier$renderField(te.getTriggerType(), isPortal, aabb, stack, buffer, fieldLight, overlay);
				drewAny = true;
			}
		}
		// Covers a selection that has no stored box yet, such as a fresh boundary.
		if (!drewAny && preview != null) {
			// Nothing stored was drawn but a selection is in progress: draw the preview box.
			glacier$renderField(te.getTriggerType(), isPortal, preview, stack, buffer, fieldLight, overlay);
		}
		// Always cancels once this path is taken, so the vanilla field is never drawn on top.
		ci.cancel();
	}

	// Inside/outside face texture for a trigger type.
	@Unique
	private static ResourceLocation glacier$texture(TriggerType type, boolean isPortal, boolean inside) {
		// Portal mode overrides the trigger type when choosing the texture group.
		String group = isPortal ? "portals" : (type == TriggerType.MOB ? "mobs" : "players");
		String file = "block/trigger_field_" + group + "_" + (inside ? "inside" : "outside");
		return new ResourceLocation("bridazo", file);
	}

	/**
	 * Draws the faces of the box, split into the integer cells it spans; each piece is clipped
	 * to the box and placed relative to its cell. Every face gets an outside quad and an
	 * inside quad facing the opposite way.
	 */
	@Unique
	private void glacier$renderField(TriggerType type, boolean isPortal, AxisAlignedBB aabb,
			MatrixStack stack, IRenderTypeBuffer buffer, int fieldLight, int overlay) {
		ResourceLocation outside = glacier$texture(type, isPortal, false);
		ResourceLocation inside = glacier$texture(type, isPortal, true);
		// Named bakeQuadsOnce; it is called on every render with both textures.
		glacier$quarterModel.bakeQuadsOnce(outside, inside);
		// Box corners in block-local coordinates; a cell loop index plus a 0..1 offset gives each
		// piece.
		float bx0 = (float) aabb.field_72340_a, by0 = (float) aabb.field_72338_b, bz0 = (float) aabb.field_72339_c;
		float bx1 = (float) aabb.field_72336_d, by1 = (float) aabb.field_72337_e, bz1 = (float) aabb.field_72334_f;
		// X faces
		for (int sy = glacier$floorCell(by0); sy < glacier$ceilCell(by1); sy++) {
			// The y run clipped to the box (a box ending mid-cell caps there)
			float cy0 = Math.max(by0, sy) - sy, cy1 = Math.min(by1, sy + 1.0F) - sy;
			for (int sz = glacier$floorCell(bz0); sz < glacier$ceilCell(bz1); sz++) {
				float sy0 = Math.max(bz0, sz) - sz, sy1 = Math.min(bz1, sz + 1.0F) - sz;
				glacier$q(buffer, stack, fieldLight, overlay, bx0, sy, sz, 0f, 1f, cy0, cy1, sy0, sy1,
						Direction.WEST, outside);
				// Shifting by -1 places the inside quad on the same plane as the outside quad: an
				// EAST quad at local x = 1 in the cell at bx0 - 1 sits at bx0.
				glacier$q(buffer, stack, fieldLight, overlay, bx0 - 1F, sy, sz, 0f, 1f, cy0, cy1, sy0,
						sy1, Direction.EAST, inside);
				// The far face uses the same shift, so an EAST quad at bx1 - 1 lands at bx1.
				glacier$q(buffer, stack, fieldLight, overlay, bx1 - 1F, sy, sz, 0f, 1f, cy0, cy1, sy0,
						sy1, Direction.EAST, outside);
				glacier$q(buffer, stack, fieldLight, overlay, bx1, sy, sz, 0f, 1f, cy0, cy1, sy0, sy1,
						Direction.WEST, inside);
			}
		}
		// Y faces
		for (int sz = glacier$floorCell(bz0); sz < glacier$ceilCell(bz1); sz++) {
			float sy0 = Math.max(bz0, sz) - sz, sy1 = Math.min(bz1, sz + 1.0F) - sz;
			for (int sx = glacier$floorCell(bx0); sx < glacier$ceilCell(bx1); sx++) {
				float sx0 = Math.max(bx0, sx) - sx, sx1 = Math.min(bx1, sx + 1.0F) - sx;
				glacier$q(buffer, stack, fieldLight, overlay, sx, by0, sz, sx0, sx1, 0f, 1f, sy0, sy1,
						Direction.DOWN, outside);
				glacier$q(buffer, stack, fieldLight, overlay, sx, by0 - 1F, sz, sx0, sx1, 0f, 1f, sy0,
						sy1, Direction.UP, inside);
				glacier$q(buffer, stack, fieldLight, overlay, sx, by1 - 1F, sz, sx0, sx1, 0f, 1f, sy0,
						sy1, Direction.UP, outside);
				glacier$q(buffer, stack, fieldLight, overlay, sx, by1, sz, sx0, sx1, 0f, 1f, sy0, sy1,
						Direction.DOWN, inside);
			}
		}
		// Z faces
		for (int sy = glacier$floorCell(by0); sy < glacier$ceilCell(by1); sy++) {
			float sy0 = Math.max(by0, sy) - sy, sy1 = Math.min(by1, sy + 1.0F) - sy;
			for (int sx = glacier$floorCell(bx0); sx < glacier$ceilCell(bx1); sx++) {
				float sx0 = Math.max(bx0, sx) - sx, sx1 = Math.min(bx1, sx + 1.0F) - sx;
				glacier$q(buffer, stack, fieldLight, overlay, sx, sy, bz0, sx0, sx1, sy0, sy1, 0f, 1f,
						Direction.NORTH, outside);
				glacier$q(buffer, stack, fieldLight, overlay, sx, sy, bz0 - 1F, sx0, sx1, sy0, sy1, 0f, 1f,
						Direction.SOUTH, inside);
				glacier$q(buffer, stack, fieldLight, overlay, sx, sy, bz1 - 1F, sx0, sx1, sy0, sy1, 0f, 1f,
						Direction.SOUTH, outside);
				glacier$q(buffer, stack, fieldLight, overlay, sx, sy, bz1, sx0, sx1, sy0, sy1, 0f, 1f,
						Direction.NORTH, inside);
			}
		}
	}

	// Integer cells the field spans, robust to floating noise (a field edge at exactly
	// x=1.0 must not spawn an extra cell past the block boundary).
	@Unique
	private static int glacier$floorCell(float v) {
		// The epsilon keeps noise like 0.999999 from starting in the cell below.
		return (int) Math.floor(v + 1.0E-5F);
	}

	@Unique
	private static int glacier$ceilCell(float v) {
		// Example: v = 1.00001 would otherwise ceil to 2 and add a cell outside the box.
		return (int) Math.ceil(v - 1.0E-5F);
	}

	/** One piece of one cell: translate to the cell origin and emit the model's quad for the
	 * given face, clipped to the given cell-local bounds. */
	@Unique
	private void glacier$q(IRenderTypeBuffer buffer, MatrixStack stack, int fieldLight, int overlay,
			float cx, float cy, float cz, float fx0, float fx1, float fy0, float fy1, float fz0,
			float fz1, Direction face, ResourceLocation texture) {
		// Each piece gets its own push/pop so the translations never build up across pieces.
		stack.func_227860_a_();
		stack.func_227861_a_(cx, cy, cz);
		BakedQuad quad = glacier$quarterModel.getQuad(face, texture, fx0, fx1, fy0, fy1, fz0, fz1);
		// A null quad from the model simply emits nothing for that piece.
		if (quad != null) {
			buffer.getBuffer(RenderType.func_239269_g_()).func_227889_a_(stack.func_227866_c_(), quad,
					1f, 1f, 1f, fieldLight, overlay);
		}
		stack.func_227865_b_();
	}
}
