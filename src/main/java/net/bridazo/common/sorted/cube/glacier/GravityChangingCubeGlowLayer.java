/*
 * Draws an extra glow pass over a cube entity, picking one texture from the gravity direction and
 * yaw index held by the owning GravityChangingCubeRenderer during its render call. The render
 * method reads that renderer state and the cube's active flag, then asks one of two static lookups
 * for a texture, from either the active set or the idle set. Each lookup sends null and DOWN to a
 * down texture and UP to an up texture. The four horizontal directions go to a row of a
 * four-column table, with the column picked by the yaw index wrapped into 0..3.
 */
package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.CubeModel;

public class GravityChangingCubeGlowLayer extends LayerRenderer<Cube, CubeModel<Cube>> {
   private static final ResourceLocation GLOW_DOWN = new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_glow_down.png");
   private static final ResourceLocation GLOW_UP = new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_glow_up.png");
   private static final ResourceLocation ACTIVE_GLOW_DOWN = new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_active_glow_down.png");
   private static final ResourceLocation ACTIVE_GLOW_UP = new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_active_glow_up.png");

   /**
    * Rows are indexed by getWallRow (north 0, south 1, east 2, west 3) and columns by the wrapped
    * yaw index 0..3, so reordering either here means changing getWallRow or the yaw wrapping to
    * match.
    */
   private static final ResourceLocation[][] WALL_GLOW_TEXTURES = new ResourceLocation[][] {
         {
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_glow_wall_north_yaw_0.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_glow_wall_north_yaw_1.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_glow_wall_north_yaw_2.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_glow_wall_north_yaw_3.png")
         },
         {
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_glow_wall_south_yaw_0.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_glow_wall_south_yaw_1.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_glow_wall_south_yaw_2.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_glow_wall_south_yaw_3.png")
         },
         {
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_glow_wall_east_yaw_0.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_glow_wall_east_yaw_1.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_glow_wall_east_yaw_2.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_glow_wall_east_yaw_3.png")
         },
         {
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_glow_wall_west_yaw_0.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_glow_wall_west_yaw_1.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_glow_wall_west_yaw_2.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_glow_wall_west_yaw_3.png")
         }
   };

   /**
    * Same row and column layout as WALL_GLOW_TEXTURES, used in its place when the cube reports
    * itself active.
    */
   private static final ResourceLocation[][] WALL_ACTIVE_GLOW_TEXTURES = new ResourceLocation[][] {
         {
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_active_glow_wall_north_yaw_0.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_active_glow_wall_north_yaw_1.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_active_glow_wall_north_yaw_2.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_active_glow_wall_north_yaw_3.png")
         },
         {
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_active_glow_wall_south_yaw_0.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_active_glow_wall_south_yaw_1.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_active_glow_wall_south_yaw_2.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_active_glow_wall_south_yaw_3.png")
         },
         {
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_active_glow_wall_east_yaw_0.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_active_glow_wall_east_yaw_1.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_active_glow_wall_east_yaw_2.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_active_glow_wall_east_yaw_3.png")
         },
         {
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_active_glow_wall_west_yaw_0.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_active_glow_wall_west_yaw_1.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_active_glow_wall_west_yaw_2.png"),
               new ResourceLocation("glacier", "textures/entity/cube/gravity_changing_cube_active_glow_wall_west_yaw_3.png")
         }
   };

   /**
    * Kept as the concrete renderer type rather than the generic parent, because the layer reads
    * the per-render direction and yaw index that only this class stores.
    */
   private final GravityChangingCubeRenderer renderer;

   public GravityChangingCubeGlowLayer(GravityChangingCubeRenderer renderer) {
      super(renderer);
      this.renderer = renderer;
   }

   @Override
   public void func_225628_a_(MatrixStack matrixStack, IRenderTypeBuffer renderTypeBuffer, int packedLight, Cube cube, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
      // The parameter is typed as the broader Cube, so any cube that is not a GravityChangingCube
      // gets no glow pass at all.
      if (!(cube instanceof GravityChangingCube)) {
         return;
      }

      // These values mean something only while GravityChangingCubeRenderer.render is running: it
      // sets them before its parent render call and resets them to DOWN and 0 after it, so this
      // layer picks a non-down texture only when invoked during that call.
      Direction worldGravityDirection = this.renderer.getCurrentWorldGravityDirection();
      int yawIndex = this.renderer.getCurrentYawIndex();
      boolean active = cube.isActive();

      ResourceLocation texture = active
            ? getActiveGlowTexture(worldGravityDirection, yawIndex)
            : getGlowTexture(worldGravityDirection, yawIndex);

      // The chosen texture decides the render type, so each texture variant draws through its own
      // buffer taken from renderTypeBuffer.
      RenderType renderType = RenderType.func_228644_e_(texture);
      // In the draw call below, a packed light with one component at 2 and the other at 12 becomes
      // 9 and 12; the four 1.0F arguments leave the texture's colour and alpha unscaled.
      IVertexBuilder builder = renderTypeBuffer.getBuffer(renderType);
      // Glow is rendered with a light level of at least 9 for both block and sky light
      this.func_215332_c().func_225598_a_(
            matrixStack,
            builder,
            LightTexture.func_228451_a_(Math.max(LightTexture.func_228450_a_(packedLight), 9), Math.max(LightTexture.func_228454_b_(packedLight), 9)),
            OverlayTexture.field_229196_a_,
            1.0F,
            1.0F,
            1.0F,
            1.0F
      );
   }

   /**
    * Idle glow lookup. Null falls back to the down texture, so callers need no null check. For
    * wall directions the yaw index may be any int: WEST with yawIndex -1 gives row 3, column 3,
    * the west_yaw_3 texture.
    */
   public static ResourceLocation getGlowTexture(Direction worldGravityDirection, int yawIndex) {
      if (worldGravityDirection == null) {
         return GLOW_DOWN;
      }
      if (worldGravityDirection == Direction.UP) {
         return GLOW_UP;
      }
      if (worldGravityDirection == Direction.DOWN) {
         return GLOW_DOWN;
      }
      return WALL_GLOW_TEXTURES[getWallRow(worldGravityDirection)][positiveMod(yawIndex, 4)];
   }

   /**
    * Mirror of getGlowTexture over the active texture set; both must keep the same branching so
    * toggling the active flag swaps the set without changing which orientation is chosen.
    */
   public static ResourceLocation getActiveGlowTexture(Direction worldGravityDirection, int yawIndex) {
      if (worldGravityDirection == null) {
         return ACTIVE_GLOW_DOWN;
      }
      if (worldGravityDirection == Direction.UP) {
         return ACTIVE_GLOW_UP;
      }
      if (worldGravityDirection == Direction.DOWN) {
         return ACTIVE_GLOW_DOWN;
      }
      return WALL_ACTIVE_GLOW_TEXTURES[getWallRow(worldGravityDirection)][positiveMod(yawIndex, 4)];
   }

   /**
    * Maps a horizontal direction to its table row. UP and DOWN would fall to the default 0, but
    * both lookups return before reaching here for those values and for null, which would otherwise
    * throw in the switch.
    */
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
    * Java's % keeps the sign of the dividend, so -1 % 4 is -1; adding mod lifts it to 3, which
    * keeps every result in 0..mod-1 for array indexing.
    */
   private static int positiveMod(int value, int mod) {
      int result = value % mod;
      return result < 0 ? result + mod : result;
   }
}
