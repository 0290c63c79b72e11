// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.particles;

import net.minecraft.util.ResourceLocation;

public class ParticleTypes {
    public static final ParticleType<BlockParticleData> field_197611_d = register("block", new ParticleType<BlockParticleData>(false));
    public static final BasicParticleType field_197627_t = register("flame", new BasicParticleType(false));
    public static final BasicParticleType field_197633_z = register("happy_villager", new BasicParticleType(false));
    public static final BasicParticleType field_197601_L = register("poof", new BasicParticleType(false));

    private static <T extends ParticleType<?>> T register(String name, T type) {
        // Only names the type; nothing is added to a registry, unlike Minecraft.
        type.setRegistryName(new ResourceLocation("minecraft", name));
        return type;
    }
}
