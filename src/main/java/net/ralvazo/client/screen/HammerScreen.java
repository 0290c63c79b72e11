/*
 * Edits the Hammer settings of one tagged object: the screen reads a CompoundNBT into local state,
 * lays out rows of widgets according to mode flags in that tag, and on Done writes the edited
 * values back and sends the whole tag to the server in a SaveHammerPacket. The cube selection is
 * held as parallel per-slot lists of ids and counts. These lists are mirrored into draft keys of
 * the same tag before any sub-screen opens, so the option and selection screens receive this tag
 * object with the current values already written. Row order is hand-kept in three places (widget
 * layout, label rendering and cubeSelectionRowY), and all three must change together.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.ralvazo.network.ClipbrushNetwork;
import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.CubeDropperConfiguration;
import net.ralvazo.util.IcePickConfig;
import net.ralvazo.util.RedirectionCubeConfig;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.nbt.StringNBT;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.common.util.Constants;

/**
 * The mode predicates read the tag on every call, so the rows built, drawn and hit-tested always
 * follow the tag's current flags. Widget fields stay null when their row is not built, and each
 * method that uses one checks for null first.
 */
public final class HammerScreen extends Screen {
    /**
     * ROW_SPACING is the vertical step between rows in layout, label drawing and cubeSelectionRowY
     * alike; changing it in one place moves all of them together, which keeps labels aligned with
     * their widgets.
     */
    private static final int PANEL_WIDTH = 270;
    private static final int FIELD_HEIGHT = 18;
    private static final int ROW_SPACING = 28;

    /**
     * Colour values shared by the panel drawing and FlatButton; COLOR_BORDER and COLOR_ACCENT hold
     * the same value, so the panel border and label text match.
     */
    private static final int COLOR_SHADOW = 1610612736;
    private static final int COLOR_BORDER = -7345409;
    private static final int COLOR_BACKGROUND = -234087904;
    private static final int COLOR_TITLE_BAR = -15322307;
    private static final int COLOR_ACCENT = -7345409;
    private static final int COLOR_DIVIDER = 1888479999;
    private static final int COLOR_LABEL = -2557953;
    private static final int COLOR_MUTED = -6371632;
    private static final int COLOR_BUTTON_BORDER = -9449498;
    private static final int COLOR_BUTTON = -16313834;
    private static final int COLOR_BUTTON_HOVER = -15189950;
    private static final int COLOR_BUTTON_DISABLED = -15722212;

    /**
     * The tag every edit lands in; CubeDropperOptionsScreen, CubeDropperSelectionScreen and
     * ClipbrushPortalOptionsScreen are each given this same object, and the save packet sends it.
     */
    private final CompoundNBT data;
    /**
     * Trimmed, non-empty names; addPlayer rejects a name equal to an existing one ignoring case,
     * and clicking a row removes it.
     */
    private final List<String> friends = new ArrayList<>();
    /**
     * Slot-indexed and parallel with selectedCubeCounts; an empty slot holds a blank string, and
     * the count list may be shorter, in which case readers use 1 for the missing entries.
     */
    private final List<String> selectedCubeIds = new ArrayList<>();
    private final List<Integer> selectedCubeCounts = new ArrayList<>();
    /**
     * Each widget exists only when its mode row is laid out, so every use checks for null.
     */
    @Nullable private TextFieldWidget channelField;
    @Nullable private TextFieldWidget timeField;
    @Nullable private TextFieldWidget redirectionDistanceField;
    @Nullable private TextFieldWidget hyperfluidBendField;
    @Nullable private TextFieldWidget friendField;
    @Nullable private TextFieldWidget dropCountField;
    @Nullable private FlatButton dropCountDisplayButton;
    @Nullable private FlatButton permanentButton;
    @Nullable private FlatButton respawnModeButton;
    @Nullable private FlatButton clipPlayersButton;
    @Nullable private FlatButton clipCubesButton;
    @Nullable private FlatButton clipMobsButton;
    @Nullable private FlatButton clipOtherButton;
    @Nullable private FlatButton triggerTypeButton;
    private boolean permanent;
    private int dropCount;
    /**
     * Text shown in the quantity field when the screen was built; a field still holding exactly
     * this text counts as untouched, which lets a stored count above 20 survive saving instead of
     * being clamped to 20.
     */
    private final String initialDropCountText;
    private boolean respawnIndividually;
    /**
     * Number of visible selection slots, kept between 1 and 5.
     */
    private int cubeSelectionSlots;
    private boolean clipPlayers;
    private boolean clipCubes;
    private boolean clipMobs;
    private boolean clipOtherEntities;
    /**
     * 0 detects players, 1 mobs and 2 portals; the button cycles through them in that order.
     */
    private int triggerDetectionMode;
    private int left;
    private int top;
    private int panelHeight;
    /**
     * Stays 0 until the friendly layout sets it, and the click handler checks for a positive value
     * before hit-testing the list.
     */
    private int friendListTop;
    /**
     * Index of the first friend name shown; it stays between 0 and the list size minus the visible
     * rows.
     */
    private int scroll;

    private HammerScreen(CompoundNBT data) {
        super(new StringTextComponent("Hammer"));
        // A null tag is replaced with an empty one, so every read below falls back to its default.
        this.data = data == null ? new CompoundNBT() : data.func_74737_b();
        this.permanent = this.data.func_74767_n("Permanent");
        // DropCount falls back to 1 when the key is absent before CubeDropperConfiguration
        // sanitizes it.
        this.dropCount = CubeDropperConfiguration.sanitizeRuntimeOutputCount(
            this.data.func_74764_b("DropCount") ? this.data.func_74762_e("DropCount") : 1);
        this.respawnIndividually = this.data.func_74767_n("RespawnIndividually");
        List<String> compactCubeIds = CubeDropperConfiguration.readSelectionList(this.data);
        // Without a stored CubeSelectionSlots, the slot count follows the number of compact
        // selections.
        int requestedSlots = this.data.func_74764_b("CubeSelectionSlots")
            ? this.data.func_74762_e("CubeSelectionSlots")
            : compactCubeIds.size();
        // Takes the larger of the requested and the compact size, then clamps it into 1..5;
        // requested 2 with three compact ids gives 3, an empty list with no key gives 1, and a
        // stored 7 gives 5.
        this.cubeSelectionSlots = Math.max(1, Math.min(5, Math.max(requestedSlots, compactCubeIds.size())));
        this.selectedCubeIds.addAll(CubeDropperSelectionScreen.readDraftSelection(this.data, this.cubeSelectionSlots, compactCubeIds));
        List<Integer> compactCounts = CubeDropperConfiguration.readSelectionCounts(this.data, compactCubeIds.size());
        this.selectedCubeCounts.addAll(CubeDropperSelectionScreen.readDraftCounts(
            this.data, this.cubeSelectionSlots, this.selectedCubeIds, compactCounts));

        // An occupied selection overrides DropCount with the sum of its slot counts; ids
        // ["a","","b"] with counts [2,1,3] give 5.
        int quantityTotal = this.selectedQuantityTotal();
        if (quantityTotal > 0) {
            this.dropCount = quantityTotal;
        }

        // ensureCubeOptionsForSelection may rewrite the tag's options, so Permanent is read again
        // after it to pick up any change.
        if (this.data.func_74767_n("Dropper")
            && Minecraft.func_71410_x().field_71441_e != null) {
            CubeDropperConfiguration.ensureCubeOptionsForSelection(
                Minecraft.func_71410_x().field_71441_e, this.data);
            this.permanent = this.data.func_74767_n("Permanent");
        }

        // Raises dropCount to at least the number of compacted selections, so three picked cubes
        // never show a total below 3.
        int selectedCount = CubeDropperSelectionScreen.compactSelection(this.selectedCubeIds).size();
        if (selectedCount > this.dropCount) {
            this.dropCount = selectedCount;
        }
        // Writes the normalised slot count and drafts straight back, so sub-screens opened later
        // read the same slot layout this screen uses.
        this.data.func_74768_a("CubeSelectionSlots", this.cubeSelectionSlots);
        CubeDropperSelectionScreen.writeDraftSelection(this.data, this.selectedCubeIds, this.cubeSelectionSlots);
        CubeDropperSelectionScreen.writeDraftCounts(this.data, this.selectedCubeCounts, this.cubeSelectionSlots);
        // Captured only after every adjustment above, so the untouched-field check compares
        // against the text the field actually starts with.
        this.initialDropCountText = Integer.toString(this.dropCount);

        this.clipPlayers = this.data.func_74767_n("BlockPlayers");
        this.clipCubes = this.data.func_74767_n("BlockCubes");
        this.clipMobs = this.data.func_74767_n("BlockMobs");
        this.clipOtherEntities = this.data.func_74767_n("BlockOtherEntities");

        // Matched ignoring case; an absent or unknown value falls through to 0, the player mode.
        String triggerMode = this.data.func_74779_i("PortalTriggerType");
        this.triggerDetectionMode = "portal".equalsIgnoreCase(triggerMode)
            ? 2
            : "mob".equalsIgnoreCase(triggerMode) ? 1 : 0;

        // Friends are read as a list of string tags, and names that are blank after trimming are
        // skipped.
        ListNBT list = this.data.func_150295_c("Friends", Constants.NBT.TAG_STRING);
        for (int i = 0; i < list.size(); i++) {
            String name = list.func_150307_f(i).trim();
            if (!name.isEmpty()) {
                this.friends.add(name);
            }
        }
    }

