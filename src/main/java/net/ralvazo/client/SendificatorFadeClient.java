/*
 * Client-side timing state for fading Cube entities in and out, kept in four static maps keyed by
 * entity ID. begin records a fade. For a fade-in it also places the cube at the given position at
 * once and opens a short snap window. For a fade-out it records outline ghosts at the source and
 * destination boxes. Renderers then call isFading, getAlpha, shouldSnapMovement and
 * getSourceOutlines each frame, using world game ticks plus partialTicks. Expired entries are
 * removed when a query finds them stale, and swept at the end of every begin call.
 */
package net.ralvazo.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.cube.Cube;

public final class SendificatorFadeClient {
	/**
	 * Holds the fade start tick, length and direction per entity; a second begin for the same ID
	 * replaces the earlier entry.
	 */
	private static final Map<Integer, FadeState> FADES = new HashMap<>();
	private static final Map<Integer, SourceOutlineState> SOURCE_OUTLINES = new HashMap<>();
	/**
	 * Kept apart from SOURCE_OUTLINES so one entity can show a source ghost and a destination
	 * ghost together.
	 */
	private static final Map<Integer, SourceOutlineState> DESTINATION_OUTLINES = new HashMap<>();
	/**
	 * Maps an entity ID to the tick after which its pending movement snap lapses.
	 */
	private static final Map<Integer, SnapState> SENDIFICATOR_SNAPS = new HashMap<>();

	private SendificatorFadeClient() {
	}

	public static void begin(int entityID, boolean fadeIn, int durationTicks,
			int sourceGhostDurationTicks, Vector3d sourceGhostPos,
			int destinationGhostDurationTicks, AxisAlignedBB sourceGhostBox,
			AxisAlignedBB destinationGhostBox, float groundModelYaw, float groundModelPitch) {
		Minecraft mc = Minecraft.func_71410_x();
		// With no world loaded the start tick is 0.
		long now = mc.field_71441_e == null ? 0L : mc.field_71441_e.func_82737_E();
		// Clamped to at least 1 so getAlpha never divides by zero.
		int duration = Math.max(1, durationTicks);
		FADES.put(Integer.valueOf(entityID), new FadeState(now, duration, fadeIn));

		// The snap window lasts max(8, duration + 2) ticks: a 5-tick fade gives 8, a 20-tick fade
		// gives 22.
		if (fadeIn && sourceGhostPos != null && mc.field_71441_e != null) {
			Entity entity = mc.field_71441_e.func_73045_a(entityID);
			if (entity instanceof Cube) {
				snapEntity(entity, sourceGhostPos.field_72450_a, sourceGhostPos.field_72448_b,
						sourceGhostPos.field_72449_c, entity.field_70177_z, entity.field_70125_A);
				SENDIFICATOR_SNAPS.put(Integer.valueOf(entityID),
						new SnapState(sourceGhostPos, now + Math.max(8, duration + 2)));
			}
		}

		// When sourceGhostBox is given, the ghost uses it with the supplied ground-model yaw and
		// pitch; otherwise it uses the entity's current box and rotation.
		if (!fadeIn && mc.field_71441_e != null) {
			Entity entity = mc.field_71441_e.func_73045_a(entityID);
			if (entity instanceof Cube) {
				AxisAlignedBB localBox = entity.func_174813_aQ();
				AxisAlignedBB box = sourceGhostBox == null ? localBox : sourceGhostBox;
				float ghostYaw = sourceGhostBox == null ? entity.field_70177_z : groundModelYaw;
				float ghostPitch = sourceGhostBox == null ? entity.field_70125_A : groundModelPitch;
				if (sourceGhostDurationTicks > 0) {
					// The outline rises over the fade duration and lasts at least duration + 1
					// ticks.
					SOURCE_OUTLINES.put(Integer.valueOf(entityID), new SourceOutlineState(
							new AxisAlignedBB(box.field_72340_a, box.field_72338_b,
									box.field_72339_c, box.field_72336_d, box.field_72337_e,
									box.field_72334_f), now, duration,
							Math.max(duration + 1, sourceGhostDurationTicks), ghostYaw, ghostPitch));
				}
				if (sourceGhostPos != null && destinationGhostDurationTicks > 0) {
					AxisAlignedBB destinationBox = destinationGhostBox;
					// Without a destination box, the entity's current box is shifted by the offset
					// from its position to sourceGhostPos: an entity at (0, 64, 0) with
					// sourceGhostPos (10, 64, -3) gives a box moved by (10, 0, -3).
					if (destinationBox == null) {
						Vector3d currentPos = entity.func_213303_ch();
						double dx = sourceGhostPos.field_72450_a - currentPos.field_72450_a;
						double dy = sourceGhostPos.field_72448_b - currentPos.field_72448_b;
						double dz = sourceGhostPos.field_72449_c - currentPos.field_72449_c;
						destinationBox = new AxisAlignedBB(localBox.field_72340_a + dx,
								localBox.field_72338_b + dy, localBox.field_72339_c + dz,
								localBox.field_72336_d + dx, localBox.field_72337_e + dy,
								localBox.field_72334_f + dz);
					}
					// The destination ghost rises over 2 ticks and lasts at least 3.
					DESTINATION_OUTLINES.put(Integer.valueOf(entityID), new SourceOutlineState(
							destinationBox, now, 2, Math.max(3, destinationGhostDurationTicks),
							ghostYaw, ghostPitch));
				}
			}
		}
		cleanup(now);
	}

