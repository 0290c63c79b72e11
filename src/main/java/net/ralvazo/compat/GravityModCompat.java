package net.ralvazo.compat;

import java.lang.reflect.Method;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.fml.ModList;

/**
 * Optional compatibility layer for GravityMod.
 *
 * GravityMod is accessed reflectively, so the mod runs with or without it installed. Any reflective
 * failure disables the affected part of the integration.
 */
public final class GravityModCompat {

    private static final String MOD_ID = "gravitymod";
    private static final String GRAVITY_API_CLASS = "uk.co.mysterymayhem.gravitymod.capability.GravityAPI";
    private static final String GRAVITY_DIRECTION_CLASS = "uk.co.mysterymayhem.gravitymod.api.EnumGravityDirection";

    private static Boolean available = null;
    private static Method getDirectionMethod = null;
    private static Method adjustVecMethod = null;
    private static Method inverseAdjustVecMethod = null;
    private static Method setDirectionMethod = null;
    private static Method setBackedOffMoveDeltaMethod = null;
    private static Object downDirection = null;

    private GravityModCompat() {}

    /**
     * Maps a vector from the entity's gravity frame into world space. When the integration is off
     * or the entity is null, the input is returned unchanged, and a null vector becomes the zero
     * vector.
     */
    public static Vector3d localToWorld(Entity entity, Vector3d localVec) {
        if (entity == null || localVec == null || !isAvailable()) {
            return localVec == null ? Vector3d.field_186680_a : localVec;
        }
        try {
            // Static call with a null receiver. The returned direction object is then the receiver
            // for the adjust call.
            Object direction = getDirectionMethod.invoke(null, entity);
            Object adjusted = adjustVecMethod.invoke(direction, localVec);
            return adjusted instanceof Vector3d ? (Vector3d) adjusted : localVec;
        } catch (Throwable ignored) {
            // Any failure here turns off the whole integration, so later calls become identity
            // mappings.
            disable();
            return localVec;
        }
    }

    /**
     * Inverse of localToWorld. It has the same fallbacks and the same disable-on-failure rule.
     */
    public static Vector3d worldToLocal(Entity entity, Vector3d worldVec) {
        if (entity == null || worldVec == null || !isAvailable()) {
            return worldVec == null ? Vector3d.field_186680_a : worldVec;
        }
        try {
            Object direction = getDirectionMethod.invoke(null, entity);
            Object adjusted = inverseAdjustVecMethod.invoke(direction, worldVec);
            return adjusted instanceof Vector3d ? (Vector3d) adjusted : worldVec;
        } catch (Throwable ignored) {
            disable();
            return worldVec;
        }
    }

    public static boolean isNonDownGravity(Entity entity) {
        // Gives false when the direction lookup or DOWN was cleared by an earlier failure in
        // copyDirection or setDownDirection.
        if (entity == null || !isAvailable() || getDirectionMethod == null || downDirection == null) {
            return false;
        }
        try {
            Object direction = getDirectionMethod.invoke(null, entity);
            // A null direction counts as normal gravity.
            return direction != null && !downDirection.equals(direction);
        } catch (Throwable ignored) {
            disable();
            return false;
        }
    }

    /**
     * Optional hook. A failure clears only this method, so the rest of the integration keeps
     * working.
     */
    public static void setBackedOffMoveDelta(Entity entity, Vector3d deltaWorld) {
        if (entity == null || deltaWorld == null || !isAvailable() || setBackedOffMoveDeltaMethod == null) {
            return;
        }
        try {
            setBackedOffMoveDeltaMethod.invoke(entity, deltaWorld);
        } catch (Throwable ignored) {
            setBackedOffMoveDeltaMethod = null;
        }
    }

