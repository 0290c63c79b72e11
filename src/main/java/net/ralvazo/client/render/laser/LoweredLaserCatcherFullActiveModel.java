/*
 * Builds a block model from boxes grouped under two root parts: a fixed housing under bb_main and
 * a round piece under bone that can turn about its Z axis. The constructor creates every part
 * once, hangs each tilted cube_r part on one of the two roots and fixes its angles. After that,
 * the shown methods change only bone's Z angle. A caller sets that angle through either
 * setupCatcherAnimation overload and then calls func_225598_a_, which draws both roots, so the
 * angle set last is what the next draw shows.
 */
package net.ralvazo.client.render.laser;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.entity.Entity;

public class LoweredLaserCatcherFullActiveModel extends EntityModel<Entity> {
	/**
	 * The animation methods change only this part's angle. cube_r1 to cube_r5 are its children and
	 * turn with it.
	 */
	private final ModelRenderer bone;
	private final ModelRenderer cube_r1;
	private final ModelRenderer cube_r2;
	private final ModelRenderer cube_r3;
	private final ModelRenderer cube_r4;
	private final ModelRenderer cube_r5;
	/**
	 * Root of the fixed housing. cube_r6 to cube_r14 hang from it and keep the angles set in the
	 * constructor.
	 */
	private final ModelRenderer bb_main;
	private final ModelRenderer cube_r6;
	private final ModelRenderer cube_r7;
	private final ModelRenderer cube_r8;
	private final ModelRenderer cube_r9;
	private final ModelRenderer cube_r10;
	private final ModelRenderer cube_r11;
	private final ModelRenderer cube_r12;
	private final ModelRenderer cube_r13;
	private final ModelRenderer cube_r14;

