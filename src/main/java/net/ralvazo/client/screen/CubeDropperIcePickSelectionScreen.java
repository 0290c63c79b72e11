/*
 * Shows one clickable slot for each selected cube type, in drop order, and passes each slot to the
 * Ice Pick editor with data.func_74737_b() embedded as the parent. The editor tag carries marker
 * keys plus the slot's type and index. returnFromEditor reads these back, merges the edited
 * profile into the parent's option list and reopens this screen on that parent. Slot positions are
 * recomputed from the selection size for drawing, hit-testing and tooltips alike. Done sends the
 * whole tag in a SaveIcePickPacket, while Cancel and func_231175_as__ send nothing.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.CubeDropperConfiguration;
import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.common.util.Constants;

/**
 * Ice Pick selector for Cube Droppers. Each slot represents one selected cube type
 * in drop order; clicking a slot opens the Ice Pick editor for that cube.
 */
public final class CubeDropperIcePickSelectionScreen extends ClipbrushGuiBase
{
    /**
     * openSlot sets these keys on the tag handed to the editor, and returnFromEditor removes them
     * again before the edited profile is stored.
     */
    public static final String MULTI_EDITOR_NBT = "GlacierMultiDropperIcePickEditor";
    public static final String MULTI_PARENT_NBT = "GlacierMultiDropperIcePickParent";
    public static final String MULTI_ACTIVE_TYPE_NBT = "GlacierMultiDropperIcePickType";
    public static final String MULTI_ACTIVE_INDEX_NBT = "GlacierMultiDropperIcePickIndex";

    /**
     * Slots are 36-pixel squares spaced 7 pixels apart, in a row 58 pixels below the panel top.
     */
    private static final int SLOT_SIZE = 36;
    private static final int SLOT_GAP = 7;
    private static final int SLOTS_Y = 58;

    private final CompoundNBT originalData;
    private final CompoundNBT data;
    private final List<String> selected;

    public CubeDropperIcePickSelectionScreen(CompoundNBT data)
    {
        super("Ice Pick - Cube Dropper");
        this.originalData = data == null ? new CompoundNBT() : data.func_74737_b();
        this.data = this.originalData.func_74737_b();
        // The selection list is read once here; toggles and editor returns rebuild the screen to
        // refresh it.
        this.selected = CubeDropperConfiguration.readSelectionList(this.data);
    }

    public static void open(CompoundNBT data)
    {
        Minecraft.func_71410_x().func_147108_a(new CubeDropperIcePickSelectionScreen(data));
    }

    @Override
    protected void func_231160_c_()
    {
        begin(154);

        // The two disable toggles appear only when this flag is set in the tag.
        final boolean enabled = data.func_74767_n("GlacierTargetTestElementDisable");

        if (enabled)
        {
            addOption(left + 12, top + 36, "Function Disabled", data.func_74767_n("GlacierElementDisabled"),
                this::toggleDropperFunctionalDisabled,
                "Stops the Cube Dropper from functioning without forcing its disabled texture.");
            addOption(left + 124, top + 36, "Visual Disabled", data.func_74767_n("GlacierElementVisuallyDisabled"),
                this::toggleDropperVisuallyDisabled,
                "Uses the Cube Dropper's gray disabled texture without stopping its function.");
        }

        int by = top + panelHeight - 28;
        int bw = 88;
        int bh = 18;
        int gap = 8;
        // Centers two 88-wide buttons with an 8-pixel gap in the 240-wide panel: (240 - 184) / 2 =
        // 28, so Done starts at left + 28 and Cancel at left + 124.
        int startX = left + (240 - (bw * 2 + gap)) / 2;

        func_230480_a_(new FlatButton(startX, by, bw, bh, new StringTextComponent("Done"), -1, button -> done()));
        func_230480_a_(new FlatButton(startX + bw + gap, by, bw, bh, new StringTextComponent("Cancel"), -1, button -> cancel()));
    }

    private int firstSlotX()
    {
        // An empty list counts as one slot so the span stays positive; nothing is drawn or
        // clickable in that case, because the loops run over the list itself.
        int count = Math.max(1, selected.size());
        // For three slots the span is 3 * 36 + 2 * 7 = 122, which puts the first slot at left + 59
        // and the others at left + 102 and left + 145.
        int span = count * SLOT_SIZE + Math.max(0, count - 1) * SLOT_GAP;
        return left + (240 - span) / 2;
    }

    private int slotX(int index)
    {
        return firstSlotX() + index * (SLOT_SIZE + SLOT_GAP);
    }

