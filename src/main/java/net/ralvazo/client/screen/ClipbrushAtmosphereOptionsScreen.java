/*
 * Toggles two atmosphere flags on a Clipbrush tag and links to the fog screen. Each toggle flips a
 * boolean and rebuilds the screen from data. Done and Back both call storeRootIntoBoundaryProfile
 * with boundaryEditIndex first, so edits to the root keys are copied into the selected boundary
 * profile before the screen is left. Only Done sends a packet, keyed by the tag's EntityId.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import javax.annotation.Nonnull;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.ralvazo.network.IcePickNetwork;
import net.minecraft.nbt.CompoundNBT;

public final class ClipbrushAtmosphereOptionsScreen extends ClipbrushGuiBase {
    private final CompoundNBT data;

    public ClipbrushAtmosphereOptionsScreen(CompoundNBT source) {
        super("Hammer - Clipbrush - Atmosphere");
        // Edits apply to a copy; a null source starts empty.
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
    }

    @Override
    protected void func_231160_c_() {
        begin(132);
        int y = top + 43;
        addOption(left + 12, y, "Air Drain", data.func_74767_n("ClipbrushAirDrain"), this::toggleAirDrain,
                "Slowly drains the player's air meter at underwater speed while they remain inside the Clipbrush.");
        addOption(left + 124, y, "No Air Resistance", data.func_74767_n("ClipbrushRemoveAirResistance"),
                this::toggleAirResistance,
                "Removes LivingEntity air drag while the entity is touching or inside this Clipbrush boundary.");
        y += 22;
        // The fog screen receives the current tag as it is, without storing it into the boundary
        // profile first.
        addNavigation(left + 12, y, "Fog >", () -> field_230706_i_.func_147108_a(new ClipbrushFogOptionsScreen(data)),
                "Open Fog controls for appearance, Darkness-style Pulse, and boundary Fade.");
        addDoneBack(this::saveAndClose, this::back);
    }

    private void toggleAirDrain() {
        // A missing key reads as false, so the first click turns the flag on.
        data.func_74757_a("ClipbrushAirDrain", !data.func_74767_n("ClipbrushAirDrain"));
        if (field_230706_i_ != null) {
            field_230706_i_.func_147108_a(new ClipbrushAtmosphereOptionsScreen(data));
        }
    }

    private void toggleAirResistance() {
        data.func_74757_a("ClipbrushRemoveAirResistance", !data.func_74767_n("ClipbrushRemoveAirResistance"));
        if (field_230706_i_ != null) {
            field_230706_i_.func_147108_a(new ClipbrushAtmosphereOptionsScreen(data));
        }
    }

    private void saveAndClose() {
        // The root keys are stored into the profile before sending, so the packet includes the
        // updated profile.
        ClipbrushZoneConfiguration.storeRootIntoBoundaryProfile(data, ClipbrushZoneConfiguration.boundaryEditIndex(data));
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(data.func_74762_e("EntityId"), data));
        if (field_230706_i_ != null) {
            field_230706_i_.func_147108_a(null);
        }
    }

    private void back() {
        // Storing here keeps the edits when returning to the function options screen, even though
        // nothing is sent.
        ClipbrushZoneConfiguration.storeRootIntoBoundaryProfile(data, ClipbrushZoneConfiguration.boundaryEditIndex(data));
        if (field_230706_i_ != null) {
            field_230706_i_.func_147108_a(new ClipbrushFunctionOptionsScreen(data));
        }
    }

    @Override
    public void func_231175_as__() {
        back();
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // Key 256 goes back like close does, 257 and 335 save and close, and any other key falls
        // through.
        if (keyCode == 256) {
            back();
            return true;
        }
        if (keyCode == 257 || keyCode == 335) {
            saveAndClose();
            return true;
        }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        renderFrame(matrixStack, "Atmosphere");
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
        renderTooltips(matrixStack, mouseX, mouseY);
    }
}
