/*
 * Draws the Schrödinger cube through the glacier cube renderer with the "schrodingers_cube"
 * texture name. It overrides the choice of render type, and both vanilla render entry points cast
 * their entity to Cube and forward to render, which just calls the parent.
 */
package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.ResourceLocation;
import net.bridazo.common.sorted.cube.Cube;

public class SchrodingersCubeRenderer extends GlacierCubeRenderer {
    public SchrodingersCubeRenderer(EntityRendererManager manager) {
        super(manager, "schrodingers_cube");
    }

    @Override
    public void render(Cube cube, float entityYaw, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight) {
        super.render(cube, entityYaw, partialTicks, matrixStack, buffer, packedLight);
    }

    /**
     * A visible or translucent body gets one render type built from the texture. An invisible body
     * gets a second type only when glowing, and null otherwise.
     */
    protected RenderType getRenderType(Cube entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        ResourceLocation texture = this.getTextureLocation(entity);
        if (bodyVisible || translucent) {
            return RenderType.func_228644_e_(texture);
        } else {
            return glowing ? RenderType.func_228654_j_(texture) : null;
        }
    }

    /**
     * Bridges the vanilla render-type hook to the Cube overload; it is only valid for entities
     * that are Cube instances.
     */
    protected RenderType func_230496_a_(LivingEntity entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        return this.getRenderType((Cube) entity, bodyVisible, translucent, glowing);
    }

    /**
     * Both render entry points cast to Cube, so any other entity type passed here throws
     * ClassCastException.
     */
    @Override
    public void func_225623_a_(LivingEntity entity, float entityYaw, float partialTicks, MatrixStack matrixStack,
            IRenderTypeBuffer buffer, int packedLight) {
        this.render((Cube) entity, entityYaw, partialTicks, matrixStack, buffer, packedLight);
    }

    @Override
    public void func_225623_a_(Entity entity, float entityYaw, float partialTicks, MatrixStack matrixStack,
            IRenderTypeBuffer buffer, int packedLight) {
        this.render((Cube) entity, entityYaw, partialTicks, matrixStack, buffer, packedLight);
    }
}
