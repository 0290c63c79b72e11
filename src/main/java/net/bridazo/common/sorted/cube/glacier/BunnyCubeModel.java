package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.entity.Entity;

/**
 * Storage-cube body with two upright ears on top, on a 64 by 64 texture. The ears are children of
 * the cube, so they follow its transforms. Typed over Entity because copy cubes that copy a bunny
 * cube draw it too.
 */
public class BunnyCubeModel extends EntityModel<Entity> {

    /**
     * Root part, holding the inner body and the shell. Rendering it also draws the ears.
     */
    private final ModelRenderer cube;
    private final ModelRenderer ears;
    private final ModelRenderer rightEar;
    private final ModelRenderer leftEar;

    public BunnyCubeModel() {
        this.field_78090_t = 64;
        this.field_78089_u = 64;

        this.cube = new ModelRenderer(this);
        this.cube.func_78793_a(0.0F, 24.0F, 0.0F);
        this.cube.func_78784_a(0, 26).func_228303_a_(-6.0F, -12.5F, -6.0F, 12.0F, 12.0F, 12.0F, 0.0F, false);
        this.cube.func_78784_a(0, 0).func_228303_a_(-6.5F, -13.0F, -6.5F, 13.0F, 13.0F, 13.0F, 0.0F, false);

        this.ears = new ModelRenderer(this);
        // Ear roots sit on the shell's top face, slightly behind its centre.
        this.ears.func_78793_a(0.0F, -13.0F, 1.0F);
        this.cube.func_78792_a(this.ears);

        this.rightEar = new ModelRenderer(this);
        // The two ears sit 3 units either side of the ears pivot. Each is a 2 by 7 by 1 box rising
        // 7 units from its root, on its own texture strip (0,50) and (6,50).
        this.rightEar.func_78793_a(-3.0F, 0.0F, 0.0F);
        this.ears.func_78792_a(this.rightEar);
        // Each ear leans 0.1745 rad (10 degrees) outward, mirroring the other.
        this.setRotationAngle(this.rightEar, 0.0F, 0.0F, -0.1745F);
        this.rightEar.func_78784_a(0, 50).func_228303_a_(-1.0F, -7.0F, -0.5F, 2.0F, 7.0F, 1.0F, 0.0F, false);

        this.leftEar = new ModelRenderer(this);
        this.leftEar.func_78793_a(3.0F, 0.0F, 0.0F);
        this.ears.func_78792_a(this.leftEar);
        this.setRotationAngle(this.leftEar, 0.0F, 0.0F, 0.1745F);
        this.leftEar.func_78784_a(6, 50).func_228303_a_(-1.0F, -7.0F, -0.5F, 2.0F, 7.0F, 1.0F, 0.0F, false);
    }

    /**
     * A rigid model has no per-frame pose.
     */
    @Override
    public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch) {
    }

    /**
     * Uses whatever texture and render type the caller's buffer was opened with.
     */
    @Override
    public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        // Only the root is rendered; the ears are drawn through it.
        this.cube.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }

    /**
     * Replaces all three angles, in radians, rather than adding to them.
     */
    public void setRotationAngle(ModelRenderer modelRenderer, float x, float y, float z) {
        modelRenderer.field_78795_f = x;
        modelRenderer.field_78796_g = y;
        modelRenderer.field_78808_h = z;
    }
}
