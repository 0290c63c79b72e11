/*
 * Edits the numbered exit or entrance regions of the boundary profile chosen by boundaryEditIndex.
 * A row of buttons holds a minus, one numbered button per slot and a plus. These reserve slots,
 * start in-world selection of a region, or remove the last one. Each change runs preserve, which
 * writes the root settings into the boundary profile and sends the whole tag to the server. A
 * fresh screen then opens so the counts are read again, because the button handlers keep the
 * counts from the moment the screen was built. Slots past the placed count are reserved but not
 * yet placed.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.ralvazo.common.sorted.clipbrush.ClipbrushPassage;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.ralvazo.network.ClipbrushNetwork;
import net.ralvazo.network.IcePickNetwork;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.StringTextComponent;

import org.lwjgl.glfw.GLFW;

/**
 * Shared exit/entrance manager. Mutations affect the boundary profile
 * currently being edited.
 */
public final class ClipbrushPassageOptionsScreen extends ClipbrushGuiBase {
    private final CompoundNBT data;
    private final ClipbrushPassage.Type type;

    public ClipbrushPassageOptionsScreen(CompoundNBT source, ClipbrushPassage.Type type) {
        super("Hammer - Clipbrush - " + (type == ClipbrushPassage.Type.EXIT ? "Exits" : "Entrances"));
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
        // A null type falls back to entrances.
        this.type = type == null ? ClipbrushPassage.Type.ENTRANCE : type;
    }

    @Override
    protected void func_231160_c_() {
        begin(132);
        int boundary = ClipbrushZoneConfiguration.boundaryEditIndex(data);
        // actual counts the placed regions. count is the number of slots shown, which exceeds
        // actual when slots are reserved.
        int actual = ClipbrushZoneConfiguration.passageCount(data, boundary, type);
        int count = ClipbrushZoneConfiguration.passageSlotCount(data, boundary, type);
        int y = top + 43;
        int buttonW = 20;
        int gap = 2;
        // Row width in pixels for count slot buttons plus minus and plus. For example, count 3
        // gives 5 * 20 + 4 * 2 = 108, starting at left + 66 to centre it in the 240-wide frame.
        int total = (count + 2) * buttonW + (count + 1) * gap;
        int x = left + (240 - total) / 2;

        FlatButton minus = new FlatButton(x, y, buttonW, 18, new StringTextComponent("-"),
                0xFFFFFFFF, pressed -> removeLast(count, actual));
        // Minus is disabled when there are no slots.
        minus.field_230693_o_ = count > 0;
        func_230480_a_(minus);
        x += buttonW + gap;

        for (int i = 0; i < count; i++) {
            int index = i;
            FlatButton slot = new FlatButton(x, y, buttonW, 18,
                    new StringTextComponent(Integer.toString(i + 1)),
                    index < actual ? 0xFFD8F7FF : 0xFF8FFAFF,
                    pressed -> beginSelection(index));
            // Placed slots can be redrawn, but only the first reserved slot (index == actual) can
            // be pressed, so new regions are filled in number order. With actual 2 and count 4,
            // slots 1 to 3 are active and slot 4 is not.
            slot.field_230693_o_ = index <= actual;
            func_230480_a_(slot);
            x += buttonW + gap;
        }
        FlatButton plus = new FlatButton(x, y, buttonW, 18, new StringTextComponent("+"),
                0xFFFFFFFF, pressed -> addBlankSlot(count));
        // Capped at eight slots; addBlankSlot checks the same limit.
        plus.field_230693_o_ = count < 8;
        func_230480_a_(plus);

        tooltips.add(new TooltipArea(left + 12, top + 41, 216, 18,
                "Click + repeatedly to reserve multiple numbered regions before placing any of them. "
                        + "Existing regions may be redrawn at any time; reserved new regions are placed in number order. "
                        + "Hold Shift and scroll with the Hammer for Full, Half, Quarter, or Pixel snapping."));
        addBack(this::back);
    }

