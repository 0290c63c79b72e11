/*
 * The oriented collision boxes from a cube's model profile are drawn as purple line segments.
 * render builds the boxes at the interpolated yaw, then writes one vertex pair per box edge,
 * placed relative to the entity's position, through the matrix stack's current pose. The result
 * tells whether anything was drawn. It is false for a missing, dead or fizzling cube, for damage
 * above 40, or when there is no profile.
 */
package net.ralvazo.client;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import java.util.List;

import net.ralvazo.collision.ModelCubeCollisionProfile;
import net.ralvazo.collision.ModelCubeCollisionProfiles;
import net.ralvazo.collision.OrientedCollisionBox;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.cube.Cube;

public final class ModelCubeCollisionDebugRenderer {
    private static final int PURPLE_RED = 190;
    private static final int PURPLE_GREEN = 70;
    private static final int PURPLE_BLUE = 255;
    /**
     * Colour channels range 0 to 255; full alpha keeps the lines opaque.
     */
    private static final int PURPLE_ALPHA = 255;
    // Corner index pairs forming the 12 edges of a box
    private static final int[][] EDGES = new int[][] {
            {0, 1}, {1, 2}, {2, 3}, {3, 0},
            {4, 5}, {5, 6}, {6, 7}, {7, 4},
            {0, 4}, {1, 5}, {2, 6}, {3, 7}
    };

    private ModelCubeCollisionDebugRenderer() {
    }

    public static boolean render(Cube cube, MatrixStack matrices, IVertexBuilder vertices, float partialTicks) {
        if (cube == null
                || matrices == null
                || vertices == null
                || !cube.func_70089_S()
                || cube.field_70128_L
                || cube.isFizzling()
                || cube.getDamage() > 40.0F) {
            return false;
        }
        ModelCubeCollisionProfile profile = ModelCubeCollisionProfiles.getProfile(cube);
        if (profile == null) {
            return false;
        }
        // LivingEntity cubes take their yaw from the LivingEntity fields, other cubes from the
        // plain Entity rotation fields.
        float oldYaw = cube instanceof LivingEntity
                ? ((LivingEntity) cube).field_70760_ar
                : cube.field_70126_B;
        float newYaw = cube instanceof LivingEntity
                ? ((LivingEntity) cube).field_70761_aq
                : cube.field_70177_z;
        // Blending previous and current yaw by partialTicks keeps the boxes aligned with the model
        // between ticks.
        float interpolatedYaw = CubeRotationInterpolation.lerpDegrees(
                partialTicks, oldYaw, newYaw);
        Vector3d entityOrigin = cube.func_213303_ch();
        List<OrientedCollisionBox> pieces = profile.build(
                cube, entityOrigin, Math.toRadians(interpolatedYaw));
        Matrix4f matrix = matrices.func_227866_c_().func_227870_a_();
        for (OrientedCollisionBox piece : pieces) {
            // EDGES reads corner indices 0 to 7, so each piece must supply at least eight corners,
            // with 0-3 and 4-7 as opposite faces.
            Vector3d[] corners = piece.getCorners();
            for (int[] edge : EDGES) {
                // Subtracting the entity origin makes each point relative to the cube's position
                // before the pose matrix is applied.
                vertex(vertices, matrix, corners[edge[0]].func_178788_d(entityOrigin));
                vertex(vertices, matrix, corners[edge[1]].func_178788_d(entityOrigin));
            }
        }
        // A profile that yields no pieces draws nothing and reports false.
        return !pieces.isEmpty();
    }

    private static void vertex(IVertexBuilder vertices, Matrix4f matrix, Vector3d point) {
        vertices.func_227888_a_(matrix, (float) point.field_72450_a, (float) point.field_72448_b,
                (float) point.field_72449_c)
                .func_225586_a_(PURPLE_RED, PURPLE_GREEN, PURPLE_BLUE, PURPLE_ALPHA)
                .func_181675_d();
    }
}
