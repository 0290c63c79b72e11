/*
 * Models a box with any orientation, made of a center, three non-negative half sizes and three
 * unit local axes, and tests it against axis-aligned boxes or other oriented boxes with the
 * separating-axis method. Each collision query collects up to fifteen candidate axes and drops
 * near-duplicates. It then compares projected radii with the projected center distance on each
 * axis, and stops at the first axis with no overlap or keeps the axis with the smallest overlap as
 * a push-out vector. The support-aware and tangent variants then measure the overlap along one
 * support axis to decide whether a shallow resting contact is resolved along that axis,
 * suppressed, or handled normally. A separate path clips the box's cross section into axis-aligned
 * slabs.
 */
package net.ralvazo.collision;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Vector3d;

/**
 * All fields are final and set once in the constructor, and no method modifies either box; queries
 * build and return new vectors or boxes.
 */
public final class OrientedCollisionBox {
    /**
     * Shared tolerance for overlap and separation tests and clipping, and also the extra push
     * added to every correction, so that moving by a correction leaves a separation of EPSILON
     * along that axis, which the overlap <= EPSILON test then reads as no longer intersecting.
     */
    private static final double EPSILON = 1.0E-7D;

    /**
     * Squared-length threshold below which a vector is treated as degenerate.
     */
    private static final double AXIS_EPSILON = 1.0E-12D;

    /**
     * Candidate separating axes whose absolute dot product with an already
     * collected axis reaches this value are treated as duplicates.
     */
    private static final double AXIS_DUPLICATE_DOT = 0.9999999D;

    /**
     * Upper bound for an overlap along the support axis to count as a shallow
     * support contact.
     */
    private static final double SUPPORT_CONTACT_DEPTH = 0.10D;

    /**
     * Upper bound for the tangent overlap a support contact needs to be
     * considered stable.
     */
    private static final double MIN_SUPPORT_FOOTPRINT = 0.015625D;

    /**
     * Maximum absolute dot product with the support axis for an axis to count
     * as lying in the tangent plane.
     */
    private static final double TANGENT_AXIS_SUPPORT_DOT = 1.0E-6D;

    /**
     * Target thickness of each axis-aligned slice, with padding added around
     * every slice and a cap on the slice count.
     */
    private static final double SLICE_TARGET_THICKNESS = 0.03125D;
    /**
     * Slab ends are widened by this much, so adjacent slabs overlap by twice this amount instead
     * of only sharing a face.
     */
    private static final double SLICE_PADDING = 1.0E-7D;
    /**
     * The slice count is ceil(span / 0.03125), clamped to [4, 96]: a span of 1.0 gives 32 slabs, a
     * span of 0.05 gives 2 raised to 4, and a span of 5.0 gives 160 capped to 96.
     */
    private static final int MAX_AXIS_ALIGNED_SLICES = 96;

    /**
     * Unit world axes, used as fallbacks for degenerate vectors and as the axes of the
     * axis-aligned boxes in the tests.
     */
    private static final Vector3d WORLD_X = new Vector3d(1.0D, 0.0D, 0.0D);
    private static final Vector3d WORLD_Y = new Vector3d(0.0D, 1.0D, 0.0D);
    private static final Vector3d WORLD_Z = new Vector3d(0.0D, 0.0D, 1.0D);

    private final Vector3d center;
    /**
     * Half sizes along the local axes, clamped to zero or more by the constructor.
     */
    private final double halfX;
    private final double halfY;
    private final double halfZ;
    /**
     * Unit and mutually perpendicular after construction; axisZ is either axisX cross axisY or its
     * negation.
     */
    private final Vector3d axisX;
    private final Vector3d axisY;
    private final Vector3d axisZ;

    /**
     * Rotates about world Y by yawRadians: yaw 0 gives local X (1,0,0) and Z (0,0,1); yaw pi/2
     * gives X (0,0,1) and Z (-1,0,0), which equals X cross Y, so no flip happens.
     */
    public OrientedCollisionBox(
            Vector3d center,
            double halfX,
            double halfY,
            double halfZ,
            double yawRadians) {
        this(
                center,
                halfX,
                halfY,
                halfZ,
                new Vector3d(Math.cos(yawRadians), 0.0D, Math.sin(yawRadians)),
                OrientedCollisionBox.WORLD_Y,
                new Vector3d(-Math.sin(yawRadians), 0.0D, Math.cos(yawRadians))
        );
    }

    /**
     * The given axes need not be unit length or perpendicular. Y is normalized, X is normalized
     * and has its Y component removed, Z is rebuilt from X cross Y, and the requested Z only
     * decides the sign of Z. A null or near-zero axis falls back to a world axis.
     */
    public OrientedCollisionBox(
            Vector3d center,
            double halfX,
            double halfY,
            double halfZ,
            Vector3d axisX,
            Vector3d axisY,
            Vector3d axisZ) {
        this.center = center;
        this.halfX = Math.max(0.0D, halfX);
        this.halfY = Math.max(0.0D, halfY);
        this.halfZ = Math.max(0.0D, halfZ);

        // Y is fixed first and the other two axes are derived from it, so a conflicting X or Z
        // never changes the Y direction.
        Vector3d safeY = OrientedCollisionBox.normalizeOr(axisY, OrientedCollisionBox.WORLD_Y);
        // Removing the Y component makes X perpendicular to Y; if X was parallel to Y, the
        // remainder is near zero and an arbitrary perpendicular from perpendicularTo is used
        // instead.
        Vector3d safeX = OrientedCollisionBox.normalizeOr(
                OrientedCollisionBox.reject(OrientedCollisionBox.normalizeOr(axisX, OrientedCollisionBox.WORLD_X), safeY),
                OrientedCollisionBox.perpendicularTo(safeY)
        );
        // X and Y are unit and perpendicular here, so their cross product is already unit length.
        Vector3d safeZ = OrientedCollisionBox.normalizeOr(OrientedCollisionBox.cross(safeX, safeY), OrientedCollisionBox.WORLD_Z);
        Vector3d requestedZ = OrientedCollisionBox.normalizeOr(axisZ, safeZ);
        // A requested Z pointing against X cross Y flips Z; a null or zero request falls back to
        // safeZ itself, whose dot with itself is positive, so no flip happens.
        if (safeZ.func_72430_b(requestedZ) < 0.0D) {
            safeZ = safeZ.func_186678_a(-1.0D);
        }

        this.axisX = safeX;
        this.axisY = safeY;
        this.axisZ = safeZ;
    }

