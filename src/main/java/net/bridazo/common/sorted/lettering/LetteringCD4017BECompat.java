/*
 * Links micro-letter placement to an optional bridge class found by reflection. isLoaded and
 * allowMicroPlacement both return true. tryPlaceMicroLetter looks up the static
 * tryPlace(ItemUseContext, String, int) method and calls it with a null receiver. It returns that
 * method's ActionResultType; any other result, a missing class or method, or any error thrown
 * during the call gives FAIL.
 */
package net.bridazo.common.sorted.lettering;

import net.minecraft.item.ItemUseContext;
import net.minecraft.util.ActionResultType;

/**
 * Optional bridge to CD4017BE compatibility.
 * The bridge class is resolved reflectively at placement time.
 */
public final class LetteringCD4017BECompat {

    public static final String MODID = "cd4017be_lib";

    private LetteringCD4017BECompat() {
    }

    public static boolean isLoaded() {
        return true;
    }

    public static boolean allowMicroPlacement() {
        return true;
    }

    public static ActionResultType tryPlaceMicroLetter(ItemUseContext context, String letterId, int scale) {
        if (!allowMicroPlacement())
            return ActionResultType.PASS;

        try {
            Class<?> bridge = Class.forName(
                    "net.bridazo.common.sorted.lettering.cd.LetteringCDGridBridge");
            Object result = bridge.getMethod("tryPlace", ItemUseContext.class, String.class, int.class)
                    .invoke(null, context, letterId, scale);
            return result instanceof ActionResultType ? (ActionResultType) result : ActionResultType.FAIL;
        } catch (Throwable ignored) {
            return ActionResultType.FAIL;
        }
    }

}
