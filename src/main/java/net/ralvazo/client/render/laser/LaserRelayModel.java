/*
 * Builds the relay as a tree of textured boxes rooted at bone, the only part drawn directly; every
 * other part hangs under it, so bone's placement and its -90° X turn carry them all. The renderer
 * keeps one instance and, before each draw, calls setMountedAgainstBlock, setRelayActiveModel and
 * setupRelayAnimation, which switch parts on or off and spin the end group. These settings stay on
 * the instance until changed again. The constructor ends by selecting the inactive head, so a
 * model drawn before any setter runs shows that head.
 */
package net.ralvazo.client.render.laser;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.entity.Entity;

public class LaserRelayModel extends EntityModel<Entity> {

	/**
	 * Root part: its pivot at y 19.525 model units is 19.525/16 ≈ 1.22 blocks, and its -1.5708 rad
	 * (-90°) X turn swings the boxes laid out along local Z onto the model's Y axis.
	 */
	private final ModelRenderer bone;
	/**
	 * The cap and supportInside show only when nothing is behind the relay; supportMountedFace
	 * shows only when something is.
	 */
	private final ModelRenderer supportCap;
	private final ModelRenderer supportMountedFace;
	private final ModelRenderer supportInside;
	private final ModelRenderer cube_r1;
	private final ModelRenderer cube_r2;
	private final ModelRenderer cube_r3;
	private final ModelRenderer cube_r4;
	private final ModelRenderer cube_r5;
	private final ModelRenderer cube_r6;
	private final ModelRenderer cube_r7;
	private final ModelRenderer cube_r8;
	private final ModelRenderer cube_r9;
	private final ModelRenderer cube_r10;
	/**
	 * Pivot at bone's origin, so changing its Z rotation turns cube_r11, cube_r12 and inactiveHead
	 * together about bone's local Z axis.
	 */
	private final ModelRenderer that_thing_at_the_end_idk;
	private final ModelRenderer cube_r11;
	private final ModelRenderer cube_r12;
	private final ModelRenderer inactiveHead;

