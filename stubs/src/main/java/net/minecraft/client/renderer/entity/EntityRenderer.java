// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.culling.ClippingHelper;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

public class EntityRenderer<T extends Entity> {
    /** render manager */
    protected final EntityRendererManager field_76990_c;
    /** shadow size */
    protected float field_76989_e;

    protected EntityRenderer(EntityRendererManager manager) {
        this.field_76990_c = manager;
    }

    /** render */
    public void func_225623_a_(T entity, float entityYaw, float partialTicks, MatrixStack matrixStack,
            IRenderTypeBuffer buffer, int packedLight) { }

    /** should render: always in the stand-in */
    public boolean func_225626_a_(T entity, ClippingHelper camera, double camX, double camY, double camZ) {
        return true;
    }

    /** texture of an entity */
    public ResourceLocation func_110775_a(T entity) {
        return new ResourceLocation("minecraft", "textures/misc/unknown.png");
    }
}