    public Vector3d getCenter() {
        return this.center;
    }

    public Vector3d getAxisX() {
        return this.axisX;
    }

    public Vector3d getAxisY() {
        return this.axisY;
    }

    public Vector3d getAxisZ() {
        return this.axisZ;
    }

    public double getHalfX() {
        return this.halfX;
    }

    public double getHalfY() {
        return this.halfY;
    }

    public double getHalfZ() {
        return this.halfZ;
    }

    /**
     * Corners 0 to 3 lie on the -Z face and corners 4 to 7 on the +Z face; each face is listed in
     * the order (-X,-Y), (+X,-Y), (+X,+Y), (-X,+Y), and corner i+4 is corner i moved to +Z.
     */
    public Vector3d[] getCorners() {
        Vector3d x = this.axisX.func_186678_a(this.halfX);
        Vector3d y = this.axisY.func_186678_a(this.halfY);
        Vector3d z = this.axisZ.func_186678_a(this.halfZ);
        return new Vector3d[] {
                this.center.func_178788_d(x).func_178788_d(y).func_178788_d(z),
                this.center.func_178787_e(x).func_178788_d(y).func_178788_d(z),
                this.center.func_178787_e(x).func_178787_e(y).func_178788_d(z),
                this.center.func_178788_d(x).func_178787_e(y).func_178788_d(z),
                this.center.func_178788_d(x).func_178788_d(y).func_178787_e(z),
                this.center.func_178787_e(x).func_178788_d(y).func_178787_e(z),
                this.center.func_178787_e(x).func_178787_e(y).func_178787_e(z),
                this.center.func_178788_d(x).func_178787_e(y).func_178787_e(z)
        };
    }

    /**
     * Each world half-extent is the box's projection radius on that world axis, which is the
     * tightest axis-aligned fit. Example: halfX 1 and halfZ 0.5 yawed 45 degrees give 0.7071*1 +
     * 0.7071*0.5 = 1.0607 on both X and Z.
     */
    public AxisAlignedBB getBounds() {
        double radiusX = this.projectionRadius(OrientedCollisionBox.WORLD_X);
        double radiusY = this.projectionRadius(OrientedCollisionBox.WORLD_Y);
        double radiusZ = this.projectionRadius(OrientedCollisionBox.WORLD_Z);
        return new AxisAlignedBB(
                this.center.field_72450_a - radiusX,
                this.center.field_72448_b - radiusY,
                this.center.field_72449_c - radiusZ,
                this.center.field_72450_a + radiusX,
                this.center.field_72448_b + radiusY,
                this.center.field_72449_c + radiusZ
        );
    }

    /**
     * Approximate the box by axis-aligned slabs. Slicing only happens when the
     * local Y axis is cardinal and at least one of the other local axes is not;
     * otherwise the world bounds are returned as a single box. Each slab is
     * clipped against the cross section perpendicular to the local Y axis and
     * keeps the full bounds along that axis.
     */
    public List<AxisAlignedBB> toAxisAlignedSlices() {
        AxisAlignedBB bounds = this.getBounds();
        // cardinalAxis gives -1 unless some component of local Y has magnitude at least 0.999999,
        // so a tilted box gets its bounds only.
        int axisY = OrientedCollisionBox.cardinalAxis(this.axisY);
        if (axisY < 0) {
            return Collections.singletonList(bounds);
        }
        // Fully axis-aligned boxes are already exact as their bounds.
        if (OrientedCollisionBox.cardinalAxis(this.axisX) >= 0
                && OrientedCollisionBox.cardinalAxis(this.axisZ) >= 0) {
            return Collections.singletonList(bounds);
        }

        // A and B are the two world axes perpendicular to the world axis matching local Y; for
        // local Y along world Y they are X (0) and Z (2). Local X and Z then lie in the A-B plane,
        // so the cross section is the rectangle they span.
        int supportA;
        int supportB;
        switch (axisY) {
            case 0:
                supportA = 1;
                supportB = 2;
                break;
            case 2:
                supportA = 0;
                supportB = 1;
                break;
            default:
                supportA = 0;
                supportB = 2;
                break;
        }

        // Slabs are cut across coordinate A, so the two world axes are swapped when B has the
        // larger span; a rectangle 2 wide in X and 0.5 in Z is sliced along X.
        List<OrientedCollisionBox.Point2> shape = this.crossSection(supportA, supportB);
        double firstSpan = OrientedCollisionBox.span(shape, true);
        double secondSpan = OrientedCollisionBox.span(shape, false);
        if (secondSpan > firstSpan) {
            int swap = supportA;
            supportA = supportB;
            supportB = swap;
            shape = this.crossSection(supportA, supportB);
            firstSpan = OrientedCollisionBox.span(shape, true);
        }
        // A cross section with no width along A, such as halfX and halfZ both zero, cannot be
        // divided and falls back to the bounds.
        if (firstSpan <= OrientedCollisionBox.EPSILON) {
            return Collections.singletonList(bounds);
        }

        double start = OrientedCollisionBox.minimum(shape, true);
        double end = OrientedCollisionBox.maximum(shape, true);
        int sliceCount = Math.max(
                4,
                Math.min(
                        OrientedCollisionBox.MAX_AXIS_ALIGNED_SLICES,
                        (int) Math.ceil((end - start) / OrientedCollisionBox.SLICE_TARGET_THICKNESS)
                )
        );
        List<AxisAlignedBB> slices = new ArrayList<>(sliceCount);

        for (int index = 0; index < sliceCount; ++index) {
            // Slab i covers start + width*i/n to start + width*(i+1)/n; both ends come from the
            // same expression, so slab i's end equals slab i+1's start exactly.
            double sliceStart = start + (end - start) * ((double) index / (double) sliceCount);
            double sliceEnd = start + (end - start) * ((double) (index + 1) / (double) sliceCount);
            // Two half-plane clips keep only the part of the rectangle inside the band, and the B
            // range of that piece becomes the slab's extent in B.
            List<OrientedCollisionBox.Point2> sliced = OrientedCollisionBox.clipAtA(shape, sliceStart, true);
            sliced = OrientedCollisionBox.clipAtA(sliced, sliceEnd, false);
            // Bands whose clipped piece is empty or has no B thickness add no slab.
            if (sliced.isEmpty()) {
                continue;
            }

            double minimumB = OrientedCollisionBox.minimum(sliced, false);
            double maximumB = OrientedCollisionBox.maximum(sliced, false);
            if (maximumB - minimumB <= OrientedCollisionBox.EPSILON) {
                continue;
            }
            // sliceBox keeps the full bounds along the local-Y world axis and replaces the A and B
            // ranges with the padded band.
            slices.add(OrientedCollisionBox.sliceBox(
                    bounds,
                    supportA,
                    supportB,
                    sliceStart - OrientedCollisionBox.SLICE_PADDING,
                    sliceEnd + OrientedCollisionBox.SLICE_PADDING,
                    minimumB - OrientedCollisionBox.SLICE_PADDING,
                    maximumB + OrientedCollisionBox.SLICE_PADDING
            ));
        }
        // If every band was skipped, the single bounds box is returned so callers never get an
        // empty list.
        return slices.isEmpty() ? Collections.singletonList(bounds) : slices;
    }

