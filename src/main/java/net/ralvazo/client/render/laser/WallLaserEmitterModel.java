/*
 * Builds a wall-mounted emitter model from textured boxes and draws it; the constructor's flag
 * picks one of two fixed layouts once. Two root parts hold everything. The first is bone, whose
 * pivot setLoweredVisual can move after construction. The second is bb_main, which is never moved.
 * Each cube_rN part hangs from one root and is tilted by setRotationAngle. Both layouts share
 * shapes, texture offsets and angles, but most inner parts have Y values 2.5 smaller in the active
 * one.
 */
package net.ralvazo.client.render.laser;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.Direction;

/**
 * Both build methods assign every part field, so none is null once the constructor returns, and
 * render can use bone and bb_main without checks.
 */
public class WallLaserEmitterModel extends EntityModel<Entity> {
     /**
      * Root that setLoweredVisual resets and shifts; cube_r1 is its only child and moves with it.
      */
     private ModelRenderer bone;
     private ModelRenderer cube_r1;
     /**
      * Root that stays where it is built; cube_r2 to cube_r12 all hang from it.
      */
     private ModelRenderer bb_main;
     private ModelRenderer cube_r2;
     private ModelRenderer cube_r3;
     private ModelRenderer cube_r4;
     private ModelRenderer cube_r5;
     private ModelRenderer cube_r6;
     private ModelRenderer cube_r7;
     private ModelRenderer cube_r8;
     private ModelRenderer cube_r9;
     private ModelRenderer cube_r10;
     private ModelRenderer cube_r11;
     private ModelRenderer cube_r12;

     /**
      * Nothing rebuilds the parts later, so showing the other layout needs a second instance.
      */
     public WallLaserEmitterModel(boolean active) {
          if (active)
          {
               buildActiveModel();
          }
          else
          {
               buildInactiveModel();
          }
     }
     
