/*
 * Renders a gravity-changing cube with a base texture chosen per frame from two inputs: the cube's
 * gravity direction as seen in its own render frame, and its yaw snapped to quarter turns. render
 * computes that direction and yaw index into two instance fields, calls the parent render and then
 * resets them. getTextureLocation and the glow layer registered in the constructor read those
 * fields during the parent call. The fields are overwritten on every call and reset at its end, so
 * they describe only the cube currently being drawn.
 */
package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.ralvazo.client.GravityRenderCompat;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.CubeRenderer;

public class GravityChangingCubeRenderer extends CubeRenderer {
   private static final ResourceLocation TEXTURE_DOWN = new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_down.png");
   private static final ResourceLocation TEXTURE_UP = new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_up.png");

   /**
    * Same row order (north, south, east, west) and four yaw columns as the glow layer's wall
    * tables, so base and glow pick matching orientations for the same direction and yaw index.
    */
   private static final ResourceLocation[][] WALL_TEXTURES = new ResourceLocation[][] {
         {
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_wall_north_yaw_0.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_wall_north_yaw_1.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_wall_north_yaw_2.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_wall_north_yaw_3.png")
         },
         {
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_wall_south_yaw_0.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_wall_south_yaw_1.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_wall_south_yaw_2.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_wall_south_yaw_3.png")
         },
         {
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_wall_east_yaw_0.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_wall_east_yaw_1.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_wall_east_yaw_2.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_wall_east_yaw_3.png")
         },
         {
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_wall_west_yaw_0.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_wall_west_yaw_1.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_wall_west_yaw_2.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_wall_west_yaw_3.png")
         }
   };

   private static final float SCALE = 1.0F;

   /**
    * Despite the name, after render's conversion this holds the gravity direction in the cube's
    * render-local frame; DOWN and 0 are the idle values restored after each render.
    */
   private Direction currentWorldGravityDirection = Direction.DOWN;
   private int currentYawIndex = 0;

   public GravityChangingCubeRenderer(EntityRendererManager manager) {
      super(manager);
      // The glow layer keeps a reference to this renderer so it reads the same direction and yaw
      // index that pick the base texture.
      this.func_177094_a(new GravityChangingCubeGlowLayer(this));
   }

   @Override
   public void render(Cube cube, float entityYaw, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight) {
      // Non-gravity cubes and a null gravity direction both end up treated as DOWN.
      Direction worldGravityDirection = Direction.DOWN;
      if (cube instanceof GravityChangingCube) {
         worldGravityDirection = ((GravityChangingCube) cube).getGravityDirection();
      }
      Direction safeWorldDirection = worldGravityDirection == null ? Direction.DOWN : worldGravityDirection;
      // Convert the gravity direction into the cube's render-local frame to pick the matching texture
      Vector3d worldNormal = Vector3d.func_237491_b_(safeWorldDirection.func_176730_m());
      Vector3d renderLocalNormal = GravityRenderCompat.worldToLocal(cube, partialTicks, worldNormal);
      // If the converted vector is near zero (squared length at most 1e-6), it has no usable
      // direction and the world direction is kept; otherwise its three components are turned back
      // into a Direction.
      this.currentWorldGravityDirection = renderLocalNormal.func_189985_c() <= 1.0E-6
            ? safeWorldDirection
            : Direction.func_210769_a(renderLocalNormal.field_72450_a, renderLocalNormal.field_72448_b, renderLocalNormal.field_72449_c);
      this.currentYawIndex = getYawIndex(entityYaw);

      // The push and pop bracket the scale so it cannot leak into whatever is drawn after this
      // cube.
      matrixStack.func_227860_a_();
      matrixStack.func_227862_a_(SCALE, SCALE, SCALE);
      super.render(cube, entityYaw, partialTicks, matrixStack, buffer, packedLight);
      matrixStack.func_227865_b_();

      // Reset only after the parent render returns, because getTextureLocation and the glow layer
      // read these fields during that call.
      this.currentWorldGravityDirection = Direction.DOWN;
      this.currentYawIndex = 0;
   }

   @Override
   public ResourceLocation getTextureLocation(Cube cube) {
      return getBaseTexture(this.currentWorldGravityDirection, this.currentYawIndex);
   }

   /**
    * Never returns null, so the glow layer can pass the result on without checking.
    */
   public Direction getCurrentWorldGravityDirection() {
      return this.currentWorldGravityDirection == null ? Direction.DOWN : this.currentWorldGravityDirection;
   }

   public int getCurrentYawIndex() {
      return this.currentYawIndex;
   }

   /**
    * Static so it can be used without a renderer instance; it uses the same null/UP/DOWN/wall
    * branching as the glow lookups.
    */
   public static ResourceLocation getBaseTexture(Direction worldGravityDirection, int yawIndex) {
      if (worldGravityDirection == null) {
         return TEXTURE_DOWN;
      }
      if (worldGravityDirection == Direction.UP) {
         return TEXTURE_UP;
      }
      if (worldGravityDirection == Direction.DOWN) {
         return TEXTURE_DOWN;
      }

      int row = getWallRow(worldGravityDirection);
      int column = positiveMod(yawIndex, 4);
      return WALL_TEXTURES[row][column];
   }

   private static int getWallRow(Direction worldGravityDirection) {
      switch (worldGravityDirection) {
         case NORTH:
            return 0;
         case SOUTH:
            return 1;
         case EAST:
            return 2;
         case WEST:
            return 3;
         default:
            return 0;
      }
   }

   /**
    * Rounds yaw to the nearest quarter turn and wraps it to 0..3: 100 degrees gives round(1.11) =
    * 1, and -135 gives round(-1.5) = -1, which wraps to 3.
    */
   private static int getYawIndex(float entityYaw) {
      return positiveMod(Math.round(entityYaw / 90.0F), 4);
   }

   private static int positiveMod(int value, int mod) {
      int result = value % mod;
      return result < 0 ? result + mod : result;
   }
}