    private void preserve() {
        // Root settings are written into the edited boundary profile before the tag is sent, so
        // the server receives the profile with this screen's changes.
        ClipbrushZoneConfiguration.storeRootIntoBoundaryProfile(data,
                ClipbrushZoneConfiguration.boundaryEditIndex(data));
        // The entity id comes from the tag's "EntityId" integer.
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(data.func_74762_e("EntityId"), data));
    }

    private void addBlankSlot(int count) {
        if (count >= 8) {
            return;
        }
        int boundary = ClipbrushZoneConfiguration.boundaryEditIndex(data);
        ClipbrushZoneConfiguration.setPassageSlotCount(data, boundary, type, count + 1);
        preserve();
        if (field_230706_i_ != null) {
            field_230706_i_.func_147108_a(new ClipbrushPassageOptionsScreen(data, type));
        }
    }

    private void beginSelection(int index) {
        int boundary = ClipbrushZoneConfiguration.boundaryEditIndex(data);
        int actual = ClipbrushZoneConfiguration.passageCount(data, boundary, type);
        // Same rule as the button state: only placed slots or the next free one.
        if (index < 0 || index > actual) {
            return;
        }
        // Saves first so the server has the current profile before selection starts. Closing the
        // screen hands control back to the world, where the region is drawn.
        preserve();
        ClipbrushNetwork.CHANNEL.sendToServer(new ClipbrushNetwork.StartPassageSelectionRequestPacket(
                BlockPos.func_218283_e(data.func_74763_f("ClipbrushZonePos")), boundary, type, index));
        if (field_230706_i_ != null) {
            field_230706_i_.func_147108_a(null);
        }
    }

    private void removeLast(int count, int actual) {
        if (count <= 0) {
            return;
        }
        int boundary = ClipbrushZoneConfiguration.boundaryEditIndex(data);
        // Extra reserved slots are dropped first, without touching placed regions or sending a
        // removal to the server.
        if (count > actual) {
            ClipbrushZoneConfiguration.setPassageSlotCount(data, boundary, type, count - 1);
            preserve();
            if (field_230706_i_ != null) {
                field_230706_i_.func_147108_a(new ClipbrushPassageOptionsScreen(data, type));
            }
            return;
        }
        // If nothing was removed locally, no count change or packet follows.
        if (!ClipbrushZoneConfiguration.removeLastPassage(data, boundary, type)) {
            return;
        }
        // The slot count shrinks to the new placed count, so no reserved slot is left where the
        // removed region was.
        ClipbrushZoneConfiguration.setPassageSlotCount(data, boundary, type, Math.max(0, actual - 1));
        ClipbrushNetwork.CHANNEL.sendToServer(new ClipbrushNetwork.RemoveLastPassagePacket(
                BlockPos.func_218283_e(data.func_74763_f("ClipbrushZonePos")), boundary, type));
        preserve();
        if (field_230706_i_ != null) {
            field_230706_i_.func_147108_a(new ClipbrushPassageOptionsScreen(data, type));
        }
    }

    private void back() {
        if (field_230706_i_ != null) {
            // Returns to the boundary options with the edited data.
            field_230706_i_.func_147108_a(new ClipbrushBoundaryOptionsScreen(data));
        }
    }

    @Override
    public void func_231175_as__() {
        back();
    }

    @Override
    public boolean func_231046_a_(int key, int scan, int mods) {
        // Only Escape goes back here; Enter is left to the base screen.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            back();
            return true;
        }
        return super.func_231046_a_(key, scan, mods);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack ms, int mx, int my, float pt) {
        renderFrame(ms, type == ClipbrushPassage.Type.EXIT ? "Exit Regions" : "Entrance Regions");
        super.func_230430_a_(ms, mx, my, pt);
        renderTooltips(ms, mx, my);
    }
}
