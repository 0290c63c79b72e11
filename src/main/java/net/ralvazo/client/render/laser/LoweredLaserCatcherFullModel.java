/*
 * Builds a laser catcher model from two root parts, bone and bb_main, with each cube_rN part hung
 * under one of them, and draws it. After construction, only bone's z rotation changes: both
 * setupCatcherAnimation overloads write it, and it stays on the field until the next write. The
 * entity-driven setup method is empty, so callers must set the spin before rendering. Rendering
 * draws only the two roots, so the hung parts are drawn through them.
 */
package net.ralvazo.client.render.laser;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.entity.Entity;

public class LoweredLaserCatcherFullModel extends EntityModel<Entity> {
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
	private final ModelRenderer cube_r11;
	private final ModelRenderer cube_r12;
	private final ModelRenderer cube_r13;
	private final ModelRenderer cube_r14;

	/**
	 * Runs once per instance and fixes all geometry. The angle constants are radians: 1.5708 is a
	 * quarter turn, 3.1416 a half turn and 1.1781 three eighths of a half turn.
	 */
	public LoweredLaserCatcherFullModel() {
		field_78090_t = 64;
		field_78089_u = 64;

		bone = new ModelRenderer(this);
		bone.func_78793_a(0.0F, 18.5F, -9.25F);
		bone.func_78784_a(3, 26).func_228303_a_(-2.5F, -2.5F, 0.25F, 5.0F, 5.0F, 0.01F, 0.0F, false);
		bone.func_78784_a(28, 40).func_228303_a_(2.5F, -2.5F, -0.75F, 0.01F, 5.0F, 1.0F, 0.0F, false);
		bone.func_78784_a(23, 40).func_228303_a_(-2.5F, -2.5F, -0.75F, 0.01F, 5.0F, 1.0F, 0.0F, false);
		bone.func_78784_a(0, 16).func_228303_a_(-3.5F, -3.5F, -0.75F, 7.0F, 7.0F, 3.0F, 0.0F, false);

		// cube_r1 to cube_r4 share one offset and one box size. They differ only in the sign of
		// the x angle and of the box's y offset, and r1 and r2 are also turned a quarter turn
		// about z. This gives four matching pieces around bone's centre that spin with bone.
		cube_r1 = new ModelRenderer(this);
		cube_r1.func_78793_a(0.0F, 0.0F, -0.9413F);
		bone.func_78792_a(cube_r1);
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

		// Reuses bone's two side-strip texture regions, 28,40 and 23,40, turned a quarter turn
		// about z, so the strip pair appears again at right angles and also spins with bone.
		cube_r5 = new ModelRenderer(this);
		cube_r5.func_78793_a(-5.5F, 0.0F, 8.25F);
		bone.func_78792_a(cube_r5);
		setRotationAngle(cube_r5, 0.0F, 0.0F, 1.5708F);
		cube_r5.func_78784_a(28, 40).func_228303_a_(2.5F, -8.0F, -9.0F, 0.01F, 5.0F, 1.0F, 0.0F, false);
		cube_r5.func_78784_a(23, 40).func_228303_a_(-2.5F, -8.0F, -9.0F, 0.01F, 5.0F, 1.0F, 0.0F, false);

		bb_main = new ModelRenderer(this);
		bb_main.func_78793_a(0.0F, 24.0F, 0.0F);
		bb_main.func_78784_a(24, 12).func_228303_a_(-6.0F, -14.0F, -8.0F, 12.0F, 12.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(0, 0).func_228303_a_(-5.95F, -13.95F, -1.1F, 12.0F, 12.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(0, 28).func_228303_a_(6.0F, -14.0F, -9.0F, 2.0F, 12.0F, 8.0F, 0.0F, false);
		bb_main.func_78784_a(0, 26).func_228303_a_(-8.0F, -16.0F, -9.0F, 16.0F, 2.0F, 8.0F, 0.0F, false);
		bb_main.func_78784_a(0, 28).func_228303_a_(-8.0F, -14.0F, -9.0F, 2.0F, 12.0F, 8.0F, 0.0F, true);
		bb_main.func_78784_a(62, 17).func_228303_a_(-0.5F, -14.0F, -9.0F, 1.0F, 6.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(20, 19).func_228303_a_(6.5F, -4.5F, -9.05F, 1.0F, 4.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(20, 19).func_228303_a_(-7.5F, -4.5F, -9.05F, 1.0F, 4.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(20, 19).func_228303_a_(-7.5F, -8.5F, -9.05F, 1.0F, 2.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(20, 19).func_228303_a_(6.5F, -8.5F, -9.05F, 1.0F, 2.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(20, 19).func_228303_a_(6.5F, -6.5F, -9.05F, 1.0F, 0.5F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(20, 19).func_228303_a_(6.5F, -5.0F, -9.05F, 1.0F, 0.5F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(20, 19).func_228303_a_(-7.5F, -6.5F, -9.05F, 1.0F, 0.5F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(20, 19).func_228303_a_(-7.5F, -5.0F, -9.05F, 1.0F, 0.5F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(16, 40).func_228303_a_(-8.0F, -16.0F, -1.0F, 16.0F, 16.0F, 8.0F, 0.0F, false);

		// cube_r6 to cube_r9 reuse texture region 20,19, like the small strips on bb_main above,
		// turned a half or quarter turn about z.
		cube_r6 = new ModelRenderer(this);
		cube_r6.func_78793_a(7.0F, -12.0F, -9.05F);
		bb_main.func_78792_a(cube_r6);
		setRotationAngle(cube_r6, 0.0F, 0.0F, -3.1416F);
		cube_r6.func_78784_a(20, 19).func_228303_a_(-0.5F, -3.5F, 0.0F, 1.0F, 7.0F, 0.01F, 0.0F, false);

		cube_r7 = new ModelRenderer(this);
		cube_r7.func_78793_a(4.0F, -15.0F, -9.05F);
		bb_main.func_78792_a(cube_r7);
		setRotationAngle(cube_r7, 0.0F, 0.0F, -1.5708F);
		cube_r7.func_78784_a(20, 19).func_228303_a_(-0.5F, -3.5F, 0.0F, 1.0F, 6.0F, 0.01F, 0.0F, false);

		cube_r8 = new ModelRenderer(this);
		cube_r8.func_78793_a(-3.5F, -8.0F, -9.05F);
		bb_main.func_78792_a(cube_r8);
		setRotationAngle(cube_r8, 0.0F, 0.0F, 1.5708F);
		cube_r8.func_78784_a(20, 19).func_228303_a_(-7.5F, -3.0F, 0.0F, 1.0F, 6.0F, 0.01F, 0.0F, false);

		cube_r9 = new ModelRenderer(this);
		cube_r9.func_78793_a(-7.0F, -12.0F, -9.05F);
		bb_main.func_78792_a(cube_r9);
		setRotationAngle(cube_r9, 0.0F, 0.0F, -3.1416F);
		cube_r9.func_78784_a(20, 19).func_228303_a_(-0.5F, -3.5F, 0.0F, 1.0F, 7.0F, 0.01F, 0.0F, false);

		cube_r10 = new ModelRenderer(this);
		cube_r10.func_78793_a(0.0F, -5.5F, -9.0F);
		bb_main.func_78792_a(cube_r10);
		setRotationAngle(cube_r10, 0.0F, 0.0F, 0.7854F);
		cube_r10.func_78784_a(0, 55).func_228303_a_(0.0F, -0.5F, -2.0F, 0.01F, 1.0F, 2.0F, 0.0F, false);

		cube_r11 = new ModelRenderer(this);
		cube_r11.func_78793_a(0.0F, -8.0F, 7.5F);
		bb_main.func_78792_a(cube_r11);
		setRotationAngle(cube_r11, 0.0F, 3.1416F, 0.0F);
		cube_r11.func_78784_a(23, 47).func_228303_a_(-8.0F, -8.0F, -0.5F, 16.0F, 16.0F, 1.0F, 0.0F, false);

		cube_r12 = new ModelRenderer(this);
		cube_r12.func_78793_a(0.0F, -2.0F, -1.0F);
		bb_main.func_78792_a(cube_r12);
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

	/**
	 * Sets bone's spin directly in radians. It overwrites whatever the other overload last wrote,
	 * and the last call before rendering wins.
	 */
	public void setupCatcherAnimation(float spinRadians) {
		this.bone.field_78808_h = spinRadians;
	}
	
	/**
	 * Keeps the phase in one period with ticks % 23.3334, then scales it by -2π/23.3334, so the
	 * angle runs from 0 down to just above -2π. For ticks = 30, the offset is 6.6666 and the angle
	 * is about 6.6666 × -0.26928 ≈ -1.795 radians. Since -2π looks the same as 0, the spin wraps
	 * with no visible jump. Java's % keeps the dividend's sign, so negative ticks give a positive
	 * angle on the same continuous line.
	 */
	public void setupCatcherAnimation(boolean hasLaser, float ticks) {
		if(hasLaser) {
			//one full turn (2PI radians, negative direction) every 23.3334 ticks
			float ticks_offset = ticks % 23.3334F;
			this.bone.field_78808_h = ticks_offset * ((float) (0 - (Math.PI * 2)) / 23.3334F);
		} else {
			// Resets to 0 because the last spin angle would otherwise stay on bone and the catcher
			// would stop mid-turn.
			this.bone.field_78808_h = 0;
		}
	}
	
	/**
	 * Left empty, so the entity passed in changes nothing; the spin comes only from
	 * setupCatcherAnimation.
	 */
	@Override
	public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {}

	/**
	 * Draws bone, then bb_main, with the same stack, light, overlay and colour. A new root part
	 * would need its own call here to appear.
	 */
	@Override
	public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		bone.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
		bb_main.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
	}

	/**
	 * Writes all three axes at once, so any earlier angle on that part, bone's spin included, is
	 * replaced rather than combined.
	 */
	public void setRotationAngle(ModelRenderer modelRenderer, float x, float y, float z) {
		modelRenderer.field_78795_f = x;
		modelRenderer.field_78796_g = y;
		modelRenderer.field_78808_h = z;
	}
}
