/*
 * Edits per-cube Hammer options for the cubes selected in a Cube Dropper and hands the result back
 * to HammerScreen. Setup reads the selection and option list from data, pairs each selection slot
 * with its option through findOption, and builds one row of controls for each option that counts
 * as Hammer-configurable. OptionState records what each row shows and edits. Done or the commit
 * key writes the row values back into data's option list and reopens HammerScreen with data. Back,
 * the discard key or the override hook reopens it with originalData instead.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.ralvazo.util.CubeDropperConfiguration;
import net.ralvazo.util.IcePickConfig;
import net.ralvazo.util.RedirectionCubeConfig;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.common.util.Constants;

/** Hammer frame listing the options of the selected cubes in drop order. */
public final class CubeDropperOptionsScreen extends ClipbrushGuiBase
{
    /**
     * Vertical spacing between option rows. Setup, for control placement, and rendering, for
     * labels, both use it so labels line up with their controls.
     */
    private static final int CUBE_ROW_HEIGHT = 32;
    private static final int FIRST_ROW_Y = 39;

    /**
     * Tag reopened by every path that leaves without saving. Edits never touch it.
     */
    private final CompoundNBT originalData;
    /**
     * Working tag that setup fills with options and that commitAndReturn writes into and passes
     * on.
     */
    private final CompoundNBT data;
    /**
     * One entry per shown row, in selection order. Rebuilt on each setup and read by rendering and
     * commit.
     */
    private final List<OptionState> states = new ArrayList<>();

    public CubeDropperOptionsScreen(CompoundNBT data)
    {
        super("Hammer - Cube Dropper - Cube Options");
        this.originalData = data == null ? new CompoundNBT() : data.func_74737_b();
        this.data = data == null ? new CompoundNBT() : data.func_74737_b();
    }

    @Override
    protected void func_231160_c_()
    {
        // Clearing first keeps a repeated setup from stacking duplicate rows.
        this.states.clear();
        if (this.field_230706_i_ != null && this.field_230706_i_.field_71441_e != null)
            CubeDropperConfiguration.ensureCubeOptionsForSelection(this.field_230706_i_.field_71441_e, this.data);
        final List<String> selection = CubeDropperConfiguration.readSelectionList(this.data);
        final List<CompoundNBT> options = CubeDropperConfiguration.readCubeOptions(this.data);
        // The first pass only counts rows so the panel height is known before begin is called.
        int configurableCount = 0;
        for (int selectionIndex = 0; selectionIndex < selection.size(); selectionIndex++)
        {
            final String id = selection.get(selectionIndex);
            final CompoundNBT option = findOption(options, selectionIndex, id);
            if (option != null && CubeDropperConfiguration.isHammerConfigurableOption(option)) configurableCount++;
        }
        // Example: 3 configurable options give 70 + 3 × 32 = 166. None gives 70 + 32 = 102, which
        // still leaves room for the empty message.
        final int height = 70 + Math.max(1, configurableCount) * CUBE_ROW_HEIGHT;
        begin(height);

        // visibleOrder counts only shown rows, so skipped options leave no gaps on screen.
        // dropOrder keeps the selection position, so labels can skip numbers (1., 3., 4.).
        int visibleOrder = 0;
        for (int selectionIndex = 0; selectionIndex < selection.size(); selectionIndex++)
        {
            final String id = selection.get(selectionIndex);
            final CompoundNBT option = findOption(options, selectionIndex, id);
            if (option == null || !CubeDropperConfiguration.isHammerConfigurableOption(option)) continue;
            final OptionState state = new OptionState(
                selectionIndex, selectionIndex + 1, id, option.func_74737_b());
            final int y = this.top + FIRST_ROW_Y + visibleOrder * CUBE_ROW_HEIGHT;
            createControls(state, y);
            this.states.add(state);
            visibleOrder++;
        }

        // The action buttons sit 28 above the panel bottom. Back at left + 240 - 24 - 88 = left +
        // 128 mirrors Done's 24-pixel margin on a 240-wide panel.
        final int actionY = this.top + this.panelHeight - 28;
        this.func_230480_a_(new FlatButton(this.left + 24, actionY, 88, 18,
            new StringTextComponent("Done"), 0xffffffff, button -> commitAndReturn()));
        this
        .func_230480_a_(new FlatButton(this.left + 240 - 24 - 88, actionY, 88, 18,
            new StringTextComponent("Back"), 0xffffffff,
            button -> this.returnWithoutSaving()));
    }

