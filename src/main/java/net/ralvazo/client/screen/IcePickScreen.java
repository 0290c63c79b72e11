/*
 * Edits a cube or turret entity's settings on the client, working on a copy of a CompoundNBT whose
 * booleans (such as Cube, Turret, Dropper and GlassCube) decide which controls appear. Each Page
 * is a fresh IcePickScreen over the same data, so every toggle writes the compound and then
 * reopens the page to redraw from it. Text fields are written back by the preserve methods when a
 * field loses focus, when the page changes and on save. Done sends the compound with its EntityId
 * through IcePickNetwork; in multi-dropper editor mode it hands the compound back to
 * CubeDropperIcePickSelectionScreen instead. Tooltips and right-click actions are rectangle lists
 * that init fills and that input handling and rendering hit-test.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;

import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.CohesionGelConfig;
import net.ralvazo.util.IcePickConfig;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.common.util.Constants;

/**
 * Shown only through open; the constructors are private, and page switches construct new instances
 * from inside the class.
 */
public final class IcePickScreen extends Screen
{
    /**
     * Layout in pixels relative to the panel's top-left corner. The left column starts at 12 and
     * is 104 wide, ending at 116, which leaves an 8-pixel gutter before the right column at 124.
     * Rows start at 82 on the main page and 41 on sub-pages, 22 apart, so 18-high controls get 4
     * pixels between rows.
     */
    private static final int PANEL_WIDTH = 240, MAIN_HEIGHT = 174, SUBMENU_HEIGHT = 176,
        CUBE_OPTIONS_HEIGHT = 198, CUBE_WEIGHT_HEIGHT = 222,
        TURRET_HEIGHT = 154,
        IGNORE_HEIGHT = 220, FIELD_HEIGHT = 18, COLUMN_WIDTH = 104,
        LEFT_COLUMN_X = 12, RIGHT_COLUMN_X = 124, TITLE_Y = 7,
        NAME_HEADER_Y = 27, NAME_ROW_Y = 41, OPTIONS_HEADER_Y = 68,
        FIRST_ROW_Y = 82, ROW_SPACING = 22,
        ACTION_BUTTON_WIDTH = 88;
    /**
     * Packed ARGB ints in the form the fill and text calls take; COLOR_ON and COLOR_OFF tint
     * option labels by their current state.
     */
    private static final int COLOR_SHADOW = 0x60000000, COLOR_BORDER = -7345409,
        COLOR_BACKGROUND = -234087904, COLOR_TITLE_BAR = -15322307, COLOR_ACCENT = -7345409,
        COLOR_DIVIDER = 1888479999, COLOR_LABEL = -2557953,
        COLOR_BUTTON_BORDER = -9449498, COLOR_BUTTON = -16313834, COLOR_BUTTON_HOVER = -15189950,
        COLOR_BUTTON_DISABLED = -15722212, COLOR_ON = 0xFF55FF55, COLOR_OFF = 0xFFFF5555;

    /**
     * Selects the panel height, the builder init runs, the title suffix, the section header, and
     * where Back and Enter lead through openParentPage.
     */
    private enum Page
    {
        MAIN, DISABLE, CUBE_OPTIONS, TURRET_OPTIONS, IGNORE, BUOYANCY, CUBE_WEIGHT
    }

    /**
     * A copy made in the constructor, so edits never reach the compound passed to open or held by
     * the previous page's screen; the next page's screen copies it in turn.
     */
    private final CompoundNBT data;
    private final Page page;
    /**
     * Hover rectangles with text, rebuilt on every init; render shows only the first one that
     * contains the mouse.
     */
    private final List<TooltipArea> tooltips = new ArrayList<>();
    /**
     * Right-click actions checked before normal widget handling; only navigation buttons and
     * options given a right action add one.
     */
    private final List<RightClickArea> rightClickAreas = new ArrayList<>();
    /**
     * These widgets exist only on the pages that build them and are null elsewhere, which is why
     * every preserve and update method checks for null first.
     */
    private TextFieldWidget nameField;
    private TextFieldWidget weightField;
    private TextFieldWidget stickMinField, stickMaxField;
    private FlatButton stickMinMinusButton, stickMinPlusButton, stickMaxMinusButton, stickMaxPlusButton;
    private FlatButton stickPermanentButton;
    /**
     * Mirror CohesionStickPermanent and CohesionStickOverridden while the weight page is open, and
     * are written back with every stick commit.
     */
    private boolean stickPermanent, stickOverridden;
    /**
     * Text each field held when it was last built or committed; the preserve methods compare
     * against it to tell whether the user changed the field.
     */
    private String stickMinInitialText = "", stickMaxInitialText = "";
    private TextFieldWidget redirectionDistanceField;
    private String redirectionDistanceInitialText = "";
    /**
     * Panel origin and height, recomputed in init from the current window size so the panel stays
     * centered.
     */
    private int left, top, panelHeight;

    private IcePickScreen(CompoundNBT data)
    {
        this(data, Page.MAIN);
    }

    /**
     * A null page falls back to MAIN and a null compound becomes an empty one, so every later read
     * of a missing key yields the compound's default (false, 0 or an empty string).
     */
    private IcePickScreen(CompoundNBT data, Page page)
    {
        super(new StringTextComponent("Ice Pick"));
        this.data = data == null ? new CompoundNBT() : data.func_74737_b();
        this.page = page == null ? Page.MAIN : page;
    }

    /**
     * Replaces whatever screen is showing with the main page for this data.
     */
    public static void open(CompoundNBT data)
    {
        Minecraft.func_71410_x().func_147108_a(new IcePickScreen(data));
    }

    /**
     * Builds the page from scratch: picks the height, centers the panel, drops widget references
     * and stick state from any earlier build, runs the page builder, then adds the two action
     * buttons along the bottom.
     */
    @Override
    protected void func_231160_c_()
    {
        // DISABLE and BUOYANCY fall through to SUBMENU_HEIGHT.
        panelHeight = page == Page.MAIN ? MAIN_HEIGHT
            : page == Page.CUBE_OPTIONS ? CUBE_OPTIONS_HEIGHT
            : page == Page.CUBE_WEIGHT ? CUBE_WEIGHT_HEIGHT :
              page == Page.TURRET_OPTIONS ? TURRET_HEIGHT :
              page == Page.IGNORE ? IGNORE_HEIGHT : SUBMENU_HEIGHT;
        // For a 480 by 270 window on the 174-high main page this gives left 120 and top 48.
        left = (field_230708_k_ - PANEL_WIDTH) / 2;
        top = (field_230709_l_ - panelHeight) / 2;
        // Cleared because init can run again on the same instance; stale tooltip rectangles or
        // field references from a previous build would otherwise linger.
        tooltips.clear();
        rightClickAreas.clear();
        nameField = null;
        weightField = null;
        stickMinField = null;
        stickMaxField = null;
        stickMinMinusButton = null;
        stickMinPlusButton = null;
        stickMaxMinusButton = null;
        stickMaxPlusButton = null;
        stickPermanentButton = null;
        // Reset so pages without stick controls carry no stick state; buildCubeWeightPage reloads
        // it from the compound.
        stickPermanent = false;
        stickOverridden = false;
        stickMinInitialText = "";
        stickMaxInitialText = "";
        redirectionDistanceField = null;
        redirectionDistanceInitialText = "";

        switch (page)
        {
            case MAIN:
                this.buildMainPage();
                break;
            case DISABLE:
                this.buildDisablePage();
                break;
            case CUBE_OPTIONS:
                this.buildCubeOptionsPage();
                break;
            case TURRET_OPTIONS:
                this.buildTurretOptionsPage();
                break;
            case IGNORE:
                this.buildIgnorePage();
                break;
            case BUOYANCY:
                this.buildBuoyancyPage();
                break;
            case CUBE_WEIGHT:
                this.buildCubeWeightPage();
                break;
            default:
                break;
        }

        // The action row always sits 27 pixels above the panel bottom, whatever the page height;
        // for the example above that is y 195.
        int actionY = top + panelHeight - 27;
        if (page == Page.MAIN)
        {
            // In multi-dropper editor mode the second button is labeled Back and returns to the
            // dropper selection screen instead of closing.
            boolean multiDropperEditor = this.data.func_74767_n("GlacierMultiDropperIcePickEditor");
            // Done sits 24 pixels from the left edge and the second button 24 pixels from the
            // right; with a 240-wide panel and 88-wide buttons, those are x offsets 24 and 128.
            this.func_230480_a_(new FlatButton(left + 24, actionY, ACTION_BUTTON_WIDTH, FIELD_HEIGHT,
                new StringTextComponent("Done"), -1, button -> saveAndClose()));
            this.func_230480_a_(new FlatButton(left + PANEL_WIDTH - 24 - ACTION_BUTTON_WIDTH, actionY,
                ACTION_BUTTON_WIDTH, FIELD_HEIGHT,
                new StringTextComponent(multiDropperEditor ? "Back" : "Cancel"), -1, button -> {
                    // Neither branch sends a packet; plain Cancel closes the screen, and the copy
                    // with any edits is discarded.
                    if (multiDropperEditor)
                        returnToMultiDropperSelection();
                    else
                        this.func_231175_as__();
                }));
        }
        else
        {
            // Sub-pages center both buttons with an 8-pixel gap: 88 * 2 + 8 = 184, so Done starts
            // at left + 28 and Back at left + 124.
            int gap = 8;
            int totalWidth = ACTION_BUTTON_WIDTH * 2 + gap;
            int actionX = left + (PANEL_WIDTH - totalWidth) / 2;
            this.func_230480_a_(new FlatButton(actionX, actionY, ACTION_BUTTON_WIDTH, FIELD_HEIGHT,
                new StringTextComponent("Done"), -1, button -> saveAndClose()));
            // Back commits the fields and reopens the parent page rather than closing, so sub-page
            // edits stay in the copy until Done or Cancel on the main page.
            this.func_230480_a_(new FlatButton(actionX + ACTION_BUTTON_WIDTH + gap, actionY,
                ACTION_BUTTON_WIDTH, FIELD_HEIGHT,
                new StringTextComponent("Back"), -1, button -> openParentPage()));
        }
    }