    public static void clearBackedOffMoveDelta(Entity entity) {
        if (entity == null || !isAvailable() || setBackedOffMoveDeltaMethod == null) {
            return;
        }
        try {
            // The null is wrapped in an array so it reaches the method as one null argument.
            // Passed bare as the varargs array, it would mean no arguments.
            setBackedOffMoveDeltaMethod.invoke(entity, new Object[]{null});
        } catch (Throwable ignored) {
            setBackedOffMoveDeltaMethod = null;
        }
    }

    public static void copyDirection(Entity source, Entity target, boolean noTimeout) {
        if (source == null || target == null || !isAvailable() || setDirectionMethod == null) {
            return;
        }
        try {
            Object sourceDirection = getDirectionMethod.invoke(null, source);
            Object targetDirection = getDirectionMethod.invoke(null, target);
            // Only writes when the direction actually differs, which avoids a redundant set on
            // every call.
            if (sourceDirection != null && !sourceDirection.equals(targetDirection)) {
                setDirectionMethod.invoke(null, target, sourceDirection, noTimeout);
            }
        } catch (Throwable ignored) {
            // DOWN is cleared together with the setter, which also makes isNonDownGravity and
            // setDownDirection return early from now on.
            setDirectionMethod = null;
            downDirection = null;
        }
    }

    public static void setDownDirection(Entity entity, boolean noTimeout) {
        if (entity == null || !isAvailable() || setDirectionMethod == null || downDirection == null) {
            return;
        }
        try {
            Object currentDirection = getDirectionMethod.invoke(null, entity);
            if (!downDirection.equals(currentDirection)) {
                setDirectionMethod.invoke(null, entity, downDirection, noTimeout);
            }
        } catch (Throwable ignored) {
            setDirectionMethod = null;
            downDirection = null;
        }
    }

    /**
     * Resolves once with double-checked locking. Only a Boolean result is cached: null means not
     * yet tried, and false is final, because disable() never resets it to null.
     */
    private static boolean isAvailable() {
        if (available != null) {
            return available;
        }
        synchronized (GravityModCompat.class) {
            if (available != null) {
                return available;
            }
            if (!ModList.get().isLoaded(MOD_ID)) {
                available = false;
                return false;
            }
            try {
                ClassLoader loader = GravityModCompat.class.getClassLoader();
                // Passing false skips static initialization, so resolving the class has no side
                // effects on GravityMod.
                Class<?> gravityApiClass = Class.forName(GRAVITY_API_CLASS, false, loader);
                Class<?> directionClass = Class.forName(GRAVITY_DIRECTION_CLASS, false, loader);
                getDirectionMethod = gravityApiClass.getMethod("getDirection", Entity.class);
                adjustVecMethod = directionClass.getMethod("adjustVec", Vector3d.class);
                inverseAdjustVecMethod = directionClass.getMethod("inverseAdjustVec", Vector3d.class);
                setDirectionMethod = gravityApiClass.getMethod("setDirection", Entity.class, directionClass, boolean.class);
                // The backed-off move holder is optional. Its absence leaves the rest of the
                // integration enabled.
                try {
                    Class<?> holderClass = Class.forName("uk.co.mysterymayhem.gravitymod.util.IGravityBackedOffMoveHolder", false, loader);
                    setBackedOffMoveDeltaMethod = holderClass.getMethod("gravitymod$setBackedOffMoveDelta", Vector3d.class);
                } catch (Throwable ignored) {
                    setBackedOffMoveDeltaMethod = null;
                }
                // Availability is set to true only after every required member has resolved. Any
                // earlier throw leaves every field null through disable().
                downDirection = directionClass.getField("DOWN").get(null);
                available = true;
            } catch (Throwable ignored) {
                disable();
            }
            // After disable() this reads false. Boolean.TRUE.equals guards against any other
            // state.
            return Boolean.TRUE.equals(available);
        }
    }

    private static void disable() {
        available = false;
        getDirectionMethod = null;
        adjustVecMethod = null;
        inverseAdjustVecMethod = null;
        setDirectionMethod = null;
        setBackedOffMoveDeltaMethod = null;
        downDirection = null;
    }
}
