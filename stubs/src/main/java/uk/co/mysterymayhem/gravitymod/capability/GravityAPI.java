// Stand-in for the gravity mod (not served): only what glacier uses.
package uk.co.mysterymayhem.gravitymod.capability;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.Entity;
import uk.co.mysterymayhem.gravitymod.api.EnumGravityDirection;

/**
 * Each entity's gravity: the direction it falls (DOWN until set) and a strength multiplier (1.0
 * until set). The entity's gravity step reads both.
 */
public final class GravityAPI {
    private static final Map<Entity, EnumGravityDirection> DIRECTIONS = new WeakHashMap<>();
    private static final Map<Entity, Double> STRENGTHS = new WeakHashMap<>();

    private GravityAPI() {
    }

    public static EnumGravityDirection getDirection(Entity entity) {
        EnumGravityDirection direction = DIRECTIONS.get(entity);
        return direction == null ? EnumGravityDirection.DOWN : direction;
    }

    /** glacier always asks for no timeout, so a direction set here stays until set again. */
    public static void setDirection(Entity entity, EnumGravityDirection direction, boolean noTimeout) {
        DIRECTIONS.put(entity, direction);
    }

    public static double getStrength(Entity entity) {
        Double strength = STRENGTHS.get(entity);
        return strength == null ? 1.0D : strength;
    }

    public static void setStrength(Entity entity, double strength) {
        STRENGTHS.put(entity, strength);
    }

    public static double getMinStrength() {
        return 0.0D;
    }

    public static double getMaxStrength() {
        return 10.0D;
    }
}