    /**
     * Puts the name field first, then one option row; the right column shows Cube Options when
     * Cube is set, otherwise Turret Options when Turret is set, otherwise nothing.
     */
    private void buildMainPage()
    {
        this.nameField = new TextFieldWidget(this.field_230712_o_, left + 64, top + NAME_ROW_Y,
            164, FIELD_HEIGHT, StringTextComponent.field_240750_d_);
        // Limits the name to 64 characters and focuses the field so typing goes straight into it.
        this.nameField.func_146203_f(64);
        // A missing Name reads as an empty string and gives an empty field.
        this.nameField.func_146180_a(this.data.func_74779_i("Name"));
        this.func_230480_a_(this.nameField);
        this.func_231035_a_(this.nameField);
        this.nameField.func_146195_b(true);
        this.tooltips.add(new TooltipArea(left + 64, top + NAME_ROW_Y, 164, FIELD_HEIGHT, "Sets the visible name. Leave blank to clear it."));

        int row = top + FIRST_ROW_Y;
        // Left-click toggles the master disable; right-click opens the Disable page through the
        // area addOption registers.
        this.addOption(left + LEFT_COLUMN_X, row, "Disabled >", this.data.func_74767_n("Disabled"),
            this::toggleMasterDisabled, "Disables normal function. Right-click for pickup and collision options.",
            () -> openPage(Page.DISABLE));
        if (this.data.func_74767_n("Cube"))
            this.addNavigationOption(left + RIGHT_COLUMN_X, row, "Cube Options >",
                "Opens Living and Zero Gravity options.", Page.CUBE_OPTIONS);
        else if (this.data.func_74767_n("Turret"))
            this.addNavigationOption(left + RIGHT_COLUMN_X, row, "Turret Options >",
                "Opens Stealth, Friendly, Peaceful, and Deactivated.", Page.TURRET_OPTIONS);
        // The dropper row appears only when all three conditions hold: the entity is a dropper, it
        // supports the test-element disable, and the screen is not in the multi-dropper editor.
        if (this.data.func_74767_n("Dropper")
            && this.data.func_74767_n("GlacierTargetTestElementDisable")
            && !this.data.func_74767_n("GlacierMultiDropperIcePickEditor"))
        {
            // One row below the options row, at top + 104.
            int dropperRow = row + ROW_SPACING;
            this.addOption(left + LEFT_COLUMN_X, dropperRow, "Dropper Function",
                this.data.func_74767_n("GlacierElementDisabled"), this::toggleDropperFunctionalDisabled,
                "Stops the Cube Dropper from functioning without forcing its disabled texture.", null);
            this.addOption(left + RIGHT_COLUMN_X, dropperRow, "Dropper Visual",
                this.data.func_74767_n("GlacierElementVisuallyDisabled"), this::toggleDropperVisuallyDisabled,
                "Uses the Cube Dropper's gray disabled texture without stopping its function.", null);
        }
    }

    /**
     * Flips GlacierElementDisabled on its own, without touching the visual flag or the master
     * Disabled switch, then rebuilds the page to show the new state.
     */
    private void toggleDropperFunctionalDisabled()
    {
        boolean disabled = !this.data.func_74767_n("GlacierElementDisabled");
        this.data.func_74757_a("GlacierElementDisabled", disabled);
        refreshCurrentPage();
    }

    /**
     * Same pattern for the texture-only flag, so function and appearance can be set in any
     * combination.
     */
    private void toggleDropperVisuallyDisabled()
    {
        boolean disabled = !this.data.func_74767_n("GlacierElementVisuallyDisabled");
        this.data.func_74757_a("GlacierElementVisuallyDisabled", disabled);
        refreshCurrentPage();
    }

    /**
     * Two boolean toggles for every entity, then cube-only flag toggles whose arrangement depends
     * on whether the cube is a dropper template; turrets see only the first row.
     */
    private void buildDisablePage()
    {
        int row0 = top + NAME_ROW_Y;
        this.addUniversalOption(left + LEFT_COLUMN_X, row0, "Ungrabbable", "Ungrabbable",
            "Prevents portal-gun pickup. The Ice Pick, Hammer, and Wrench still work.");
        this.addUniversalOption(left + RIGHT_COLUMN_X, row0, "No Collision", "NoCollide",
            "Removes player collision and prevents standing on the entity.");
        if (this.data.func_74767_n("Cube"))
        {
            int row1 = row0 + ROW_SPACING;
            boolean dropperTemplate = this.data.func_74767_n("Dropper");
            // Droppers get no Freeze option, so Functionality moves to the left slot and Ignore to
            // the right, which pushes Disabled Texture down a row.
            if (!dropperTemplate)
            {
                this.addFlagOption(left + LEFT_COLUMN_X, row1, "Freeze", 1024,
                    "Locks the Cube's position, momentum, and rotation in place.");
                this.addFlagOption(left + RIGHT_COLUMN_X, row1, "Functionality", 4096,
                    "Disables the Cube's special ability while leaving it as an ordinary movable Cube.");

                int row2 = row1 + ROW_SPACING;
                this.addNavigationOption(left + LEFT_COLUMN_X, row2, "Ignore >",
                    "Opens the test-element interaction blacklist.", Page.IGNORE);
                // Disabled Texture appears only when the entity reports DisabledTextureCapable.
                if (this.data.func_74767_n("DisabledTextureCapable"))
                    this.addFlagOption(left + RIGHT_COLUMN_X, row2, "Disabled Texture",
                        2097152,
                        "Uses the supplied gray disabled skin on this Storage/Companion Cube.");
            }
            else
            {
                this.addFlagOption(left + LEFT_COLUMN_X, row1, "Functionality", 4096,
                    "Disables the Cube's special ability while leaving it as an ordinary movable Cube.");
                this.addNavigationOption(left + RIGHT_COLUMN_X, row1, "Ignore >",
                    "Opens the test-element interaction blacklist.", Page.IGNORE);
                if (this.data.func_74767_n("DisabledTextureCapable"))
                {
                    int row2 = row1 + ROW_SPACING;
                    this.addFlagOption(left + RIGHT_COLUMN_X, row2, "Disabled Texture",
                        2097152,
                        "Uses the supplied gray disabled skin on this Storage/Companion Cube.");
                }
            }
        }
    }

