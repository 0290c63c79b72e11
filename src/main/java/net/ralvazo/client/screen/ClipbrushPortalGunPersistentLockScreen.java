/*
 * Edits three Portal Gun shot bits (1, 2 and 4) for a persistent lock, each set to No Change, Lock
 * or Unlock, plus an on/off mode, all held in three ints that are written back into the screen's
 * own CompoundNBT. The constructor reads and sanitizes the stored values, and preserve() sanitizes
 * and writes them again after every change. Button labels are computed only when the widgets are
 * laid out, so each edit rebuilds the screen from the updated tag through reopen(). Leaving
 * through back() calls preserve() first and then hands the tag to
 * ClipbrushPortalGunLockOptionsScreen.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.minecraft.nbt.CompoundNBT;

/**
 * Configures Portal Gun shot locks that persist after a player leaves the Clipbrush volume.
 */
public final class ClipbrushPortalGunPersistentLockScreen extends ClipbrushGuiBase
{
    private final CompoundNBT data;
    private int mode;
    private int lockMask;
    private int unlockMask;

    public ClipbrushPortalGunPersistentLockScreen(CompoundNBT source)
    {
        super("Hammer - Clipbrush - Persistent Shot Locks");
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
        this.mode = ClipbrushZoneConfiguration.sanitizePortalGunLockMode(
            this.data.func_74762_e("ClipbrushPortalGunLockMode"));
        this.lockMask = ClipbrushZoneConfiguration.sanitizeMask(
            this.data.func_74762_e("ClipbrushPortalGunLockMask"));
        // Bits set in the stored lock mask are removed from the unlock mask, so a shot stored in
        // both masks reads as Lock.
        this.unlockMask = ClipbrushZoneConfiguration.sanitizeMask(
            this.data.func_74762_e("ClipbrushPortalGunUnlockMask")) & ~this.lockMask;
        // Writes the sanitized values back right away, so the tag matches the fields even if
        // nothing is edited.
        preserve();
    }

    @Override
    protected void func_231160_c_()
    {
        begin(220);
        int row = top + 41;
        addOption(left + 68, row, "Enabled", mode == 1,
            this::toggleEnabled, "Persistent and While Inside are mutually exclusive. Enabling this mode disables While Inside.");
        row += 26;
        addPersistentShot(left + 12, row, "Primary", 1);
        addPersistentShot(left + 124, row, "Secondary", 2);
        row += 22;
        addPersistentShot(left + 68, row, "Tertiary", 4);
        addBackDone(this::back, data);
    }

    private void toggleEnabled()
    {
        // Any mode other than 1 becomes 1, and only 1 turns the mode off; the Enabled option shows
        // as checked only for 1.
        mode = mode == 1 ? 0 : 1;
        preserve();
        reopen();
    }

    private void addPersistentShot(int x, int y, String label, int mask)
    {
        addNavigation(x, y, label + ": " + persistentAction(mask), () -> cyclePersistent(mask),
            "No Change leaves this shot alone. Lock persists after exit. Unlock clears a previous Persistent-zone lock.");
    }

    private String persistentAction(int mask)
    {
        if ((lockMask & mask) != 0) return "Lock";
        if ((unlockMask & mask) != 0) return "Unlock";
        return "No Change";
    }

    /**
     * Cycles No Change to Lock to Unlock and back, keeping the bit set in at most one mask. For
     * example, lockMask 3 and unlockMask 0 with mask 2 give lockMask 1 and unlockMask 2.
     */
    private void cyclePersistent(int mask)
    {
        if ((lockMask & mask) != 0)
        {
            lockMask &= ~mask;
            unlockMask |= mask;
        }
        else if ((unlockMask & mask) != 0)
        {
            unlockMask &= ~mask;
        }
        else
        {
            lockMask |= mask;
            unlockMask &= ~mask;
        }
        preserve();
        reopen();
    }

    private void preserve()
    {
        mode = ClipbrushZoneConfiguration.sanitizePortalGunLockMode(mode);
        lockMask = ClipbrushZoneConfiguration.sanitizeMask(lockMask);
        unlockMask = ClipbrushZoneConfiguration.sanitizeMask(unlockMask) & ~lockMask;
        data.func_74768_a("ClipbrushPortalGunLockMode", mode);
        data.func_74768_a("ClipbrushPortalGunLockMask", lockMask);
        data.func_74768_a("ClipbrushPortalGunUnlockMask", unlockMask);
    }

    private void reopen()
    {
        // A new screen built from data is needed because the button labels were fixed when the
        // buttons were added.
        if (field_230706_i_ != null)
            field_230706_i_.func_147108_a(new ClipbrushPortalGunPersistentLockScreen(data));
    }

    private void back()
    {
        preserve();
        if (field_230706_i_ != null)
            field_230706_i_.func_147108_a(new ClipbrushPortalGunLockOptionsScreen(data));
    }

    @Override
    public void func_231175_as__()
    {
        back();
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers)
    {
        // Each of these three keys leaves through back(), so the values are written into the tag
        // on every exit handled here.
        if (keyCode == 256 || keyCode == 257 || keyCode == 335)
        {
            back();
            return true;
        }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack ms, int mouseX, int mouseY, float partialTicks)
    {
        renderFrame(ms, "Persistent shot locks");
        // Tooltips are drawn after super so that they paint over the widgets.
        super.func_230430_a_(ms, mouseX, mouseY, partialTicks);
        renderTooltips(ms, mouseX, mouseY);
    }
}
