// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.registries;

import net.minecraft.util.ResourceLocation;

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

    public final V setRegistryName(String modID, String name) {
        return setRegistryName(new ResourceLocation(modID, name));
    }

    @Override
    public ResourceLocation getRegistryName() {
        return registryName;
    }
}
