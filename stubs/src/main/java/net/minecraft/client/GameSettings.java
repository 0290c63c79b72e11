// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client;

import net.minecraft.client.settings.KeyBinding;
import net.minecraft.client.settings.PointOfView;

import org.lwjgl.glfw.GLFW;

public class GameSettings {
    /** sneak key */
    public final KeyBinding field_228046_af_ = new KeyBinding("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
    /** use key */
    public final KeyBinding field_74313_G = new KeyBinding("key.use", GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    /**
     * Stays first person; Minecraft's can change.
     */
    private PointOfView pointOfView = PointOfView.FIRST_PERSON;

    /** point of view */
    public PointOfView func_243230_g() { return pointOfView; }
}
