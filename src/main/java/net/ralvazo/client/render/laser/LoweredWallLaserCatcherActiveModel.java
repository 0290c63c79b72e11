/*
 * Builds a static mesh from two part trees, bone and bb_main, and draws both with the caller's
 * matrix stack, buffer, light, overlay and colour. Each tree holds boxes plus rotated child parts.
 * After construction the only value that changes is bone.field_78808_h, which the two
 * setupCatcherAnimation overloads write. Because func_225597_a_ does nothing, a caller must set
 * that angle before drawing, and the angle stays on this instance until it is written again. The
 * part layout matches LoweredWallLaserCatcherModel, but the offset pairs of many bb_main boxes
 * differ.
 */
package net.ralvazo.client.render.laser;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.entity.Entity;

public class LoweredWallLaserCatcherActiveModel extends EntityModel<Entity> {
	/**
	 * Moving root: every part attached to it with func_78792_a follows the angle that
	 * setupCatcherAnimation writes, while bb_main and its children hold still.
	 */
	private final ModelRenderer bone;
	private final ModelRenderer cube_r1;
	private final ModelRenderer cube_r2;
	private final ModelRenderer cube_r3;
	private final ModelRenderer cube_r4;
	private final ModelRenderer cube_r5;
	private final ModelRenderer bb_main;
	private final ModelRenderer cube_r6;
	private final ModelRenderer cube_r7;
	private final ModelRenderer cube_r8;
	private final ModelRenderer cube_r9;
	private final ModelRenderer cube_r10;
	private final ModelRenderer cube_r12;
	private final ModelRenderer cube_r13;
	private final ModelRenderer cube_r14;