     private void buildInactiveModel() {
          // The sheet size has to be set before the first part is created, because each part reads
          // it from the model when it is constructed.
          this.field_78090_t = 64;
          this.field_78089_u = 64;

          bone = new ModelRenderer(this);
          // setLoweredVisual writes these same three values back before it adds any offset, so a
          // change here must be made there too.
          bone.func_78793_a(0.0F, 16.0F, -8.9545F);
          bone.func_78784_a(3, 26).func_228303_a_(-2.5F, 0.0F, 15.9495F, 5.0F, 5.0F, 0.01F, 0.0F, false);
          bone.func_78784_a(20, 37).func_228303_a_(-3.5F, -1.0F, 14.9545F, 7.0F, 7.0F, 3.0F, 0.0F, false);
          // This sliver and the next are 0.01 wide at X -2.505 and 2.495, so they frame the left
          // and right edges of the 5-wide face, which runs from -2.5 to 2.5.
          bone.func_78784_a(23, 40).func_228303_a_(-2.505F, 0.0F, 14.9545F, 0.01F, 5.0F, 1.0F, 0.0F, false);
          bone.func_78784_a(28, 40).func_228303_a_(2.495F, 0.0F, 14.9545F, 0.01F, 5.0F, 1.0F, 0.0F, false);

          cube_r1 = new ModelRenderer(this);
          cube_r1.func_78793_a(0.0F, 2.5F, 15.4545F);
          // The pivot is relative to bone: Y 2.5 is the middle of the face's 0 to 5 span, and Z
          // 15.4545 is 14.9545 plus half the 1-deep sliver.
          bone.func_78792_a(cube_r1);
          // A quarter turn (1.5708 rad) about Z turns the two edge slivers so they also frame the
          // top and bottom of the face.
          setRotationAngle(cube_r1, 0.0F, 0.0F, 1.5708F);
          cube_r1.func_78784_a(23, 40).func_228303_a_(-2.505F, -2.5F, -0.5F, 0.01F, 5.0F, 1.0F, 0.0F, false);
          cube_r1.func_78784_a(28, 40).func_228303_a_(2.495F, -2.5F, -0.5F, 0.01F, 5.0F, 1.0F, 0.0F, false);

          bb_main = new ModelRenderer(this);
          bb_main.func_78793_a(0.0F, 24.0F, 0.0F);
          bb_main.func_78784_a(24, 0).func_228303_a_(-6.0F, -14.0F, 8.245F, 12.0F, 12.0F, 0.01F, 0.0F, false);
          bb_main.func_78784_a(0, 0).func_228303_a_(-6.0F, -14.0F, 14.895F, 12.0F, 12.0F, 0.01F, 0.0F, false);
          bb_main.func_78784_a(0, 28).func_228303_a_(5.995F, -14.0F, 7.0F, 2.0F, 12.0F, 8.0F, 0.0F, false);
          // Top bar of the frame; cube_r12 repeats this exact box turned upside down for the
          // bottom.
          bb_main.func_78784_a(0, 26).func_228303_a_(-8.0F, -16.0F, 7.0F, 16.0F, 2.0F, 8.0F, -0.01F, false);
          bb_main.func_78784_a(30, 47).func_228303_a_(-8.0F, -16.0F, 15.0F, 16.0F, 16.0F, 1.0F, -0.01F, false);
          // Same texture region and size as the right-side box, placed at the opposite X; only the
          // last flag differs.
          bb_main.func_78784_a(0, 28).func_228303_a_(-7.995F, -14.0F, 7.0F, 2.0F, 12.0F, 8.0F, 0.0F, true);
          // Spans Y -6.5 to -4.5, so it is centred on -5.5, the pivot height of most cube_r parts
          // below; cube_r7 and cube_r9 sit 1.55 above and below it, at -7.05 and -3.95.
          bb_main.func_78784_a(42, 29).func_228303_a_(-1.0F, -6.5F, 4.25F, 2.0F, 2.0F, 3.0F, 0.0F, false);

          // The inactive layout uses a single 1-by-5 strip here; the active layout uses two 1-by-3
          // strips with their own texture offsets.
          bb_main.func_78784_a(62, 17).func_228303_a_(-0.5F, -14.0F, 6.995F, 1.0F, 5.0F, 0.01F, 0.0F, false);

          cube_r2 = new ModelRenderer(this);
          cube_r2.func_78793_a(0.0F, -5.5F, 7.0F);
          bb_main.func_78792_a(cube_r2);
          setRotationAngle(cube_r2, 0.0F, 0.0F, -1.5708F);
          cube_r2.func_78784_a(62, 19).func_228303_a_(-0.5F, -6.0F, -0.005F, 1.0F, 3.0F, 0.01F, 0.0F, false);
          cube_r2.func_78784_a(62, 30).func_228303_a_(-0.5F, 3.0F, -0.005F, 1.0F, 3.0F, 0.01F, 0.0F, false);

          cube_r3 = new ModelRenderer(this);
          cube_r3.func_78793_a(0.0F, -5.5F, 6.5F);
          bb_main.func_78792_a(cube_r3);
          // cube_r3 to cube_r6 carry the same 3-tall sliver, turned to -π/4, -3π/4, 3π/4 and π/4
          // about Z, so the four form a ring around the centre.
          setRotationAngle(cube_r3, 0.0F, 0.0F, -0.7854F);
          cube_r3.func_78784_a(36, 36).func_228303_a_(-1.505F, -1.5F, -0.5F, 0.01F, 3.0F, 1.0F, 0.0F, false);

          cube_r4 = new ModelRenderer(this);
          cube_r4.func_78793_a(0.0F, -5.5F, 6.5F);
          bb_main.func_78792_a(cube_r4);
          setRotationAngle(cube_r4, 0.0F, 0.0F, -2.3562F);
          cube_r4.func_78784_a(36, 36).func_228303_a_(-1.505F, -1.5F, -0.5F, 0.01F, 3.0F, 1.0F, 0.0F, false);

          cube_r5 = new ModelRenderer(this);
          cube_r5.func_78793_a(0.0F, -5.5F, 6.5F);
          bb_main.func_78792_a(cube_r5);
          setRotationAngle(cube_r5, 0.0F, 0.0F, 2.3562F);
          cube_r5.func_78784_a(36, 36).func_228303_a_(-1.505F, -1.5F, -0.5F, 0.01F, 3.0F, 1.0F, 0.0F, false);

          cube_r6 = new ModelRenderer(this);
          cube_r6.func_78793_a(0.0F, -5.5F, 4.25F);
          bb_main.func_78792_a(cube_r6);
          setRotationAngle(cube_r6, 0.0F, 0.0F, 0.7854F);
          cube_r6.func_78784_a(31, 36).func_228303_a_(-0.005F, -0.5F, -1.0F, 0.01F, 1.0F, 1.0F, 0.0F, false);
          // This box starts at Z 1.75 from a pivot at 4.25 and spans 6.0 to 7.0, the same depth as
          // the ring pieces pivoted at 6.5.
          cube_r6.func_78784_a(36, 36).func_228303_a_(-1.505F, -1.5F, 1.75F, 0.01F, 3.0F, 1.0F, 0.0F, false);

          cube_r7 = new ModelRenderer(this);
          cube_r7.func_78793_a(0.0F, -7.05F, 6.25F);
          bb_main.func_78792_a(cube_r7);
          // cube_r7 and cube_r9 tilt ±π/4 about X above and below the centre, while cube_r8 and
          // cube_r10 tilt ±π/4 about Y at X -1.55 and 1.55.
          setRotationAngle(cube_r7, -0.7854F, 0.0F, 0.0F);
          cube_r7.func_78784_a(19, 40).func_228303_a_(-0.005F, 0.5F, -3.0F, 0.01F, 2.0F, 1.0F, 0.0F, false);
          cube_r7.func_78784_a(13, 34).func_228303_a_(-0.005F, -0.5F, -3.0F, 0.01F, 1.0F, 3.0F, 0.0F, false);

          cube_r8 = new ModelRenderer(this);
          cube_r8.func_78793_a(-1.55F, -5.5F, 6.25F);
          bb_main.func_78792_a(cube_r8);
          setRotationAngle(cube_r8, 0.0F, 0.7854F, 0.0F);
          cube_r8.func_78784_a(13, 32).func_228303_a_(0.5F, -0.005F, -3.0F, 2.0F, 0.01F, 1.0F, 0.0F, false);
          cube_r8.func_78784_a(17, 28).func_228303_a_(-0.5F, -0.005F, -3.0F, 1.0F, 0.01F, 3.0F, 0.0F, false);

          cube_r9 = new ModelRenderer(this);
          cube_r9.func_78793_a(0.0F, -3.95F, 6.25F);
          bb_main.func_78792_a(cube_r9);
          setRotationAngle(cube_r9, 0.7854F, 0.0F, 0.0F);
          cube_r9.func_78784_a(19, 40).func_228303_a_(-0.005F, -2.5F, -3.0F, 0.01F, 2.0F, 1.0F, 0.0F, false);
          cube_r9.func_78784_a(12, 34).func_228303_a_(-0.005F, -0.5F, -3.0F, 0.01F, 1.0F, 3.0F, 0.0F, false);

          cube_r10 = new ModelRenderer(this);
          cube_r10.func_78793_a(1.55F, -5.5F, 6.25F);
          bb_main.func_78792_a(cube_r10);
          setRotationAngle(cube_r10, 0.0F, -0.7854F, 0.0F);
          cube_r10.func_78784_a(13, 32).func_228303_a_(-2.5F, -0.005F, -3.0F, 2.0F, 0.01F, 1.0F, 0.0F, false);
          cube_r10.func_78784_a(17, 28).func_228303_a_(-0.5F, -0.005F, -3.0F, 1.0F, 0.01F, 3.0F, 0.0F, false);

          cube_r11 = new ModelRenderer(this);
          cube_r11.func_78793_a(0.0F, -5.5F, 12.5F);
          bb_main.func_78792_a(cube_r11);
          // A quarter turn about X swaps the box's Y and Z extents, so its 5-unit side lies along
          // Z around the pivot at 12.5.
          setRotationAngle(cube_r11, 1.5708F, 0.0F, 0.0F);
          cube_r11.func_78784_a(48, 38).func_228303_a_(-2.0F, -2.5F, -2.0F, 4.0F, 5.0F, 4.0F, 0.0F, false);

          cube_r12 = new ModelRenderer(this);
          cube_r12.func_78793_a(0.0F, -1.0F, 11.0F);
          bb_main.func_78792_a(cube_r12);
          // The bar's Y range of -1 to 1 is symmetric, so turning it by π leaves its size alone;
          // with the pivot at Z 11 it spans 7 to 15, the same depth as the top bar.
          setRotationAngle(cube_r12, 0.0F, 0.0F, -3.1416F);
          cube_r12.func_78784_a(0, 26).func_228303_a_(-8.0F, -1.0F, -4.0F, 16.0F, 2.0F, 8.0F, -0.01F, false);
     }
     
