/*
 * Builds a fixed model for HoppingCube out of ModelRenderer parts and draws it. The constructor
 * creates every part once: cube holds two nested boxes, and spring roots a tree made of face with
 * its six side parts, plus cornerDown and cornerUp with four corner parts each. Positions and
 * angles never change after construction. func_225597_a_ only writes spring's field_78797_d back
 * to 16.7, and func_225598_a_ passes its arguments to cube and then spring, which reach the other
 * parts through the func_78792_a calls made in the constructor.
 */
package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;

public class HoppingCubeModel extends EntityModel<HoppingCube> {

   /**
    * Rendered directly by func_225598_a_ and kept outside the spring tree.
    */
   private final ModelRenderer cube;
   /**
    * Root of the second tree; it is drawn after cube, and func_225597_a_ resets its field_78797_d.
    */
   private final ModelRenderer spring;
   /**
    * Has no boxes of its own and sits at spring's origin (0,0,0); it only groups the six side
    * parts.
    */
   private final ModelRenderer face;
   private final ModelRenderer east;
   private final ModelRenderer north;
   private final ModelRenderer west;
   private final ModelRenderer south;
   private final ModelRenderer up;
   private final ModelRenderer down;
   /**
    * Like face, cornerDown and cornerUp carry no boxes and each groups four corner parts under
    * spring.
    */
   private final ModelRenderer cornerDown;
   private final ModelRenderer seDown;
   private final ModelRenderer neDown;
   private final ModelRenderer nwDown;
   private final ModelRenderer swDown;
   private final ModelRenderer cornerUp;
   private final ModelRenderer seUp;
   private final ModelRenderer neUp;
   private final ModelRenderer nwUp;
   private final ModelRenderer swUp;