	public static boolean isFading(Cube cube) {
		return cube != null && isFading(cube.func_145782_y());
	}

	/**
	 * The entry counts as fading for 2 ticks past its end and is removed once read after that.
	 * With no world, now equals the start tick, so this returns true.
	 */
	public static boolean isFading(int entityID) {
		FadeState state = FADES.get(Integer.valueOf(entityID));
		if (state == null) {
			return false;
		}
		Minecraft mc = Minecraft.func_71410_x();
		long now = mc.field_71441_e == null ? state.startTick : mc.field_71441_e.func_82737_E();
		if (now > state.startTick + state.durationTicks + 2L) {
			FADES.remove(Integer.valueOf(entityID));
			return false;
		}
		return true;
	}

	/**
	 * Example: start 100, duration 10, world tick 104, partialTicks 0.5 gives progress 0.45, so
	 * alpha is 0.45 for a fade-in and 0.55 for a fade-out. A finished fade-in drops its entry and
	 * returns 1. A finished fade-out stays at 0 until isFading or cleanup removes it.
	 */
	public static float getAlpha(Cube cube, float partialTicks) {
		if (cube == null) {
			return 1.0f;
		}
		FadeState state = FADES.get(Integer.valueOf(cube.func_145782_y()));
		if (state == null) {
			return 1.0f;
		}

		Minecraft mc = Minecraft.func_71410_x();
		double now = (mc.field_71441_e == null ? state.startTick : mc.field_71441_e.func_82737_E())
				+ MathHelper.func_76131_a(partialTicks, 0.0f, 1.0f);
		float progress =
				MathHelper.func_76131_a((float) ((now - state.startTick) / state.durationTicks), 0.0f, 1.0f);
		float alpha = state.fadeIn ? progress : 1.0f - progress;

		if (progress >= 1.0f && state.fadeIn) {
			FADES.remove(Integer.valueOf(cube.func_145782_y()));
			return 1.0f;
		}
		return MathHelper.func_76131_a(alpha, 0.0f, 1.0f);
	}

	/**
	 * With no world, now is set to the expiry tick, so the snap is still treated as pending.
	 */
	public static boolean shouldSnapMovement(Entity entity) {
		if (!(entity instanceof Cube)) {
			return false;
		}
		SnapState state = SENDIFICATOR_SNAPS.get(Integer.valueOf(entity.func_145782_y()));
		if (state == null) {
			return false;
		}
		Minecraft mc = Minecraft.func_71410_x();
		long now = mc.field_71441_e == null ? state.expiresAtTick : mc.field_71441_e.func_82737_E();
		if (now > state.expiresAtTick) {
			SENDIFICATOR_SNAPS.remove(Integer.valueOf(entity.func_145782_y()));
			return false;
		}
		return true;
	}

