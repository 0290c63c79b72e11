/*
 * Connects this mod to GravityMod through reflection, so GravityMod need not be installed.
 * isAvailable runs once under a class lock and resolves every reflective handle into static
 * fields. Each public method checks it and then invokes the cached Method. When a handle is
 * missing, the method returns a normal-gravity answer such as the input unchanged, DOWN, 1.0,
 * false or null. Failures while reading a direction or converting a vector call disable, which
 * clears every handle for the rest of the run. Other failures null only the handles of that
 * feature. setDirectionRotatingVelocity chains worldToLocal, setDirection and localToWorld.
 */
package net.ralvazo.compat;

import java.lang.reflect.Method;

import net.minecraft.entity.Entity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.vector.Quaternion;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraftforge.fml.ModList;

/**
 * Optional compatibility layer for GravityMod.
 *
 * GravityMod is accessed reflectively, so the mod runs with or without it installed. Any reflective
 * failure disables the affected part of the integration.
 */
public final class GravityModCompat {

    /**
     * Checked against ModList before any GravityMod class is touched; the class name constants are
     * loaded with initialize=false, so their static initializers do not run during the probe.
     */
    private static final String MOD_ID = "gravitymod";
    private static final String GRAVITY_API_CLASS = "uk.co.mysterymayhem.gravitymod.capability.GravityAPI";
    private static final String GRAVITY_DIRECTION_CLASS = "uk.co.mysterymayhem.gravitymod.api.EnumGravityDirection";
    private static final String CUBE_PHYSICS_CLASS = "uk.co.mysterymayhem.gravitymod.util.CubePhysics";
    /** Strength limits used when the installed Gravity Mod does not report its own. */
    private static final double DEFAULT_MIN_STRENGTH = 0.0D;
    /**
     * Returned by getMaxStrengthLimit when getMaxStrength is absent, throws, or returns something
     * other than a Number.
     */
    private static final double DEFAULT_MAX_STRENGTH = 10.0D;

    /**
     * Three states: null means not probed yet, true means the required handles resolved, false
     * means absent or disabled. Once non-null it is returned directly, so a false value is never
     * probed again.
     */
    private static Boolean available = null;
    /**
     * Reflective handles filled by isAvailable; a null handle switches its feature to the
     * fallback. getDirection, adjustVec, inverseAdjustVec, setDirection, directionClass and
     * downDirection are required, and the rest are optional.
     */
    private static Method getDirectionMethod = null;
    private static Method adjustVecMethod = null;
    private static Method inverseAdjustVecMethod = null;
    private static Method setDirectionMethod = null;
    private static Method setBackedOffMoveDeltaMethod = null;
    private static Method getEffectiveMoveDeltaMethod = null;
    private static Method setAllowedMoveDeltaMethod = null;
    private static Method getStrengthMethod = null;
    private static Method setStrengthMethod = null;
    private static Method getMinStrengthMethod = null;
    private static Method getMaxStrengthMethod = null;
    private static Method isCubePhysicsControllingMethod = null;
    private static Method getCubeOrientationMethod = null;
    private static Method getCubeAngularVelocityMethod = null;
    private static Method setCubeAngularVelocityMethod = null;
    /**
     * Used by setDirection to look up a GravityMod constant by the name of a vanilla Direction.
     */
    private static Class<?> directionClass = null;
    /**
     * GravityMod's DOWN constant, compared with equals in isNonDownGravity and setDownDirection;
     * failures while setting a direction null it, which turns both of those off.
     */
    private static Object downDirection = null;

    private GravityModCompat() {}

    /**
     * Passes the vector through adjustVec of the entity's current GravityMod direction, while
     * worldToLocal uses inverseAdjustVec the same way. A null vector yields
     * Vector3d.field_186680_a. A result that is not a Vector3d leaves the input unchanged.
     */
    public static Vector3d localToWorld(Entity entity, Vector3d localVec) {
        if (entity == null || localVec == null || !isAvailable()) {
            return localVec == null ? Vector3d.field_186680_a : localVec;
        }
        try {
            // getDirection is static on GravityAPI, so it is invoked with a null receiver, while
            // adjustVec is an instance method of the returned direction constant.
            Object direction = getDirectionMethod.invoke(null, entity);
            Object adjusted = adjustVecMethod.invoke(direction, localVec);
            return adjusted instanceof Vector3d ? (Vector3d) adjusted : localVec;
        } catch (Throwable ignored) {
            // A failure here disables the whole integration, not only vector conversion.
            disable();
            return localVec;
        }
    }