    /**
     * The first flag that matches wins, so a tag carrying both TargetClipbrushZone and
     * TargetPortalTrigger opens ClipbrushZoneScreen. Only when none of the five flags is set is
     * this screen itself built, through the private constructor.
     */
    public static void open(CompoundNBT data) {
        if (data != null && data.func_74767_n("TargetClipbrushZone")) {
            ClipbrushZoneScreen.open(data);
            return;
        }
        if (data != null && data.func_74767_n("TargetPortalTrigger")) {
            PortalTriggerScreen.open(data);
            return;
        }
        if (data != null && data.func_74767_n("TargetFizzlerPortalReset")) {
            FizzlerPortalResetScreen.open(data);
            return;
        }
        if (data != null && data.func_74767_n("GlacierHammerAutoPortal")) {
            AutoPortalHammerScreen.open(data);
            return;
        }
        if (data != null && data.func_74767_n("GlacierHammerFaithPlate")) {
            FaithPlateHammerScreen.open(data);
            return;
        }
        Minecraft.func_71410_x().func_147108_a(new HammerScreen(data));
    }

    private boolean channelMode() {
        return this.data.func_74767_n("ChannelCapable");
    }

    private boolean timedMode() {
        return this.data.func_74767_n("Timed");
    }

    private boolean redirectionRangeMode() {
        return this.data.func_74767_n("RedirectionRangeCapable");
    }

    private boolean hyperfluidBendMode() {
        return this.data.func_74767_n("HyperfluidBendCapable");
    }

    private boolean dropperMode() {
        return this.data.func_74767_n("Dropper");
    }

    private boolean cubeSpecificButtonMode() {
        return this.data.func_74767_n("GlacierTargetCubeSpecificSuperButton");
    }

    private boolean cubeSelectionMode() {
        return this.dropperMode() || this.cubeSpecificButtonMode();
    }

    /**
     * Needs dropper mode and more than one configurable cube option in the tag; since the option
     * count is read live, a sync that calls ensureCubeOptionsForSelection can change the answer.
     */
    private boolean multiCubeOptionsMode() {
        return this.dropperMode()
            && CubeDropperConfiguration.countConfigurableCubeOptions(this.data) > 1;
    }

    private boolean clipbrushMode() {
        return this.data.func_74767_n("TargetClipbrushZone");
    }

    private boolean triggerMode() {
        return this.data.func_74767_n("TargetPortalTrigger");
    }

    /**
     * Friendly needs both the Turret flag and the bit of value 4 in the Flags integer.
     */
    private boolean friendlyMode() {
        return this.data.func_74767_n("Turret")
            && (this.data.func_74762_e("Flags") & 4) != 0;
    }

