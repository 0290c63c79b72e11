/*
 * Builds the fixed geometry of the lowered wall emitter once in the constructor, as two root
 * parts, bone and bb_main, with eleven cube_r child parts set at fixed angles beneath them.
 * func_225598_a_ passes only the two roots to func_228309_a_, so every cube_r part is drawn only
 * through the root it was handed to by func_78792_a. Nothing alters the parts after construction:
 * setupEmitterAnimation and func_225597_a_ are empty, so every render call draws the same shape
 * tinted by the caller's color.
 */
package net.ralvazo.client.render.laser;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.entity.Entity;

public class WallLaserEmitterLoweredModel extends EntityModel<Entity> {
    /**
     * Each field holds one part built in the constructor; only bone and bb_main are read again
     * afterwards.
     */
    private final ModelRenderer bone;
    private final ModelRenderer cube_r1;
    private final ModelRenderer bb_main;
    private final ModelRenderer cube_r2;
    private final ModelRenderer cube_r3;
    private final ModelRenderer cube_r4;
    private final ModelRenderer cube_r5;
    private final ModelRenderer cube_r6;
    private final ModelRenderer cube_r7;
    private final ModelRenderer cube_r8;
    private final ModelRenderer cube_r9;
    private final ModelRenderer cube_r10;
    private final ModelRenderer cube_r11;
    private final ModelRenderer cube_r12;