     /**
      * Compared with the inactive build, bone's boxes are centred on its pivot (Y -2.5 to 2.5
      * rather than 0 to 5), and the inner bb_main parts sit at Y -8.0 instead of -5.5.
      */
     private void buildActiveModel() {
          this.field_78090_t = 64;
          this.field_78089_u = 64;

          bone = new ModelRenderer(this);
          bone.func_78793_a(0.0F, 16.0F, -8.9545F);
          bone.func_78784_a(3, 26).func_228303_a_(-2.5F, -2.5F, 15.9495F, 5.0F, 5.0F, 0.01F, 0.0F, false);
          bone.func_78784_a(20, 37).func_228303_a_(-3.5F, -3.5F, 14.9545F, 7.0F, 7.0F, 3.0F, 0.0F, false);
          bone.func_78784_a(23, 40).func_228303_a_(-2.505F, -2.5F, 14.9545F, 0.01F, 5.0F, 1.0F, 0.0F, false);
          bone.func_78784_a(28, 40).func_228303_a_(2.495F, -2.5F, 14.9545F, 0.01F, 5.0F, 1.0F, 0.0F, false);

          cube_r1 = new ModelRenderer(this);
          // Y 0 is now the middle of the face, because the face was moved up by 2.5.
          cube_r1.func_78793_a(0.0F, 0.0F, 15.4545F);
          bone.func_78792_a(cube_r1);
          setRotationAngle(cube_r1, 0.0F, 0.0F, 1.5708F);
          cube_r1.func_78784_a(23, 40).func_228303_a_(-2.505F, -2.5F, -0.5F, 0.01F, 5.0F, 1.0F, 0.0F, false);
          cube_r1.func_78784_a(28, 40).func_228303_a_(2.495F, -2.5F, -0.5F, 0.01F, 5.0F, 1.0F, 0.0F, false);

          bb_main = new ModelRenderer(this);
          bb_main.func_78793_a(0.0F, 24.0F, 0.0F);
          bb_main.func_78784_a(24, 0).func_228303_a_(-6.0F, -14.0F, 8.245F, 12.0F, 12.0F, 0.01F, 0.0F, false);
          // The only change from the inactive panel is a 0.05 shift in X and Y.
          bb_main.func_78784_a(0, 0).func_228303_a_(-5.95F, -13.95F, 14.895F, 12.0F, 12.0F, 0.01F, 0.0F, false);
          bb_main.func_78784_a(0, 28).func_228303_a_(5.995F, -14.0F, 7.0F, 2.0F, 12.0F, 8.0F, 0.0F, false);
          bb_main.func_78784_a(0, 26).func_228303_a_(-8.0F, -16.0F, 7.0F, 16.0F, 2.0F, 8.0F, -0.01F, false);
          bb_main.func_78784_a(30, 47).func_228303_a_(-8.0F, -16.0F, 15.0F, 16.0F, 16.0F, 1.0F, -0.01F, false);
          bb_main.func_78784_a(0, 28).func_228303_a_(-7.995F, -14.0F, 7.0F, 2.0F, 12.0F, 8.0F, 0.0F, true);
          bb_main.func_78784_a(42, 29).func_228303_a_(-1.0F, -9.0F, 4.25F, 2.0F, 2.0F, 3.0F, 0.0F, false);

          // Two 1-by-3 strips span Y -14 to -11 and -5 to -2, where the inactive build has a
          // single 5-tall strip.
          bb_main.func_78784_a(62, 19).func_228303_a_(-0.5F, -14.0F, 6.995F, 1.0F, 3.0F, 0.01F, 0.0F, false);
          bb_main.func_78784_a(62, 30).func_228303_a_(-0.5F, -5.0F, 6.995F, 1.0F, 3.0F, 0.01F, 0.0F, false);

          cube_r2 = new ModelRenderer(this);
          cube_r2.func_78793_a(0.0F, -8.0F, 7.0F);
          bb_main.func_78792_a(cube_r2);
          setRotationAngle(cube_r2, 0.0F, 0.0F, -1.5708F);
          cube_r2.func_78784_a(62, 19).func_228303_a_(-0.5F, -6.0F, -0.005F, 1.0F, 3.0F, 0.01F, 0.0F, false);
          cube_r2.func_78784_a(62, 30).func_228303_a_(-0.5F, 3.0F, -0.005F, 1.0F, 3.0F, 0.01F, 0.0F, false);

          cube_r3 = new ModelRenderer(this);
          cube_r3.func_78793_a(0.0F, -8.0F, 6.5F);
          bb_main.func_78792_a(cube_r3);
          setRotationAngle(cube_r3, 0.0F, 0.0F, -0.7854F);
          cube_r3.func_78784_a(36, 36).func_228303_a_(-1.505F, -1.5F, -0.5F, 0.01F, 3.0F, 1.0F, 0.0F, false);

          cube_r4 = new ModelRenderer(this);
          cube_r4.func_78793_a(0.0F, -8.0F, 6.5F);
          bb_main.func_78792_a(cube_r4);
          setRotationAngle(cube_r4, 0.0F, 0.0F, -2.3562F);
          cube_r4.func_78784_a(36, 36).func_228303_a_(-1.505F, -1.5F, -0.5F, 0.01F, 3.0F, 1.0F, 0.0F, false);

          cube_r5 = new ModelRenderer(this);
          cube_r5.func_78793_a(0.0F, -8.0F, 6.5F);
          bb_main.func_78792_a(cube_r5);
          setRotationAngle(cube_r5, 0.0F, 0.0F, 2.3562F);
          cube_r5.func_78784_a(36, 36).func_228303_a_(-1.505F, -1.5F, -0.5F, 0.01F, 3.0F, 1.0F, 0.0F, false);

          cube_r6 = new ModelRenderer(this);
          cube_r6.func_78793_a(0.0F, -8.0F, 4.25F);
          bb_main.func_78792_a(cube_r6);
          setRotationAngle(cube_r6, 0.0F, 0.0F, 0.7854F);
          cube_r6.func_78784_a(31, 36).func_228303_a_(-0.005F, -0.5F, -1.0F, 0.01F, 1.0F, 1.0F, 0.0F, false);
          cube_r6.func_78784_a(36, 36).func_228303_a_(-1.505F, -1.5F, 1.75F, 0.01F, 3.0F, 1.0F, 0.0F, false);

          cube_r7 = new ModelRenderer(this);
          cube_r7.func_78793_a(0.0F, -9.55F, 6.25F);
          bb_main.func_78792_a(cube_r7);
          setRotationAngle(cube_r7, -0.7854F, 0.0F, 0.0F);
          cube_r7.func_78784_a(19, 40).func_228303_a_(-0.005F, 0.5F, -3.0F, 0.01F, 2.0F, 1.0F, 0.0F, false);
          cube_r7.func_78784_a(13, 34).func_228303_a_(-0.005F, -0.5F, -3.0F, 0.01F, 1.0F, 3.0F, 0.0F, false);

          cube_r8 = new ModelRenderer(this);
          cube_r8.func_78793_a(-1.55F, -8.0F, 6.25F);
          bb_main.func_78792_a(cube_r8);
          setRotationAngle(cube_r8, 0.0F, 0.7854F, 0.0F);
          cube_r8.func_78784_a(13, 32).func_228303_a_(0.5F, -0.005F, -3.0F, 2.0F, 0.01F, 1.0F, 0.0F, false);
          cube_r8.func_78784_a(17, 28).func_228303_a_(-0.5F, -0.005F, -3.0F, 1.0F, 0.01F, 3.0F, 0.0F, false);

          cube_r9 = new ModelRenderer(this);
          cube_r9.func_78793_a(0.0F, -6.45F, 6.25F);
          bb_main.func_78792_a(cube_r9);
          setRotationAngle(cube_r9, 0.7854F, 0.0F, 0.0F);
          cube_r9.func_78784_a(19, 40).func_228303_a_(-0.005F, -2.5F, -3.0F, 0.01F, 2.0F, 1.0F, 0.0F, false);
          cube_r9.func_78784_a(12, 34).func_228303_a_(-0.005F, -0.5F, -3.0F, 0.01F, 1.0F, 3.0F, 0.0F, false);

          cube_r10 = new ModelRenderer(this);
          cube_r10.func_78793_a(1.55F, -8.0F, 6.25F);
          bb_main.func_78792_a(cube_r10);
          setRotationAngle(cube_r10, 0.0F, -0.7854F, 0.0F);
          cube_r10.func_78784_a(13, 32).func_228303_a_(-2.5F, -0.005F, -3.0F, 2.0F, 0.01F, 1.0F, 0.0F, false);
          cube_r10.func_78784_a(17, 28).func_228303_a_(-0.5F, -0.005F, -3.0F, 1.0F, 0.01F, 3.0F, 0.0F, false);

          cube_r11 = new ModelRenderer(this);
          cube_r11.func_78793_a(0.0F, -8.0F, 12.5F);
          bb_main.func_78792_a(cube_r11);
          setRotationAngle(cube_r11, 1.5708F, 0.0F, 0.0F);
          cube_r11.func_78784_a(48, 38).func_228303_a_(-2.0F, -2.5F, -2.0F, 4.0F, 5.0F, 4.0F, 0.0F, false);

          cube_r12 = new ModelRenderer(this);
          cube_r12.func_78793_a(0.0F, -1.0F, 11.0F);
          bb_main.func_78792_a(cube_r12);
          setRotationAngle(cube_r12, 0.0F, 0.0F, -3.1416F);
          cube_r12.func_78784_a(0, 26).func_228303_a_(-8.0F, -1.0F, -4.0F, 16.0F, 2.0F, 8.0F, -0.01F, false);
     }
     