    /**
     * Returns the four corners of the rectangle spanned by local X and Z through the center, in
     * order around it, so that consecutive points and the last-to-first pair are edges as clipAtA
     * expects.
     */
    private List<OrientedCollisionBox.Point2> crossSection(int supportA, int supportB) {
        List<OrientedCollisionBox.Point2> points = new ArrayList<>(4);
        points.add(this.projectCorner(1.0D, 1.0D, supportA, supportB));
        points.add(this.projectCorner(-1.0D, 1.0D, supportA, supportB));
        points.add(this.projectCorner(-1.0D, -1.0D, supportA, supportB));
        points.add(this.projectCorner(1.0D, -1.0D, supportA, supportB));
        return points;
    }

    /**
     * Only the A and B world components are kept; the component along the local-Y world axis is
     * dropped.
     */
    private OrientedCollisionBox.Point2 projectCorner(double signedX, double signedZ, int supportA, int supportB) {
        Vector3d point = this.center
                .func_178787_e(this.axisX.func_186678_a(signedX * this.halfX))
                .func_178787_e(this.axisZ.func_186678_a(signedZ * this.halfZ));
        return new OrientedCollisionBox.Point2(
                OrientedCollisionBox.component(point, supportA),
                OrientedCollisionBox.component(point, supportB)
        );
    }

    /**
     * Clips a closed polygon against the line A = boundary, walking each edge from the previous
     * point (starting at the last) to the current one. It adds the crossing point whenever the
     * edge changes side, then the current point if it is inside. The order is preserved, so the
     * output can be clipped again. Example: (1,1), (0,1), (0,0), (1,0) clipped keepGreater at 0.5
     * gives (1,1), (0.5,1), (0.5,0), (1,0).
     */
    private static List<OrientedCollisionBox.Point2> clipAtA(List<OrientedCollisionBox.Point2> points, double boundary, boolean keepGreater) {
        if (points.isEmpty()) {
            return Collections.emptyList();
        }

        List<OrientedCollisionBox.Point2> clipped = new ArrayList<>(points.size() + 2);
        OrientedCollisionBox.Point2 previous = points.get(points.size() - 1);
        boolean previousInside = OrientedCollisionBox.inside(previous.coordA, boundary, keepGreater);

        for (OrientedCollisionBox.Point2 current : points) {
            boolean currentInside = OrientedCollisionBox.inside(current.coordA, boundary, keepGreater);
            if (currentInside != previousInside) {
                clipped.add(OrientedCollisionBox.intersectionAtA(previous, current, boundary));
            }
            if (currentInside) {
                clipped.add(current);
            }
            previous = current;
            previousInside = currentInside;
        }
        return clipped;
    }

    /**
     * Points within EPSILON of the boundary count as inside, so a vertex lying on the line is kept
     * and no extra crossing point is added beside it.
     */
    private static boolean inside(double value, double boundary, boolean keepGreater) {
        return keepGreater
                ? value >= boundary - OrientedCollisionBox.EPSILON
                : value <= boundary + OrientedCollisionBox.EPSILON;
    }

    /**
     * Interpolates B linearly to where the edge reaches A = boundary, clamped to the segment.
     * Example: (0,0) to (1,2) at boundary 0.25 gives progress 0.25 and the point (0.25, 0.5). An
     * edge whose A change is at most 1e-12 uses the midpoint of its B values instead of dividing.
     */
    private static OrientedCollisionBox.Point2 intersectionAtA(
            OrientedCollisionBox.Point2 a,
            OrientedCollisionBox.Point2 b,
            double boundary) {
        double delta = b.coordA - a.coordA;
        if (Math.abs(delta) <= OrientedCollisionBox.AXIS_EPSILON) {
            return new OrientedCollisionBox.Point2(boundary, (a.coordB + b.coordB) * 0.5D);
        }
        double progress = (boundary - a.coordA) / delta;
        progress = Math.max(0.0D, Math.min(1.0D, progress));
        return new OrientedCollisionBox.Point2(boundary, a.coordB + (b.coordB - a.coordB) * progress);
    }

