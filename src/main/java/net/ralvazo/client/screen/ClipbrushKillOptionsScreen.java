/*
 * Shows eight kill-filter toggles for a Clipbrush tag in a grid of two columns and four rows, and
 * sends the edited tag to the server through the Done button from addBackDone. Each toggle flips
 * one boolean key in data, then replaces the screen with a new instance built from that data, so
 * the labels show the new state. Back, func_231175_as__ and key codes 256, 257 and 335 all return
 * to ClipbrushFunctionOptionsScreen with the same data, without sending it.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.minecraft.nbt.CompoundNBT;

/** Dedicated screen for Clipbrush kill-filter toggles. */
public final class ClipbrushKillOptionsScreen extends ClipbrushGuiBase
{
    /**
     * Holds the tag that every toggle edits: an empty CompoundNBT when source is null, otherwise
     * the result of func_74737_b on source.
     */
    private final CompoundNBT data;

    public ClipbrushKillOptionsScreen(CompoundNBT source)
    {
        super("Hammer - Clipbrush - Kill Options");
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
    }

    @Override
    protected void func_231160_c_()
    {
        // The panel is 198 px tall, so the action row sits at top + 170.
        this.begin(198);
        // Rows sit at top+41, +63, +85 and +107, 22 px apart, below the section header drawn at
        // offset 27; each row holds one left-column and one right-column toggle.
        final int r0 = this.top + 41, r1 = r0 + ROW_SPACING,
                  r2 = r1 + ROW_SPACING, r3 = r2 + ROW_SPACING;
        this.addOption(this.left + LEFT_COLUMN_X, r0, "Kill Players",
            this.data.func_74767_n("ClipbrushKillPlayers"),
            () -> this.toggle("ClipbrushKillPlayers"),
            "Kills players on contact. Creative players are ignored.");
        this.addOption(this.left + RIGHT_COLUMN_X, r0, "Kill Cubes",
            this.data.func_74767_n("ClipbrushKillCubes"),
            () -> this.toggle("ClipbrushKillCubes"),
            "Destroys cubes on contact.");
        this.addOption(this.left + LEFT_COLUMN_X, r1, "Kill Mobs",
            this.data.func_74767_n("ClipbrushKillMobs"),
            () -> this.toggle("ClipbrushKillMobs"),
            "Kills animals and monsters on contact.");
        this.addOption(this.left + RIGHT_COLUMN_X, r1, "Kill Test Elements",
            this.data.func_74767_n("ClipbrushKillTestElements"),
            () -> this.toggle("ClipbrushKillTestElements"),
            "Kills BridaZo test elements on contact.");
        this.addOption(this.left + LEFT_COLUMN_X, r2, "Kill Items",
            this.data.func_74767_n("ClipbrushKillItems"),
            () -> this.toggle("ClipbrushKillItems"),
            "Deletes dropped items on contact.");
        this.addOption(this.left + RIGHT_COLUMN_X, r2, "Kill Projectiles",
            this.data.func_74767_n("ClipbrushKillProjectiles"),
            () -> this.toggle("ClipbrushKillProjectiles"),
            "Deletes projectiles on contact.");
        this.addOption(this.left + LEFT_COLUMN_X, r3, "Kill Vehicles",
            this.data.func_74767_n("ClipbrushKillVehicles"),
            () -> this.toggle("ClipbrushKillVehicles"),
            "Deletes boats and minecarts on contact.");
        // The Kill Other label reads and writes the ClipbrushKillMiscEntities key.
        this.addOption(this.left + RIGHT_COLUMN_X, r3, "Kill Other",
            this.data.func_74767_n("ClipbrushKillMiscEntities"),
            () -> this.toggle("ClipbrushKillMiscEntities"),
            "Deletes anything not covered by the other options.");
        this.addBackDone(this::back, this.data);
    }

    private void toggle(String key)
    {
        // Flips the stored value, then installs a fresh screen so func_231160_c_ rebuilds every
        // label from the changed data.
        this.data.func_74757_a(key, !this.data.func_74767_n(key));
        this.field_230706_i_.func_147108_a(new ClipbrushKillOptionsScreen(this.data));
    }

    private void back()
    {
        if (this.field_230706_i_ != null)
        {
            // Only navigates; nothing is sent to the server here.
            this.field_230706_i_.func_147108_a(new ClipbrushFunctionOptionsScreen(this.data));
        }
    }

    @Override
    public void func_231175_as__()
    {
        this.back();
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers)
    {
        // All three key codes go back instead of saving; any other key reaches super.
        if (keyCode == 256 || keyCode == 257 || keyCode == 335)
        {
            this.back();
            return true;
        }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks)
    {
        // The frame is drawn first, then super draws the widgets over it, and the tooltips come
        // last so they sit above the buttons.
        this.renderFrame(matrixStack, "Kill options");
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        this.renderTooltips(matrixStack, mouseX, mouseY);
    }
}
