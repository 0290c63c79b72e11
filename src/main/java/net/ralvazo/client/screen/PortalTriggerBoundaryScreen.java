/*
 * Sub-screen of the trigger editor for the boundary chosen by boundaryEditIndex. Its navigation
 * button and its Done button both copy the root mode into that boundary and send the tag with its
 * EntityId. The navigation button then starts an in-world boundary selection on the server and
 * closes the GUI. Back, Escape and Enter all return to the trigger editor with the tag and send
 * nothing.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.ralvazo.common.sorted.trigger.PortalTriggerConfiguration;
import net.ralvazo.common.sorted.trigger.TriggerQuarterSelectionClient;
import net.ralvazo.network.IcePickNetwork;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.BlockPos;
import org.lwjgl.glfw.GLFW;

public final class PortalTriggerBoundaryScreen extends ClipbrushGuiBase
{
    private final CompoundNBT data;

    PortalTriggerBoundaryScreen(CompoundNBT source)
    {
        super("Hammer - Trigger - Boundary");
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
    }

    @Override
    protected void func_231160_c_()
    {
        begin(132);
        int selected = PortalTriggerConfiguration.boundaryEditIndex(data);
        int y = top + 42;
        // The label reads Edit when the selected boundary already has a field stored, otherwise
        // Set.
        boolean has = PortalTriggerConfiguration.boundaryHasField(data, selected);
        addNavigation(left + 68, y, has ? "Edit Boundary >" : "Set Boundary >", this::beginSelection, "Set this Trigger boundary. Hold Shift for quarter-block placement.");
        addDoneBack(this::saveAndClose, this::back);
    }

    private void saveAndClose()
    {
        int selected = PortalTriggerConfiguration.boundaryEditIndex(data);
        PortalTriggerConfiguration.storeRootModeIntoBoundary(data, selected);
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(data.func_74762_e("EntityId"), data));
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(null);
    }

    private void beginSelection()
    {
        int selected = PortalTriggerConfiguration.boundaryEditIndex(data);
        PortalTriggerConfiguration.storeRootModeIntoBoundary(data, selected);
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(data.func_74762_e("EntityId"), data));
        // The pending index is recorded on the client, then the server is asked to start selection
        // at the trigger's block for that same index.
        TriggerQuarterSelectionClient.setPendingBoundaryIndex(selected);
        // PortalTriggerPos is stored as a packed long and unpacked into a BlockPos here.
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.StartPortalTriggerSelectionPacket(BlockPos.func_218283_e(data.func_74763_f("PortalTriggerPos")), selected));
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(null);
    }

    private void back() { PortalTriggerScreen.openEditor(data); }

    @Override
    public void func_231175_as__() { back(); }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers)
    {
        // Enter does not save on this screen; like Escape it only returns to the editor, so only
        // the Done button sends.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)
        {
            back();
            return true;
        }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks)
    {
        renderFrame(matrixStack, "Boundary");
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        renderTooltips(matrixStack, mouseX, mouseY);
    }
}
