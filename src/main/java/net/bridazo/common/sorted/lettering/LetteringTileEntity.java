/*
 * Tile entity for one lettering block, holding a letter id, dye colour, glow flag, a scale, and
 * X/Y offsets on a 16-step grid. The same values are saved to and loaded from NBT, and the full
 * saved tag is also what gets sent to clients. When LetteringCD4017BECompat.allowMicroPlacement()
 * is false, both setup and loading force scale 16 with zero offsets. Every mutator ends in
 * setChangedAndUpdate, so stored data and client copies stay in step.
 */
package net.bridazo.common.sorted.lettering;

import javax.annotation.Nullable;

import net.ralvazo.init.TileEntityTypeInit;
import net.ralvazo.util.DyedFizzlerUtil;
import net.minecraft.block.BlockState;
import net.minecraft.item.DyeColor;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SUpdateTileEntityPacket;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityType;

public class LetteringTileEntity extends TileEntity {

    private String letterId = "a";

    private DyeColor color = DyeColor.WHITE;

    private boolean glowing = false;

    private int scale = 16;
    private int offsetX = 0;
    private int offsetY = 0;

    public LetteringTileEntity() {
        this(TileEntityTypeInit.LETTERING.get());
    }

    public LetteringTileEntity(TileEntityType<?> type) {
        super(type);
    }

    /**
     * Scale is clamped first because the offset limits depend on it, e.g. scale 6 with offsetX 14
     * gives offsetX 10, which keeps the square inside 16.
     */
    public void setup(String letterId, int scale, int offsetX, int offsetY) {
        this.letterId = letterId == null ? "a" : letterId;
        if (!LetteringCD4017BECompat.allowMicroPlacement()) {
            this.scale = 16;
            this.offsetX = 0;
            this.offsetY = 0;
        } else {
            this.scale = clamp(scale, 1, 16);
            this.offsetX = clamp(offsetX, 0, 16 - this.scale);
            this.offsetY = clamp(offsetY, 0, 16 - this.scale);
        }
        this.setChangedAndUpdate();
    }

    public String getLetterId() {
        return letterId;
    }

    public DyeColor getColor() {
        return color;
    }

    public int getColorRgb() {
        return DyedFizzlerUtil.getRgb(color);
    }

    public void setColor(DyeColor color) {
        this.color = color == null ? DyeColor.WHITE : color;
        this.setChangedAndUpdate();
    }

    public boolean isGlowing() {
        return glowing;
    }

    public void toggleGlowing() {
        this.glowing = !this.glowing;
        this.setChangedAndUpdate();
    }

    public int getScale() {
        return scale;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    /**
     * Marks the entity changed, then notifies the world with identical old and new state and flag
     * 3 so clients receive the new data; this is skipped while world or position is unset.
     */
    private void setChangedAndUpdate() {
        this.func_70296_d();
        if (this.field_145850_b != null && this.field_174879_c != null) {
            BlockState state = this.field_145850_b.func_180495_p(this.field_174879_c);
            this.field_145850_b.func_184138_a(this.field_174879_c, state, state, 3);
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public CompoundNBT func_189515_b(CompoundNBT tag) {
        super.func_189515_b(tag);
        // These keys must match those read in func_230337_a_ below.
        tag.func_74778_a("Letter", letterId);
        tag.func_74778_a("Color", color.func_176762_d());
        tag.func_74757_a("Glowing", glowing);
        tag.func_74768_a("Scale", scale);
        tag.func_74768_a("OffsetX", offsetX);
        tag.func_74768_a("OffsetY", offsetY);
        return tag;
    }

    @Override
    public void func_230337_a_(BlockState state, CompoundNBT tag) {
        super.func_230337_a_(state, tag);
        // A missing letter falls back to "a", an unknown colour name to WHITE, and a missing Scale
        // to 16; missing offsets read as 0 before clamping.
        letterId = tag.func_74764_b("Letter") ? tag.func_74779_i("Letter") : "a";
        color = DyeColor.func_204271_a(tag.func_74779_i("Color"), DyeColor.WHITE);
        glowing = tag.func_74767_n("Glowing");
        if (!LetteringCD4017BECompat.allowMicroPlacement()) {
            scale = 16;
            offsetX = 0;
            offsetY = 0;
        } else {
            scale = clamp(tag.func_74764_b("Scale") ? tag.func_74762_e("Scale") : 16, 1, 16);
            offsetX = clamp(tag.func_74762_e("OffsetX"), 0, 16 - scale);
            offsetY = clamp(tag.func_74762_e("OffsetY"), 0, 16 - scale);
        }
    }

    @Override
    public CompoundNBT func_189517_E_() {
        // Sends the full saved tag rather than a reduced one, so clients get every field,
        // including Glowing and the offsets.
        return this.func_189515_b(new CompoundNBT());
    }

    @Nullable
    @Override
    public SUpdateTileEntityPacket func_189518_D_() {
        return new SUpdateTileEntityPacket(this.field_174879_c, 0, this.func_189517_E_());
    }

    @Override
    public void onDataPacket(NetworkManager net, SUpdateTileEntityPacket pkt) {
        // Applies received data through the same loading path as saved data, including the
        // micro-placement override on the client.
        this.func_230337_a_(this.func_195044_w(), pkt.func_148857_g());
    }

}
