/*
 * Main trigger editor, working on the root keys of the tag, which hold the mode of one boundary at
 * a time. open picks the entry point: with more than one boundary it shows the brush list first,
 * otherwise it loads boundary 0 into the root and edits it directly. Before leaving for the
 * boundary screen or the list, commitCurrent writes the detection type and copies the root back
 * into the boundary at boundaryEditIndex. With one boundary Done sends the tag with its EntityId;
 * with several, Done, Back and Escape all commit and return to the list, where the send happens.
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

public final class PortalTriggerScreen extends ClipbrushGuiBase
{
    private final CompoundNBT data;
    private int detectionMode; // 0 players, 1 mobs, 2 portals

    private PortalTriggerScreen(CompoundNBT source)
    {
        super("Hammer - Trigger");
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
        String mode = data.func_74779_i("PortalTriggerType");
        // Matching ignores case, and an empty or unknown type falls to 0, players.
        detectionMode = "portal".equalsIgnoreCase(mode) ? 2 : "mob".equalsIgnoreCase(mode) ? 1 : 0;
    }

    public static void open(CompoundNBT data)
    {
        CompoundNBT d = data == null ? new CompoundNBT() : data.func_74737_b();
        if (PortalTriggerConfiguration.boundaryCount(d) > 1)
        {
            PortalTriggerBrushSelectionScreen.open(d);
            return;
        }
        PortalTriggerConfiguration.loadBoundaryModeIntoRoot(d, 0);
        openEditor(d);
    }

    static void openEditor(CompoundNBT data) { Minecraft.func_71410_x().func_147108_a(new PortalTriggerScreen(data)); }

    @Override protected void func_231160_c_()
    {
        begin(142);
        int y = top + 42;
        addNavigation(left + 12, y, "Boundary >", this::openBoundary, "Configure this Trigger boundary.");
        addNavigation(left + 124, y, detectLabel(), this::cycleDetection, "PLAYERS detects players. MOBS detects mobs. PORTALS detects PortalEntity endpoints.");
        // Only a single-boundary trigger gets the + button and a Done that saves; with more, edits
        // flow back to the list.
        if (PortalTriggerConfiguration.boundaryCount(data) == 1)
        {
            func_230480_a_(new FlatButton(left + 240 - 29, top + 24, 17, 18, new StringTextComponent("+"), 0xFF8FEAFF, b -> addSecond()));
            tooltips.add(new TooltipArea(left + 240 - 29, top + 24, 17, 18, "Add another Trigger brush to this block."));
            addDoneCancel(this::saveSingle, this::func_231175_as__);
        }
        else addDoneBack(this::commitAndReturn, this::commitAndReturn);
    }

    private String detectLabel() { return detectionMode == 2 ? "PORTALS" : detectionMode == 1 ? "MOBS" : "PLAYERS"; }
    /**
     * Cycles players, mobs, portals and wraps, so 2 + 1 gives 0. The type is written before the
     * rebuild because the new screen reads it from the tag.
     */
    private void cycleDetection() { detectionMode = (detectionMode + 1) % 3; writeState(); field_230706_i_.func_147108_a(new PortalTriggerScreen(data)); }
    private void writeState() { data.func_74778_a("PortalTriggerType", detectionMode == 2 ? "portal" : detectionMode == 1 ? "mob" : "player"); }
    private void commitCurrent() { writeState(); PortalTriggerConfiguration.storeRootModeIntoBoundary(data, PortalTriggerConfiguration.boundaryEditIndex(data)); }
    private void openBoundary() { commitCurrent(); field_230706_i_.func_147108_a(new PortalTriggerBoundaryScreen(data)); }
    /**
     * Commits the current boundary before raising the count to 2 so its edits are kept, then opens
     * the list built from the new count.
     */
    private void addSecond() { commitCurrent(); PortalTriggerConfiguration.setBoundaryCount(data, 2); PortalTriggerBrushSelectionScreen.open(data); }
    private void commitAndReturn() { commitCurrent(); PortalTriggerBrushSelectionScreen.open(data); }
    private void saveSingle() { commitCurrent(); IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(data.func_74762_e("EntityId"), data)); if (field_230706_i_ != null) field_230706_i_.func_147108_a(null); }
    /**
     * Enter saves only with one boundary; with several it commits and returns to the list.
     */
    @Override public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) { if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) { if (PortalTriggerConfiguration.boundaryCount(data) > 1) commitAndReturn(); else saveSingle(); return true; } if (keyCode == GLFW.GLFW_KEY_ESCAPE) { func_231175_as__(); return true; } return super.func_231046_a_(keyCode, scanCode, modifiers); }
    /**
     * With one boundary, closing sends nothing to the server; with several, it commits into the
     * tag and goes back to the list.
     */
    @Override public void func_231175_as__() { if (PortalTriggerConfiguration.boundaryCount(data) > 1) commitAndReturn(); else if (field_230706_i_ != null) field_230706_i_.func_147108_a(null); }
    @Override public void func_230430_a_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) { renderFrame(matrixStack, "Trigger options"); super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks); renderTooltips(matrixStack, mouseX, mouseY); }
}
