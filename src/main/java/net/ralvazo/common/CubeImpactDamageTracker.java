/*
 * Latches, on the server side only, each entity a cube has hit, so a repeat hit on the same entity
 * is refused until it has moved away. tryBeginImpact records the victim by entity id and reports
 * whether a new impact may start. tick counts consecutive updates in which the victim's box is
 * more than 0.3 blocks from the cube's bounds, and it drops the latch after two such updates once
 * at least four game ticks have passed since the hit. Victims that are no longer alive or that are
 * in another world are discarded.
 */
package net.ralvazo.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.ralvazo.collision.ModelCubeCollisionProfile;
import net.ralvazo.collision.ModelCubeCollisionProfiles;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;
import net.bridazo.common.sorted.cube.Cube;

public final class CubeImpactDamageTracker {

    private static final double SEPARATION_DISTANCE = 0.3D;
    private static final int REQUIRED_SEPARATED_TICKS = 2;
    private static final long MINIMUM_LATCH_TICKS = 4L;

    /**
     * Keyed by entity id; the stored entity is compared too, so a different entity reusing an id
     * replaces the old latch.
     */
    private final Map<Integer, ImpactState> activeImpacts = new HashMap<>();

    /**
     * Refuses on the client, across worlds, for victims that are not alive, and while a live latch
     * for the same entity exists.
     */
    public boolean tryBeginImpact(Cube cube, Entity victim) {
        if (cube == null || victim == null
                || cube.field_70170_p == null
                || cube.field_70170_p.field_72995_K
                || victim.field_70170_p != cube.field_70170_p
                || !victim.func_70089_S()) {
            return false;
        }

        int victimId = victim.func_145782_y();
        ImpactState existing = this.activeImpacts.get(victimId);
        if (existing != null) {
            if (existing.victim == victim && victim.func_70089_S()) {
                return false;
            }
            this.activeImpacts.remove(victimId);
        }

        // The hit's game time starts the minimum latch age.
        this.activeImpacts.put(victimId, new ImpactState(victim, cube.field_70170_p.func_82737_E()));
        return true;
    }

    public void tick(Cube cube) {
        if (cube == null || cube.field_70170_p == null
                || cube.field_70170_p.field_72995_K
                || this.activeImpacts.isEmpty()) {
            return;
        }

        AxisAlignedBB cubeBounds = getImpactBounds(cube);
        // Without bounds, separation cannot be measured, so every latch is dropped.
        if (cubeBounds == null) {
            this.activeImpacts.clear();
            return;
        }

        long gameTime = cube.field_70170_p.func_82737_E();
        Iterator<Map.Entry<Integer, ImpactState>> iterator = this.activeImpacts.entrySet().iterator();
        while (iterator.hasNext()) {
            ImpactState state = iterator.next().getValue();
            Entity victim = state.victim;
            if (victim == null
                    || !victim.func_70089_S()
                    || victim.field_70170_p != cube.field_70170_p
                    || victim.func_174813_aQ() == null) {
                iterator.remove();
                continue;
            }

            // Any touching update resets the count, so the separated updates must be consecutive.
            if (isSeparated(cubeBounds, victim.func_174813_aQ())) {
                state.separatedTicks++;
            } else {
                state.separatedTicks = 0;
            }

            // The latch is released only after a sustained separation and a minimum age.
            if (state.separatedTicks >= REQUIRED_SEPARATED_TICKS
                    && gameTime - state.impactTick >= MINIMUM_LATCH_TICKS) {
                // Example: a hit at game time 100 with separation at 101 and 102 reaches a count
                // of 2, but 102 minus 100 is only 2, so if ticked every game tick and still apart
                // the latch clears at 104.
                iterator.remove();
            }
        }
    }

    /**
     * Prefers the model collision profile's bounds and falls back to the entity's box.
     */
    private static AxisAlignedBB getImpactBounds(Cube cube) {
        ModelCubeCollisionProfile profile = ModelCubeCollisionProfiles.getProfile(cube);
        if (profile != null) {
            AxisAlignedBB modelBounds = profile.getBounds(cube);
            if (modelBounds != null) {
                return modelBounds;
            }
        }
        return cube.func_174813_aQ();
    }

    /**
     * Sums the squared per-axis gaps (zero where the boxes overlap) and compares with 0.3 squared.
     * Example: gaps of 0.2 on x and 0.25 on z give 0.1025 > 0.09, so the boxes count as separated
     * though neither gap alone exceeds 0.3.
     */
    private static boolean isSeparated(AxisAlignedBB first, AxisAlignedBB second) {
        double dx = axisGap(first.field_72340_a, first.field_72336_d, second.field_72340_a, second.field_72336_d);
        double dy = axisGap(first.field_72338_b, first.field_72337_e, second.field_72338_b, second.field_72337_e);
        double dz = axisGap(first.field_72339_c, first.field_72334_f, second.field_72339_c, second.field_72334_f);
        return dx * dx + dy * dy + dz * dz > SEPARATION_DISTANCE * SEPARATION_DISTANCE;
    }

    private static double axisGap(double firstMin, double firstMax, double secondMin, double secondMax) {
        if (firstMax < secondMin) {
            return secondMin - firstMax;
        }
        if (secondMax < firstMin) {
            return firstMin - secondMax;
        }
        return 0.0D;
    }

    private static final class ImpactState {
        private final Entity victim;
        private final long impactTick;
        private int separatedTicks;

        private ImpactState(Entity victim, long impactTick) {
            this.victim = victim;
            this.impactTick = impactTick;
        }
    }
}
