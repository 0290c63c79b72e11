/*
 * Builds a fixed model of a boxy emitter from textured boxes and draws it with the caller's
 * matrix, buffer, light and tint. The constructor does all the work. It creates two root parts,
 * bone and bb_main, adds boxes to each, and hangs the cube_r parts off them as children, each with
 * its own pivot and a rotation set through setRotationAngle. Rendering draws the two roots, and
 * each root draws its attached children. The cube_r fields are not read after construction, and no
 * method shown here changes a part once it is built.
 */
package net.ralvazo.client.render.laser;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.entity.Entity;

public class LaserEmitterFullCenteredModel extends EntityModel<Entity> {
	/**
	 * Root for the small front panel, drawn on its own rather than under bb_main. Its pivot at y
	 * 16 is bb_main's pivot of 24 plus the -8 offset the cube_r children use, so both roots share
	 * the body's mid-height.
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
	private final ModelRenderer cube_r13;

	public LaserEmitterFullCenteredModel() {
		// Texture sheet width and height in pixels, which the texture offsets below index into.
		field_78090_t = 64;
		field_78089_u = 64;

		bone = new ModelRenderer(this);
		bone.func_78793_a(0.0F, 16.0F, -8.9545F);
		// Box arguments are the min corner, the size, an inflation of 0 and a mirror flag. A size
		// of 0.01 on one axis makes a nearly flat panel.
		bone.func_78784_a(3, 26).func_228303_a_(-2.5F, -2.5F, -0.0505F, 5.0F, 5.0F, 0.01F, 0.0F, false);
		bone.func_78784_a(0, 16).func_228303_a_(-3.5F, -3.5F, -1.0455F, 7.0F, 7.0F, 3.0F, 0.0F, false);
		bone.func_78784_a(23, 40).func_228303_a_(-2.505F, -2.5F, -1.0455F, 0.01F, 5.0F, 1.0F, 0.0F, false);
		bone.func_78784_a(28, 40).func_228303_a_(2.495F, -2.5F, -1.0455F, 0.01F, 5.0F, 1.0F, 0.0F, false);

		cube_r1 = new ModelRenderer(this);
		cube_r1.func_78793_a(0.0F, 0.0F, -0.5455F);
		bone.func_78792_a(cube_r1);
		// A quarter turn (pi/2 radians) about Z turns copies of bone's two vertical edge strips,
		// with the same offsets and sizes, into horizontal strips. This frames the 5x5 panel on
		// all four sides.
		setRotationAngle(cube_r1, 0.0F, 0.0F, 1.5708F);
		cube_r1.func_78784_a(23, 40).func_228303_a_(-2.505F, -2.5F, -0.5F, 0.01F, 5.0F, 1.0F, 0.0F, false);
		cube_r1.func_78784_a(28, 40).func_228303_a_(2.495F, -2.5F, -0.5F, 0.01F, 5.0F, 1.0F, 0.0F, false);

		bb_main = new ModelRenderer(this);
		// ModelRenderer divides the pivot by 16, so y 24 becomes 1.5. The item renderer's Y flip
		// and +1.5 shift then put y 24 at 0 and the body top (24-16=8, so 0.5) at 1. The 16-unit
		// body therefore fills one block.
		bb_main.func_78793_a(0.0F, 24.0F, 0.0F);
		bb_main.func_78784_a(24, 0).func_228303_a_(-6.0F, -14.0F, -8.005F, 12.0F, 12.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(0, 0).func_228303_a_(-5.95F, -13.95F, -1.105F, 12.0F, 12.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(0, 28).func_228303_a_(6.0F, -14.0F, -9.0F, 2.0F, 12.0F, 8.0F, 0.0F, false);
		bb_main.func_78784_a(0, 26).func_228303_a_(-8.0F, -16.0F, -9.0F, 16.0F, 2.0F, 8.0F, 0.0F, false);
		bb_main.func_78784_a(16, 40).func_228303_a_(-8.0F, -16.0F, -1.0F, 16.0F, 16.0F, 8.0F, 0.0F, false);
		// Mirrored copy of the wall at x 6..8, reusing texture offset 0,28 for the opposite wall
		// at x -8..-6.
		bb_main.func_78784_a(0, 28).func_228303_a_(-8.0F, -14.0F, -9.0F, 2.0F, 12.0F, 8.0F, 0.0F, true);
		bb_main.func_78784_a(42, 29).func_228303_a_(-1.0F, -9.0F, -11.75F, 2.0F, 2.0F, 3.0F, 0.0F, false);
		bb_main.func_78784_a(62, 19).func_228303_a_(-0.5F, -14.0F, -9.005F, 1.0F, 3.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(62, 30).func_228303_a_(-0.5F, -5.0F, -9.005F, 1.0F, 3.0F, 0.01F, 0.0F, false);
		bb_main.func_78784_a(0, 16).func_228303_a_(-3.5F, -11.5F, -10.0F, 7.0F, 7.0F, 3.0F, 0.0F, false);

		cube_r2 = new ModelRenderer(this);
		cube_r2.func_78793_a(0.0F, -8.0F, 7.5F);
		bb_main.func_78792_a(cube_r2);
		setRotationAngle(cube_r2, 0.0F, 3.1416F, 0.0F);
		cube_r2.func_78784_a(23, 47).func_228303_a_(-8.0F, -8.0F, -0.5F, 16.0F, 16.0F, 1.0F, 0.0F, false);

		cube_r3 = new ModelRenderer(this);
		cube_r3.func_78793_a(0.0F, -8.0F, -9.0F);
		bb_main.func_78792_a(cube_r3);
		// A -90 degree turn about Z reuses the two strips above and below centre (offsets 62,19
		// and 62,30, y -14..-11 and -5..-2) as strips to the left and right.
		setRotationAngle(cube_r3, 0.0F, 0.0F, -1.5708F);
		cube_r3.func_78784_a(62, 19).func_228303_a_(-0.5F, -6.0F, -0.005F, 1.0F, 3.0F, 0.01F, 0.0F, false);
		cube_r3.func_78784_a(62, 30).func_228303_a_(-0.5F, 3.0F, -0.005F, 1.0F, 3.0F, 0.01F, 0.0F, false);

		cube_r4 = new ModelRenderer(this);
		cube_r4.func_78793_a(0.0F, -8.0F, -9.5F);
		bb_main.func_78792_a(cube_r4);
		// cube_r4 to cube_r7 use one strip shape turned to -45, -135, 135 and 45 degrees.
		// cube_r7's pivot is 2.25 further forward and its strip is pushed back by 1.75, so it
		// lands at the same z -10..-9 as the others.
		setRotationAngle(cube_r4, 0.0F, 0.0F, -0.7854F);
		cube_r4.func_78784_a(32, 45).func_228303_a_(-1.505F, -1.5F, -0.5F, 0.01F, 3.0F, 1.0F, 0.0F, false);

		cube_r5 = new ModelRenderer(this);
		cube_r5.func_78793_a(0.0F, -8.0F, -9.5F);
		bb_main.func_78792_a(cube_r5);
		setRotationAngle(cube_r5, 0.0F, 0.0F, -2.3562F);
		cube_r5.func_78784_a(32, 45).func_228303_a_(-1.505F, -1.5F, -0.5F, 0.01F, 3.0F, 1.0F, 0.0F, false);

		cube_r6 = new ModelRenderer(this);
		cube_r6.func_78793_a(0.0F, -8.0F, -9.5F);
		bb_main.func_78792_a(cube_r6);
		setRotationAngle(cube_r6, 0.0F, 0.0F, 2.3562F);
		cube_r6.func_78784_a(32, 45).func_228303_a_(-1.505F, -1.5F, -0.5F, 0.01F, 3.0F, 1.0F, 0.0F, false);

		cube_r7 = new ModelRenderer(this);
		cube_r7.func_78793_a(0.0F, -8.0F, -11.75F);
		bb_main.func_78792_a(cube_r7);
		setRotationAngle(cube_r7, 0.0F, 0.0F, 0.7854F);
		cube_r7.func_78784_a(31, 36).func_228303_a_(-0.005F, -0.5F, -1.0F, 0.01F, 1.0F, 1.0F, 0.0F, false);
		cube_r7.func_78784_a(32, 45).func_228303_a_(-1.505F, -1.5F, 1.75F, 0.01F, 3.0F, 1.0F, 0.0F, false);

		cube_r8 = new ModelRenderer(this);
		cube_r8.func_78793_a(0.0F, -8.0F, -11.6945F);
		bb_main.func_78792_a(cube_r8);
		setRotationAngle(cube_r8, -0.7854F, 0.0F, 0.0F);
		cube_r8.func_78784_a(19, 40).func_228303_a_(-0.005F, -1.971F, -2.721F, 0.01F, 2.0F, 1.0F, 0.0F, false);
		cube_r8.func_78784_a(13, 34).func_228303_a_(-0.005F, -2.971F, -2.721F, 0.01F, 1.0F, 3.0F, 0.0F, false);

		cube_r9 = new ModelRenderer(this);
		cube_r9.func_78793_a(0.0F, -8.0F, -11.6945F);
		bb_main.func_78792_a(cube_r9);
		setRotationAngle(cube_r9, 0.0F, 0.7854F, 0.0F);
		cube_r9.func_78784_a(13, 32).func_228303_a_(-1.971F, -0.005F, -3.0F, 2.0F, 0.01F, 1.0F, 0.0F, false);
		cube_r9.func_78784_a(17, 28).func_228303_a_(-2.971F, -0.005F, -3.0F, 1.0F, 0.01F, 3.0F, 0.0F, false);

		cube_r10 = new ModelRenderer(this);
		cube_r10.func_78793_a(0.0F, -8.0F, -11.6945F);
		bb_main.func_78792_a(cube_r10);
		setRotationAngle(cube_r10, 0.7854F, 0.0F, 0.0F);
		cube_r10.func_78784_a(19, 40).func_228303_a_(-0.005F, -0.029F, -2.721F, 0.01F, 2.0F, 1.0F, 0.0F, false);
		cube_r10.func_78784_a(12, 34).func_228303_a_(-0.005F, 1.971F, -2.721F, 0.01F, 1.0F, 3.0F, 0.0F, false);

		cube_r11 = new ModelRenderer(this);
		cube_r11.func_78793_a(0.0F, -8.0F, -11.6945F);
		bb_main.func_78792_a(cube_r11);
		setRotationAngle(cube_r11, 0.0F, -0.7854F, 0.0F);
		cube_r11.func_78784_a(13, 32).func_228303_a_(-0.029F, -0.005F, -3.0F, 2.0F, 0.01F, 1.0F, 0.0F, false);
		cube_r11.func_78784_a(17, 28).func_228303_a_(1.971F, -0.005F, -3.0F, 1.0F, 0.01F, 3.0F, 0.0F, false);

		cube_r12 = new ModelRenderer(this);
		cube_r12.func_78793_a(0.0F, -8.0F, -3.5F);
		bb_main.func_78792_a(cube_r12);
		setRotationAngle(cube_r12, 1.5708F, 0.0F, 0.0F);
		cube_r12.func_78784_a(48, 31).func_228303_a_(-2.0F, -2.5F, -2.0F, 4.0F, 5.0F, 4.0F, 0.0F, false);

		cube_r13 = new ModelRenderer(this);
		cube_r13.func_78793_a(0.0F, -1.0F, -5.0F);
		bb_main.func_78792_a(cube_r13);
		// A half turn about Z, pivoting at y -1, maps this copy of the top slab (offset 0,26,
		// 16x2x8) to y -2..0. It becomes the bottom slab, at the same z -9..-1 as the top one.
		setRotationAngle(cube_r13, 0.0F, 0.0F, -3.1416F);
		cube_r13.func_78784_a(0, 26).func_228303_a_(-8.0F, -1.0F, -4.0F, 16.0F, 2.0F, 8.0F, 0.0F, false);
	}

	/**
	 * Every angle is fixed in the constructor, so the entity and animation arguments have no
	 * effect.
	 */
	@Override
	public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		// Do nothing.
	}

	@Override
	public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		// Only the two roots are drawn here. A new part must be added as a child of one of them or
		// drawn here, or it never appears.
		bone.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
		bb_main.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
	}

	/**
	 * Angles are in radians around the part's pivot and overwrite earlier values instead of adding
	 * to them.
	 */
	public void setRotationAngle(ModelRenderer modelRenderer, float x, float y, float z) {
		modelRenderer.field_78795_f = x;
		modelRenderer.field_78796_g = y;
		modelRenderer.field_78808_h = z;
	}
}
