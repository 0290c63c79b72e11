// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.entity.IEntityRenderer;
import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.entity.Entity;

/**
 * Concrete here with an empty render, where Minecraft's class is abstract and each layer must
 * render.
 */
public class LayerRenderer<T extends Entity, M extends EntityModel<T>> {
    private final IEntityRenderer<T, M> field_215335_a;

    public LayerRenderer(IEntityRenderer<T, M> renderer) {
        this.field_215335_a = renderer;
    }

    /** entity model of the owning renderer */
    public M func_215332_c() {
        return field_215335_a.func_217764_d();
    }

    /** render */
    public void func_225628_a_(MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight, T entity,
            float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) { }
}
