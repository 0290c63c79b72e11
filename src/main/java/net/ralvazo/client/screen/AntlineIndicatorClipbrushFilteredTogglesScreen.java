/*
 * Edits the per-target sub-toggles of one Clipbrush feature group for an Indicator. Two masks live
 * in data: the int "ClipbrushToggleMask" with one bit per feature, and the long
 * "ClipbrushSubToggleMask" holding the option bits of every group. Each Group names the feature it
 * refines (parent) and lists its options, which the screen shows as checkboxes. preserve keeps the
 * two masks consistent, setting the parent bit exactly when some option bit of the group is set.
 * It writes both masks into data after each change and before reopening, going back or saving.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.AntlineIndicatorOutputConfiguration;
import net.minecraft.nbt.CompoundNBT;

public final class AntlineIndicatorClipbrushFilteredTogglesScreen extends ClipbrushGuiBase {
    /**
     * Each constant pairs a title, the ClipbrushToggle it refines and its options. Every option
     * bit is a distinct single bit, and several lie above the int range (4294967296 is 2^32), so
     * the sub mask must be a long.
     */
    enum Group {
        COLLISION("Collision Toggles", AntlineIndicatorOutputConfiguration.ClipbrushToggle.COLLISION, new Option[] {
                new Option("Players", 1L, "Antline power controls player collision only."),
                new Option("Mobs", 2L, "Antline power controls mob collision only."),
                new Option("Items", 4L, "Antline power controls dropped-item collision only."),
                new Option("Lasers", 8L, "Antline power controls laser blocking only."),
                new Option("Cubes", 16L, "Antline power controls cube collision only."),
                new Option("Turrets", 32L, "Antline power controls turret collision only."),
                new Option("Bullets", 64L, "Antline power controls turret-bullet blocking only."),
                new Option("Projectiles", 128L, "Antline power controls projectile collision only."),
                new Option("Boats", 256L, "Antline power controls boat collision only."),
                new Option("Minecarts", 512L, "Antline power controls minecart collision only."),
                new Option("Armor Stands", 1024L, "Antline power controls armor-stand collision only."),
                new Option("TNT", 2048L, "Antline power controls primed-TNT collision only."),
                new Option("XP Orbs", 4096L, "Antline power controls experience-orb collision only."),
                new Option("Item Frames", 8192L, "Antline power controls item-frame collision only."),
                new Option("Falling Blocks", 16384L, "Antline power controls falling-block collision only."),
                new Option("Other", 32768L, "Antline power controls the boundary's miscellaneous collision filter only.")
        }),
        FORCE("Force Toggles", AntlineIndicatorOutputConfiguration.ClipbrushToggle.FORCE, new Option[] {
                new Option("Players", 65536L, "Controls Force on players."),
                new Option("Cubes", 131072L, "Controls Force on cubes."),
                new Option("Mobs", 262144L, "Controls Force on mobs."),
                new Option("Test Elements", 524288L, "Controls Force on test-element entities."),
                new Option("Items", 1048576L, "Controls Force on dropped items."),
                new Option("Projectiles", 2097152L, "Controls Force on projectiles."),
                new Option("Vehicles", 4194304L, "Controls Force on boats and minecarts."),
                new Option("Other", 8388608L, "Controls Force on uncategorized entities.")
        }),
        FIZZLE("Fizzle Toggles", AntlineIndicatorOutputConfiguration.ClipbrushToggle.FIZZLE, new Option[] {
                new Option("Cubes", 4294967296L, "Controls Fizzle on Contact for cubes. Portal resets are controlled separately.")
        }),
        RESET_PORTALS("Reset Portal Toggles", AntlineIndicatorOutputConfiguration.ClipbrushToggle.RESET_PORTALS, new Option[] {
                new Option("Primary", 8589934592L, "Controls resetting the Primary portal."),
                new Option("Secondary", 17179869184L, "Controls resetting the Secondary portal."),
                new Option("Tertiary", 549755813888L, "Controls resetting the Tertiary portal.")
        }),
        KILL("Kill Toggles", AntlineIndicatorOutputConfiguration.ClipbrushToggle.KILL, new Option[] {
                new Option("Players", 16777216L, "Controls Kill Players."),
                new Option("Cubes", 33554432L, "Controls Kill Cubes."),
                new Option("Mobs", 67108864L, "Controls Kill Mobs."),
                new Option("Test Elements", 134217728L, "Controls Kill Test Elements."),
                new Option("Items", 268435456L, "Controls Kill Items."),
                new Option("Projectiles", 536870912L, "Controls Kill Projectiles."),
                new Option("Vehicles", 1073741824L, "Controls Kill Vehicles."),
                new Option("Other", 2147483648L, "Controls Kill Other.")
        }),
        PORTAL_BLOCKING("Portal Blocking Toggles", AntlineIndicatorOutputConfiguration.ClipbrushToggle.PORTAL_BLOCKING, new Option[] {
                new Option("Shot: Primary", 34359738368L, "Controls blocking Primary portal shots."),
                new Option("Shot: Secondary", 68719476736L, "Controls blocking Secondary portal shots."),
                new Option("Shot: Tertiary", 1099511627776L, "Controls blocking Tertiary portal shots."),
                new Option("Place: Primary", 137438953472L, "Controls blocking Primary portal placement."),
                new Option("Place: Secondary", 274877906944L, "Controls blocking Secondary portal placement."),
                new Option("Place: Tertiary", 2199023255552L, "Controls blocking Tertiary portal placement.")
        });

        final String title;
        final AntlineIndicatorOutputConfiguration.ClipbrushToggle parent;
        final Option[] options;
        Group(String title, AntlineIndicatorOutputConfiguration.ClipbrushToggle parent, Option[] options) {
            this.title = title; this.parent = parent; this.options = options;
        }
    }

    /**
     * One checkbox: its label, the single sub-mask bit it flips, and its tooltip.
     */
    private static final class Option {
        final String label; final long bit; final String tooltip;
        Option(String label, long bit, String tooltip) { this.label = label; this.bit = bit; this.tooltip = tooltip; }
    }

    private final CompoundNBT data;
    private final Group group;
    /**
     * Mirrors "ClipbrushToggleMask"; this screen changes only its own group's parent bit and
     * leaves the other bits as read.
     */
    private int parentMask;
    /**
     * Holds the whole sub mask, including other groups' bits, which stay untouched apart from
     * sanitizing.
     */
    private long subMask;

    AntlineIndicatorClipbrushFilteredTogglesScreen(CompoundNBT source, Group group) {
        super("Hammer - Indicator - " + group.title);
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
        this.group = group;
        // Both masks are sanitized on the way in, before any group logic looks at them.
        parentMask = AntlineIndicatorOutputConfiguration.sanitizeClipbrushToggleMask(data.func_74762_e("ClipbrushToggleMask"));
        subMask = AntlineIndicatorOutputConfiguration.sanitizeClipbrushSubToggleMask(data.func_74763_f("ClipbrushSubToggleMask"));
        // The set of sub-mask bits that belong to this group's parent, used for the check below.
        long groupMask = AntlineIndicatorOutputConfiguration.groupMask(group.parent);
        // Parent enabled without any sub-toggle set: treat it as the whole group enabled.
        if ((parentMask & group.parent.bit) != 0 && (subMask & groupMask) == 0L) subMask |= groupMask;
        // preserve derives the parent bit from the possibly widened sub mask and writes both
        // masks, so data matches the screen even if it is left without changes.
        preserve();
    }

    @Override
    protected void func_231160_c_() {
        // Two options per row, rounded up: the 16 collision options give 8 rows and a height of
        // max(154, 91 + 176) = 267, and the single fizzle option gives max(154, 113) = 154.
        int rows = (group.options.length + 1) / 2;
        begin(Math.max(154, 91 + rows * 22));

        for (int i = 0; i < group.options.length; i++) {
            Option option = group.options[i];
            int column = i % 2;
            int row = i / 2;
            int x = left + (column == 0 ? 12 : 124);
            int y = top + 41 + row * 22;
            addOption(x, y, option.label, (subMask & option.bit) != 0L, () -> toggle(option.bit), option.tooltip);
        }

        addDoneBack(this::saveAndClose, this::back);
    }

    private void toggle(long bit) {
        // XOR flips only this option's bit; preserve then clears the parent bit if this was the
        // group's last set option, or sets it if it was the first.
        subMask ^= bit;
        preserve();
        // Rebuilds the screen from data, which now holds both updated masks, because checkbox
        // states are taken at init time.
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(new AntlineIndicatorClipbrushFilteredTogglesScreen(data, group));
    }

    private void preserve() {
        // Sanitizing comes before the parent bit is derived, so a bit dropped by sanitizing cannot
        // keep the parent enabled.
        subMask = AntlineIndicatorOutputConfiguration.sanitizeClipbrushSubToggleMask(subMask);
        long groupMask = AntlineIndicatorOutputConfiguration.groupMask(group.parent);
        // Only this group's parent bit is set or cleared; the other features' bits in parentMask
        // keep their values.
        if ((subMask & groupMask) != 0L) parentMask |= group.parent.bit;
        else parentMask &= ~group.parent.bit;
        // The parent mask is sanitized once more, then the int and the long are stored under their
        // separate keys.
        parentMask = AntlineIndicatorOutputConfiguration.sanitizeClipbrushToggleMask(parentMask);
        data.func_74768_a("ClipbrushToggleMask", parentMask);
        data.func_74772_a("ClipbrushSubToggleMask", subMask);
    }

    private void saveAndClose() {
        preserve();
        // Sends data carrying both masks to the server, then closes by showing no screen.
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(0, data));
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(null);
    }

    private void back() {
        preserve();
        // Returns to the feature list screen, which reads the masks just written into data.
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(new AntlineIndicatorClipbrushTogglesScreen(data));
    }

    /**
     * Closing acts like back, so the edits stay in data and are handed on to the feature list.
     */
    @Override public void func_231175_as__() { back(); }
    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // Key 256 goes back and keys 257 and 335 save and close; other keys fall through to the
        // base class.
        if (keyCode == 256) { back(); return true; }
        if (keyCode == 257 || keyCode == 335) { saveAndClose(); return true; }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        renderFrame(matrixStack, group.title);
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        // Tooltips come last so they draw over the option widgets.
        renderTooltips(matrixStack, mouseX, mouseY);
    }
}
