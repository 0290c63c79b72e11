/*
 * Describes one entrance or exit hole on a face of a clip-brush field as two corners in grid
 * units, plus the grid size and whether the corners name whole cells or grid points. getLocalPatch
 * turns the corners into a box in the field's local space, clamps it to the field and flattens it
 * onto the chosen face; getWorldPatch and containsWorldPoint build on that box for a zone.
 * Instances never change after construction: rotate and mirror return new passages, and save and
 * load carry every field through NBT, with a legacy path for tags that lack a grid.
 */
package net.ralvazo.common.sorted.clipbrush;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.Direction;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.common.util.Constants;

/**
 * Shape-local passage hole for a clip-brush field.
 *
 * Coordinates are cell coordinates in the side patch, where one unit is one pixel by default.
 */
public final class ClipbrushPassage {
	/**
	 * Default number of grid units per block, used by the public constructor and as the fallback
	 * for a non-positive grid.
	 */
	public static final int PIXEL_GRID = 16;

	/**
	 * Grid assumed when loaded NBT has no integer Grid tag; such passages are also read as point
	 * coordinates.
	 */
	private static final int LEGACY_GRID = 4;

	public enum Type {
		ENTRANCE,
		EXIT
	}

	private final Type type;
	private final Direction face;

	/**
	 * First corner; with cell coordinates each value is an inclusive cell index, otherwise a grid
	 * point.
	 */
	private final int ax;
	private final int ay;
	private final int az;

	/**
	 * Second corner; it may lie on either side of the first, since every use takes the min and max
	 * per axis.
	 */
	private final int bx;
	private final int by;
	private final int bz;

	private final int grid;
	/**
	 * True makes getLocalPatch add one cell to each max edge and makes rotate and mirror shift
	 * negated cell indices by one; false treats corners as points widened by half a cell in the
	 * face plane.
	 */
	private final boolean cellCoordinates;

	public ClipbrushPassage(Type type, Direction face,
							int ax, int ay, int az,
							int bx, int by, int bz) {
		// Passages built through this constructor always use the 16-unit pixel grid and cell
		// coordinates.
		this(type, face, ax, ay, az, bx, by, bz, PIXEL_GRID, true);
	}

	private ClipbrushPassage(Type type, Direction face,
							 int ax, int ay, int az,
							 int bx, int by, int bz,
							 int grid, boolean cellCoordinates) {
		// Null type and face fall back to ENTRANCE and NORTH, so later code that reads the face's
		// axis never sees null.
		this.type = type == null ? Type.ENTRANCE : type;
		this.face = face == null ? Direction.NORTH : face;

		this.ax = ax;
		this.ay = ay;
		this.az = az;

		this.bx = bx;
		this.by = by;
		this.bz = bz;
		// A zero or negative grid would divide by zero or flip signs in getLocalPatch, so it is
		// replaced by PIXEL_GRID.
		this.grid = grid <= 0 ? PIXEL_GRID : grid;
		this.cellCoordinates = cellCoordinates;
	}

	public Type getType() {
		return type;
	}

	public Direction getFace() {
		return face;
	}

	public int getAX() {
		return ax;
	}

	public int getAY() {
		return ay;
	}

	public int getAZ() {
		return az;
	}

	public int getBX() {
		return bx;
	}

	public int getBY() {
		return by;
	}

	public int getBZ() {
		return bz;
	}

	public int getGrid() {
		return grid;
	}

	public boolean usesCellCoordinates() {
		return cellCoordinates;
	}

