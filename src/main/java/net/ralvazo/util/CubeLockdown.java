/*
 * Applies name-driven command states to cube and turret test elements and pins disabled ones in
 * place. On the server, beforeEntityTick reads the element's custom name. The words disable,
 * ungrabbable, collision and enable switch flags kept through DisabledCubeState, and the name is
 * then removed. In both tick hooks, a disabled element that no player is carrying has a lock
 * captured once and is forced back to it. The lock holds position, rotation and the original
 * no-gravity setting in persistent data. clearLock restores that gravity setting and deletes every
 * lock key when the element is no longer disabled, or while it is carried.
 */
package net.ralvazo.util;

import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.common.items.WrenchItem;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.turret.TurretEntity;
import net.bridazo.common.sorted.turret.TurretState;

public final class CubeLockdown {
    /**
     * Command words are matched case-insensitively after trimming, so a name such as " Disable "
     * also triggers.
     */
    public static final String DISABLE_NAME = "disable";
    public static final String UNGRABBABLE_NAME = "ungrabbable";
    public static final String COLLISION_NAME = "collision";
    public static final String ENABLE_NAME = "enable";
    public static final String DISABLED_NBT = "GlacierDisabled";
    public static final String UNGRABBABLE_NBT = "GlacierUngrabbable";
    public static final String COLLISION_DISABLED_NBT = "GlacierCollisionDisabled";

    /**
     * Lock keys kept in the element's persistent data while a disabled element is pinned;
     * clearLock removes all nine.
     */
    private static final String NBT_LOCKED = "GlacierDisableLocked";
    private static final String NBT_LOCK_OWNER = "GlacierDisableLockOwner";
    private static final String NBT_LOCK_X = "GlacierDisableLockX";
    private static final String NBT_LOCK_Y = "GlacierDisableLockY";
    private static final String NBT_LOCK_Z = "GlacierDisableLockZ";
    private static final String NBT_LOCK_YAW = "GlacierDisableLockYaw";
    private static final String NBT_LOCK_PITCH = "GlacierDisableLockPitch";
    /**
     * The element's own no-gravity setting from before pinning. A separate marker tells a stored
     * false apart from no stored value.
     */
    private static final String NBT_ORIGINAL_NO_GRAVITY = "GlacierDisableOriginalNoGravity";
    private static final String NBT_ORIGINAL_NO_GRAVITY_STORED = "GlacierDisableOriginalNoGravityStored";

    private CubeLockdown() {
    }

    public static boolean isDisableName(String name) {
        return name != null && DISABLE_NAME.equalsIgnoreCase(name.trim());
    }

    public static boolean isUngrabbableName(String name) {
        return name != null && UNGRABBABLE_NAME.equalsIgnoreCase(name.trim());
    }

    public static boolean isCollisionName(String name) {
        return name != null && COLLISION_NAME.equalsIgnoreCase(name.trim());
    }

    public static boolean isEnableName(String name) {
        return name != null && ENABLE_NAME.equalsIgnoreCase(name.trim());
    }

    /**
     * True for any of the four command words; any other name, and null, is not a command.
     */
    public static boolean isCubeCommandName(String name) {
        return isDisableName(name) || isUngrabbableName(name) || isCollisionName(name) || isEnableName(name);
    }

    /**
     * A command element must be a test element, a cube or turret, and implement DisabledCubeState.
     * The setters and both tick hooks below ignore every other entity.
     */
    public static boolean isCommandElement(Entity entity) {
        return entity instanceof TestElementEntity
                && (entity instanceof Cube || entity instanceof TurretEntity)
                && entity instanceof DisabledCubeState;
    }

    public static boolean isDisabledElement(Entity entity) {
        return isCommandElement(entity) && ((DisabledCubeState) entity).glacier$isDisabled();
    }

    public static boolean isCollisionDisabledElement(Entity entity) {
        return isCommandElement(entity) && ((DisabledCubeState) entity).glacier$isCollisionDisabled();
    }

    public static boolean isUngrabbableElement(Entity entity) {
        return isCommandElement(entity) && ((DisabledCubeState) entity).glacier$isUngrabbable();
    }

    /**
     * Cube-named aliases of the element checks; they also return true for turrets.
     */
    public static boolean isDisabledCube(Entity entity) {
        return isDisabledElement(entity);
    }

    public static boolean isUngrabbableCube(Entity entity) {
        return isUngrabbableElement(entity);
    }

    public static boolean hasNoEntityCollision(Entity entity) {
        return isCollisionDisabledElement(entity);
    }

    public static boolean hasNoEntityPush(Entity entity) {
        // Disabled and collision-disabled elements both count here, while hasNoEntityCollision
        // counts only collision-disabled ones.
        return isDisabledElement(entity) || isCollisionDisabledElement(entity);
    }

    /**
     * True while a disabled element is pinned in place, that is disabled and not being carried by
     * a player (a carried one is pinned again only where it is let go).
     */
    public static boolean isPositionLocked(Entity entity) {
        return isDisabledElement(entity)
                && !(entity.func_184218_aH() && entity.func_184187_bx() instanceof PlayerEntity);
    }