    /**
     * Only the first matching flag, in the order Timed, ChannelCapable, RedirectionRangeCapable,
     * HyperfluidBendCapable, gets controls. Controls sit 11 below the row's label line.
     */
    private void createControls(final OptionState state, final int y)
    {
        final int controlY = y + 11;
        if (state.option.func_74767_n("Timed"))
        {
            // The permanent state is loaded before the buttons are built, so timerModeText and
            // updateTimerState show it at once.
            state.permanent = state.option.func_74767_n("Permanent");
            state.minusButton = new FlatButton(this.left + 30, controlY, 22, 18,
                new StringTextComponent("-"), 0xffd8f7ff,
                button -> changeTime(state, -1));
            this.func_230480_a_(state.minusButton);
            state.valueField = new TextFieldWidget(
                this.field_230712_o_, this.left + 57, controlY, 44, 18,
                StringTextComponent.field_240750_d_);
            state.valueField.func_146203_f(3);
            // The filter admits at most three digits, and the length limit above matches it. Empty
            // text is allowed while typing and reads as 1 through parsedTime.
            state.valueField.func_200675_a(
                value -> value.isEmpty() || value.matches("[0-9]{0,3}"));
            // A missing TimeSeconds starts at 1. Stored values outside 1..999 are pulled into that
            // range.
            state.valueField.func_146180_a(Integer.toString(
                Math.max(1, Math.min(999, state.option.func_74764_b("TimeSeconds")
                    ? state.option.func_74762_e("TimeSeconds") : 1))));
            this.func_230480_a_(state.valueField);
            state.plusButton = new FlatButton(this.left + 106, controlY, 22, 18,
                new StringTextComponent("+"), 0xffd8f7ff,
                button -> changeTime(state, 1));
            this.func_230480_a_(state.plusButton);
            state.permanentButton = new FlatButton(this.left + 134, controlY, 76, 18,
                timerModeText(state), 0xffd8f7ff,
                button -> togglePermanent(state));
            this.func_230480_a_(state.permanentButton);
            updateTimerState(state);
        }
        else if (state.option.func_74767_n("ChannelCapable"))
        {
            state.valueField = new TextFieldWidget(
                this.field_230712_o_, this.left + 30, controlY, 180, 18,
                StringTextComponent.field_240750_d_);
            state.valueField.func_146203_f(16);
            // The channel is shown unchecked here. It is only cleaned by
            // IcePickConfig.sanitizeChannel at commit.
            state.valueField.func_146180_a(state.option.func_74779_i("Channel"));
            this.func_230480_a_(state.valueField);
        }
        else if (state.option.func_74767_n("RedirectionRangeCapable"))
        {
            state.minusButton = new FlatButton(this.left + 30, controlY, 22, 18,
                new StringTextComponent("-"), 0xffd8f7ff,
                button -> changeDistance(state, -1));
            this.func_230480_a_(state.minusButton);
            state.valueField = new TextFieldWidget(
                this.field_230712_o_, this.left + 57, controlY, 98, 18,
                StringTextComponent.field_240750_d_);
            state.valueField.func_146203_f(2);
            // Two digits only. The default of 64 fits this limit.
            state.valueField.func_200675_a(value -> value.isEmpty() || value.matches("[0-9]{0,2}"));
            // A missing or non-numeric RedirectionLaserDistance shows 64 after clamping.
            state.valueField.func_146180_a(Integer.toString(
                RedirectionCubeConfig.clampLaserDistance(
                    state.option.func_150297_b("RedirectionLaserDistance", Constants.NBT.TAG_ANY_NUMERIC)
                        ? state.option.func_74762_e("RedirectionLaserDistance")
                        : 64)));
            this.func_230480_a_(state.valueField);
            state.plusButton = new FlatButton(this.left + 160, controlY, 22, 18,
                new StringTextComponent("+"), 0xffd8f7ff,
                button -> changeDistance(state, 1));
            this.func_230480_a_(state.plusButton);
        }
        else if (state.option.func_74767_n("HyperfluidBendCapable"))
        {
            state.minusButton = new FlatButton(this.left + 30, controlY, 22, 18,
                new StringTextComponent("-"), 0xffd8f7ff,
                button -> changeDistance(state, -1));
            this.func_230480_a_(state.minusButton);
            state.valueField = new TextFieldWidget(
                this.field_230712_o_, this.left + 57, controlY, 98, 18,
                StringTextComponent.field_240750_d_);
            state.valueField.func_146203_f(5);
            // Allows up to two whole digits and up to two decimals, for example "12.50", which is
            // exactly the length limit of 5.
            state.valueField.func_200675_a(
                value -> value.isEmpty() || value.matches("[0-9]{0,2}(\\.[0-9]{0,2})?"));
            // A missing bend distance shows 4.0, formatted as "4".
            state.valueField.func_146180_a(formatBendDistance(
                state.option.func_150297_b("HyperfluidBendDistance", Constants.NBT.TAG_ANY_NUMERIC)
                    ? state.option.func_74769_h("HyperfluidBendDistance")
                    : 4.0D));
            this.func_230480_a_(state.valueField);
            state.plusButton = new FlatButton(this.left + 160, controlY, 22, 18,
                new StringTextComponent("+"), 0xffd8f7ff,
                button -> changeDistance(state, 1));
            this.func_230480_a_(state.plusButton);
        }
    }