	/**
	 * Each child is attached to its parent right after it is created, and its pivot is given
	 * relative to that parent, so turning bone about (0, 18.5, -9.25) carries cube_r1 to cube_r5
	 * along.
	 */
	public LoweredWallLaserCatcherActiveModel() {
		field_78090_t = 64;
		field_78089_u = 64;

		bone = new ModelRenderer(this);
		bone.func_78793_a(0.0F, 18.5F, -9.25F);
		bone.func_78784_a(3, 26).func_228303_a_(-2.5F, -2.5F, 16.25F, 5.0F, 5.0F, 0.01F, 0.0F, false);
		bone.func_78784_a(28, 40).func_228303_a_(2.5F, -2.5F, 15.25F, 0.01F, 5.0F, 1.0F, 0.0F, false);
		bone.func_78784_a(23, 40).func_228303_a_(-2.5F, -2.5F, 15.25F, 0.01F, 5.0F, 1.0F, 0.0F, false);
		bone.func_78784_a(0, 16).func_228303_a_(-3.5F, -3.5F, 15.25F, 7.0F, 7.0F, 3.0F, 0.0F, false);

		// cube_r1 to cube_r4 share pivot (0, 0, 15.0587). The sign of each x tilt is paired with
		// the sign of the box's 1.1626 coordinate, and two of the four add a -1.5708 z tilt, which
		// spreads one small piece around a single point.
		cube_r1 = new ModelRenderer(this);
		cube_r1.func_78793_a(0.0F, 0.0F, 15.0587F);
		bone.func_78792_a(cube_r1);
		setRotationAngle(cube_r1, -1.1781F, 0.0F, -1.5708F);
		cube_r1.func_78784_a(2, 63).func_228303_a_(-0.5F, 1.1626F, 2.3068F, 1.0F, 0.01F, 1.0F, 0.0F, false);

		cube_r2 = new ModelRenderer(this);
		cube_r2.func_78793_a(0.0F, 0.0F, 15.0587F);
		bone.func_78792_a(cube_r2);
		setRotationAngle(cube_r2, 1.1781F, 0.0F, -1.5708F);
		cube_r2.func_78784_a(2, 63).func_228303_a_(-0.5F, -1.1626F, 2.3068F, 1.0F, 0.01F, 1.0F, 0.0F, false);

		cube_r3 = new ModelRenderer(this);
		cube_r3.func_78793_a(0.0F, 0.0F, 15.0587F);
		bone.func_78792_a(cube_r3);
		setRotationAngle(cube_r3, -1.1781F, 0.0F, 0.0F);
		cube_r3.func_78784_a(2, 63).func_228303_a_(-0.5F, 1.1626F, 2.3068F, 1.0F, 0.01F, 1.0F, 0.0F, false);

		cube_r4 = new ModelRenderer(this);
		cube_r4.func_78793_a(0.0F, 0.0F, 15.0587F);
		bone.func_78792_a(cube_r4);
		setRotationAngle(cube_r4, 1.1781F, 0.0F, 0.0F);
		cube_r4.func_78784_a(2, 63).func_228303_a_(-0.5F, -1.1626F, 2.3068F, 1.0F, 0.01F, 1.0F, 0.0F, false);

		// cube_r5 reuses the offset pairs (28, 40) and (23, 40) of the two thin bone boxes above,
		// turned 1.5708 on the z angle.
		cube_r5 = new ModelRenderer(this);
		cube_r5.func_78793_a(-5.5F, 0.0F, 24.25F);
		bone.func_78792_a(cube_r5);
		setRotationAngle(cube_r5, 0.0F, 0.0F, 1.5708F);
		cube_r5.func_78784_a(28, 40).func_228303_a_(2.5F, -8.0F, -9.0F, 0.01F, 5.0F, 1.0F, 0.0F, false);
		cube_r5.func_78784_a(23, 40).func_228303_a_(-2.5F, -8.0F, -9.0F, 0.01F, 5.0F, 1.0F, 0.0F, false);

		bb_main = new ModelRenderer(this);
		bb_main.func_78793_a(0.0F, 24.0F, 0.0F);
		bb_main.func_78784_a(24, 0).func_228303_a_(-6.0F, -14.0F, 8.245F, 12.0F, 12.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(40, 0).func_228303_a_(-5.95F, -13.95F, 14.895F, 12.0F, 12.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(0, 28).func_228303_a_(5.995F, -14.0F, 7.0F, 2.0F, 12.0F, 8.0F, 0.0F, false);
		bb_main.func_78784_a(0, 26).func_228303_a_(-8.0F, -16.0F, 7.0F, 16.0F, 2.0F, 8.0F, -0.0100F, false);
		// Counterpart of the box at x 5.995: same size and offset pair, moved to x -7.995, with
		// the final flag true, the only box in this model built that way.
		bb_main.func_78784_a(0, 28).func_228303_a_(-7.995F, -14.0F, 7.0F, 2.0F, 12.0F, 8.0F, 0.0F, true);
		bb_main.func_78784_a(62, 17).func_228303_a_(-0.5F, -14.0F, 7.0F, 1.0F, 6.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(20, 12).func_228303_a_(6.5F, -4.5F, 6.945F, 1.0F, 4.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(20, 12).func_228303_a_(-7.5F, -4.5F, 6.945F, 1.0F, 4.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(20, 12).func_228303_a_(-7.5F, -8.5F, 6.945F, 1.0F, 2.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(20, 12).func_228303_a_(6.5F, -8.5F, 6.945F, 1.0F, 2.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(20, 12).func_228303_a_(6.5F, -6.5F, 6.945F, 1.0F, 0.5F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(20, 12).func_228303_a_(6.5F, -5.0F, 6.945F, 1.0F, 0.5F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(20, 12).func_228303_a_(-7.5F, -6.5F, 6.945F, 1.0F, 0.5F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(20, 12).func_228303_a_(-7.5F, -5.0F, 6.945F, 1.0F, 0.5F, 0.01F, 0.0F, false);

		cube_r6 = new ModelRenderer(this);
		cube_r6.func_78793_a(7.0F, -12.0F, 6.95F);
		bb_main.func_78792_a(cube_r6);
		// cube_r6 and cube_r9 are the same strip with the same -3.1416 z angle, placed at x 7 and
		// x -7 so the pair is symmetric about the centre.
		setRotationAngle(cube_r6, 0.0F, 0.0F, -3.1416F);
		cube_r6.func_78784_a(20, 12).func_228303_a_(-0.5F, -3.5F, 0.0F, 1.0F, 7.0F, 0.01F, 0.0F, false);

		cube_r7 = new ModelRenderer(this);
		cube_r7.func_78793_a(4.0F, -15.0F, 6.95F);
		bb_main.func_78792_a(cube_r7);
		setRotationAngle(cube_r7, 0.0F, 0.0F, -1.5708F);
		cube_r7.func_78784_a(20, 12).func_228303_a_(-0.5F, -3.5F, 0.0F, 1.0F, 6.0F, 0.01F, 0.0F, false);

		cube_r8 = new ModelRenderer(this);
		cube_r8.func_78793_a(-3.5F, -8.0F, 6.95F);
		bb_main.func_78792_a(cube_r8);
		setRotationAngle(cube_r8, 0.0F, 0.0F, 1.5708F);
		cube_r8.func_78784_a(20, 12).func_228303_a_(-7.5F, -3.0F, 0.0F, 1.0F, 6.0F, 0.01F, 0.0F, false);

		cube_r9 = new ModelRenderer(this);
		cube_r9.func_78793_a(-7.0F, -12.0F, 6.95F);
		bb_main.func_78792_a(cube_r9);
		setRotationAngle(cube_r9, 0.0F, 0.0F, -3.1416F);
		cube_r9.func_78784_a(20, 12).func_228303_a_(-0.5F, -3.5F, 0.0F, 1.0F, 7.0F, 0.01F, 0.0F, false);

		cube_r10 = new ModelRenderer(this);
		cube_r10.func_78793_a(0.0F, -5.5F, 7.0F);
		bb_main.func_78792_a(cube_r10);
		setRotationAngle(cube_r10, 0.0F, 0.0F, 0.7854F);
		cube_r10.func_78784_a(0, 55).func_228303_a_(0.0F, -0.5F, -2.0F, 0.01F, 1.0F, 2.0F, 0.0F, false);

		bb_main.func_78784_a(30, 47).func_228303_a_(-8.0F, -16.0F, 15.0F, 16.0F, 16.0F, 1.0F, -0.0100F, false);

		cube_r12 = new ModelRenderer(this);
		cube_r12.func_78793_a(0.0F, -2.0F, 15.0F);
		bb_main.func_78792_a(cube_r12);
		setRotationAngle(cube_r12, 0.0F, 0.0F, 3.1416F);
		cube_r12.func_78784_a(0, 26).func_228303_a_(-8.0F, -2.0F, -8.0F, 16.0F, 2.0F, 8.0F, -0.0100F, false);

		cube_r13 = new ModelRenderer(this);
		cube_r13.func_78793_a(0.0F, -8.0F, 18.0F);
		bb_main.func_78792_a(cube_r13);
		setRotationAngle(cube_r13, 1.5708F, 0.0F, 0.0F);
		cube_r13.func_78784_a(48, 31).func_228303_a_(-2.0F, -8.0F, -4.5F, 4.0F, 5.0F, 4.0F, 0.0F, false);

		cube_r14 = new ModelRenderer(this);
		cube_r14.func_78793_a(5.5F, -5.5F, 15.0F);
		bb_main.func_78792_a(cube_r14);
		setRotationAngle(cube_r14, 0.0F, 0.0F, -1.5708F);
		cube_r14.func_78784_a(62, 29).func_228303_a_(-0.5F, -3.5F, -8.0F, 1.0F, 4.0F, 0.01F, 0.0F, false);
		cube_r14.func_78784_a(62, 19).func_228303_a_(-0.5F, -11.5F, -8.0F, 1.0F, 4.0F, 0.01F, 0.0F, false);
	}

	/**
	 * Empty, so nothing here reacts to the entity, its age or its head angles. The caller has to
	 * drive bone through setupCatcherAnimation before each draw.
	 */
	@Override
	public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
	}

	/**
	 * Draws bone first, then bb_main, passing every argument through unchanged. Each root call
	 * also draws the children attached to it, so these two calls cover every part.
	 */
	@Override
	public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		bone.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
		bb_main.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
	}

	/**
	 * Overwrites all three angles of the given part at once. The constructor uses it to give
	 * children their fixed tilt, and calling it later replaces that tilt.
	 */
	public void setRotationAngle(ModelRenderer modelRenderer, float x, float y, float z) {
		modelRenderer.field_78795_f = x;
		modelRenderer.field_78796_g = y;
		modelRenderer.field_78808_h = z;
	}
	
	/**
	 * Sets bone's angle to z as given, skipping the timed cycle. The value holds until either
	 * overload writes it again.
	 */
	public void setupCatcherAnimation(float z) {
		bone.field_78808_h = z;
	}
	
	/**
	 * When active, the angle falls linearly from 0 and wraps, because 23.3334 * 0.2692786 is about
	 * 6.2832, so the jump back to 0 lands on the same pose. For example, ageInTicks 30 gives cycle
	 * 6.6666 and an angle of about -1.7952. When inactive, bone is put back to 0.
	 */
	public void setupCatcherAnimation(boolean active, float ageInTicks) {
		if (active) {
			// one full turn of the bone every 23.3334 ticks
			float cycle = ageInTicks % 23.3334F;
			bone.field_78808_h = cycle * -0.2692786F;
		} else {
			bone.field_78808_h = 0.0F;
		}
	}
}
