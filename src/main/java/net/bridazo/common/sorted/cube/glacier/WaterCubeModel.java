package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.entity.Entity;

/**
 * The water cube's shape: the storage-cube body and shell on the 64 by 64 layout. The renderer
 * draws it four times (solid, two glass passes and glow) with one pose, so the model keeps no
 * animation state; the glass animation comes from the renderer's frame textures.
 */
public class WaterCubeModel extends EntityModel<Entity> {

    private final ModelRenderer cube;

    public WaterCubeModel() {
        this.field_78090_t = 64;
        this.field_78089_u = 64;

        this.cube = new ModelRenderer(this);
        this.cube.func_78793_a(0.0F, 24.0F, 0.0F);
        this.cube.func_78784_a(0, 26).func_228303_a_(-6.0F, -12.5F, -6.0F, 12.0F, 12.0F, 12.0F, 0.0F, false);
        // The shell is the part the glass passes show, so it encloses the body on every side.
        this.cube.func_78784_a(0, 0).func_228303_a_(-6.5F, -13.0F, -6.5F, 13.0F, 13.0F, 13.0F, 0.0F, false);
    }

    @Override
    public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch) {
    }

    @Override
    public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        this.cube.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