    /**
     * Builds the panel from the mode flags: counts rows, sizes and centres the panel, then adds
     * each mode's widgets in a fixed top-to-bottom order that render and cubeSelectionRowY repeat.
     */
    @Override
    protected void func_231160_c_() {
        // Per-mode row counts: the dropper takes 3 rows, or 4 with the options button; the
        // clipbrush takes 6 and the trigger 2; single-row modes add 1 each.
        int rows = (this.channelMode() ? 1 : 0)
            + (this.timedMode() ? 1 : 0)
            + (this.redirectionRangeMode() ? 1 : 0)
            + (this.hyperfluidBendMode() ? 1 : 0)
            + (this.dropperMode() ? 3 + (this.multiCubeOptionsMode() ? 1 : 0) : 0)
            + (this.cubeSpecificButtonMode() ? 1 : 0)
            + (this.clipbrushMode() ? 6 : 0)
            + (this.triggerMode() ? 2 : 0);
        if (this.data.func_74767_n("Turret")) {
            rows++;
        }
        // A timed dropper with multiple options has 5 rows, giving 78 + 140 = 218. A plain
        // single-row screen gives 106 and is raised to the 128 minimum. A friendly turret gives
        // 106 + 92 = 198, the 92 covering the space its list needs beyond its single counted row.
        this.panelHeight = 78 + rows * ROW_SPACING + (this.friendlyMode() ? 92 : 0);
        this.panelHeight = Math.max(128, this.panelHeight);
        // Centres the panel in the screen using its fixed width and the computed height.
        this.left = (this.field_230708_k_ - PANEL_WIDTH) / 2;
        this.top = (this.field_230709_l_ - this.panelHeight) / 2;

        // The first row sits 34 below the panel top, under the 20-pixel title bar; each block
        // below then advances rowY by ROW_SPACING.
        int rowY = this.top + 34;
        if (this.channelMode()) {
            this.channelField = new TextFieldWidget(this.field_230712_o_, this.left + 92, rowY, 160, FIELD_HEIGHT, StringTextComponent.field_240750_d_);
            // Channel text is limited to 16 characters and starts from the stored Channel value.
            this.channelField.func_146203_f(16);
            this.channelField.func_146180_a(this.data.func_74779_i("Channel"));
            this.func_230480_a_(this.channelField);
            rowY += ROW_SPACING;
        }
        if (this.timedMode()) {
            // The timer row is minus, a three-digit field, plus and the Permanent/Timed toggle,
            // all referring to the same timeField.
            this.func_230480_a_(new FlatButton(this.left + 92, rowY, 22, FIELD_HEIGHT, new StringTextComponent("-"), button -> this.changeTime(-1)));
            this.timeField = new TextFieldWidget(this.field_230712_o_, this.left + 118, rowY, 48, FIELD_HEIGHT, StringTextComponent.field_240750_d_);
            this.timeField.func_146203_f(3);
            // The filter allows an empty field so the user can clear it; parsedTime turns empty or
            // invalid text back into 1.
            this.timeField.func_200675_a(value -> value.isEmpty() || value.matches("[0-9]{0,3}"));
            // A stored value outside 1..999 is clamped for display, so 0 shows as 1 and 1200 as
            // 999.
            this.timeField.func_146180_a(Integer.toString(Math.max(1, Math.min(999, this.data.func_74762_e("TimeSeconds")))));
            this.func_230480_a_(this.timeField);
            this.func_230480_a_(new FlatButton(this.left + 170, rowY, 22, FIELD_HEIGHT, new StringTextComponent("+"), button -> this.changeTime(1)));
            this.permanentButton = new FlatButton(this.left + 198, rowY, 54, FIELD_HEIGHT, this.permanentText(), button -> this.togglePermanent());
            this.func_230480_a_(this.permanentButton);
            // Applies the current permanent state to the time field right after creation, so a
            // permanent timer starts with its field switched off.
            this.updateTimerControls();
            rowY += ROW_SPACING;
        }

        if (this.redirectionRangeMode()) {
            this.func_230480_a_(new FlatButton(this.left + 92, rowY, 22, FIELD_HEIGHT,
                new StringTextComponent("-"), button -> this.changeRedirectionDistance(-1)));
            this.redirectionDistanceField = new TextFieldWidget(
                this.field_230712_o_, this.left + 118, rowY, 108, FIELD_HEIGHT,
                StringTextComponent.field_240750_d_);
            this.redirectionDistanceField.func_146203_f(2);
            this.redirectionDistanceField.func_200675_a(value ->
                value.isEmpty() || value.matches("[0-9]{0,2}"));
            // A non-numeric or missing RedirectionLaserDistance shows 64, and a stored value is
            // passed through clampLaserDistance first.
            this.redirectionDistanceField.func_146180_a(Integer.toString(
                RedirectionCubeConfig.clampLaserDistance(
                    this.data.func_150297_b("RedirectionLaserDistance", Constants.NBT.TAG_ANY_NUMERIC)
                        ? this.data.func_74762_e("RedirectionLaserDistance")
                        : 64)));
            this.func_230480_a_(this.redirectionDistanceField);
            this.func_230480_a_(new FlatButton(this.left + 230, rowY, 22, FIELD_HEIGHT,
                new StringTextComponent("+"), button -> this.changeRedirectionDistance(1)));
            rowY += ROW_SPACING;
        }

        if (this.hyperfluidBendMode()) {
            this.func_230480_a_(new FlatButton(this.left + 92, rowY, 22, FIELD_HEIGHT,
                new StringTextComponent("-"), button -> this.changeHyperfluidBendDistance(-1)));
            this.hyperfluidBendField = new TextFieldWidget(
                this.field_230712_o_, this.left + 118, rowY, 108, FIELD_HEIGHT,
                StringTextComponent.field_240750_d_);
            // Up to five characters of two integer digits and an optional dot with up to two
            // decimals, such as "12.5"; formatDistance produces text in this same shape.
            this.hyperfluidBendField.func_146203_f(5);
            this.hyperfluidBendField.func_200675_a(value ->
                value.isEmpty() || value.matches("[0-9]{0,2}(\\.[0-9]{0,2})?"));
            this.hyperfluidBendField.func_146180_a(formatDistance(
                this.data.func_150297_b("HyperfluidBendDistance", Constants.NBT.TAG_ANY_NUMERIC)
                    ? this.data.func_74769_h("HyperfluidBendDistance")
                    : 4.0));
            this.func_230480_a_(this.hyperfluidBendField);
            this.func_230480_a_(new FlatButton(this.left + 230, rowY, 22, FIELD_HEIGHT,
                new StringTextComponent("+"), button -> this.changeHyperfluidBendDistance(1)));
            rowY += ROW_SPACING;
        }

        if (this.dropperMode()) {
            // With exactly one occupied slot the total is an editable field with steppers;
            // otherwise it is a read-only "N / 20" button.
            if (this.singleSelectedCubeQuantityMode()) {
                this.func_230480_a_(new FlatButton(this.left + 92, rowY, 22, FIELD_HEIGHT,
                    new StringTextComponent("-"), button -> this.changeSingleSelectedCubeQuantity(-1)));
                this.dropCountField = new TextFieldWidget(
                    this.field_230712_o_, this.left + 118, rowY, 108, FIELD_HEIGHT,
                    StringTextComponent.field_240750_d_);
                // The filter accepts up to ten digits, but parsing clamps the value to 1..20
                // unless the untouched-field rule keeps a larger stored count.
                this.dropCountField.func_146203_f(10);
                this.dropCountField.func_200675_a(value -> value.isEmpty() || value.matches("[0-9]{0,10}"));
                this.dropCountField.func_146180_a(Integer.toString(Math.max(1, this.selectedQuantityTotal())));
                this.func_230480_a_(this.dropCountField);
                this.func_230480_a_(new FlatButton(this.left + 230, rowY, 22, FIELD_HEIGHT, new StringTextComponent("+"), button -> this.changeSingleSelectedCubeQuantity(1)));
            } else {
                this.dropCountDisplayButton = new FlatButton(this.left + 92, rowY, 160, FIELD_HEIGHT, this.totalCountText(), button -> {
                });
                // With this flag cleared FlatButton draws the button in its disabled colours, and
                // the empty press action does nothing.
                this.dropCountDisplayButton.field_230693_o_ = false;
                this.func_230480_a_(this.dropCountDisplayButton);
            }
            rowY += ROW_SPACING;
            this.respawnModeButton = new FlatButton(this.left + 92, rowY, 160, FIELD_HEIGHT, this.respawnModeText(), button -> this.toggleRespawnMode());
            this.func_230480_a_(this.respawnModeButton);
            rowY += ROW_SPACING;
            // The slot squares between these steppers are not widgets; renderSelectedCubeIcons
            // draws them and clickCubeSelectionSlot hit-tests them at the same coordinates.
            this.func_230480_a_(new FlatButton(this.left + 92, rowY, 18, FIELD_HEIGHT, new StringTextComponent("-"), button -> this.changeCubeSelectionSlots(-1)));
            this.func_230480_a_(new FlatButton(this.left + 230, rowY, 22, FIELD_HEIGHT, new StringTextComponent("+"), button -> this.changeCubeSelectionSlots(1)));
            rowY += ROW_SPACING;

            if (this.multiCubeOptionsMode()) {
                this.func_230480_a_(new FlatButton(this.left + 92, rowY, 160,
                    FIELD_HEIGHT, new StringTextComponent("Cube Options >"),
                    button -> this.openCubeOptions()));
                rowY += ROW_SPACING;
            }
        }

        if (this.cubeSpecificButtonMode()) {
            this.func_230480_a_(new FlatButton(this.left + 92, rowY, 18, FIELD_HEIGHT,
                new StringTextComponent("-"),
                button -> this.changeCubeSelectionSlots(-1)));
            this.func_230480_a_(new FlatButton(this.left + 230, rowY, 22, FIELD_HEIGHT,
                new StringTextComponent("+"),
                button -> this.changeCubeSelectionSlots(1)));
            rowY += ROW_SPACING;
        }

        if (this.clipbrushMode()) {
            this.func_230480_a_(new FlatButton(this.left + 92, rowY, 160, FIELD_HEIGHT, new StringTextComponent(this.data.func_74767_n("HasBoundary") ? "Edit Boundary" : "Set Boundary"), button -> this.beginBoundarySelection()));
            rowY += ROW_SPACING;
            // Each toggle flips its boolean and relabels its own button through the field, which
            // is already assigned by the time a press can occur.
            this.clipPlayersButton = new FlatButton(this.left + 92, rowY, 160, FIELD_HEIGHT, this.clipStateText(this.clipPlayers), button -> {
                this.clipPlayers = !this.clipPlayers;
                this.clipPlayersButton.func_238482_a_(this.clipStateText(this.clipPlayers));
            });
            this.func_230480_a_(this.clipPlayersButton);
            rowY += ROW_SPACING;
            this.clipCubesButton = new FlatButton(this.left + 92, rowY, 160, FIELD_HEIGHT, this.clipStateText(this.clipCubes), button -> {
                this.clipCubes = !this.clipCubes;
                this.clipCubesButton.func_238482_a_(this.clipStateText(this.clipCubes));
            });
            this.func_230480_a_(this.clipCubesButton);
            rowY += ROW_SPACING;
            this.clipMobsButton = new FlatButton(this.left + 92, rowY, 160, FIELD_HEIGHT, this.clipStateText(this.clipMobs), button -> {
                this.clipMobs = !this.clipMobs;
                this.clipMobsButton.func_238482_a_(this.clipStateText(this.clipMobs));
            });
            this.func_230480_a_(this.clipMobsButton);
            rowY += ROW_SPACING;
            this.clipOtherButton = new FlatButton(this.left + 92, rowY, 160, FIELD_HEIGHT, this.clipStateText(this.clipOtherEntities), button -> {
                this.clipOtherEntities = !this.clipOtherEntities;
                this.clipOtherButton.func_238482_a_(this.clipStateText(this.clipOtherEntities));
            });
            this.func_230480_a_(this.clipOtherButton);
            rowY += ROW_SPACING;
            this.func_230480_a_(new FlatButton(this.left + 92, rowY, 160, FIELD_HEIGHT, new StringTextComponent("Portal Block Options"), button -> this.openClipbrushPortalBlockOptions()));
            rowY += ROW_SPACING;
        }

        if (this.triggerMode()) {
            this.func_230480_a_(new FlatButton(this.left + 92, rowY, 160, FIELD_HEIGHT, new StringTextComponent(this.data.func_74767_n("HasBoundary") ? "Edit Boundary" : "Set Boundary"), button -> this.beginPortalTriggerBoundarySelection()));
            rowY += ROW_SPACING;
            this.triggerTypeButton = new FlatButton(this.left + 92, rowY, 160, FIELD_HEIGHT, this.triggerTypeText(), button -> {
                // Cycles 0, 1, 2 and back to 0, relabelling each time.
                this.triggerDetectionMode = (this.triggerDetectionMode + 1) % 3;
                this.triggerTypeButton.func_238482_a_(this.triggerTypeText());
            });
            this.func_230480_a_(this.triggerTypeButton);
            rowY += ROW_SPACING;
        }

        // The friend field and Add button take one row; the list starts 24 below that row, and 116
        // pixels are reserved for it.
        if (this.friendlyMode()) {
            this.friendField = new TextFieldWidget(this.field_230712_o_, this.left + 92, rowY, 104, FIELD_HEIGHT, StringTextComponent.field_240750_d_);
            this.friendField.func_146203_f(16);
            this.func_230480_a_(this.friendField);
            this.func_230480_a_(new FlatButton(this.left + 202, rowY, 50, FIELD_HEIGHT, new StringTextComponent("Add"), button -> this.addPlayer()));
            this.friendListTop = rowY + 24;
            rowY += 116;
        } else if (this.data.func_74767_n("Turret")) {
            rowY += ROW_SPACING;
        }

        // Done and Cancel sit 27 pixels above the panel bottom, placed from panelHeight rather
        // than rowY, so they stay in place when rows change.
        int actionY = this.top + this.panelHeight - 27;
        this.func_230480_a_(new FlatButton(this.left + 36, actionY, 88, FIELD_HEIGHT, new StringTextComponent("Done"), button -> this.saveAndClose()));
        this.func_230480_a_(new FlatButton(this.left + PANEL_WIDTH - 124, actionY, 88, FIELD_HEIGHT, new StringTextComponent("Cancel"), button -> this.func_231175_as__()));
    }

    /**
     * Falls back to 64 when there is no field or the text does not parse, which includes an empty
     * field.
     */
    private int parsedRedirectionDistance() {
        if (this.redirectionDistanceField == null) {
            return 64;
        }
        try {
            return RedirectionCubeConfig.clampLaserDistance(
                Integer.parseInt(this.redirectionDistanceField.func_146179_b()));
        } catch (NumberFormatException ignored) {
            return 64;
        }
    }

    /**
     * Only the sign of delta is used, so every press moves by exactly one; 64 with a delta of -5
     * becomes 63 before clamping.
     */
    private void changeRedirectionDistance(int delta) {
        if (this.redirectionDistanceField == null) {
            return;
        }
        this.redirectionDistanceField.func_146180_a(Integer.toString(
            RedirectionCubeConfig.clampLaserDistance(
                this.parsedRedirectionDistance() + Integer.signum(delta))));
    }

    /**
     * Falls back to 4.0 without a field or when the text does not parse, for example a lone ".".
     */
    private double parsedHyperfluidBendDistance() {
        if (this.hyperfluidBendField == null) {
            return 4.0;
        }
        try {
            return RedirectionCubeConfig.clampBendDistance(
                Double.parseDouble(this.hyperfluidBendField.func_146179_b()));
        } catch (NumberFormatException ignored) {
            return 4.0;
        }
    }