	public LaserRelayModel() {
		// The texture is 64×64 pixels; every texture offset below, such as (30,47), is a pixel
		// position inside it.
		field_78090_t = 64;
		field_78089_u = 64;

		bone = new ModelRenderer(this);
		bone.func_78793_a(0.0F, 19.525F, 0.0F);
		setRotationAngle(bone, -1.5708F, 0.0F, 0.0F);
		// Boxes with a 0.01 dimension are flat panels: effectively a single textured face with a
		// sliver of depth.
		bone.func_78784_a(0, 26).func_228303_a_(-4.0F, -4.0F, 3.495F, 8.0F, 8.0F, 0.01F, 0.0F, false);
		bone.func_78784_a(0, 55).func_228303_a_(-4.005F, -4.0F, 2.5F, 0.01F, 8.0F, 1.0F, 0.0F, false);
		bone.func_78784_a(0, 55).func_228303_a_(3.995F, -4.0F, 2.5F, 0.01F, 8.0F, 1.0F, 0.0F, false);

		supportInside = new ModelRenderer(this);
		supportInside.func_78793_a(0.0F, 0.0F, 0.0F);
		bone.func_78792_a(supportInside);
		supportInside.func_78784_a(0, 0).func_228303_a_(-6.0F, -6.0F, 11.295F, 12.0F, 12.0F, 0.01F, 0.0F, false);

		supportCap = new ModelRenderer(this);
		supportCap.func_78793_a(0.0F, 0.0F, 0.0F);
		bone.func_78792_a(supportCap);
		// The cap and supportMountedFace read the same (30,47) texture region; the -0.01 inflation
		// pulls every face of this 16×16×1 box in by 0.01.
		supportCap.func_78784_a(30, 47).func_228303_a_(-8.0F, -8.0F, 11.55F, 16.0F, 16.0F, 1.0F, -0.01F, false);

		supportMountedFace = new ModelRenderer(this);
		supportMountedFace.func_78793_a(0.0F, 0.0F, 0.0F);
		bone.func_78792_a(supportMountedFace);
		supportMountedFace.func_78784_a(30, 47).func_228303_a_(-8.0F, -8.0F, 11.595F, 16.0F, 16.0F, 0.01F, 0.0F, false);

		bone.func_78784_a(0, 13).func_228303_a_(-5.0F, -5.0F, 2.5F, 10.0F, 10.0F, 3.0F, 0.0F, false);

		bone.func_78784_a(24, 0).func_228303_a_(-7.0F, -7.0F, 4.495F, 14.0F, 14.0F, 0.01F, 0.0F, false);

		bone.func_78784_a(40, 12).func_228303_a_(-7.995F, -7.0F, 3.5F, 1.0F, 14.0F, 8.0F, 0.0F, true);

		bone.func_78784_a(0, 26).func_228303_a_(-8.0F, -8.0F, 3.5F, 16.0F, 1.0F, 8.0F, -0.001F, false);

		cube_r1 = new ModelRenderer(this);
		cube_r1.func_78793_a(7.475F, 0.0F, 7.5F);
		bone.func_78792_a(cube_r1);
		// Turned π rad (180°) about its pivot at x 7.475, the box's x range of -0.48..0.52 lands
		// at 6.955..7.955, across from bone's panel at -7.995..-6.995.
		setRotationAngle(cube_r1, 0.0F, 0.0F, -3.1416F);
		cube_r1.func_78784_a(40, 12).func_228303_a_(-0.48F, -7.0F, -4.0F, 1.0F, 14.0F, 8.0F, 0.0F, true);

		cube_r2 = new ModelRenderer(this);
		cube_r2.func_78793_a(0.0F, 6.975F, 7.5F);
		bone.func_78792_a(cube_r2);
		setRotationAngle(cube_r2, 0.0F, 0.0F, -3.1416F);
		// The same 180° turn maps the y range of -0.975..0.025 about pivot 6.975 to 6.95..7.95,
		// across from bone's slab at -8..-7.
		cube_r2.func_78784_a(0, 26).func_228303_a_(-8.0F, -0.975F, -4.0F, 16.0F, 1.0F, 8.0F, -0.001F, false);

		cube_r3 = new ModelRenderer(this);
		cube_r3.func_78793_a(0.0F, 4.0F, 3.0F);
		bone.func_78792_a(cube_r3);
		setRotationAngle(cube_r3, 0.0F, 0.0F, -1.5708F);
		cube_r3.func_78784_a(2, 55).func_228303_a_(-0.005F, -4.0F, -0.5F, 0.01F, 8.0F, 1.0F, 0.0F, false);

		cube_r4 = new ModelRenderer(this);
		cube_r4.func_78793_a(0.0F, -4.0F, 3.0F);
		bone.func_78792_a(cube_r4);
		setRotationAngle(cube_r4, 0.0F, 0.0F, -1.5708F);
		cube_r4.func_78784_a(2, 55).func_228303_a_(-0.005F, -4.0F, -0.5F, 0.01F, 8.0F, 1.0F, 0.0F, false);

		cube_r5 = new ModelRenderer(this);
		cube_r5.func_78793_a(0.0F, 5.0F, 2.5F);
		bone.func_78792_a(cube_r5);
		// 0.3927 rad is 22.5°; cube_r5 to cube_r8 each tilt a strip about 1.414 units long by that
		// angle, placed at four points around the 10×10 box.
		setRotationAngle(cube_r5, 0.3927F, 0.0F, 0.0F);
		cube_r5.func_78784_a(2, 62).func_228303_a_(-0.5F, -1.4142F, -0.005F, 1.0F, 1.4142F, 0.01F, 0.0F, false);

		cube_r6 = new ModelRenderer(this);
		cube_r6.func_78793_a(-5.0F, 2.5F, 2.5F);
		bone.func_78792_a(cube_r6);
		setRotationAngle(cube_r6, 0.0F, 0.3927F, 0.0F);
		cube_r6.func_78784_a(2, 62).func_228303_a_(0.0F, -3.0F, -0.0049F, 1.4135F, 1.0F, 0.01F, 0.0F, false);

		cube_r7 = new ModelRenderer(this);
		cube_r7.func_78793_a(0.0F, -5.0F, 2.5F);
		bone.func_78792_a(cube_r7);
		setRotationAngle(cube_r7, -0.3927F, 0.0F, 0.0F);
		cube_r7.func_78784_a(2, 62).func_228303_a_(-0.5F, 0.0F, -0.0049F, 1.0F, 1.4135F, 0.01F, 0.0F, false);

		cube_r8 = new ModelRenderer(this);
		cube_r8.func_78793_a(5.0F, 2.5F, 2.5F);
		bone.func_78792_a(cube_r8);
		setRotationAngle(cube_r8, 0.0F, -0.3927F, 0.0F);
		cube_r8.func_78784_a(2, 62).func_228303_a_(-1.4142F, -3.0F, -0.005F, 1.4142F, 1.0F, 0.01F, 0.0F, false);

		cube_r9 = new ModelRenderer(this);
		cube_r9.func_78793_a(0.0F, 0.0F, 2.5F);
		bone.func_78792_a(cube_r9);
		// 0.7854 rad is 45°.
		setRotationAngle(cube_r9, 0.0F, 0.0F, 0.7854F);
		cube_r9.func_78784_a(1, 55).func_228303_a_(-0.005F, -0.5F, -2.0F, 0.01F, 1.0F, 3.0F, 0.0F, false);

		cube_r10 = new ModelRenderer(this);
		cube_r10.func_78793_a(0.0F, 0.0F, 9.0F);
		bone.func_78792_a(cube_r10);
		setRotationAngle(cube_r10, 1.5708F, 0.0F, 0.0F);
		cube_r10.func_78784_a(48, 38).func_228303_a_(-2.0F, -2.5F, -2.0F, 4.0F, 5.0F, 4.0F, 0.0F, false);

		that_thing_at_the_end_idk = new ModelRenderer(this);
		that_thing_at_the_end_idk.func_78793_a(0.0F, 0.0F, 0.0F);
		bone.func_78792_a(that_thing_at_the_end_idk);

		cube_r11 = new ModelRenderer(this);
		cube_r11.func_78793_a(0.0F, 0.0F, -9.0F);
		that_thing_at_the_end_idk.func_78792_a(cube_r11);
		setRotationAngle(cube_r11, 1.5708F, 0.0F, -0.7854F);
		// Hidden when inactive, together with cube_r12.
		cube_r11.func_78784_a(34, 10).func_228303_a_(-2.0F, 6.0F, -2.0F, 4.0F, 6.0F, 4.0F, 0.0F, false);

		cube_r12 = new ModelRenderer(this);
		cube_r12.func_78793_a(0.0F, 0.0F, -1.0F);
		that_thing_at_the_end_idk.func_78792_a(cube_r12);
		setRotationAngle(cube_r12, 0.0F, 0.0F, -0.7854F);
		// The first box, inflated by 0.25, is an outer shell on texture (0,36). inactiveHead
		// repeats that shell and differs only in the inner box's offset, (16,14) here versus
		// (9,50), so switching activity changes the inner texture while the shell stays the same.
		cube_r12.func_78784_a(0, 36).func_228303_a_(-2.5F, -2.5F, -2.5F, 5.0F, 5.0F, 7.0F, 0.25F, false);
		cube_r12.func_78784_a(16, 14).func_228303_a_(-2.5F, -2.5F, -2.5F, 5.0F, 5.0F, 7.0F, 0.0F, false);

		inactiveHead = new ModelRenderer(this);
		inactiveHead.func_78793_a(0.0F, 0.0F, -1.0F);
		that_thing_at_the_end_idk.func_78792_a(inactiveHead);
		setRotationAngle(inactiveHead, 0.0F, 0.0F, -0.7854F);
		inactiveHead.func_78784_a(0, 36).func_228303_a_(-2.5F, -2.5F, -2.5F, 5.0F, 5.0F, 7.0F, 0.25F, false);
		inactiveHead.func_78784_a(9, 50).func_228303_a_(-2.5F, -2.5F, -2.5F, 5.0F, 5.0F, 7.0F, 0.0F, false);
		// Starts inactive until the renderer says otherwise.
		setRelayActiveModel(false);
	}

