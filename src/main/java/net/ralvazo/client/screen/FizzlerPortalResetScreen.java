/*
 * Edits which of three portals a fizzler resets, held as a mask with bits 1, 2 and 4, on a working
 * tag built from the NBT passed to open. Each toggle writes the mask into that tag and replaces
 * the screen with a new one built from it, so the checkboxes are redrawn from stored state. Done
 * or Enter writes the mask once more and sends the whole tag with its EntityId to the server;
 * Cancel or Escape closes without sending.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.ralvazo.network.IcePickNetwork;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundNBT;
import net.minecraftforge.common.util.Constants;
import org.lwjgl.glfw.GLFW;

public final class FizzlerPortalResetScreen extends ClipbrushGuiBase
{
    private final CompoundNBT data;
    private int mask;

    private FizzlerPortalResetScreen(CompoundNBT source)
    {
        super("Hammer - Fizzler - Fizzle Portals");
        // A null source gives an empty tag, which has no stored mask and whose EntityId then reads
        // as 0.
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
        // Tag type 3 is an int; without a stored mask all three portals are reset
        this.mask = data.func_150297_b("FizzlerPortalResetMask", Constants.NBT.TAG_INT)
            ? ClipbrushZoneConfiguration.sanitizeMask(data.func_74762_e("FizzlerPortalResetMask"))
            : 7;
        // Writes the starting mask back at once, so a rebuilt screen and the saved tag both hold
        // the sanitized value even if nothing is toggled.
        preserve();
    }

    public static void open(CompoundNBT data)
    {
        Minecraft.func_71410_x().func_147108_a(new FizzlerPortalResetScreen(data));
    }

    @Override
    protected void func_231160_c_()
    {
        begin(176);
        int y = top + 41;
        addOption(left + 12, y, "Primary", (mask & 1) != 0,
            () -> toggle(1), "Resets the Primary portal when crossed.");
        addOption(left + 124, y, "Secondary", (mask & 2) != 0,
            () -> toggle(2), "Resets the Secondary portal when crossed.");
        addOption(left + 12, y + 22, "Tertiary", (mask & 4) != 0,
            () -> toggle(4), "Resets the Tertiary portal when crossed.");
        addDoneCancel(this::save, this::func_231175_as__);
    }

    private void toggle(int bit)
    {
        // XOR flips one bit: with mask 7, toggle(2) gives 5, and toggling 2 again restores 7.
        mask ^= bit;
        preserve();
        // The new screen reads the mask back from data, so preserve must run first or the toggle
        // would be lost on rebuild.
        field_230706_i_.func_147108_a(new FizzlerPortalResetScreen(data));
    }

    private void preserve()
    {
        data.func_74768_a("FizzlerPortalResetMask",
            ClipbrushZoneConfiguration.sanitizeMask(mask));
    }

    private void save()
    {
        preserve();
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(data.func_74762_e("EntityId"), data));
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(null);
    }

    @Override
    public void func_231175_as__()
    {
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(null);
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers)
    {
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)
        {
            save();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE)
        {
            func_231175_as__();
            return true;
        }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks)
    {
        renderFrame(matrixStack, "Fizzle portals");
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        renderTooltips(matrixStack, mouseX, mouseY);
    }
}
