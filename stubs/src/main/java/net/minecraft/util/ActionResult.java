// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util;

public class ActionResult<T> {
    /**
     * Drops both arguments, unlike the game's class, which keeps them for its getters.
     */
    public ActionResult(ActionResultType type, T result) {
    }

    public static <T> ActionResult<T> func_226248_a_(T t) {
        return new ActionResult<>(ActionResultType.SUCCESS, t);
    }

    public static <T> ActionResult<T> func_226249_b_(T t) {
        return new ActionResult<>(ActionResultType.CONSUME, t);
    }

    public static <T> ActionResult<T> func_226250_c_(T t) {
        return new ActionResult<>(ActionResultType.PASS, t);
    }

    public static <T> ActionResult<T> func_233538_a_(T t, boolean isClient) {
        return isClient ? func_226248_a_(t) : func_226249_b_(t);
    }
}