    /**
     * Steps by 1.0, so 4.5 becomes 5.5 before clampBendDistance limits it.
     */
    private void changeHyperfluidBendDistance(int delta) {
        if (this.hyperfluidBendField == null) {
            return;
        }
        this.hyperfluidBendField.func_146180_a(formatDistance(
            RedirectionCubeConfig.clampBendDistance(
                this.parsedHyperfluidBendDistance() + Integer.signum(delta))));
    }

    /**
     * Values within 0.0001 of a whole number print without decimals, so 4.0 gives "4" and 4.25
     * gives "4.25". Locale.ROOT keeps the dot as the decimal mark, which the field's filter
     * requires and Double.parseDouble reads back.
     */
    private static String formatDistance(double value) {
        double clean = RedirectionCubeConfig.clampBendDistance(value);
        return Math.abs(clean - Math.rint(clean)) < 0.0001
            ? Integer.toString((int) Math.rint(clean))
            : String.format(Locale.ROOT, "%.2f", clean);
    }

    private ITextComponent permanentText() {
        return new StringTextComponent(this.permanent ? "Permanent" : "Timed");
    }

    /**
     * Relabels the toggle and then updates the time field, so the field's state always follows the
     * permanent flag.
     */
    private void togglePermanent() {
        this.permanent = !this.permanent;
        if (this.permanentButton != null) {
            this.permanentButton.func_238482_a_(this.permanentText());
        }
        this.updateTimerControls();
    }

    private void updateTimerControls() {
        if (this.timeField != null) {
            this.timeField.func_146184_c(!this.permanent);
        }
    }

    /**
     * Empty or invalid text gives 1; parsed values are clamped to 1..999.
     */
    private int parsedTime() {
        if (this.timeField == null) {
            return 1;
        }
        try {
            return Math.max(1, Math.min(999, Integer.parseInt(this.timeField.func_146179_b())));
        } catch (NumberFormatException ignored) {
            return 1;
        }
    }

    /**
     * Ignored while permanent, so hidden timer values never change.
     */
    private void changeTime(int delta) {
        if (this.permanent || this.timeField == null) {
            return;
        }
        int current = Math.max(1, Math.min(999, this.parsedTime() + delta));
        this.timeField.func_146180_a(Integer.toString(current));
    }

    /**
     * Sums the counts of occupied slots, treating counts below 1 and missing counts as 1. Ids
     * ["a","","b"] with counts [3,5] give 3 + 1 = 4, because index 2 has no count entry.
     */
    private int selectedQuantityTotal() {
        int total = 0;
        for (int i = 0; i < this.selectedCubeIds.size(); i++) {
            String id = this.selectedCubeIds.get(i);
            if (id == null || id.trim().isEmpty()) {
                continue;
            }
            total += i < this.selectedCubeCounts.size()
                ? Math.max(1, this.selectedCubeCounts.get(i))
                : 1;
        }
        return total;
    }