	public LoweredLaserCatcherFullActiveModel() {
		field_78090_t = 64;
		field_78089_u = 64;

		bone = new ModelRenderer(this);
		// Pivot of the spinning part. Every box and child of bone below is placed relative to this
		// point, and the spin turns about it.
		bone.func_78793_a(0.0F, 18.5F, -9.25F);
		bone.func_78784_a(3, 26).func_228303_a_(-2.5F, -2.5F, 0.25F, 5.0F, 5.0F, 0.01F, 0.0F, false);
		bone.func_78784_a(28, 40).func_228303_a_(2.5F, -2.5F, -0.75F, 0.01F, 5.0F, 1.0F, 0.0F, false);
		bone.func_78784_a(23, 40).func_228303_a_(-2.5F, -2.5F, -0.75F, 0.01F, 5.0F, 1.0F, 0.0F, false);
		bone.func_78784_a(0, 16).func_228303_a_(-3.5F, -3.5F, -0.75F, 7.0F, 7.0F, 3.0F, 0.0F, false);

		cube_r1 = new ModelRenderer(this);
		cube_r1.func_78793_a(0.0F, 0.0F, -0.9413F);
		bone.func_78792_a(cube_r1);
		// A 3π/8 tilt about X plus a quarter turn about Z. cube_r2 to cube_r4 reuse the same tab
		// with the X tilt negated or the Z turn dropped, which places four tabs a quarter turn
		// apart around bone's centre.
		setRotationAngle(cube_r1, -1.1781F, 0.0F, -1.5708F);
		cube_r1.func_78784_a(2, 63).func_228303_a_(-0.5F, 1.1626F, 2.3068F, 1.0F, 0.01F, 1.0F, 0.0F, false);

		cube_r2 = new ModelRenderer(this);
		cube_r2.func_78793_a(0.0F, 0.0F, -0.9413F);
		bone.func_78792_a(cube_r2);
		setRotationAngle(cube_r2, 1.1781F, 0.0F, -1.5708F);
		cube_r2.func_78784_a(2, 63).func_228303_a_(-0.5F, -1.1626F, 2.3068F, 1.0F, 0.01F, 1.0F, 0.0F, false);

		cube_r3 = new ModelRenderer(this);
		cube_r3.func_78793_a(0.0F, 0.0F, -0.9413F);
		bone.func_78792_a(cube_r3);
		setRotationAngle(cube_r3, -1.1781F, 0.0F, 0.0F);
		cube_r3.func_78784_a(2, 63).func_228303_a_(-0.5F, 1.1626F, 2.3068F, 1.0F, 0.01F, 1.0F, 0.0F, false);

		cube_r4 = new ModelRenderer(this);
		cube_r4.func_78793_a(0.0F, 0.0F, -0.9413F);
		bone.func_78792_a(cube_r4);
		setRotationAngle(cube_r4, 1.1781F, 0.0F, 0.0F);
		cube_r4.func_78784_a(2, 63).func_228303_a_(-0.5F, -1.1626F, 2.3068F, 1.0F, 0.01F, 1.0F, 0.0F, false);

		cube_r5 = new ModelRenderer(this);
		// Repeats the two thin slats at texture offsets (28,40) and (23,40) from bone, turned a
		// quarter turn about Z.
		cube_r5.func_78793_a(-5.5F, 0.0F, 8.25F);
		bone.func_78792_a(cube_r5);
		setRotationAngle(cube_r5, 0.0F, 0.0F, 1.5708F);
		cube_r5.func_78784_a(28, 40).func_228303_a_(2.5F, -8.0F, -9.0F, 0.01F, 5.0F, 1.0F, 0.0F, false);
		cube_r5.func_78784_a(23, 40).func_228303_a_(-2.5F, -8.0F, -9.0F, 0.01F, 5.0F, 1.0F, 0.0F, false);

		bb_main = new ModelRenderer(this);
		bb_main.func_78793_a(0.0F, 24.0F, 0.0F);
		bb_main.func_78784_a(24, 0).func_228303_a_(-6.0F, -14.0F, -8.0F, 12.0F, 12.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(40, 0).func_228303_a_(-5.95F, -13.95F, -1.1F, 12.0F, 12.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(0, 28).func_228303_a_(6.0F, -14.0F, -9.0F, 2.0F, 12.0F, 8.0F, 0.0F, false);
		bb_main.func_78784_a(0, 26).func_228303_a_(-8.0F, -16.0F, -9.0F, 16.0F, 2.0F, 8.0F, 0.0F, false);
		// Uses the same texture offset and size as the wall at x 6. The true mirror flag flips the
		// texture so this wall at x -8 matches it.
		bb_main.func_78784_a(0, 28).func_228303_a_(-8.0F, -14.0F, -9.0F, 2.0F, 12.0F, 8.0F, 0.0F, true);
		bb_main.func_78784_a(62, 17).func_228303_a_(-0.5F, -14.0F, -9.0F, 1.0F, 6.0F, 0.01F, 0.0F, false);
		// These strips sit at z -9.05, 0.05 in front of the housing's front face at -9, so they do
		// not share a plane with it.
		bb_main.func_78784_a(20, 12).func_228303_a_(6.5F, -4.5F, -9.05F, 1.0F, 4.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(20, 12).func_228303_a_(-7.5F, -4.5F, -9.05F, 1.0F, 4.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(20, 12).func_228303_a_(-7.5F, -8.5F, -9.05F, 1.0F, 2.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(20, 12).func_228303_a_(6.5F, -8.5F, -9.05F, 1.0F, 2.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(20, 12).func_228303_a_(6.5F, -6.5F, -9.05F, 1.0F, 0.5F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(20, 12).func_228303_a_(6.5F, -5.0F, -9.05F, 1.0F, 0.5F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(20, 12).func_228303_a_(-7.5F, -6.5F, -9.05F, 1.0F, 0.5F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(20, 12).func_228303_a_(-7.5F, -5.0F, -9.05F, 1.0F, 0.5F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(16, 40).func_228303_a_(-8.0F, -16.0F, -1.0F, 16.0F, 16.0F, 8.0F, 0.0F, false);

		cube_r6 = new ModelRenderer(this);
		cube_r6.func_78793_a(7.0F, -12.0F, -9.05F);
		bb_main.func_78792_a(cube_r6);
		setRotationAngle(cube_r6, 0.0F, 0.0F, -3.1416F);
		cube_r6.func_78784_a(20, 12).func_228303_a_(-0.5F, -3.5F, 0.0F, 1.0F, 7.0F, 0.01F, 0.0F, false);

		cube_r7 = new ModelRenderer(this);
		cube_r7.func_78793_a(4.0F, -15.0F, -9.05F);
		bb_main.func_78792_a(cube_r7);
		setRotationAngle(cube_r7, 0.0F, 0.0F, -1.5708F);
		cube_r7.func_78784_a(20, 12).func_228303_a_(-0.5F, -3.5F, 0.0F, 1.0F, 6.0F, 0.01F, 0.0F, false);

		cube_r8 = new ModelRenderer(this);
		cube_r8.func_78793_a(-3.5F, -8.0F, -9.05F);
		bb_main.func_78792_a(cube_r8);
		setRotationAngle(cube_r8, 0.0F, 0.0F, 1.5708F);
		cube_r8.func_78784_a(20, 12).func_228303_a_(-7.5F, -3.0F, 0.0F, 1.0F, 6.0F, 0.01F, 0.0F, false);

		cube_r9 = new ModelRenderer(this);
		cube_r9.func_78793_a(-7.0F, -12.0F, -9.05F);
		bb_main.func_78792_a(cube_r9);
		setRotationAngle(cube_r9, 0.0F, 0.0F, -3.1416F);
		cube_r9.func_78784_a(20, 12).func_228303_a_(-0.5F, -3.5F, 0.0F, 1.0F, 7.0F, 0.01F, 0.0F, false);

		cube_r10 = new ModelRenderer(this);
		cube_r10.func_78793_a(0.0F, -5.5F, -9.0F);
		bb_main.func_78792_a(cube_r10);
		setRotationAngle(cube_r10, 0.0F, 0.0F, 0.7854F);
		cube_r10.func_78784_a(0, 55).func_228303_a_(0.0F, -0.5F, -2.0F, 0.01F, 1.0F, 2.0F, 0.0F, false);

		cube_r11 = new ModelRenderer(this);
		cube_r11.func_78793_a(0.0F, -8.0F, 7.5F);
		bb_main.func_78792_a(cube_r11);
		// A half turn about Y leaves this 16x16x1 plate spanning z 7 to 8, directly behind the
		// body box that ends at z 7.
		setRotationAngle(cube_r11, 0.0F, 3.1416F, 0.0F);
		cube_r11.func_78784_a(23, 47).func_228303_a_(-8.0F, -8.0F, -0.5F, 16.0F, 16.0F, 1.0F, 0.0F, false);

		cube_r12 = new ModelRenderer(this);
		cube_r12.func_78793_a(0.0F, -2.0F, -1.0F);
		bb_main.func_78792_a(cube_r12);
		// A half turn about Z flips this 16x2x8 slab, which has the same texture as the top slab
		// at y -16..-14, so it spans y -2 to 0 and forms the housing's bottom.
		setRotationAngle(cube_r12, 0.0F, 0.0F, 3.1416F);
		cube_r12.func_78784_a(0, 26).func_228303_a_(-8.0F, -2.0F, -8.0F, 16.0F, 2.0F, 8.0F, 0.0F, false);

		cube_r13 = new ModelRenderer(this);
		cube_r13.func_78793_a(0.0F, -8.0F, 2.0F);
		bb_main.func_78792_a(cube_r13);
		setRotationAngle(cube_r13, 1.5708F, 0.0F, 0.0F);
		cube_r13.func_78784_a(48, 31).func_228303_a_(-2.0F, -8.0F, -4.5F, 4.0F, 5.0F, 4.0F, 0.0F, false);

		cube_r14 = new ModelRenderer(this);
		cube_r14.func_78793_a(5.5F, -5.5F, -1.0F);
		bb_main.func_78792_a(cube_r14);
		setRotationAngle(cube_r14, 0.0F, 0.0F, -1.5708F);
		cube_r14.func_78784_a(62, 29).func_228303_a_(-0.5F, -3.5F, -8.0F, 1.0F, 4.0F, 0.01F, 0.0F, false);
		cube_r14.func_78784_a(62, 19).func_228303_a_(-0.5F, -11.5F, -8.0F, 1.0F, 4.0F, 0.01F, 0.0F, false);
	}

	public void setupCatcherAnimation(float spinRadians) {
		// Sets the spin directly in radians. The value stays on bone until the next call, so it
		// persists across draws.
		this.bone.field_78808_h = spinRadians;
	}

	public void setupCatcherAnimation(boolean active, float ageInTicks) {
		if (active) {
			// one full turn every 23.3334 ticks
			float loopTime = ageInTicks % 23.3334f;
			// Since 23.3334 × 0.2692786 ≈ 6.2832, one full turn, the angle falls from 0 toward -2π
			// and wrapping back to 0 shows the same pose. For example, ageInTicks 30 gives
			// loopTime 6.6666 and an angle of about -1.7952. A negative ageInTicks keeps its sign
			// through %, so the angle is positive within the same range.
			this.bone.field_78808_h = loopTime * -0.2692786f;
		} else {
			// When inactive, the part returns to the rest pose rather than keeping the last spin
			// angle.
			this.bone.field_78808_h = 0;
		}
	}

	/**
	 * Left empty: the entity and pose arguments are ignored, and the spin comes only from
	 * setupCatcherAnimation.
	 */
	@Override
	public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {

	}

	@Override
	public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		// Only the two roots are drawn here. Children added to them are drawn with their parent
		// and carry its rotation, so cube_r1 to cube_r5 spin with bone. All parts share one light,
		// overlay and colour.
		bone.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
		bb_main.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
	}

	/**
	 * Writes the x, y and z angles in radians onto the part. The constructor uses it to fix each
	 * child's orientation before any draw.
	 */
	public void setRotationAngle(ModelRenderer modelRenderer, float x, float y, float z) {
		modelRenderer.field_78795_f = x;
		modelRenderer.field_78796_g = y;
		modelRenderer.field_78808_h = z;
	}
}