    /**
     * Five rows from NAME_ROW_Y, at 41, 63, 85, 107 and 129 below top.
     */
    private void buildCubeOptionsPage()
    {
        int row0 = top + NAME_ROW_Y;
        int row1 = row0 + ROW_SPACING, row2 = row1 + ROW_SPACING, row3 = row2 + ROW_SPACING, row4 = row3 + ROW_SPACING;
        this.addFlagOption(left + LEFT_COLUMN_X, row0, "Living", 1,
            "Hops and wanders, does not flee, and will not jump while watched.");
        this.addFlagOption(left + RIGHT_COLUMN_X, row0, "Zero Gravity", 2048,
            "Removes gravity and air drag so the Cube moves like a Space Cube.");
        // 0x70000 covers the water, goo and lava buoyancy bits
        boolean allBuoyant = (this.data.func_74762_e("Flags") & 0x70000) == 0x70000;
        // The Buoyant option shows as on only when all three bits are set; with one or two set it
        // shows as off.
        this.addOption(left + LEFT_COLUMN_X, row1, "Buoyant >", allBuoyant,
            () -> {
                int flags = this.data.func_74762_e("Flags");
                // Left-click is all-or-nothing: when all three bits are set it clears them,
                // otherwise it sets all three, so a cube floating only on water ends up floating
                // on all three fluids.
                if ((flags & 0x70000) == 0x70000)
                    flags &= ~0x70000;
                else
                    flags |= 0x70000;
                this.data.func_74768_a("Flags", flags);
                refreshCurrentPage();
            }, "Left-click toggles floating on every fluid. Right-click selects Water, Goo, and Lava.",
            () -> openPage(Page.BUOYANCY));
        this.addNavigationOption(left + RIGHT_COLUMN_X, row1, "Cube Weight >",
            "Opens the Cube Weight editor.", Page.CUBE_WEIGHT);
        // Glass cubes get Shatter-Proof (32768) and other cubes Shatterable (1048576), in the same
        // slot.
        if (this.data.func_74767_n("GlassCube"))
            this.addFlagOption(left + LEFT_COLUMN_X, row2, "Shatter-Proof", 32768,
                "Prevents Glass and Reflective Glass Cubes from shattering on hard impact.");
        else
            this.addFlagOption(left + LEFT_COLUMN_X, row2, "Shatterable", 1048576,
                "Makes this Cube shatter on hard impacts using the same rules and effects as a Glass Cube.");
        // The right slot of this row becomes the distance stepper when either capability is
        // present; when both are, buildRedirectionDistanceControl uses the bend setting.
        if (this.data.func_74767_n("RedirectionRangeCapable") || this.data.func_74767_n("HyperfluidBendCapable"))
            this.buildRedirectionDistanceControl(row2);
        this.addFlagOption(left + LEFT_COLUMN_X, row3, "Repulsion", 4194304,
            "Repels nearby Cubes away from this Cube.");
        this.addFlagOption(left + RIGHT_COLUMN_X, row3, "Frictionless", 8388608,
            "Removes ground friction so this Cube keeps sliding while gravity still applies.");
        this.addFlagOption(left + LEFT_COLUMN_X, row4, "Orbitable", 16777216,
            "Allows nearby Cubes to orbit around this Cube.");
    }

    /**
     * Builds a minus button, a numeric field and a plus button. Their widths (24 + 52 + 24) plus
     * two 2-pixel gaps make 104, exactly COLUMN_WIDTH, so the group starts at the column's left
     * edge.
     */
    private void buildRedirectionDistanceControl(int controlY)
    {
        boolean bend = this.data.func_74767_n("HyperfluidBendCapable");
        String valueKey = bend ? "HyperfluidBendDistance" : "RedirectionLaserDistance";
        int defaultValue = bend ? 4 : 64;
        // A stored numeric value takes priority over the default of 4 for bend distance or 64 for
        // laser distance; values below 1 are shown as 1.
        int rawValue = this.data.func_150297_b(valueKey, Constants.NBT.TAG_ANY_NUMERIC)
            ? this.data.func_74762_e(valueKey) : defaultValue;
        rawValue = Math.max(1, rawValue);
        int columnX = left + RIGHT_COLUMN_X;
        int minusWidth = 24;
        int fieldWidth = 52;
        int plusWidth = 24;
        int gap = 2;
        int totalWidth = minusWidth + fieldWidth + plusWidth + gap * 2;
        int x = columnX + (COLUMN_WIDTH - totalWidth) / 2;
        this.func_230480_a_(new FlatButton(x, controlY, minusWidth, FIELD_HEIGHT,
            new StringTextComponent("-"), COLOR_LABEL, button -> changeRedirectionDistance(-1)));

        this.redirectionDistanceField = new TextFieldWidget(this.field_230712_o_, x + minusWidth + gap,
            controlY, fieldWidth, FIELD_HEIGHT, StringTextComponent.field_240750_d_);
        // The field takes up to 10 characters and the validator accepts only digits, so the text
        // never holds a sign or a decimal point.
        this.redirectionDistanceField.func_146203_f(10);
        this.redirectionDistanceField.func_200675_a(value ->
            value == null || value.isEmpty() || value.matches("[0-9]{0,10}"));
        this.redirectionDistanceField.func_146180_a(Integer.toString(rawValue));
        // Recorded after the clamp, so an untouched field, even one showing 1 for a stored 0, is
        // not written back by preserveRedirectionDistance.
        this.redirectionDistanceInitialText = this.redirectionDistanceField.func_146179_b();
        this.func_230480_a_(this.redirectionDistanceField);

        this.func_230480_a_(new FlatButton(x + minusWidth + gap + fieldWidth + gap, controlY, plusWidth,
            FIELD_HEIGHT, new StringTextComponent("+"), COLOR_LABEL,
            button -> changeRedirectionDistance(1)));
        int fieldX = x + minusWidth + gap;
        this.tooltips.add(new TooltipArea(fieldX, controlY, fieldWidth, FIELD_HEIGHT,
            bend ? "Bend Distance: How far Hyperfluid travels straight after this cube before it starts falling."
                : "Laser Distance: Maximum outgoing laser distance from this Redirection Cube"));
    }

    /**
     * Steps by exactly one whatever the size of delta, clamps to 1..128, then commits at once. An
     * empty field parses as 1 and becomes 2; 9999999999 overflows int, falls back to 1 and also
     * becomes 2; 128 plus one stays 128.
     */
    private void changeRedirectionDistance(int delta)
    {
        if (this.redirectionDistanceField == null)
            return;
        int current = parseRedirectionDistance(this.redirectionDistanceField.func_146179_b(), 1);
        int next = Math.max(1, Math.min(128, current + Integer.signum(delta)));
        this.redirectionDistanceField.func_146180_a(Integer.toString(next));
        preserveRedirectionDistance();
    }

    /**
     * Returns fallback for null, blank or unparsable text, including numbers beyond int range; it
     * does not clamp, and leaves that to its callers.
     */
    private int parseRedirectionDistance(String value, int fallback)
    {
        try
        {
            if (value == null || value.trim().isEmpty())
                return fallback;
            return Integer.parseInt(value.trim());
        }
        catch (NumberFormatException ignored)
        {
            return fallback;
        }
    }

    /**
     * Commits the field only when its text differs from the last committed text. The parsed value
     * is clamped to 1..128, so typing 500 stores and shows 128; blank text falls back to 4 or 64
     * depending on capability. The bend key is written when HyperfluidBendCapable is set,
     * otherwise the laser key when RedirectionRangeCapable is set.
     */
    private void preserveRedirectionDistance()
    {
        if (this.redirectionDistanceField == null)
            return;
        String currentText = this.redirectionDistanceField.func_146179_b();
        if (currentText.equals(this.redirectionDistanceInitialText))
            return;
        int fallback = this.data.func_74767_n("HyperfluidBendCapable") ? 4 : 64;
        int value = Math.max(1, Math.min(128, parseRedirectionDistance(currentText, fallback)));
        if (this.data.func_74767_n("HyperfluidBendCapable"))
            this.data.func_74768_a("HyperfluidBendDistance", value);
        else if (this.data.func_74767_n("RedirectionRangeCapable"))
            this.data.func_74768_a("RedirectionLaserDistance", value);
        // Rewrites the field with the clamped value and makes that text the new baseline, so a
        // second call without edits does nothing.
        this.redirectionDistanceField.func_146180_a(Integer.toString(value));
        this.redirectionDistanceInitialText = this.redirectionDistanceField.func_146179_b();
    }

