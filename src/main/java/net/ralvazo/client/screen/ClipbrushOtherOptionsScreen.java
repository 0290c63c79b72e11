/*
 * Lets the player turn blocking on or off for nine kinds of entity, with each kind stored as a
 * boolean key in the screen's tag. Eight buttons in four rows of two form a window onto the list,
 * and scrollRow decides which entries the window shows. The mouse wheel, a click on the track or
 * dragging the thumb changes scrollRow through setScroll, which then rebuilds the labels and
 * tooltips. A toggle flips the boolean in the tag and refreshes the window in the same way. Back,
 * Escape or Enter pass the edited tag to the blocking options screen.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.text.StringTextComponent;

import org.lwjgl.glfw.GLFW;

public final class ClipbrushOtherOptionsScreen extends ClipbrushGuiBase {
    /**
     * Four rows of two buttons give eight slots. With nine entries, totalRows is (9 + 1) / 2 = 5
     * and maxScroll is 5 - 4 = 1, so scrollRow only takes the values 0 or 1.
     */
    private static final int VISIBLE_ROWS = 4;
    private static final int THUMB_HEIGHT = 14;
    /**
     * The order of the entries fixes where each one sits in the grid: entry i goes in row i / 2,
     * in the left column when i is even. Each key names a boolean in the tag.
     */
    private static final Entry[] ENTRIES = {
        new Entry("Projectiles", "BlockProjectiles", "Arrows and other projectiles."),
        new Entry("Boats", "BlockBoats", "Boats."),
        new Entry("Minecarts", "BlockMinecarts", "Minecarts."),
        new Entry("Armor Stands", "BlockArmorStands", "Armor stands."),
        new Entry("TNT", "BlockTNT", "Primed TNT."),
        new Entry("XP Orbs", "BlockXPOrbs", "Experience orbs."),
        new Entry("Item Frames", "BlockItemFrames", "Item frames."),
        new Entry("Falling Blocks", "BlockFallingBlocks", "Falling sand, gravel, anvils, and similar blocks."),
        new Entry("Misc", "BlockMiscEntities", "Anything not listed above.")
    };

    private final CompoundNBT data;
    /**
     * Index of the entry row shown at the top, kept within 0..maxScroll by clampScroll.
     */
    private int scrollRow;
    private boolean draggingScroll;
    /**
     * Distance from the thumb's top edge to the cursor, taken when the button is pressed, so the
     * thumb keeps its place under the cursor while dragging.
     */
    private double dragOffset;
    /**
     * Holds the slot buttons in slot order, so slot n is at index n. refreshVisibleEntries relies
     * on this to map a button to entryIndexForSlot(n).
     */
    private final List<FlatButton> entryButtons = new ArrayList<>();

    public ClipbrushOtherOptionsScreen(CompoundNBT source) {
        this(source, 0);
    }

    private ClipbrushOtherOptionsScreen(CompoundNBT source, int scroll) {
        super("Hammer - Clipbrush - Other");
        // A null source starts from an empty tag. Toggles write only into this screen's data,
        // which is passed on when going back.
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
        this.scrollRow = clampScroll(scroll);
    }

    /**
     * Rounds up so that an odd count still gets a row for its last entry.
     */
    private static int totalRows() { return (ENTRIES.length + 1) / 2; }
    private static int maxScroll() { return Math.max(0, totalRows() - VISIBLE_ROWS); }
    private static int clampScroll(int value) { return Math.max(0, Math.min(maxScroll(), value)); }

    @Override
    protected void func_231160_c_() {
        begin(176);
        // Cleared before adding, so slot indexes start at 0 each time the layout is built.
        entryButtons.clear();
        for (int row = 0; row < VISIBLE_ROWS; row++) {
            int y = top + 41 + row * 22;
            // Slots 2 * row and 2 * row + 1 are the left and right buttons of a row, matching the
            // two-per-row entry layout.
            addSlot(left + 12, y, row * 2);
            addSlot(left + 124, y, row * 2 + 1);
        }
        refreshVisibleEntries();
        addBackDone(this::back, data);
    }

    private void addSlot(int x, int y, int slot) {
        FlatButton button = new FlatButton(x, y, 104, 18, new StringTextComponent(""), 0xFFD8F7FF, pressed -> toggleSlot(slot));
        func_230480_a_(button);
        entryButtons.add(button);
    }

    /**
     * Example: at scrollRow 1, slot 0 maps to entry 2 (Minecarts) and slot 6 maps to entry 8
     * (Misc).
     */
    private int entryIndexForSlot(int slot) { return scrollRow * 2 + slot; }

    private void toggleSlot(int slot) {
        int index = entryIndexForSlot(slot);
        // Slots past the end are hidden and inactive, and this guard also drops any press that
        // maps beyond ENTRIES.
        if (index < 0 || index >= ENTRIES.length) {
            return;
        }
        Entry e = ENTRIES[index];
        // A key missing from the tag reads as false, so the first press turns that entry on.
        data.func_74757_a(e.key, !data.func_74767_n(e.key));
        refreshVisibleEntries();
    }

    private void refreshVisibleEntries() {
        // Tooltips are rebuilt from scratch so they follow the entries now shown after a scroll or
        // a toggle.
        tooltips.clear();
        for (int slot = 0; slot < entryButtons.size(); slot++) {
            FlatButton button = entryButtons.get(slot);
            int index = entryIndexForSlot(slot);
            // At scrollRow 1, slot 7 maps to index 9, which is past the nine entries, so that
            // button is hidden and disabled.
            if (index >= ENTRIES.length) {
                button.field_230694_p_ = false;
                button.field_230693_o_ = false;
                continue;
            }
            Entry e = ENTRIES[index];
            boolean on = data.func_74767_n(e.key);
            button.field_230694_p_ = true;
            button.field_230693_o_ = true;
            button.func_238482_a_(new StringTextComponent((on ? "[✔] " : "[✘] ") + e.label));
            button.setTextColor(on ? 0xFF55FF55 : 0xFFFF5555);
            // The tooltip area uses the button's own position and the same 104 by 18 size as the
            // slot.
            tooltips.add(new TooltipArea(button.field_230690_l_, button.field_230691_m_, 104, 18, e.tip));
        }
    }

    private void setScroll(int next) {
        int clamped = clampScroll(next);
        // Skips the rebuild when clamping leaves the row unchanged, for example when scrolling
        // down again while already at row 1.
        if (clamped == scrollRow) return;
        scrollRow = clamped;
        refreshVisibleEntries();
    }

    private int trackTop() { return top + 41; }
    /**
     * The track spans four 22-pixel rows minus 4, so it is 84 pixels tall.
     */
    private int trackBottom() { return top + 41 + VISIBLE_ROWS * 22 - 4; }
    private int scrollBarX() { return left + 240 - 7; }
    private int thumbTop() {
        int max = maxScroll();
        if (max <= 0) return trackTop();
        int travel = trackBottom() - trackTop() - THUMB_HEIGHT;
        // Worked example: travel is 84 - 14 = 70, so with maxScroll 1 the thumb's top is trackTop
        // at row 0 and trackTop + 70 at row 1.
        return trackTop() + (int)Math.round(travel * ((double)scrollRow / max));
    }

    @Override
    public boolean func_231044_a_(double mx, double my, int button) {
        if (button == 0 && maxScroll() > 0) {
            int x = scrollBarX();
            int y0 = trackTop();
            int y1 = trackBottom();
            int ty = thumbTop();
            // The hit area is the track column, widened 5 pixels to the left and 7 to the right of
            // scrollBarX, so it covers the drawn thumb from x - 2 to x + 4.
            if (mx >= x - 5 && mx <= x + 7 && my >= y0 && my <= y1) {
                if (my >= ty && my <= ty + THUMB_HEIGHT) {
                    draggingScroll = true;
                    dragOffset = my - ty;
                } else {
                    // A press on the track away from the thumb centres the thumb on the cursor
                    // (half of 14) and jumps there at once.
                    draggingScroll = true;
                    dragOffset = THUMB_HEIGHT / 2.0;
                    updateScrollFromMouse(my);
                }
                // Returning true keeps the press from reaching the buttons underneath.
                return true;
            }
        }
        return super.func_231044_a_(mx, my, button);
    }

    @Override
    public boolean func_231045_a_(double mx, double my, int button, double dragX, double dragY) {
        if (button == 0 && draggingScroll && maxScroll() > 0) {
            updateScrollFromMouse(my);
            return true;
        }
        return super.func_231045_a_(mx, my, button, dragX, dragY);
    }

    @Override
    public boolean func_231048_c_(double mx, double my, int button) {
        // The release is consumed only when a drag was in progress.
        if (button == 0 && draggingScroll) {
            draggingScroll = false;
            return true;
        }
        return super.func_231048_c_(mx, my, button);
    }

    private void updateScrollFromMouse(double my) {
        int y0 = trackTop();
        int travel = trackBottom() - y0 - THUMB_HEIGHT;
        if (travel <= 0) {
            setScroll(0);
            return;
        }
        // The thumb's top is the cursor minus dragOffset, clamped to the track. With travel 70 and
        // maxScroll 1, a thumb more than 35 pixels down rounds to row 1.
        double thumbY = Math.max(y0, Math.min(y0 + travel, my - dragOffset));
        double ratio = (thumbY - y0) / travel;
        setScroll((int)Math.round(ratio * maxScroll()));
    }

    private void back() {
        // Hands the edited data back to the blocking options screen; nothing is sent from this
        // screen.
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(new ClipbrushBlockingOptionsScreen(data));
    }

    @Override
    public boolean func_231043_a_(double mx, double my, double delta) {
        if (delta == 0.0) return false;
        int old = scrollRow;
        // A negative delta (scrolling down) moves one row further down the list.
        setScroll(scrollRow + (delta < 0.0 ? 1 : -1));
        // Reports the wheel as handled only when the row actually moved.
        return scrollRow != old;
    }

    @Override
    public void func_231175_as__() { back(); }

    @Override
    public boolean func_231046_a_(int key, int scan, int mods) {
        if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) { back(); return true; }
        return super.func_231046_a_(key, scan, mods);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack ms, int mx, int my, float pt) {
        renderFrame(ms, "Other blocking");
        // Drawn before the buttons and tooltips, so those appear on top of the bar.
        drawScrollBar(ms);
        super.func_230430_a_(ms, mx, my, pt);
        renderTooltips(ms, mx, my);
    }

    private void drawScrollBar(MatrixStack ms) {
        // No bar is drawn when all rows fit.
        if (maxScroll() <= 0) return;
        int x = scrollBarX();
        int y0 = trackTop();
        int y1 = trackBottom();
        int ty = thumbTop();
        func_238467_a_(ms, x, y0, x + 2, y1, 0x506FCFE6);
        func_238467_a_(ms, x - 2, ty, x + 4, ty + THUMB_HEIGHT, 0xFF8FFAFF);
    }

    private static final class Entry {
        final String label;
        final String key;
        final String tip;
        Entry(String l, String k, String t) { label = l; key = k; tip = t; }
    }
}
