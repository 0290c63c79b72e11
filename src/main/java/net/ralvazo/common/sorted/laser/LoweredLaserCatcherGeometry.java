/*
 * Builds the head and collision shapes for lowered laser catcher blocks from their FACING and
 * optional ROTATION properties, and tests whether a block-local point hits the head. Head geometry
 * starts from fixed model-space coordinates. It is rolled about Z by the rotation, turned from the
 * north orientation to the facing, translated into block space, then scaled to pixels for Block's
 * cuboid factory. The wall variant moves a precomputed head center and sizes a box per axis, while
 * the full variant transforms every corner of a model box. The collision, laser and full shapes
 * all come from LaserCatcherBlock's directional shape and ignore rotation.
 */
package net.ralvazo.common.sorted.laser;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.util.Direction;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.util.math.vector.Vector3d;

public final class LoweredLaserCatcherGeometry {

   /**
    * Half width across the head's face, 3.5 px, so the wall head is 7 px wide on the two axes
    * other than the facing axis.
    */
   private static final double HEAD_TANGENT_HALF = 3.5D / 16.0D;
   /**
    * Half thickness along the facing axis, 1.5 px, which makes a 3 px thick head.
    */
   private static final double HEAD_NORMAL_HALF = 1.5D / 16.0D;

   private LoweredLaserCatcherGeometry() {
   }

   /**
    * Has no null guard, unlike fullHead: a null state fails when FACING is read.
    */
   public static VoxelShape wallHead(BlockState state) {
      return wallHeadShape(state);
   }

   public static VoxelShape fullHead(BlockState state) {
      // The model box is 7×7×3 px. With NORTH facing and NORTH rotation it becomes pixels
      // (4.5,2,-2)–(11.5,9,1), which reaches past the block's north face.
      return state == null ? VoxelShapes.func_197880_a() : transformFullModelBox(state, -3.5D, 15.0D, -10.0D, 3.5D, 22.0D, -7.0D);
   }

   public static VoxelShape fullCollisionShape(BlockState state) {
      // Depends only on FACING, so ROTATION never changes collision, and the laser and full shapes
      // below are identical to it.
      return state == null ? VoxelShapes.func_197880_a() : LaserCatcherBlock.getDirectionalShape(state.func_177229_b(LaserCatcherBlock.FACING));
   }

   public static VoxelShape fullLaserShape(BlockState state) {
      return fullCollisionShape(state);
   }

   public static VoxelShape fullShape(BlockState state) {
      return fullCollisionShape(state);
   }

   public static boolean isPointInsideHead(BlockState state, Vector3d localPoint) {
      if (state != null && localPoint != null) {
         VoxelShape shape;
         // The wall type is tested first, so it takes the wall head even if it would also pass the
         // second instanceof; any other block has no head.
         if (state.func_177230_c() instanceof LoweredWallLaserCatcherBlock) {
            shape = wallHead(state);
         } else {
            if (!(state.func_177230_c() instanceof LoweredLaserCatcherBlock)) {
               return false;
            }

            shape = fullHead(state);
         }

         // small tolerance so points lying on a box face still count as inside
         double epsilon = 0.002D;
         // The point must be block-local and in block units, like the boxes; a hit in any one box
         // of the shape counts.
         return shape.func_197756_d().stream().anyMatch((box) -> {
            return localPoint.field_72450_a >= box.field_72340_a - epsilon
               && localPoint.field_72450_a <= box.field_72336_d + epsilon
               && localPoint.field_72448_b >= box.field_72338_b - epsilon
               && localPoint.field_72448_b <= box.field_72337_e + epsilon
               && localPoint.field_72449_c >= box.field_72339_c - epsilon
               && localPoint.field_72449_c <= box.field_72334_f + epsilon;
         });
      } else {
         return false;
      }
   }

   private static VoxelShape wallHeadShape(BlockState state) {
      Direction facing = state.func_177229_b(LaserCatcherBlock.FACING);
      // A state without ROTATION falls back to NORTH, which means no roll.
      Direction rotation = state.func_235901_b_(LoweredLaserCatcherBlock.ROTATION) ? state.func_177229_b(LoweredLaserCatcherBlock.ROTATION) : Direction.NORTH;
      Vector3d center = transformedWallHeadCenter(facing, rotation);
      double hx = HEAD_TANGENT_HALF;
      double hy = HEAD_TANGENT_HALF;
      double hz = HEAD_TANGENT_HALF;
      // the head is thinner along the facing axis
      switch(facing.func_176740_k()) {
      case X:
         hx = HEAD_NORMAL_HALF;
         break;
      case Y:
         hy = HEAD_NORMAL_HALF;
         break;
      case Z:
         hz = HEAD_NORMAL_HALF;
      }

      // The center and half sizes are in blocks and are scaled to pixels here. With NORTH and
      // NORTH the center is (0.5,0.34375,0.96875), and Z is the thin axis, giving pixels
      // (4.5,2,14)–(11.5,9,17).
      return Block.func_208617_a((center.field_72450_a - hx) * 16.0D, (center.field_72448_b - hy) * 16.0D, (center.field_72449_c - hz) * 16.0D, (center.field_72450_a + hx) * 16.0D, (center.field_72448_b + hy) * 16.0D, (center.field_72449_c + hz) * 16.0D);
   }