    /**
     * Same steps as localToWorld, but through inverseAdjustVec; on failure the world vector comes
     * back unchanged and the integration is disabled.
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

    /**
     * True only when GravityMod reports a direction and it differs from DOWN; a null direction
     * counts as down.
     */
    public static boolean isNonDownGravity(Entity entity) {
        if (entity == null || !isAvailable() || getDirectionMethod == null || downDirection == null) {
            return false;
        }
        try {
            Object direction = getDirectionMethod.invoke(null, entity);
            return direction != null && !downDirection.equals(direction);
        } catch (Throwable ignored) {
            disable();
            return false;
        }
    }

    /**
     * The setter is invoked on the entity itself, so the entity's class must implement
     * GravityMod's IGravityBackedOffMoveHolder interface. Otherwise invoke throws and the handle
     * is dropped, which turns off this method and clearBackedOffMoveDelta for every entity.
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
            // The null is wrapped in an Object array because a bare null passed to the varargs
            // invoke would mean no arguments, which does not match the one-parameter method.
            setBackedOffMoveDeltaMethod.invoke(entity, new Object[]{null});
        } catch (Throwable ignored) {
            setBackedOffMoveDeltaMethod = null;
        }
    }

    /**
     * Sets the target's direction only when it differs from the source's, so an equal direction
     * causes no setDirection call. noTimeout is passed through to GravityMod unchanged.
     */
    public static void copyDirection(Entity source, Entity target, boolean noTimeout) {
        if (source == null || target == null || !isAvailable() || setDirectionMethod == null) {
            return;
        }
        try {
            Object sourceDirection = getDirectionMethod.invoke(null, source);
            Object targetDirection = getDirectionMethod.invoke(null, target);
            if (sourceDirection != null && !sourceDirection.equals(targetDirection)) {
                setDirectionMethod.invoke(null, target, sourceDirection, noTimeout);
            }
        } catch (Throwable ignored) {
            // A failure turns off every direction-setting method and isNonDownGravity, but leaves
            // vector conversion and getDirection running.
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
            // Compares first so that an entity already under DOWN gravity gets no setDirection
            // call.
            if (!downDirection.equals(currentDirection)) {
                setDirectionMethod.invoke(null, entity, downDirection, noTimeout);
            }
        } catch (Throwable ignored) {
            setDirectionMethod = null;
            downDirection = null;
        }
    }

    /**
     * True when GravityMod is installed and its direction API resolved.
     */
    public static boolean isLoaded() {
        return isAvailable();
    }

    /**
     * The entity's gravity direction as a vanilla Direction, matched by constant name. DOWN when
     * the integration is off or the lookup fails.
     */
    public static Direction getDirection(Entity entity) {
        // Requires getDirectionMethod as well, because direction-setting failures leave it set and
        // available true.
        if (entity == null || !isAvailable() || getDirectionMethod == null) {
            return Direction.DOWN;
        }
        try {
            Object direction = getDirectionMethod.invoke(null, entity);
            // Maps by enum constant name, so GravityMod's DOWN becomes Direction.DOWN. A name with
            // no vanilla Direction of that name makes valueOf throw, which lands in the catch and
            // disables the integration. A non-enum or null result gives DOWN.
            return direction instanceof Enum ? Direction.valueOf(((Enum<?>) direction).name()) : Direction.DOWN;
        } catch (Throwable ignored) {
            disable();
            return Direction.DOWN;
        }
    }

    public static void setDirection(Entity entity, Direction direction, boolean noTimeout) {
        if (entity == null || direction == null || !isAvailable() || setDirectionMethod == null || directionClass == null) {
            return;
        }
        try {
            // Reads the public static field of directionClass that has the vanilla Direction's
            // name; for example, Direction.NORTH reads the field NORTH. A missing field throws and
            // switches direction setting off.
            Object gravityDirection = directionClass.getField(direction.name()).get(null);
            if (!gravityDirection.equals(getDirectionMethod.invoke(null, entity))) {
                setDirectionMethod.invoke(null, entity, gravityDirection, noTimeout);
            }
        } catch (Throwable ignored) {
            setDirectionMethod = null;
            downDirection = null;
        }
    }

