// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.cube;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.client.renderer.entity.LivingRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.ResourceLocation;

/**
 * Renderer of cubes; subclasses override render/getTextureLocation/getRenderType. The supertype is raw,
 * so the SRG entry points take LivingEntity/Entity (subclasses override those same erased signatures).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CubeRenderer extends LivingRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("bridazo", "textures/entity/cube/storage_cube.png");

    public CubeRenderer(EntityRendererManager manager) {
        super(manager, new CubeModel<Cube>(), 0.5F);
    }

    public void render(Cube cube, float entityYaw, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight) {
        super.func_225623_a_(cube, entityYaw, partialTicks, matrixStack, buffer, packedLight);
    }

    @Override
    public void func_225623_a_(LivingEntity entity, float entityYaw, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight) {
        this.render((Cube) entity, entityYaw, partialTicks, matrixStack, buffer, packedLight);
    }

    public ResourceLocation getTextureLocation(Cube cube) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation func_110775_a(Entity entity) {
        return this.getTextureLocation((Cube) entity);
    }

    protected RenderType getRenderType(Cube cube, boolean bodyVisible, boolean translucent, boolean glowing) {
        return super.func_230496_a_(cube, bodyVisible, translucent, glowing);
    }

    @Override
    protected RenderType func_230496_a_(LivingEntity entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        return this.getRenderType((Cube) entity, bodyVisible, translucent, glowing);
    }
}
