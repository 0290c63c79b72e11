/*
 * Holds the client's current letter scale as one static value, always kept in 1..16 by clamp. A
 * stack tagged with "GlacierLetterScale" takes precedence, and reading that tag also overwrites
 * the stored value.
 */
package net.bridazo.common.sorted.lettering;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;

public final class LetteringScaleState {

    private static int clientScale = 16;

    private LetteringScaleState() {
    }

    public static int getClientScale() {
        return clamp(clientScale);
    }

    public static void setClientScale(int scale) {
        clientScale = clamp(scale);
    }

    public static int changeClientScale(int delta) {
        // Saturates at the bounds, so 16 + 1 stays 16 and 1 - 5 becomes 1; the clamped value is
        // returned.
        clientScale = clamp(clientScale + delta);
        return clientScale;
    }

    public static int getScaleFromStackOrGlobal(ItemStack stack) {
        if (stack != null && !stack.func_190926_b()) {
            CompoundNBT tag = stack.func_77978_p();
            if (tag != null && tag.func_74764_b("GlacierLetterScale")) {
                // A tag of 20 is read as 16. It is also stored as the global value, so the next
                // global read follows the last stack inspected.
                int scale = clamp(tag.func_74762_e("GlacierLetterScale"));
                setClientScale(scale);
                return scale;
            }
        }
        return getClientScale();
    }

    private static int clamp(int scale) {
        return Math.max(1, Math.min(16, scale));
    }
}