    /**
     * The top part holds the weight field and a Reset Weight button. The lower part is the
     * Cohesion stick-time editor, whose automatic defaults come from CohesionGelConfig using this
     * weight.
     */
    private void buildCubeWeightPage()
    {
        // A stored Weight takes priority, otherwise DefaultWeight is used. The displayed text is
        // clamped by formatWeight, but the unclamped value feeds the stick defaults below.
        double weight = this.data.func_150297_b("Weight", Constants.NBT.TAG_ANY_NUMERIC)
            ? this.data.func_74769_h("Weight")
            : this.data.func_74769_h("DefaultWeight");
        int fieldX = left + 64;
        int fieldY = top + NAME_ROW_Y + 4;
        this.weightField = new TextFieldWidget(this.field_230712_o_, fieldX, fieldY, 164, FIELD_HEIGHT,
            StringTextComponent.field_240750_d_);
        // Six characters fit the longest valid text, such as 10.00x.
        this.weightField.func_146203_f(6);
        this.weightField.func_200675_a(IcePickScreen::isValidWeightText);
        this.weightField.func_146180_a(formatWeight(weight));
        this.func_230480_a_(this.weightField);
        this.func_231035_a_(this.weightField);
        this.weightField.func_146195_b(true);
        this.tooltips.add(new TooltipArea(fieldX, fieldY, 164, FIELD_HEIGHT,
            "Sets Cube weight from 0.25x to 10.00x. Out-of-range values clamp to the nearest limit."));
        // Reset Weight is centered at top + 69, between the weight field at top + 45 and the stick
        // header at top + 96.
        int resetY = top + ROW_SPACING * 3 + 3;
        this.func_230480_a_(new FlatButton(left + (PANEL_WIDTH - ACTION_BUTTON_WIDTH) / 2,
            resetY, ACTION_BUTTON_WIDTH, FIELD_HEIGHT, new StringTextComponent("Reset Weight"), -1,
            button -> resetWeightToDefault()));
        this.tooltips.add(new TooltipArea(left + (PANEL_WIDTH - ACTION_BUTTON_WIDTH) / 2,
            resetY, ACTION_BUTTON_WIDTH, FIELD_HEIGHT,
            "Clears the custom weight and restores this Cube's native default weight."));


        int defaultMin = CohesionGelConfig.defaultMinSeconds(weight);
        int defaultMax = CohesionGelConfig.defaultMaxSeconds(weight);
        // Stored stick times are clamped through CohesionGelConfig; missing ones take the
        // weight-based defaults.
        int minSeconds = this.data.func_150297_b("CohesionStickMinSeconds", Constants.NBT.TAG_ANY_NUMERIC)
            ? CohesionGelConfig.clampSeconds(this.data.func_74762_e("CohesionStickMinSeconds")) : defaultMin;
        int maxSeconds = this.data.func_150297_b("CohesionStickMaxSeconds", Constants.NBT.TAG_ANY_NUMERIC)
            ? CohesionGelConfig.clampSeconds(this.data.func_74762_e("CohesionStickMaxSeconds")) : defaultMax;
        // Swapped so the fields never show a minimum above the maximum; stored values of 30 and 10
        // display as 10 and 30.
        if (minSeconds > maxSeconds)
        {
            int swap = minSeconds;
            minSeconds = maxSeconds;
            maxSeconds = swap;
        }
        this.stickPermanent = this.data.func_74767_n("CohesionStickPermanent");
        this.stickOverridden = this.data.func_74767_n("CohesionStickOverridden");

        // The stick row sits at top + 115, below the Min and Max labels drawn at top + 104. Each
        // group is a 22-wide minus, a field 104 - 44 - 8 = 52 wide and a 22-wide plus, with
        // 4-pixel gaps, filling its column exactly.
        int stickY = top + 115;
        int leftGroupX = left + LEFT_COLUMN_X;
        int rightGroupX = left + RIGHT_COLUMN_X;
        int smallButtonWidth = 22;
        int controlGap = 4;
        int stickFieldWidth = COLUMN_WIDTH - smallButtonWidth * 2 - controlGap * 2;
        this.stickMinMinusButton = new FlatButton(leftGroupX, stickY, smallButtonWidth, FIELD_HEIGHT,
            new StringTextComponent("-"), COLOR_LABEL, button -> changeStickTime(true, -1));
        this.func_230480_a_(this.stickMinMinusButton);
        int minX = leftGroupX + smallButtonWidth + controlGap;
        this.stickMinField = new TextFieldWidget(this.field_230712_o_, minX, stickY, stickFieldWidth,
            FIELD_HEIGHT, StringTextComponent.field_240750_d_);
        this.stickMinField.func_146203_f(3);
        this.stickMinField.func_200675_a(IcePickScreen::isValidStickTimeText);
        this.stickMinField.func_146180_a(Integer.toString(minSeconds));
        this.stickMinInitialText = this.stickMinField.func_146179_b();
        this.func_230480_a_(this.stickMinField);
        this.stickMinPlusButton = new FlatButton(minX + stickFieldWidth + controlGap, stickY, smallButtonWidth,
            FIELD_HEIGHT, new StringTextComponent("+"), COLOR_LABEL, button -> changeStickTime(true, 1));
        this.func_230480_a_(this.stickMinPlusButton);

        this.stickMaxMinusButton = new FlatButton(rightGroupX, stickY, smallButtonWidth, FIELD_HEIGHT,
            new StringTextComponent("-"), COLOR_LABEL, button -> changeStickTime(false, -1));
        this.func_230480_a_(this.stickMaxMinusButton);
        int maxX = rightGroupX + smallButtonWidth + controlGap;
        this.stickMaxField = new TextFieldWidget(this.field_230712_o_, maxX, stickY, stickFieldWidth,
            FIELD_HEIGHT, StringTextComponent.field_240750_d_);
        this.stickMaxField.func_146203_f(3);
        this.stickMaxField.func_200675_a(IcePickScreen::isValidStickTimeText);
        this.stickMaxField.func_146180_a(Integer.toString(maxSeconds));
        this.stickMaxInitialText = this.stickMaxField.func_146179_b();
        this.func_230480_a_(this.stickMaxField);
        this.stickMaxPlusButton = new FlatButton(maxX + stickFieldWidth + controlGap, stickY, smallButtonWidth,
            FIELD_HEIGHT, new StringTextComponent("+"), COLOR_LABEL, button -> changeStickTime(false, 1));
        this.func_230480_a_(this.stickMaxPlusButton);

        this.tooltips.add(new TooltipArea(leftGroupX, stickY, COLUMN_WIDTH, FIELD_HEIGHT,
            "Minimum Cohesion Gel roof-stick time in seconds. Use - / + or type 0-999; 0/0 disables roof sticking."));
        this.tooltips.add(new TooltipArea(rightGroupX, stickY, COLUMN_WIDTH, FIELD_HEIGHT,
            "Maximum Cohesion Gel roof-stick time in seconds. A random value between Min and Max is chosen per contact."));

        // Mode row at top + 139: the left button switches between Timed and Permanent, and the
        // right one restores automatic values.
        int modeY = top + 139;
        this.stickPermanentButton = new FlatButton(left + LEFT_COLUMN_X, modeY, COLUMN_WIDTH,
            FIELD_HEIGHT, stickPermanentText(), COLOR_LABEL,
            button -> toggleStickPermanent());
        this.func_230480_a_(this.stickPermanentButton);
        this.tooltips.add(new TooltipArea(left + LEFT_COLUMN_X, modeY, COLUMN_WIDTH, FIELD_HEIGHT,
            "Timed uses the Min/Max range. Permanent keeps the Cube attached until ceiling contact is broken."));
        this.func_230480_a_(new FlatButton(left + RIGHT_COLUMN_X, modeY, COLUMN_WIDTH, FIELD_HEIGHT,
            new StringTextComponent("Automatic"), COLOR_LABEL, button -> resetStickTimeToAutomatic()));
        this.tooltips.add(new TooltipArea(left + RIGHT_COLUMN_X, modeY, COLUMN_WIDTH, FIELD_HEIGHT,
            "Restore the automatic Cohesion Stick Time range calculated from this Cube's weight."));
        // Runs last, after all stick controls exist, so a stored Permanent mode disables the time
        // controls from the start.
        updateStickTimeControls();
    }

    /**
     * Three single bits that the Buoyant option on the cube page toggles together; here each goes
     * through addFlagOption like any other flag.
     */
    private void buildBuoyancyPage()
    {
        int row0 = top + NAME_ROW_Y;
        int row1 = row0 + ROW_SPACING;
        this.addFlagOption(left + LEFT_COLUMN_X, row0, "Water", 65536,
            "Makes the Cube rise and float in water.");
        this.addFlagOption(left + RIGHT_COLUMN_X, row0, "Goo", 131072,
            "Makes the Cube float on BridaZo goo instead of sinking.");
        this.addFlagOption(left + LEFT_COLUMN_X, row1, "Lava", 262144,
            "Makes the Cube rise and float in lava.");
    }