	/**
	 * Returns the passage box in local field-local coordinates.
	 */
	public AxisAlignedBB getLocalPatch(AxisAlignedBB field) {
		if (field == null) {
			return null;
		}

		double x0;
		double x1;
		double y0;
		double y1;
		double z0;
		double z1;

		// Cell example on grid 16: ax=3 and bx=5 give x0=3/16=0.1875 and x1=(5+1)/16=0.375,
		// covering cells 3 to 5 inclusive.
		if (cellCoordinates) {
			x0 = (double) Math.min(ax, bx) / grid;
			x1 = (double) (Math.max(ax, bx) + 1) / grid;

			y0 = (double) Math.min(ay, by) / grid;
			y1 = (double) (Math.max(ay, by) + 1) / grid;

			z0 = (double) Math.min(az, bz) / grid;
			z1 = (double) (Math.max(az, bz) + 1) / grid;
		} else {
			// Point coordinates: widen by half a cell along the in-plane axes.
			double half = 0.5D / grid;

			// Point example on grid 16: ax=3 and bx=5 give 3/16 and 5/16, and when X lies in the
			// face plane the half cell of 1/32 widens this to 0.15625..0.34375.
			x0 = (double) Math.min(ax, bx) / grid;
			x1 = (double) Math.max(ax, bx) / grid;

			y0 = (double) Math.min(ay, by) / grid;
			y1 = (double) Math.max(ay, by) / grid;

			z0 = (double) Math.min(az, bz) / grid;
			z1 = (double) Math.max(az, bz) / grid;

			// The axis along the face normal is not widened, because the switch below sets it to
			// the field's bound anyway.
			if (face.func_176740_k() != Direction.Axis.X) {
				x0 -= half;
				x1 += half;
			}

			if (face.func_176740_k() != Direction.Axis.Y) {
				y0 -= half;
				y1 += half;
			}

			if (face.func_176740_k() != Direction.Axis.Z) {
				z0 -= half;
				z1 += half;
			}
		}

		// Clamping keeps the hole inside the field, so corners beyond it shrink the hole; a hole
		// lying wholly outside collapses onto the field's edge.
		x0 = clamp(x0, field.field_72340_a, field.field_72336_d);
		x1 = clamp(x1, field.field_72340_a, field.field_72336_d);
		y0 = clamp(y0, field.field_72338_b, field.field_72337_e);
		y1 = clamp(y1, field.field_72338_b, field.field_72337_e);
		z0 = clamp(z0, field.field_72339_c, field.field_72334_f);
		z1 = clamp(z1, field.field_72339_c, field.field_72334_f);

		// Flatten the passage hole onto the selected field plane.
		switch (face) {
			case WEST:
				x0 = x1 = field.field_72340_a;
				break;

			case EAST:
				x0 = x1 = field.field_72336_d;
				break;

			case DOWN:
				y0 = y1 = field.field_72338_b;
				break;

			case UP:
				y0 = y1 = field.field_72337_e;
				break;

			case NORTH:
				z0 = z1 = field.field_72339_c;
				break;

			case SOUTH:
				z0 = z1 = field.field_72334_f;
				break;

			default:
				break;
		}

		// The box has zero thickness along the face normal.
		return new AxisAlignedBB(x0, y0, z0, x1, y1, z1);
	}

	public AxisAlignedBB getWorldPatch(ClipbrushZoneTileEntity zone, int boundary) {
		if (zone == null) {
			return null;
		}

		// The field comes from the zone for the given boundary; a null field gives a null patch.
		AxisAlignedBB local = getLocalPatch(zone.getField(boundary));

		if (local == null) {
			return null;
		}

		// Translates the local box by the zone's block position to get world coordinates.
		return local.func_186670_a(zone.func_174877_v());
	}

	public boolean containsWorldPoint(ClipbrushZoneTileEntity zone, int boundary, Vector3d point, double epsilon) {
		AxisAlignedBB p = getWorldPatch(zone, boundary);

		// Returns false when the zone, its field or the point is null.
		if (p == null || point == null) {
			return false;
		}

		// Only the two axes lying in the face plane are tested, each widened by epsilon; distance
		// along the normal is ignored, so a point anywhere on the normal line through the hole
		// passes.
		switch (face.func_176740_k()) {
			case X:
				return point.field_72448_b >= p.field_72338_b - epsilon
						&& point.field_72448_b <= p.field_72337_e + epsilon
						&& point.field_72449_c >= p.field_72339_c - epsilon
						&& point.field_72449_c <= p.field_72334_f + epsilon;

			case Y:
				return point.field_72450_a >= p.field_72340_a - epsilon
						&& point.field_72450_a <= p.field_72336_d + epsilon
						&& point.field_72449_c >= p.field_72339_c - epsilon
						&& point.field_72449_c <= p.field_72334_f + epsilon;

			case Z:
			default:
				return point.field_72450_a >= p.field_72340_a - epsilon
						&& point.field_72450_a <= p.field_72336_d + epsilon
						&& point.field_72448_b >= p.field_72338_b - epsilon
						&& point.field_72448_b <= p.field_72337_e + epsilon;
		}
	}

