/*
 * Edits a portal gun's channel UUID and which portal shots it may fire, held as a mask with bit 1
 * Primary, 2 Secondary and, on tri-shot guns, 4 Tertiary. The tag is marked as a portal-gun edit,
 * and the tri-shot flag is read once; that flag sets the panel height, the option rows and how
 * masks are sanitized. Each option change runs preserve and rebuilds the screen from the tag. A
 * typed UUID that parses and differs from the last one sent goes to the server straight away; Done
 * or Enter sends the full tag, and Cancel or Escape only closes.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.Locale;

import javax.annotation.Nonnull;

import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.PortalGunHammerConfiguration;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.text.StringTextComponent;
import org.lwjgl.glfw.GLFW;

public final class PortalGunHammerScreen extends ClipbrushGuiBase
{
    private final CompoundNBT data;
    private final boolean triShot;
    private int fireMask;

    private TextFieldWidget uuidField;
    private String lastLiveUuid = "";

    private PortalGunHammerScreen(CompoundNBT source)
    {
        super("Hammer - Portal Gun");
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
        this.data.func_74757_a("GlacierHammerPortalGun", true);
        this.triShot = this.data.func_74767_n("GlacierPortalGunTriShot");
        this.fireMask = PortalGunHammerConfiguration.sanitizeMask(
            this.data.func_74762_e("GlacierPortalFireMask"), this.triShot);
    }

    public static void open(CompoundNBT data)
    {
        Minecraft.func_71410_x().func_147108_a(new PortalGunHammerScreen(data));
    }

    @Override
    protected void func_231160_c_()
    {
        begin(triShot ? 202 : 180);

        uuidField = new TextFieldWidget(field_230712_o_, left + 12, top + 51, 216, 18, StringTextComponent.field_240750_d_);
        // 36 is the length of a UUID written with hyphens; the field then starts with the stored
        // channel.
        uuidField.func_146203_f(36);
        uuidField.func_146180_a(data.func_74779_i("PortalGunChannel"));
        func_230480_a_(uuidField);
        // Seeding the last sent value with what was loaded stops an unchanged UUID from being
        // resent on the first keystroke; an unparsable value seeds as empty.
        lastLiveUuid = normalizeUuidForCompare(uuidField.func_146179_b());

        int y = top + 78;
        addShotOption(left + 12, y, "Primary", 1, "Allow the Primary portal shot.");
        addShotOption(left + 124, y, "Secondary", 2, "Allow the Secondary portal shot.");
        if (triShot)
        {
            y += 22;
            addShotOption(left + 68, y, "Tertiary", 4, "Allow the Tri-Shot Tertiary portal shot.");
        }
        y += 22;
        // All or Both is highlighted only when the mask equals the full mask for this gun type,
        // and None only when it is 0.
        int allMask = PortalGunHammerConfiguration.allMask(triShot);
        addOption(left + 12, y, triShot ? "All" : "Both", fireMask == allMask, () -> setMask(allMask), "Unlock every portal shot on this gun.");
        addOption(left + 124, y, "None", fireMask == 0, () -> setMask(0),
            triShot ? "Lock Primary, Secondary, and Tertiary." : "Lock both Primary and Secondary.");
        addDoneCancel(this::save, this::cancel);
    }

    private void addShotOption(int x, int y, String label, int bit, String tooltip)
    {
        addOption(x, y, label, (fireMask & bit) != 0, () -> toggle(bit), tooltip);
    }

    private void toggle(int bit)
    {
        // Flips one shot, e.g. mask 3 with toggle(1) becomes 2; reopen then sanitizes and stores
        // it.
        fireMask ^= bit;
        reopen();
    }

    private void setMask(int mask)
    {
        fireMask = PortalGunHammerConfiguration.sanitizeMask(mask, triShot);
        reopen();
    }

    private void preserve()
    {
        // Sanitizing here also covers masks changed by toggle, which does not sanitize on its own.
        fireMask = PortalGunHammerConfiguration.sanitizeMask(fireMask, triShot);
        data.func_74768_a("GlacierPortalFireMask", fireMask);
        data.func_74757_a("GlacierPortalGunTriShot", triShot);
        // The field is null until the widgets are first laid out, so before then the stored
        // channel is left as it is.
        if (uuidField != null)
        {
            data.func_74778_a("PortalGunChannel", uuidField.func_146179_b().trim());
        }
    }

    private void reopen()
    {
        preserve();
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(new PortalGunHammerScreen(data));
    }

    // Sends the UUID to the server as soon as the field holds a new valid value
    private void liveSyncUuidIfValid()
    {
        if (uuidField == null) return;
        String raw = uuidField.func_146179_b() == null ? "" : uuidField.func_146179_b().trim();
        // Partial or malformed input is never sent; only text that parses as a UUID goes on.
        if (!PortalGunHammerConfiguration.parsePhysicalUuid(raw).isPresent()) return;
        String normalized = normalizeUuidForCompare(raw);
        // Comparing lower-case normalized forms means retyping the same UUID in another case sends
        // nothing.
        if (normalized.equals(lastLiveUuid)) return;
        lastLiveUuid = normalized;
        preserve();
        // Uses entity id -1, as save does, while the screen stays open for more editing.
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(-1, data.func_74737_b()));
    }

    private static String normalizeUuidForCompare(String value)
    {
        return PortalGunHammerConfiguration.parsePhysicalUuid(value)
            .map(uuid -> uuid.toString().toLowerCase(Locale.ROOT))
            .orElse("");
    }

    private void save()
    {
        preserve();
        // The GlacierCopyPortalGunChannel key is dropped from the tag before the final send.
        data.func_82580_o("GlacierCopyPortalGunChannel");
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(-1, data));
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(null);
    }

    private void cancel()
    {
        if (field_230706_i_ != null) field_230706_i_.func_147108_a(null);
    }

    @Override
    public void func_231175_as__()
    {
        cancel();
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers)
    {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE)
        {
            cancel();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)
        {
            save();
            return true;
        }
        // The parent handles the key first, so editing keys such as Backspace have already changed
        // the field when the sync check reads it.
        boolean handled = super.func_231046_a_(keyCode, scanCode, modifiers);
        liveSyncUuidIfValid();
        return handled;
    }

    @Override
    public boolean func_231042_a_(char codePoint, int modifiers)
    {
        // Typed characters are likewise applied to the field before the sync check runs.
        boolean handled = super.func_231042_a_(codePoint, modifiers);
        liveSyncUuidIfValid();
        return handled;
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks)
    {
        renderFrame(matrixStack, triShot ? "Portal Gun UUID / three-shot lock" : "Portal Gun UUID / shot lock");
        field_230712_o_.func_238421_b_(matrixStack, "Portal Gun UUID", left + 12, top + 40, 0xFFD8F7FF);
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        renderTooltips(matrixStack, mouseX, mouseY);
    }
}