    /**
     * Index 0, 1 and 2 map to x, y and z; the one axis that is neither A nor B keeps its range
     * from bounds.
     */
    private static AxisAlignedBB sliceBox(
            AxisAlignedBB bounds,
            int supportA,
            int supportB,
            double startA,
            double endA,
            double startB,
            double endB) {
        double[] minimum = {bounds.field_72340_a, bounds.field_72338_b, bounds.field_72339_c};
        double[] maximum = {bounds.field_72336_d, bounds.field_72337_e, bounds.field_72334_f};
        minimum[supportA] = startA;
        maximum[supportA] = endA;
        minimum[supportB] = startB;
        maximum[supportB] = endB;
        return new AxisAlignedBB(minimum[0], minimum[1], minimum[2], maximum[0], maximum[1], maximum[2]);
    }

    /**
     * Returns 0, 1 or 2 for the world axis along which a component has magnitude at least
     * 0.999999, or -1. Example: (0.7071, 0, 0.7071) gives -1. Ties prefer x, then y.
     */
    private static int cardinalAxis(Vector3d axis) {
        if (axis == null) {
            return -1;
        }
        double x = Math.abs(axis.field_72450_a);
        double y = Math.abs(axis.field_72448_b);
        double z = Math.abs(axis.field_72449_c);
        double max = Math.max(x, Math.max(y, z));
        if (max < 0.999999D) {
            return -1;
        }
        return x >= y && x >= z ? 0 : (y >= z ? 1 : 2);
    }

    /**
     * Any index other than 0 or 1 reads z.
     */
    private static double component(Vector3d vector, int index) {
        switch (index) {
            case 0:
                return vector.field_72450_a;
            case 1:
                return vector.field_72448_b;
            default:
                return vector.field_72449_c;
        }
    }

    /**
     * On an empty list, minimum is positive infinity and maximum is negative infinity;
     * toAxisAlignedSlices only calls these on the four-point shape or on pieces already checked as
     * non-empty.
     */
    private static double span(List<OrientedCollisionBox.Point2> points, boolean coordinateA) {
        return OrientedCollisionBox.maximum(points, coordinateA) - OrientedCollisionBox.minimum(points, coordinateA);
    }

    private static double minimum(List<OrientedCollisionBox.Point2> points, boolean coordinateA) {
        double result = Double.POSITIVE_INFINITY;
        for (OrientedCollisionBox.Point2 point : points) {
            result = Math.min(result, coordinateA ? point.coordA : point.coordB);
        }
        return result;
    }

    private static double maximum(List<OrientedCollisionBox.Point2> points, boolean coordinateA) {
        double result = Double.NEGATIVE_INFINITY;
        for (OrientedCollisionBox.Point2 point : points) {
            result = Math.max(result, coordinateA ? point.coordA : point.coordB);
        }
        return result;
    }

    /**
     * A point in the A-B plane of toAxisAlignedSlices, where coordA runs across the slabs.
     */
    private static final class Point2 {
        private final double coordA;
        private final double coordB;

        private Point2(double coordA, double coordB) {
            this.coordA = coordA;
            this.coordB = coordB;
        }
    }

    /**
     * The axis-aligned box is treated as an oriented box with world axes and half its sizes as
     * extents.
     */
    public Vector3d getCorrectionFrom(AxisAlignedBB player) {
        if (player == null) {
            return null;
        }

        Vector3d playerCenter = player.func_189972_c();
        double playerHalfX = player.func_216364_b() * 0.5D;
        double playerHalfY = player.func_216360_c() * 0.5D;
        double playerHalfZ = player.func_216362_d() * 0.5D;

        // Candidates are the three world axes, this box's three local axes and their nine cross
        // products. addAxis drops zero crosses and near-duplicates, so an unrotated box leaves
        // only the three world axes.
        List<Vector3d> axes = new ArrayList<>(15);
        OrientedCollisionBox.addAxis(axes, OrientedCollisionBox.WORLD_X);
        OrientedCollisionBox.addAxis(axes, OrientedCollisionBox.WORLD_Y);
        OrientedCollisionBox.addAxis(axes, OrientedCollisionBox.WORLD_Z);
        OrientedCollisionBox.addAxis(axes, this.axisX);
        OrientedCollisionBox.addAxis(axes, this.axisY);
        OrientedCollisionBox.addAxis(axes, this.axisZ);

        Vector3d[] localAxes = {this.axisX, this.axisY, this.axisZ};
        Vector3d[] worldAxes = {
                OrientedCollisionBox.WORLD_X,
                OrientedCollisionBox.WORLD_Y,
                OrientedCollisionBox.WORLD_Z
        };
        for (Vector3d localAxis : localAxes) {
            for (Vector3d worldAxis : worldAxes) {
                OrientedCollisionBox.addAxis(axes, OrientedCollisionBox.cross(localAxis, worldAxis));
            }
        }

        Vector3d centerDelta = this.center.func_178788_d(playerCenter);
        Vector3d bestCorrection = null;
        double bestOverlap = Double.POSITIVE_INFINITY;

        // Overlap is the sum of both projection radii minus the projected center distance. Any
        // axis with overlap at most EPSILON separates the boxes and ends the test, so boxes that
        // merely touch give null.
        for (Vector3d axis : axes) {
            double firstRadius = this.projectionRadius(axis);
            double playerRadius = OrientedCollisionBox.aabbProjectionRadius(axis, playerHalfX, playerHalfY, playerHalfZ);
            double distance = Math.abs(centerDelta.func_72430_b(axis));
            double overlap = firstRadius + playerRadius - distance;
            if (overlap <= OrientedCollisionBox.EPSILON) {
                return null;
            }
            // Strict comparison keeps the earlier axis on ties, so world axes, added first, win
            // ties.
            if (overlap < bestOverlap) {
                // The correction points along the axis from the player center toward this box's
                // center, or in the axis direction when both centers project equally.
                double direction = centerDelta.func_72430_b(axis) >= 0.0D ? 1.0D : -1.0D;
                bestOverlap = overlap;
                // Axes are unit vectors, so the length is overlap + EPSILON. Example: this box at
                // the origin with halves 0.5 and a player box from (0.3,-0.5,-0.5) to
                // (1.3,0.5,0.5) overlap 0.2 on X and 1 on Y and Z; the X projection of the center
                // offset is -0.8, so the result is (-0.2000001, 0, 0).
                bestCorrection = axis.func_186678_a(direction * (overlap + OrientedCollisionBox.EPSILON));
            }
        }
        return bestCorrection;
    }

