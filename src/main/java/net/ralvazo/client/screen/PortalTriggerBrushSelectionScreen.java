/*
 * Lists a block's trigger brushes as one numbered button per boundary, between a minus and a plus
 * that set how many there are, from 1 to 6. Picking a number loads that boundary's mode into the
 * root of the tag and opens the trigger editor on it. Done or Enter sends the tag with its
 * EntityId and closes; Cancel or Escape closes without sending.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.ralvazo.common.sorted.trigger.PortalTriggerConfiguration;
import net.ralvazo.network.IcePickNetwork;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.text.StringTextComponent;
import org.lwjgl.glfw.GLFW;

public final class PortalTriggerBrushSelectionScreen extends ClipbrushGuiBase
{
    private final CompoundNBT data;
    private PortalTriggerBrushSelectionScreen(CompoundNBT source) { super("Hammer - Triggers"); this.data = source == null ? new CompoundNBT() : source.func_74737_b(); }

    public static void open(CompoundNBT data) { Minecraft.func_71410_x().func_147108_a(new PortalTriggerBrushSelectionScreen(data)); }

    @Override protected void func_231160_c_()
    {
        begin(132);
        int count = PortalTriggerConfiguration.boundaryCount(data);
        // The row holds count buttons plus minus and plus, each 24 wide with 4 between, centred in
        // 240: for 3 boundaries total is 5*24 + 4*4 = 136, so x starts at left + 52.
        int y = top + 43; int buttonW = 24; int gap = 4; int total = (count + 2) * buttonW + (count + 1) * gap; int x = left + (240 - total) / 2;
        // Minus is inactive at one boundary and plus at six, matching the clamp in changeCount.
        FlatButton minus = new FlatButton(x, y, buttonW, 18, new StringTextComponent("-"), 0xFFFFFFFF, b -> changeCount(-1)); minus.field_230693_o_ = count > 1; func_230480_a_(minus); x += buttonW + gap;
        // The index is copied into a final local so each lambda keeps its own boundary number.
        for (int i = 0; i < count; i++) { final int index = i; func_230480_a_(new FlatButton(x, y, buttonW, 18, new StringTextComponent(Integer.toString(i + 1)), 0xFFD8F7FF, b -> edit(index))); x += buttonW + gap; }
        FlatButton plus = new FlatButton(x, y, buttonW, 18, new StringTextComponent("+"), 0xFFFFFFFF, b -> changeCount(1)); plus.field_230693_o_ = count < 6; func_230480_a_(plus);
        addDoneCancel(this::save, this::cancel);
    }

    private void edit(int index) { PortalTriggerConfiguration.loadBoundaryModeIntoRoot(data, index); PortalTriggerScreen.openEditor(data); }
    /**
     * The new count is clamped to 1..6, and a clamped no-op returns early; e.g. 6 plus 1 stays 6.
     * Dropping to 1 leaves no list to show, so boundary 0 is loaded into the root and the single
     * editor opens; otherwise the list is rebuilt with the new count.
     */
    private void changeCount(int delta) { int old = PortalTriggerConfiguration.boundaryCount(data); int next = Math.max(1, Math.min(6, old + delta)); if (next == old) return; PortalTriggerConfiguration.setBoundaryCount(data, next); if (next == 1) { PortalTriggerConfiguration.loadBoundaryModeIntoRoot(data, 0); PortalTriggerScreen.openEditor(data); } else field_230706_i_.func_147108_a(new PortalTriggerBrushSelectionScreen(data)); }
    private void save() { IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(data.func_74762_e("EntityId"), data)); if (field_230706_i_ != null) field_230706_i_.func_147108_a(null); }
    private void cancel() { if (field_230706_i_ != null) field_230706_i_.func_147108_a(null); }
    @Override public void func_231175_as__() { cancel(); }
    @Override public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) { if (keyCode == GLFW.GLFW_KEY_ESCAPE) { cancel(); return true; } if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) { save(); return true; } return super.func_231046_a_(keyCode, scanCode, modifiers); }
    @Override public void func_230430_a_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) { renderFrame(matrixStack, "Trigger Selection"); super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks); renderTooltips(matrixStack, mouseX, mouseY); }
}
