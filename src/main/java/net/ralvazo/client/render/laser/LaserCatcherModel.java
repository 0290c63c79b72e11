/*
 * Builds and draws a block-sized catcher model whose front piece can spin about its z axis. The
 * constructor runs one of two builders, which create the same parts and boxes and differ only in
 * the texture coordinates of some thin boxes on bb_main and its children, so the active and
 * inactive looks read different regions of the 64 by 64 texture. The geometry is fixed once built.
 * Callers set the spin on bone through either setupCatcherAnimation overload before rendering, and
 * rendering draws bone and then bb_main with the same light, overlay and colour.
 */
package net.ralvazo.client.render.laser;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.entity.Entity;

public class LaserCatcherModel extends EntityModel<Entity> {
	/**
	 * bone is the spinning front piece: both setupCatcherAnimation overloads write only its z
	 * rotation, and cube_r1 to cube_r6 are attached to it so they turn with it.
	 */
	private ModelRenderer bone;
	private ModelRenderer cube_r1;
	private ModelRenderer cube_r2;
	private ModelRenderer cube_r3;
	private ModelRenderer cube_r4;
	private ModelRenderer cube_r5;
	private ModelRenderer cube_r6;
	/**
	 * bb_main is the static body; cube_r7 to cube_r15 are attached to it, and nothing changes them
	 * after construction.
	 */
	private ModelRenderer bb_main;
	private ModelRenderer cube_r7;
	private ModelRenderer cube_r8;
	private ModelRenderer cube_r9;
	private ModelRenderer cube_r10;
	private ModelRenderer cube_r11;
	private ModelRenderer cube_r12;
	private ModelRenderer cube_r13;
	private ModelRenderer cube_r14;
	private ModelRenderer cube_r15;

	/**
	 * The geometry is chosen once here and no method rebuilds it, so showing both states takes one
	 * instance of each kind.
	 */
	public LaserCatcherModel(boolean active) {
		if (active)
			this.buildActiveModel();
		else
			this.buildInactiveModel();
	}

