// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.tileentity;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.tileentity.TileEntity;

public class TileEntityRenderer<T extends TileEntity> {
    public TileEntityRenderer(TileEntityRendererDispatcher dispatcher) {
    }

    /** render */
    public void func_225616_a_(T tileEntity, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer,
            int packedLight, int packedOverlay) { }

    /** is global renderer */
    public boolean func_188185_a(T tileEntity) {
        return false;
    }
}
