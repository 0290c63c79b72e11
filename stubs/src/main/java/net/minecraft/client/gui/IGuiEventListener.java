// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.gui;

/** Receives mouse and keyboard input; every handler declines by default. */
public interface IGuiEventListener {
    /** mouse clicked */
    default boolean func_231044_a_(double mouseX, double mouseY, int button) { return false; }
    /** mouse released */
    default boolean func_231048_c_(double mouseX, double mouseY, int button) { return false; }
    /** mouse dragged */
    default boolean func_231045_a_(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }
    /** mouse scrolled */
    default boolean func_231043_a_(double mouseX, double mouseY, double delta) { return false; }
    /** key pressed */
    default boolean func_231046_a_(int keyCode, int scanCode, int modifiers) { return false; }
    /** char typed */
    default boolean func_231042_a_(char codePoint, int modifiers) { return false; }
    /** is mouse over */
    default boolean func_231047_b_(double mouseX, double mouseY) { return false; }
}