	/**
	 * Removing the entry after snapping makes each pending snap apply only once.
	 */
	public static void snapMovement(Entity entity, double x, double y, double z, float yaw,
			float pitch) {
		if (entity == null) {
			return;
		}
		snapEntity(entity, x, y, z, yaw, pitch);
		SENDIFICATOR_SNAPS.remove(Integer.valueOf(entity.func_145782_y()));
	}

	/**
	 * Position, both sets of previous-position fields and the rotation fields all get the same
	 * values, so interpolation does not slide the entity from its old spot. For a Cube, every yaw
	 * field is also set, and its motion and fall distance are zeroed.
	 */
	private static void snapEntity(Entity entity, double x, double y, double z, float yaw,
			float pitch) {
		entity.func_70107_b(x, y, z);
		entity.field_70169_q = x;
		entity.field_70167_r = y;
		entity.field_70166_s = z;
		entity.field_70142_S = x;
		entity.field_70137_T = y;
		entity.field_70136_U = z;
		entity.field_70177_z = yaw;
		entity.field_70126_B = yaw;
		entity.field_70125_A = pitch;
		entity.field_70127_C = pitch;
		if (entity instanceof Cube) {
			Cube cube = (Cube) entity;
			cube.field_70761_aq = yaw;
			cube.field_70760_ar = yaw;
			cube.field_70759_as = yaw;
			cube.field_70758_at = yaw;
			cube.func_213317_d(Vector3d.field_186680_a);
			cube.field_70143_R = 0.0f;
		}
	}

	/**
	 * Source outlines are listed before destination outlines. Expired entries (negative alpha) are
	 * removed, while alphas of 0.01 or less are skipped but kept.
	 */
	public static List<SourceOutline> getSourceOutlines(float partialTicks) {
		Minecraft mc = Minecraft.func_71410_x();
		long now = mc.field_71441_e == null ? 0L : mc.field_71441_e.func_82737_E();
		double currentTick = now + MathHelper.func_76131_a(partialTicks, 0.0f, 1.0f);
		List<SourceOutline> outlines = new ArrayList<>();

		Iterator<Map.Entry<Integer, SourceOutlineState>> it =
				SOURCE_OUTLINES.entrySet().iterator();
		while (it.hasNext()) {
			SourceOutlineState state = it.next().getValue();
			float alpha = getOutlineAlpha(state, currentTick);
			if (alpha < 0.0f) {
				it.remove();
				continue;
			}
			if (alpha > 0.01f) {
				outlines.add(new SourceOutline(state.box, alpha, state.yaw, state.pitch));
			}
		}
		Iterator<Map.Entry<Integer, SourceOutlineState>> destinationIt =
				DESTINATION_OUTLINES.entrySet().iterator();
		while (destinationIt.hasNext()) {
			SourceOutlineState state = destinationIt.next().getValue();
			float alpha = getOutlineAlpha(state, currentTick);
			if (alpha < 0.0f) {
				destinationIt.remove();
				continue;
			}
			if (alpha > 0.01f) {
				outlines.add(new SourceOutline(state.box, alpha, state.yaw, state.pitch));
			}
		}
		return outlines;
	}

	/**
	 * Alpha climbs linearly from 0.20 to 0.90 over riseTicks, then falls linearly to 0 at
	 * totalTicks, and -1 marks the entry as expired. Example: rise 2 and total 10 give 0.55 at
	 * elapsed 1 and 0.45 at elapsed 6.
	 */
	private static float getOutlineAlpha(SourceOutlineState state, double currentTick) {
		double elapsed = currentTick - state.startTick;
		if (elapsed < 0.0D) {
			elapsed = 0.0D;
		}
		if (elapsed >= state.totalTicks) {
			return -1.0f;
		}
		if (elapsed <= state.riseTicks) {
			float t = MathHelper.func_76131_a((float) (elapsed / Math.max(1, state.riseTicks)),
					0.0f, 1.0f);
			return 0.20f + t * 0.70f;
		}
		double fadeTicks = Math.max(1.0D, state.totalTicks - state.riseTicks);
		float t = MathHelper.func_76131_a((float) ((elapsed - state.riseTicks) / fadeTicks),
				0.0f, 1.0f);
		return 0.90f * (1.0f - t);
	}

