/*
 * Hub screen for portal gun shot locking, with two buttons that open the Persistent and While
 * Inside lock editors. Each editor receives this screen's data tag. The hub edits nothing itself:
 * Back, Escape or Enter hand the tag back to the portal options screen.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.minecraft.nbt.CompoundNBT;

import org.lwjgl.glfw.GLFW;

public final class ClipbrushPortalGunLockOptionsScreen extends ClipbrushGuiBase {
    private final CompoundNBT data;

    public ClipbrushPortalGunLockOptionsScreen(CompoundNBT source) {
        super("Hammer - Clipbrush - Gun Shot Locking");
        // A null source starts from an empty tag, so both editors always receive a tag.
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
    }

    @Override
    protected void func_231160_c_() {
        begin(176);
        int y = top + 41;
        addNavigation(left + 12, y, "Persistent >",
                () -> field_230706_i_.func_147108_a(new ClipbrushPortalGunPersistentLockScreen(data)),
                "Lock/unlock selected shots on entry. Changes remain after leaving until another Persistent zone changes them.");
        addNavigation(left + 124, y, "While Inside >",
                () -> field_230706_i_.func_147108_a(new ClipbrushPortalGunInsideLockScreen(data)),
                "Lock selected shots only while the player overlaps this Clipbrush, then restore them on exit.");
        addBackDone(this::back, data);
    }

    private void back() {
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(new ClipbrushPortalOptionsScreen(data));
    }

    @Override public void func_231175_as__() { back(); }

    @Override
    public boolean func_231046_a_(int key, int scan, int mods) {
        // Enter and keypad Enter leave the screen the same way Escape does.
        if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            back();
            return true;
        }
        return super.func_231046_a_(key, scan, mods);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack ms, int mx, int my, float pt) {
        renderFrame(ms, "Portal Gun shot locking");
        super.func_230430_a_(ms, mx, my, pt);
        renderTooltips(ms, mx, my);
    }
}