	/**
	 * After any call, exactly one look is visible: the flat mounted face alone, or the cap with
	 * the inside panel.
	 */
	public void setMountedAgainstBlock(boolean mountedAgainstBlock) {
		supportCap.field_78806_j = !mountedAgainstBlock;
		supportMountedFace.field_78806_j = mountedAgainstBlock;
		supportInside.field_78806_j = !mountedAgainstBlock;
	}

	/**
	 * cube_r11 and cube_r12 show only while active; inactiveHead takes their place otherwise.
	 */
	public void setRelayActiveModel(boolean active) {
		cube_r11.field_78806_j = active;
		cube_r12.field_78806_j = active;
		inactiveHead.field_78806_j = !active;
	}

	/**
	 * Replaces the group's Z rotation in radians; the constructor leaves it at 0, so 0 means
	 * unspun. The children's own -45° Z turns are applied on top of it.
	 */
	public void setupRelayAnimation(float spinAngle) {
		that_thing_at_the_end_idk.field_78808_h = spinAngle;
	}

	/**
	 * Left empty: the relay is posed only through the setters above, never from entity motion.
	 */
	@Override
	public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
								  float headPitch) {
	}

	@Override
	public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay, float red,
					   float green, float blue, float alpha) {
		// Drawing bone draws each visible descendant with the same light, overlay and tint; a
		// hidden part is skipped together with all its children.
		bone.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
	}

	/**
	 * Sets all three axes at once, in radians, replacing any earlier angles.
	 */
	public void setRotationAngle(ModelRenderer modelRenderer, float x, float y, float z) {
		modelRenderer.field_78795_f = x;
		modelRenderer.field_78796_g = y;
		modelRenderer.field_78808_h = z;
	}
}