    /**
     * Ignored while the row is permanent. Integer.signum makes each press step by exactly one:
     * "999" plus one stays 999, and an empty field plus one becomes 2 because it parses as 1.
     */
    private void changeTime(final OptionState state, final int delta)
    {
        if (state == null || state.permanent || state.valueField == null) return;
        state.valueField.func_146180_a(Integer.toString(Math.max(
            1, Math.min(999, parsedTime(state) + Integer.signum(delta)))));
    }

    /**
     * Unparseable or empty text gives 1. "0" also becomes 1 through the clamp, so a timed option
     * is never stored below 1 second.
     */
    private int parsedTime(final OptionState state)
    {
        if (state == null || state.valueField == null) return 1;
        try
        {
            return Math.max(1, Math.min(999,
                Integer.parseInt(state.valueField.func_146179_b())));
        }
        catch (final NumberFormatException ignored)
        {
            return 1;
        }
    }

    /**
     * The option's flags choose the branch in the same priority order as createControls. Timed and
     * channel rows fall through without change.
     */
    private void changeDistance(final OptionState state, final int delta)
    {
        if (state == null || state.valueField == null) return;
        if (state.option.func_74767_n("RedirectionRangeCapable"))
        {
            int current;
            try
            {
                current = Integer.parseInt(state.valueField.func_146179_b());
            }
            catch (final NumberFormatException ignored)
            {
                // Text that fails to parse, such as an empty field, steps from 64, so a minus
                // press on empty text gives clampLaserDistance(63).
                current = 64;
            }
            state.valueField.func_146180_a(Integer.toString(
                RedirectionCubeConfig.clampLaserDistance(current + Integer.signum(delta))));
            return;
        }
        if (state.option.func_74767_n("HyperfluidBendCapable"))
        {
            double current;
            try
            {
                current = Double.parseDouble(state.valueField.func_146179_b());
            }
            catch (final NumberFormatException ignored)
            {
                // Bend distance steps by a whole 1.0 and keeps any fraction. Before clamping,
                // "4.25" plus one becomes 5.25, shown as "5.25".
                current = 4.0D;
            }
            state.valueField.func_146180_a(formatBendDistance(
                RedirectionCubeConfig.clampBendDistance(current
                    + Integer.signum(delta))));
        }
    }