    private int slotY()
    {
        return top + SLOTS_Y;
    }

    private int slotAt(double mouseX, double mouseY)
    {
        int y = slotY();
        for (int i = 0; i < selected.size(); i++)
        {
            int x = slotX(i);
            // Edges are half-open, so a point on a slot's right or bottom edge falls outside it;
            // -1 means no slot was hit.
            if (mouseX >= x && mouseX < x + SLOT_SIZE && mouseY >= y && mouseY < y + SLOT_SIZE) return i;
        }
        return -1;
    }

    private void openSlot(int index)
    {
        if (field_230706_i_ == null || index < 0 || index >= selected.size()) return;
        String type = selected.get(index);
        // A stored option for this slot and type is preferred. A new snapshot is made only when
        // none exists and field_71441_e is non-null; with neither, the click does nothing.
        CompoundNBT snapshot = CubeDropperConfiguration.findIcePickOption(data, index, type);
        if (snapshot == null && field_230706_i_.field_71441_e != null)
            snapshot = CubeDropperConfiguration.createIcePickSnapshot(field_230706_i_.field_71441_e, type, index);
        if (snapshot == null) return;

        CompoundNBT editor = snapshot.func_74737_b();
        editor.func_74778_a("EntityTypeId", type);
        editor.func_74768_a("SelectionSlot", index);
        editor.func_74757_a("Dropper", true);
        // Editor-side keys such as Dropper and DropperPos are removed again when the result is
        // merged back.
        editor.func_74772_a("DropperPos", data.func_74763_f("DropperPos"));
        editor.func_74757_a(MULTI_EDITOR_NBT, true);
        editor.func_74778_a(MULTI_ACTIVE_TYPE_NBT, type);
        editor.func_74768_a(MULTI_ACTIVE_INDEX_NBT, index);
        // returnFromEditor reopens this embedded parent, so the toggles changed on this screen
        // before the click travel with it.
        editor.func_218657_a(MULTI_PARENT_NBT, data.func_74737_b());
        IcePickScreen.open(editor);
    }

    public static void returnFromEditor(CompoundNBT editorData)
    {
        // A tag without the marker or without a compound parent is ignored, and no screen is
        // opened.
        if (editorData == null
            || !editorData.func_74767_n(MULTI_EDITOR_NBT)
            || !editorData.func_150297_b(MULTI_PARENT_NBT, Constants.NBT.TAG_COMPOUND))
            return;

        CompoundNBT parent = editorData.func_74775_l(MULTI_PARENT_NBT).func_74737_b();
        String type = editorData.func_74779_i(MULTI_ACTIVE_TYPE_NBT).trim();
        int selectionSlot = editorData.func_74762_e(MULTI_ACTIVE_INDEX_NBT);

        // A blank type skips the merge, but the parent is still flagged and reopened.
        if (!type.isEmpty())
        {
            List<CompoundNBT> options = CubeDropperConfiguration.readIcePickOptions(parent);
            CompoundNBT edited = editorData.func_74737_b();
            edited.func_74778_a("EntityTypeId", type);
            edited.func_74768_a("SelectionSlot", selectionSlot);
            // The editor-only keys are removed so that the stored profile does not carry the
            // parent tag inside itself.
            edited.func_82580_o(MULTI_EDITOR_NBT);
            edited.func_82580_o(MULTI_PARENT_NBT);
            edited.func_82580_o(MULTI_ACTIVE_TYPE_NBT);
            edited.func_82580_o(MULTI_ACTIVE_INDEX_NBT);
            edited.func_82580_o("Dropper");
            edited.func_82580_o("DropperPos");

            boolean replaced = false;
            for (int i = 0; i < options.size(); i++)
            {
                CompoundNBT profile = options.get(i);
                // A profile matches only when its type is equal and it has a SelectionSlot equal
                // to the edited one. The first match is replaced; otherwise the edited profile is
                // appended. For example, two slots of the same type at index 0 and index 1 keep
                // separate profiles.
                if (type.equals(profile.func_74779_i("EntityTypeId")) && profile.func_74764_b("SelectionSlot")
                    && profile.func_74762_e("SelectionSlot") == selectionSlot)
                {
                    options.set(i, edited);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) options.add(edited);
            CubeDropperConfiguration.writeIcePickOptions(parent, options);
        }

        // open() builds a new screen, so the selection list and slots are read again from the
        // updated parent.
        parent.func_74757_a("GlacierDropperMultiIcePick", true);
        open(parent);
    }

    private void toggleDropperFunctionalDisabled()
    {
        // The screen is rebuilt so the option shows the flipped value.
        data.func_74757_a("GlacierElementDisabled", !data.func_74767_n("GlacierElementDisabled"));
        if (field_230706_i_ != null)
            field_230706_i_.func_147108_a(new CubeDropperIcePickSelectionScreen(data));
    }

    private void toggleDropperVisuallyDisabled()
    {
        data.func_74757_a("GlacierElementVisuallyDisabled", !data.func_74767_n("GlacierElementVisuallyDisabled"));
        if (field_230706_i_ != null)
            field_230706_i_.func_147108_a(new CubeDropperIcePickSelectionScreen(data));
    }

    private void done()
    {
        // The flag is set on every Done, whether or not any slot was edited.
        data.func_74757_a("GlacierDropperMultiIcePick", true);
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveIcePickPacket(data.func_74762_e("EntityId"), data));
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(null);
    }

