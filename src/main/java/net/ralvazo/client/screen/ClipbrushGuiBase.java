/*
 * Provides the panel layout, flat button styling, tooltip hover areas and right-click areas that
 * the Clipbrush option screens build on. A subclass calls begin with its panel height at the start
 * of each rebuild, then adds options, navigation and action buttons whose positions come from
 * left, top and the shared layout constants. Each add method passes a FlatButton to func_230480_a_
 * and may also record a TooltipArea or RightClickArea. When drawing, the frame goes first, then
 * the subclass widgets, then renderTooltips reads those lists. The Done button of addBackDone
 * calls storeRootIntoBoundaryProfile when a zone is targeted, sends a SaveHammerPacket and closes
 * the screen.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.ralvazo.network.IcePickNetwork;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;

/** Shared GUI code shared by all Clipbrush editor/settings screens. */
abstract class ClipbrushGuiBase extends Screen
{
    /**
     * Layout sizes in pixels and packed colour values, all assigned in the static block at the end
     * of the class and passed straight to the fill and text calls.
     */
    static final int PANEL_WIDTH;
    static final int FIELD_HEIGHT;
    static final int COLUMN_WIDTH;
    static final int LEFT_COLUMN_X;
    static final int RIGHT_COLUMN_X;
    static final int ROW_SPACING;
    static final int ACTION_WIDTH;
    static final int COLOR_BORDER;
    static final int COLOR_BACKGROUND;
    static final int COLOR_TITLE_BAR;
    static final int COLOR_ACCENT;
    static final int COLOR_DIVIDER;
    static final int COLOR_LABEL;
    static final int COLOR_BUTTON_BORDER;
    static final int COLOR_BUTTON;
    static final int COLOR_BUTTON_HOVER;
    static final int COLOR_ON;
    static final int COLOR_OFF;

    /**
     * Hover rectangles filled by the add methods and read by renderTooltips; begin clears this
     * list, so each rebuild starts empty.
     */
    final List<TooltipArea> tooltips = new ArrayList<>();
    /**
     * Checked in insertion order by func_231044_a_ for button 1, and cleared by begin together
     * with tooltips.
     */
    final List<RightClickArea> rightClickAreas = new ArrayList<>();
    /**
     * Panel origin and height are set by begin and read by addBack, addBackDone, addDoneCancel,
     * addDoneBack and the render helpers, so begin must run before any of them.
     */
    int left;
    int top;
    int panelHeight;

    ClipbrushGuiBase(String title)
    {
        super(new StringTextComponent(title));
    }

    /**
     * Example: if field_230708_k_ is 400, left = (400 - 240) / 2 = 80, and top is likewise half of
     * field_230709_l_ minus height. Clearing both area lists here keeps a rebuilt screen from
     * holding stale rectangles from the previous layout.
     */
    void begin(int height)
    {
        this.panelHeight = height;
        this.left = (this.field_230708_k_ - PANEL_WIDTH) / 2;
        this.top = (this.field_230709_l_ - height) / 2;
        this.tooltips.clear();
        this.rightClickAreas.clear();
    }

    /**
     * Builds a COLUMN_WIDTH by FIELD_HEIGHT button whose text starts with a check mark when on and
     * a cross when off, coloured COLOR_ON or COLOR_OFF. The button keeps its text after a click,
     * so the new state only shows once the screen is rebuilt.
     */
    void addOption(int x, int y, String label, boolean on, Runnable action, String tooltip)
    {
        final String symbol = on ? "[\u2714] " : "[\u2718] ";
        this.func_230480_a_(new FlatButton(x, y, COLUMN_WIDTH, FIELD_HEIGHT,
            new StringTextComponent(symbol + label), on ? COLOR_ON : COLOR_OFF,
            b -> action.run()));
        // A null or empty tooltip adds no hover area, so nothing is shown over that button.
        if (tooltip != null && !tooltip.isEmpty())
        {
            this.tooltips.add(new TooltipArea(x, y, COLUMN_WIDTH, FIELD_HEIGHT, tooltip));
        }
    }

    /** Same as addOption but also registers a right-click handler. */
    void addOptionWithRightClick(int x, int y, String label, boolean on, Runnable leftAction, Runnable rightAction, String tooltip)
    {
        this.addOption(x, y, label, on, leftAction, tooltip);
        // The right-click rectangle covers exactly the button's box. A null rightAction registers
        // no area, so right-clicks there fall through to super.
        if (rightAction != null)
        {
            this.rightClickAreas.add(new RightClickArea(x, y, COLUMN_WIDTH, FIELD_HEIGHT, rightAction));
        }
    }