    /**
     * Turret behavior bits 2, 4, 8 and 16; enabling any of them through addFlagOption also clears
     * the turret's Disabled boolean.
     */
    private void buildTurretOptionsPage()
    {
        int row0 = top + NAME_ROW_Y;
        int row1 = row0 + ROW_SPACING;
        this.addFlagOption(left + LEFT_COLUMN_X, row0, "Stealth", 2,
            "Hides the laser while targeting and firing stay active.");
        this.addFlagOption(left + RIGHT_COLUMN_X, row0, "Friendly", 4,
            "Does not shoot players protected through the Hammer.");
        this.addFlagOption(left + LEFT_COLUMN_X, row1, "Peaceful", 8,
            "Attacks hostile mobs, but not players, passive mobs, or small slimes.");
        this.addFlagOption(left + RIGHT_COLUMN_X, row1, "Deactivated", 16,
            "Completely stops targeting and firing until removed.");
    }

    /**
     * Each option sets or clears one bit through addIgnoreOption, with no conflict resolution;
     * Reset Emitter appears only for a CopyCube.
     */
    private void buildIgnorePage()
    {
        int row0 = top + NAME_ROW_Y;
        int row1 = row0 + ROW_SPACING;
        int row2 = row1 + ROW_SPACING;
        int row3 = row2 + ROW_SPACING;
        this.addIgnoreOption(left + LEFT_COLUMN_X, row0, "Buttons", 32,
            "The Cube will not press or activate Super Buttons.");
        this.addIgnoreOption(left + RIGHT_COLUMN_X, row0, "Lasers", 64,
            "The Cube will not block, redirect, or react to laser beams.");
        this.addIgnoreOption(left + LEFT_COLUMN_X, row1, "Fizzlers", 128,
            "Fizzler fields will not fizzle the Cube.");
        this.addIgnoreOption(left + RIGHT_COLUMN_X, row1, "Faith Plates", 256,
            "Faith Plates will not launch the Cube.");
        this.addIgnoreOption(left + LEFT_COLUMN_X, row2, "Gels", 512,
            "Gels will not bounce, accelerate, or attach the Cube.");
        this.addIgnoreOption(left + RIGHT_COLUMN_X, row2, "Sensor", 8192,
            "Entity-mode Morality Sensors will not detect the Cube.");
        this.addIgnoreOption(left + LEFT_COLUMN_X, row3, "Goo", 16384,
            "The Cube will not take destructive goo damage.");
        if (this.data.func_74767_n("CopyCube"))
            this.addIgnoreOption(left + RIGHT_COLUMN_X, row3, "Reset Emitter",
                524288,
                "Prevents this Copy Cube from resetting on Copy Cube Reset emitters and fields.");
    }

    /**
     * Flips Disabled; the local named enabled holds the new Disabled value. For cubes, disabling
     * writes a fixed set of Flags bits and re-enabling only clears that set, so Living and Zero
     * Gravity stay off afterwards.
     */
    private void toggleMasterDisabled()
    {
        boolean enabled = !this.data.func_74767_n("Disabled");
        this.data.func_74757_a("Disabled", enabled);
        if (this.data.func_74767_n("Cube"))
        {
            int flags = this.data.func_74762_e("Flags");
            if (enabled)
            {
                // Sets the interaction ignore bits and clears Living and Zero Gravity
                flags |= 0x877e0;
                flags &= ~0x801;
            }
            else
            {
                // 0x877e0 is 524288 + 16384 + 8192 + 4096 + 1024 + 512 + 256 + 128 + 64 + 32.
                // Besides the Ignore-page bits it covers Freeze (1024) and Functionality (4096),
                // so re-enabling clears those too, even if the user had set them by hand.
                flags &= ~0x877e0;
            }
            this.data.func_74768_a("Flags", flags);
        }
        // Turret behavior bits are cleared only when disabling; re-enabling does not restore them.
        if (enabled && this.data.func_74767_n("Turret"))
        {
            int flags = this.data.func_74762_e("Flags");
            // Clears Stealth, Friendly, Peaceful and Deactivated
            this.data.func_74768_a("Flags", flags & ~0x1e);
        }
        refreshCurrentPage();
    }

    /**
     * Toggles a boolean key rather than a Flags bit. Turning NoCollide on for a cube also clears
     * bit 1, the Living flag, which mirrors addFlagOption clearing NoCollide when Living is turned
     * on.
     */
    private void addUniversalOption(int x, int y, String label, String key, String tooltip)
    {
        this.addOption(x, y, label, this.data.func_74767_n(key), () -> {
            boolean enabled = !this.data.func_74767_n(key);
            this.data.func_74757_a(key, enabled);
            if (enabled && "NoCollide".equals(key) && this.data.func_74767_n("Cube"))
                this.setFlagRaw(1, false);
            refreshCurrentPage();
        }, tooltip, null);
    }

    /**
     * Flips one Flags bit, passes the result through IcePickConfig.resolveConflicts with that bit
     * and its new state, and stores what it returns. Enabling bit 1 (Living) also clears Disabled
     * and NoCollide, and enabling any bit on a turret clears Disabled; disabling a bit changes no
     * booleans.
     */
    private void addFlagOption(int x, int y, String label, int flag, String tooltip)
    {
        this.addOption(x, y, label, this.hasFlag(flag), () -> {
            boolean enabled = !this.hasFlag(flag);
            int flags = this.data.func_74762_e("Flags");
            flags = enabled ? (flags | flag) : (flags & ~flag);
            flags = IcePickConfig.resolveConflicts(flags, flag, enabled);
            if (enabled)
            {
                if (flag == 1)
                {
                    this.data.func_74757_a("Disabled", false);
                    this.data.func_74757_a("NoCollide", false);
                }
                else if (this.data.func_74767_n("Turret"))
                {
                    this.data.func_74757_a("Disabled", false);
                }
            }
            this.data.func_74768_a("Flags", flags);
            refreshCurrentPage();
        }, tooltip, null);
    }

    /**
     * Unlike addFlagOption, flips the bit with no conflict resolution and no change to Disabled.
     */
    private void addIgnoreOption(int x, int y, String label, int flag, String tooltip)
    {
        this.addOption(x, y, label, this.hasFlag(flag), () -> {
            this.setFlagRaw(flag, !this.hasFlag(flag));
            refreshCurrentPage();
        }, tooltip, null);
    }

    /**
     * Left-click and right-click both open the destination page; the label carries no on or off
     * mark.
     */
    private void addNavigationOption(int x, int y, String label, String tooltip, Page destination)
    {
        this.func_230480_a_(new FlatButton(x, y, COLUMN_WIDTH, FIELD_HEIGHT,
            new StringTextComponent(label), COLOR_LABEL, button -> openPage(destination)));
        this.tooltips.add(new TooltipArea(x, y, COLUMN_WIDTH, FIELD_HEIGHT, tooltip));
        this.rightClickAreas.add(new RightClickArea(x, y, COLUMN_WIDTH, FIELD_HEIGHT,
            () -> openPage(destination)));
    }

    /**
     * Prefixes a check or cross mark and colors the label by on. The state is fixed when the
     * button is built, which is why every action ends by reopening the page. A null rightAction
     * adds no right-click area, so right-clicks there go to normal widget handling.
     */
    private void addOption(int x, int y, String label, boolean on, Runnable leftAction,
        String tooltip, Runnable rightAction)
    {
        String symbol = on ? "[\u2714] " : "[\u2718] ";
        int color = on ? COLOR_ON : COLOR_OFF;
        this.func_230480_a_(new FlatButton(x, y, COLUMN_WIDTH, FIELD_HEIGHT,
            new StringTextComponent(symbol + label), color, button -> leftAction.run()));
        this.tooltips.add(new TooltipArea(x, y, COLUMN_WIDTH, FIELD_HEIGHT, tooltip));
        if (rightAction != null)
            this.rightClickAreas.add(new RightClickArea(x, y, COLUMN_WIDTH, FIELD_HEIGHT,
                rightAction));
    }

    /**
     * A missing Flags value reads as 0, so every bit tests false.
     */
    private boolean hasFlag(int flag)
    {
        return (this.data.func_74762_e("Flags") & flag) != 0;
    }