    public static boolean blocksOrdinaryPickup(Entity entity) {
        // Either disabled or ungrabbable is enough to block pickup.
        return isDisabledElement(entity) || isUngrabbableElement(entity);
    }

    /**
     * Disabling clears ungrabbable and makes a turret drop its targets, laser and aim vectors and
     * go to RESTING. Enabling releases any lock and restores gravity. The lock itself is captured
     * later by the tick hooks, not here.
     */
    public static void setDisabledCube(Entity entity, boolean disabled) {
        if (!isCommandElement(entity)) {
            return;
        }

        TestElementEntity element = (TestElementEntity) entity;
        DisabledCubeState state = (DisabledCubeState) entity;
        state.glacier$setDisabled(disabled);
        if (disabled) {
            state.glacier$setUngrabbable(false);
            consumeVisibleSetupName(element);
            if (element instanceof TurretEntity) {
                TurretEntity turret = (TurretEntity) element;
                turret.targetEntity = null;
                turret.previousTargetEntity = null;
                turret.lastLaserPos = Vector3d.field_186680_a;
                turret.turretToTarget = Vector3d.field_186680_a;
                turret.setAnimationTicks(0);
                if (turret.getState() != TurretState.RESTING) {
                    turret.setState(TurretState.RESTING);
                }
            }
        } else {
            clearLock(element, true);
        }
    }

    /**
     * Making an element ungrabbable first clears disabled and its lock, so through these setters
     * the two flags are exclusive. Passing false changes only the ungrabbable flag.
     */
    public static void setUngrabbableCube(Entity entity, boolean ungrabbable) {
        if (!isCommandElement(entity)) {
            return;
        }

        TestElementEntity element = (TestElementEntity) entity;
        DisabledCubeState state = (DisabledCubeState) entity;
        if (ungrabbable) {
            state.glacier$setDisabled(false);
            clearLock(element, true);
            state.glacier$setUngrabbable(true);
            consumeVisibleSetupName(element);
        } else {
            state.glacier$setUngrabbable(false);
        }
    }

    /**
     * Collision-disabled can be combined with either other state, and only setting it removes the
     * name.
     */
    public static void setCollisionDisabled(Entity entity, boolean collisionDisabled) {
        if (!isCommandElement(entity)) {
            return;
        }

        TestElementEntity element = (TestElementEntity) entity;
        DisabledCubeState state = (DisabledCubeState) entity;
        if (collisionDisabled) {
            state.glacier$setCollisionDisabled(true);
            consumeVisibleSetupName(element);
        } else {
            state.glacier$setCollisionDisabled(false);
        }
    }

    public static void clearCubeCommandStates(Entity entity) {
        clearCubeCommandStates(entity, false);
    }

    /**
     * Resets all three flags and the lock. beforeEntityTick uses the one-argument form, which
     * keeps the name, when it finds a name that is not a command on an element that still has a
     * state.
     */
    public static void clearCubeCommandStates(Entity entity, boolean consumeName) {
        if (!isCommandElement(entity)) {
            return;
        }

        DisabledCubeState state = (DisabledCubeState) entity;
        state.glacier$setDisabled(false);
        state.glacier$setUngrabbable(false);
        state.glacier$setCollisionDisabled(false);
        TestElementEntity element = (TestElementEntity) entity;
        clearLock(element, true);
        if (consumeName) {
            consumeVisibleSetupName(element);
        }
    }

    // Removes the command name so it is not shown and not read again on the next tick.
    private static void consumeVisibleSetupName(Entity entity) {
        entity.func_200203_b(null);
        entity.func_174805_g(false);
    }

    public static boolean playerHasWrench(PlayerEntity player) {
        // False for a null player.
        return player != null && WrenchItem.holdingWrench(player);
    }

    public static void beforeEntityTick(Entity entity) {
        if (!isCommandElement(entity)) {
            return;
        }

        TestElementEntity element = (TestElementEntity) entity;
        // Names are handled only on the server and only when a custom name is present.
        if (!element.field_70170_p.field_72995_K && element.func_145818_k_() && element.func_200201_e() != null) {
            String requestedName = element.func_200201_e().getString();
            if (isDisableName(requestedName)) {
                setDisabledCube(element, true);
            } else if (isUngrabbableName(requestedName)) {
                setUngrabbableCube(element, true);
            } else if (isCollisionName(requestedName)) {
                setCollisionDisabled(element, true);
            } else if (isEnableName(requestedName)) {
                clearCubeCommandStates(element, true);
            } else if (isDisabledElement(element) || isUngrabbableElement(element) || isCollisionDisabledElement(element)) {
                clearCubeCommandStates(element);
            }
        }

        // A non-disabled element clears its lock data on each tick, which restores its stored
        // no-gravity setting when a stored value exists.
        if (!isDisabledElement(element)) {
            clearLock(element, true);
            return;
        }

        // The name is kept hidden on every tick while the element is disabled.
        element.func_174805_g(false);
        // While a player carries the element the lock is dropped, so it moves with the player. The
        // next tick without a carrier captures a new lock where it was let go.
        if (element.func_184218_aH() && element.func_184187_bx() instanceof PlayerEntity) {
            clearLock(element, true);
            return;
        }

        // Capture does nothing once this entity owns a lock, so the restore keeps reusing the
        // first captured transform.
        ensureLockCaptured(element);
        restoreLockedTransform(element);
    }

