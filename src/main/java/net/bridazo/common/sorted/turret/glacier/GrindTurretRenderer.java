/*
 * Draws the grind turret entirely through the parent TurretRenderer and supplies only its own
 * texture.
 */
package net.bridazo.common.sorted.turret.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.util.ResourceLocation;
import net.bridazo.common.sorted.turret.TurretEntity;
import net.bridazo.common.sorted.turret.TurretRenderer;

public class GrindTurretRenderer
        extends TurretRenderer {
    /**
     * Texture under the glacier namespace, shared by every grind turret.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("glacier", "textures/entity/turret/grind_turret.png");

    public GrindTurretRenderer(EntityRendererManager manager) {
        super(manager);
    }

    @Override
    public void render(TurretEntity turret, float entityYaw, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight) {
        super.render(turret, entityYaw, partialTicks, matrixStack, buffer, packedLight);
    }

    public ResourceLocation func_110775_a(TurretEntity turret) {
        return TEXTURE;
    }
}
