// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.tags;

import net.minecraft.entity.EntityType;
import net.minecraft.util.ResourceLocation;

public final class EntityTypeTags {
    private static final ITagCollection<EntityType<?>> COLLECTION = new ITagCollection<>();

    private EntityTypeTags() {
    }

    public static ITag.INamedTag<EntityType<?>> func_232896_a_(String id) {
        // Stays empty, unlike Minecraft.
        return COLLECTION.getOrCreate(new ResourceLocation(id));
    }

}
