// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.tileentity;

import net.minecraft.block.BlockState;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SUpdateTileEntityPacket;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.client.model.data.IModelData;

public class TileEntity {
    private final TileEntityType<?> type;
    protected World field_145850_b;
    protected BlockPos field_174879_c = BlockPos.field_177992_a;
    protected boolean field_145846_f;
    private BlockState cachedState;
    private CompoundNBT customTileData;

    public TileEntity(TileEntityType<?> type) {
        this.type = type;
    }

    public TileEntityType<?> func_200662_C() {
        return this.type;
    }

    public World func_145831_w() {
        return this.field_145850_b;
    }

    public boolean func_145830_o() {
        return this.field_145850_b != null;
    }

    public void func_226984_a_(World world, BlockPos pos) {
        this.field_145850_b = world;
        this.field_174879_c = pos.func_185334_h();
    }

    public BlockPos func_174877_v() {
        return this.field_174879_c;
    }

    public BlockState func_195044_w() {
        if (this.cachedState == null && this.field_145850_b != null) {
            this.cachedState = this.field_145850_b.func_180495_p(this.field_174879_c);
        }
        return this.cachedState;
    }

    public void func_145836_u() {
        this.cachedState = null;
    }

    /**
     * Only clears the cached block state here, while the game re-reads it, marks the chunk as
     * changed and updates nearby comparators.
     */
    public void func_70296_d() {
        this.cachedState = null;
    }

    public boolean func_145837_r() {
        return this.field_145846_f;
    }

    public void func_145843_s() {
        this.field_145846_f = true;
    }

    public void func_145829_t() {
        this.field_145846_f = false;
    }

    public void onLoad() {
    }

    /**
     * Skips the id when the type has no registry name, whereas the game throws a RuntimeException
     * for a type without a mapping.
     */
    public CompoundNBT func_189515_b(CompoundNBT nbt) {
        if (this.type != null && this.type.getRegistryName() != null) {
            nbt.func_74778_a("id", this.type.getRegistryName().toString());
        }
        nbt.func_74768_a("x", this.field_174879_c.func_177958_n());
        nbt.func_74768_a("y", this.field_174879_c.func_177956_o());
        nbt.func_74768_a("z", this.field_174879_c.func_177952_p());
        if (this.customTileData != null) {
            nbt.func_218657_a("ForgeData", this.customTileData.func_74737_b());
        }
        return nbt;
    }

    public void func_230337_a_(BlockState state, CompoundNBT nbt) {
        this.field_174879_c = new BlockPos(nbt.func_74762_e("x"), nbt.func_74762_e("y"), nbt.func_74762_e("z"));
        if (nbt.func_74764_b("ForgeData")) {
            this.customTileData = nbt.func_74775_l("ForgeData");
        }
    }

    public CompoundNBT func_189517_E_() {
        return this.func_189515_b(new CompoundNBT());
    }

    public SUpdateTileEntityPacket func_189518_D_() {
        return null;
    }

    public void onDataPacket(NetworkManager net, SUpdateTileEntityPacket packet) {
    }

    public void handleUpdateTag(BlockState state, CompoundNBT tag) {
        this.func_230337_a_(state, tag);
    }

    public CompoundNBT getTileData() {
        if (this.customTileData == null) {
            this.customTileData = new CompoundNBT();
        }
        return this.customTileData;
    }

    public void func_189668_a(Mirror mirror) {
    }

    public void func_189667_a(Rotation rotation) {
    }

    public AxisAlignedBB getRenderBoundingBox() {
        return new AxisAlignedBB(this.field_174879_c.func_177958_n() - 1, this.field_174879_c.func_177956_o() - 1, this.field_174879_c.func_177952_p() - 1,
                this.field_174879_c.func_177958_n() + 2, this.field_174879_c.func_177956_o() + 2, this.field_174879_c.func_177952_p() + 2);
    }

    public double func_145833_n() {
        return 4096.0D;
    }

    /**
     * Gives null in this stub, unlike Forge, which returns an empty model data instance.
     */
    public IModelData getModelData() {
        return null;
    }

    /**
     * Does nothing here, while on the client Forge asks its model data manager to refresh this
     * tile.
     */
    public void requestModelDataUpdate() {
    }
}
