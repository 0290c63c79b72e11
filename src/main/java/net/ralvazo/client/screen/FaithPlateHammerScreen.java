/*
 * Lets the Hammer edit a Faith Plate's numbered targets (1 to 8) and, per target, which entity
 * kinds use it and where it points. The top screen shows minus, one button per slot and plus. A
 * slot button opens FaithPlateTargetOptionsScreen with the same root tag, and Back there reopens
 * the top screen with it. Each change saves through SaveHammerPacket and reopens a fresh screen so
 * buttons are rebuilt from the tag. Target placement is sent to the server with the plate position
 * and slot, and the Hammer screen is closed.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.FaithPlateHammerConfiguration;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.StringTextComponent;

/** Faith Plate targets and separate native-wrench target selection flow. */
public final class FaithPlateHammerScreen extends ClipbrushGuiBase
{
    private final CompoundNBT data;
    private boolean closing;

    private FaithPlateHammerScreen(final CompoundNBT source)
    {
        super("Hammer - Faith Plate - Targets");
        // The tag is used as given, not re-copied. open() supplies the func_74737_b result of its
        // argument.
        this.data = source == null ? new CompoundNBT() : source;
        this.data.func_74757_a("GlacierHammerFaithPlate", true);
        // At least one slot always exists, even for a fresh tag.
        FaithPlateHammerConfiguration.ensureSlots(this.data, Math.max(1, FaithPlateHammerConfiguration.targets(this.data).size()));
    }

    public static void open(final CompoundNBT data)
    {
        Minecraft.func_71410_x().func_147108_a(new FaithPlateHammerScreen(
            data == null ? new CompoundNBT() : data.func_74737_b()));
    }

    @Override protected void func_231160_c_()
    {
        this.begin(132);
        final ListNBT targets = FaithPlateHammerConfiguration.targets(this.data);
        final int count = targets.size();
        final int y = this.top + 43;
        final int buttonW = 20;
        final int gap = 2;
        // Centers minus, the slot buttons and plus. With 3 targets, total = 5 × 20 + 4 × 2 = 108,
        // so x starts at left + 66. With 8 targets, total = 218 and x starts at left + 11.
        final int total = (count + 2) * buttonW + (count + 1) * gap;
        int x = this.left + (240 - total) / 2;
        final FlatButton minus = new FlatButton(x, y, buttonW, 18,
            new StringTextComponent("-"), 0xffffffff, b -> changeCount(-1));
        // The flag is set only above one target and, for plus, only below eight, matching the
        // bounds changeCount enforces.
        minus.field_230693_o_ = count > 1;
        this.func_230480_a_(minus);
        x += buttonW + gap;
        for (int i = 0; i < count; ++i)
        {
            final int slot = i;
            // Configured and unconfigured slots get different text colours. The tooltip below
            // describes the unconfigured look.
            final boolean configured = targets.func_150305_b(i).func_74767_n("Configured");
            this.func_230480_a_(new FlatButton(x, y, buttonW, 18,
                new StringTextComponent(Integer.toString(i + 1)),
                configured ? 0xffd8f7ff : 0xff8feaff, b -> openTarget(slot)));
            x += buttonW + gap;
        }
        final FlatButton plus = new FlatButton(x, y, buttonW, 18,
            new StringTextComponent("+"), 0xffffffff, b -> changeCount(1));
        plus.field_230693_o_ = count < 8;
        this.func_230480_a_(plus);
        this.tooltips.add(new TooltipArea(this.left + 12, this.top + 41, 216, 18,
            "Faith Plate targets are numbered left-to-right. Cyan numbers are "
                + "reserved but not placed yet. Click a number to choose who uses "
                + "it and set/replace its target position. New targets default "
                + "to all entity filters enabled."));
        this.addBack(this::saveAndClose);
    }

    /**
     * Clamped to 1..8, and nothing happens at a bound. Otherwise slots are resized, saved, and a
     * new screen is built to show the new button count.
     */
    private void changeCount(final int delta)
    {
        final int current = FaithPlateHammerConfiguration.targets(this.data).size();
        final int next = Math.max(1, Math.min(8, current + delta));
        if (next == current) return;
        FaithPlateHammerConfiguration.ensureSlots(this.data, next);
        preserve(); if (this.field_230706_i_ != null)
            this.field_230706_i_.func_147108_a(new FaithPlateHammerScreen(this.data));
    }

    private void openTarget(final int slot)
    {
        if (this.field_230706_i_ != null)
            this.field_230706_i_.func_147108_a(new FaithPlateTargetOptionsScreen(this.data, slot));
    }