   // transforms all eight corners of a model-space box and returns their axis-aligned bounds
   private static VoxelShape transformFullModelBox(BlockState state, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
      // The inputs are pixels, divided by 16 before transforming. Taking min and max over all
      // eight corners is needed because the negations and rotations swap which corner ends up
      // smallest.
      Direction facing = state.func_177229_b(LaserCatcherBlock.FACING);
      Direction rotation = state.func_235901_b_(LoweredLaserCatcherBlock.ROTATION) ? state.func_177229_b(LoweredLaserCatcherBlock.ROTATION) : Direction.NORTH;
      // Infinite seeds let the first corner set every bound.
      double outMinX = Double.POSITIVE_INFINITY;
      double outMinY = Double.POSITIVE_INFINITY;
      double outMinZ = Double.POSITIVE_INFINITY;
      double outMaxX = Double.NEGATIVE_INFINITY;
      double outMaxY = Double.NEGATIVE_INFINITY;
      double outMaxZ = Double.NEGATIVE_INFINITY;

      for(int xi = 0; xi < 2; ++xi) {
         for(int yi = 0; yi < 2; ++yi) {
            for(int zi = 0; zi < 2; ++zi) {
               double x = xi == 0 ? minX : maxX;
               double y = yi == 0 ? minY : maxY;
               double z = zi == 0 ? minZ : maxZ;
               Vector3d transformed = transformFullModelPoint(new Vector3d(x / 16.0D, y / 16.0D, z / 16.0D), facing, rotation);
               outMinX = Math.min(outMinX, transformed.field_72450_a);
               outMinY = Math.min(outMinY, transformed.field_72448_b);
               outMinZ = Math.min(outMinZ, transformed.field_72449_c);
               outMaxX = Math.max(outMaxX, transformed.field_72450_a);
               outMaxY = Math.max(outMaxY, transformed.field_72448_b);
               outMaxZ = Math.max(outMaxZ, transformed.field_72449_c);
            }
         }
      }

      return Block.func_208617_a(outMinX * 16.0D, outMinY * 16.0D, outMinZ * 16.0D, outMaxX * 16.0D, outMaxY * 16.0D, outMaxZ * 16.0D);
   }

   private static Vector3d transformFullModelPoint(Vector3d modelPoint, Direction facing, Direction rotation) {
      // Negating x and y turns the model 180° about Z before any roll.
      Vector3d v = new Vector3d(-modelPoint.field_72450_a, -modelPoint.field_72448_b, modelPoint.field_72449_c);
      Direction r = rotation == null ? Direction.NORTH : rotation;
      // Shifting y by +1 before rolling and back afterwards pivots the roll at model point
      // (0,-1,0). Every fullTranslation sends that point to the block center, e.g. for NORTH
      // (0,-1,0)+(0.5,1.5,0.5)=(0.5,0.5,0.5).
      if (r != Direction.NORTH) {
         v = v.func_72441_c(0.0D, 1.0D, 0.0D);
         v = rotateZ(v, rollDegrees(r));
         v = v.func_72441_c(0.0D, -1.0D, 0.0D);
      }

      v = rotateNorthToFacing(v, facing);
      return v.func_178787_e(fullTranslation(facing));
   }

   /**
    * UP and DOWN need their own offsets because rotateNorthToFacing moves model y into z for them;
    * e.g. for UP the pivot becomes (0,0,-1), plus (0.5,0.5,1.5), which is again the block center.
    */
   private static Vector3d fullTranslation(Direction facing) {
      switch(facing) {
      case UP:
         return new Vector3d(0.5D, 0.5D, 1.5D);
      case DOWN:
         return new Vector3d(0.5D, 0.5D, -0.5D);
      default:
         return new Vector3d(0.5D, 1.5D, 0.5D);
      }
   }

   private static Vector3d transformedWallHeadCenter(Direction facing, Direction rotation) {
      // The head center offset in blocks is (0,-18.5,7.5) px. The roll here turns about the
      // origin, and wallTranslation makes up for that.
      Vector3d v = new Vector3d(0.0D, -1.15625D, 0.46875D);
      v = rotateZ(v, rollDegrees(rotation));
      v = rotateNorthToFacing(v, facing);
      return v.func_178787_e(wallTranslation(facing, rotation));
   }

