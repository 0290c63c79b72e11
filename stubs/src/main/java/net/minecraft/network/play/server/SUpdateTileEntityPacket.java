// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.network.play.server;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.INetHandler;
import net.minecraft.network.IPacket;
import net.minecraft.util.math.BlockPos;

public class SUpdateTileEntityPacket implements IPacket<INetHandler> {
    private final CompoundNBT nbt;

    public SUpdateTileEntityPacket(BlockPos pos, int tileEntityType, CompoundNBT nbt) {
        // Position and type are dropped; only the tag is kept.
        this.nbt = nbt;
    }

    public CompoundNBT func_148857_g() {
        return nbt;
    }
}
