/*
 * Creates a DeferredRegister for particle types under the glacier namespace and adds one entry,
 * laser_spark. Its BasicParticleType is built only when Forge's registration event runs the
 * supplier for that register.
 */
package net.ralvazo.init;

import net.minecraft.particles.BasicParticleType;
import net.minecraft.particles.ParticleType;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class ParticleInit {
    
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "glacier");
    
    public static final RegistryObject<BasicParticleType> LASER_SPARK = PARTICLES.register("laser_spark", () -> new BasicParticleType(false));
}
