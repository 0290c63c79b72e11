// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.entities;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.culling.ClippingHelper;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.client.renderer.entity.LivingRenderer;
import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.util.ResourceLocation;

/** Base renderer of test elements; render/shouldRender are the overridable entry points. */
public class TestElementEntityRenderer<T extends TestElementEntity, M extends EntityModel<T>> extends LivingRenderer<T, M> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("bridazo", "textures/entity/test_element.png");

    public TestElementEntityRenderer(EntityRendererManager manager, M model, float shadowSize) {
        super(manager, model, shadowSize);
    }

    public void render(T entity, float entityYaw, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight) {
        super.func_225623_a_(entity, entityYaw, partialTicks, matrixStack, buffer, packedLight);
    }

    @Override
    public void func_225623_a_(T entity, float entityYaw, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight) {
        this.render(entity, entityYaw, partialTicks, matrixStack, buffer, packedLight);
    }

    public boolean shouldRender(T entity, ClippingHelper camera, double camX, double camY, double camZ) {
        return super.func_225626_a_(entity, camera, camX, camY, camZ);
    }

    @Override
    public boolean func_225626_a_(T entity, ClippingHelper camera, double camX, double camY, double camZ) {
        return this.shouldRender(entity, camera, camX, camY, camZ);
    }

    @Override
    public ResourceLocation func_110775_a(T entity) {
        return TEXTURE;
    }
}