	private void buildInactiveModel() {
		// Texture width and height are both 64, and every texture coordinate below must fall
		// inside that area.
		field_78090_t = 64;
		field_78089_u = 64;

		bone = new ModelRenderer(this);
		// This pivot at y 16 and z -8.9545 is the point the front piece spins around, so moving it
		// shifts the spin axis; the boxes that follow are placed relative to it.
		bone.func_78793_a(0.0F, 16.0F, -8.9545F);


		// Boxes with a 0.01 size are flat panels; the small offsets 3.995 and -4.005 centre the
		// two side panels on x = 4 and x = -4, the edges of the 8 by 8 face.
		bone.func_78784_a(0, 54).func_228303_a_(3.995F, -4.0F, -2.0455F, 0.01F, 8.0f, 2.0f, 0.0f, false);
		bone.func_78784_a(0, 26).func_228303_a_(-4.0F, -4.0F, -0.0505F, 8.0f, 8.0f, 0.01F, 0.0F, false);
		bone.func_78784_a(0, 54).func_228303_a_(-4.005F, -4.0F, -2.0455F, 0.01F, 8.0f, 2.0f, 0.0F, false);
		bone.func_78784_a(38, 13).func_228303_a_(-5.0F, -5.0F, -1.0455F, 10.0f, 10.0f, 3.0f, 0.0F, false);

		cube_r1 = new ModelRenderer(this);
		cube_r1.func_78793_a(0.0F, -4.0F, -1.0455F);
		bone.func_78792_a(cube_r1);
		// -1.5708 is minus a quarter turn in radians, which turns the same side-panel shape on its
		// side, so cube_r1 and cube_r2 close the square at y -4 and y 4.
		setRotationAngle(cube_r1, 0.0F, 0.0F, -1.5708F);
		cube_r1.func_78784_a(0, 54).func_228303_a_(-0.005F, -4.0F, -1.0F, 0.01F, 8.0f, 2.0f, 0.0F, false);

		cube_r2 = new ModelRenderer(this);
		cube_r2.func_78793_a(0.0F, 4.0F, -1.0455F);
		bone.func_78792_a(cube_r2);
		setRotationAngle(cube_r2, 0.0F, 0.0F, -1.5708F);
		cube_r2.func_78784_a(0, 54).func_228303_a_(-0.005F, -4.0F, -1.0F, 0.01F, 8.0f, 2.0f, 0.0F, false);

		cube_r3 = new ModelRenderer(this);
		cube_r3.func_78793_a(5.0F, 2.5F, -1.0455F);
		bone.func_78792_a(cube_r3);
		// 0.7854 is an eighth turn; with a depth of 1.4142, about the square root of two, each
		// slanted strip spans a 1 by 1 diagonal once rotated 45 degrees.
		setRotationAngle(cube_r3, 0.0F, 0.7854F, 0.0F);
		cube_r3.func_78784_a(3, 61).func_228303_a_(-0.005F, -3.0F, -1.4142F, 0.01F, 1.0f, 1.4142F, 0.0F, false);

		cube_r4 = new ModelRenderer(this);
		cube_r4.func_78793_a(-5.0F, 2.5F, -1.0455F);
		bone.func_78792_a(cube_r4);
		setRotationAngle(cube_r4, 0.0F, -0.7854F, 0.0F);
		cube_r4.func_78784_a(3, 61).func_228303_a_(-0.0049F, -3.0F, -1.4135F, 0.01F, 1.0f, 1.4135F, 0.0F, false);

		cube_r5 = new ModelRenderer(this);
		cube_r5.func_78793_a(0.0F, 5.0F, -1.0455F);
		bone.func_78792_a(cube_r5);
		setRotationAngle(cube_r5, -0.7854F, 0.0F, 0.0F);
		cube_r5.func_78784_a(2, 62).func_228303_a_(-0.5F, -0.005F, -1.4142F, 1.0f, 0.01F, 1.4142F, 0.0F, false);

		cube_r6 = new ModelRenderer(this);
		cube_r6.func_78793_a(0.0F, -5.0F, -1.0455F);
		bone.func_78792_a(cube_r6);
		setRotationAngle(cube_r6, 0.7854F, 0.0F, 0.0F);
		cube_r6.func_78784_a(2, 62).func_228303_a_(-0.5F, -0.0049F, -1.4135F, 1.0f, 0.01F, 1.4135F, 0.0F, false);

		bb_main = new ModelRenderer(this);
		// Offsets under bb_main are relative to y 24, so a box at y -16 with height 16 spans y 8
		// to 24.
		bb_main.func_78793_a(0.0F, 24.0F, 0.0F);


		bb_main.func_78784_a(0, 19).func_228303_a_(6.5F, -7.5F, -9.055F, 1.0f, 7.0f, 0.01F, 0.0F, false);
		bb_main.func_78784_a(0, 19).func_228303_a_(-7.5F, -7.5F, -9.055F, 1.0f, 7.0f, 0.01F, 0.0F, false);
		bb_main.func_78784_a(14, 14).func_228303_a_(-6.0F, -14.0F, -7.755F, 12.0f, 12.0f, 0.01F, 0.0F, false);
		bb_main.func_78784_a(0, 28).func_228303_a_(6.0F, -14.0F, -9.0F, 2.0f, 12.0f, 8.0f, 0.0F, false);
		bb_main.func_78784_a(0, 26).func_228303_a_(-8.0F, -16.0F, -9.0F, 16.0f, 2.0f, 8.0f, 0.0F, false);
		bb_main.func_78784_a(16, 40).func_228303_a_(-8.0F, -16.0F, -1.0F, 16.0f, 16.0f, 8.0f, 0.0F, false);
		// The final true mirrors this box's texture, so the wall at x -8 reuses the same (0, 28)
		// region as the wall at x 6.
		bb_main.func_78784_a(0, 28).func_228303_a_(-8.0F, -14.0F, -9.0F, 2.0f, 12.0f, 8.0f, 0.0F, true);

		cube_r7 = new ModelRenderer(this);
		cube_r7.func_78793_a(0.0F, -8.0F, 7.5F);
		bb_main.func_78792_a(cube_r7);
		// 3.1416 is half a turn, so this 16 by 16 back panel faces the opposite way.
		setRotationAngle(cube_r7, 0.0F, 3.1416F, 0.0F);
		cube_r7.func_78784_a(23, 47).func_228303_a_(-8.0F, -8.0F, -0.5F, 16.0f, 16.0f, 1.0f, 0.0F, false);

		cube_r8 = new ModelRenderer(this);
		cube_r8.func_78793_a(0.0F, -8.0F, -3.5F);
		bb_main.func_78792_a(cube_r8);
		// A quarter turn about x stands this 4 by 5 by 4 block along the z direction.
		setRotationAngle(cube_r8, 1.5708F, 0.0F, 0.0F);
		cube_r8.func_78784_a(48, 31).func_228303_a_(-2.0F, -2.5F, -2.0F, 4.0f, 5.0f, 4.0f, 0.0F, false);

		cube_r9 = new ModelRenderer(this);
		cube_r9.func_78793_a(0.0F, -8.0F, -9.0F);
		bb_main.func_78792_a(cube_r9);
		setRotationAngle(cube_r9, 0.0F, 0.0F, 0.7854F);
		cube_r9.func_78784_a(0, 55).func_228303_a_(-0.005F, -0.5F, -2.0F, 0.01F, 1.0f, 2.0f, 0.0F, false);

		cube_r10 = new ModelRenderer(this);
		cube_r10.func_78793_a(-3.5F, -8.0F, -9.05F);
		bb_main.func_78792_a(cube_r10);
		setRotationAngle(cube_r10, 0.0F, 0.0F, 1.5708F);
		cube_r10.func_78784_a(0, 19).func_228303_a_(-7.5F, -3.0F, -0.005F, 1.0f, 6.0f, 0.01F, 0.0F, false);
		cube_r10.func_78784_a(0, 19).func_228303_a_(6.5F, -3.0F, -0.005F, 1.0f, 6.0f, 0.01F, 0.0F, false);

		cube_r11 = new ModelRenderer(this);
		cube_r11.func_78793_a(4.0F, -1.0F, -9.05F);
		bb_main.func_78792_a(cube_r11);
		setRotationAngle(cube_r11, 0.0F, 0.0F, -1.5708F);
		cube_r11.func_78784_a(0, 19).func_228303_a_(-0.5F, -3.5F, -0.005F, 1.0f, 6.0f, 0.01F, 0.0F, false);

		cube_r12 = new ModelRenderer(this);
		cube_r12.func_78793_a(4.0F, -15.0F, -9.05F);
		bb_main.func_78792_a(cube_r12);
		setRotationAngle(cube_r12, 0.0F, 0.0F, -1.5708F);
		cube_r12.func_78784_a(0, 19).func_228303_a_(-0.5F, -3.5F, -0.005F, 1.0f, 6.0f, 0.01F, 0.0F, false);

		cube_r13 = new ModelRenderer(this);
		cube_r13.func_78793_a(0.0F, -1.0F, -5.0F);
		bb_main.func_78792_a(cube_r13);
		setRotationAngle(cube_r13, 0.0F, 0.0F, -3.1416F);
		// A half turn about z flips this 16 by 2 by 8 plate around its pivot at y -1.
		cube_r13.func_78784_a(0, 26).func_228303_a_(-8.0F, -1.0F, -4.0F, 16.0f, 2.0f, 8.0f, 0.0F, false);

		cube_r14 = new ModelRenderer(this);
		cube_r14.func_78793_a(-7.0F, -12.0F, -9.05F);
		bb_main.func_78792_a(cube_r14);
		setRotationAngle(cube_r14, 0.0F, 0.0F, -3.1416F);
		cube_r14.func_78784_a(0, 19).func_228303_a_(-0.5F, -3.5F, -0.005F, 1.0f, 7.0f, 0.01F, 0.0F, false);

		cube_r15 = new ModelRenderer(this);
		cube_r15.func_78793_a(7.0F, -12.0F, -9.05F);
		bb_main.func_78792_a(cube_r15);
		setRotationAngle(cube_r15, 0.0F, 0.0F, -3.1416F);
		cube_r15.func_78784_a(0, 19).func_228303_a_(-0.5F, -3.5F, -0.005F, 1.0f, 7.0f, 0.01F, 0.0F, false);
	}

