// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.registries;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.ModLoadingContext;

/** Base of registrable things (blocks, items, entity types, ...): keeps the registry name. */
public abstract class ForgeRegistryEntry<V extends IForgeRegistryEntry<V>> implements IForgeRegistryEntry<V> {
    private ResourceLocation registryName;

    @SuppressWarnings("unchecked")
    @Override
    public final V setRegistryName(ResourceLocation name) {
        if (registryName != null) {
            throw new IllegalStateException("Attempted to set registry name with existing registry name! New: " + name
                    + " Old: " + registryName);
        }
        registryName = name;
        return (V) this;
    }

    public final V setRegistryName(String name) {
        return setRegistryName(name.indexOf(':') >= 0 ? new ResourceLocation(name)
                : new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), name));
    }

    public final V setRegistryName(String modID, String name) {
        return setRegistryName(new ResourceLocation(modID, name));
    }

    @Override
    public ResourceLocation getRegistryName() {
        return registryName;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<V> getRegistryType() {
        Class<?> c = getClass();
        while (c.getSuperclass() != null && c.getSuperclass() != ForgeRegistryEntry.class) {
            c = c.getSuperclass();
        }
        return (Class<V>) c;
    }
}