    /**
     * Forward right-clicks to the appropriate right-click area.
     * Right-click is intercepted before it reaches the widget list.
     */
    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button)
    {
        // Only button 1 is intercepted. Areas are tested in insertion order, and the first hit
        // runs and returns true, so overlapping areas never both fire and the widget underneath
        // never sees the click.
        if (button == 1)
        {
            for (RightClickArea area : this.rightClickAreas)
            {
                if (area.contains(mouseX, mouseY))
                {
                    area.action.run();
                    return true;
                }
            }
        }
        return super.func_231044_a_(mouseX, mouseY, button);
    }

    /**
     * Like addOption, but with a plain label in COLOR_LABEL and no on/off prefix.
     */
    void addNavigation(int x, int y, String label, Runnable action, String tooltip)
    {
        this.func_230480_a_(new FlatButton(x, y, COLUMN_WIDTH, FIELD_HEIGHT,
            new StringTextComponent(label), COLOR_LABEL, b -> action.run()));
        if (tooltip != null && !tooltip.isEmpty())
        {
            this.tooltips.add(new TooltipArea(x, y, COLUMN_WIDTH, FIELD_HEIGHT, tooltip));
        }
    }

    void addBack(Runnable action)
    {
        // The action row sits 28 px above the panel bottom, which leaves a 10 px margin below an
        // 18 px button. Back is centred at left + (240 - 88) / 2 = left + 76.
        final int y = this.top + this.panelHeight - 28;
        this.func_230480_a_(new FlatButton(this.left + (PANEL_WIDTH - ACTION_WIDTH) / 2, y, ACTION_WIDTH, FIELD_HEIGHT,
            new StringTextComponent("Back"), 0xFFFFFFFF, b -> action.run()));
    }

    void addBackDone(Runnable back, CompoundNBT data)
    {
        final int y = this.top + this.panelHeight - 28;
        final int gap = 8;
        // Two 88 px buttons plus the 8 px gap give a total of 184, so first = left + (240 - 184) /
        // 2 = left + 28. The second button then starts at left + 124, which centres the pair.
        final int total = ACTION_WIDTH * 2 + gap;
        final int first = this.left + (PANEL_WIDTH - total) / 2;
        this.func_230480_a_(new FlatButton(first, y, ACTION_WIDTH, FIELD_HEIGHT,
            new StringTextComponent("Done"), 0xFFFFFFFF, b -> this.saveAndClose(data)));
        this.func_230480_a_(new FlatButton(first + ACTION_WIDTH + gap, y, ACTION_WIDTH, FIELD_HEIGHT,
            new StringTextComponent("Back"), 0xFFFFFFFF, b -> back.run()));
    }

    /** Stores the root into its boundary profile when targeting a zone, sends the save packet, then closes the screen. */
    private void saveAndClose(CompoundNBT data)
    {
        // A null tag returns without sending or closing, which leaves the screen open.
        if (data == null) return;

        // The root is stored into the profile picked by boundaryEditIndex only when
        // TargetClipbrushZone is set; otherwise the tag is sent as it is.
        if (data.func_74767_n("TargetClipbrushZone"))
        {
            ClipbrushZoneConfiguration.storeRootIntoBoundaryProfile(data,
                ClipbrushZoneConfiguration.boundaryEditIndex(data));
        }

        // The packet carries the EntityId integer read from the same tag, together with the whole
        // tag.
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(data.func_74762_e("EntityId"), data));
        // Guards the static func_71410_x result before passing null to func_147108_a, which the
        // screens otherwise call with a new screen to switch views.
        if (Minecraft.func_71410_x() != null)
        {
            Minecraft.func_71410_x().func_147108_a(null);
        }
    }

    void addDoneCancel(Runnable done, Runnable cancel)
    {
        // Done is inset 24 px from the left edge, and the second button ends 24 px from the right
        // edge, at left + 240 - 24 - 88 = left + 128.
        final int margin = 24;
        final int y = this.top + this.panelHeight - 28;
        this.func_230480_a_(new FlatButton(this.left + margin, y, ACTION_WIDTH, FIELD_HEIGHT,
            new StringTextComponent("Done"), 0xFFFFFFFF, b -> done.run()));
        this.func_230480_a_(new FlatButton(this.left + PANEL_WIDTH - margin - ACTION_WIDTH, y, ACTION_WIDTH, FIELD_HEIGHT,
            new StringTextComponent("Cancel"), 0xFFFFFFFF, b -> cancel.run()));
    }

    /**
     * Uses the same placement as addDoneCancel; only the second label differs.
     */
    void addDoneBack(Runnable done, Runnable back)
    {
        final int margin = 24;
        final int y = this.top + this.panelHeight - 28;
        this.func_230480_a_(new FlatButton(this.left + margin, y, ACTION_WIDTH, FIELD_HEIGHT,
            new StringTextComponent("Done"), 0xFFFFFFFF, b -> done.run()));
        this.func_230480_a_(new FlatButton(this.left + PANEL_WIDTH - margin - ACTION_WIDTH, y, ACTION_WIDTH, FIELD_HEIGHT,
            new StringTextComponent("Back"), 0xFFFFFFFF, b -> back.run()));
    }

    void renderFrame(@Nonnull MatrixStack matrixStack, String section)
    {
        // Each fill paints over the ones before it, in this order: a translucent shadow offset by
        // 3 px, the border, the background inset by 1 px, the title bar from top+1 to top+20, and
        // a 1 px divider at top+20.
        this.func_230446_a_(matrixStack);
        final int right = this.left + PANEL_WIDTH;
        final int bottom = this.top + this.panelHeight;
        func_238467_a_(matrixStack, this.left + 3, this.top + 3, right + 3, bottom + 3, 0x60000000);
        func_238467_a_(matrixStack, this.left,     this.top,     right,     bottom,     COLOR_BORDER);
        func_238467_a_(matrixStack, this.left + 1, this.top + 1, right - 1, bottom - 1, COLOR_BACKGROUND);
        func_238467_a_(matrixStack, this.left + 1, this.top + 1, right - 1, this.top + 20, COLOR_TITLE_BAR);
        func_238467_a_(matrixStack, this.left + 1, this.top + 20, right - 1, this.top + 21, COLOR_DIVIDER);
        // The title is centred on the panel midline at top+7, and the section header follows at
        // offset 27, below the divider.
        func_238471_a_(matrixStack, this.field_230712_o_, this.func_231171_q_().getString(),
            this.left + PANEL_WIDTH / 2, this.top + 7, 0xFFFFFFFF);
        this.drawSectionHeader(matrixStack, section, 27);
    }

    void renderTooltips(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY)
    {
        // Only the first area containing the mouse is drawn before returning, so earlier-added
        // areas win where rectangles overlap.
        for (TooltipArea area : this.tooltips)
        {
            if (!area.contains(mouseX, mouseY)) continue;
            final List<ITextComponent> lines = new ArrayList<>();
            for (String line : area.lines) lines.add(new StringTextComponent(line));
            func_243308_b(matrixStack, lines, mouseX, mouseY);
            return;
        }
    }

    void drawSectionHeader(MatrixStack matrixStack, String text, int y)
    {
        this.field_230712_o_.func_238421_b_(matrixStack, text, this.left + LEFT_COLUMN_X, this.top + y, COLOR_ACCENT);
        // The rule starts 5 px after the drawn text and ends LEFT_COLUMN_X from the panel's right
        // edge, which matches the 12 px margin on the left.
        final int ruleLeft = this.left + LEFT_COLUMN_X + this.field_230712_o_.func_78256_a(text) + 5;
        final int ruleRight = this.left + PANEL_WIDTH - LEFT_COLUMN_X;
        // When the text reaches the right margin, the rule is skipped rather than drawn with zero
        // or negative width.
        if (ruleRight > ruleLeft)
        {
            // Draws a 1 px line starting 3 px below the text's top.
            func_238467_a_(matrixStack, ruleLeft, this.top + y + 3, ruleRight, this.top + y + 4, COLOR_DIVIDER);
        }
    }

    @Override
    public boolean func_231177_au__()
    {
        return false;
    }

    /** Rectangle for right-click detection. */
    static final class RightClickArea
    {
        final int x;
        final int y;
        final int w;
        final int h;
        final Runnable action;

        RightClickArea(int x, int y, int w, int h, Runnable action)
        {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.action = action;
        }

        boolean contains(double mx, double my)
        {
            // Half-open test: the left and top edges count as inside, while x + w and y + h count
            // as outside, so rectangles that only touch never both match.
            return mx >= this.x && mx < this.x + this.w && my >= this.y && my < this.y + this.h;
        }
    }

    /** Rectangle attached to a tooltip text (for hover detection). */
    static final class TooltipArea
    {
        final int x;
        final int y;
        final int w;
        final int h;
        /**
         * Each element becomes one line of the hover text.
         */
        final String[] lines;

        TooltipArea(int x, int y, int w, int h, String... lines)
        {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.lines = lines;
        }

        boolean contains(double mx, double my)
        {
            // Uses the same half-open bounds as RightClickArea.contains.
            return mx >= this.x && mx < this.x + this.w && my >= this.y && my < this.y + this.h;
        }
    }

    /** Flat styled button replacing the vanilla look; text is scaled down when it does not fit. */
    static class FlatButton extends Button
    {
        /**
         * Used only while field_230693_o_ is true; otherwise the fixed 0xFF777777 is drawn
         * instead.
         */
        private int textColor;

        FlatButton(int x, int y, int w, int h, ITextComponent text, int textColor, Button.IPressable press)
        {
            super(x, y, w, h, text, press);
            this.textColor = textColor;
        }

        void setTextColor(int textColor)
        {
            this.textColor = textColor;
        }

        @Override
        public void func_230431_b_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks)
        {
            // func_230449_g_ selects the hover border and COLOR_BUTTON_HOVER fill, or else
            // COLOR_BUTTON_BORDER and COLOR_BUTTON. The fill is inset 1 px, so the border shows as
            // a frame.
            final int border = this.func_230449_g_() ? 0xFFC9F7FF : COLOR_BUTTON_BORDER;
            final int fill = this.func_230449_g_() ? COLOR_BUTTON_HOVER : COLOR_BUTTON;
            func_238467_a_(matrixStack, this.field_230690_l_, this.field_230691_m_,
                this.field_230690_l_ + this.field_230688_j_,
                this.field_230691_m_ + this.field_230689_k_, border);
            func_238467_a_(matrixStack, this.field_230690_l_ + 1, this.field_230691_m_ + 1,
                this.field_230690_l_ + this.field_230688_j_ - 1,
                this.field_230691_m_ + this.field_230689_k_ - 1, fill);
            final Minecraft mc = Minecraft.func_71410_x();
            final int textWidth = mc.field_71466_p.func_238414_a_(this.func_230458_i_());
            // Text gets 3 px of padding on each side, and Math.max keeps maxWidth at least 1 for
            // buttons 6 px wide or less. Example: width 104 gives maxWidth 98, so a 140 px label
            // gets scale 98 / 140 = 0.7.
            final float maxWidth = Math.max(1.0F, this.field_230688_j_ - 6.0F);
            final float scale = textWidth > maxWidth ? maxWidth / (float) textWidth : 1.0F;
            if (scale < 1.0F)
            {
                matrixStack.func_227860_a_();
                // The origin is moved to the button centre before scaling, so text drawn at (0,
                // -4) shrinks around that centre instead of drifting toward the corner.
                matrixStack.func_227861_a_(this.field_230690_l_ + this.field_230688_j_ / 2.0D,
                    this.field_230691_m_ + this.field_230689_k_ / 2.0D, 0.0D);
                matrixStack.func_227862_a_(scale, scale, 1.0F);
                func_238472_a_(matrixStack, mc.field_71466_p, this.func_230458_i_(), 0, -4,
                    this.field_230693_o_ ? this.textColor : 0xFF777777);
                matrixStack.func_227865_b_();
            }
            else
            {
                // Unscaled text is centred at x + width / 2, and y + (height - 8) / 2 places it 5
                // px down in an 18 px button.
                func_238472_a_(matrixStack, mc.field_71466_p, this.func_230458_i_(),
                    this.field_230690_l_ + this.field_230688_j_ / 2,
                    this.field_230691_m_ + (this.field_230689_k_ - 8) / 2,
                    this.field_230693_o_ ? this.textColor : 0xFF777777);
            }
        }
    }

    /**
     * RIGHT_COLUMN_X = 12 + 104 + 8 = 124, so the right column ends at 228 and keeps the same 12
     * px margin inside the 240 px panel as the left column. ROW_SPACING = 18 + 4 = 22.
     */
    static
    {
        PANEL_WIDTH = 240;
        FIELD_HEIGHT = 18;
        COLUMN_WIDTH = 104;
        LEFT_COLUMN_X = 12;
        RIGHT_COLUMN_X = LEFT_COLUMN_X + COLUMN_WIDTH + 8;
        ROW_SPACING = FIELD_HEIGHT + 4;
        ACTION_WIDTH = 88;
        COLOR_BORDER = 0xFF8FEAFF;
        COLOR_BACKGROUND = 0xF20C1A20;
        COLOR_TITLE_BAR = 0xFF16333D;
        COLOR_ACCENT = 0xFF8FEAFF;
        COLOR_DIVIDER = 0x708FEAFF;
        COLOR_LABEL = 0xFFD8F7FF;
        COLOR_BUTTON_BORDER = 0xFF6FCFE6;
        COLOR_BUTTON = 0xFF071216;
        COLOR_BUTTON_HOVER = 0xFF183842;
        COLOR_ON = 0xFF55FF55;
        COLOR_OFF = 0xFFFF5555;
    }
}
