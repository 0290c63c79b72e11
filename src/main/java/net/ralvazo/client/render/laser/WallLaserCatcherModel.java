/*
 * Builds and draws a model made of two root parts: bone, which spins, and bb_main, which stays
 * fixed. Each root carries several rotated child boxes. The constructor picks one of two builders.
 * Both lay out the same geometry and differ only in some texture offsets on bb_main and its
 * children, so each instance keeps one look for its whole life. Before a draw, a caller sets the
 * spin through one of the setupCatcherAnimation overloads, which write only bone's z angle.
 * func_225598_a_ then draws both roots with whatever angles they hold.
 */
package net.ralvazo.client.render.laser;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.entity.Entity;

public class WallLaserCatcherModel extends EntityModel<Entity> {
	/**
	 * Root whose z angle is driven by setupCatcherAnimation; cube_r1 to cube_r6 are attached to it
	 * in both builders, so they turn with it.
	 */
	private ModelRenderer bone;
	private ModelRenderer cube_r1;
	private ModelRenderer cube_r2;
	private ModelRenderer cube_r3;
	private ModelRenderer cube_r4;
	private ModelRenderer cube_r5;
	private ModelRenderer cube_r6;
	/**
	 * Second root, with cube_r7 to cube_r14 attached; nothing in this class changes its angles
	 * after building.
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

	/**
	 * isActive is read only here, so the texture layout is fixed at construction; showing the
	 * other state takes a model built with the other flag.
	 */
	public WallLaserCatcherModel(boolean isActive) {
		if(isActive)
		{
			buildActiveModel();
		}
		else{
			buildInactiveModel();
		}
	}