   /**
    * For north facing, the result equals (0.5,0.5,0.5) plus the rolled (0,1,0), so the head turns
    * about the block center; the EAST roll sends (0,1,0) to (-1,0,0), giving (-0.5,0.5,0.5).
    */
   private static Vector3d wallTranslation(Direction facing, Direction rotation) {
      Direction r = rotation == null ? Direction.NORTH : rotation;
      if (facing.func_176740_k().func_176722_c()) {
         // A null rotation, or UP or DOWN, lands in the NORTH/default branch; only the EAST and
         // WEST rolls also depend on which horizontal facing is used.
         switch(r) {
         case EAST:
            switch(facing) {
            case EAST:
               return new Vector3d(0.5D, 0.5D, -0.5D);
            case SOUTH:
               return new Vector3d(1.5D, 0.5D, 0.5D);
            case WEST:
               return new Vector3d(0.5D, 0.5D, 1.5D);
            default:
               return new Vector3d(-0.5D, 0.5D, 0.5D);
            }
         case NORTH:
         default:
            return new Vector3d(0.5D, 1.5D, 0.5D);
         case SOUTH:
            return new Vector3d(0.5D, -0.5D, 0.5D);
         case WEST:
            switch(facing) {
            case EAST:
               return new Vector3d(0.5D, 0.5D, 1.5D);
            case SOUTH:
               return new Vector3d(-0.5D, 0.5D, 0.5D);
            case WEST:
               return new Vector3d(0.5D, 0.5D, -0.5D);
            default:
               return new Vector3d(1.5D, 0.5D, 0.5D);
            }
         }
      } else if (facing == Direction.UP) {
         // For vertical facings, y stays fixed at the block top (UP) or bottom (DOWN), and the
         // roll only moves x and z.
         switch(r) {
         case EAST:
            return new Vector3d(-0.5D, 1.0D, 0.5D);
         case NORTH:
         default:
            return new Vector3d(0.5D, 1.0D, 1.5D);
         case SOUTH:
            return new Vector3d(0.5D, 1.0D, -0.5D);
         case WEST:
            return new Vector3d(1.5D, 1.0D, 0.5D);
         }
      } else {
         switch(r) {
         case EAST:
            return new Vector3d(-0.5D, 0.0D, 0.5D);
         case NORTH:
         default:
            return new Vector3d(0.5D, 0.0D, -0.5D);
         case SOUTH:
            return new Vector3d(0.5D, 0.0D, 1.5D);
         case WEST:
            return new Vector3d(1.5D, 0.0D, 0.5D);
         }
      }
   }

   /**
    * NORTH, UP, DOWN and null all give 0, so there is no roll.
    */
   private static int rollDegrees(Direction rotation) {
      if (rotation == Direction.EAST) {
         return 90;
      } else if (rotation == Direction.SOUTH) {
         return 180;
      } else {
         return rotation == Direction.WEST ? 270 : 0;
      }
   }

   private static Vector3d rotateZ(Vector3d v, int degrees) {
      // Normalizes negative angles, e.g. -90 becomes 270; angles that are not multiples of 90 fall
      // to default and leave v unchanged.
      switch((degrees % 360 + 360) % 360) {
      case 90:
         // A 90° turn sends (x,y) to (-y,x), e.g. (1,0,z) to (0,1,z); z is always kept.
         return new Vector3d(-v.field_72448_b, v.field_72450_a, v.field_72449_c);
      case 180:
         return new Vector3d(-v.field_72450_a, -v.field_72448_b, v.field_72449_c);
      case 270:
         return new Vector3d(v.field_72448_b, -v.field_72450_a, v.field_72449_c);
      default:
         return v;
      }
   }

   private static Vector3d rotateNorthToFacing(Vector3d v, Direction facing) {
      // Maps the north-oriented model onto the facing: EAST sends (0,0,1) to (-1,0,0), SOUTH turns
      // 180° about Y, UP sends (0,0,1) to (0,-1,0), and DOWN sends it to (0,1,0).
      switch(facing) {
      case UP:
         return new Vector3d(v.field_72450_a, -v.field_72449_c, v.field_72448_b);
      case DOWN:
         return new Vector3d(v.field_72450_a, v.field_72449_c, -v.field_72448_b);
      case EAST:
         return new Vector3d(-v.field_72449_c, v.field_72448_b, v.field_72450_a);
      case NORTH:
      default:
         return v;
      case SOUTH:
         return new Vector3d(-v.field_72450_a, v.field_72448_b, -v.field_72449_c);
      case WEST:
         return new Vector3d(v.field_72449_c, v.field_72448_b, -v.field_72450_a);
      }
   }
}