    private void cancel()
    {
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(null);
    }

    @Override
    public void func_231175_as__() { cancel(); }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers)
    {
        // Two keys act as Done and one acts as Cancel, matching the buttons.
        if (keyCode == 257 || keyCode == 335) { done(); return true; }
        if (keyCode == 256) { cancel(); return true; }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button)
    {
        // Only button 0 opens a slot; other buttons, and clicks outside every slot, go to super.
        if (button == 0)
        {
            int slot = slotAt(mouseX, mouseY);
            if (slot >= 0)
            {
                openSlot(slot);
                return true;
            }
        }
        return super.func_231044_a_(mouseX, mouseY, button);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks)
    {
        renderFrame(matrixStack, "Cube Selection");
        renderSlots(matrixStack, mouseX, mouseY);
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);

        int hovered = slotAt(mouseX, mouseY);
        // The tooltip starts with the icon's func_200301_q text, or the raw type id when
        // func_190926_b is true, followed by the 1-based drop position.
        if (hovered >= 0 && hovered < selected.size())
        {
            ItemStack rep = CubeDropperSelectionScreen.iconForEntityId(selected.get(hovered));
            List<ITextComponent> tooltip = new ArrayList<>();
            tooltip.add(rep.func_190926_b() ? new StringTextComponent(selected.get(hovered)) : rep.func_200301_q());
            tooltip.add(new StringTextComponent("Drop order #" + (hovered + 1)));
            tooltip.add(new StringTextComponent("Click to edit this cube's Ice Pick options."));
            func_243308_b(matrixStack, tooltip, mouseX, mouseY);
        }
    }

    private void renderSlots(MatrixStack matrixStack, int mouseX, int mouseY)
    {
        int y = slotY();
        for (int i = 0; i < selected.size(); i++)
        {
            int x = slotX(i);
            boolean hovered = mouseX >= x && mouseX < x + SLOT_SIZE && mouseY >= y && mouseY < y + SLOT_SIZE;
            // An outer fill and an inner fill inset by one pixel draw the border and the body;
            // both lighten while hovered.
            func_238467_a_(matrixStack, x, y, x + SLOT_SIZE, y + SLOT_SIZE, hovered ? 0xFFC9F7FF : 0xFF6FCFE6);
            func_238467_a_(matrixStack, x + 1, y + 1, x + SLOT_SIZE - 1, y + SLOT_SIZE - 1,
                hovered ? 0xFF183842 : 0xFF071216);

            ItemStack rep = CubeDropperSelectionScreen.iconForEntityId(selected.get(i));
            if (!rep.func_190926_b())
                field_230706_i_.func_175599_af().func_180450_b(rep, x + 10, y + 10);
            // Numbers are 1-based to match the drop order shown in the tooltip.
            renderNumberOverlay(matrixStack, Integer.toString(i + 1), x + 3, y + 3);
        }
    }

    private void renderNumberOverlay(MatrixStack matrixStack, String text, int x, int y)
    {
        matrixStack.func_227860_a_();
        // Raise the number above the rendered item icon.
        matrixStack.func_227861_a_(0.0D, 0.0D, 400.0D);
        // The backing box spans the text width from func_78256_a plus one pixel on each side, from
        // y - 1 to y + 9.
        func_238467_a_(matrixStack, x - 1, y - 1, x + field_230712_o_.func_78256_a(text) + 1, y + 9, 0xB0000000);
        field_230712_o_.func_238421_b_(matrixStack, text, x, y, 0xFF8FEAFF);
        matrixStack.func_227865_b_();
    }
}
