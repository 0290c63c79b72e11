/*
 * Turns a fixed set of model boxes, given in pixels, into world-space oriented collision boxes for
 * one entity. Each box is scaled by the entity's collision size relative to a base size, then
 * divided by pixels per block. It is then turned either by the entity's yaw or by a rigid
 * transform from the gravity compat layer. The public build methods pass the yaw axes and offsets
 * through the gravity compat local-to-world mapping. The package-level down-gravity variants skip
 * that mapping and use the yawed vectors directly. getBounds merges the results into one box, and
 * buildAxisAlignedSlices flattens them into axis-aligned pieces.
 */
package net.ralvazo.collision;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ralvazo.compat.GravityModCompat;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.cube.glacier.OrbitCube;

public final class ModelCubeCollisionProfile {
    private final double modelWidthPixels;
    private final double modelHeightPixels;
    private final double baseEntityWidth;
    private final double baseEntityHeight;
    private final double pixelsPerBlock;
    private final List<LocalBox> boxes;

    public ModelCubeCollisionProfile(double modelWidthPixels, double modelHeightPixels, double baseEntityWidth,
                                     double baseEntityHeight, double pixelsPerBlock, List<LocalBox> boxes) {
        // All sizes are clamped to at least 0.0001, so the divisions in buildInternal never divide
        // by zero.
        this.modelWidthPixels = Math.max(0.0001, modelWidthPixels);
        this.modelHeightPixels = Math.max(0.0001, modelHeightPixels);
        this.baseEntityWidth = Math.max(0.0001, baseEntityWidth);
        this.baseEntityHeight = Math.max(0.0001, baseEntityHeight);
        this.pixelsPerBlock = Math.max(0.0001, pixelsPerBlock);
        // The box list is copied and wrapped read-only, so later changes to the caller's list do
        // not reach this profile.
        this.boxes = Collections.unmodifiableList(new ArrayList<>(boxes));
    }

    public List<OrientedCollisionBox> build(Entity entity) {
        return buildInternal(entity, entity.func_213303_ch(), getEntityYawRadians(entity), false);
    }

    public List<OrientedCollisionBox> build(Entity entity, Vector3d entityPosition, double yawRadians) {
        return buildInternal(entity, entityPosition, yawRadians, false);
    }

    List<OrientedCollisionBox> buildDownGravityCube(Entity entity) {
        return buildInternal(entity, entity.func_213303_ch(), getEntityYawRadians(entity), true);
    }

    List<OrientedCollisionBox> buildDownGravityCube(Entity entity, Vector3d entityPosition, double yawRadians) {
        return buildInternal(entity, entityPosition, yawRadians, true);
    }

    AxisAlignedBB getBoundsDownGravityCube(Entity entity) {
        return getBounds(buildDownGravityCube(entity));
    }

    AxisAlignedBB getBoundsDownGravityCube(Entity entity, Vector3d entityPosition, double yawRadians) {
        return getBounds(buildDownGravityCube(entity, entityPosition, yawRadians));
    }

