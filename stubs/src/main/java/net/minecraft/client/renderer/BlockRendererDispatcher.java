// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.block.BlockState;

public class BlockRendererDispatcher {
    /** draw a block state: no-op */
    public void func_228791_a_(BlockState state, MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight, int packedOverlay) { }
}
