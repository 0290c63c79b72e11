// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.client.model;

import net.minecraft.util.ResourceLocation;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ModelLoaderRegistry {
    private static final Map<ResourceLocation, IModelLoader<?>> LOADERS = new LinkedHashMap<ResourceLocation, IModelLoader<?>>();

    public static void registerLoader(ResourceLocation id, IModelLoader<?> loader) {
        // Only records the loader; Forge also adds it as a resource reload listener.
        LOADERS.put(id, loader);
    }

    public static Map<ResourceLocation, IModelLoader<?>> getLoaders() {
        return Collections.unmodifiableMap(LOADERS);
    }
}