     /**
      * Sets bone's pivot for the next draw: first the built position, then, when lowered, a 2.5
      * shift along the axis picked by the face and the rotation.
      */
     public void setLoweredVisual(boolean isLowered, Direction facingDirection, Direction rotationFacing)
     {
    	 // Restoring the built pivot first means repeated calls replace the shift instead of
    	 // adding to it.
    	 bone.field_78800_c = 0;
    	 bone.field_78797_d = 16;
    	 bone.field_78798_e = -8.9545f;
    	 // When not lowered, the pivot stays at the value just restored.
    	 if (!isLowered)
    	 {
    		 return;
    	 }
    	 
    	 // This value matches the 2.5 gap between the two layouts' inner parts.
    	 float offset = 2.5f;
    	 // A null direction falls back to NORTH, so a call with both directions null and isLowered
    	 // true moves Y from 16 to 18.5.
    	 Direction tempFacingDirection = facingDirection == null ? Direction.NORTH : facingDirection;
    	 Direction tempRotation = rotationFacing == null ? Direction.NORTH : rotationFacing;
    	 switch (tempFacingDirection)
    	 {
    	 case UP:
    		 applyUpperFaceLoweredOffset(tempRotation, offset);
    		 break;
    	 // For example, DOWN with EAST is handled as WEST, so X rises to 2.5 instead of dropping
    	 // to -2.5.
    	 case DOWN:
    		 // rotation is flipped on bottom face.
    		 applyUpperFaceLoweredOffset(tempRotation.func_176734_d(), offset);
    		 break;
    	 default:
    		 // On the four side faces, only SOUTH lowers Y (16 to 13.5); every other rotation,
    		 // EAST and WEST included, raises it to 18.5.
    		 bone.field_78797_d += tempRotation == Direction.SOUTH ? -offset: offset;
             break;
    	 }
     }
     
