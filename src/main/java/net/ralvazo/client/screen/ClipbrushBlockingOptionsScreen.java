/*
 * Main Clipbrush blocking screen with three direct flags, a link to the element flags, and a
 * grouped Block Other option covering every key in OTHER_KEYS. Each change writes to a copied tag
 * and rebuilds the screen. Back returns the tag through ClipbrushZoneScreen.openEditor, and this
 * screen sends nothing itself.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.minecraft.nbt.CompoundNBT;

public final class ClipbrushBlockingOptionsScreen extends ClipbrushGuiBase {
    private final CompoundNBT data;

    public ClipbrushBlockingOptionsScreen(CompoundNBT source) {
        super("Hammer - Clipbrush - Blocking");
        // Edits apply to a copy; a null source starts empty.
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
    }

    @Override
    protected void func_231160_c_() {
        begin(176);
        int r0 = top + 41;
        int r1 = r0 + 22;
        int r2 = r1 + 22;
        addOption(left + 12, r0, "Block Players", data.func_74767_n("BlockPlayers"), () -> toggle("BlockPlayers"),
                "Stops players at the boundary.");
        addOption(left + 124, r0, "Block Mobs", data.func_74767_n("BlockMobs"), () -> toggle("BlockMobs"),
                "Stops animals and monsters at the boundary.");
        addOption(left + 12, r1, "Block Items", data.func_74767_n("BlockItems"), () -> toggle("BlockItems"),
                "Stops dropped items at the boundary.");
        addNavigation(left + 124, r1, "Block Elements >",
                () -> field_230706_i_.func_147108_a(new ClipbrushBlockElementsOptionsScreen(data)),
                "Laser, cube, turret, and bullet blocking.");
        // The grouped checkbox shows allOther; left-click sets the whole group, and right-click
        // opens the per-type screen.
        addOptionWithRightClick(left + 12, r2, "Block Other >", allOther(), this::toggleAllOther,
                () -> field_230706_i_.func_147108_a(new ClipbrushOtherOptionsScreen(data)),
                "Left-click toggles all. Right-click picks specific types.");
        addBackDone(this::back, data);
    }

    /**
     * These nine flags are read and written as one group by allOther and toggleAllOther.
     */
    private static final String[] OTHER_KEYS = {
            "BlockProjectiles", "BlockBoats", "BlockMinecarts", "BlockArmorStands", "BlockTNT", "BlockXPOrbs",
            "BlockItemFrames", "BlockFallingBlocks", "BlockMiscEntities"};

    /**
     * Returns true only when every key is true; a missing key reads as false.
     */
    private boolean allOther() {
        for (String key : OTHER_KEYS) {
            if (!data.func_74767_n(key)) return false;
        }
        return true;
    }

    private void toggleAllOther() {
        // A mixed group becomes all true, and a fully set group becomes all false; for example, 3
        // of 9 set leads to all 9 being set.
        boolean next = !allOther();
        for (String key : OTHER_KEYS) data.func_74757_a(key, next);
        refresh();
    }

    private void toggle(String key) {
        boolean next = !data.func_74767_n(key);
        data.func_74757_a(key, next);
        refresh();
    }

    private void refresh() {
        // Rebuilding from data refreshes the checkbox states.
        field_230706_i_.func_147108_a(new ClipbrushBlockingOptionsScreen(data));
    }

    private void back() {
        ClipbrushZoneScreen.openEditor(data);
    }

    @Override
    public void func_231175_as__() {
        back();
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // Keys 256, 257 and 335 all go back without saving; other keys fall through.
        if (keyCode == 256 || keyCode == 257 || keyCode == 335) {
            back();
            return true;
        }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        renderFrame(matrixStack, "Main blocking");
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        renderTooltips(matrixStack, mouseX, mouseY);
    }
}