    private int occupiedSelectionCount() {
        int count = 0;
        for (String id : this.selectedCubeIds) {
            if (id != null && !id.trim().isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Decided from the current selection, so it can differ from the layout chosen when the widgets
     * were built.
     */
    private boolean singleSelectedCubeQuantityMode() {
        return this.dropperMode() && this.occupiedSelectionCount() == 1;
    }

    /**
     * 20 is the GUI limit that the quantity clamps below also use.
     */
    private ITextComponent totalCountText() {
        return new StringTextComponent(Math.max(0, this.selectedQuantityTotal())
            + " / " + 20);
    }

    private ITextComponent singleTotalCountText() {
        return new StringTextComponent(Integer.toString(Math.max(1, this.selectedQuantityTotal())));
    }

    /**
     * Writes DropCount back to the tag each time. While the quantity field is focused its text is
     * left alone, so a refresh triggered mid-typing does not overwrite what the user is entering.
     */
    private void refreshTotalCountDisplay() {
        this.dropCount = Math.max(1, this.selectedQuantityTotal());
        this.data.func_74768_a("DropCount", this.dropCount);
        if (this.singleSelectedCubeQuantityMode() && this.dropCountField != null) {
            if (!this.dropCountField.func_230999_j_()) {
                this.dropCountField.func_146180_a(Integer.toString(this.dropCount));
            }
        } else if (this.dropCountDisplayButton != null) {
            this.dropCountDisplayButton.func_238482_a_(this.totalCountText());
        }
    }

    /**
     * Returns the first occupied index only in single-selection mode, and -1 otherwise.
     */
    private int singleOccupiedSelectionIndex() {
        if (!this.singleSelectedCubeQuantityMode()) {
            return -1;
        }
        for (int i = 0; i < this.selectedCubeIds.size(); i++) {
            String id = this.selectedCubeIds.get(i);
            if (id != null && !id.trim().isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Uses the stored count of the occupied slot as the fallback for no field, empty text or
     * unparsable text. Otherwise the text is clamped to 1..20: with a stored 35 and an initial
     * text of "35", untouched text returns 35, while a typed "30" returns 20 and a typed "0"
     * returns 1.
     */
    private int parsedSingleSelectedCubeQuantity() {
        int occupied = this.singleOccupiedSelectionIndex();
        int fallback = occupied >= 0 && occupied < this.selectedCubeCounts.size()
            ? Math.max(1, this.selectedCubeCounts.get(occupied))
            : 1;
        if (this.dropCountField == null) {
            return fallback;
        }
        String raw = this.dropCountField.func_146179_b().trim();
        if (raw.isEmpty()) {
            return fallback;
        }
        try {
            int parsed = Integer.parseInt(raw);
            // An untouched field keeps a stored count above the GUI limit
            if (fallback > 20
                && raw.equals(this.initialDropCountText)) {
                return fallback;
            }
            return Math.max(1, Math.min(20, parsed));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Pads the count list so the occupied index is valid, then writes the parsed value back into
     * the field, turning "0" into "1", before syncing the drafts.
     */
    private void applySingleSelectedCubeQuantityField() {
        if (!this.singleSelectedCubeQuantityMode() || this.dropCountField == null) {
            return;
        }
        int occupied = this.singleOccupiedSelectionIndex();
        if (occupied < 0) {
            return;
        }
        while (this.selectedCubeCounts.size() <= occupied) {
            this.selectedCubeCounts.add(1);
        }
        int value = this.parsedSingleSelectedCubeQuantity();
        this.selectedCubeCounts.set(occupied, value);
        this.dropCount = value;
        this.dropCountField.func_146180_a(Integer.toString(value));
        this.syncCubeSelectionDraft();
    }

    /**
     * Starts from the field's parsed value so typed but unapplied text counts, then steps by one
     * within 1..20. An untouched stored 35 parses as 35, and pressing plus gives min(20, 36) = 20.
     */
    private void changeSingleSelectedCubeQuantity(int delta) {
        if (!this.singleSelectedCubeQuantityMode()) {
            return;
        }
        int occupied = this.singleOccupiedSelectionIndex();
        if (occupied < 0) {
            return;
        }
        while (this.selectedCubeCounts.size() <= occupied) {
            this.selectedCubeCounts.add(1);
        }
        int current = this.dropCountField != null
            ? this.parsedSingleSelectedCubeQuantity()
            : Math.max(1, this.selectedCubeCounts.get(occupied));
        int next = Math.max(1, Math.min(20,
            current + Integer.signum(delta)));
        this.selectedCubeCounts.set(occupied, next);
        this.dropCount = next;
        if (this.dropCountField != null) {
            this.dropCountField.func_146180_a(Integer.toString(next));
        }
        this.syncCubeSelectionDraft();
    }

    /**
     * Steps the GUI count within 1..20 and blanks the last selections beyond it. When the count
     * falls, the slot count shrinks to match and trailing slots are dropped; for example 5 slots
     * and a count going from 5 to 4 leave 4 slots.
     */
    private void changeDropCount(int delta) {
        int previous = this.parsedGuiDropCount();
        int current = Math.max(1,
            Math.min(20, previous + Integer.signum(delta)));
        this.dropCount = current;
        if (this.dropCountField != null) {
            this.dropCountField.func_146180_a(Integer.toString(current));
        }
        this.trimCubeSelectionToCount(current);
        if (current < previous) {
            this.cubeSelectionSlots = Math.max(1,
                Math.min(this.cubeSelectionSlots, current));
            while (this.selectedCubeIds.size() > this.cubeSelectionSlots) {
                this.selectedCubeIds.remove(this.selectedCubeIds.size() - 1);
            }
            this.syncCubeSelectionDraft();
        }
    }

    /**
     * Applies the quantity field first so a typed amount is not lost. At the 1 or 5 bounds nothing
     * changes. Shrinking drops trailing ids and their counts; growing appends "" with count 1.
     * Three slots ["a","b","c"] with delta -1 become ["a","b"].
     */
    private void changeCubeSelectionSlots(int delta) {
        this.applySingleSelectedCubeQuantityField();
        int next = Math.max(1, Math.min(5, this.cubeSelectionSlots + Integer.signum(delta)));
        if (next == this.cubeSelectionSlots) {
            return;
        }
        this.cubeSelectionSlots = next;
        while (this.selectedCubeIds.size() > this.cubeSelectionSlots) {
            this.selectedCubeIds.remove(this.selectedCubeIds.size() - 1);
            if (!this.selectedCubeCounts.isEmpty()) {
                this.selectedCubeCounts.remove(this.selectedCubeCounts.size() - 1);
            }
        }
        while (this.selectedCubeIds.size() < this.cubeSelectionSlots) {
            this.selectedCubeIds.add("");
            this.selectedCubeCounts.add(1);
        }
        // Covers a count list that was already shorter than the ids before the slot change.
        while (this.selectedCubeCounts.size() < this.cubeSelectionSlots) {
            this.selectedCubeCounts.add(1);
        }
        this.syncCubeSelectionDraft();
    }

    /**
     * Each pass blanks the highest occupied slot until no more than keep (at least 1) compacted
     * ids remain. Positions are kept, so ["a","b","c"] with keep 2 becomes ["a","b",""].
     */
    private void trimCubeSelectionToCount(int count) {
        int keep = Math.max(1, count);
        while (CubeDropperSelectionScreen.compactSelection(this.selectedCubeIds).size() > keep) {
            for (int i = this.selectedCubeIds.size() - 1; i >= 0; i--) {
                String id = this.selectedCubeIds.get(i);
                if (id != null && !id.trim().isEmpty()) {
                    this.selectedCubeIds.set(i, "");
                    break;
                }
            }
        }
        this.syncCubeSelectionDraft();
    }

    /**
     * Writes the compact list, the slot-indexed draft and the slot count. The cube-specific button
     * carries no quantities, so its quantity keys are removed and it returns early. The dropper
     * path also writes compact and draft counts, refreshes DropCount and, when a world is loaded,
     * lets ensureCubeOptionsForSelection update the options.
     */
    private void syncCubeSelectionDraft() {
        List<String> compact = CubeDropperSelectionScreen.compactSelection(this.selectedCubeIds);
        CubeDropperConfiguration.writeSelectionList(this.data, compact);
        CubeDropperSelectionScreen.writeDraftSelection(
            this.data, this.selectedCubeIds, this.cubeSelectionSlots);
        this.data.func_74768_a("CubeSelectionSlots", this.cubeSelectionSlots);
        if (this.cubeSpecificButtonMode()) {
            this.data.func_82580_o("GlacierDropperCubeQuantities");
            this.data.func_82580_o("CubeSelectionDraftCounts");
            this.data.func_82580_o("DropCount");
            return;
        }
        List<Integer> compactCounts =
            CubeDropperSelectionScreen.compactCounts(this.selectedCubeIds, this.selectedCubeCounts);
        CubeDropperConfiguration.writeSelectionCounts(
            this.data, compactCounts, compact.size());
        CubeDropperSelectionScreen.writeDraftCounts(
            this.data, this.selectedCubeCounts, this.cubeSelectionSlots);
        this.refreshTotalCountDisplay();
        if (this.field_230706_i_ != null && this.field_230706_i_.field_71441_e != null) {
            CubeDropperConfiguration.ensureCubeOptionsForSelection(
                this.field_230706_i_.field_71441_e, this.data);
        }
    }

    /**
     * Only for a dropper showing one set of option controls. The first option flagged Timed or
     * ChannelCapable receives the current channel, timer, laser and bend values, each only when
     * that option carries the matching flag. An option carrying only the range or bend flags is
     * not picked. The options are then written back and projected onto the tag's top-level fields.
     */
    private void syncSingleDropperOptionControls() {
        if (!this.dropperMode() || this.multiCubeOptionsMode()) {
            return;
        }
        List<CompoundNBT> options = CubeDropperConfiguration.readCubeOptions(this.data);
        CompoundNBT target = null;
        for (CompoundNBT option : options) {
            if (option.func_74767_n("Timed") || option.func_74767_n("ChannelCapable")) {
                target = option;
                break;
            }
        }
        if (target == null) {
            return;
        }
        if (target.func_74767_n("ChannelCapable") && this.channelField != null) {
            // The channel written into the option goes through IcePickConfig.sanitizeChannel,
            // while the top-level Channel key receives the raw field text.
            target.func_74778_a("Channel",
                IcePickConfig.sanitizeChannel(this.channelField.func_146179_b()));
        }
        if (target.func_74767_n("Timed") && this.timeField != null) {
            target.func_74757_a("Permanent", this.permanent);
            target.func_74768_a("TimeSeconds", this.parsedTime());
        }
        if (target.func_74767_n("RedirectionRangeCapable")
            && this.redirectionDistanceField != null) {
            target.func_74768_a("RedirectionLaserDistance",
                this.parsedRedirectionDistance());
        }
        if (target.func_74767_n("HyperfluidBendCapable")
            && this.hyperfluidBendField != null) {
            target.func_74780_a("HyperfluidBendDistance",
                this.parsedHyperfluidBendDistance());
        }
        CubeDropperConfiguration.writeCubeOptions(this.data, options);
        CubeDropperConfiguration.projectSingleConfigurableOptionToLegacyFields(this.data);
    }

    /**
     * Flushes all pending control values into the tag before opening CubeDropperOptionsScreen with
     * that same tag.
     */
    private void openCubeOptions() {
        if (!this.multiCubeOptionsMode() || this.field_230706_i_ == null) {
            return;
        }
        this.syncDropperDataForSubmenu();
        this.field_230706_i_.func_147108_a(new CubeDropperOptionsScreen(this.data));
    }

    /**
     * The quantity field is applied first, so the counts that the draft sync and DropCount write
     * below are current. The remaining controls are then copied into the tag the sub-screen will
     * read.
     */
    private void syncDropperDataForSubmenu() {
        this.applySingleSelectedCubeQuantityField();
        this.syncSingleDropperOptionControls();
        this.syncCubeSelectionDraft();
        this.data.func_74768_a("DropCount", Math.max(1, this.selectedQuantityTotal()));
        this.data.func_74757_a("RespawnIndividually", this.respawnIndividually);
        if (this.channelField != null) {
            this.data.func_74778_a("Channel", this.channelField.func_146179_b());
        }
        if (this.timedMode()) {
            this.data.func_74757_a("Permanent", this.permanent);
            this.data.func_74768_a("TimeSeconds", this.parsedTime());
        }
        if (this.redirectionRangeMode()) {
            this.data.func_74768_a("RedirectionLaserDistance",
                this.parsedRedirectionDistance());
        }
        if (this.hyperfluidBendMode()) {
            this.data.func_74780_a("HyperfluidBendDistance",
                this.parsedHyperfluidBendDistance());
        }
    }

    /**
     * Clamps the requested slot into range, so index 4 with 3 slots opens slot 2. The dropper
     * flushes every control, while the cube-specific button only syncs its selection.
     */
    private void openCubeSelection(int slotIndex) {
        if (!this.cubeSelectionMode() || this.field_230706_i_ == null) {
            return;
        }
        if (this.dropperMode()) {
            this.syncDropperDataForSubmenu();
        } else {
            this.syncCubeSelectionDraft();
        }
        int safeSlot = Math.max(0, Math.min(this.cubeSelectionSlots - 1, slotIndex));
        this.field_230706_i_.func_147108_a(new CubeDropperSelectionScreen(this.data, safeSlot));
    }

    /**
     * Without a field, the stored count is clamped to 1..20; unparsable text gives 1 rather than
     * the stored count.
     */
    private int parsedGuiDropCount() {
        if (this.dropCountField == null) {
            return Math.max(1, Math.min(20, this.dropCount));
        }
        try {
            return Math.max(1, Math.min(20,
                Integer.parseInt(this.dropCountField.func_146179_b())));
        } catch (NumberFormatException ignored) {
            return 1;
        }
    }

    /**
     * Keeps a stored count above 20 when the field still shows its initial text; any other text
     * goes through the 1..20 clamp.
     */
    private int parsedDropCountForSave() {
        if (this.dropCountField == null) {
            return this.dropCount;
        }
        String raw = this.dropCountField.func_146179_b().trim();
        if (this.dropCount > 20
            && raw.equals(this.initialDropCountText)) {
            return this.dropCount;
        }
        return this.parsedGuiDropCount();
    }

    private ITextComponent respawnModeText() {
        return new StringTextComponent(this.respawnIndividually
            ? "Replace each broken cube" : "Wait until all are broken");
    }

    private void toggleRespawnMode() {
        this.respawnIndividually = !this.respawnIndividually;
        if (this.respawnModeButton != null) {
            this.respawnModeButton.func_238482_a_(this.respawnModeText());
        }
    }

    private ITextComponent clipStateText(boolean blocked) {
        return new StringTextComponent(blocked ? "BLOCKED" : "PASS");
    }

    private ITextComponent triggerTypeText() {
        return new StringTextComponent(this.triggerDetectionMode == 2
            ? "PORTALS"
            : (this.triggerDetectionMode == 1 ? "MOBS" : "PLAYERS"));
    }

    /**
     * Runs before each submenu or packet in clipbrush mode, so toggle states are in the tag before
     * it leaves this screen.
     */
    private void writeClipbrushData() {
        if (!this.clipbrushMode()) {
            return;
        }
        this.data.func_74757_a("BlockPlayers", this.clipPlayers);
        this.data.func_74757_a("BlockCubes", this.clipCubes);
        this.data.func_74757_a("BlockMobs", this.clipMobs);
        this.data.func_74757_a("BlockOtherEntities", this.clipOtherEntities);
    }

    private void openClipbrushPortalBlockOptions() {
        if (!this.clipbrushMode() || this.field_230706_i_ == null) {
            return;
        }
        this.writeClipbrushData();
        this.field_230706_i_.func_147108_a(new ClipbrushPortalOptionsScreen(this.data));
    }

    /**
     * Saves the current tag to the server under EntityId first, then asks for selection to start
     * at the position built from the long stored under ClipbrushZonePos, and ends with the same
     * call the Cancel button uses.
     */
    private void beginBoundarySelection() {
        if (!this.clipbrushMode()) {
            return;
        }
        this.writeClipbrushData();
        IcePickNetwork.CHANNEL.sendToServer(
            new IcePickNetwork.SaveHammerPacket(this.data.func_74762_e("EntityId"), this.data));
        ClipbrushNetwork.CHANNEL.sendToServer(new ClipbrushNetwork.StartSelectionRequestPacket(
            BlockPos.func_218283_e(this.data.func_74763_f("ClipbrushZonePos"))));
        this.func_231175_as__();
    }

    /**
     * Writes the same lowercase strings the constructor parses, so the mode survives a save and
     * reopen.
     */
    private void writePortalTriggerData() {
        if (!this.triggerMode()) {
            return;
        }
        this.data.func_74778_a("PortalTriggerType",
            this.triggerDetectionMode == 2
                ? "portal"
                : (this.triggerDetectionMode == 1 ? "mob" : "player"));
    }

    /**
     * Same order as the clipbrush version: save first, then request selection at the position
     * built from PortalTriggerPos, then the Cancel call.
     */
    private void beginPortalTriggerBoundarySelection() {
        if (!this.triggerMode()) {
            return;
        }
        this.writePortalTriggerData();
        IcePickNetwork.CHANNEL.sendToServer(
            new IcePickNetwork.SaveHammerPacket(this.data.func_74762_e("EntityId"), this.data));
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.StartPortalTriggerSelectionPacket(
            BlockPos.func_218283_e(this.data.func_74763_f("PortalTriggerPos"))));
        this.func_231175_as__();
    }

    /**
     * Trims the name and cuts it to 16 characters. A case-insensitive duplicate only clears the
     * field. A new name is appended and the list scrolls to its end, so six friends with four
     * visible rows give a scroll of 2.
     */
    private void addPlayer() {
        if (!this.friendlyMode() || this.friendField == null) {
            return;
        }
        String value = this.friendField.func_146179_b().trim();
        if (value.isEmpty()) {
            return;
        }
        if (value.length() > 16) {
            value = value.substring(0, 16);
        }
        for (String name : this.friends) {
            if (name.equalsIgnoreCase(value)) {
                this.friendField.func_146180_a("");
                return;
            }
        }
        this.friends.add(value);
        this.friendField.func_146180_a("");
        this.scroll = Math.max(0, this.friends.size() - this.visibleFriendRows());
    }

    /**
     * Four 16-pixel rows fit in the 116 pixels the layout reserves, after the 24-pixel offset from
     * the field row.
     */
    private int visibleFriendRows() {
        return 4;
    }

    /**
     * Applies the quantity field and the single-option controls before reading any values. In
     * dropper mode the selection is compacted to occupied slots, and the slot count becomes the
     * compact size clamped to 1..5, so an empty selection saves one blank slot. DropCount becomes
     * at least 1, and the draft keys are removed because the compact lists now hold the saved
     * state.
     */
    private void saveAndClose() {
        this.applySingleSelectedCubeQuantityField();
        this.syncSingleDropperOptionControls();
        if (this.channelField != null) {
            this.data.func_74778_a("Channel", this.channelField.func_146179_b());
        }
        if (this.timedMode()) {
            this.data.func_74757_a("Permanent", this.permanent);
            this.data.func_74768_a("TimeSeconds", this.parsedTime());
        }
        if (this.redirectionRangeMode()) {
            this.data.func_74768_a("RedirectionLaserDistance",
                this.parsedRedirectionDistance());
        }
        if (this.hyperfluidBendMode()) {
            this.data.func_74780_a("HyperfluidBendDistance",
                this.parsedHyperfluidBendDistance());
        }
        if (this.dropperMode()) {
            List<String> compact = CubeDropperSelectionScreen.compactSelection(this.selectedCubeIds);
            List<Integer> compactCounts =
                CubeDropperSelectionScreen.compactCounts(this.selectedCubeIds, this.selectedCubeCounts);
            this.selectedCubeIds.clear();
            this.selectedCubeIds.addAll(compact);
            this.selectedCubeCounts.clear();
            this.selectedCubeCounts.addAll(compactCounts);
            this.cubeSelectionSlots = Math.max(1, Math.min(5, compact.size()));
            while (this.selectedCubeIds.size() < this.cubeSelectionSlots) {
                this.selectedCubeIds.add("");
            }
            while (this.selectedCubeCounts.size() < this.cubeSelectionSlots) {
                this.selectedCubeCounts.add(1);
            }
            this.dropCount = Math.max(1,
                CubeDropperConfiguration.selectionCountTotal(compactCounts));
            this.data.func_74768_a("DropCount", this.dropCount);
            this.data.func_74757_a("RespawnIndividually", this.respawnIndividually);
            CubeDropperConfiguration.writeSelectionList(this.data, compact);
            CubeDropperConfiguration.writeSelectionCounts(this.data, compactCounts, compact.size());
            this.data.func_74768_a("CubeSelectionSlots", this.cubeSelectionSlots);
            this.data.func_82580_o("CubeSelectionDraft");
            this.data.func_82580_o("CubeSelectionDraftCounts");
        }
        // The cube-specific button saves only the id list and slot count, and removes every
        // quantity and draft key.
        if (this.cubeSpecificButtonMode()) {
            List<String> compact =
                CubeDropperSelectionScreen.compactSelection(this.selectedCubeIds);
            CubeDropperConfiguration.writeSelectionList(this.data, compact);
            this.data.func_74768_a("CubeSelectionSlots", Math.max(1,
                Math.min(5, this.cubeSelectionSlots)));
            this.data.func_82580_o("GlacierDropperCubeQuantities");
            this.data.func_82580_o("CubeSelectionDraft");
            this.data.func_82580_o("CubeSelectionDraftCounts");
            this.data.func_82580_o("DropCount");
        }
        this.writeClipbrushData();
        this.writePortalTriggerData();
        // The Friends list is rebuilt from scratch, so removals in this screen replace the stored
        // list entirely.
        ListNBT list = new ListNBT();
        for (String name : this.friends) {
            list.add(StringNBT.func_229705_a_(name));
        }
        this.data.func_218657_a("Friends", list);
        IcePickNetwork.CHANNEL.sendToServer(
            new IcePickNetwork.SaveHammerPacket(this.data.func_74762_e("EntityId"), this.data));
        this.func_231175_as__();
    }

    /**
     * Must follow the same order as the layout. For the dropper it skips the Total and Respawn
     * rows, landing on the Selection row; the cube-specific row follows every earlier block.
     */
    private int cubeSelectionRowY() {
        int y = this.top + 34;
        if (this.channelMode()) {
            y += ROW_SPACING;
        }
        if (this.timedMode()) {
            y += ROW_SPACING;
        }
        if (this.redirectionRangeMode()) {
            y += ROW_SPACING;
        }
        if (this.hyperfluidBendMode()) {
            y += ROW_SPACING;
        }
        if (this.dropperMode()) {
            y += ROW_SPACING * 2;
        }
        return y;
    }

    /**
     * Uses the same geometry as renderSelectedCubeIcons: 20-pixel squares with 3-pixel gaps from
     * left+114, so slot 2 spans left+160 to left+180. A hit opens the selection screen for that
     * slot.
     */
    private boolean clickCubeSelectionSlot(double mouseX, double mouseY) {
        if (!this.cubeSelectionMode()) {
            return false;
        }
        int y = this.cubeSelectionRowY();
        int startX = this.left + 114;
        int slot = 20;
        int gap = 3;
        for (int i = 0; i < this.cubeSelectionSlots; i++) {
            int x = startX + i * (slot + gap);
            if (mouseX >= x && mouseX < x + slot && mouseY >= y && mouseY < y + slot) {
                this.openCubeSelection(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Handles a press at mouseX/mouseY with the given button. With button 0, slot squares and
     * friend rows are checked before the widgets; afterwards the quantity field is applied if this
     * click took focus away from it.
     */
    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        if (button == 0 && this.clickCubeSelectionSlot(mouseX, mouseY)) {
            return true;
        }

        // Focus is recorded before the widgets handle the click, so the loss of focus caused by
        // this click can be detected afterwards.
        boolean dropCountWasFocused = this.dropCountField != null && this.dropCountField.func_230999_j_();

        if (button == 0 && this.friendlyMode() && this.friendListTop > 0) {
            if (mouseX >= this.left + 18 && mouseX < this.left + PANEL_WIDTH - 18
                && mouseY >= this.friendListTop && mouseY < this.friendListTop + this.visibleFriendRows() * 16) {
                // Rows are 16 pixels tall; with friendListTop at 200, mouseY 235 and scroll 1, the
                // row is 2 and the index is 3. After removal the scroll is pulled back so the view
                // never runs past the list end.
                int row = (int) ((mouseY - this.friendListTop) / 16.0D);
                int index = this.scroll + row;
                if (index >= 0 && index < this.friends.size()) {
                    this.friends.remove(index);
                    this.scroll = Math.min(this.scroll, Math.max(0, this.friends.size() - this.visibleFriendRows()));
                    return true;
                }
            }
        }
        boolean handled = super.func_231044_a_(mouseX, mouseY, button);

        // Apply the drop count once its field loses focus
        if (dropCountWasFocused
            && this.dropCountField != null
            && !this.dropCountField.func_230999_j_()) {
            // Single-selection mode applies the field to the occupied slot's count and skips the
            // total-count path below.
            if (this.singleSelectedCubeQuantityMode()) {
                this.applySingleSelectedCubeQuantityField();
                return handled;
            }
            String raw = this.dropCountField.func_146179_b().trim();
            // Other modes take the new count unless a stored count above 20 is still untouched,
            // trim the selection to it and, if it fell, shrink the slots to match.
            if (this.dropCount <= 20
                || !raw.equals(this.initialDropCountText)) {
                int previous = this.dropCount;
                this.dropCount = this.parsedGuiDropCount();
                this.dropCountField.func_146180_a(Integer.toString(this.dropCount));
                this.trimCubeSelectionToCount(this.dropCount);
                if (this.dropCount < previous) {
                    this.cubeSelectionSlots = Math.max(1,
                        Math.min(this.cubeSelectionSlots, this.dropCount));
                    while (this.selectedCubeIds.size() > this.cubeSelectionSlots) {
                        this.selectedCubeIds.remove(this.selectedCubeIds.size() - 1);
                    }
                    this.syncCubeSelectionDraft();
                }
            }
        }

        return handled;
    }

    /**
     * Scrolls the friend list by one row per wheel step (positive delta moves up) only when it
     * holds more names than fit; otherwise the event passes on.
     */
    @Override
    public boolean func_231043_a_(double mouseX, double mouseY, double delta) {
        if (this.friendlyMode() && this.friends.size() > this.visibleFriendRows()) {
            int max = this.friends.size() - this.visibleFriendRows();
            this.scroll = Math.max(0, Math.min(max, this.scroll + (delta > 0.0D ? -1 : 1)));
            return true;
        }
        return super.func_231043_a_(mouseX, mouseY, delta);
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // For key codes 257 and 335, a focused friend field with text adds the name; in every
        // other case it saves and closes, and the key is always consumed.
        if (keyCode == 257 || keyCode == 335) {
            if (this.friendField != null && this.friendField.func_230999_j_() && !this.friendField.func_146179_b().trim().isEmpty()) {
                this.addPlayer();
            } else {
                this.saveAndClose();
            }
            return true;
        }
        // Key code 256 goes straight to the Cancel call without saving anything.
        if (keyCode == 256) {
            this.func_231175_as__();
            return true;
        }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    /**
     * Draws the panel, title and row labels, then the widgets through the superclass, and finally
     * the hover help, so the help box lies on top of everything.
     */
    @Override
    public void func_230430_a_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        this.func_230446_a_(matrixStack);

        int right = this.left + PANEL_WIDTH;
        int bottom = this.top + this.panelHeight;
        // The shadow is the panel rectangle offset by 3; then come the border, the background
        // inset by 1, the title bar down to top+20 and a one-pixel divider below it.
        func_238467_a_(matrixStack, this.left + 3, this.top + 3, right + 3, bottom + 3, COLOR_SHADOW);
        func_238467_a_(matrixStack, this.left, this.top, right, bottom, COLOR_BORDER);
        func_238467_a_(matrixStack, this.left + 1, this.top + 1, right - 1, bottom - 1, COLOR_BACKGROUND);
        func_238467_a_(matrixStack, this.left + 1, this.top + 1, right - 1, this.top + 20, COLOR_TITLE_BAR);
        func_238467_a_(matrixStack, this.left + 1, this.top + 20, right - 1, this.top + 21, COLOR_DIVIDER);

        // The title follows the same priority as the checks: clipbrush, trigger, cube-specific
        // button, dropper, then plain.
        String title = this.clipbrushMode()
            ? "Hammer - Clipbrush Zone"
            : (this.triggerMode()
                ? "Hammer - Trigger"
                : (this.cubeSpecificButtonMode()
                    ? "Hammer - Cube-Specific Super Button"
                    : (this.dropperMode()
                        ? "Hammer - Cube Dropper" : "Hammer")));
        func_238471_a_(matrixStack, this.field_230712_o_, title, this.left + PANEL_WIDTH / 2, this.top + 7, 0xFFFFFFFF);

        // The label walk repeats the layout's row order step by step; a row added to one without
        // the other puts labels beside the wrong widgets.
        int rowY = this.top + 34;
        if (this.channelMode()) {
            this.drawLabel(matrixStack, "Channel", rowY);
            rowY += ROW_SPACING;
        }
        if (this.timedMode()) {
            this.drawLabel(matrixStack, "Timer", rowY);
            rowY += ROW_SPACING;
        }

        if (this.redirectionRangeMode()) {
            this.drawLabel(matrixStack, "Laser Distance", rowY);
            rowY += ROW_SPACING;
        }

        if (this.hyperfluidBendMode()) {
            this.drawLabel(matrixStack, "Bend Distance", rowY);
            rowY += ROW_SPACING;
        }

        if (this.dropperMode()) {
            this.drawLabel(matrixStack, "Total", rowY);
            rowY += ROW_SPACING;
            this.drawLabel(matrixStack, "Respawn", rowY);
            rowY += ROW_SPACING;
            this.drawLabel(matrixStack, "Selection", rowY);
            this.renderSelectedCubeIcons(matrixStack, mouseX, mouseY, rowY);
            rowY += ROW_SPACING;
            if (this.multiCubeOptionsMode()) {
                this.drawLabel(matrixStack, "Options", rowY);
                rowY += ROW_SPACING;
            }
        }
        if (this.cubeSpecificButtonMode()) {
            this.drawLabel(matrixStack, "Selection", rowY);
            this.renderSelectedCubeIcons(matrixStack, mouseX, mouseY, rowY);
            rowY += ROW_SPACING;
        }
        if (this.clipbrushMode()) {
            this.drawLabel(matrixStack, "Boundary", rowY);
            rowY += ROW_SPACING;
            this.drawLabel(matrixStack, "Players", rowY);
            rowY += ROW_SPACING;
            this.drawLabel(matrixStack, "Cubes", rowY);
            rowY += ROW_SPACING;
            this.drawLabel(matrixStack, "Mobs", rowY);
            rowY += ROW_SPACING;
            this.drawLabel(matrixStack, "Other", rowY);
            rowY += ROW_SPACING;
            this.drawLabel(matrixStack, "Portals", rowY);
            rowY += ROW_SPACING;
        }
        if (this.triggerMode()) {
            this.drawLabel(matrixStack, "Boundary", rowY);
            rowY += ROW_SPACING;
            this.drawLabel(matrixStack, "Detect", rowY);
            rowY += ROW_SPACING;
        }
        if (this.friendlyMode()) {
            this.drawLabel(matrixStack, "Player", rowY);
            // The hint sits 10 pixels above the list start that the layout set.
            this.field_230712_o_.func_238421_b_(matrixStack, "Click a saved name to remove it.", this.left + 18, this.friendListTop - 10, COLOR_MUTED);
            this.renderFriendList(matrixStack, mouseX, mouseY);
        } else if (this.data.func_74767_n("Turret")) {
            this.drawLabel(matrixStack, "Friends", rowY);
            int messageCenter = this.left + 172;
            func_238471_a_(matrixStack, this.field_230712_o_, "Enable Friendly with the", messageCenter, rowY + 1, 0xFFFF7777);
            func_238471_a_(matrixStack, this.field_230712_o_, "Ice Pick first.", messageCenter, rowY + 10, 0xFFFF7777);
        }

        // Shown only when no mode builds any row, in the space the first row would take.
        if (!this.channelMode() && !this.timedMode() && !this.redirectionRangeMode()
            && !this.hyperfluidBendMode() && !this.dropperMode()
            && !this.cubeSpecificButtonMode() && !this.clipbrushMode()
            && !this.triggerMode() && !this.data.func_74767_n("Turret")) {
            func_238471_a_(matrixStack, this.field_230712_o_, "This cube has no Hammer options.", this.left + PANEL_WIDTH / 2, this.top + 58, COLOR_LABEL);
        }

        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        this.renderConfigurationHelp(matrixStack, mouseX, mouseY);
    }

    /**
     * Draws one square per slot with a brighter border under the cursor. The icon comes from
     * CubeDropperSelectionScreen.iconForEntityId, and the one-based slot number sits at the top
     * left. The "xN" amount appears only outside cube-specific mode and only on occupied slots,
     * using the same count defaults as selectedQuantityTotal.
     */
    private void renderSelectedCubeIcons(MatrixStack matrixStack, int mouseX, int mouseY, int y) {
        int startX = this.left + 114;
        int slot = 20;
        int gap = 3;
        for (int i = 0; i < this.cubeSelectionSlots; i++) {
            int x = startX + i * (slot + gap);
            boolean hovered = mouseX >= x && mouseX < x + slot && mouseY >= y && mouseY < y + slot;
            int border = hovered ? -3540993 : COLOR_BUTTON_BORDER;
            func_238467_a_(matrixStack, x, y, x + slot, y + slot, border);
            func_238467_a_(matrixStack, x + 1, y + 1, x + slot - 1, y + slot - 1, COLOR_BUTTON);
            if (i < this.selectedCubeIds.size()) {
                ItemStack icon = CubeDropperSelectionScreen.iconForEntityId(this.selectedCubeIds.get(i));
                if (!icon.func_190926_b() && this.field_230706_i_ != null) {
                    this.field_230706_i_.func_175599_af().func_180450_b(icon, x + 2, y + 2);
                }
            }
            this.renderCubeSlotNumber(matrixStack,
                Integer.toString(i + 1), x + 2, y + 2);
            if (!this.cubeSpecificButtonMode()
                && i < this.selectedCubeIds.size()
                && this.selectedCubeIds.get(i) != null
                && !this.selectedCubeIds.get(i).trim().isEmpty()) {
                int amount = i < this.selectedCubeCounts.size()
                    ? Math.max(1, this.selectedCubeCounts.get(i))
                    : 1;
                this.renderCubeAmount(matrixStack,
                    "x" + amount, x + slot - 2, y + slot - 9);
            }
        }
    }

    /**
     * Pushes the matrix and lifts drawing by 400 along z, so the badge lands over the item icon
     * drawn before it. The text is right-aligned at rightX on a dark backing, and the pop restores
     * the matrix for the next slot.
     */
    private void renderCubeAmount(MatrixStack matrixStack, String text, int rightX, int y) {
        matrixStack.func_227860_a_();
        matrixStack.func_227861_a_(0.0D, 0.0D, 400.0D);
        int width = this.field_230712_o_.func_78256_a(text);
        func_238467_a_(matrixStack, rightX - width - 2, y - 1, rightX + 1, y + 8,
            0xB0000000);
        this.field_230712_o_.func_238421_b_(matrixStack, text, rightX - width, y,
            0xFFFFFFFF);
        matrixStack.func_227865_b_();
    }

    /**
     * Uses the same z lift and dark backing as the amount badge, with the number left-aligned at
     * the slot's corner.
     */
    private void renderCubeSlotNumber(MatrixStack matrixStack, String number, int x, int y) {
        matrixStack.func_227860_a_();
        matrixStack.func_227861_a_(0.0D, 0.0D, 400.0D);
        func_238467_a_(matrixStack, x - 1, y - 1,
            x + this.field_230712_o_.func_78256_a(number) + 1, y + 9, 0xB0000000);
        this.field_230712_o_.func_238421_b_(matrixStack, number, x, y,
            COLOR_ACCENT);
        matrixStack.func_227865_b_();
    }

    /**
     * Only clipbrush and trigger screens have help. Each check uses the same row y values as the
     * labels, and the first hovered row draws its box and returns.
     */
    private void renderConfigurationHelp(MatrixStack matrixStack, int mouseX, int mouseY) {
        if (this.clipbrushMode()) {
            int y = this.top + 34;
            if (this.hoverLabel(mouseX, mouseY, y)) {
                this.renderHelpBox(matrixStack, mouseX, mouseY,
                    "Sets the Clipbrush boundary.",
                    "Right-clicking with the Wrench also starts editing.");
                return;
            }
            y += ROW_SPACING;
            if (this.hoverLabel(mouseX, mouseY, y)) {
                this.renderHelpBox(matrixStack, mouseX, mouseY, "Players only.");
                return;
            }
            y += ROW_SPACING;
            if (this.hoverLabel(mouseX, mouseY, y)) {
                this.renderHelpBox(matrixStack, mouseX, mouseY,
                    "BridaZo and Glacier cubes.");
                return;
            }
            y += ROW_SPACING;
            if (this.hoverLabel(mouseX, mouseY, y)) {
                this.renderHelpBox(matrixStack, mouseX, mouseY,
                    "Animals and monsters.",
                    "Turrets are handled separately.");
                return;
            }
            y += ROW_SPACING;
            if (this.hoverLabel(mouseX, mouseY, y)) {
                this.renderHelpBox(matrixStack, mouseX, mouseY,
                    "Dropped items, projectiles, vehicles, armor stands,",
                    "TNT, XP orbs, and anything else not listed above.");
                return;
            }
            y += ROW_SPACING;
            if (this.hoverLabel(mouseX, mouseY, y)) {
                this.renderHelpBox(matrixStack, mouseX, mouseY,
                    "Choose which portal shots and placements are blocked.");
            }
            return;
        }
        if (this.triggerMode()) {
            int y = this.top + 34;
            if (this.hoverLabel(mouseX, mouseY, y)) {
                this.renderHelpBox(matrixStack, mouseX, mouseY,
                    "Selects the Trigger's two corners.",
                    "The normal Wrench workflow still works too.");
                return;
            }
            y += ROW_SPACING;
            if (this.hoverLabel(mouseX, mouseY, y)) {
                // The text follows the current detection mode, so the help changes each time the
                // mode button cycles.
                if (this.triggerDetectionMode == 2) {
                    this.renderHelpBox(matrixStack, mouseX, mouseY,
                        "PORTALS: detects open portal endpoints only.",
                        "Uses the Mob detector texture and ignores players/mobs.");
                } else if (this.triggerDetectionMode == 1) {
                    this.renderHelpBox(matrixStack, mouseX, mouseY,
                        "MOBS: detects non-player LivingEntity types, including cubes and turrets.");
                } else {
                    this.renderHelpBox(matrixStack, mouseX, mouseY,
                        "PLAYERS: detects player entities only.");
                }
            }
        }
    }

    /**
     * The hot area is the label column from left+14 to left+88, one field height tall, starting at
     * the row's y.
     */
    private boolean hoverLabel(int mouseX, int mouseY, int rowY) {
        return mouseX >= this.left + 14 && mouseX < this.left + 88
            && mouseY >= rowY && mouseY < rowY + FIELD_HEIGHT;
    }

    private void renderHelpBox(MatrixStack matrixStack, int mouseX, int mouseY, String... lines) {
        int widest = 0;
        for (String line : lines) {
            widest = Math.max(widest, this.field_230712_o_.func_78256_a(line));
        }
        int x = Math.min(mouseX + 10, this.field_230708_k_ - widest - 12);
        int y = Math.min(mouseY + 10, this.field_230709_l_ - (lines.length * 10 + 8));
        int boxWidth = widest + 8;
        int boxHeight = lines.length * 10 + 6;
        func_238467_a_(matrixStack, x - 1, y - 1, x + boxWidth + 1, y + boxHeight + 1, COLOR_BORDER);
        func_238467_a_(matrixStack, x, y, x + boxWidth, y + boxHeight, -234220262);
        for (int i = 0; i < lines.length; i++) {
            this.field_230712_o_.func_238421_b_(matrixStack, lines[i],
                x + 4, y + 4 + i * 10, COLOR_LABEL);
        }
    }

    /**
     * Labels sit at left+18, five pixels below the row top, roughly centred against an 18-pixel
     * field.
     */
    private void drawLabel(MatrixStack matrixStack, String text, int y) {
        this.field_230712_o_.func_238421_b_(matrixStack, text, this.left + 18, y + 5, COLOR_ACCENT);
    }

    /**
     * Draws at most four names from scroll onward, highlighting the row under the cursor over the
     * same area the click handler removes from.
     */
    private void renderFriendList(MatrixStack matrixStack, int mouseX, int mouseY) {
        for (int row = 0; row < this.visibleFriendRows(); row++) {
            int index = this.scroll + row;
            if (index >= this.friends.size()) {
                break;
            }
            int y = this.friendListTop + row * 16;
            if (mouseX >= this.left + 18 && mouseX < this.left + PANEL_WIDTH - 18
                && mouseY >= y && mouseY < y + 15) {
                func_238467_a_(matrixStack, this.left + 16, y - 1, this.left + PANEL_WIDTH - 16, y + 14, 1078959279);
            }
            this.field_230712_o_.func_238421_b_(matrixStack, "\u2718 " + this.friends.get(index), this.left + 20, y + 2, 0xFFFF7777);
        }
    }

    @Override
    public boolean func_231177_au__() {
        return false;
    }

    /**
     * A button drawn as flat rectangles in the screen's colours instead of the standard button
     * look; press handling is left to Button.
     */
    private static final class FlatButton extends Button {
        private FlatButton(int x, int y, int width, int height, ITextComponent text, Button.IPressable pressable) {
            super(x, y, width, height, text, pressable);
        }

        @Override
        public void func_230431_b_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
            int border = this.func_230449_g_()
                ? -3540993
                : COLOR_BUTTON_BORDER;
            // The disabled background takes priority over hover, so a disabled button under the
            // cursor still uses the disabled fill, while its border can still take the hover
            // colour.
            int background = !this.field_230693_o_
                ? COLOR_BUTTON_DISABLED
                : (this.func_230449_g_()
                    ? COLOR_BUTTON_HOVER : COLOR_BUTTON);
            func_238467_a_(matrixStack, this.field_230690_l_, this.field_230691_m_, this.field_230690_l_ + this.field_230688_j_, this.field_230691_m_ + this.field_230689_k_, border);
            func_238467_a_(matrixStack, this.field_230690_l_ + 1, this.field_230691_m_ + 1, this.field_230690_l_ + this.field_230688_j_ - 1, this.field_230691_m_ + this.field_230689_k_ - 1, background);

            Minecraft minecraft = Minecraft.func_71410_x();
            int color = this.field_230693_o_
                ? 0xFFFFFFFF
                : 0xFF777777;
            // The text is centred horizontally and offset by (height - 8) / 2, which is 5 for the
            // 18-pixel rows used here.
            func_238472_a_(matrixStack, minecraft.field_71466_p, this.func_230458_i_(), this.field_230690_l_ + this.field_230688_j_ / 2, this.field_230691_m_ + (this.field_230689_k_ - 8) / 2, color);
        }
    }
}