	/**
	 * Builds the same parts and boxes as buildInactiveModel in the same order. The only changes
	 * are texture coordinates: (0, 19) becomes (0, 12) and (14, 14) becomes (12, 0), on bb_main's
	 * thin panels and on cube_r10 to cube_r12, cube_r14 and cube_r15. Any change to a box here
	 * needs the matching change in the other builder, or the two states will no longer line up.
	 */
	private void buildActiveModel() {
		field_78090_t = 64;
		field_78089_u = 64;

		bone = new ModelRenderer(this);
		bone.func_78793_a(0.0F, 16.0F, -8.9545F);


		bone.func_78784_a(0, 54).func_228303_a_(3.995F, -4.0F, -2.0455F, 0.01F, 8.0f, 2.0f, 0.0F, false);
		bone.func_78784_a(0, 26).func_228303_a_(-4.0F, -4.0F, -0.0505F, 8.0f, 8.0f, 0.01F, 0.0F, false);
		bone.func_78784_a(0, 54).func_228303_a_(-4.005F, -4.0F, -2.0455F, 0.01F, 8.0f, 2.0f, 0.0F, false);
		bone.func_78784_a(38, 13).func_228303_a_(-5.0F, -5.0F, -1.0455F, 10.0f, 10.0f, 3.0f, 0.0F, false);

		cube_r1 = new ModelRenderer(this);
		cube_r1.func_78793_a(0.0F, -4.0F, -1.0455F);
		bone.func_78792_a(cube_r1);
		setRotationAngle(cube_r1, 0.0F, 0.0F, -1.5708F);
		cube_r1.func_78784_a(0, 54).func_228303_a_(-0.005F, -4.0F, -1.0F, 0.01F, 8.0f, 2.0f, 0.0F, false);

		cube_r2 = new ModelRenderer(this);
		cube_r2.func_78793_a(0.0F, 4.0F, -1.0455F);
		bone.func_78792_a(cube_r2);
		setRotationAngle(cube_r2, 0.0F, 0.0F, -1.5708F);
		cube_r2.func_78784_a(0, 54).func_228303_a_(-0.005F, -4.0F, -1.0F, 0.01F, 8.0f, 2.0f, 0.0F, false);

		cube_r3 = new ModelRenderer(this);
		cube_r3.func_78793_a(5.0F, 2.5F, -1.0455F);
		bone.func_78792_a(cube_r3);
		setRotationAngle(cube_r3, 0.0F, 0.7854F, 0.0F);
		cube_r3.func_78784_a(3, 61).func_228303_a_(-0.005F, -3.0F, -1.4142F, 0.01F, 1.0f, 1.4142F, 0.0F, false);

		cube_r4 = new ModelRenderer(this);
		cube_r4.func_78793_a(-5.0F, 2.5F, -1.0455F);
		bone.func_78792_a(cube_r4);
		setRotationAngle(cube_r4, 0.0F, -0.7854F, 0.0F);
		cube_r4.func_78784_a(3, 61).func_228303_a_(-0.0049F, -3.0F, -1.4135F, 0.01F, 1.0f, 1.4135F, 0.0F, false);

		cube_r5 = new ModelRenderer(this);
		cube_r5.func_78793_a(0.0F, 5.0F, -1.0455F);
		bone.func_78792_a(cube_r5);
		setRotationAngle(cube_r5, -0.7854F, 0.0F, 0.0F);
		cube_r5.func_78784_a(2, 62).func_228303_a_(-0.5F, -0.005F, -1.4142F, 1.0f, 0.01F, 1.4142F, 0.0F, false);

		cube_r6 = new ModelRenderer(this);
		cube_r6.func_78793_a(0.0F, -5.0F, -1.0455F);
		bone.func_78792_a(cube_r6);
		setRotationAngle(cube_r6, 0.7854F, 0.0F, 0.0F);
		cube_r6.func_78784_a(2, 62).func_228303_a_(-0.5F, -0.0049F, -1.4135F, 1.0f, 0.01F, 1.4135F, 0.0F, false);

		bb_main = new ModelRenderer(this);
		bb_main.func_78793_a(0.0F, 24.0F, 0.0F);


		// Same box as in the inactive model, drawn from (0, 12) instead of (0, 19).
		bb_main.func_78784_a(0, 12).func_228303_a_(6.5F, -7.5F, -9.055F, 1.0f, 7.0f, 0.01F, 0.0F, false);
		bb_main.func_78784_a(0, 12).func_228303_a_(-7.5F, -7.5F, -9.055F, 1.0f, 7.0f, 0.01F, 0.0F, false);
		bb_main.func_78784_a(12, 0).func_228303_a_(-6.0F, -14.0F, -7.755F, 12.0f, 12.0f, 0.01F, 0.0F, false);
		bb_main.func_78784_a(0, 28).func_228303_a_(6.0F, -14.0F, -9.0F, 2.0f, 12.0f, 8.0f, 0.0F, false);
		bb_main.func_78784_a(0, 26).func_228303_a_(-8.0F, -16.0F, -9.0F, 16.0f, 2.0f, 8.0f, 0.0F, false);
		bb_main.func_78784_a(16, 40).func_228303_a_(-8.0F, -16.0F, -1.0F, 16.0f, 16.0f, 8.0f, 0.0F, false);
		bb_main.func_78784_a(0, 28).func_228303_a_(-8.0F, -14.0F, -9.0F, 2.0f, 12.0f, 8.0f, 0.0F, true);

		cube_r7 = new ModelRenderer(this);
		cube_r7.func_78793_a(0.0F, -8.0F, 7.5F);
		bb_main.func_78792_a(cube_r7);
		setRotationAngle(cube_r7, 0.0F, 3.1416F, 0.0F);
		cube_r7.func_78784_a(23, 47).func_228303_a_(-8.0F, -8.0F, -0.5F, 16.0f, 16.0f, 1.0f, 0.0F, false);

		cube_r8 = new ModelRenderer(this);
		cube_r8.func_78793_a(0.0F, -8.0F, -3.5F);
		bb_main.func_78792_a(cube_r8);
		setRotationAngle(cube_r8, 1.5708F, 0.0F, 0.0F);
		cube_r8.func_78784_a(48, 31).func_228303_a_(-2.0F, -2.5F, -2.0F, 4.0f, 5.0f, 4.0f, 0.0F, false);

		cube_r9 = new ModelRenderer(this);
		cube_r9.func_78793_a(0.0F, -8.0F, -9.0F);
		bb_main.func_78792_a(cube_r9);
		setRotationAngle(cube_r9, 0.0F, 0.0F, 0.7854F);
		cube_r9.func_78784_a(0, 55).func_228303_a_(-0.005F, -0.5F, -2.0F, 0.01F, 1.0f, 2.0f, 0.0F, false);

		cube_r10 = new ModelRenderer(this);
		cube_r10.func_78793_a(-3.5F, -8.0F, -9.05F);
		bb_main.func_78792_a(cube_r10);
		setRotationAngle(cube_r10, 0.0F, 0.0F, 1.5708F);
		cube_r10.func_78784_a(0, 12).func_228303_a_(-7.5F, -3.0F, -0.005F, 1.0f, 6.0f, 0.01F, 0.0F, false);
		cube_r10.func_78784_a(0, 12).func_228303_a_(6.5F, -3.0F, -0.005F, 1.0f, 6.0f, 0.01F, 0.0F, false);

		cube_r11 = new ModelRenderer(this);
		cube_r11.func_78793_a(4.0F, -1.0F, -9.05F);
		bb_main.func_78792_a(cube_r11);
		setRotationAngle(cube_r11, 0.0F, 0.0F, -1.5708F);
		cube_r11.func_78784_a(0, 12).func_228303_a_(-0.5F, -3.5F, -0.005F, 1.0f, 6.0f, 0.01F, 0.0F, false);

		cube_r12 = new ModelRenderer(this);
		cube_r12.func_78793_a(4.0F, -15.0F, -9.05F);
		bb_main.func_78792_a(cube_r12);
		setRotationAngle(cube_r12, 0.0F, 0.0F, -1.5708F);
		cube_r12.func_78784_a(0, 12).func_228303_a_(-0.5F, -3.5F, -0.005F, 1.0f, 6.0f, 0.01F, 0.0F, false);

		cube_r13 = new ModelRenderer(this);
		cube_r13.func_78793_a(0.0F, -1.0F, -5.0F);
		bb_main.func_78792_a(cube_r13);
		setRotationAngle(cube_r13, 0.0F, 0.0F, -3.1416F);
		cube_r13.func_78784_a(0, 26).func_228303_a_(-8.0F, -1.0F, -4.0F, 16.0f, 2.0f, 8.0f, 0.0F, false);

		cube_r14 = new ModelRenderer(this);
		cube_r14.func_78793_a(-7.0F, -12.0F, -9.05F);
		bb_main.func_78792_a(cube_r14);
		setRotationAngle(cube_r14, 0.0F, 0.0F, -3.1416F);
		cube_r14.func_78784_a(0, 12).func_228303_a_(-0.5F, -3.5F, -0.005F, 1.0f, 7.0f, 0.01F, 0.0F, false);

		cube_r15 = new ModelRenderer(this);
		cube_r15.func_78793_a(7.0F, -12.0F, -9.05F);
		bb_main.func_78792_a(cube_r15);
		setRotationAngle(cube_r15, 0.0F, 0.0F, -3.1416F);
		cube_r15.func_78784_a(0, 12).func_228303_a_(-0.5F, -3.5F, -0.005F, 1.0f, 7.0f, 0.01F, 0.0F, false);
	}

