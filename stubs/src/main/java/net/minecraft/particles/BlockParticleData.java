// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.particles;

import net.minecraft.block.BlockState;
import net.minecraft.network.PacketBuffer;

public class BlockParticleData implements IParticleData {
    private final ParticleType<BlockParticleData> particleType;
    private final BlockState blockState;

    public BlockParticleData(ParticleType<BlockParticleData> particleType, BlockState blockState) {
        this.particleType = particleType;
        this.blockState = blockState;
    }

    @Override
    public ParticleType<BlockParticleData> func_197554_b() {
        return particleType;
    }

    @Override
    public void func_197553_a(PacketBuffer buffer) {
        buffer.func_180714_a(String.valueOf(blockState.func_177230_c().getRegistryName()));
    }

    @Override
    public String func_197555_a() {
        return particleType.getRegistryName() + " " + blockState;
    }
}