    private void preserve()
    {
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(-1, this.data));
    }

    /**
     * closing is set so the hook override below skips its own save after this one.
     */
    private void saveAndClose()
    {
        this.preserve(); this.closing = true; if (this.field_230706_i_ != null) this.field_230706_i_.func_147108_a(null);
    }

    @Override public void func_231175_as__() { if (!this.closing) this.preserve(); }

    @Override public boolean func_231046_a_(final int key, final int scan, final int modifiers)
    {
        // Both key branches save and close. This screen has no discard path.
        if (key == 256) { this.saveAndClose(); return true; }
        if (key == 257 || key == 335) { this.saveAndClose(); return true; }
        return super.func_231046_a_(key, scan, modifiers);
    }

    @Override public void func_230430_a_(@Nonnull final MatrixStack matrixStack, final int mouseX, final int mouseY, final float partialTicks)
    {
        this.renderFrame(matrixStack, "Target Positions");
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        // Tooltips are drawn last so they appear over widgets.
        this.renderTooltips(matrixStack, mouseX, mouseY);
    }

    /** Entity filters for one destination, followed by native target selection. */
    static final class FaithPlateTargetOptionsScreen extends ClipbrushGuiBase
    {
        private final CompoundNBT root;
        private final int slot;
        private boolean launchingNativeEditor;

        FaithPlateTargetOptionsScreen(final CompoundNBT root, final int slot)
        {
            super("Hammer - Faith Plate Target " + (slot + 1));
            this.root = root;
            // The slot is clamped and the list grown to cover it, so entry() can index it
            // directly.
            this.slot = FaithPlateHammerConfiguration.clampSlot(slot);
            FaithPlateHammerConfiguration.ensureSlots(this.root,
                Math.max(this.slot + 1, FaithPlateHammerConfiguration.targets(this.root).size()));
        }

        /**
         * Reads the entry from the tag on every call, so it always reflects the last replaceEntry.
         */
        private CompoundNBT entry()
        {
            return FaithPlateHammerConfiguration.targets(this.root).func_150305_b(this.slot);
        }

        @Override protected void func_231160_c_()
        {
            this.begin(186);
            int y = this.top + 42;
            // Each filter is one bit of the mask: 1 Players, 2 Cubes, 4 Mobs, 8 Other Living.
            final int mask = FaithPlateHammerConfiguration.mask(this.entry());
            this.addFilter(this.left + 12, y, "Players", 1, mask,
                "Players use this destination.");
            this.addFilter(this.left + 124, y, "Cubes", 2, mask,
                "BridaZo/Glacier cubes use this destination.");
            y += 22;
            this.addFilter(this.left + 12, y, "Mobs", 4, mask,
                "Minecraft mobs use this destination.");
            this.addFilter(this.left + 124, y, "Other Living", 8, mask,
                "Other living entities use this destination.");
            y += 30;
            this.addNavigation(this.left + 68, y, this.entry().func_74767_n("Configured")
                    ? "Replace Target" : "Set Target", this::startTargetSelection,
                "Opens BridaZo's normal Faith Plate target selector. After Select Target, "
                    + "right-click the destination with either the Hammer or the default Wrench.");
            this.addBack(this::back);
        }

        private void addFilter(final int x, final int y, final String label,
            final int bit, final int mask, final String tooltip)
        {
            this.addOption(x, y, label, (mask & bit) != 0,
                () -> this.toggle(bit), tooltip);
        }

        private void toggle(final int bit)
        {
            final CompoundNBT entry = this.entry();
            int mask = FaithPlateHammerConfiguration.mask(entry);
            mask ^= bit;
            // Clearing the last remaining filter turns all four back on. For example, mask 2 with
            // Cubes toggled gives 0, which becomes 0b1111.
            if ((mask & 0b1111) == 0) mask = 0b1111;
            entry.func_74768_a("Mask", mask);
            this.replaceEntry(entry);
            // The change is saved and the screen rebuilt, so the checkboxes are redrawn from the
            // new mask.
            this.preserve();
            if (this.field_230706_i_ != null)
                this.field_230706_i_.func_147108_a(new FaithPlateTargetOptionsScreen(this.root, this.slot));
        }

        private void replaceEntry(final CompoundNBT entry)
        {
            final ListNBT list = FaithPlateHammerConfiguration.targets(this.root);
            list.set(this.slot, entry);
            // Writes the list back under FaithPlateTargets so the change is kept whatever
            // targets() returned.
            this.root.func_218657_a("FaithPlateTargets", list);
        }

        private void preserve()
        {
            IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(-1, this.root));
        }

        /** Leave the Hammer briefly and reuse BridaZo's Wrench target selector. */
        private void startTargetSelection()
        {
            // Saves first, so the server holds the current filters before selection starts.
            this.preserve();
            final BlockPos pos = BlockPos.func_218283_e(this.root.func_74763_f(
                "FaithPlatePos"));
            IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.StartFaithPlateTargetSelectionPacket(pos, this.slot));
            // Set so the hook override does not call back() and reopen the Hammer while the
            // server-side selection runs.
            this.launchingNativeEditor = true;
            if (this.field_230706_i_ != null) this.field_230706_i_.func_147108_a(null);
        }

        /**
         * Saves and returns to the slot list with the same root, keeping edits made here.
         */
        private void back()
        {
            this.preserve(); if (this.field_230706_i_ != null)
                this.field_230706_i_.func_147108_a(new FaithPlateHammerScreen(this.root));
        }

        @Override public void func_231175_as__() { if (!this.launchingNativeEditor) this.back(); }

        @Override public void func_230430_a_(@Nonnull final MatrixStack matrixStack, final int mouseX, final int mouseY, final float partialTicks)
        {
            this.renderFrame(matrixStack, "Who uses target " + (this.slot + 1));
            super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
            this.renderTooltips(matrixStack, mouseX, mouseY);
        }
    }
}
