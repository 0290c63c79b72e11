/*
 * Builds a fixed, non-animated model on a 64 by 64 texture: a 12-unit box inside a 13-unit shell,
 * with a snout panel and two mirrored ears attached as children so they follow the body's
 * transform. A separate root, bb_main, holds one small tilted piece. The constructor wires this
 * hierarchy once, setupAnim does nothing, and rendering draws only the two roots, which in turn
 * draw their children.
 */
package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.entity.Entity;

public class AmaBunnyCubeModel extends EntityModel<Entity> {

    private final ModelRenderer cube;
    private final ModelRenderer snout;
    private final ModelRenderer ears;
    private final ModelRenderer right_ear;
    private final ModelRenderer cube_r2_r1;
    private final ModelRenderer cube_r1_r1;
    private final ModelRenderer left_ear;
    private final ModelRenderer cube_l2_r1;
    private final ModelRenderer cube_l1_r1;
    private final ModelRenderer bb_main;
    private final ModelRenderer trans_pin_r1;

    public AmaBunnyCubeModel() {
        field_78090_t = 64;
        field_78089_u = 64;

        cube = new ModelRenderer(this);
        // A pivot at y 24 puts the base at the renderer's ground level. Boxes extend upward with
        // negative y, so the 13-unit shell reaches up to y 11.
        cube.func_78793_a(0.0F, 24.0F, 0.0F);
        cube.func_78784_a(0, 26).func_228303_a_(-6.0F, -12.5F, -6.0F, 12.0F, 12.0F, 12.0F, 0.0F, false);
        // The outer shell is half a unit larger than the inner box on every side, spanning -6.5 to
        // 6.5.
        cube.func_78784_a(0, 0).func_228303_a_(-6.5F, -13.0F, -6.5F, 13.0F, 13.0F, 13.0F, 0.0F, false);

        snout = new ModelRenderer(this);
        // The snout pivot sits on the front face at z 6, halfway up the cube.
        snout.func_78793_a(0.0F, -6.5F, 6.0F);
        cube.func_78792_a(snout);
        snout.func_78784_a(36, 50).func_228303_a_(-1.5F, 0.5F, -0.5F, 3.0F, 2.0F, 1.0F, 0.0F, false);
        snout.func_78784_a(12, 50).func_228303_a_(-5.5F, -2.5F, -0.7F, 11.0F, 6.0F, 1.0F, 0.0F, false);

        ears = new ModelRenderer(this);
        // The ear group pivots at the top of the cube, 12 units up and 1 unit toward the snout
        // side.
        ears.func_78793_a(0.0F, -12.0F, 1.0F);
        cube.func_78792_a(ears);

        right_ear = new ModelRenderer(this);
        right_ear.func_78793_a(-5.5048F, -0.1345F, -1.0F);
        ears.func_78792_a(right_ear);
        // 1.5708 radians is a quarter turn, and the two ears turn in opposite directions about Y
        // so they mirror each other.
        setRotationAngle(right_ear, 0.0F, -1.5708F, 0.0F);

        cube_r2_r1 = new ModelRenderer(this);
        cube_r2_r1.func_78793_a(0.0F, 2.7595F, 2.2952F);
        right_ear.func_78792_a(cube_r2_r1);
        // -3.0194 radians is about -173 degrees, which tips this ear segment nearly upside down
        // about X.
        setRotationAngle(cube_r2_r1, -3.0194F, 0.0F, 0.0F);
        // The final size argument of -0.025 shrinks the box by that amount on each side.
        cube_r2_r1.func_78784_a(6, 50).func_228303_a_(-1.0F, -4.525F, 0.3F, 2.0F, 9.0F, 1.0F, -0.025F, false);

        cube_r1_r1 = new ModelRenderer(this);
        cube_r1_r1.func_78793_a(0.0F, -0.8405F, -0.9048F);
        right_ear.func_78792_a(cube_r1_r1);
        // -1.4399 radians is about -82.5 degrees about X.
        setRotationAngle(cube_r1_r1, -1.4399F, 0.0F, 0.0F);
        cube_r1_r1.func_78784_a(6, 51).func_228303_a_(-1.0F, -1.5F, -0.5F, 2.0F, 3.0F, 1.0F, -0.025F, false);

        left_ear = new ModelRenderer(this);
        left_ear.func_78793_a(5.4952F, -0.1345F, -1.0F);
        ears.func_78792_a(left_ear);
        setRotationAngle(left_ear, 0.0F, 1.5708F, 0.0F);

        cube_l2_r1 = new ModelRenderer(this);
        cube_l2_r1.func_78793_a(0.0F, 2.7595F, 2.2952F);
        left_ear.func_78792_a(cube_l2_r1);
        setRotationAngle(cube_l2_r1, -3.0194F, 0.0F, 0.0F);
        // The left ear repeats the right ear's geometry but takes its texture from column 0
        // instead of 6.
        cube_l2_r1.func_78784_a(0, 50).func_228303_a_(-1.0F, -4.525F, 0.3F, 2.0F, 9.0F, 1.0F, -0.025F, false);

        cube_l1_r1 = new ModelRenderer(this);
        cube_l1_r1.func_78793_a(0.0F, -0.8405F, -0.9048F);
        left_ear.func_78792_a(cube_l1_r1);
        setRotationAngle(cube_l1_r1, -1.4399F, 0.0F, 0.0F);
        cube_l1_r1.func_78784_a(0, 51).func_228303_a_(-1.0F, -1.5F, -0.5F, 2.0F, 3.0F, 1.0F, -0.025F, false);

        bb_main = new ModelRenderer(this);
        bb_main.func_78793_a(0.0F, 24.0F, 0.0F);

        trans_pin_r1 = new ModelRenderer(this);
        trans_pin_r1.func_78793_a(-3.3F, -5.5F, 6.5F);
        bb_main.func_78792_a(trans_pin_r1);
        setRotationAngle(trans_pin_r1, 0.0F, 0.0F, 0.1047F);
        // An inflate of -2.5 shrinks the 7 by 7 by 5 box to 2 by 2 by 0, a flat square, which is
        // tilted by 0.1047 radians, about 6 degrees, about Z.
        trans_pin_r1.func_78784_a(40, 52).func_228303_a_(-3.8F, -3.7F, -2.975F, 7.0F, 7.0F, 5.0F, -2.5F, false);
    }

    @Override
    public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {

    }

    @Override
    public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // The snout and ears are drawn through cube, and trans_pin_r1 through bb_main.
        cube.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        bb_main.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }

    /**
     * Angles are in radians and replace any earlier rotation on that part.
     */
    public void setRotationAngle(ModelRenderer modelRenderer, float x, float y, float z) {
        modelRenderer.field_78795_f = x;
        modelRenderer.field_78796_g = y;
        modelRenderer.field_78808_h = z;
    }
}
