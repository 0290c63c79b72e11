/*
 * Reads and writes Pehkui scale values through reflection. isLoaded caches whether Pehkui is
 * present and whether initReflection resolved the BASE and MOTION scale types and the ScaleData
 * methods. The public methods go through getTypedScale or setTypedScale, which fetch an entity's
 * ScaleData for one type and then call its getter or setters. Any invoke failure sets the cache to
 * false, so all later calls return their fallback or do nothing.
 */
package net.ralvazo.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.entity.Entity;
import net.minecraftforge.fml.ModList;

/**
 * Optional Pehkui integration.
 *
 * The bridge is cached and every access failure silently disables Pehkui support. The mod therefore
 * runs with or without Pehkui installed.
 */
public final class PehkuiCompat {

    /**
     * Null until the first isLoaded call, then the cached result of the Pehkui check.
     */
    private static Boolean loadedCache = null;
    private static Object baseScaleType = null;
    private static Object motionScaleType = null;
    private static Method getScaleDataMethod = null;
    private static Method getScaleMethod = null;
    private static Method setScaleMethod = null;
    private static Method setTargetScaleMethod = null;
    private static Method setScaleTickDelayMethod = null;

    private PehkuiCompat() {}

    public static boolean isLoaded() {
        if (loadedCache == null) {
            // The && short-circuits, so initReflection runs only when ModList reports pehkui. A
            // false result is cached and never retried.
            loadedCache = ModList.get().isLoaded("pehkui") && initReflection();
        }
        return loadedCache;
    }

    public static float getScale(Entity entity, float fallback) {
        // initialize reflection before reading the scale type fields
        return isLoaded() ? getTypedScale(baseScaleType, entity, fallback) : fallback;
    }

    public static void setScale(Entity entity, float scale, int delay) {
        if (isLoaded()) {
            setTypedScale(baseScaleType, entity, scale, delay);
        }
    }

    public static void setMotionScale(Entity entity, float scale, int delay) {
        if (isLoaded()) {
            setTypedScale(motionScaleType, entity, scale, delay);
        }
    }

    private static float getTypedScale(Object type, Entity entity, float fallback) {
        if (!isLoaded() || type == null || entity == null) {
            return fallback;
        }
        try {
            Object data = getScaleData(type, entity);
            Object scale = getScaleMethod.invoke(data);
            return scale instanceof Number ? ((Number) scale).floatValue() : fallback;
        } catch (Throwable ignored) {
            // Switching the cache to false turns off every Pehkui call, not only getScale.
            loadedCache = false;
            return fallback;
        }
    }

    private static void setTypedScale(Object type, Entity entity, float scale, int delay) {
        if (!isLoaded() || type == null || entity == null) {
            return;
        }
        try {
            Object data = getScaleData(type, entity);
            // When setScaleTickDelay exists, the delay is applied before the new value.
            // setTargetScale is preferred, and setScale is used only when it is absent.
            if (setScaleTickDelayMethod != null) {
                setScaleTickDelayMethod.invoke(data, delay);
            }
            if (setTargetScaleMethod != null) {
                setTargetScaleMethod.invoke(data, scale);
            } else {
                setScaleMethod.invoke(data, scale);
            }
        } catch (Throwable ignored) {
            loadedCache = false;
        }
    }

    private static Object getScaleData(Object type, Entity entity) throws Exception {
        // getScaleData is invoked on the scale type object itself, with the entity as its
        // argument.
        return getScaleDataMethod.invoke(type, entity);
    }

    private static boolean initReflection() {
        try {
            Class<?> typesClass = Class.forName("virtuoel.pehkui.api.ScaleTypes");
            Field baseField = typesClass.getField("BASE");
            Field motionField = typesClass.getField("MOTION");
            baseScaleType = baseField.get(null);
            motionScaleType = motionField.get(null);
            // Resolved from BASE's runtime class and also invoked on MOTION in getScaleData.
            getScaleDataMethod = baseScaleType.getClass().getMethod("getScaleData", Entity.class);

            Class<?> dataClass = Class.forName("virtuoel.pehkui.api.ScaleData");
            getScaleMethod = dataClass.getMethod("getScale");
            setScaleMethod = dataClass.getMethod("setScale", float.class);
            // The two optional setters stay null when absent, which leads setTypedScale to its
            // fallbacks.
            try {
                setTargetScaleMethod = dataClass.getMethod("setTargetScale", float.class);
            } catch (NoSuchMethodException ignored) {
                setTargetScaleMethod = null;
            }
            try {
                setScaleTickDelayMethod = dataClass.getMethod("setScaleTickDelay", int.class);
            } catch (NoSuchMethodException ignored) {
                setScaleTickDelayMethod = null;
            }
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }
}
