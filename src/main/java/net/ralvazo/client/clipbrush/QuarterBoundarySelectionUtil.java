/*
 * Converts a block ray hit into an anchor offset from a controller block, measured in
 * quarter-block units, for either free quarter-block placement or whole-block placement. The
 * quarter path snaps the precise hit point to a 0.25 grid and overrides the axis of the struck
 * face, while the block path picks the hit block or its neighbour across the face; both return an
 * int[3] of x, y, z quarter offsets.
 */
package net.ralvazo.client.clipbrush;

import net.minecraft.block.BlockState;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

/**
 * Shared math for quarter-block boundary selection while keeping selected coordinates relative to the selection origin.
 */
public final class QuarterBoundarySelectionUtil {
    private QuarterBoundarySelectionUtil() {
    }

    /**
     * Returns relative 1/4-block coordinates from hit point. Returns integer coordinates in quarter-block units.
     */
    public static int[] getRelativeQuarterAnchor(World level, BlockRayTraceResult hit, BlockPos controller, boolean quarterMode) {
        // Any missing input yields a zero offset rather than an exception.
        if (level == null || hit == null || controller == null) {
            return new int[] {0, 0, 0};
        }

        if (quarterMode) {
            Vector3d precise = hit.func_216347_e();
            // Each axis is snapped to the nearest quarter and then shifted back by half a block; a
            // hit at x 10.3 gives 10.25 - 0.5 = 9.75.
            double targetX = snapQuarter(precise.field_72450_a) - 0.5D;
            double targetY = snapQuarter(precise.field_72448_b) - 0.5D;
            double targetZ = snapQuarter(precise.field_72449_c) - 0.5D;

            // On a block hit only the axis normal to the struck face is replaced, by the block
            // coordinate plus or minus one; the EAST face of the block at x 5 sets targetX to 6.0
            // and leaves the other two snapped axes untouched.
            if (hit.func_216346_c() == RayTraceResult.Type.BLOCK) {
                BlockPos blockPos = hit.func_216350_a();
                Direction face = hit.func_216354_b();
                switch (face) {
                    case EAST:
                        targetX = blockPos.func_177958_n() + 1.0D;
                        break;
                    case WEST:
                        targetX = blockPos.func_177958_n() - 1.0D;
                        break;
                    case UP:
                        targetY = blockPos.func_177956_o() + 1.0D;
                        break;
                    case DOWN:
                        targetY = blockPos.func_177956_o() - 1.0D;
                        break;
                    case SOUTH:
                        targetZ = blockPos.func_177952_p() + 1.0D;
                        break;
                    case NORTH:
                        targetZ = blockPos.func_177952_p() - 1.0D;
                        break;
                    default:
                        break;
                }
            }

            // Offsets are taken from the controller and scaled by four; with targetX 9.75 and
            // controller x 8, (9.75 - 8) * 4 = 7.
            return new int[] {
                    (int) Math.round((targetX - controller.func_177958_n()) * 4.0D),
                    (int) Math.round((targetY - controller.func_177956_o()) * 4.0D),
                    (int) Math.round((targetZ - controller.func_177952_p()) * 4.0D)
            };
        }

        BlockPos targetPos = hit.func_216350_a();
        BlockState targetState = level.func_180495_p(targetPos);
        // When the block state's check on the struck face passes, the target moves to the
        // neighbouring position across that face.
        if (targetState.func_224755_d(level, targetPos, hit.func_216354_b())) {
            targetPos = targetPos.func_177972_a(hit.func_216354_b());
        }
        BlockPos relative = new BlockPos(
                targetPos.func_177958_n() - controller.func_177958_n(),
                targetPos.func_177956_o() - controller.func_177956_o(),
                targetPos.func_177952_p() - controller.func_177952_p()
        );
        // Whole-block offsets are multiplied by four so both modes return the same unit; two
        // blocks east of the controller gives 8.
        return new int[] {
                relative.func_177958_n() * 4,
                relative.func_177956_o() * 4,
                relative.func_177952_p() * 4
        };
    }

    /**
     * Rounds to the nearest multiple of 0.25, with exact halves going up as Math.round does: 10.3
     * * 4 = 41.2 rounds to 41, giving 10.25, and 10.125 * 4 = 40.5 also rounds to 41.
     */
    private static double snapQuarter(double value) {
        return Math.round(value * 4.0D) / 4.0D;
    }
}
