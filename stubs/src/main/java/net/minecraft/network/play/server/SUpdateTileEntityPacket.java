// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.network.play.server;

import java.io.IOException;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.INetHandler;
import net.minecraft.network.IPacket;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.math.BlockPos;

public class SUpdateTileEntityPacket implements IPacket<INetHandler> {
    private BlockPos blockPos;
    private int tileEntityType;
    private CompoundNBT nbt;

    public SUpdateTileEntityPacket() {
    }

    public SUpdateTileEntityPacket(BlockPos pos, int tileEntityType, CompoundNBT nbt) {
        this.blockPos = pos;
        this.tileEntityType = tileEntityType;
        this.nbt = nbt;
    }

    @Override
    public void func_148837_a(PacketBuffer buf) throws IOException {
        blockPos = buf.func_179259_c();
        tileEntityType = buf.readUnsignedByte();
        nbt = buf.func_150793_b();
    }

    @Override
    public void func_148840_b(PacketBuffer buf) throws IOException {
        buf.func_179255_a(blockPos);
        buf.writeByte((byte) tileEntityType);
        buf.func_150786_a(nbt);
    }

    public CompoundNBT func_148857_g() {
        return nbt;
    }
}
