/*
 * Edits the While Inside portal gun lock: a mode value plus a three-bit mask of shots to lock only
 * while the player is inside the Clipbrush. The constructor reads both from the tag and sanitises
 * them. preserve writes them back, and every toggle and every back call runs it before reopening
 * this screen or returning to the gun lock hub. Mode and mask are stored as integers under fixed
 * keys in the shared tag.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.minecraft.nbt.CompoundNBT;

import org.lwjgl.glfw.GLFW;

public final class ClipbrushPortalGunInsideLockScreen extends ClipbrushGuiBase {
    private final CompoundNBT data;
    private int mode;
    /**
     * Bits 1, 2 and 4 stand for Primary, Secondary and Tertiary, matching the addInsideShot calls.
     */
    private int lockMask;

    public ClipbrushPortalGunInsideLockScreen(CompoundNBT source) {
        super("Hammer - Clipbrush - While Inside Shot Locks");
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
        this.mode = ClipbrushZoneConfiguration.sanitizePortalGunLockMode(
                this.data.func_74762_e("ClipbrushPortalGunLockMode"));
        this.lockMask = ClipbrushZoneConfiguration.sanitizeMask(this.data.func_74762_e("ClipbrushPortalGunLockMask"));
        // Saves at once, so the tag holds sanitised values even if nothing is toggled.
        preserve();
    }

    @Override
    protected void func_231160_c_() {
        begin(220);
        int y = top + 41;
        // Shown as checked only when mode is 2.
        addOption(left + 68, y, "Enabled", mode == 2,
                this::toggleEnabled,
                "Persistent and While Inside are mutually exclusive. Enabling this mode disables Persistent.");
        y += 26;
        addInsideShot(left + 12, y, "Primary", 1);
        addInsideShot(left + 124, y, "Secondary", 2);
        y += 22;
        addInsideShot(left + 68, y, "Tertiary", 4);
        addBackDone(this::back, data);
    }

    private void toggleEnabled() {
        // 2 = while-inside mode, 0 = no lock mode
        mode = mode == 2
                ? 0
                : 2;
        preserve();
        reopen();
    }

    private void addInsideShot(int x, int y, String name, int bit) {
        addOption(x, y, name, (lockMask & bit) != 0, () -> toggleInside(bit),
                "Lock this shot only while the player is inside the Clipbrush.");
    }

    private void toggleInside(int bit) {
        // For example, lockMask 1 toggled with 4 becomes 5.
        lockMask ^= bit;
        preserve();
        reopen();
    }

    private void preserve() {
        // Values are sanitised again after each toggle, before they are stored.
        mode = ClipbrushZoneConfiguration.sanitizePortalGunLockMode(mode);
        lockMask = ClipbrushZoneConfiguration.sanitizeMask(lockMask);
        data.func_74768_a("ClipbrushPortalGunLockMode", mode);
        data.func_74768_a("ClipbrushPortalGunLockMask", lockMask);
        // Entering while-inside mode clears the unlock mask to 0; other modes leave it as stored.
        if (mode == 2) {
            data.func_74768_a("ClipbrushPortalGunUnlockMask", 0);
        }
    }

    private void reopen() {
        if (field_230706_i_ != null) {
            // Rebuilt from the tag, so the buttons show the values preserve just stored.
            field_230706_i_.func_147108_a(new ClipbrushPortalGunInsideLockScreen(data));
        }
    }

    private void back() {
        preserve();
        if (field_230706_i_ != null) {
            field_230706_i_.func_147108_a(new ClipbrushPortalGunLockOptionsScreen(data));
        }
    }

    @Override public void func_231175_as__() { back(); }

    @Override
    public boolean func_231046_a_(int key, int scan, int mods) {
        if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            back();
            return true;
        }
        return super.func_231046_a_(key, scan, mods);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack ms, int mx, int my, float pt) {
        renderFrame(ms, "While Inside shot locks");
        super.func_230430_a_(ms, mx, my, pt);
        renderTooltips(ms, mx, my);
    }
}