    /**
     * Changes the gravity direction while keeping the entity's motion in its own frame: velocity
     * that pointed "forward" or "up" for the entity still does so under the new direction.
     */
    public static void setDirectionRotatingVelocity(Entity entity, Direction direction, boolean noTimeout) {
        if (entity == null || direction == null || !isAvailable()) {
            return;
        }
        // The order matters: the vector read through func_213322_ci is taken into the old frame
        // before the direction changes. It is mapped back out with the new direction afterwards
        // and written with func_213317_d. Converting both ways under the same direction would give
        // back the vector unchanged.
        Vector3d localMotion = worldToLocal(entity, entity.func_213322_ci());
        setDirection(entity, direction, noTimeout);
        entity.func_213317_d(localToWorld(entity, localMotion));
    }

    /**
     * The entity's gravity strength multiplier; 1.0 (normal gravity) without GravityMod or when
     * the installed build has no strength API.
     */
    public static double getStrength(Entity entity) {
        if (entity == null || !isAvailable() || getStrengthMethod == null) {
            return 1.0D;
        }
        try {
            Object strength = getStrengthMethod.invoke(null, entity);
            // A non-Number result gives 1.0; a failure drops only the getStrength handle and
            // leaves the rest of the integration on.
            return strength instanceof Number ? ((Number) strength).doubleValue() : 1.0D;
        } catch (Throwable ignored) {
            getStrengthMethod = null;
            return 1.0D;
        }
    }

    /**
     * Passes the value to GravityMod with no clamping to getMinStrengthLimit or
     * getMaxStrengthLimit. A failure drops only the setStrength handle.
     */
    public static void setStrength(Entity entity, double strength) {
        if (entity == null || !isAvailable() || setStrengthMethod == null) {
            return;
        }
        try {
            setStrengthMethod.invoke(null, entity, strength);
        } catch (Throwable ignored) {
            setStrengthMethod = null;
        }
    }

    /**
     * Without a getMinStrength method this returns DEFAULT_MIN_STRENGTH, 0.0.
     */
    public static double getMinStrengthLimit() {
        return readLimit(getMinStrengthMethod, DEFAULT_MIN_STRENGTH);
    }

    public static double getMaxStrengthLimit() {
        return readLimit(getMaxStrengthMethod, DEFAULT_MAX_STRENGTH);
    }