	public CompoundNBT save() {
		CompoundNBT nbt = new CompoundNBT();

		// The type is stored by name and the face by its index, which load reads back through the
		// matching Direction lookup.
		nbt.func_74778_a("Type", type.name());
		nbt.func_74774_a("Face", (byte) face.func_176745_a());

		nbt.func_74768_a("AX", ax);
		nbt.func_74768_a("AY", ay);
		nbt.func_74768_a("AZ", az);

		nbt.func_74768_a("BX", bx);
		nbt.func_74768_a("BY", by);
		nbt.func_74768_a("BZ", bz);
		// Grid and Cells are always written, so a saved passage reloads through the non-legacy
		// path.
		nbt.func_74768_a("Grid", grid);
		nbt.func_74757_a("Cells", cellCoordinates);

		return nbt;
	}

	public static ClipbrushPassage load(CompoundNBT nbt) {
		if (nbt == null) {
			return null;
		}

		Type type;

		try {
			// An unknown type name falls back to ENTRANCE instead of failing the load.
			type = Type.valueOf(nbt.func_74779_i("Type"));
		} catch (IllegalArgumentException ex) {
			type = Type.ENTRANCE;
		}

		Direction face = Direction.func_82600_a(nbt.func_74771_c("Face"));
		boolean hasGrid = nbt.func_150297_b("Grid", Constants.NBT.TAG_INT);
		// A stored grid below 1 is raised to 1; without a Grid tag the legacy grid of 4 is used.
		int grid = hasGrid ? Math.max(1, nbt.func_74762_e("Grid")) : LEGACY_GRID;
		// Cells is honoured only when a Grid tag exists and Cells is a byte tag; data without a
		// grid therefore loads as point coordinates.
		boolean cells = hasGrid && nbt.func_150297_b("Cells", Constants.NBT.TAG_BYTE) && nbt.func_74767_n("Cells");

		return new ClipbrushPassage(
				type,
				face,
				nbt.func_74762_e("AX"),
				nbt.func_74762_e("AY"),
				nbt.func_74762_e("AZ"),
				nbt.func_74762_e("BX"),
				nbt.func_74762_e("BY"),
				nbt.func_74762_e("BZ"),
				grid,
				cells
		);
	}

	/**
	 * Rotates passage in local field/patch coordinates around Y.
	 */
	public ClipbrushPassage rotate(Rotation rotation) {
		// Returning this works because a passage never changes after construction.
		if (rotation == null || rotation == Rotation.NONE) {
			return this;
		}

		// Only X and Z turn; Y values and the grid stay as they are, and the face turns through
		// rotateDirection.
		int[] a = cellCoordinates
				? rotateCellXZ(ax, az, rotation, face)
				: rotatePointXZ(ax, az, rotation);

		int[] b = cellCoordinates
				? rotateCellXZ(bx, bz, rotation, face)
				: rotatePointXZ(bx, bz, rotation);

		return new ClipbrushPassage(
				type,
				rotateDirection(face, rotation),

				a[0],
				ay,
				a[1],

				b[0],
				by,
				b[1],
				grid,
				cellCoordinates
		);
	}

