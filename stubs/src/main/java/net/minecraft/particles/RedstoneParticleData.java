// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.particles;

import java.util.Locale;

import net.minecraft.network.PacketBuffer;

public class RedstoneParticleData implements IParticleData {
    private final float red;
    private final float green;
    private final float blue;
    private final float alpha;

    public RedstoneParticleData(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = Math.max(0.01F, Math.min(alpha, 4.0F));
    }

    @Override
    public ParticleType<RedstoneParticleData> func_197554_b() {
        return ParticleTypes.field_197619_l;
    }

    @Override
    public void func_197553_a(PacketBuffer buffer) {
        buffer.writeFloat(red);
        buffer.writeFloat(green);
        buffer.writeFloat(blue);
        buffer.writeFloat(alpha);
    }

    @Override
    public String func_197555_a() {
        return String.format(Locale.ROOT, "%s %.2f %.2f %.2f %.2f", ParticleTypes.field_197619_l.getRegistryName(), red, green, blue, alpha);
    }
}