    /**
     * Same test between two oriented boxes; the candidates are both boxes' local axes and their
     * nine pairwise crosses, with no world axes.
     */
    public Vector3d getCorrectionFrom(OrientedCollisionBox player) {
        if (player == null) {
            return null;
        }

        List<Vector3d> axes = new ArrayList<>(15);
        Vector3d[] firstAxes = {this.axisX, this.axisY, this.axisZ};
        Vector3d[] secondAxes = {player.axisX, player.axisY, player.axisZ};
        for (Vector3d axis : firstAxes) {
            OrientedCollisionBox.addAxis(axes, axis);
        }
        for (Vector3d axis : secondAxes) {
            OrientedCollisionBox.addAxis(axes, axis);
        }
        for (Vector3d firstAxis : firstAxes) {
            for (Vector3d secondAxis : secondAxes) {
                OrientedCollisionBox.addAxis(axes, OrientedCollisionBox.cross(firstAxis, secondAxis));
            }
        }

        Vector3d centerDelta = this.center.func_178788_d(player.center);
        Vector3d bestCorrection = null;
        double bestOverlap = Double.POSITIVE_INFINITY;

        for (Vector3d axis : axes) {
            double firstRadius = this.projectionRadius(axis);
            double secondRadius = player.projectionRadius(axis);
            double distance = Math.abs(centerDelta.func_72430_b(axis));
            double overlap = firstRadius + secondRadius - distance;
            if (overlap <= OrientedCollisionBox.EPSILON) {
                return null;
            }
            if (overlap < bestOverlap) {
                double direction = centerDelta.func_72430_b(axis) >= 0.0D ? 1.0D : -1.0D;
                bestOverlap = overlap;
                bestCorrection = axis.func_186678_a(direction * (overlap + OrientedCollisionBox.EPSILON));
            }
        }
        return bestCorrection;
    }

    /**
     * Like {@link #getCorrectionFrom(AxisAlignedBB)}, but the correction is
     * only chosen among separating axes that lie in the plane perpendicular to
     * the support axis. Returns null when the boxes do not overlap or no such
     * axis exists.
     */
    public Vector3d getTangentPlaneCorrectionFrom(AxisAlignedBB player, Vector3d supportAxis) {
        if (player == null) {
            return null;
        }
        // A null or zero support axis falls back to this box's local Y.
        Vector3d support = OrientedCollisionBox.normalizeOr(supportAxis, this.axisY);
        Vector3d playerCenter = player.func_189972_c();
        double playerHalfX = player.func_216364_b() * 0.5D;
        double playerHalfY = player.func_216360_c() * 0.5D;
        double playerHalfZ = player.func_216362_d() * 0.5D;

        List<Vector3d> axes = new ArrayList<>(15);
        OrientedCollisionBox.addAxis(axes, OrientedCollisionBox.WORLD_X);
        OrientedCollisionBox.addAxis(axes, OrientedCollisionBox.WORLD_Y);
        OrientedCollisionBox.addAxis(axes, OrientedCollisionBox.WORLD_Z);
        OrientedCollisionBox.addAxis(axes, this.axisX);
        OrientedCollisionBox.addAxis(axes, this.axisY);
        OrientedCollisionBox.addAxis(axes, this.axisZ);

        Vector3d[] localAxes = {this.axisX, this.axisY, this.axisZ};
        Vector3d[] worldAxes = {
                OrientedCollisionBox.WORLD_X,
                OrientedCollisionBox.WORLD_Y,
                OrientedCollisionBox.WORLD_Z
        };
        for (Vector3d localAxis : localAxes) {
            for (Vector3d worldAxis : worldAxes) {
                OrientedCollisionBox.addAxis(axes, OrientedCollisionBox.cross(localAxis, worldAxis));
            }
        }

        Vector3d centerDelta = this.center.func_178788_d(playerCenter);
        Vector3d bestCorrection = null;
        double bestOverlap = Double.POSITIVE_INFINITY;
        for (Vector3d axis : axes) {
            double firstRadius = this.projectionRadius(axis);
            double playerRadius = OrientedCollisionBox.aabbProjectionRadius(
                    axis,
                    playerHalfX,
                    playerHalfY,
                    playerHalfZ
            );
            double overlap = firstRadius + playerRadius - Math.abs(centerDelta.func_72430_b(axis));
            // Every axis is still tested for separation, including those outside the tangent
            // plane; only the choice of correction is restricted.
            if (overlap <= OrientedCollisionBox.EPSILON) {
                return null;
            }
            // An axis counts as tangent when its dot with the support is at most 1e-6; for support
            // world Y this admits world X and Z but not world Y.
            if (Math.abs(axis.func_72430_b(support)) <= OrientedCollisionBox.TANGENT_AXIS_SUPPORT_DOT
                    && overlap < bestOverlap) {
                double direction = centerDelta.func_72430_b(axis) >= 0.0D ? 1.0D : -1.0D;
                bestOverlap = overlap;
                bestCorrection = axis.func_186678_a(direction * (overlap + OrientedCollisionBox.EPSILON));
            }
        }
        return bestCorrection;
    }

    /**
     * Same as the two-argument form, using this box's local Y axis as the
     * support axis.
     */
    public Vector3d getSupportAwareCorrectionFrom(AxisAlignedBB player) {
        return this.getSupportAwareCorrectionFrom(player, this.axisY);
    }

