// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.fml.client.registry;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RenderingRegistry {
    private static final Map<EntityType<?>, IRenderFactory<?>> ENTITY_RENDERERS = new LinkedHashMap<EntityType<?>, IRenderFactory<?>>();

    public static <T extends Entity> void registerEntityRenderingHandler(EntityType<? extends T> entityClass,
            IRenderFactory<? super T> renderFactory) {
        ENTITY_RENDERERS.put(entityClass, renderFactory);
    }

    /** The renderer factory bound to each entity type, in binding order. */
    public static Map<EntityType<?>, IRenderFactory<?>> getEntityRenderers() {
        return Collections.unmodifiableMap(ENTITY_RENDERERS);
    }
}
