// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.INBT;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;

/** A growable big-endian byte buffer with separate reader and writer indices. */
public class PacketBuffer {
    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    public PacketBuffer() {
        this(new byte[64], 0);
    }

    /**
     * Takes a plain byte array, where Minecraft's buffer wraps a Netty ByteBuf.
     */
    public PacketBuffer(byte[] bytes) {
        this(bytes.clone(), bytes.length);
    }

    private PacketBuffer(byte[] data, int writerIndex) {
        this.data = data;
        this.writerIndex = writerIndex;
    }

    public byte[] toByteArray() {
        return Arrays.copyOfRange(data, readerIndex, writerIndex);
    }

    private void ensure(int n) {
        if (writerIndex + n > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + n));
    }

    private void need(int n) {
        if (readerIndex + n > writerIndex) throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + n + ") exceeds writerIndex(" + writerIndex + ")");
    }

    public PacketBuffer writeByte(int b) {
        ensure(1);
        data[writerIndex++] = (byte) b;
        return this;
    }

    public byte readByte() {
        need(1);
        return data[readerIndex++];
    }

    public short readUnsignedByte() {
        return (short) (readByte() & 0xFF);
    }

    public PacketBuffer writeBytes(byte[] b) {
        ensure(b.length);
        System.arraycopy(b, 0, data, writerIndex, b.length);
        writerIndex += b.length;
        return this;
    }

    public PacketBuffer readBytes(byte[] dst) {
        need(dst.length);
        System.arraycopy(data, readerIndex, dst, 0, dst.length);
        readerIndex += dst.length;
        return this;
    }

    public PacketBuffer writeBoolean(boolean b) { return writeByte(b ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }

    public PacketBuffer writeInt(int v) {
        writeByte(v >>> 24);
        writeByte(v >>> 16);
        writeByte(v >>> 8);
        return writeByte(v);
    }

    public int readInt() {
        return (readByte() & 0xFF) << 24 | (readByte() & 0xFF) << 16 | (readByte() & 0xFF) << 8 | readByte() & 0xFF;
    }

    public PacketBuffer writeLong(long v) {
        writeInt((int) (v >>> 32));
        return writeInt((int) v);
    }

    public long readLong() {
        return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL;
    }

    public PacketBuffer writeFloat(float f) { return writeInt(Float.floatToIntBits(f)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }
    public PacketBuffer writeDouble(double d) { return writeLong(Double.doubleToLongBits(d)); }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    public PacketBuffer func_150787_b(int v) {
        while ((v & -128) != 0) {
            writeByte(v & 127 | 128);
            v >>>= 7;
        }
        return writeByte(v);
    }

    public int func_150792_a() {
        int result = 0, shift = 0;
        byte b;
        do {
            b = readByte();
            result |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 128) != 0);
        return result;
    }

    public PacketBuffer func_180714_a(String s) {
        return func_211400_a(s, 32767);
    }

    public PacketBuffer func_211400_a(String s, int maxLength) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        // Throws a plain RuntimeException here, where Minecraft throws Netty's EncoderException.
        if (b.length > maxLength * 3) throw new RuntimeException("String too big (was " + b.length + " bytes encoded, max " + maxLength + ")");
        func_150787_b(b.length);
        return writeBytes(b);
    }

    public String func_150789_c(int maxLength) {
        int n = func_150792_a();
        // Plain RuntimeException here, where Minecraft throws Netty's DecoderException.
        if (n > maxLength * 4 || n < 0) throw new RuntimeException("The received encoded string buffer length is invalid: " + n);
        byte[] b = new byte[n];
        readBytes(b);
        String s = new String(b, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new RuntimeException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public PacketBuffer func_192572_a(ResourceLocation id) {
        return func_180714_a(id.toString());
    }

    public ResourceLocation func_192575_l() {
        return new ResourceLocation(func_150789_c(32767));
    }

    public PacketBuffer func_179255_a(BlockPos pos) {
        return writeLong(pos.func_218275_a());
    }

    public BlockPos func_179259_c() {
        return BlockPos.func_218283_e(readLong());
    }

    public PacketBuffer func_150786_a(@Nullable CompoundNBT nbt) {
        if (nbt == null) return writeByte(0);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            out.writeByte(10);
            out.writeUTF("");
            nbt.write(out);
            out.flush();
            return writeBytes(bos.toByteArray());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Nullable
    public CompoundNBT func_150793_b() {
        need(1);
        if (data[readerIndex] == 0) {
            readerIndex++;
            return null;
        }
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data, readerIndex, writerIndex - readerIndex);
            int before = bis.available();
            DataInputStream in = new DataInputStream(bis);
            byte type = in.readByte();
            in.readUTF();
            // Reads with no size cap here, unlike Minecraft, which reads the tag through a size
            // tracker limited to 2097152 bytes.
            INBT tag = INBT.read(type, in);
            readerIndex += before - bis.available();
            return (CompoundNBT) tag;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
