/*
 * Builds and draws a laser emitter model from three root parts, bone, bb_main and bb_main2, each
 * with further parts hung beneath it. Unlike the catcher model, it has no animation method and an
 * empty entity-driven setup, so every angle stays as the constructor sets it. Rendering draws the
 * three roots in turn with the same stack and colour values, and the child parts are drawn through
 * their roots.
 */
package net.ralvazo.client.render.laser;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.entity.Entity;

public class LoweredLaserEmitterFullModel extends EntityModel<Entity> {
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
	private final ModelRenderer bb_main2;

	/**
	 * Runs once per instance and fixes all geometry. Angles are radians: 0.7854 is an eighth turn,
	 * 1.5708 a quarter, 2.3562 three eighths and 3.1416 a half.
	 */
	public LoweredLaserEmitterFullModel() {
		field_78090_t = 64;
		field_78089_u = 64;

		bone = new ModelRenderer(this);
		bone.func_78793_a(0.0F, 16.0F, -9.9545F);
		bone.func_78784_a(3, 26).func_228303_a_(-2.5F, 0.0F, 0.9495F, 5.0F, 5.0F, 0.01F, 0.0F, false);
		bone.func_78784_a(0, 16).func_228303_a_(-3.5F, -1.0F, -0.0455F, 7.0F, 7.0F, 3.0F, 0.0F, false);
		bone.func_78784_a(23, 40).func_228303_a_(-2.505F, 0.0F, -0.0455F, 0.01F, 5.0F, 1.0F, 0.0F, false);
		bone.func_78784_a(28, 40).func_228303_a_(2.495F, 0.0F, -0.0455F, 0.01F, 5.0F, 1.0F, 0.0F, false);

		// Repeats bone's two side strips, texture regions 23,40 and 28,40, turned a quarter turn
		// about z, so the strip pair appears again at right angles.
		cube_r1 = new ModelRenderer(this);
		cube_r1.func_78793_a(0.0F, 2.5F, 0.4545F);
		bone.func_78792_a(cube_r1);
		setRotationAngle(cube_r1, 0.0F, 0.0F, 1.5708F);
		cube_r1.func_78784_a(23, 40).func_228303_a_(-2.505F, -2.5F, -0.5F, 0.01F, 5.0F, 1.0F, 0.0F, false);
		cube_r1.func_78784_a(28, 40).func_228303_a_(2.495F, -2.5F, -0.5F, 0.01F, 5.0F, 1.0F, 0.0F, false);

		bb_main = new ModelRenderer(this);
		bb_main.func_78793_a(0.0F, 24.0F, -1.0F);
		bb_main.func_78784_a(24, 0).func_228303_a_(-6.0F, -14.0F, -7.005F, 12.0F, 12.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(0, 0).func_228303_a_(-5.95F, -13.95F, -0.105F, 12.0F, 12.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(0, 28).func_228303_a_(6.0F, -14.0F, -8.0F, 2.0F, 12.0F, 8.0F, 0.0F, false);
		bb_main.func_78784_a(0, 26).func_228303_a_(-8.0F, -16.0F, -8.0F, 16.0F, 2.0F, 8.0F, 0.0F, false);
		bb_main.func_78784_a(16, 40).func_228303_a_(-8.0F, -16.0F, 0.0F, 16.0F, 16.0F, 8.0F, 0.0F, false);
		bb_main.func_78784_a(0, 28).func_228303_a_(-8.0F, -14.0F, -8.0F, 2.0F, 12.0F, 8.0F, 0.0F, true);
		bb_main.func_78784_a(42, 29).func_228303_a_(-1.0F, -6.5F, -10.75F, 2.0F, 2.0F, 3.0F, 0.0F, false);
		bb_main.func_78784_a(62, 17).func_228303_a_(-0.5F, -14.0F, -8.005F, 1.0F, 5.0F, 0.01F, 0.0F, false);

		cube_r2 = new ModelRenderer(this);
		cube_r2.func_78793_a(0.0F, -5.5F, -8.0F);
		bb_main.func_78792_a(cube_r2);
		setRotationAngle(cube_r2, 0.0F, 0.0F, -1.5708F);
		cube_r2.func_78784_a(62, 19).func_228303_a_(-0.5F, -6.0F, -0.005F, 1.0F, 3.0F, 0.01F, 0.0F, false);
		cube_r2.func_78784_a(62, 30).func_228303_a_(-0.5F, 3.0F, -0.005F, 1.0F, 3.0F, 0.01F, 0.0F, false);

		// cube_r3 to cube_r5 share one pivot and one box and differ only in z angle: -π/4, -3π/4
		// and 3π/4. The second box of cube_r6 starts at the same depth, since -10.75 + 1.75 = -8.5
		// - 0.5 = -9.0, and takes the remaining π/4. Together they form four strips a quarter turn
		// apart.
		cube_r3 = new ModelRenderer(this);
		cube_r3.func_78793_a(0.0F, -5.5F, -8.5F);
		bb_main.func_78792_a(cube_r3);
		setRotationAngle(cube_r3, 0.0F, 0.0F, -0.7854F);
		cube_r3.func_78784_a(36, 36).func_228303_a_(-1.505F, -1.5F, -0.5F, 0.01F, 3.0F, 1.0F, 0.0F, false);

		cube_r4 = new ModelRenderer(this);
		cube_r4.func_78793_a(0.0F, -5.5F, -8.5F);
		bb_main.func_78792_a(cube_r4);
		setRotationAngle(cube_r4, 0.0F, 0.0F, -2.3562F);
		cube_r4.func_78784_a(36, 36).func_228303_a_(-1.505F, -1.5F, -0.5F, 0.01F, 3.0F, 1.0F, 0.0F, false);

		cube_r5 = new ModelRenderer(this);
		cube_r5.func_78793_a(0.0F, -5.5F, -8.5F);
		bb_main.func_78792_a(cube_r5);
		setRotationAngle(cube_r5, 0.0F, 0.0F, 2.3562F);
		cube_r5.func_78784_a(36, 36).func_228303_a_(-1.505F, -1.5F, -0.5F, 0.01F, 3.0F, 1.0F, 0.0F, false);

		cube_r6 = new ModelRenderer(this);
		cube_r6.func_78793_a(0.0F, -5.5F, -10.75F);
		bb_main.func_78792_a(cube_r6);
		setRotationAngle(cube_r6, 0.0F, 0.0F, 0.7854F);
		cube_r6.func_78784_a(31, 36).func_228303_a_(-0.005F, -0.5F, -1.0F, 0.01F, 1.0F, 1.0F, 0.0F, false);
		cube_r6.func_78784_a(39, 41).func_228303_a_(-1.505F, -1.5F, 1.75F, 0.01F, 3.0F, 1.0F, 0.0F, false);

		// cube_r7 and cube_r9 tilt by ∓π/4 about x at heights -7.05 and -3.95, that is 1.55 either
		// side of the -5.5 centre line. cube_r8 and cube_r10 do the same about y at x = ∓1.55,
		// giving four matching pieces around that line.
		cube_r7 = new ModelRenderer(this);
		cube_r7.func_78793_a(0.0F, -7.05F, -8.75F);
		bb_main.func_78792_a(cube_r7);
		setRotationAngle(cube_r7, -0.7854F, 0.0F, 0.0F);
		cube_r7.func_78784_a(19, 40).func_228303_a_(-0.005F, 0.5F, -3.0F, 0.01F, 2.0F, 1.0F, 0.0F, false);
		cube_r7.func_78784_a(13, 34).func_228303_a_(-0.005F, -0.5F, -3.0F, 0.01F, 1.0F, 3.0F, 0.0F, false);

		cube_r8 = new ModelRenderer(this);
		cube_r8.func_78793_a(-1.55F, -5.5F, -8.75F);
		bb_main.func_78792_a(cube_r8);
		setRotationAngle(cube_r8, 0.0F, 0.7854F, 0.0F);
		cube_r8.func_78784_a(13, 32).func_228303_a_(0.5F, -0.005F, -3.0F, 2.0F, 0.01F, 1.0F, 0.0F, false);
		cube_r8.func_78784_a(17, 28).func_228303_a_(-0.5F, -0.005F, -3.0F, 1.0F, 0.01F, 3.0F, 0.0F, false);

		cube_r9 = new ModelRenderer(this);
		cube_r9.func_78793_a(0.0F, -3.95F, -8.75F);
		bb_main.func_78792_a(cube_r9);
		setRotationAngle(cube_r9, 0.7854F, 0.0F, 0.0F);
		cube_r9.func_78784_a(19, 40).func_228303_a_(-0.005F, -2.5F, -3.0F, 0.01F, 2.0F, 1.0F, 0.0F, false);
		cube_r9.func_78784_a(12, 34).func_228303_a_(-0.005F, -0.5F, -3.0F, 0.01F, 1.0F, 3.0F, 0.0F, false);

		cube_r10 = new ModelRenderer(this);
		cube_r10.func_78793_a(1.55F, -5.5F, -8.75F);
		bb_main.func_78792_a(cube_r10);
		setRotationAngle(cube_r10, 0.0F, -0.7854F, 0.0F);
		cube_r10.func_78784_a(13, 32).func_228303_a_(-2.5F, -0.005F, -3.0F, 2.0F, 0.01F, 1.0F, 0.0F, false);
		cube_r10.func_78784_a(17, 28).func_228303_a_(-0.5F, -0.005F, -3.0F, 1.0F, 0.01F, 3.0F, 0.0F, false);

		cube_r11 = new ModelRenderer(this);
		cube_r11.func_78793_a(0.0F, -5.5F, -2.5F);
		bb_main.func_78792_a(cube_r11);
		setRotationAngle(cube_r11, 1.5708F, 0.0F, 0.0F);
		cube_r11.func_78784_a(48, 31).func_228303_a_(-2.0F, -2.5F, -2.0F, 4.0F, 5.0F, 4.0F, 0.0F, false);

		cube_r12 = new ModelRenderer(this);
		cube_r12.func_78793_a(0.0F, -1.0F, -4.0F);
		bb_main.func_78792_a(cube_r12);
		setRotationAngle(cube_r12, 0.0F, 0.0F, -3.1416F);
		cube_r12.func_78784_a(0, 26).func_228303_a_(-8.0F, -1.0F, -4.0F, 16.0F, 2.0F, 8.0F, 0.0F, false);

		// Has no boxes of its own. Its offset differs from bb_main's only in z, 0 against -1, so
		// the plate hung under it sits one unit further along z than it would under bb_main.
		bb_main2 = new ModelRenderer(this);
		bb_main2.func_78793_a(0.0F, 24.0F, 0.0F);

		// Held as a local rather than a field. It is reached only through bb_main2, so dropping
		// bb_main2's render call would drop this plate.
		ModelRenderer cube_r13 = new ModelRenderer(this);
		cube_r13.func_78793_a(0.0F, -8.0F, 7.5F);
		bb_main2.func_78792_a(cube_r13);
		setRotationAngle(cube_r13, 0.0F, 3.1416F, 0.0F);
		cube_r13.func_78784_a(23, 47).func_228303_a_(-8.0F, -8.0F, -0.5F, 16.0F, 16.0F, 1.0F, 0.0F, false);
	}

	/**
	 * Empty, so no entity data reaches this model and the emitter is drawn in the same pose every
	 * frame.
	 */
	@Override
	public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {}

	/**
	 * Draws bone, bb_main and bb_main2 in that order with identical arguments. A new root part
	 * would need its own call here to appear.
	 */
	@Override
	public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		bone.func_228309_a_(matrixStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		bb_main.func_228309_a_(matrixStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		bb_main2.func_228309_a_(matrixStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}

	/**
	 * Replaces all three angles at once. Each part in the constructor gets it exactly once, right
	 * after being attached to its root.
	 */
	public void setRotationAngle(ModelRenderer modelRenderer, float x, float y, float z) {
		modelRenderer.field_78795_f = x;
		modelRenderer.field_78796_g = y;
		modelRenderer.field_78808_h = z;
	}
}