    /**
     * Sets or clears bits without the conflict handling or boolean side effects of addFlagOption.
     */
    private void setFlagRaw(int flag, boolean enabled)
    {
        int flags = this.data.func_74762_e("Flags");
        this.data.func_74768_a("Flags", enabled ? (flags | flag) : (flags & ~flag));
    }

    /**
     * Always writes the field text, so an empty field stores an empty Name, which gives the
     * blank-to-clear behavior the name tooltip describes.
     */
    private void preserveName()
    {
        if (this.nameField != null)
        {
            this.data.func_74778_a("Name", this.nameField.func_146179_b());
        }
    }

    /**
     * Parses the field, clamps it to 0.25..10.00 and always stores Weight, then sets
     * WeightOverridden only when it differs from DefaultWeight by more than 0.0001. With
     * DefaultWeight 1.0, typing 1 stores 1.0 as not overridden, and typing 12.5x stores 10.0 as
     * overridden. Unparsable text keeps the previous Weight, or DefaultWeight if none is stored.
     */
    private void preserveWeight()
    {
        if (this.weightField == null)
            return;
        double fallback = this.data.func_150297_b("Weight", Constants.NBT.TAG_ANY_NUMERIC)
            ? this.data.func_74769_h("Weight")
            : this.data.func_74769_h("DefaultWeight");
        double weight = parseWeight(this.weightField.func_146179_b(), fallback);
        double defaultWeight = this.data.func_74769_h("DefaultWeight");
        this.data.func_74780_a("Weight", weight);
        this.data.func_74757_a("WeightOverridden", Math.abs(weight - defaultWeight) > 0.0001);
        // Reformats the field so it always shows the committed value with two decimals and an x
        // suffix.
        this.weightField.func_146180_a(formatWeight(weight));
    }

    /**
     * Commits both stick fields together. Fallbacks are the stored values, or the weight-based
     * defaults when none are stored. Any difference from the last committed text marks the times
     * as overridden; this method never clears that flag, only resetStickTimeToAutomatic does.
     */
    private void preserveStickTime()
    {
        if (this.stickMinField == null || this.stickMaxField == null)
            return;
        int fallbackMin = this.data.func_150297_b("CohesionStickMinSeconds", Constants.NBT.TAG_ANY_NUMERIC)
            ? this.data.func_74762_e("CohesionStickMinSeconds")
            : CohesionGelConfig.defaultMinSeconds(currentWeightForStickDefaults());
        int fallbackMax = this.data.func_150297_b("CohesionStickMaxSeconds", Constants.NBT.TAG_ANY_NUMERIC)
            ? this.data.func_74762_e("CohesionStickMaxSeconds")
            : CohesionGelConfig.defaultMaxSeconds(currentWeightForStickDefaults());

        boolean fieldsChanged = !this.stickMinField.func_146179_b().equals(this.stickMinInitialText)
            || !this.stickMaxField.func_146179_b().equals(this.stickMaxInitialText);
        if (fieldsChanged)
            this.stickOverridden = true;

        // parseStickTime clamps each value; if min ends up above max the two swap, so typing 40
        // and 5 stores 5 and 40.
        int min = parseStickTime(this.stickMinField.func_146179_b(), fallbackMin);
        int max = parseStickTime(this.stickMaxField.func_146179_b(), fallbackMax);
        if (min > max)
        {
            int swap = min;
            min = max;
            max = swap;
        }

        // The permanent and override states are written with every commit so the compound matches
        // the screen's mirror fields.
        this.data.func_74768_a("CohesionStickMinSeconds", min);
        this.data.func_74768_a("CohesionStickMaxSeconds", max);
        this.data.func_74757_a("CohesionStickPermanent", this.stickPermanent);
        this.data.func_74757_a("CohesionStickOverridden", this.stickOverridden);

        // The fields are rewritten and rebased to the committed text, so a later commit without
        // edits does not count as a change.
        this.stickMinField.func_146180_a(Integer.toString(min));
        this.stickMaxField.func_146180_a(Integer.toString(max));
        this.stickMinInitialText = this.stickMinField.func_146179_b();
        this.stickMaxInitialText = this.stickMaxField.func_146179_b();
    }

    /**
     * Prefers the weight being typed, parsed and clamped, over the stored value, so automatic
     * stick defaults follow the weight field even before it is committed.
     */
    private double currentWeightForStickDefaults()
    {
        double fallback = this.data.func_150297_b("Weight", Constants.NBT.TAG_ANY_NUMERIC)
            ? this.data.func_74769_h("Weight")
            : this.data.func_74769_h("DefaultWeight");
        return this.weightField == null ? fallback : parseWeight(this.weightField.func_146179_b(), fallback);
    }

    /**
     * Does nothing in Permanent mode. Steps the chosen field by one, clamped by CohesionGelConfig,
     * then pushes the other field along so min never exceeds max: with min and max both 10, min
     * plus gives 11 and 11, and max minus gives 9 and 9. Always marks the times as overridden and
     * commits.
     */
    private void changeStickTime(boolean minimum, int delta)
    {
        if (this.stickPermanent || delta == 0)
            return;
        TextFieldWidget field = minimum ? this.stickMinField : this.stickMaxField;
        if (field == null)
            return;
        int fallback = minimum
            ? CohesionGelConfig.defaultMinSeconds(currentWeightForStickDefaults())
            : CohesionGelConfig.defaultMaxSeconds(currentWeightForStickDefaults());
        int value = parseStickTime(field.func_146179_b(), fallback);
        value = CohesionGelConfig.clampSeconds(value + Integer.signum(delta));
        field.func_146180_a(Integer.toString(value));
        if (minimum && this.stickMaxField != null)
        {
            // An empty other field parses as the new value and is left alone here;
            // preserveStickTime then fills it from its own fallback.
            int max = parseStickTime(this.stickMaxField.func_146179_b(), value);
            if (value > max)
                this.stickMaxField.func_146180_a(Integer.toString(value));
        }
        else if (!minimum && this.stickMinField != null)
        {
            int min = parseStickTime(this.stickMinField.func_146179_b(), value);
            if (value < min)
                this.stickMinField.func_146180_a(Integer.toString(value));
        }
        this.stickOverridden = true;
        preserveStickTime();
    }

    /**
     * Writes the weight-based defaults straight to the compound, switches to Timed, clears the
     * override flag and rebases both fields. It skips preserveStickTime so the reset does not
     * count as an edit.
     */
    private void resetStickTimeToAutomatic()
    {
        double weight = currentWeightForStickDefaults();
        int min = CohesionGelConfig.defaultMinSeconds(weight);
        int max = CohesionGelConfig.defaultMaxSeconds(weight);
        this.stickPermanent = false;
        this.stickOverridden = false;
        this.data.func_74768_a("CohesionStickMinSeconds", min);
        this.data.func_74768_a("CohesionStickMaxSeconds", max);
        this.data.func_74757_a("CohesionStickPermanent", false);
        this.data.func_74757_a("CohesionStickOverridden", false);
        if (this.stickMinField != null)
        {
            this.stickMinField.func_146180_a(Integer.toString(min));
            this.stickMinInitialText = this.stickMinField.func_146179_b();
        }
        if (this.stickMaxField != null)
        {
            this.stickMaxField.func_146180_a(Integer.toString(max));
            this.stickMaxInitialText = this.stickMaxField.func_146179_b();
        }
        if (this.stickPermanentButton != null)
            this.stickPermanentButton.func_238482_a_(stickPermanentText());
        updateStickTimeControls();
    }

    private ITextComponent stickPermanentText()
    {
        return new StringTextComponent(this.stickPermanent ? "Permanent" : "Timed");
    }

    /**
     * Before switching to Permanent it commits the typed times, because the fields are disabled
     * afterwards; switching back to Timed keeps whatever the fields show. Either direction marks
     * the setting as overridden.
     */
    private void toggleStickPermanent()
    {
        if (!this.stickPermanent)
            preserveStickTime();
        this.stickPermanent = !this.stickPermanent;
        this.stickOverridden = true;
        this.data.func_74757_a("CohesionStickPermanent", this.stickPermanent);
        this.data.func_74757_a("CohesionStickOverridden", true);
        if (this.stickPermanentButton != null)
            this.stickPermanentButton.func_238482_a_(stickPermanentText());
        updateStickTimeControls();
    }

