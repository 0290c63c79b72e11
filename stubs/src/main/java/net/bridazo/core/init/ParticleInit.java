// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.core.init;

import net.minecraft.particles.BasicParticleType;
import net.minecraft.particles.ParticleType;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class ParticleInit {
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "bridazo");

    public static final RegistryObject<BasicParticleType> TURRET_SPARK = PARTICLES.register("turret_spark", () -> new BasicParticleType(false));

}
