/*
 * Edits the boundary-level flags of a Clipbrush zone, working on a private copy of the hammer's
 * NBT. Each toggle changes that copy and then opens a fresh instance of this screen built from it,
 * so the buttons are laid out again with their new states. The Inverted and Solid Volume toggles
 * keep those two options from both being on. Done and the boundary selection both fold the root
 * settings into the edited boundary's profile and send the whole tag to the server before closing.
 * Back, Escape and Enter return to the zone editor without sending anything.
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

/**
 * Boundary menu: boundary selection, Off, entrance and exit regions, Inverted containment
 * and Solid Volume for the boundary being edited.
 */
public final class ClipbrushBoundaryOptionsScreen extends ClipbrushGuiBase {
    /**
     * Working copy of the hammer data; ClipbrushOff and ClipbrushInverted are read and written at
     * the root of this tag.
     */
    private final CompoundNBT data;

    public ClipbrushBoundaryOptionsScreen(CompoundNBT source) {
        super("Hammer - Clipbrush - Boundary");
        // Copies the incoming tag so edits stay local until a packet is sent; a null source gives
        // an empty tag, where every boolean read returns false.
        this.data = source == null ? new CompoundNBT() : source.func_74737_b();
    }

    @Override
    protected void func_231160_c_() {
        // Panel is 186 high; rows start 41 below the top and step down 22 pixels, with two columns
        // at offsets 12 and 124.
        begin(186);
        int boundary = ClipbrushZoneConfiguration.boundaryEditIndex(this.data);
        int y = this.top + 41;
        // Only the tooltip wording depends on whether the boundary already has a field; the button
        // action is the same either way.
        boolean defined = ClipbrushZoneConfiguration.boundaryHasField(this.data, boundary);
        addNavigation(this.left + 12, y, "Boundary >", this::beginSelection,
                defined ? "Edit this Clipbrush boundary. Hold Shift for quarter-block placement."
                        : "Set this Clipbrush boundary. Hold Shift for quarter-block placement.");
        addOption(this.left + 124, y, "Off", this.data.func_74767_n("ClipbrushOff"), this::toggleOff,
                "Off disabled: this boundary is active by default and redstone/antline power turns it off. "
                        + "Off enabled: this boundary starts disabled and redstone/antline power turns it on.");
        y += 22;
        // The passage screens receive this copy together with the passage type they should edit.
        addNavigation(this.left + 12, y, "Entrance >",
                () -> this.field_230706_i_.func_147108_a(new ClipbrushPassageOptionsScreen(this.data, ClipbrushPassage.Type.ENTRANCE)),
                "Edit yellow one-way entrance regions. Outside -> inside only.");
        addNavigation(this.left + 124, y, "Exit >",
                () -> this.field_230706_i_.func_147108_a(new ClipbrushPassageOptionsScreen(this.data, ClipbrushPassage.Type.EXIT)),
                "Edit yellow one-way exit regions. Inside -> outside only.");
        y += 22;
        addOption(this.left + 12, y, "Inverted", this.data.func_74767_n("ClipbrushInverted"), this::toggleInverted,
                "One-way containment for whichever Block filters are enabled. Entities may enter freely but "
                        + "cannot leave unless an Exit region allows it. Inverted is incompatible with Solid Volume.");
        addOption(this.left + 124, y, "Solid Volume",
                ClipbrushZoneConfiguration.boundarySolid(this.data, boundary), this::toggleSolid,
                "Off: boundary walls only. On: solid throughout this Clipbrush volume. "
                        + "Enabling this turns Inverted off.");
        addDoneBack(this::saveAndClose, this::back);
    }

    private void toggleOff() {
        this.data.func_74757_a("ClipbrushOff", !this.data.func_74767_n("ClipbrushOff"));
        this.field_230706_i_.func_147108_a(new ClipbrushBoundaryOptionsScreen(this.data));
    }

    /**
     * Turning Solid Volume on also clears the root Inverted flag, so this toggle never leaves both
     * on; turning it off leaves Inverted as it was.
     */
    private void toggleSolid() {
        int boundary = ClipbrushZoneConfiguration.boundaryEditIndex(this.data);
        boolean next = !ClipbrushZoneConfiguration.boundarySolid(this.data, boundary);
        ClipbrushZoneConfiguration.setBoundarySolid(this.data, boundary, next);
        if (next) this.data.func_74757_a("ClipbrushInverted", false);
        this.field_230706_i_.func_147108_a(new ClipbrushBoundaryOptionsScreen(this.data));
    }

    /**
     * Mirror of toggleSolid: enabling Inverted forces Solid Volume off for the edited boundary,
     * while disabling it changes nothing else.
     */
    private void toggleInverted() {
        int boundary = ClipbrushZoneConfiguration.boundaryEditIndex(this.data);
        boolean next = !this.data.func_74767_n("ClipbrushInverted");
        this.data.func_74757_a("ClipbrushInverted", next);
        if (next) ClipbrushZoneConfiguration.setBoundarySolid(this.data, boundary, false);
        this.field_230706_i_.func_147108_a(new ClipbrushBoundaryOptionsScreen(this.data));
    }

    /**
     * Root settings are folded into the boundary profile before sending so the packet carries the
     * edited boundary's current state; EntityId comes from the tag and reads as 0 when absent.
     */
    private void saveAndClose() {
        int boundary = ClipbrushZoneConfiguration.boundaryEditIndex(this.data);
        ClipbrushZoneConfiguration.storeRootIntoBoundaryProfile(this.data, boundary);
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(this.data.func_74762_e("EntityId"), this.data));
        if (this.field_230706_i_ != null) this.field_230706_i_.func_147108_a(null);
    }

    /**
     * Saves exactly as saveAndClose does, then asks the server to start a selection for this
     * boundary at the zone position stored as a packed long, and closes the screen.
     */
    private void beginSelection() {
        int boundary = ClipbrushZoneConfiguration.boundaryEditIndex(this.data);
        ClipbrushZoneConfiguration.storeRootIntoBoundaryProfile(this.data, boundary);
        IcePickNetwork.CHANNEL.sendToServer(new IcePickNetwork.SaveHammerPacket(this.data.func_74762_e("EntityId"), this.data));
        ClipbrushNetwork.CHANNEL.sendToServer(new ClipbrushNetwork.StartSelectionRequestPacket(
                BlockPos.func_218283_e(this.data.func_74763_f("ClipbrushZonePos")), boundary
        ));
        if (this.field_230706_i_ != null) this.field_230706_i_.func_147108_a(null);
    }

    /**
     * Returns to the zone editor with the unsent copy; nothing is stored or sent.
     */
    private void back() {
        ClipbrushZoneScreen.openEditor(this.data);
    }

    @Override
    public void func_231175_as__() {
        back();
    }

    /**
     * Key codes 256, 257 and 335 are Escape, Enter and keypad Enter; all three go back rather than
     * save.
     */
    @Override
    public boolean func_231046_a_(int key, int scan, int modifiers) {
        if (key == 256 || key == 257 || key == 335) {
            back();
            return true;
        }
        return super.func_231046_a_(key, scan, modifiers);
    }

    @Override
    public void func_230430_a_(@Nonnull MatrixStack ms, int mx, int my, float partialTicks) {
        // The frame is drawn before the widgets and the tooltips after them, so tooltips appear on
        // top.
        renderFrame(ms, "Boundary");
        super.func_230430_a_(ms, mx, my, partialTicks);
        renderTooltips(ms, mx, my);
    }
}