    /**
     * In Permanent mode, disables the fields and all four step buttons; a disabled FlatButton
     * draws with the disabled body and gray text.
     */
    private void updateStickTimeControls()
    {
        boolean timed = !this.stickPermanent;
        if (this.stickMinField != null)
            this.stickMinField.func_146184_c(timed);
        if (this.stickMaxField != null)
            this.stickMaxField.func_146184_c(timed);
        if (this.stickMinMinusButton != null)
            this.stickMinMinusButton.field_230693_o_ = timed;
        if (this.stickMinPlusButton != null)
            this.stickMinPlusButton.field_230693_o_ = timed;
        if (this.stickMaxMinusButton != null)
            this.stickMaxMinusButton.field_230693_o_ = timed;
        if (this.stickMaxPlusButton != null)
            this.stickMaxPlusButton.field_230693_o_ = timed;
    }

    /**
     * Stores DefaultWeight clamped to 0.25..10.00, clears WeightOverridden and refocuses the
     * field. Stick times are not recalculated; Automatic recalculates them from the new field
     * value.
     */
    private void resetWeightToDefault()
    {
        double defaultWeight = Math.max(0.25D, Math.min(10.0D, this.data.func_74769_h("DefaultWeight")));
        this.data.func_74780_a("Weight", defaultWeight);
        this.data.func_74757_a("WeightOverridden", false);
        if (this.weightField != null)
        {
            this.weightField.func_146180_a(formatWeight(defaultWeight));
            this.weightField.func_146195_b(true);
            this.func_231035_a_(this.weightField);
        }
    }

    /**
     * Rebuilding through openPage means every toggle also commits any pending text fields.
     */
    private void refreshCurrentPage()
    {
        openPage(this.page);
    }

    /**
     * IGNORE returns to DISABLE, BUOYANCY and CUBE_WEIGHT return to CUBE_OPTIONS, and every other
     * page, MAIN included, goes to MAIN.
     */
    private void openParentPage()
    {
        if (this.page == Page.IGNORE)
            openPage(Page.DISABLE);
        else if (this.page == Page.BUOYANCY || this.page == Page.CUBE_WEIGHT)
            openPage(Page.CUBE_OPTIONS);
        else
            openPage(Page.MAIN);
    }

    /**
     * Commits all four kinds of text field first, because the next screen reads only from the
     * compound and this screen's widgets are discarded. If the screen has no client reference,
     * nothing opens.
     */
    private void openPage(Page nextPage)
    {
        this.preserveName();
        this.preserveWeight();
        this.preserveStickTime();
        this.preserveRedirectionDistance();
        if (this.field_230706_i_ != null)
            this.field_230706_i_.func_147108_a(new IcePickScreen(this.data, nextPage));
    }

    /**
     * Commits the fields, then either hands the compound back to the multi-dropper selection
     * screen without sending, or sends it with its EntityId to the server and closes. A missing
     * EntityId reads as 0.
     */
    private void saveAndClose()
    {
        this.preserveName();
        this.preserveWeight();
        this.preserveStickTime();
        this.preserveRedirectionDistance();
        if (this.data.func_74767_n("GlacierMultiDropperIcePickEditor"))
        {
            returnToMultiDropperSelection();
            return;
        }
        IcePickNetwork.CHANNEL.sendToServer(
            new IcePickNetwork.SaveIcePickPacket(this.data.func_74762_e("EntityId"), this.data));
        this.func_231175_as__();
    }

    /**
     * Commits the fields before handing over, so values still being typed in a focused field are
     * included.
     */
    private void returnToMultiDropperSelection()
    {
        this.preserveName();
        this.preserveWeight();
        this.preserveStickTime();
        this.preserveRedirectionDistance();
        CubeDropperIcePickSelectionScreen.returnFromEditor(this.data);
    }

