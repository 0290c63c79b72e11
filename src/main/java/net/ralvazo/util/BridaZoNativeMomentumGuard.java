package net.ralvazo.util;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.player.PlayerEntity;
import net.bridazo.common.sorted.faithplate.Flingable;

/**
 * Marks players whose momentum should be left alone for a few ticks.
 *
 * <p>Players being flung, as reported by {@link Flingable}, are always
 * protected; other players are protected only while an explicit mark lasts.</p>
 */
public final class BridaZoNativeMomentumGuard {
    private static final int EXPLICIT_GUARD_TICKS = 4;
    /**
     * Weak keys let departed players be collected; the map is synchronized because it is static
     * and shared.
     */
    private static final Map<PlayerEntity, Integer> GUARDED_UNTIL_TICK =
            Collections.synchronizedMap(new WeakHashMap<>());

    private BridaZoNativeMomentumGuard() {
    }

    public static void mark(PlayerEntity player) {
        if (player == null)
            return;

        // Protection lasts through tick count + 4 inclusive; re-marking extends it from the
        // current tick.
        GUARDED_UNTIL_TICK.put(
                player,
                player.field_70173_aa + EXPLICIT_GUARD_TICKS);
    }

    public static boolean isProtected(PlayerEntity player) {
        if (player == null)
            return false;

        if (player instanceof Flingable
                && ((Flingable) player).isFlinging()) {
            return true;
        }

        Integer until = GUARDED_UNTIL_TICK.get(player);

        if (until == null)
            return false;

        // An expired entry is removed lazily on the first check after it lapses.
        if (player.field_70173_aa <= until)
            return true;

        GUARDED_UNTIL_TICK.remove(player);
        return false;
    }

    public static void clear(PlayerEntity player) {
        if (player != null)
            GUARDED_UNTIL_TICK.remove(player);
    }
}