   /**
    * Each part is set up in the same order: create it from this model, give func_78793_a its
    * offset, call setRotation, pass it to its parent's func_78792_a, then add boxes after a
    * func_78784_a texture offset. Both 70 values are set before the first ModelRenderer is created
    * from this model, so every part is built after they are in place.
    */
   public HoppingCubeModel() {
      this.field_78090_t = 70;
      this.field_78089_u = 70;

      this.cube = new ModelRenderer(this);
      this.cube.func_78793_a(0.0F, 23.2F, 0.0F);
      // Both boxes use -0.7F. The second starts half a unit further out on each axis (-6.5 instead
      // of -6.0) and is one unit larger (13 instead of 12), with texture offset (0,0) instead of
      // (0,26).
      this.cube.func_78784_a(0, 26).func_228303_a_(-6.0F, -12.5F, -6.0F, 12.0F, 12.0F, 12.0F, -0.7F, false);
      this.cube.func_78784_a(0, 0).func_228303_a_(-6.5F, -13.0F, -6.5F, 13.0F, 13.0F, 13.0F, -0.7F, false);

      this.spring = new ModelRenderer(this);
      // The y value 16.7 is the same value that func_225597_a_ writes back on every call.
      this.spring.func_78793_a(0.0F, 16.7F, 0.0F);
      this.face = new ModelRenderer(this);
      this.face.func_78793_a(0.0F, 0.0F, 0.0F);
      this.spring.func_78792_a(this.face);
      // Each of the six side parts gets ±5.8 on exactly one axis: east -x, west +x, north -z,
      // south +z, up -y and down +y. All of them get the same 3.1416 (about π) second angle.
      this.east = new ModelRenderer(this);
      this.east.func_78793_a(-5.8F, 0.0F, 0.0F);
      this.setRotation(this.east, 0.0F, 3.1416F, 0.0F);
      this.face.func_78792_a(this.east);
      // Every side part gets a 0.0F box and a -0.5F box. The corner parts below reuse the -0.5F
      // texture offsets (24,56), (34,55), (44,56) and (54,55).
      this.east.func_78784_a(0, 53).func_228303_a_(-1.0F, -1.0F, -1.0F, 1.0F, 2.0F, 2.0F, 0.0F, true);
      this.east.func_78784_a(24, 56).func_228303_a_(-1.0F, -1.0F, -1.0F, 3.0F, 2.0F, 2.0F, -0.5F, false);
      this.north = new ModelRenderer(this);
      this.north.func_78793_a(0.0F, 0.0F, -5.8F);
      this.setRotation(this.north, 0.0F, 3.1416F, 0.0F);
      this.face.func_78792_a(this.north);
      this.north.func_78784_a(6, 54).func_228303_a_(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 1.0F, 0.0F, true);
      this.north.func_78784_a(34, 55).func_228303_a_(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 3.0F, -0.5F, true);
      this.west = new ModelRenderer(this);
      this.west.func_78793_a(5.8F, 0.0F, 0.0F);
      this.setRotation(this.west, 0.0F, 3.1416F, 0.0F);
      this.face.func_78792_a(this.west);
      this.west.func_78784_a(12, 53).func_228303_a_(0.0F, -1.0F, -1.0F, 1.0F, 2.0F, 2.0F, 0.0F, false);
      this.west.func_78784_a(44, 56).func_228303_a_(-2.0F, -1.0F, -1.0F, 3.0F, 2.0F, 2.0F, -0.5F, false);
      this.south = new ModelRenderer(this);
      this.south.func_78793_a(0.0F, 0.0F, 5.8F);
      this.setRotation(this.south, 0.0F, 3.1416F, 0.0F);
      this.face.func_78792_a(this.south);
      this.south.func_78784_a(18, 54).func_228303_a_(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 1.0F, 0.0F, false);
      this.south.func_78784_a(54, 55).func_228303_a_(-1.0F, -1.0F, -2.0F, 2.0F, 2.0F, 3.0F, -0.5F, false);
      this.up = new ModelRenderer(this);
      this.up.func_78793_a(0.0F, -5.8F, 0.0F);
      this.setRotation(this.up, 0.0F, 3.1416F, 0.0F);
      this.face.func_78792_a(this.up);
      this.up.func_78784_a(0, 50).func_228303_a_(-1.0F, 0.0F, -1.0F, 2.0F, 1.0F, 2.0F, 0.0F, false);
      this.up.func_78784_a(24, 50).func_228303_a_(-1.0F, -2.0F, -1.0F, 2.0F, 3.0F, 2.0F, -0.5F, true);
      this.down = new ModelRenderer(this);
      this.down.func_78793_a(0.0F, 5.8F, 0.0F);
      this.setRotation(this.down, 0.0F, 3.1416F, 0.0F);
      this.face.func_78792_a(this.down);
      this.down.func_78784_a(8, 50).func_228303_a_(-1.0F, -1.0F, -1.0F, 2.0F, 1.0F, 2.0F, 0.0F, false);
      this.down.func_78784_a(32, 50).func_228303_a_(-1.0F, -1.0F, -1.0F, 2.0F, 3.0F, 2.0F, -0.5F, true);

      // cornerDown sits at +6.5 on y and cornerUp at -6.5. Both are turned 0.7854 (about π/4) on
      // the same angle the side parts use.
      this.cornerDown = new ModelRenderer(this);
      this.cornerDown.func_78793_a(0.0F, 6.5F, 0.0F);
      this.setRotation(this.cornerDown, 0.0F, 0.7854F, 0.0F);
      this.spring.func_78792_a(this.cornerDown);
      this.seDown = new ModelRenderer(this);
      // Each down corner part sits about 8 out on x or z (7.9343, or 8.005 for swDown) with a
      // small negative y. It combines a 3.1416 angle with ±2.3562 (about 3π/4), and its first box
      // uses -0.15F.
      this.seDown.func_78793_a(-7.9343F, -0.6778F, 0.0F);
      this.setRotation(this.seDown, 3.1416F, 0.0F, 2.3562F);
      this.cornerDown.func_78792_a(this.seDown);
      this.seDown.func_78784_a(0, 61).func_228303_a_(-2.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F, -0.15F, true);
      this.seDown.func_78784_a(24, 56).func_228303_a_(-1.0F, -1.0F, -1.0F, 3.0F, 2.0F, 2.0F, -0.5F, false);
      this.neDown = new ModelRenderer(this);
      this.neDown.func_78793_a(0.0F, -0.6778F, -7.9343F);
      this.setRotation(this.neDown, 2.3562F, 0.0F, 3.1416F);
      this.cornerDown.func_78792_a(this.neDown);
      this.neDown.func_78784_a(8, 57).func_228303_a_(-1.0F, -1.0F, -2.0F, 2.0F, 2.0F, 2.0F, -0.15F, true);
      this.neDown.func_78784_a(34, 55).func_228303_a_(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 3.0F, -0.5F, true);
      this.nwDown = new ModelRenderer(this);
      this.nwDown.func_78793_a(7.9343F, -0.6778F, 0.0F);
      this.setRotation(this.nwDown, 3.1416F, 0.0F, -2.3562F);
      this.cornerDown.func_78792_a(this.nwDown);
      this.nwDown.func_78784_a(8, 61).func_228303_a_(0.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F, -0.15F, false);
      this.nwDown.func_78784_a(44, 56).func_228303_a_(-2.0F, -1.0F, -1.0F, 3.0F, 2.0F, 2.0F, -0.5F, false);
      this.swDown = new ModelRenderer(this);
      this.swDown.func_78793_a(0.0F, -0.6364F, 8.005F);
      this.setRotation(this.swDown, -2.3562F, 0.0F, 3.1416F);
      this.cornerDown.func_78792_a(this.swDown);
      this.swDown.func_78784_a(0, 57).func_228303_a_(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 2.0F, -0.15F, false);
      this.swDown.func_78784_a(54, 55).func_228303_a_(-1.0F, -1.0F, -2.0F, 2.0F, 2.0F, 3.0F, -0.5F, false);

      this.cornerUp = new ModelRenderer(this);
      this.cornerUp.func_78793_a(0.0F, -6.5F, 0.0F);
      this.setRotation(this.cornerUp, 0.0F, 0.7854F, 0.0F);
      this.spring.func_78792_a(this.cornerUp);
      // Each up corner part flips its y offset to +0.6778 and reverses the sign of its 2.3562
      // angle; for example, seDown's third angle of 2.3562 becomes -2.3562 in seUp.
      this.seUp = new ModelRenderer(this);
      this.seUp.func_78793_a(-7.9343F, 0.6778F, 0.0F);
      this.setRotation(this.seUp, 3.1416F, 0.0F, -2.3562F);
      this.cornerUp.func_78792_a(this.seUp);
      this.seUp.func_78784_a(8, 61).func_228303_a_(-2.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F, -0.15F, true);
      this.seUp.func_78784_a(24, 56).func_228303_a_(-1.0F, -1.0F, -1.0F, 3.0F, 2.0F, 2.0F, -0.5F, false);
      this.neUp = new ModelRenderer(this);
      this.neUp.func_78793_a(0.0F, 0.6778F, -7.9343F);
      this.setRotation(this.neUp, -2.3562F, 0.0F, 3.1416F);
      this.cornerUp.func_78792_a(this.neUp);
      this.neUp.func_78784_a(8, 57).func_228303_a_(-1.0F, -1.0F, -2.0F, 2.0F, 2.0F, 2.0F, -0.15F, true);
      this.neUp.func_78784_a(34, 55).func_228303_a_(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 3.0F, -0.5F, true);
      this.nwUp = new ModelRenderer(this);
      this.nwUp.func_78793_a(7.9343F, 0.6778F, 0.0F);
      this.setRotation(this.nwUp, 3.1416F, 0.0F, 2.3562F);
      this.cornerUp.func_78792_a(this.nwUp);
      this.nwUp.func_78784_a(8, 61).func_228303_a_(0.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F, -0.15F, false);
      this.nwUp.func_78784_a(44, 56).func_228303_a_(-2.0F, -1.0F, -1.0F, 3.0F, 2.0F, 2.0F, -0.5F, false);
      this.swUp = new ModelRenderer(this);
      this.swUp.func_78793_a(0.0F, 0.6778F, 7.9343F);
      this.setRotation(this.swUp, 2.3562F, 0.0F, 3.1416F);
      this.cornerUp.func_78792_a(this.swUp);
      this.swUp.func_78784_a(0, 57).func_228303_a_(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 2.0F, -0.15F, false);
      this.swUp.func_78784_a(54, 55).func_228303_a_(-1.0F, -1.0F, -2.0F, 2.0F, 2.0F, 3.0F, -0.5F, false);
   }

   /**
    * Reads none of its arguments and only restores spring's field_78797_d to the constructor's
    * 16.7, so every HoppingCube drawn with this model gets the same pose.
    */
   @Override
   public void func_225597_a_(HoppingCube entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                              float netHeadYaw, float headPitch) {
      this.spring.field_78797_d = 16.7F;
   }

   /**
    * Draws cube first and spring second with identical light, overlay and colour arguments. The
    * side and corner parts are drawn only as descendants of spring.
    */
   @Override
   public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder vertexBuilder,
                              int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
      this.cube.func_228309_a_(matrixStack, vertexBuilder, packedLight, packedOverlay, red, green, blue, alpha);
      this.spring.func_228309_a_(matrixStack, vertexBuilder, packedLight, packedOverlay, red, green, blue, alpha);
   }

   /**
    * Writes x, y and z into the part's field_78795_f, field_78796_g and field_78808_h, so each
    * constructor call sets all three angles at once and any angle passed as 0.0F is set to zero.
    */
   private void setRotation(ModelRenderer part, float x, float y, float z) {
      part.field_78795_f = x;
      part.field_78796_g = y;
      part.field_78808_h = z;
   }
}