    public WallLaserEmitterLoweredModel() {
        // Both set to 64, the same value in both fields.
        this.field_78090_t = 64;
        this.field_78089_u = 64;

        // Its boxes at offsets (23,40) and (28,40) are flat strips 0.01 wide at x -2.505 and
        // 2.495, the two edges of the 5-wide panel added above them.
        this.bone = new ModelRenderer(this);
        this.bone.func_78793_a(0.0F, 16.0F, -8.9545F);
        this.bone.func_78784_a(3, 26).func_228303_a_(-2.5F, 0.0F, 15.9495F, 5.0F, 5.0F, 0.01F, 0.0F, false);
        this.bone.func_78784_a(20, 37).func_228303_a_(-3.5F, -1.0F, 14.9545F, 7.0F, 7.0F, 3.0F, 0.0F, false);
        this.bone.func_78784_a(23, 40).func_228303_a_(-2.505F, 0.0F, 14.9545F, 0.01F, 5.0F, 1.0F, 0.0F, false);
        this.bone.func_78784_a(28, 40).func_228303_a_(2.495F, 0.0F, 14.9545F, 0.01F, 5.0F, 1.0F, 0.0F, false);

        // Repeats the (23,40) and (28,40) strips at 1.5708 (π/2 to four decimals) about z, with
        // its pivot at the panel's center, so the four strips frame the panel on all four sides.
        this.cube_r1 = new ModelRenderer(this);
        this.cube_r1.func_78793_a(0.0F, 2.5F, 15.4545F);
        this.bone.func_78792_a(this.cube_r1);
        setRotationAngle(this.cube_r1, 0.0F, 0.0F, 1.5708F);
        this.cube_r1.func_78784_a(23, 40).func_228303_a_(-2.505F, -2.5F, -0.5F, 0.01F, 5.0F, 1.0F, 0.0F, false);
        this.cube_r1.func_78784_a(28, 40).func_228303_a_(2.495F, -2.5F, -0.5F, 0.01F, 5.0F, 1.0F, 0.0F, false);

        // Holds the body boxes; every part from cube_r2 to cube_r12 is handed to it.
        this.bb_main = new ModelRenderer(this);
        this.bb_main.func_78793_a(0.0F, 24.0F, 0.0F);
        this.bb_main.func_78784_a(24, 0).func_228303_a_(-6.0F, -14.0F, 8.245F, 12.0F, 12.0F, 0.01F, 0.0F, false);
        this.bb_main.func_78784_a(0, 0).func_228303_a_(-6.0F, -14.0F, 14.895F, 12.0F, 12.0F, 0.01F, 0.0F, false);
        // This box and the later one at offset (0,28) are one side panel and its copy: x 5.995 and
        // -7.995 are equal distances from the center once the width of 2 is counted, and the copy
        // passes true as its last argument.
        this.bb_main.func_78784_a(0, 28).func_228303_a_(5.995F, -14.0F, 7.0F, 2.0F, 12.0F, 8.0F, 0.0F, false);
        // The -0.01F seventh argument, also passed in the next box and in cube_r12, sets it apart
        // from the 0.0F used by the other boxes.
        this.bb_main.func_78784_a(0, 26).func_228303_a_(-8.0F, -16.0F, 7.0F, 16.0F, 2.0F, 8.0F, -0.01F, false);
        this.bb_main.func_78784_a(30, 47).func_228303_a_(-8.0F, -16.0F, 15.0F, 16.0F, 16.0F, 1.0F, -0.01F, false);
        this.bb_main.func_78784_a(0, 28).func_228303_a_(-7.995F, -14.0F, 7.0F, 2.0F, 12.0F, 8.0F, 0.0F, true);
        this.bb_main.func_78784_a(42, 29).func_228303_a_(-1.0F, -6.5F, 4.25F, 2.0F, 2.0F, 3.0F, 0.0F, false);
        this.bb_main.func_78784_a(62, 17).func_228303_a_(-0.5F, -14.0F, 6.995F, 1.0F, 5.0F, 0.01F, 0.0F, false);

        this.cube_r2 = new ModelRenderer(this);
        this.cube_r2.func_78793_a(0.0F, -5.5F, 7.0F);
        this.bb_main.func_78792_a(this.cube_r2);
        setRotationAngle(this.cube_r2, 0.0F, 0.0F, -1.5708F);
        this.cube_r2.func_78784_a(62, 19).func_228303_a_(-0.5F, -6.0F, -0.005F, 1.0F, 3.0F, 0.01F, 0.0F, false);
        this.cube_r2.func_78784_a(62, 30).func_228303_a_(-0.5F, 3.0F, -0.005F, 1.0F, 3.0F, 0.01F, 0.0F, false);

        // cube_r3, cube_r4 and cube_r5 share pivot (0,-5.5,6.5) and the (36,36) box; with
        // cube_r6's second box, the z angles -0.7854, -2.3562, 2.3562 and 0.7854 place four copies
        // a quarter turn apart.
        this.cube_r3 = new ModelRenderer(this);
        this.cube_r3.func_78793_a(0.0F, -5.5F, 6.5F);
        this.bb_main.func_78792_a(this.cube_r3);
        setRotationAngle(this.cube_r3, 0.0F, 0.0F, -0.7854F);
        this.cube_r3.func_78784_a(36, 36).func_228303_a_(-1.505F, -1.5F, -0.5F, 0.01F, 3.0F, 1.0F, 0.0F, false);

        this.cube_r4 = new ModelRenderer(this);
        this.cube_r4.func_78793_a(0.0F, -5.5F, 6.5F);
        this.bb_main.func_78792_a(this.cube_r4);
        setRotationAngle(this.cube_r4, 0.0F, 0.0F, -2.3562F);
        this.cube_r4.func_78784_a(36, 36).func_228303_a_(-1.505F, -1.5F, -0.5F, 0.01F, 3.0F, 1.0F, 0.0F, false);

        this.cube_r5 = new ModelRenderer(this);
        this.cube_r5.func_78793_a(0.0F, -5.5F, 6.5F);
        this.bb_main.func_78792_a(this.cube_r5);
        setRotationAngle(this.cube_r5, 0.0F, 0.0F, 2.3562F);
        this.cube_r5.func_78784_a(36, 36).func_228303_a_(-1.505F, -1.5F, -0.5F, 0.01F, 3.0F, 1.0F, 0.0F, false);

        this.cube_r6 = new ModelRenderer(this);
        this.cube_r6.func_78793_a(0.0F, -5.5F, 4.25F);
        this.bb_main.func_78792_a(this.cube_r6);
        setRotationAngle(this.cube_r6, 0.0F, 0.0F, 0.7854F);
        this.cube_r6.func_78784_a(31, 36).func_228303_a_(-0.005F, -0.5F, -1.0F, 0.01F, 1.0F, 1.0F, 0.0F, false);
        this.cube_r6.func_78784_a(36, 36).func_228303_a_(-1.505F, -1.5F, 1.75F, 0.01F, 3.0F, 1.0F, 0.0F, false);

        this.cube_r7 = new ModelRenderer(this);
        // cube_r7 and cube_r9 form a matched pair: y -7.05 and -3.95 sit 1.55 either side of -5.5,
        // with x angles of -0.7854 and 0.7854.
        this.cube_r7.func_78793_a(0.0F, -7.05F, 6.25F);
        this.bb_main.func_78792_a(this.cube_r7);
        setRotationAngle(this.cube_r7, -0.7854F, 0.0F, 0.0F);
        this.cube_r7.func_78784_a(19, 40).func_228303_a_(-0.005F, 0.5F, -3.0F, 0.01F, 2.0F, 1.0F, 0.0F, false);
        this.cube_r7.func_78784_a(13, 34).func_228303_a_(-0.005F, -0.5F, -3.0F, 0.01F, 1.0F, 3.0F, 0.0F, false);

        this.cube_r8 = new ModelRenderer(this);
        // cube_r8 and cube_r10 do the same along x: pivots at x -1.55 and 1.55, with y angles of
        // 0.7854 and -0.7854.
        this.cube_r8.func_78793_a(-1.55F, -5.5F, 6.25F);
        this.bb_main.func_78792_a(this.cube_r8);
        setRotationAngle(this.cube_r8, 0.0F, 0.7854F, 0.0F);
        this.cube_r8.func_78784_a(13, 32).func_228303_a_(0.5F, -0.005F, -3.0F, 2.0F, 0.01F, 1.0F, 0.0F, false);
        this.cube_r8.func_78784_a(17, 28).func_228303_a_(-0.5F, -0.005F, -3.0F, 1.0F, 0.01F, 3.0F, 0.0F, false);

        this.cube_r9 = new ModelRenderer(this);
        this.cube_r9.func_78793_a(0.0F, -3.95F, 6.25F);
        this.bb_main.func_78792_a(this.cube_r9);
        setRotationAngle(this.cube_r9, 0.7854F, 0.0F, 0.0F);
        this.cube_r9.func_78784_a(19, 40).func_228303_a_(-0.005F, -2.5F, -3.0F, 0.01F, 2.0F, 1.0F, 0.0F, false);
        this.cube_r9.func_78784_a(12, 34).func_228303_a_(-0.005F, -0.5F, -3.0F, 0.01F, 1.0F, 3.0F, 0.0F, false);

        this.cube_r10 = new ModelRenderer(this);
        this.cube_r10.func_78793_a(1.55F, -5.5F, 6.25F);
        this.bb_main.func_78792_a(this.cube_r10);
        setRotationAngle(this.cube_r10, 0.0F, -0.7854F, 0.0F);
        this.cube_r10.func_78784_a(13, 32).func_228303_a_(-2.5F, -0.005F, -3.0F, 2.0F, 0.01F, 1.0F, 0.0F, false);
        this.cube_r10.func_78784_a(17, 28).func_228303_a_(-0.5F, -0.005F, -3.0F, 1.0F, 0.01F, 3.0F, 0.0F, false);

        this.cube_r11 = new ModelRenderer(this);
        this.cube_r11.func_78793_a(0.0F, -5.5F, 12.5F);
        this.bb_main.func_78792_a(this.cube_r11);
        setRotationAngle(this.cube_r11, 1.5708F, 0.0F, 0.0F);
        this.cube_r11.func_78784_a(48, 38).func_228303_a_(-2.0F, -2.5F, -2.0F, 4.0F, 5.0F, 4.0F, 0.0F, false);

        // Repeats the (0,26) slab turned 3.1416 (π) about z; its y span of -1 to 1 is centered on
        // the pivot, so it covers -2 to 0, the mirror of the -16 to -14 top slab about y = -8.
        this.cube_r12 = new ModelRenderer(this);
        this.cube_r12.func_78793_a(0.0F, -1.0F, 11.0F);
        this.bb_main.func_78792_a(this.cube_r12);
        setRotationAngle(this.cube_r12, 0.0F, 0.0F, -3.1416F);
        this.cube_r12.func_78784_a(0, 26).func_228303_a_(-8.0F, -1.0F, -4.0F, 16.0F, 2.0F, 8.0F, -0.01F, false);
    }

    /**
     * The body is empty, so the model looks the same whatever arguments the item renderer passes.
     */
    public void setupEmitterAnimation(boolean active, float ageInTicks) {
    }

    @Override
    public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Required by EntityModel and intentionally empty for static geometry.
    }

    @Override
    public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Drawing the two roots is enough, since no other part is attached elsewhere; a new part
        // must go to bone or bb_main through func_78792_a, or this method must draw it.
        this.bone.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.bb_main.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }

    /**
     * Overwrites all three angle fields at once, so every axis not passed in is reset to the value
     * given; the constructor passes 0.0F for two axes on each part.
     */
    public void setRotationAngle(ModelRenderer modelRenderer, float x, float y, float z) {
        modelRenderer.field_78795_f = x;
        modelRenderer.field_78796_g = y;
        modelRenderer.field_78808_h = z;
    }
}