	private void buildInactiveModel() {
		// The texture sheet is 64 by 64, and every func_78784_a offset used below falls inside it,
		// the largest being (48, 38) and (3, 61).
		field_78090_t = 64;
		field_78089_u = 64;

		bone = new ModelRenderer(this);
		// The pivot z of -8.9545 cancels the 14.9545 used by the child pivots below, placing them
		// at z 6 in model space, while y 16 puts the spin axis at the body's vertical centre (see
		// bb_main).
		bone.func_78793_a(0.0F, 16.0F, -8.9545F);
		bone.func_78784_a(0, 54).func_228303_a_(3.995F, -4.0F, 13.9545F, 0.01F, 8.0F, 2.0F, 0.0F, false);
		bone.func_78784_a(0, 26).func_228303_a_(-4.0F, -4.0F, 15.9495F, 8.0F, 8.0F, 0.01F, 0.0F, false);
		bone.func_78784_a(0, 54).func_228303_a_(-4.005F, -4.0F, 13.9545F, 0.01F, 8.0F, 2.0F, 0.0F, false);
		bone.func_78784_a(38, 13).func_228303_a_(-5.0F, -5.0F, 14.9545F, 10.0F, 10.0F, 3.0F, 0.0F, false);

		cube_r1 = new ModelRenderer(this);
		cube_r1.func_78793_a(0.0F, -4.0F, 14.9545F);
		bone.func_78792_a(cube_r1);
		// A quarter turn (1.5708 rad) about z turns the same 0.01 by 8 by 2 strip used for the
		// left and right sides into the top edge; cube_r2 does the same for the bottom.
		setRotationAngle(cube_r1, 0.0F, 0.0F, -1.5708F);
		cube_r1.func_78784_a(0, 54).func_228303_a_(-0.005F, -4.0F, -1.0F, 0.01F, 8.0F, 2.0F, 0.0F, false);

		cube_r2 = new ModelRenderer(this);
		cube_r2.func_78793_a(0.0F, 4.0F, 14.9545F);
		bone.func_78792_a(cube_r2);
		setRotationAngle(cube_r2, 0.0F, 0.0F, -1.5708F);
		cube_r2.func_78784_a(0, 54).func_228303_a_(-0.005F, -4.0F, -1.0F, 0.01F, 8.0F, 2.0F, 0.0F, false);

		cube_r3 = new ModelRenderer(this);
		cube_r3.func_78793_a(5.0F, 2.5F, 14.9545F);
		bone.func_78792_a(cube_r3);
		// cube_r3 to cube_r6 are tilted by 0.7854 rad; a depth of 1.4142 is the diagonal of a 1 by
		// 1 square, so once tilted each strip spans about one unit sideways and one in z.
		setRotationAngle(cube_r3, 0.0F, 0.7854F, 0.0F);
		cube_r3.func_78784_a(3, 61).func_228303_a_(-0.005F, -3.0F, -1.4142F, 0.01F, 1.0F, 1.4142F, 0.0F, false);

		cube_r4 = new ModelRenderer(this);
		cube_r4.func_78793_a(-5.0F, 2.5F, 14.9545F);
		bone.func_78792_a(cube_r4);
		setRotationAngle(cube_r4, 0.0F, -0.7854F, 0.0F);
		cube_r4.func_78784_a(3, 61).func_228303_a_(-0.0049F, -3.0F, -1.4135F, 0.01F, 1.0F, 1.4135F, 0.0F, false);

		cube_r5 = new ModelRenderer(this);
		cube_r5.func_78793_a(0.0F, 5.0F, 14.9545F);
		bone.func_78792_a(cube_r5);
		setRotationAngle(cube_r5, -0.7854F, 0.0F, 0.0F);
		cube_r5.func_78784_a(2, 62).func_228303_a_(-0.5F, -0.005F, -1.4142F, 1.0F, 0.01F, 1.4142F, 0.0F, false);

		cube_r6 = new ModelRenderer(this);
		cube_r6.func_78793_a(0.0F, -5.0F, 14.9545F);
		bone.func_78792_a(cube_r6);
		setRotationAngle(cube_r6, 0.7854F, 0.0F, 0.0F);
		cube_r6.func_78784_a(2, 62).func_228303_a_(-0.5F, -0.0049F, -1.4135F, 1.0F, 0.01F, 1.4135F, 0.0F, false);

		bb_main = new ModelRenderer(this);
		bb_main.func_78793_a(0.0F, 24.0F, 0.0F);
		// With the pivot at y 24, boxes from y -16 to 0 occupy y 8 to 24, centred on y 16, the
		// same height as bone's spin axis.
		bb_main.func_78784_a(13, 19).func_228303_a_(6.5F, -7.5F, 6.945F, 1.0F, 7.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(13, 19).func_228303_a_(-7.5F, -7.5F, 6.945F, 1.0F, 7.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(14, 14).func_228303_a_(-6.0F, -14.0F, 8.245F, 12.0F, 12.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(6, 52).func_228303_a_(-5.95F, -13.95F, 14.895F, 12.0F, 12.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(0, 28).func_228303_a_(5.995F, -14.0F, 7.0F, 2.0F, 12.0F, 8.0F, 0.0F, false);
		bb_main.func_78784_a(0, 26).func_228303_a_(-8.0F, -16.0F, 7.0F, 16.0F, 2.0F, 8.0F, -0.01F, false);
		bb_main.func_78784_a(30, 47).func_228303_a_(-8.0F, -16.0F, 15.0F, 16.0F, 16.0F, 1.0F, -0.01F, false);
		// The final true mirrors this left side's texture, so it reuses the (0, 28) region of the
		// right-side box at x 5.995.
		bb_main.func_78784_a(0, 28).func_228303_a_(-7.995F, -14.0F, 7.0F, 2.0F, 12.0F, 8.0F, 0.0F, true);

		cube_r7 = new ModelRenderer(this);
		cube_r7.func_78793_a(0.0F, -8.0F, 12.5F);
		bb_main.func_78792_a(cube_r7);
		setRotationAngle(cube_r7, 1.5708F, 0.0F, 0.0F);
		cube_r7.func_78784_a(48, 38).func_228303_a_(-2.0F, -2.5F, -2.0F, 4.0F, 5.0F, 4.0F, 0.0F, false);

		cube_r8 = new ModelRenderer(this);
		cube_r8.func_78793_a(0.0F, -8.0F, 7.0F);
		bb_main.func_78792_a(cube_r8);
		setRotationAngle(cube_r8, 0.0F, 0.0F, 0.7854F);
		cube_r8.func_78784_a(0, 55).func_228303_a_(-0.005F, -0.5F, -2.0F, 0.01F, 1.0F, 2.0F, 0.0F, false);

		cube_r9 = new ModelRenderer(this);
		cube_r9.func_78793_a(-3.5F, -8.0F, 6.95F);
		bb_main.func_78792_a(cube_r9);
		setRotationAngle(cube_r9, 0.0F, 0.0F, 1.5708F);
		cube_r9.func_78784_a(13, 19).func_228303_a_(-7.5F, -3.0F, -0.005F, 1.0F, 6.0F, 0.01F, 0.0F, false);
		cube_r9.func_78784_a(13, 19).func_228303_a_(6.5F, -3.0F, -0.005F, 1.0F, 6.0F, 0.01F, 0.0F, false);

		cube_r10 = new ModelRenderer(this);
		cube_r10.func_78793_a(4.0F, -1.0F, 6.95F);
		bb_main.func_78792_a(cube_r10);
		setRotationAngle(cube_r10, 0.0F, 0.0F, -1.5708F);
		cube_r10.func_78784_a(13, 19).func_228303_a_(-0.5F, -3.5F, -0.005F, 1.0F, 6.0F, 0.01F, 0.0F, false);

		cube_r11 = new ModelRenderer(this);
		cube_r11.func_78793_a(4.0F, -15.0F, 6.95F);
		bb_main.func_78792_a(cube_r11);
		setRotationAngle(cube_r11, 0.0F, 0.0F, -1.5708F);
		cube_r11.func_78784_a(13, 19).func_228303_a_(-0.5F, -3.5F, -0.005F, 1.0F, 6.0F, 0.01F, 0.0F, false);

		cube_r12 = new ModelRenderer(this);
		cube_r12.func_78793_a(0.0F, -1.0F, 11.0F);
		bb_main.func_78792_a(cube_r12);
		// A half turn (3.1416 rad) about z flips a copy of the top plate around its pivot at y -1,
		// so it spans y 22 to 24 in model space and forms the bottom plate from the same (0, 26)
		// region.
		setRotationAngle(cube_r12, 0.0F, 0.0F, -3.1416F);
		cube_r12.func_78784_a(0, 26).func_228303_a_(-8.0F, -1.0F, -4.0F, 16.0F, 2.0F, 8.0F, -0.01F, false);

		cube_r13 = new ModelRenderer(this);
		cube_r13.func_78793_a(-7.0F, -12.0F, 6.95F);
		bb_main.func_78792_a(cube_r13);
		setRotationAngle(cube_r13, 0.0F, 0.0F, -3.1416F);
		cube_r13.func_78784_a(13, 19).func_228303_a_(-0.5F, -3.5F, -0.005F, 1.0F, 7.0F, 0.01F, 0.0F, false);

		cube_r14 = new ModelRenderer(this);
		cube_r14.func_78793_a(7.0F, -12.0F, 6.95F);
		bb_main.func_78792_a(cube_r14);
		setRotationAngle(cube_r14, 0.0F, 0.0F, -3.1416F);
		cube_r14.func_78784_a(13, 19).func_228303_a_(-0.5F, -3.5F, -0.005F, 1.0F, 7.0F, 0.01F, 0.0F, false);
	}

	/**
	 * Differs from buildInactiveModel only in texture offsets: the edge strips read (13, 12)
	 * instead of (13, 19), and the two 12 by 12 plates read (12, 0) and (0, 0) instead of (14, 14)
	 * and (6, 52). Positions, sizes, angles and bone are the same.
	 */
	private void buildActiveModel() {
		field_78090_t = 64;
		field_78089_u = 64;

		bone = new ModelRenderer(this);
		bone.func_78793_a(0.0F, 16.0F, -8.9545F);
		bone.func_78784_a(0, 54).func_228303_a_(3.995F, -4.0F, 13.9545F, 0.01F, 8.0F, 2.0F, 0.0F, false);
		bone.func_78784_a(0, 26).func_228303_a_(-4.0F, -4.0F, 15.9495F, 8.0F, 8.0F, 0.01F, 0.0F, false);
		bone.func_78784_a(0, 54).func_228303_a_(-4.005F, -4.0F, 13.9545F, 0.01F, 8.0F, 2.0F, 0.0F, false);
		bone.func_78784_a(38, 13).func_228303_a_(-5.0F, -5.0F, 14.9545F, 10.0F, 10.0F, 3.0F, 0.0F, false);

		cube_r1 = new ModelRenderer(this);
		cube_r1.func_78793_a(0.0F, -4.0F, 14.9545F);
		bone.func_78792_a(cube_r1);
		setRotationAngle(cube_r1, 0.0F, 0.0F, -1.5708F);
		cube_r1.func_78784_a(0, 54).func_228303_a_(-0.005F, -4.0F, -1.0F, 0.01F, 8.0F, 2.0F, 0.0F, false);

		cube_r2 = new ModelRenderer(this);
		cube_r2.func_78793_a(0.0F, 4.0F, 14.9545F);
		bone.func_78792_a(cube_r2);
		setRotationAngle(cube_r2, 0.0F, 0.0F, -1.5708F);
		cube_r2.func_78784_a(0, 54).func_228303_a_(-0.005F, -4.0F, -1.0F, 0.01F, 8.0F, 2.0F, 0.0F, false);

		cube_r3 = new ModelRenderer(this);
		cube_r3.func_78793_a(5.0F, 2.5F, 14.9545F);
		bone.func_78792_a(cube_r3);
		setRotationAngle(cube_r3, 0.0F, 0.7854F, 0.0F);
		cube_r3.func_78784_a(3, 61).func_228303_a_(-0.005F, -3.0F, -1.4142F, 0.01F, 1.0F, 1.4142F, 0.0F, false);

		cube_r4 = new ModelRenderer(this);
		cube_r4.func_78793_a(-5.0F, 2.5F, 14.9545F);
		bone.func_78792_a(cube_r4);
		setRotationAngle(cube_r4, 0.0F, -0.7854F, 0.0F);
		cube_r4.func_78784_a(3, 61).func_228303_a_(-0.0049F, -3.0F, -1.4135F, 0.01F, 1.0F, 1.4135F, 0.0F, false);

		cube_r5 = new ModelRenderer(this);
		cube_r5.func_78793_a(0.0F, 5.0F, 14.9545F);
		bone.func_78792_a(cube_r5);
		setRotationAngle(cube_r5, -0.7854F, 0.0F, 0.0F);
		cube_r5.func_78784_a(2, 62).func_228303_a_(-0.5F, -0.005F, -1.4142F, 1.0F, 0.01F, 1.4142F, 0.0F, false);

		cube_r6 = new ModelRenderer(this);
		cube_r6.func_78793_a(0.0F, -5.0F, 14.9545F);
		bone.func_78792_a(cube_r6);
		setRotationAngle(cube_r6, 0.7854F, 0.0F, 0.0F);
		cube_r6.func_78784_a(2, 62).func_228303_a_(-0.5F, -0.0049F, -1.4135F, 1.0F, 0.01F, 1.4135F, 0.0F, false);

		bb_main = new ModelRenderer(this);
		bb_main.func_78793_a(0.0F, 24.0F, 0.0F);
		// Each (13, 12) use below, on bb_main and on cube_r9 to cube_r14, mirrors a (13, 19) use
		// in the inactive builder.
		bb_main.func_78784_a(13, 12).func_228303_a_(6.5F, -7.5F, 6.945F, 1.0F, 7.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(13, 12).func_228303_a_(-7.5F, -7.5F, 6.945F, 1.0F, 7.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(12, 0).func_228303_a_(-6.0F, -14.0F, 8.245F, 12.0F, 12.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(0, 0).func_228303_a_(-5.95F, -13.95F, 14.895F, 12.0F, 12.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(0, 28).func_228303_a_(5.995F, -14.0F, 7.0F, 2.0F, 12.0F, 8.0F, 0.0F, false);
		bb_main.func_78784_a(0, 26).func_228303_a_(-8.0F, -16.0F, 7.0F, 16.0F, 2.0F, 8.0F, -0.01F, false);
		bb_main.func_78784_a(30, 47).func_228303_a_(-8.0F, -16.0F, 15.0F, 16.0F, 16.0F, 1.0F, -0.01F, false);
		bb_main.func_78784_a(0, 28).func_228303_a_(-7.995F, -14.0F, 7.0F, 2.0F, 12.0F, 8.0F, 0.0F, true);

		cube_r7 = new ModelRenderer(this);
		cube_r7.func_78793_a(0.0F, -8.0F, 12.5F);
		bb_main.func_78792_a(cube_r7);
		setRotationAngle(cube_r7, 1.5708F, 0.0F, 0.0F);
		cube_r7.func_78784_a(48, 38).func_228303_a_(-2.0F, -2.5F, -2.0F, 4.0F, 5.0F, 4.0F, 0.0F, false);

		cube_r8 = new ModelRenderer(this);
		cube_r8.func_78793_a(0.0F, -8.0F, 7.0F);
		bb_main.func_78792_a(cube_r8);
		setRotationAngle(cube_r8, 0.0F, 0.0F, 0.7854F);
		cube_r8.func_78784_a(0, 55).func_228303_a_(-0.005F, -0.5F, -2.0F, 0.01F, 1.0F, 2.0F, 0.0F, false);

		cube_r9 = new ModelRenderer(this);
		cube_r9.func_78793_a(-3.5F, -8.0F, 6.95F);
		bb_main.func_78792_a(cube_r9);
		setRotationAngle(cube_r9, 0.0F, 0.0F, 1.5708F);
		cube_r9.func_78784_a(13, 12).func_228303_a_(-7.5F, -3.0F, -0.005F, 1.0F, 6.0F, 0.01F, 0.0F, false);
		cube_r9.func_78784_a(13, 12).func_228303_a_(6.5F, -3.0F, -0.005F, 1.0F, 6.0F, 0.01F, 0.0F, false);

		cube_r10 = new ModelRenderer(this);
		cube_r10.func_78793_a(4.0F, -1.0F, 6.95F);
		bb_main.func_78792_a(cube_r10);
		setRotationAngle(cube_r10, 0.0F, 0.0F, -1.5708F);
		cube_r10.func_78784_a(13, 12).func_228303_a_(-0.5F, -3.5F, -0.005F, 1.0F, 6.0F, 0.01F, 0.0F, false);

		cube_r11 = new ModelRenderer(this);
		cube_r11.func_78793_a(4.0F, -15.0F, 6.95F);
		bb_main.func_78792_a(cube_r11);
		setRotationAngle(cube_r11, 0.0F, 0.0F, -1.5708F);
		cube_r11.func_78784_a(13, 12).func_228303_a_(-0.5F, -3.5F, -0.005F, 1.0F, 6.0F, 0.01F, 0.0F, false);

		cube_r12 = new ModelRenderer(this);
		cube_r12.func_78793_a(0.0F, -1.0F, 11.0F);
		bb_main.func_78792_a(cube_r12);
		setRotationAngle(cube_r12, 0.0F, 0.0F, -3.1416F);
		cube_r12.func_78784_a(0, 26).func_228303_a_(-8.0F, -1.0F, -4.0F, 16.0F, 2.0F, 8.0F, -0.01F, false);

		cube_r13 = new ModelRenderer(this);
		cube_r13.func_78793_a(-7.0F, -12.0F, 6.95F);
		bb_main.func_78792_a(cube_r13);
		setRotationAngle(cube_r13, 0.0F, 0.0F, -3.1416F);
		cube_r13.func_78784_a(13, 12).func_228303_a_(-0.5F, -3.5F, -0.005F, 1.0F, 7.0F, 0.01F, 0.0F, false);

		cube_r14 = new ModelRenderer(this);
		cube_r14.func_78793_a(7.0F, -12.0F, 6.95F);
		bb_main.func_78792_a(cube_r14);
		setRotationAngle(cube_r14, 0.0F, 0.0F, -3.1416F);
		cube_r14.func_78784_a(13, 12).func_228303_a_(-0.5F, -3.5F, -0.005F, 1.0F, 7.0F, 0.01F, 0.0F, false);
	}

	/**
	 * Sets bone's z angle directly in radians, replacing whatever either overload last wrote;
	 * bone's children turn with it while bb_main stays still.
	 */
	public void setupCatcherAnimation(float rot)
	{
		this.bone.field_78808_h = rot;
	}

	public void setupCatcherAnimation(boolean hasActivation, float partialVal)
	{
		//1 full anim time
		if(hasActivation) {
			// animTime times 0.2692786 is about 6.2832, one full turn, so every 23.3334 units of
			// partialVal make one revolution, and the modulo restarts the angle at a matching
			// position.
			float animTime = 23.3334F;

			// Example: partialVal 30 gives 30 % 23.3334 = 6.6666, and 6.6666 * -0.2692786 is about
			// -1.795 rad. Java's % keeps the dividend's sign, so a negative partialVal yields a
			// positive angle and the spin runs the other way.
			float limitedVal = (partialVal%animTime);
			//we have activation, so spin
			this.bone.field_78808_h = limitedVal * -0.2692786F;
		}else
		{
			// Without activation the angle is reset to 0 rather than held, so bone returns
			// straight to its rest angle.
			this.bone.field_78808_h = 0;
		}
	}

	/**
	 * The pose hook is empty, so the entity arguments have no effect; all motion comes from
	 * setupCatcherAnimation being called before drawing.
	 */
	@Override
	public void func_225597_a_(Entity entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
	}

	@Override
	public void func_225598_a_(MatrixStack matrixStackIn, IVertexBuilder bufferIn, int packedLightIn, int packedOverlayIn, float red, float green, float blue, float alpha) {
		// Only the two roots are passed the stack, buffer, light and colour; the cube_r parts are
		// reached through the func_78792_a links made in the builders.
		bone.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
		bb_main.func_228309_a_(matrixStackIn, bufferIn, packedLightIn, packedOverlayIn, red, green, blue, alpha);
	}

	/**
	 * Writes the three angles in x, y, z order. The builders use it to fix each child's tilt once,
	 * and field_78808_h is the same z field that setupCatcherAnimation changes on bone.
	 */
	public void setRotationAngle(ModelRenderer modelRenderer, float x, float y, float z) {
		modelRenderer.field_78795_f = x;
		modelRenderer.field_78796_g = y;
		modelRenderer.field_78808_h = z;
	}
}
