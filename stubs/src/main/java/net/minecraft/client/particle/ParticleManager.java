// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.particles.IParticleData;
import net.minecraft.particles.ParticleType;

/** Keeps particle factories by type, spawns particles through them and ticks live ones. */
public class ParticleManager {
    private final Map<ParticleType<?>, IParticleFactory<?>> factories = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();

    /** register a sprite-set factory */
    public <T extends IParticleData> void func_215234_a(ParticleType<T> type, IParticleMetaFactory<T> factory) {
        factories.put(type, factory.create(new SpriteSet()));
    }

    /** Factory registered for a type, or null (stand-in helper). */
    public IParticleFactory<?> getFactory(ParticleType<?> type) {
        return factories.get(type);
    }

    /** Spawns through the registered factory; returns the particle or null (stand-in helper). */
    @SuppressWarnings("unchecked")
    public <T extends IParticleData> Particle spawn(ParticleType<T> type, T data, ClientWorld world, double x, double y, double z,
            double xSpeed, double ySpeed, double zSpeed) {
        IParticleFactory<T> f = (IParticleFactory<T>) factories.get(type);
        if (f == null) return null;
        Particle p = f.func_199234_a(data, world, x, y, z, xSpeed, ySpeed, zSpeed);
        if (p != null) particles.add(p);
        return p;
    }

    /** Ticks live particles and drops dead ones (stand-in helper). */
    public void tick() {
        for (Particle p : new ArrayList<>(particles)) {
            p.func_189213_a();
            if (!p.func_187113_k()) particles.remove(p);
        }
    }

    public List<Particle> getParticles() {
        return particles;
    }

    public interface IParticleMetaFactory<T> {
        IParticleFactory<T> create(IAnimatedSprite sprites);
    }

    private static final class SpriteSet implements IAnimatedSprite {
        private final TextureAtlasSprite sprite = new TextureAtlasSprite(null, 16, 16);

        @Override
        public TextureAtlasSprite func_217590_a(int age, int maxAge) { return sprite; }

        @Override
        public TextureAtlasSprite func_217591_a(Random random) { return sprite; }
    }
}