    /**
     * Return the ordinary correction unless the overlap along the support axis
     * is shallow. For a shallow overlap the correction is pushed along the
     * support axis instead, or null is returned when the tangent footprint of
     * the contact is too small.
     */
    public Vector3d getSupportAwareCorrectionFrom(AxisAlignedBB player, Vector3d supportAxis) {
        Vector3d correction = this.getCorrectionFrom(player);
        if (correction == null) {
            return null;
        }
        Vector3d support = OrientedCollisionBox.normalizeOr(supportAxis, this.axisY);
        // Overlap along the support axis alone, which need not be one of the candidate axes used
        // by getCorrectionFrom.
        double supportOverlap = this.overlapAlongAxis(player, support);
        if (!this.isShallowSupportOverlap(supportOverlap, support, player)) {
            return correction;
        }
        if (!this.hasStableFootprint(player, support)) {
            return null;
        }
        // Points from the player toward this box along the support. Example: support world Y, this
        // box halfY 0.5 and player halfY 0.9 give a shallow limit of min(0.1, 0.5*0.5) = 0.1; a
        // support overlap of 0.05 with this box above the player yields (0, 0.0500001, 0).
        double verticalDirection =
                this.center.func_178788_d(player.func_189972_c()).func_72430_b(support) >= 0.0D
                        ? 1.0D
                        : -1.0D;
        return support.func_186678_a(verticalDirection * (supportOverlap + OrientedCollisionBox.EPSILON));
    }

    /**
     * Uses this box's local Y, not the other box's, as the support axis.
     */
    public Vector3d getSupportAwareCorrectionFrom(OrientedCollisionBox player) {
        return this.getSupportAwareCorrectionFrom(player, this.axisY);
    }

    /**
     * Same steps as the axis-aligned form, using the other box's projection radius and a footprint
     * limit that is the smaller of both boxes' limits.
     */
    public Vector3d getSupportAwareCorrectionFrom(OrientedCollisionBox player, Vector3d supportAxis) {
        Vector3d correction = this.getCorrectionFrom(player);
        if (correction == null) {
            return null;
        }
        Vector3d support = OrientedCollisionBox.normalizeOr(supportAxis, this.axisY);
        double supportOverlap = this.overlapAlongAxis(player, support);
        if (!this.isShallowSupportOverlap(supportOverlap, support, player)) {
            return correction;
        }
        if (!this.hasStableFootprint(player, support)) {
            return null;
        }
        double verticalDirection =
                this.center.func_178788_d(player.center).func_72430_b(support) >= 0.0D
                        ? 1.0D
                        : -1.0D;
        return support.func_186678_a(verticalDirection * (supportOverlap + OrientedCollisionBox.EPSILON));
    }

    /**
     * Tangent correction using this box's local Y axis as the support axis.
     */
    public Vector3d getHorizontalCorrectionFrom(AxisAlignedBB player) {
        return this.getTangentCorrectionFrom(player, this.axisY);
    }

    /**
     * The support axis is this box's local Y, not the other box's.
     */
    public Vector3d getHorizontalCorrectionFrom(OrientedCollisionBox player) {
        return this.getTangentCorrectionFrom(player, this.axisY);
    }

    /**
     * Return the ordinary correction, or null when the contact is a shallow
     * overlap along the support axis with a stable tangent footprint.
     */
    public Vector3d getTangentCorrectionFrom(AxisAlignedBB player, Vector3d supportAxis) {
        Vector3d correction = this.getCorrectionFrom(player);
        if (correction == null) {
            return null;
        }
        Vector3d support = OrientedCollisionBox.normalizeOr(supportAxis, this.axisY);
        double supportOverlap = this.overlapAlongAxis(player, support);
        // Both conditions must hold to suppress the correction. A shallow overlap with too small a
        // footprint still returns the full correction here, whereas getSupportAwareCorrectionFrom
        // returns null in that case.
        if (this.isShallowSupportOverlap(supportOverlap, support, player)
                && this.hasStableFootprint(player, support)) {
            return null;
        }
        return correction;
    }

    /**
     * Same rule for an oriented box, using the two-box forms of the shallow and footprint checks.
     */
    public Vector3d getTangentCorrectionFrom(OrientedCollisionBox player, Vector3d supportAxis) {
        Vector3d correction = this.getCorrectionFrom(player);
        if (correction == null) {
            return null;
        }
        Vector3d support = OrientedCollisionBox.normalizeOr(supportAxis, this.axisY);
        double supportOverlap = this.overlapAlongAxis(player, support);
        if (this.isShallowSupportOverlap(supportOverlap, support, player)
                && this.hasStableFootprint(player, support)) {
            return null;
        }
        return correction;
    }

    /**
     * Boxes that only touch, or overlap by at most EPSILON on some candidate axis, do not count as
     * intersecting.
     */
    public boolean intersects(AxisAlignedBB player) {
        return this.getCorrectionFrom(player) != null;
    }

    public boolean intersects(OrientedCollisionBox player) {
        return this.getCorrectionFrom(player) != null;
    }