	/**
	 * Sets the front piece's z rotation directly, in radians. Both overloads write the same field,
	 * so whichever call runs last before rendering decides the angle.
	 */
	public void setupCatcherAnimation(float rotation) {
		this.bone.field_78808_h = rotation;
	}

	/**
	 * Drives the spin from a tick count; when inactive, the angle is reset to 0 so the piece stops
	 * square instead of where it last was.
	 */
	public void setupCatcherAnimation(boolean active, float ticks) {
		if (active) {
			// spin the front piece in a loop of about 23.3 ticks
			float loopTicks = ticks % 23.3334F;
			// 23.3334 times 0.2692786 is about 6.2832, one full turn, so the angle runs from 0
			// towards -2π and wraps back to 0 without a visible jump. For example, ticks 30 gives
			// loopTicks 6.6666 and an angle of about -1.795. Java's % keeps the sign of ticks, so
			// negative ticks turn the piece the other way.
			this.bone.field_78808_h = loopTicks * -0.2692786F;
		} else
			this.bone.field_78808_h = 0f;
	}

	/**
	 * Left empty, so the entity arguments are ignored and all posing comes from
	 * setupCatcherAnimation.
	 */
	@Override
	public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
			float headPitch) {
	}

	@Override
	public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay,
			float red, float green, float blue, float alpha) {
		// Only the two root parts are drawn here; the cube_r parts are reached through bone and
		// bb_main, so a new part must be attached to one of them to appear.
		bone.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
		bb_main.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
	}

	/**
	 * Sets the x, y and z rotation, in radians, of the given part; the builders use it to give
	 * each cube_r part its fixed tilt once.
	 */
	public void setRotationAngle(ModelRenderer modelRenderer, float x, float y, float z) {
		modelRenderer.field_78795_f = x;
		modelRenderer.field_78796_g = y;
		modelRenderer.field_78808_h = z;
	}
}