    /**
     * Used at commit. Any parse failure falls back to the same 64 default that the controls show.
     */
    private int parsedRange(final OptionState state)
    {
        try
        {
            return RedirectionCubeConfig.clampLaserDistance(
                Integer.parseInt(state.valueField.func_146179_b()));
        }
        catch (final Exception ignored)
        {
            return 64;
        }
    }

    /**
     * Used at commit. Failures fall back to 4.0, matching the initial display.
     */
    private double parsedBend(final OptionState state)
    {
        try
        {
            return RedirectionCubeConfig.clampBendDistance(
                Double.parseDouble(state.valueField.func_146179_b()));
        }
        catch (final Exception ignored)
        {
            return 4.0D;
        }
    }

    /**
     * Clamps, then prints whole values without decimals (5.0 gives "5") and others with two
     * decimals (4.5 gives "4.50"). Locale.ROOT keeps the '.' separator that the input filter
     * expects.
     */
    private static String formatBendDistance(final double value)
    {
        final double clean = RedirectionCubeConfig.clampBendDistance(value);
        return Math.abs(clean - Math.rint(clean)) < 0.0001D
            ? Integer.toString((int) Math.rint(clean))
            : String.format(Locale.ROOT, "%.2f", clean);
    }

    /**
     * Flips the mode, relabels the mode button, then enables or disables the time controls to
     * match.
     */
    private void togglePermanent(final OptionState state)
    {
        if (state == null) return; state.permanent = !state.permanent;
        if (state.permanentButton != null)
            state.permanentButton.func_238482_a_(timerModeText(state));
        updateTimerState(state);
    }

    private StringTextComponent timerModeText(final OptionState state)
    {
        return new StringTextComponent(state.permanent ? "Permanent" : "Timed");
    }

    /**
     * Applies the inverse of permanent to the field and both step buttons, so a permanent timer
     * cannot be edited.
     */
    private void updateTimerState(final OptionState state)
    {
        if (state.valueField != null) state.valueField.func_146184_c(!state.permanent);
        if (state.minusButton != null) state.minusButton.field_230693_o_ = !state.permanent;
        if (state.plusButton != null) state.plusButton.field_230693_o_ = !state.permanent;
    }

    private void commitAndReturn()
    {
        // Re-reads the option list from data and finds each row's entry again by slot and id.
        // Writes land in the list that writeCubeOptions stores, not in state.option.
        final List<CompoundNBT> options = CubeDropperConfiguration.readCubeOptions(this.data);
        for (final OptionState state : this.states)
        {
            final CompoundNBT option = findOption(
                options, state.selectionIndex, state.entityId);
            // Rows whose option has vanished from data are skipped rather than recreated.
            if (option == null) continue;
            if (option.func_74767_n("Timed"))
            {
                option.func_74757_a("Permanent", state.permanent);
                option.func_74768_a("TimeSeconds", parsedTime(state));
            }
            // Each capability is checked on its own, and valueField is checked first because only
            // some branches of createControls create it.
            if (option.func_74767_n("ChannelCapable") && state.valueField != null)
                option.func_74778_a("Channel",
                    IcePickConfig.sanitizeChannel(state.valueField.func_146179_b()));
            if (option.func_74767_n("RedirectionRangeCapable") && state.valueField != null)
                option.func_74768_a("RedirectionLaserDistance", parsedRange(state));
            if (option.func_74767_n("HyperfluidBendCapable") && state.valueField != null)
                option.func_74780_a("HyperfluidBendDistance", parsedBend(state));
        }
        // The list is stored before the legacy projection, so the projection sees the edited
        // values.
        CubeDropperConfiguration.writeCubeOptions(this.data, options);
        CubeDropperConfiguration.projectSingleConfigurableOptionToLegacyFields(this.data);
        HammerScreen.open(this.data);
    }

    private void returnWithoutSaving()
    {
        HammerScreen.open(this.originalData);
    }

    /**
     * When the base class calls this hook, the unedited originalData is reopened.
     */
    @Override
    public void func_231175_as__()
    {
        returnWithoutSaving();
    }