    /**
     * Remembers which text fields were focused, lets right-clicks reach the registered areas
     * first, then runs normal handling and commits any field that lost focus. Clicking away from a
     * field therefore saves and reformats it.
     */
    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button)
    {
        boolean weightWasFocused = this.weightField != null && this.weightField.func_230999_j_();
        boolean stickMinWasFocused = this.stickMinField != null && this.stickMinField.func_230999_j_();
        boolean stickMaxWasFocused = this.stickMaxField != null && this.stickMaxField.func_230999_j_();
        boolean redirectionWasFocused = this.redirectionDistanceField != null
            && this.redirectionDistanceField.func_230999_j_();
        // Button 1 is the right mouse button; the first matching area consumes the click, so
        // overlapping areas resolve by insertion order.
        if (button == 1)
        {
            for (RightClickArea area : this.rightClickAreas)
                if (area.contains(mouseX, mouseY))
                {
                    area.action.run();
                    return true;
                }
        }
        boolean handled = super.func_231044_a_(mouseX, mouseY, button);
        if (weightWasFocused && this.weightField != null && !this.weightField.func_230999_j_())
            preserveWeight();
        if ((stickMinWasFocused && this.stickMinField != null && !this.stickMinField.func_230999_j_())
            || (stickMaxWasFocused && this.stickMaxField != null && !this.stickMaxField.func_230999_j_()))
            preserveStickTime();
        if (redirectionWasFocused && this.redirectionDistanceField != null
            && !this.redirectionDistanceField.func_230999_j_())
            preserveRedirectionDistance();
        return handled;
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers)
    {
        // Enter or keypad Enter
        if (keyCode == 257 || keyCode == 335)
        {
            // Enter is consumed here before any focused text field sees it: on the main page it
            // saves, elsewhere it goes to the parent page.
            if (this.page == Page.MAIN)
                this.saveAndClose();
            else
                this.openParentPage();
            return true;
        }
        // Escape
        if (keyCode == 256)
        {
            // Escape on the main page never sends anything: it closes the screen, or returns to
            // the dropper selection in editor mode. On sub-pages it acts like Back, so edits there
            // are kept.
            if (this.page == Page.MAIN)
            {
                if (this.data.func_74767_n("GlacierMultiDropperIcePickEditor"))
                    this.returnToMultiDropperSelection();
                else
                    this.func_231175_as__();
            }
            else
                this.openParentPage();
            return true;
        }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    /**
     * Draws a shadow offset by 3 pixels, a one-pixel border, the body, and a title bar up to top +
     * 20 with a divider below it. Then come the title, the page headers, the widgets through the
     * superclass, and last at most one tooltip, so it appears over everything.
     */
    @Override
    public void func_230430_a_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks)
    {
        this.func_230446_a_(matrixStack);
        int right = left + PANEL_WIDTH, bottom = top + panelHeight;
        func_238467_a_(matrixStack, left + 3, top + 3, right + 3, bottom + 3, COLOR_SHADOW);
        func_238467_a_(matrixStack, left, top, right, bottom, COLOR_BORDER);
        func_238467_a_(matrixStack, left + 1, top + 1, right - 1, bottom - 1, COLOR_BACKGROUND);
        func_238467_a_(matrixStack, left + 1, top + 1, right - 1, top + 20, COLOR_TITLE_BAR);
        func_238467_a_(matrixStack, left + 1, top + 20,
            right - 1, top + 21, COLOR_DIVIDER);
        // Any entity without the Turret flag is titled as a Cube.
        String entityType = this.data.func_74767_n("Turret") ? "Turret" : "Cube";
        String suffix = page == Page.DISABLE ? " - Disable"
            : page == Page.CUBE_OPTIONS ? " - Cube Options"
            : page == Page.TURRET_OPTIONS ? " - Turret Options"
            : page == Page.IGNORE ? " - Ignore"
            : page == Page.BUOYANCY ? " - Buoyancy"
            : page == Page.CUBE_WEIGHT ? " - Cube Weight" : "";
        func_238471_a_(matrixStack, this.field_230712_o_, "Ice Pick - " + entityType + suffix, left + PANEL_WIDTH / 2, top + TITLE_Y, COLOR_LABEL);

        if (page == Page.MAIN)
        {
            this.drawSectionHeader(matrixStack, "Identity", NAME_HEADER_Y);
            this.drawFieldLabel(matrixStack, "Name", 60, NAME_ROW_Y);
            this.drawSectionHeader(matrixStack, "Entity options", OPTIONS_HEADER_Y);
        }
        else if (page == Page.DISABLE)
            this.drawSectionHeader(matrixStack, "Disable options", NAME_HEADER_Y);
        else if (page == Page.CUBE_OPTIONS)
            this.drawSectionHeader(matrixStack, "Cube options", NAME_HEADER_Y);
        else if (page == Page.CUBE_WEIGHT)
        {
            this.drawSectionHeader(matrixStack, "Cube Weight", NAME_HEADER_Y);
            this.drawFieldLabel(matrixStack, "Weight", 60, NAME_ROW_Y + 4);
            // The Min and Max labels are centered over their 104-wide columns at offset 52.
            this.drawSectionHeader(matrixStack, "Cohesion Stick Time", 96);
            func_238471_a_(matrixStack, this.field_230712_o_, "Min", left + LEFT_COLUMN_X + 52, top + 104, COLOR_LABEL);
            func_238471_a_(matrixStack, this.field_230712_o_, "Max", left + RIGHT_COLUMN_X + 52, top + 104, COLOR_LABEL);
        }
        else if (page == Page.TURRET_OPTIONS)
            this.drawSectionHeader(matrixStack, "Turret options", NAME_HEADER_Y);
        else if (page == Page.IGNORE)
            this.drawSectionHeader(matrixStack, "Ignored test elements", NAME_HEADER_Y);
        else
            this.drawSectionHeader(matrixStack, "Buoyant fluids", NAME_HEADER_Y);
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        // Only the first matching area shows, so overlapping rectangles resolve by insertion
        // order.
        for (TooltipArea area : this.tooltips)
            if (area.contains(mouseX, mouseY))
            {
                this.func_238652_a_(matrixStack, new StringTextComponent(area.text), mouseX, mouseY);
                break;
            }
    }

    /**
     * Draws the header text at the left column and a one-pixel rule from 5 pixels after the text
     * to 12 pixels short of the right edge. For text 50 wide the rule runs from left + 67 to left
     * + 228; text too wide to leave room gets no rule.
     */
    private void drawSectionHeader(MatrixStack matrixStack, String text, int y)
    {
        this.field_230712_o_.func_238421_b_(matrixStack, text, left + LEFT_COLUMN_X, top + y, COLOR_ACCENT);
        int ruleLeft = left + LEFT_COLUMN_X + this.field_230712_o_.func_78256_a(text) + 5;
        int ruleRight = left + PANEL_WIDTH - LEFT_COLUMN_X;
        if (ruleRight > ruleLeft)
            func_238467_a_(matrixStack, ruleLeft, top + y + 3, ruleRight, top + y + 4, COLOR_DIVIDER);
    }

    private void drawFlatTextFieldFrame(MatrixStack matrixStack, int x, int y, int width, int height)
    {
        func_238467_a_(matrixStack, x, y, x + width, y + height, COLOR_BUTTON_BORDER);
        func_238467_a_(matrixStack, x + 1, y + 1, x + width - 1, y + height - 1, COLOR_BUTTON);
    }

    /**
     * Right-aligns the label to end at left + labelRight; with 60 and fields at left + 64 that
     * leaves a 4-pixel gap. The 5-pixel drop matches FlatButton's (18 - 8) / 2 text offset in an
     * 18-high row.
     */
    private void drawFieldLabel(MatrixStack matrixStack, String text, int labelRight, int rowY)
    {
        this.field_230712_o_.func_238421_b_(matrixStack, text, left + labelRight -
            this.field_230712_o_.func_78256_a(text), top + rowY + 5.0F, COLOR_LABEL);
    }

    /**
     * Returning false keeps the game running while the screen is open.
     */
    @Override public boolean func_231177_au__()
    {
        return false;
    }

    /**
     * A button drawn as flat rectangles instead of the default texture, with a text color chosen
     * by the caller.
     */
    private static final class FlatButton extends Button
    {
        private final int textColor;

        private FlatButton(int x, int y, int width, int height, ITextComponent text, int textColor, IPressable pressable)
        {
            super(x, y, width, height, text, pressable);
            this.textColor = textColor;
        }

        @Override
        public void func_230431_b_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks)
        {
            int x1 = this.field_230690_l_, y1 = this.field_230691_m_;
            int x2 = x1 + this.field_230688_j_, y2 = y1 + this.field_230689_k_;
            // The border reacts to hover even on an inactive button, but an inactive button always
            // keeps the disabled body and gray text.
            int border = this.func_230449_g_() ? -3540993 : COLOR_BUTTON_BORDER;
            int body = !this.field_230693_o_ ? COLOR_BUTTON_DISABLED : this.func_230449_g_() ? COLOR_BUTTON_HOVER : COLOR_BUTTON;
            func_238467_a_(matrixStack, x1, y1, x2, y2, border);
            func_238467_a_(matrixStack, x1 + 1, y1 + 1, x2 - 1, y2 - 1, body);
            Minecraft minecraft = Minecraft.func_71410_x();
            int color = this.field_230693_o_ ? this.textColor : 0xFF777777;
            // The text is centered horizontally and placed (height - 8) / 2 pixels down, which is
            // 5 for the 18-high buttons used here.
            func_238472_a_(matrixStack, minecraft.field_71466_p, this.func_230458_i_(),
                x1 + this.field_230688_j_ / 2, y1 + (this.field_230689_k_ - 8) / 2, color);
        }
    }

    /**
     * A rectangle with hover text, filled by the page builders and checked by render.
     */
    private static class TooltipArea
    {
        private final int x, y, width, height; private final String text;
        private TooltipArea(int x, int y, int width, int height, String text)
        {
            this.x=x;this.y=y;this.width=width;this.height=height;this.text=text;
        }
        /**
         * Half-open test: the left and top edges are inside and the right and bottom edges are
         * outside, so areas placed edge to edge never both match.
         */
        protected boolean contains(double mouseX, double mouseY)
        {
            return mouseX>=x&&mouseX<x+width&&mouseY>=y&&mouseY<y+height;
        }
    }

    /**
     * Reuses the rectangle test with empty text; it is kept in its own list so it never shows as a
     * tooltip.
     */
    private static final class RightClickArea extends TooltipArea
    {
        private final Runnable action;
        private RightClickArea(int x, int y, int width, int height, Runnable action)
        {
            super(x, y, width, height, "");
            this.action = action;
        }
    }

    /**
     * Accepts up to two digits, an optional point with up to two decimals, and an optional x or X.
     * Partial input such as 1., .5 or 10.00x passes, while 100 or 1.234 is refused; a lone point
     * also passes, and parseWeight then falls back.
     */
    private static boolean isValidWeightText(String value)
    {
        return value == null || value.isEmpty()
            || value.matches("[0-9]{0,2}(\\.[0-9]{0,2})?[xX]?");
    }

    /**
     * Accepts up to three digits or empty text; empty text falls back to the stored or default
     * time when parsed.
     */
    private static boolean isValidStickTimeText(String value)
    {
        return value == null || value.isEmpty() || value.matches("[0-9]{0,3}");
    }

    /**
     * Blank or unparsable text gives fallback, and the result, fallback included, is always
     * clamped by CohesionGelConfig.clampSeconds.
     */
    private static int parseStickTime(String value, int fallback)
    {
        int parsed = fallback;
        try
        {
            if (value != null && !value.trim().isEmpty())
                parsed = Integer.parseInt(value.trim());
        }
        catch (NumberFormatException ignored)
        {
            parsed = fallback;
        }
        return CohesionGelConfig.clampSeconds(parsed);
    }

    /**
     * Strips one trailing x or X, parses the rest, falls back on empty, unparsable or non-finite
     * text, and clamps to 0.25..10.00. For example, 12.5x gives 10.0, 0.1 gives 0.25, and a lone
     * point gives the clamped fallback.
     */
    private static double parseWeight(String value, double fallback)
    {
        String normalized = value == null ? "" : value.trim();
        if (normalized.endsWith("x") || normalized.endsWith("X"))
            normalized = normalized.substring(0, normalized.length() - 1);
        double parsed = fallback;
        try
        {
            if (!normalized.isEmpty())
                parsed = Double.parseDouble(normalized);
        }
        catch (NumberFormatException ignored)
        {
            parsed = fallback;
        }
        if (!Double.isFinite(parsed))
            parsed = fallback;
        return Math.max(0.25D, Math.min(10.0D, parsed));
    }

    /**
     * Clamps, then formats with two decimals and an x. Locale.ROOT keeps the decimal separator a
     * point so the text passes isValidWeightText; 1.5 becomes 1.50x.
     */
    private static String formatWeight(double weight)
    {
        double clamped = Math.max(0.25D, Math.min(10.0D, weight));
        return String.format(Locale.ROOT, "%.2fx", clamped);
    }
}
