/*
 * Entry point and main menu for editing a Clipbrush controller tag. open() sends a tag with more
 * than one boundary to the brush selection screen. With a single boundary, it loads boundary
 * profile 0 into the root tags and opens this editor. Each button opens a sub-screen for one group
 * of settings on the same tag, and those sub-screens come back here through openEditor. How the
 * editor exits depends on the boundary count: with one brush, Done commits the root into its
 * profile and sends a SaveHammerPacket. With several brushes, every exit commits and returns to
 * brush selection without sending anything.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.network.IcePickNetwork;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.text.StringTextComponent;

/**
 * Top-level Clipbrush controller GUI. With a single brush it saves directly;
 * with several brushes it commits the edited brush and returns to the brush selection.
 */
public final class ClipbrushZoneScreen extends ClipbrushGuiBase
{
    private final CompoundNBT data;

    /**
     * Private, so instances come only from openEditor, after open() has prepared the root tags.
     */
    private ClipbrushZoneScreen(CompoundNBT source)
    {
        super("Hammer - Clipbrush Zone");
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
    }

    public static void open(CompoundNBT source)
    {
        CompoundNBT copy = source == null ? new CompoundNBT() : source.func_74737_b();
        if (ClipbrushZoneConfiguration.boundaryCount(copy) > 1)
        {
            ClipbrushBrushSelectionScreen.open(copy);
            return;
        }

        // With one brush, its profile 0 is loaded into the root so that the sub-screens, which
        // edit root keys, see that brush's values.
        ClipbrushZoneConfiguration.loadBoundaryProfileIntoRoot(copy, 0);
        openEditor(copy);
    }

    static void openEditor(CompoundNBT source)
    {
        Minecraft.func_71410_x().func_147108_a(new ClipbrushZoneScreen(source));
    }

    @Override
    protected void func_231160_c_()
    {
        boolean gravity = GravityModCompat.isLoaded();
        // The extra 22 pixels hold the Gravity row, which is added only when
        // GravityModCompat.isLoaded() is true.
        begin(gravity ? 198 : 176);
        int row = top + 41;
        addNavigation(left + 12, row, "Boundary >",
            () -> field_230706_i_.func_147108_a(new ClipbrushBoundaryOptionsScreen(data)),
            "Set this Clipbrush size and collision shape.");
        addNavigation(left + 124, row, "Blocking >",
            () -> field_230706_i_.func_147108_a(new ClipbrushBlockingOptionsScreen(data)),
            "Choose what this Clipbrush blocks.");
        row += 22;
        addNavigation(left + 12, row, "Portal Options >",
            () -> field_230706_i_.func_147108_a(new ClipbrushPortalOptionsScreen(data)),
            "Choose which portal shots and placements this Clipbrush blocks.");
        addNavigation(left + 124, row, "Function >",
            () -> field_230706_i_.func_147108_a(new ClipbrushFunctionOptionsScreen(data)),
            "Set this Clipbrush fizzle and kill-on-contact behavior.");
        row += 22;
        addNavigation(left + 12, row, "Lighting >",
            () -> field_230706_i_.func_147108_a(new ClipbrushLightingOptionsScreen(data)),
            "Configure visual Darkness or virtual light for this Clipbrush volume.");
        addNavigation(left + 124, row, "Force >",
            () -> field_230706_i_.func_147108_a(new ClipbrushForceOptionsScreen(data)),
            "Configure a directional wind/force volume.");
        if (gravity)
        {
            row += 22;
            addNavigation(left + 12, row, "Gravity >",
                () -> field_230706_i_.func_147108_a(new ClipbrushGravityOptionsScreen(data)),
                "Override Gravity Mod direction and/or exact gravity strength while inside this Clipbrush.");
        }

        // The "+" button exists only while there is exactly one brush; once a second brush is
        // added, exits go through commitAndReturn.
        if (ClipbrushZoneConfiguration.boundaryCount(data) == 1)
        {
            func_230480_a_(new FlatButton(left + 240 - 29, top + 24, 17, 18, new StringTextComponent("+"),
                -7345409, button -> addSecondBrush()));
            tooltips.add(new TooltipArea(left + 240 - 29, top + 24, 17, 18,
                "Add another Clipbrush to this controller."));
            addDoneCancel(this::saveSingle, this::func_231175_as__);
        }
        else
        {
            addDoneBack(this::commitAndReturn, this::commitAndReturn);
        }
    }

    private void addSecondBrush()
    {
        // The root holds the brush being edited, so it is stored into its profile before the count
        // rises to 2 and the selection screen takes over.
        int active = ClipbrushZoneConfiguration.boundaryEditIndex(data);
        ClipbrushZoneConfiguration.storeRootIntoBoundaryProfile(data, active);
        ClipbrushZoneConfiguration.setBoundaryCount(data, 2);
        ClipbrushBrushSelectionScreen.open(data);
    }

    private void commitCurrent()
    {
        ClipbrushZoneConfiguration.storeRootIntoBoundaryProfile(data, ClipbrushZoneConfiguration.boundaryEditIndex(data));
    }

    private void commitAndReturn()
    {
        commitCurrent();
        ClipbrushBrushSelectionScreen.open(data);
    }

    private void saveSingle()
    {
        commitCurrent();
        // The packet is sent after commitCurrent so that the stored profile matches the root
        // values, and it carries the tag's EntityId.
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(data.func_74762_e("EntityId"), data));
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(null);
    }

    @Override
    public void func_231175_as__()
    {
        // With one brush, this passes null without committing or sending, so nothing edited since
        // opening reaches the server.
        if (ClipbrushZoneConfiguration.boundaryCount(data) > 1) commitAndReturn();
        else if (field_230706_i_ != null) field_230706_i_.func_147108_a(null);
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers)
    {
        // These two keys act like Done; the key below follows the same path as func_231175_as__.
        if (keyCode == 257 || keyCode == 335)
        {
            if (ClipbrushZoneConfiguration.boundaryCount(data) > 1) commitAndReturn();
            else saveSingle();
            return true;
        }
        if (keyCode == 256)
        {
            func_231175_as__();
            return true;
        }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack ms, int mouseX, int mouseY, float partialTicks)
    {
        renderFrame(ms, "Clipbrush options");
        super.func_230430_a_(ms, mouseX, mouseY, partialTicks);
        renderTooltips(ms, mouseX, mouseY);
    }
}