    @Override
    public boolean func_231046_a_(final int keyCode, final int scanCode,
        final int modifiers)
    {
        // Two key codes commit like Done, one discards like Back. Other keys go to the base class.
        if (keyCode == 257 || keyCode == 335)
        {
            commitAndReturn();
            return true;
        }
        if (keyCode == 256)
        {
            returnWithoutSaving();
            return true;
        }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public void func_230430_a_(@Nonnull final MatrixStack matrixStack, final int mouseX,
        final int mouseY, final float partialTicks)
    {
        // Labels are drawn before super, so widgets render on top of the frame and labels.
        this.renderFrame(matrixStack, "Options in drop order");
        int visibleOrder = 0;
        for (final OptionState state : this.states)
        {
            // Same row formula as setup. The label sits at y + 1, above controls at y + 11.
            final int y = this.top + FIRST_ROW_Y + visibleOrder * CUBE_ROW_HEIGHT;
            this.renderOptionLabel(matrixStack, state, y);
            visibleOrder++;
        }
        // Centered at left + 120, half the 240-wide panel.
        if (this.states.isEmpty())
            func_238471_a_(matrixStack, this.field_230712_o_,
                "No selected cubes have Hammer options.", this.left + 120, this.top + 57,
                0xffd8f7ff);
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
    }

    private void renderOptionLabel(final MatrixStack matrixStack, final OptionState state,
        final int y)
    {
        final ItemStack icon = CubeDropperSelectionScreen.iconForEntityId(state.entityId);
        if (!icon.func_190926_b() && this.field_230706_i_ != null)
            this.field_230706_i_.func_175599_af().func_180450_b(
                icon, this.left + 12, y - 3);
        // With no icon, the raw entity id serves as the name.
        final String name = icon.func_190926_b()
            ? state.entityId : icon.func_200301_q().getString();
        // Any option that is not timed, channel or redirection is labelled as a bend distance,
        // matching the last branch of createControls.
        final String suffix =
            state.option.func_74767_n("Timed") ? " Time"
            : state.option.func_74767_n("ChannelCapable") ? " Channel"
            : state.option.func_74767_n("RedirectionRangeCapable") ? " Laser Distance"
            : " Bend Distance";
        final String label = state.dropOrder + ". " + name + suffix;
        this.field_230712_o_.func_238421_b_(
            matrixStack, label, this.left + 32, y + 1, 0xff8feaff);
    }

    /**
     * Returns the entry whose EntityId matches and whose SelectionSlot equals selectionIndex.
     * Failing that, it returns the first matching entry with no SelectionSlot at all. Null list,
     * null id or no match gives null. This lets two selections of the same cube id keep separate
     * options.
     */
    @Nullable
    private static CompoundNBT findOption(final List<CompoundNBT> options,
        final int selectionIndex, final String id)
    {
        if (options == null || id == null) return null;
        CompoundNBT legacy = null;
        for (final CompoundNBT option : options)
        {
            if (!id.equals(option.func_74779_i("EntityId"))) continue;
            if (option.func_74764_b("SelectionSlot")
                && option.func_74762_e("SelectionSlot") == selectionIndex)
                return option;
            if (!option.func_74764_b("SelectionSlot") && legacy == null) legacy = option;
        }
        return legacy;
    }

    /**
     * Per-row state. Widget fields stay null for kinds that do not create them, and permanent is
     * only meaningful for timed rows.
     */
    private static final class OptionState
    {
        final int selectionIndex;
        /**
         * 1-based position in the full selection, used for labels. It is not the row's screen
         * position.
         */
        final int dropOrder;
        final String entityId;
        final CompoundNBT option;
        boolean permanent;
        @Nullable TextFieldWidget valueField;
        @Nullable FlatButton minusButton;
        @Nullable FlatButton plusButton;
        @Nullable FlatButton permanentButton;

        OptionState(final int selectionIndex, final int dropOrder,
            final String entityId, final CompoundNBT option)
        {
            this.selectionIndex = selectionIndex;
            this.dropOrder = dropOrder;
            this.entityId = entityId;
            this.option = option;
        }
    }
}