    private List<OrientedCollisionBox> buildInternal(Entity entity, Vector3d entityPosition, double yawRadians,
                                                     boolean downGravityFastPath) {
        AxisAlignedBB entityBox = entity.func_174813_aQ();
        // An entity with no bounding box, or a profile with no boxes, yields an empty list rather
        // than null.
        if (entityBox == null || boxes.isEmpty()) {
            return Collections.emptyList();
        }

        double collisionWidth = entity.func_213311_cf();
        double collisionHeight = entity.func_213302_cg();
        if (entity instanceof ModelCubeCollisionDimensions) {
            ModelCubeCollisionDimensions dimensions = (ModelCubeCollisionDimensions) entity;
            double providedWidth = dimensions.glacier$getModelCollisionWidth();
            double providedHeight = dimensions.glacier$getModelCollisionHeight();
            // A provided size replaces the entity's own only when it is finite and positive; NaN,
            // infinity, zero or a negative value keep the entity's value.
            if (Double.isFinite(providedWidth) && providedWidth > 0.0D) {
                collisionWidth = providedWidth;
            }
            if (Double.isFinite(providedHeight) && providedHeight > 0.0D) {
                collisionHeight = providedHeight;
            }
        }

        // Worked example: a 0.8-wide entity with base width 0.8 gives scale 1, and dividing by 16
        // pixels per block gives 0.0625 blocks per pixel. A box from -6.5 to 6.5 then has a half
        // extent of 0.40625; at width 1.6 that becomes 0.8125.
        double entityScaleXZ = collisionWidth / baseEntityWidth;
        double entityScaleY = collisionHeight / baseEntityHeight;
        double scaleX = entityScaleXZ / pixelsPerBlock;
        double scaleY = entityScaleY / pixelsPerBlock;
        double scaleZ = entityScaleXZ / pixelsPerBlock;

        GravityModCompat.CubeRigidTransform rigid = GravityModCompat.getCubeRigidTransform(entity);
        double cos = Math.cos(yawRadians);
        double sin = Math.sin(yawRadians);
        Vector3d modelCenter;
        Vector3d worldAxisX;
        Vector3d worldAxisY;
        Vector3d worldAxisZ;

        // With a rigid transform, the yaw argument is not used: the transform's center is shifted
        // by how far the requested position differs from the entity's current position, and its
        // axes are used as-is.
        if (rigid != null) {
            Vector3d positionDelta = entityPosition.func_178788_d(entity.func_213303_ch());
            modelCenter = rigid.center.func_178787_e(positionDelta);
            worldAxisX = rigid.axisX;
            worldAxisY = rigid.axisY;
            worldAxisZ = rigid.axisZ;
        } else {
            // The offset from the entity position to its current bounding-box center is carried
            // over to the requested position, so the model stays centered the same way at a
            // hypothetical position.
            Vector3d currentOffset = entityBox.func_189972_c().func_178788_d(entity.func_213303_ch());
            modelCenter = entityPosition.func_178787_e(currentOffset);

            // This is a rotation about the vertical axis by the yaw. At 90 degrees, cos is 0 and
            // sin is 1, so local X maps to (0, 0, 1) and local Z maps to (-1, 0, 0).
            Vector3d localAxisX = new Vector3d(cos, 0.0D, sin);
            Vector3d localAxisY = new Vector3d(0.0D, 1.0D, 0.0D);
            Vector3d localAxisZ = new Vector3d(-sin, 0.0D, cos);
            worldAxisX = downGravityFastPath ? localAxisX : GravityModCompat.localToWorld(entity, localAxisX);
            worldAxisY = downGravityFastPath ? localAxisY : GravityModCompat.localToWorld(entity, localAxisY);
            worldAxisZ = downGravityFastPath ? localAxisZ : GravityModCompat.localToWorld(entity, localAxisZ);
        }

        List<OrientedCollisionBox> result = new ArrayList<>(boxes.size());

        for (LocalBox local : boxes) {
            double localCenterX = (local.minX + local.maxX) * 0.5D * scaleX;
            double localCenterY = (local.minY + local.maxY) * 0.5D * scaleY;
            double localCenterZ = (local.minZ + local.maxZ) * 0.5D * scaleZ;

            Vector3d worldOffset;
            if (rigid != null) {
                worldOffset = worldAxisX.func_186678_a(localCenterX)
                        .func_178787_e(worldAxisY.func_186678_a(localCenterY))
                        .func_178787_e(worldAxisZ.func_186678_a(localCenterZ));
            } else {
                // This is the same rotation used for the axes above, so each box center lines up
                // with the box's orientation.
                Vector3d yawedLocalOffset = new Vector3d(
                        localCenterX * cos - localCenterZ * sin,
                        localCenterY,
                        localCenterX * sin + localCenterZ * cos
                );
                worldOffset = downGravityFastPath ? yawedLocalOffset : GravityModCompat.localToWorld(entity, yawedLocalOffset);
            }

            Vector3d center = modelCenter.func_178787_e(worldOffset);
            result.add(new OrientedCollisionBox(
                    center,
                    Math.abs(local.maxX - local.minX) * 0.5D * scaleX,
                    Math.abs(local.maxY - local.minY) * 0.5D * scaleY,
                    Math.abs(local.maxZ - local.minZ) * 0.5D * scaleZ,
                    worldAxisX,
                    worldAxisY,
                    worldAxisZ
            ));
        }

        return result;
    }

    /**
     * Each oriented box may produce several axis-aligned pieces, so the result can be longer than
     * the box list.
     */
    public List<AxisAlignedBB> buildAxisAlignedSlices(Entity entity) {
        List<OrientedCollisionBox> oriented = build(entity);
        if (oriented.isEmpty()) {
            return Collections.emptyList();
        }

        List<AxisAlignedBB> slices = new ArrayList<>();
        for (OrientedCollisionBox box : oriented) {
            slices.addAll(box.toAxisAlignedSlices());
        }
        return slices;
    }

    public AxisAlignedBB getBounds(Entity entity) {
        return getBounds(build(entity));
    }

    public AxisAlignedBB getBounds(Entity entity, Vector3d entityPosition, double yawRadians) {
        return getBounds(build(entity, entityPosition, yawRadians));
    }

    public static AxisAlignedBB getBounds(List<OrientedCollisionBox> boxes) {
        // Returns null for an empty list; otherwise each box's bounds are merged into one
        // enclosing box.
        AxisAlignedBB bounds = null;
        for (OrientedCollisionBox box : boxes) {
            AxisAlignedBB current = box.getBounds();
            bounds = bounds == null ? current : bounds.func_111270_a(current);
        }
        return bounds;
    }

    public static double getEntityYawRadians(Entity entity) {
        float yaw = entity.field_70177_z;
        boolean usesOrbitRendererYaw = entity instanceof OrbitCube && ((OrbitCube) entity).glacier$usesOrbitRendererYaw();
        // Living entities use body yaw instead of head yaw when it is finite. Cubes flagged to use
        // the orbit renderer's yaw always keep their plain yaw.
        if (!usesOrbitRendererYaw && entity instanceof LivingEntity) {
            float bodyYaw = ((LivingEntity) entity).field_70761_aq;
            if (Float.isFinite(bodyYaw)) {
                yaw = bodyYaw;
            }
        }

        return Math.toRadians(yaw);
    }

    public static final class LocalBox {
        public final double minX;
        public final double minY;
        public final double minZ;
        public final double maxX;
        public final double maxY;
        public final double maxZ;

        /**
         * Corners are sorted on each axis, so passing (6.5, 0, 0) and (-6.5, 1, 1) stores min X
         * -6.5 and max X 6.5.
         */
        public LocalBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
            this.minX = Math.min(minX, maxX);
            this.minY = Math.min(minY, maxY);
            this.minZ = Math.min(minZ, maxZ);
            this.maxX = Math.max(minX, maxX);
            this.maxY = Math.max(minY, maxY);
            this.maxZ = Math.max(minZ, maxZ);
        }
    }
}
