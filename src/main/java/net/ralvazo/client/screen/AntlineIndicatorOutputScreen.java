/*
 * Edits one antline indicator's output settings, held in an NBT compound: which indicator outputs
 * are allowed and which Clipbrush features it toggles. When the tag targets an indicator and a
 * world is loaded, open first pushes the tag's masks to the client world through applyClientSync,
 * then shows the editor. The editor works on its own copy and passes that same compound to the two
 * sub screens after preserveMainState has normalized it. Done sanitizes all three masks and sends
 * them to the server; Cancel and close discard the edits.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.ralvazo.network.IcePickNetwork;
import net.ralvazo.util.AntlineIndicatorOutputConfiguration;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.util.Constants;

public final class AntlineIndicatorOutputScreen extends ClipbrushGuiBase {
    private static final int PANEL_HEIGHT = 150;

    private final CompoundNBT data;

    private AntlineIndicatorOutputScreen(CompoundNBT data) {
        super("Hammer - Antline Indicator");
        // The screen edits a copy, so the caller's tag is only affected once a save packet is
        // sent; a null tag starts empty.
        this.data = data == null ? new CompoundNBT() : data.func_74737_b();
        // A missing sub toggle mask defaults to 0 and an existing one is sanitized, but
        // ClipbrushToggleMask is left untouched until preserveMainState runs.
        if (!this.data.func_150297_b("ClipbrushSubToggleMask", Constants.NBT.TAG_ANY_NUMERIC)) {
            this.data.func_74772_a("ClipbrushSubToggleMask", 0L);
        } else {
            this.data.func_74772_a("ClipbrushSubToggleMask", AntlineIndicatorOutputConfiguration
                    .sanitizeClipbrushSubToggleMask(this.data.func_74763_f("ClipbrushSubToggleMask")));
        }
        // A missing output mask means every output is allowed, not none; a value that is present
        // stays raw until preserveMainState sanitizes it.
        if (!this.data.func_150297_b("IndicatorOutputMask", Constants.NBT.TAG_ANY_NUMERIC)) {
            this.data.func_74768_a("IndicatorOutputMask", AntlineIndicatorOutputConfiguration.allMask());
        }
    }

    public static void open(CompoundNBT data) {
        Minecraft mc = Minecraft.func_71410_x();
        // Without a loaded world or the TargetAntlineIndicator flag, no client sync happens, but
        // the editor below still opens.
        if (data != null && mc.field_71441_e != null && data.func_74767_n("TargetAntlineIndicator")) {
            BlockPos pos = BlockPos.func_218283_e(data.func_74763_f("TargetPos"));
            // These defaults match the constructor and preserveMainState: all outputs allowed and
            // no toggles, though present values are passed to singleSync without sanitizing.
            int mask = data.func_150297_b("IndicatorOutputMask", Constants.NBT.TAG_ANY_NUMERIC)
                    ? data.func_74762_e("IndicatorOutputMask") : AntlineIndicatorOutputConfiguration.allMask();
            int toggleMask = data.func_150297_b("ClipbrushToggleMask", Constants.NBT.TAG_ANY_NUMERIC)
                    ? data.func_74762_e("ClipbrushToggleMask") : 0;
            long subToggleMask = data.func_150297_b("ClipbrushSubToggleMask", Constants.NBT.TAG_ANY_NUMERIC)
                    ? data.func_74763_f("ClipbrushSubToggleMask") : 0L;
            AntlineIndicatorOutputConfiguration.applyClientSync(mc.field_71441_e,
                    AntlineIndicatorOutputConfiguration.singleSync(pos, mask, toggleMask, subToggleMask));
        }
        openEditor(data);
    }

    /**
     * Each call builds a new screen, and its constructor copies the tag again, so callers can
     * safely reopen the editor with a tag they keep using.
     */
    static void openEditor(CompoundNBT data) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc != null) {
            mc.func_147108_a(new AntlineIndicatorOutputScreen(data));
        }
    }

    @Override
    protected void func_231160_c_() {
        begin(PANEL_HEIGHT);
        int y = top + 41;
        // The checkbox shows allOutputsAllowed; left-click flips the whole mask, and right-click
        // opens the per-category screen.
        addOptionWithRightClick(left + 12, y, "Allowed Outputs >", allOutputsAllowed(), this::toggleAllOutputs,
                this::openAllowedOutputs,
                "Left-click toggles all outputs. Right-click chooses specific output categories.");
        addNavigation(left + 124, y, "Clipbrush Toggles >", this::openClipbrushToggles,
                "Choose individual Clipbrush features this Indicator controls live. Entrance and Exit geometry are never toggled.");
        // Cancel shares the close path, so no packet is sent.
        addDoneCancel(this::saveAndClose, this::func_231175_as__);
    }

    /**
     * The check compares the sanitized mask with the full mask, so any partial mask reads as not
     * all allowed.
     */
    private boolean allOutputsAllowed() {
        return AntlineIndicatorOutputConfiguration.sanitizeMask(data.func_74762_e("IndicatorOutputMask"))
                == AntlineIndicatorOutputConfiguration.allMask();
    }

    private void toggleAllOutputs() {
        // All allowed becomes 0, and anything else, including a partial mask, becomes all; for
        // example, a partial mask goes to all on the first click and to none on the second.
        int nextMask = allOutputsAllowed() ? 0 : AntlineIndicatorOutputConfiguration.allMask();
        data.func_74768_a("IndicatorOutputMask", nextMask);
        // Rebuilding redraws the checkbox; the new screen copies data, so the change carries over.
        openEditor(data);
    }

    private void openAllowedOutputs() {
        // All three masks are normalized before the sub screen receives this same compound.
        preserveMainState();
        if (field_230706_i_ != null) {
            field_230706_i_.func_147108_a(new AntlineIndicatorAllowedOutputsScreen(data));
        }
    }

    private void openClipbrushToggles() {
        preserveMainState();
        if (field_230706_i_ != null) {
            field_230706_i_.func_147108_a(new AntlineIndicatorClipbrushTogglesScreen(data));
        }
    }

    /**
     * Afterwards all three masks exist and are sanitized, with defaults of 0, 0 and the full
     * output mask.
     */
    private void preserveMainState() {
        if (!data.func_150297_b("ClipbrushToggleMask", Constants.NBT.TAG_ANY_NUMERIC)) {
            data.func_74768_a("ClipbrushToggleMask", 0);
        } else {
            data.func_74768_a("ClipbrushToggleMask", AntlineIndicatorOutputConfiguration
                    .sanitizeClipbrushToggleMask(data.func_74762_e("ClipbrushToggleMask")));
        }
        if (!data.func_150297_b("ClipbrushSubToggleMask", Constants.NBT.TAG_ANY_NUMERIC)) {
            data.func_74772_a("ClipbrushSubToggleMask", 0L);
        } else {
            data.func_74772_a("ClipbrushSubToggleMask", AntlineIndicatorOutputConfiguration
                    .sanitizeClipbrushSubToggleMask(data.func_74763_f("ClipbrushSubToggleMask")));
        }
        if (!data.func_150297_b("IndicatorOutputMask", Constants.NBT.TAG_ANY_NUMERIC)) {
            data.func_74768_a("IndicatorOutputMask", AntlineIndicatorOutputConfiguration.allMask());
        } else {
            data.func_74768_a("IndicatorOutputMask", AntlineIndicatorOutputConfiguration
                    .sanitizeMask(data.func_74762_e("IndicatorOutputMask")));
        }
    }

    private void saveAndClose() {
        preserveMainState();
        // preserveMainState runs first, so the server only receives sanitized masks.
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(0, data));
        if (field_230706_i_ != null) {
            field_230706_i_.func_147108_a(null);
        }
    }

    @Override
    public void func_231175_as__() {
        if (field_230706_i_ != null) {
            field_230706_i_.func_147108_a(null);
        }
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // Key codes 257 and 335 both save, 256 closes without saving, and any other key falls
        // through to the base class.
        if (keyCode == 257 || keyCode == 335) {
            saveAndClose();
            return true;
        }
        if (keyCode == 256) {
            func_231175_as__();
            return true;
        }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        // The frame is drawn first, then the widgets through super, and tooltips last so they
        // appear over the widgets.
        renderFrame(matrixStack, "Power");
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        renderTooltips(matrixStack, mouseX, mouseY);
    }
}
