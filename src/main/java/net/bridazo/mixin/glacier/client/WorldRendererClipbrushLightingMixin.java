/*
 * Adjusts the packed light that WorldRenderer returns for a block position after it is computed,
 * using ClipbrushZoneManager.visualLightOverride: -2 keeps the result, -1 forces full darkness,
 * and any other value raises the block-light part to at least the override while keeping sky
 * light. Both getLightColor overloads route into one shared method.
 */
package net.bridazo.mixin.glacier.client;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.minecraft.block.BlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockDisplayReader;
import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies ClipbrushZoneManager visual light overrides to the packed light values that
 * WorldRenderer returns for block positions.
 */
@Mixin(WorldRenderer.class)
public abstract class WorldRendererClipbrushLightingMixin {
	/**
	 * require = 0 lets the mixin apply even if this overload is not found.
	 */
	@Inject(method = "getLightColor(Lnet/minecraft/world/IBlockDisplayReader;Lnet/minecraft/util/math/BlockPos;)I", at = @At("RETURN"), cancellable = true, require = 0)
	private static void glacier$clipbrushLight(IBlockDisplayReader view, BlockPos pos, CallbackInfoReturnable<Integer> cir) {
		glacier$apply(view, pos, cir);
	}

	@Inject(method = "getLightColor(Lnet/minecraft/world/IBlockDisplayReader;Lnet/minecraft/block/BlockState;Lnet/minecraft/util/math/BlockPos;)I", at = @At("RETURN"), cancellable = true, require = 0)
	private static void glacier$clipbrushStateLight(IBlockDisplayReader view, BlockState state, BlockPos pos, CallbackInfoReturnable<Integer> cir) {
		glacier$apply(view, pos, cir);
	}

	private static void glacier$apply(IBlockDisplayReader view, BlockPos pos, CallbackInfoReturnable<Integer> cir) {
		if (pos == null) {
			return;
		}
		// A reader that is not a World falls back to the client's current world; with neither, the
		// value is left unchanged.
		World world = view instanceof World ? (World) view : Minecraft.func_71410_x().field_71441_e;
		if (world == null) {
			return;
		}
		int override = ClipbrushZoneManager.visualLightOverride(world, pos);
		if (override == -2) {
			return;
		}
		if (override == -1) {
			// Packs zero block light and zero sky light.
			cir.setReturnValue(LightTexture.func_228451_a_(0, 0));
			return;
		}
		// Packed light holds block light in bits 4–7 and sky light in bits 20–23; for example,
		// 0x00F000A0 gives block 10 and sky 15, and an override of 12 repacks it as block 12, sky
		// 15.
		int value = cir.getReturnValue();
		int block = value >> 4 & 0xF;
		int sky = value >> 20 & 0xF;
		cir.setReturnValue(LightTexture.func_228451_a_(Math.max(block, override), sky));
	}
}