     /**
      * Moves bone along one axis by offset, with the sign chosen by rotationFacing; the caller has
      * already restored the built pivot, so the move is relative to it.
      */
     private void applyUpperFaceLoweredOffset(Direction rotationFacing, float offset)
     {
    	 switch (rotationFacing)
    	 {
    	 case SOUTH:
    		 bone.field_78797_d -= offset;
    		 break;
    	 case EAST:
    		 bone.field_78800_c -= offset;
    		 break;
    	 case WEST:
    		 bone.field_78800_c += offset;
    		 break;
    	 // Covers NORTH and any other value not listed, raising Y by offset.
    	 default:
             bone.field_78797_d += offset;
             break;
    	 }
     }

     /**
      * Reads neither argument and changes no part.
      */
     public void setupEmitterAnimation(boolean isPowered, float ticksExisted)
     {
    	 
     }
     
     /**
      * Leaves every part as built; none of the entity or motion arguments are read, so the model
      * looks the same for any entity.
      */
     public void func_225597_a_(Entity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
     }

     /**
      * Only the two roots are drawn, bone first, both with the same light, overlay and colour; the
      * cube_r parts are drawn through the root they were attached to.
      */
     public void func_225598_a_(MatrixStack stack, IVertexBuilder builder, int packedLight, int packedOverlay, float r, float g, float b, float alpha) {
          bone.func_228309_a_(stack, builder, packedLight, packedOverlay, r, g, b, alpha);
          bb_main.func_228309_a_(stack, builder, packedLight, packedOverlay, r, g, b, alpha);
     }

     /**
      * The three angles are in radians and replace the part's earlier values rather than adding to
      * them; the build methods pass π/4, π/2, 3π/4 or π rounded to four places.
      */
     public void setRotationAngle(ModelRenderer modelRenderer, float x, float y, float z) {
          modelRenderer.field_78795_f = x;
          modelRenderer.field_78796_g = y;
          modelRenderer.field_78808_h = z;
     }
}
