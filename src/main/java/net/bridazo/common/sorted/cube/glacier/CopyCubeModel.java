package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.entity.Entity;

/**
 * Plain storage-cube shape used for every copied look that has no model of its own: the inner
 * 12-unit body and the 13-unit shell, on the same 64 by 64 layout as the other glacier cubes, so
 * any copied cube texture maps onto it.
 */
public class CopyCubeModel extends EntityModel<Entity> {

    /**
     * The only part. The model has no children and no pose to update.
     */
    private final ModelRenderer cube;

    public CopyCubeModel() {
        this.field_78090_t = 64;
        this.field_78089_u = 64;

        this.cube = new ModelRenderer(this);
        // Pivot at 24 puts the body at the bottom of the 24-unit model space, which the renderer
        // flips upside down.
        this.cube.func_78793_a(0.0F, 24.0F, 0.0F);
        // Body spans -12.5..-0.5 in height. The shell at -13..0 clears it by half a unit on each
        // side. The UV origins (0,26) and (0,0) are the shared layout that copied textures rely
        // on.
        this.cube.func_78784_a(0, 26).func_228303_a_(-6.0F, -12.5F, -6.0F, 12.0F, 12.0F, 12.0F, 0.0F, false);
        this.cube.func_78784_a(0, 0).func_228303_a_(-6.5F, -13.0F, -6.5F, 13.0F, 13.0F, 13.0F, 0.0F, false);
    }

    /**
     * A rigid cube has no per-frame pose.
     */
    @Override
    public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch) {
    }

    /**
     * The texture comes from the buffer, so the caller decides which copied look is drawn.
     */
    @Override
    public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        this.cube.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
