/*
 * Reads cube item tooltips and display names as untranslated key strings. tooltip() forces
 * Screen.controlDown to a chosen value while collecting the lines. The test also flips
 * GlacierConfig.DYED_TAB_HIDE_NON_WHITE_CUBES to watch the white cube's name key change. Both
 * global switches are restored in finally blocks.
 */
package net.ralvazo.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ITextComponent;
import net.ralvazo.GlacierConfig;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.init.ItemInit;
import org.junit.jupiter.api.Test;

/** Cube spawn items: their own tooltip behind CTRL, and the generic name of the white cube while dyed cubes are hidden. */
class CubeItemTextTest {
    /**
     * Returns each tooltip line as its string; the null arguments are passed as given. Saving
     * controlDown and restoring it in finally leaves the global flag as it was, even when the
     * tooltip call throws.
     */
    private static List<String> tooltip(Item item, boolean ctrl) {
        boolean was = Screen.controlDown;
        Screen.controlDown = ctrl;
        try {
            List<ITextComponent> lines = new ArrayList<>();
            item.func_77624_a(new ItemStack(item), null, lines, null);
            return lines.stream().map(ITextComponent::getString).collect(Collectors.toList());
        } finally {
            Screen.controlDown = was;
        }
    }

    @Test
    void fireCubeTooltipOpensWithCtrlAndWhiteCubeTakesTheDyeableName() {
        GlacierStart.load();
        // Without CTRL the first line is the hold-control hint. With CTRL the fire cube lists its
        // extra line, while the dirty fire cube must not show the credit line.
        assertTrue(tooltip(ItemInit.FIRE_CUBE.get(), false).get(0).startsWith("tooltip.glacier.hold_control"));
        List<String> full = tooltip(ItemInit.FIRE_CUBE.get(), true);
        assertTrue(full.contains("tooltip.glacier.fire_cube_extra_1"), full.toString());
        assertFalse(tooltip(ItemInit.DIRTY_FIRE_CUBE.get(), true).contains("tooltip.glacier.xoko_cube_credit"));

        // The config value is saved first so the finally block can restore whatever it was.
        boolean hide = GlacierConfig.DYED_TAB_HIDE_NON_WHITE_CUBES.get();
        ItemStack white = new ItemStack(ItemInit.WHITE_CUBE.get());
        try {
            GlacierConfig.DYED_TAB_HIDE_NON_WHITE_CUBES.set(false);
            // With hiding off the white cube keeps its own key. With hiding on, the same stack
            // reports the dyeable cube key.
            assertEquals("item.glacier.white_cube", white.func_200301_q().getString());
            GlacierConfig.DYED_TAB_HIDE_NON_WHITE_CUBES.set(true);
            assertEquals("item.glacier.dyeable_cube", white.func_200301_q().getString());
        } finally {
            GlacierConfig.DYED_TAB_HIDE_NON_WHITE_CUBES.set(hide);
        }
    }
}
