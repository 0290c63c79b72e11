// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.particle;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.world.ClientWorld;
import net.minecraft.particles.IParticleData;
import net.minecraft.particles.ParticleType;

/** Keeps particle factories by type and spawns particles through them. */
public class ParticleManager {
    private final Map<ParticleType<?>, IParticleFactory<?>> factories = new HashMap<>();

    /** register a sprite-set factory */
    public <T extends IParticleData> void func_215234_a(ParticleType<T> type, IParticleMetaFactory<T> factory) {
        factories.put(type, factory.create(new SpriteSet()));
    }

    /** Spawns through the registered factory; returns the particle or null (stand-in helper). */
    @SuppressWarnings("unchecked")
    public <T extends IParticleData> Particle spawn(ParticleType<T> type, T data, ClientWorld world, double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed) {
        IParticleFactory<T> f = (IParticleFactory<T>) factories.get(type);
        if (f == null) return null;
        return f.func_199234_a(data, world, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    public interface IParticleMetaFactory<T> {
        IParticleFactory<T> create(IAnimatedSprite sprites);
    }

    /**
     * Holds no sprites; Minecraft fills its sprite sets from texture atlases.
     */
    private static final class SpriteSet implements IAnimatedSprite {
    }
}
