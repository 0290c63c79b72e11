/*
 * Lets the user choose which kinds of entity a boundary's force pushes, stored as eight on/off
 * flags in a private copy of the hammer's NBT tag. Each toggle writes the flipped effective value
 * and reopens the screen so the buttons show the new state. Nothing is sent to the server here:
 * Back, Escape and Enter all return the tag to the force options screen.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.minecraft.nbt.CompoundNBT;
import net.minecraftforge.common.util.Constants;
import org.lwjgl.glfw.GLFW;

public final class ClipbrushForceFilterScreen extends ClipbrushGuiBase {

    private final CompoundNBT data;

    public ClipbrushForceFilterScreen(CompoundNBT source) {
        super("Hammer - Clipbrush - Force - Push");
        // The copy keeps the caller's tag untouched until the edited copy is handed back.
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
    }

    @Override
    protected void func_231160_c_() {
        begin(198);
        // Four rows 22 pixels apart starting at top+41, with two options per row at x offsets 12
        // and 124.
        int r0 = top + 41, r1 = r0 + 22, r2 = r1 + 22, r3 = r2 + 22;
        addOption(left + 12, r0, "Players", value("ClipbrushForcePlayers"), () -> toggle("ClipbrushForcePlayers"),
            "Force pushes players inside this boundary.");
        addOption(left + 124, r0, "Cubes", value("ClipbrushForceCubes"), () -> toggle("ClipbrushForceCubes"),
            "Force pushes BridaZo/Glacier cubes.");
        addOption(left + 12, r1, "Mobs", value("ClipbrushForceMobs"), () -> toggle("ClipbrushForceMobs"),
            "Force pushes animals and hostile mobs.");
        addOption(left + 124, r1, "Test Elements", value("ClipbrushForceTestElements"), () -> toggle("ClipbrushForceTestElements"),
            "Force pushes BridaZo test-element entities not covered by Cubes.");
        addOption(left + 12, r2, "Items", value("ClipbrushForceItems"), () -> toggle("ClipbrushForceItems"),
            "Force pushes dropped item entities.");
        addOption(left + 124, r2, "Projectiles", value("ClipbrushForceProjectiles"), () -> toggle("ClipbrushForceProjectiles"),
            "Force pushes projectile entities such as arrows and snowballs.");
        addOption(left + 12, r3, "Vehicles", value("ClipbrushForceVehicles"), () -> toggle("ClipbrushForceVehicles"),
            "Force pushes boats and minecarts.");
        addOption(left + 124, r3, "Other", value("ClipbrushForceMiscEntities"), () -> toggle("ClipbrushForceMiscEntities"),
            "Force pushes entities not covered by another Force filter.");
        addBackDone(this::back, data);
    }

    // Stored flag if present, otherwise the default profile's value
    private boolean value(String key) {
        if (data.func_150297_b(key, Constants.NBT.TAG_BYTE)) return data.func_74767_n(key);
        return ClipbrushZoneConfiguration.defaultBrushProfile().func_74767_n(key);
    }

    private void toggle(String key) {
        // Flipping the effective value means a key absent from the tag becomes the opposite of its
        // default and is from then on stored explicitly.
        data.func_74757_a(key, !value(key));
        // Rebuilding the screen refreshes every button's on/off state from data.
        field_230706_i_.func_147108_a(new ClipbrushForceFilterScreen(data));
    }

    private void back() {
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(new ClipbrushForceOptionsScreen(data));
    }

    @Override
    public void func_231175_as__() {
        back();
    }

    @Override
    public boolean func_231046_a_(int key, int scan, int mods) {
        // Enter behaves like Escape here: both go back rather than save, as this screen has no
        // send path of its own.
        if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            back();
            return true;
        }
        return super.func_231046_a_(key, scan, mods);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack ms, int mx, int my, float pt) {
        // Tooltips render after the widgets so they stay on top.
        renderFrame(ms, "Force push filters");
        super.func_230430_a_(ms, mx, my, pt);
        renderTooltips(ms, mx, my);
    }
}
