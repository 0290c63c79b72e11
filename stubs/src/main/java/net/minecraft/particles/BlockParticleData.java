// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.particles;

import net.minecraft.block.BlockState;

public class BlockParticleData implements IParticleData {
    /**
     * Both arguments are dropped here; Minecraft keeps them.
     */
    public BlockParticleData(ParticleType<BlockParticleData> particleType, BlockState blockState) {
    }
}