    /**
     * Runs after the element's tick and pins it again, undoing movement the tick applied. This
     * hook reads no names and clears no lock.
     */
    public static void afterEntityTick(Entity entity) {
        if (!isCommandElement(entity) || !isDisabledElement(entity)) {
            return;
        }

        TestElementEntity element = (TestElementEntity) entity;
        element.func_174805_g(false);
        if (element.func_184218_aH() && element.func_184187_bx() instanceof PlayerEntity) {
            return;
        }

        ensureLockCaptured(element);
        restoreLockedTransform(element);
    }

    /**
     * A lock counts only when LOCKED is set and the stored owner equals this entity's UUID. A lock
     * with a different owner is captured again at the current transform.
     */
    private static void ensureLockCaptured(TestElementEntity element) {
        CompoundNBT data = element.getPersistentData();
        UUID entityId = element.func_110124_au();
        boolean validOwner = data.func_186855_b(NBT_LOCK_OWNER) && entityId.equals(data.func_186857_a(NBT_LOCK_OWNER));
        if (data.func_74767_n(NBT_LOCKED) && validOwner) {
            return;
        }

        // The original no-gravity value is stored only once. restoreLockedTransform forces
        // no-gravity to true, so a later recapture must not record that forced value.
        if (!data.func_74767_n(NBT_ORIGINAL_NO_GRAVITY_STORED)) {
            data.func_74757_a(NBT_ORIGINAL_NO_GRAVITY, element.func_189652_ae());
            data.func_74757_a(NBT_ORIGINAL_NO_GRAVITY_STORED, true);
        }

        data.func_74757_a(NBT_LOCKED, true);
        data.func_186854_a(NBT_LOCK_OWNER, entityId);
        data.func_74780_a(NBT_LOCK_X, element.func_226277_ct_());
        data.func_74780_a(NBT_LOCK_Y, element.func_226278_cu_());
        data.func_74780_a(NBT_LOCK_Z, element.func_226281_cx_());
        data.func_74776_a(NBT_LOCK_YAW, element.field_70177_z);
        data.func_74776_a(NBT_LOCK_PITCH, element.field_70125_A);
    }

    /**
     * Without a lock nothing changes. Otherwise motion and fall distance are zeroed and gravity is
     * switched off. The stored x, y and z are applied and also written into six more position
     * fields. Yaw goes into six rotation fields and pitch into two, so earlier and current values
     * agree.
     */
    private static void restoreLockedTransform(TestElementEntity element) {
        CompoundNBT data = element.getPersistentData();
        if (!data.func_74767_n(NBT_LOCKED)) {
            return;
        }

        double x = data.func_74769_h(NBT_LOCK_X);
        double y = data.func_74769_h(NBT_LOCK_Y);
        double z = data.func_74769_h(NBT_LOCK_Z);
        float yaw = data.func_74760_g(NBT_LOCK_YAW);
        float pitch = data.func_74760_g(NBT_LOCK_PITCH);

        element.func_189654_d(true);
        element.func_213317_d(Vector3d.field_186680_a);
        element.field_70143_R = 0.0F;
        element.func_70107_b(x, y, z);
        element.field_70142_S = x;
        element.field_70137_T = y;
        element.field_70136_U = z;
        element.field_70169_q = x;
        element.field_70167_r = y;
        element.field_70166_s = z;
        element.field_70177_z = yaw;
        element.field_70126_B = yaw;
        element.field_70125_A = pitch;
        element.field_70127_C = pitch;
        element.field_70761_aq = yaw;
        element.field_70760_ar = yaw;
        element.field_70759_as = yaw;
        element.field_70758_at = yaw;
        element.field_70160_al = true;
    }

    /**
     * Every call site here passes true. Gravity is restored only when a value was stored, then all
     * lock keys are removed, so the next capture records the gravity setting afresh.
     */
    private static void clearLock(TestElementEntity element, boolean restoreNoGravity) {
        CompoundNBT data = element.getPersistentData();
        if (restoreNoGravity && data.func_74767_n(NBT_ORIGINAL_NO_GRAVITY_STORED)) {
            element.func_189654_d(data.func_74767_n(NBT_ORIGINAL_NO_GRAVITY));
        }

        data.func_82580_o(NBT_LOCKED);
        data.func_82580_o(NBT_LOCK_OWNER);
        data.func_82580_o(NBT_LOCK_X);
        data.func_82580_o(NBT_LOCK_Y);
        data.func_82580_o(NBT_LOCK_Z);
        data.func_82580_o(NBT_LOCK_YAW);
        data.func_82580_o(NBT_LOCK_PITCH);
        data.func_82580_o(NBT_ORIGINAL_NO_GRAVITY);
        data.func_82580_o(NBT_ORIGINAL_NO_GRAVITY_STORED);
    }
}