    /**
     * Separating-axis test that also accepts boxes separated by at most the
     * given gap on every candidate axis.
     */
    public boolean touches(AxisAlignedBB player, double maximumGap) {
        if (player == null) {
            return false;
        }
        // A negative gap is clamped to 0, and the test allows EPSILON more, so boxes that touch
        // face to face pass here even though intersects rejects them.
        double gap = Math.max(0.0D, maximumGap);
        Vector3d playerCenter = player.func_189972_c();
        double playerHalfX = player.func_216364_b() * 0.5D;
        double playerHalfY = player.func_216360_c() * 0.5D;
        double playerHalfZ = player.func_216362_d() * 0.5D;

        List<Vector3d> axes = new ArrayList<>(15);
        OrientedCollisionBox.addAxis(axes, OrientedCollisionBox.WORLD_X);
        OrientedCollisionBox.addAxis(axes, OrientedCollisionBox.WORLD_Y);
        OrientedCollisionBox.addAxis(axes, OrientedCollisionBox.WORLD_Z);
        OrientedCollisionBox.addAxis(axes, this.axisX);
        OrientedCollisionBox.addAxis(axes, this.axisY);
        OrientedCollisionBox.addAxis(axes, this.axisZ);

        Vector3d[] localAxes = {this.axisX, this.axisY, this.axisZ};
        Vector3d[] worldAxes = {
                OrientedCollisionBox.WORLD_X,
                OrientedCollisionBox.WORLD_Y,
                OrientedCollisionBox.WORLD_Z
        };
        for (Vector3d localAxis : localAxes) {
            for (Vector3d worldAxis : worldAxes) {
                OrientedCollisionBox.addAxis(axes, OrientedCollisionBox.cross(localAxis, worldAxis));
            }
        }

        Vector3d centerDelta = this.center.func_178788_d(playerCenter);
        for (Vector3d axis : axes) {
            // Separation is negative when the boxes overlap on this axis, so overlapping boxes
            // pass every axis. Example: two unrotated boxes 0.5 apart along X pass with a gap of
            // 0.5 and fail with 0.4.
            double separation = Math.abs(centerDelta.func_72430_b(axis))
                    - this.projectionRadius(axis)
                    - OrientedCollisionBox.aabbProjectionRadius(axis, playerHalfX, playerHalfY, playerHalfZ);
            if (separation > gap + OrientedCollisionBox.EPSILON) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same per-axis test with the two oriented boxes' fifteen candidate axes.
     */
    public boolean touches(OrientedCollisionBox player, double maximumGap) {
        if (player == null) {
            return false;
        }
        double gap = Math.max(0.0D, maximumGap);
        List<Vector3d> axes = new ArrayList<>(15);
        Vector3d[] firstAxes = {this.axisX, this.axisY, this.axisZ};
        Vector3d[] secondAxes = {player.axisX, player.axisY, player.axisZ};
        for (Vector3d axis : firstAxes) {
            OrientedCollisionBox.addAxis(axes, axis);
        }
        for (Vector3d axis : secondAxes) {
            OrientedCollisionBox.addAxis(axes, axis);
        }
        for (Vector3d firstAxis : firstAxes) {
            for (Vector3d secondAxis : secondAxes) {
                OrientedCollisionBox.addAxis(axes, OrientedCollisionBox.cross(firstAxis, secondAxis));
            }
        }

        Vector3d centerDelta = this.center.func_178788_d(player.center);
        for (Vector3d axis : axes) {
            double separation = Math.abs(centerDelta.func_72430_b(axis))
                    - this.projectionRadius(axis)
                    - player.projectionRadius(axis);
            if (separation > gap + OrientedCollisionBox.EPSILON) {
                return false;
            }
        }
        return true;
    }

    /**
     * The shallow limit is half the smaller projection radius along the support, clamped to
     * [EPSILON, 0.1]. Example: radii 0.1 and 0.9 give 0.05. An overlap at or below EPSILON is
     * never shallow.
     */
    private boolean isShallowSupportOverlap(
            double supportOverlap,
            Vector3d supportAxis,
            AxisAlignedBB player) {
        if (supportOverlap <= OrientedCollisionBox.EPSILON) {
            return false;
        }
        double playerHalfX = player.func_216364_b() * 0.5D;
        double playerHalfY = player.func_216360_c() * 0.5D;
        double playerHalfZ = player.func_216362_d() * 0.5D;
        double playerRadius = OrientedCollisionBox.aabbProjectionRadius(
                supportAxis,
                playerHalfX,
                playerHalfY,
                playerHalfZ
        );
        double boxRadius = this.projectionRadius(supportAxis);
        double supportDepth = Math.min(
                OrientedCollisionBox.SUPPORT_CONTACT_DEPTH,
                Math.max(
                        OrientedCollisionBox.EPSILON,
                        Math.min(boxRadius, playerRadius) * 0.5D
                )
        );
        return supportOverlap <= supportDepth;
    }

    /**
     * Same limit, with the other box's projection radius taking the place of the axis-aligned
     * box's.
     */
    private boolean isShallowSupportOverlap(
            double supportOverlap,
            Vector3d supportAxis,
            OrientedCollisionBox player) {
        if (supportOverlap <= OrientedCollisionBox.EPSILON) {
            return false;
        }
        double playerRadius = player.projectionRadius(supportAxis);
        double boxRadius = this.projectionRadius(supportAxis);
        double supportDepth = Math.min(
                OrientedCollisionBox.SUPPORT_CONTACT_DEPTH,
                Math.max(
                        OrientedCollisionBox.EPSILON,
                        Math.min(boxRadius, playerRadius) * 0.5D
                )
        );
        return supportOverlap <= supportDepth;
    }

    /**
     * Requires the overlap along both tangent directions to exceed the limit; one tangent at or
     * below it fails. For support world Y the tangents are world Z and world X, whatever this
     * box's yaw.
     */
    private boolean hasStableFootprint(AxisAlignedBB player, Vector3d supportAxis) {
        Vector3d[] tangents = OrientedCollisionBox.tangentBasis(supportAxis);
        double playerHalfX = player.func_216364_b() * 0.5D;
        double playerHalfY = player.func_216360_c() * 0.5D;
        double playerHalfZ = player.func_216362_d() * 0.5D;
        Vector3d centerDelta = this.center.func_178788_d(player.func_189972_c());
        // Minimum tangent overlap, scaled with this box's footprint and capped.
        double minimumFootprint = this.scaledSupportFootprint();
        for (Vector3d tangent : tangents) {
            double boxRadius = this.projectionRadius(tangent);
            double playerRadius = OrientedCollisionBox.aabbProjectionRadius(
                    tangent,
                    playerHalfX,
                    playerHalfY,
                    playerHalfZ
            );
            double overlap = boxRadius + playerRadius - Math.abs(centerDelta.func_72430_b(tangent));
            if (overlap <= minimumFootprint) {
                return false;
            }
        }
        return true;
    }

    /**
     * The limit is the smaller of both boxes' scaled footprints, so the smaller box sets the
     * requirement.
     */
    private boolean hasStableFootprint(OrientedCollisionBox player, Vector3d supportAxis) {
        Vector3d[] tangents = OrientedCollisionBox.tangentBasis(supportAxis);
        Vector3d centerDelta = this.center.func_178788_d(player.center);
        double minimumFootprint = Math.min(
                this.scaledSupportFootprint(),
                player.scaledSupportFootprint()
        );
        for (Vector3d tangent : tangents) {
            double overlap = this.projectionRadius(tangent)
                    + player.projectionRadius(tangent)
                    - Math.abs(centerDelta.func_72430_b(tangent));
            if (overlap <= minimumFootprint) {
                return false;
            }
        }
        return true;
    }

    /**
     * The same overlap formula as in the separating-axis test, on one axis; the result is negative
     * when the boxes are apart along it.
     */
    private double overlapAlongAxis(AxisAlignedBB player, Vector3d supportAxis) {
        Vector3d axis = OrientedCollisionBox.normalizeOr(supportAxis, this.axisY);
        Vector3d centerDelta = this.center.func_178788_d(player.func_189972_c());
        return this.projectionRadius(axis)
                + OrientedCollisionBox.aabbProjectionRadius(
                axis,
                player.func_216364_b() * 0.5D,
                player.func_216360_c() * 0.5D,
                player.func_216362_d() * 0.5D
        )
                - Math.abs(centerDelta.func_72430_b(axis));
    }

    private double overlapAlongAxis(OrientedCollisionBox player, Vector3d supportAxis) {
        Vector3d axis = OrientedCollisionBox.normalizeOr(supportAxis, this.axisY);
        return this.projectionRadius(axis)
                + player.projectionRadius(axis)
                - Math.abs(this.center.func_178788_d(player.center).func_72430_b(axis));
    }

    /**
     * 4% of the smaller of halfX and halfZ, clamped to [EPSILON, 1/64]. Example: halves 0.5 and
     * 0.2 give 0.008, and halves 1 and 1 give 0.04, capped to 0.015625. It always uses local X and
     * Z, whatever support axis is passed.
     */
    private double scaledSupportFootprint() {
        return Math.min(
                OrientedCollisionBox.MIN_SUPPORT_FOOTPRINT,
                Math.max(
                        OrientedCollisionBox.EPSILON,
                        Math.min(this.halfX, this.halfZ) * 0.04D
                )
        );
    }

    /**
     * Half-length of the box's shadow on the axis, the sum of |axis . local axis| * half size. The
     * axis is normalized first, and a null or zero axis falls back to local Y, giving halfY.
     */
    private double projectionRadius(Vector3d axis) {
        Vector3d normalized = OrientedCollisionBox.normalizeOr(axis, this.axisY);
        return Math.abs(normalized.func_72430_b(this.axisX)) * this.halfX
                + Math.abs(normalized.func_72430_b(this.axisY)) * this.halfY
                + Math.abs(normalized.func_72430_b(this.axisZ)) * this.halfZ;
    }

    /**
     * The axis is not normalized here; every caller in this class passes a unit vector, and a
     * longer one would scale the radius.
     */
    private static double aabbProjectionRadius(Vector3d axis, double halfX, double halfY, double halfZ) {
        return Math.abs(axis.field_72450_a) * halfX
                + Math.abs(axis.field_72448_b) * halfY
                + Math.abs(axis.field_72449_c) * halfZ;
    }

    /**
     * Candidates with squared length at most 1e-12, such as crosses of parallel axes, are skipped.
     * A normalized candidate is also dropped when |dot| with a kept axis is at least 0.9999999, so
     * opposite directions count as duplicates and the first one added is kept.
     */
    private static void addAxis(List<Vector3d> axes, Vector3d candidate) {
        if (candidate == null || candidate.func_189985_c() <= OrientedCollisionBox.AXIS_EPSILON) {
            return;
        }
        Vector3d normalized = candidate.func_72432_b();
        for (Vector3d existing : axes) {
            if (Math.abs(existing.func_72430_b(normalized)) >= OrientedCollisionBox.AXIS_DUPLICATE_DOT) {
                return;
            }
        }
        axes.add(normalized);
    }

    /**
     * Returns two unit vectors perpendicular to the support and to each other; support world Y
     * gives world Z, then world X.
     */
    private static Vector3d[] tangentBasis(Vector3d supportAxis) {
        Vector3d support = OrientedCollisionBox.normalizeOr(supportAxis, OrientedCollisionBox.WORLD_Y);
        Vector3d tangentA = OrientedCollisionBox.perpendicularTo(support);
        Vector3d tangentB = OrientedCollisionBox.normalizeOr(
                OrientedCollisionBox.cross(support, tangentA),
                OrientedCollisionBox.WORLD_Z
        );
        return new Vector3d[] {tangentA, tangentB};
    }

    /**
     * Crosses with world Y unless |y| is at least 0.75, in which case world X is used, so the
     * reference is never close to parallel. Example: world X gives Y cross X = (0,0,-1).
     */
    private static Vector3d perpendicularTo(Vector3d axis) {
        Vector3d normalized = OrientedCollisionBox.normalizeOr(axis, OrientedCollisionBox.WORLD_Y);
        Vector3d reference = OrientedCollisionBox.WORLD_Y;
        if (!(Math.abs(normalized.field_72448_b) < 0.75D)) {
            reference = OrientedCollisionBox.WORLD_X;
        }
        return OrientedCollisionBox.normalizeOr(OrientedCollisionBox.cross(reference, normalized), OrientedCollisionBox.WORLD_Z);
    }

    /**
     * Removes the component along axis; the subtraction is exact only when axis is unit length, as
     * safeY is.
     */
    private static Vector3d reject(Vector3d vector, Vector3d axis) {
        return vector.func_178788_d(axis.func_186678_a(vector.func_72430_b(axis)));
    }

    /**
     * The fallback is returned unchanged rather than normalized, so it must already be unit
     * length; every fallback passed in this class is.
     */
    private static Vector3d normalizeOr(Vector3d value, Vector3d fallback) {
        if (value == null || value.func_189985_c() <= OrientedCollisionBox.AXIS_EPSILON) {
            return fallback;
        }
        return value.func_72432_b();
    }

    /**
     * Standard right-handed cross product, not normalized; parallel inputs give the zero vector.
     */
    private static Vector3d cross(Vector3d a, Vector3d b) {
        return new Vector3d(
                a.field_72448_b * b.field_72449_c - a.field_72449_c * b.field_72448_b,
                a.field_72449_c * b.field_72450_a - a.field_72450_a * b.field_72449_c,
                a.field_72450_a * b.field_72448_b - a.field_72448_b * b.field_72450_a
        );
    }
}
