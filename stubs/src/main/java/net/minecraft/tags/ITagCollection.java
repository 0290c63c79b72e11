// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.tags;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

public class ITagCollection<T> {
    private final Map<ResourceLocation, Tag<T>> tags = new LinkedHashMap<>();

    public ITag<T> func_199910_a(ResourceLocation id) {
        return this.tags.get(id);
    }

    Tag<T> getOrCreate(ResourceLocation id) {
        Tag<T> tag = this.tags.get(id);
        if (tag == null) {
            tag = new Tag<>(id);
            this.tags.put(id, tag);
        }
        return tag;
    }
}
