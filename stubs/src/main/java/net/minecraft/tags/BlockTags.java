// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.tags;

import net.minecraft.block.Block;
import net.minecraft.util.ResourceLocation;

public final class BlockTags {
    private static final ITagCollection<Block> COLLECTION = new ITagCollection<>();

    private BlockTags() {
    }

    public static ITag.INamedTag<Block> func_199894_a(String id) {
        // Stays empty; Minecraft binds it to loaded data.
        return COLLECTION.getOrCreate(new ResourceLocation(id));
    }

    public static ITagCollection<Block> func_199896_a() {
        return COLLECTION;
    }
}