	/**
	 * Applies a 40-tick grace after each end, so entries that no render query ever reads are still
	 * dropped.
	 */
	private static void cleanup(long now) {
		Iterator<Map.Entry<Integer, FadeState>> it = FADES.entrySet().iterator();
		while (it.hasNext()) {
			FadeState state = it.next().getValue();
			if (now > state.startTick + state.durationTicks + 40L) {
				it.remove();
			}
		}
		Iterator<Map.Entry<Integer, SourceOutlineState>> outlineIt =
				SOURCE_OUTLINES.entrySet().iterator();
		while (outlineIt.hasNext()) {
			SourceOutlineState state = outlineIt.next().getValue();
			if (now > state.startTick + state.totalTicks + 40L) {
				outlineIt.remove();
			}
		}
		Iterator<Map.Entry<Integer, SourceOutlineState>> destinationOutlineIt =
				DESTINATION_OUTLINES.entrySet().iterator();
		while (destinationOutlineIt.hasNext()) {
			SourceOutlineState state = destinationOutlineIt.next().getValue();
			if (now > state.startTick + state.totalTicks + 40L) {
				destinationOutlineIt.remove();
			}
		}
		Iterator<Map.Entry<Integer, SnapState>> snapIt = SENDIFICATOR_SNAPS.entrySet().iterator();
		while (snapIt.hasNext()) {
			SnapState state = snapIt.next().getValue();
			if (now > state.expiresAtTick) {
				snapIt.remove();
			}
		}
	}

	/**
	 * Immutable per-frame result handed to the renderer.
	 */
	public static final class SourceOutline {
		private final AxisAlignedBB box;
		private final float alpha;
		private final float yaw;
		private final float pitch;

		private SourceOutline(AxisAlignedBB box, float alpha, float yaw, float pitch) {
			this.box = box;
			this.alpha = alpha;
			this.yaw = yaw;
			this.pitch = pitch;
		}

		public AxisAlignedBB getBox() {
			return this.box;
		}

		public float getAlpha() {
			return this.alpha;
		}

		public float getYaw() {
			return this.yaw;
		}

		public float getPitch() {
			return this.pitch;
		}
	}

	private static final class SourceOutlineState {
		private final AxisAlignedBB box;
		private final long startTick;
		private final int riseTicks;
		private final int totalTicks;
		private final float yaw;
		private final float pitch;

		private SourceOutlineState(AxisAlignedBB box, long startTick, int riseTicks, int totalTicks,
				float yaw, float pitch) {
			this.box = box;
			this.startTick = startTick;
			// Keeps riseTicks at least 1 and totalTicks above it, so both phases of
			// getOutlineAlpha span a positive length.
			this.riseTicks = Math.max(1, riseTicks);
			this.totalTicks = Math.max(this.riseTicks + 1, totalTicks);
			this.yaw = yaw;
			this.pitch = pitch;
		}
	}

	private static final class SnapState {
		private final Vector3d destination;
		private final long expiresAtTick;

		private SnapState(Vector3d destination, long expiresAtTick) {
			this.destination = destination;
			this.expiresAtTick = expiresAtTick;
		}
	}

	/**
	 * The fade direction decides whether getAlpha returns progress or 1 - progress.
	 */
	private static final class FadeState {
		private final long startTick;
		private final int durationTicks;
		private final boolean fadeIn;

		private FadeState(long startTick, int durationTicks, boolean fadeIn) {
			this.startTick = startTick;
			this.durationTicks = durationTicks;
			this.fadeIn = fadeIn;
		}
	}
}
