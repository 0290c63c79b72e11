// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.tags;

import net.minecraft.fluid.Fluid;
import net.minecraft.fluid.Fluids;
import net.minecraft.util.ResourceLocation;

public final class FluidTags {
    private static final ITagCollection<Fluid> COLLECTION = new ITagCollection<>();
    /**
     * Membership is fixed here; the game fills tag contents from data packs.
     */
    public static final ITag.INamedTag<Fluid> field_206959_a = COLLECTION.getOrCreate(new ResourceLocation("minecraft", "water")).add(Fluids.field_204546_a);
    public static final ITag.INamedTag<Fluid> field_206960_b = COLLECTION.getOrCreate(new ResourceLocation("minecraft", "lava")).add(Fluids.field_204547_b);

    private FluidTags() {
    }

    public static ITag.INamedTag<Fluid> func_206956_a(String id) {
        return COLLECTION.getOrCreate(new ResourceLocation(id));
    }
}