	/**
	 * Mirrors passage in local field/patch coordinates.
	 */
	public ClipbrushPassage mirror(Mirror mirror) {
		if (mirror == null || mirror == Mirror.NONE) {
			return this;
		}

		int nax = ax;
		int naz = az;
		int nbx = bx;
		int nbz = bz;
		Direction nf = face;

		if (mirror == Mirror.FRONT_BACK) {
			boolean xIsPlane = cellCoordinates && face.func_176740_k() == Direction.Axis.X;
			// Mirroring a cell index n gives -n-1, so cell 2 spanning 2..3 becomes cell -3
			// spanning -3..-2; a plane coordinate or a point is just negated, since it names a
			// boundary rather than a cell.
			nax = xIsPlane ? -ax : (cellCoordinates ? -ax - 1 : -ax);
			nbx = xIsPlane ? -bx : (cellCoordinates ? -bx - 1 : -bx);

			// Only east and west faces swap under this mirror; other faces keep their direction.
			if (face == Direction.EAST) {
				nf = Direction.WEST;
			} else if (face == Direction.WEST) {
				nf = Direction.EAST;
			}
		} else if (mirror == Mirror.LEFT_RIGHT) {
			// Same rule on Z, and only north and south faces swap.
			boolean zIsPlane = cellCoordinates && face.func_176740_k() == Direction.Axis.Z;
			naz = zIsPlane ? -az : (cellCoordinates ? -az - 1 : -az);
			nbz = zIsPlane ? -bz : (cellCoordinates ? -bz - 1 : -bz);

			if (face == Direction.NORTH) {
				nf = Direction.SOUTH;
			} else if (face == Direction.SOUTH) {
				nf = Direction.NORTH;
			}
		}

		return new ClipbrushPassage(
				type,
				nf,

				nax,
				ay,
				naz,

				nbx,
				by,
				nbz,
				grid,
				cellCoordinates
		);
	}

	/**
	 * Quarter turns of a point around the origin: clockwise maps (x, z) to (-z, x), so (2, 5)
	 * becomes (-5, 2).
	 */
	private static int[] rotatePointXZ(int x, int z, Rotation r) {
		switch (r) {
			case CLOCKWISE_90:
				return new int[] { -z, x };

			case CLOCKWISE_180:
				return new int[] { -x, -z };

			case COUNTERCLOCKWISE_90:
				return new int[] { z, -x };

			default:
				return new int[] { x, z };
		}
	}

	/**
	 * Same turns for cells: an in-plane cell index that gets negated also shifts by one (n to
	 * -n-1), while the coordinate along the face normal is a plane position and is just negated.
	 */
	private static int[] rotateCellXZ(int x, int z, Rotation r, Direction face) {
		Direction.Axis normal = face.func_176740_k();
		if (normal == Direction.Axis.Y) {
			switch (r) {
				// For an up or down face both X and Z are cell indices, so clockwise (2, 5)
				// becomes (-6, 2).
				case CLOCKWISE_90:
					return new int[] { -z - 1, x };

				case CLOCKWISE_180:
					return new int[] { -x - 1, -z - 1 };

				case COUNTERCLOCKWISE_90:
					return new int[] { z, -x - 1 };

				default:
					return new int[] { x, z };
			}
		}

		// For an X-normal face X is the plane position and Z a cell index, so only negated values
		// taken from Z get the extra -1.
		if (normal == Direction.Axis.X) {
			switch (r) {
				case CLOCKWISE_90:
					return new int[] { -z - 1, x };

				case CLOCKWISE_180:
					return new int[] { -x, -z - 1 };

				case COUNTERCLOCKWISE_90:
					return new int[] { z, -x };

				default:
					return new int[] { x, z };
			}
		}

		// For a Z-normal face the roles swap: Z is the plane position and X the cell index.
		switch (r) {
			case CLOCKWISE_90:
				return new int[] { -z, x };

			case CLOCKWISE_180:
				return new int[] { -x - 1, -z };

			case COUNTERCLOCKWISE_90:
				return new int[] { z, -x - 1 };

			default:
				return new int[] { x, z };
		}
	}

	private static Direction rotateDirection(Direction d, Rotation r) {
		// Up and down faces keep their direction under a turn around Y; horizontal faces turn
		// through the Direction method matching each rotation.
		if (d.func_176740_k() == Direction.Axis.Y) {
			return d;
		}

		switch (r) {
			case CLOCKWISE_90:
				return d.func_176746_e();

			case CLOCKWISE_180:
				return d.func_176734_d();

			case COUNTERCLOCKWISE_90:
				return d.func_176735_f();

			default:
				return d;
		}
	}

	/**
	 * Limits v to [min, max]; if min exceeds max, min is returned.
	 */
	private static double clamp(double v, double min, double max) {
		return Math.max(min, Math.min(max, v));
	}
}
