/*
 * Hub screen that passes the Clipbrush settings tag to three sub-screens:
 * ClipbrushPortalEndOptionsScreen twice, with true for the shot settings and false for placement,
 * and ClipbrushPortalGunLockOptionsScreen. Nothing is saved here. Every exit returns to the zone
 * editor through ClipbrushZoneScreen.openEditor, which builds a new editor from this tag.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.minecraft.nbt.CompoundNBT;

/**
 * Groups the Clipbrush portal settings: portal shots, placement and gun-shot locking.
 */
public final class ClipbrushPortalOptionsScreen extends ClipbrushGuiBase
{
    private final CompoundNBT data;

    public ClipbrushPortalOptionsScreen(CompoundNBT source)
    {
        super("Hammer - Clipbrush - Portal Options");
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
    }

    @Override
    protected void func_231160_c_()
    {
        begin(176);
        int row = top + 41;
        // Each sub-screen receives this screen's tag, so its edits carry on when it returns.
        addNavigation(left + 12, row, "Portal Shots >",
            () -> field_230706_i_.func_147108_a(new ClipbrushPortalEndOptionsScreen(data, true)),
            "Choose which portal shots are blocked by the Clipbrush boundary itself.");
        addNavigation(left + 124, row, "Placement >",
            () -> field_230706_i_.func_147108_a(new ClipbrushPortalEndOptionsScreen(data, false)),
            "Choose which portals cannot be placed in the Clipbrush.");
        row += 22;
        addNavigation(left + 12, row, "Gun Shot Locking >",
            () -> field_230706_i_.func_147108_a(new ClipbrushPortalGunLockOptionsScreen(data)),
            "Lock or unlock Portal Gun shots when a player enters or remains inside this zone.");
        addBackDone(this::back, data);
    }

    private void back()
    {
        ClipbrushZoneScreen.openEditor(data);
    }

    @Override
    public void func_231175_as__()
    {
        back();
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers)
    {
        // These three keys and func_231175_as__ all end in back(), so none of them sends anything
        // from this screen.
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
        renderFrame(ms, "Portal options");
        super.func_230430_a_(ms, mouseX, mouseY, partialTicks);
        renderTooltips(ms, mouseX, mouseY);
    }
}
