/*
 * Builds a two-part model: a double-shelled cube and a flat ring, each under its own tilt parent
 * at the same pivot. func_225597_a_ sets both parents to the orientation from GlacierConfig. It
 * then spins the cube and the ring about their own Y axes by the same age-based angle, so the two
 * stay aligned inside the tilted frame. renderPlanet and renderRing draw the halves separately, so
 * a renderer can give them different buffers and alpha. func_225598_a_ draws both with the same
 * settings, and the angles must be set before either half is drawn.
 */
package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.ralvazo.GlacierConfig;
import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.entity.Entity;

public class OrbitCubeModel extends EntityModel<Entity>
{
    private final ModelRenderer planetTilt;
    private final ModelRenderer cube;
    private final ModelRenderer ringTilt;
    private final ModelRenderer ring;

    public OrbitCubeModel()
    {
        // The texture sheet is 100 by 100 pixels, and the texture offsets below are measured
        // against it.
        field_78090_t = 100;
        field_78089_u = 100;

        planetTilt = new ModelRenderer(this);
        planetTilt.func_78793_a(0.0F, 17.5F, 0.0F);

        cube = new ModelRenderer(this);
        cube.func_78793_a(0.0F, 0.0F, 0.0F);
        cube.func_78784_a(0, 26)
                .func_228303_a_(-6.0F, -6.0F, -6.0F, 12.0F, 12.0F, 12.0F, 0.0F, false);
        // This second box is 0.5 units larger on every side than the 12-unit inner cube and uses
        // another texture region, so it forms an outer shell around it.
        cube.func_78784_a(0, 0)
                .func_228303_a_(-6.5F, -6.5F, -6.5F, 13.0F, 13.0F, 13.0F, 0.0F, false);
        planetTilt.func_78792_a(cube);

        ringTilt = new ModelRenderer(this);
        ringTilt.func_78793_a(0.0F, 17.5F, 0.0F);

        ring = new ModelRenderer(this);
        ring.func_78793_a(0.0F, 0.0F, 0.0F);
        ring.func_78784_a(-50, 50)
                .func_228303_a_(-25.0F, 0.0F, -25.0F, 50.0F, 0.0F, 50.0F, 0.0F, false);
        ringTilt.func_78792_a(ring);
    }

    @Override
    public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch)
    {
        // The spin is 0.015 radians per tick, so a full turn takes about 2π / 0.015 ≈ 419 ticks.
        float mainSpin = ageInTicks * 0.015F;
        float orientationX = GlacierConfig.orbitCubeOrientationXRadians();
        float orientationY = GlacierConfig.orbitCubeOrientationYRadians();
        float orientationZ = GlacierConfig.orbitCubeOrientationZRadians();
        planetTilt.field_78795_f = orientationX;
        planetTilt.field_78796_g = orientationY;
        planetTilt.field_78808_h = orientationZ;

        ringTilt.field_78795_f = orientationX;
        ringTilt.field_78796_g = orientationY;
        ringTilt.field_78808_h = orientationZ;

        // Cube and ring are reset to a pure Y spin on every call, so only the parents carry the
        // configured tilt.
        cube.field_78795_f = 0.0F;
        cube.field_78796_g = mainSpin;
        cube.field_78808_h = 0.0F;

        ring.field_78795_f = 0.0F;
        ring.field_78796_g = mainSpin;
        ring.field_78808_h = 0.0F;
    }

    public void renderPlanet(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha)
    {
        this.planetTilt.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }

    public void renderRing(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha)
    {
        this.ringTilt.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }

    public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha)
    {
        renderPlanet(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        renderRing(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
