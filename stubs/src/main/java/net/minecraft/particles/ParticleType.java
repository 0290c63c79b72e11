// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.particles;

public class ParticleType<T extends IParticleData> extends net.minecraftforge.registries.ForgeRegistryEntry<ParticleType<?>> {
    /**
     * The flag is dropped here; Minecraft's particle type keeps it.
     */
    public ParticleType(boolean alwaysShow) {
    }
}
