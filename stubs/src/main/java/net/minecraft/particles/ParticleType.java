// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.particles;

public class ParticleType<T extends IParticleData> extends net.minecraftforge.registries.ForgeRegistryEntry<ParticleType<?>> {
    private final boolean alwaysShow;

    public ParticleType(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
    }

    public boolean func_197575_f() {
        return alwaysShow;
    }
}