    /**
     * The handle is passed in, so its current value is read at each call. Both limit methods take
     * no arguments and are invoked with a null receiver. A failure returns the fallback without
     * clearing the handle, so the next call tries again.
     */
    private static double readLimit(Method method, double fallback) {
        if (!isAvailable() || method == null) {
            return fallback;
        }
        try {
            Object limit = method.invoke(null);
            return limit instanceof Number ? ((Number) limit).doubleValue() : fallback;
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    /**
     * The move delta GravityMod will actually apply for the given requested movement. Without the
     * optional hook the requested movement is returned unchanged.
     */
    public static Vector3d getEffectiveMoveDelta(Entity entity, Vector3d requested) {
        if (entity == null || requested == null || !isAvailable() || getEffectiveMoveDeltaMethod == null) {
            return requested;
        }
        try {
            // Invoked on the entity through the holder interface, like setBackedOffMoveDelta; a
            // failure drops only this hook.
            Object effective = getEffectiveMoveDeltaMethod.invoke(entity, requested);
            return effective instanceof Vector3d ? (Vector3d) effective : requested;
        } catch (Throwable ignored) {
            getEffectiveMoveDeltaMethod = null;
            return requested;
        }
    }

    /**
     * Publishes the final allowed delta, so GravityMod's own collision does not undo a clip.
     */
    public static void setAllowedMoveDelta(Entity entity, Vector3d allowed) {
        if (entity == null || allowed == null || !isAvailable() || setAllowedMoveDeltaMethod == null) {
            return;
        }
        try {
            // Also invoked on the entity; when the hook is missing or fails, the allowed delta is
            // simply not published.
            setAllowedMoveDeltaMethod.invoke(entity, allowed);
        } catch (Throwable ignored) {
            setAllowedMoveDeltaMethod = null;
        }
    }

    /**
     * True while GravityMod's cube rigid body drives this cube.
     */
    public static boolean isCubePhysicsControlling(Entity cube) {
        if (cube == null || !isAvailable() || isCubePhysicsControllingMethod == null) {
            return false;
        }
        try {
            // Only a Boolean.TRUE result counts; null or any other value gives false.
            return Boolean.TRUE.equals(isCubePhysicsControllingMethod.invoke(null, cube));
        } catch (Throwable ignored) {
            isCubePhysicsControllingMethod = null;
            return false;
        }
    }

    /**
     * The rigid body's pose: the bounding-box center and the world directions of the model's
     * local axes. Null when the rigid body is not in control or reports no orientation.
     */
    public static CubeRigidTransform getCubeRigidTransform(Entity cube) {
        // Going through isCubePhysicsControlling first also covers a null cube and a disabled
        // integration.
        if (!isCubePhysicsControlling(cube) || getCubeOrientationMethod == null) {
            return null;
        }
        try {
            Object orientation = getCubeOrientationMethod.invoke(null, cube);
            if (!(orientation instanceof Quaternion)) {
                return null;
            }
            Quaternion rotation = (Quaternion) orientation;
            // Each of the three axes is the matching unit vector passed through rotate with the
            // same quaternion. The center comes from the entity through func_174813_aQ and
            // func_189972_c.
            return new CubeRigidTransform(cube.func_174813_aQ().func_189972_c(),
                    rotate(rotation, 1.0F, 0.0F, 0.0F),
                    rotate(rotation, 0.0F, 1.0F, 0.0F),
                    rotate(rotation, 0.0F, 0.0F, 1.0F));
        } catch (Throwable ignored) {
            getCubeOrientationMethod = null;
            return null;
        }
    }

    /**
     * Works in float through Vector3f, applying func_214905_a with the quaternion, then widens the
     * three components back to doubles.
     */
    private static Vector3d rotate(Quaternion rotation, float x, float y, float z) {
        Vector3f axis = new Vector3f(x, y, z);
        axis.func_214905_a(rotation);
        return new Vector3d(axis.func_195899_a(), axis.func_195900_b(), axis.func_195902_c());
    }

    /**
     * The rigid body's angular velocity, or null when GravityMod has none for this cube.
     */
    public static Vector3d getCubeAngularVelocity(Entity cube) {
        if (cube == null || !isAvailable() || getCubeAngularVelocityMethod == null) {
            return null;
        }
        try {
            Object velocity = getCubeAngularVelocityMethod.invoke(null, cube);
            // A result that is not a Vector3d counts as no angular velocity and returns null.
            return velocity instanceof Vector3d ? (Vector3d) velocity : null;
        } catch (Throwable ignored) {
            getCubeAngularVelocityMethod = null;
            return null;
        }
    }

    public static void setCubeAngularVelocity(Entity cube, Vector3d angularVelocity) {
        if (cube == null || angularVelocity == null || !isAvailable() || setCubeAngularVelocityMethod == null) {
            return;
        }
        try {
            // A failure drops only this setter, so reading the angular velocity still works.
            setCubeAngularVelocityMethod.invoke(null, cube, angularVelocity);
        } catch (Throwable ignored) {
            setCubeAngularVelocityMethod = null;
        }
    }

    /**
     * World-space pose of a cube driven by GravityMod's rigid body.
     */
    public static final class CubeRigidTransform {
        /**
         * Final references to the vectors given to the constructor; the axes are in world space,
         * and center is the same point getCubeRigidTransform read from the cube.
         */
        public final Vector3d center;
        public final Vector3d axisX;
        public final Vector3d axisY;
        public final Vector3d axisZ;

        public CubeRigidTransform(Vector3d center, Vector3d axisX, Vector3d axisY, Vector3d axisZ) {
            this.center = center;
            this.axisX = axisX;
            this.axisY = axisY;
            this.axisZ = axisZ;
        }
    }

    /**
     * The unlocked first check serves the common case; the second check inside the lock keeps two
     * threads from probing at once. available becomes true only after every step has finished, and
     * any throw in the required part ends in disable.
     */
    private static boolean isAvailable() {
        if (available != null) {
            return available;
        }
        synchronized (GravityModCompat.class) {
            if (available != null) {
                return available;
            }
            // When ModList reports GravityMod absent, false is cached without loading any
            // GravityMod class.
            if (!ModList.get().isLoaded(MOD_ID)) {
                available = false;
                return false;
            }
            try {
                ClassLoader loader = GravityModCompat.class.getClassLoader();
                Class<?> gravityApiClass = Class.forName(GRAVITY_API_CLASS, false, loader);
                directionClass = Class.forName(GRAVITY_DIRECTION_CLASS, false, loader);
                getDirectionMethod = gravityApiClass.getMethod("getDirection", Entity.class);
                adjustVecMethod = directionClass.getMethod("adjustVec", Vector3d.class);
                inverseAdjustVecMethod = directionClass.getMethod("inverseAdjustVec", Vector3d.class);
                setDirectionMethod = gravityApiClass.getMethod("setDirection", Entity.class, directionClass, boolean.class);
                // A missing holder interface or setBackedOffMoveDelta method throws before the
                // other two hooks are assigned, so all three stay null; core gravity support is
                // unaffected.
                try {
                    Class<?> holderClass = Class.forName("uk.co.mysterymayhem.gravitymod.util.IGravityBackedOffMoveHolder", false, loader);
                    setBackedOffMoveDeltaMethod = holderClass.getMethod("gravitymod$setBackedOffMoveDelta", Vector3d.class);
                    getEffectiveMoveDeltaMethod = optionalMethod(holderClass, "gravitymod$getEffectiveMoveDelta", Vector3d.class);
                    setAllowedMoveDeltaMethod = optionalMethod(holderClass, "gravitymod$setAllowedMoveDelta", Vector3d.class);
                } catch (Throwable ignored) {
                    setBackedOffMoveDeltaMethod = null;
                }
                // Strength and cube rigid-body physics only exist in newer GravityMod builds; each
                // missing member leaves its feature at the normal-gravity fallback.
                getStrengthMethod = optionalMethod(gravityApiClass, "getStrength", Entity.class);
                setStrengthMethod = optionalMethod(gravityApiClass, "setStrength", Entity.class, double.class);
                getMinStrengthMethod = optionalMethod(gravityApiClass, "getMinStrength");
                getMaxStrengthMethod = optionalMethod(gravityApiClass, "getMaxStrength");
                // optionalMethod never throws, so this catch handles only a missing CubePhysics
                // class, which leaves all four cube handles null.
                try {
                    Class<?> cubePhysicsClass = Class.forName(CUBE_PHYSICS_CLASS, false, loader);
                    isCubePhysicsControllingMethod = optionalMethod(cubePhysicsClass, "isControlling", Entity.class);
                    getCubeOrientationMethod = optionalMethod(cubePhysicsClass, "getOrientation", Entity.class);
                    getCubeAngularVelocityMethod = optionalMethod(cubePhysicsClass, "getAngularVelocity", Entity.class);
                    setCubeAngularVelocityMethod = optionalMethod(cubePhysicsClass, "setAngularVelocity", Entity.class, Vector3d.class);
                } catch (Throwable ignored) {
                    isCubePhysicsControllingMethod = null;
                }
                // DOWN is read last; if the field is missing, the catch disables everything, even
                // though the other handles resolved.
                downDirection = directionClass.getField("DOWN").get(null);
                available = true;
            } catch (Throwable ignored) {
                disable();
            }
            return Boolean.TRUE.equals(available);
        }
    }

    /**
     * Returns null instead of throwing; getMethod sees only public methods, including inherited
     * ones.
     */
    private static Method optionalMethod(Class<?> owner, String name, Class<?>... parameterTypes) {
        try {
            return owner.getMethod(name, parameterTypes);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Clears every handle and constant and sets the flag to false, so each public method takes its
     * fallback. isAvailable then returns false without probing again.
     */
    private static void disable() {
        available = false;
        getDirectionMethod = null;
        adjustVecMethod = null;
        inverseAdjustVecMethod = null;
        setDirectionMethod = null;
        setBackedOffMoveDeltaMethod = null;
        getEffectiveMoveDeltaMethod = null;
        setAllowedMoveDeltaMethod = null;
        getStrengthMethod = null;
        setStrengthMethod = null;
        getMinStrengthMethod = null;
        getMaxStrengthMethod = null;
        isCubePhysicsControllingMethod = null;
        getCubeOrientationMethod = null;
        getCubeAngularVelocityMethod = null;
        setCubeAngularVelocityMethod = null;
        directionClass = null;
        downDirection = null;
    }
}
