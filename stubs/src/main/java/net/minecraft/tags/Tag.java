// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.tags;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.util.ResourceLocation;

/** A named tag whose members are kept in a set; members can be added. */
public class Tag<T> implements ITag.INamedTag<T> {
    private final ResourceLocation name;
    private final Set<T> elements = new LinkedHashSet<>();

    public Tag(ResourceLocation name) {
        this.name = name;
    }

    public Tag<T> add(T element) {
        this.elements.add(element);
        return this;
    }

    @Override
    public boolean func_230235_a_(T element) {
        return this.elements.contains(element);
    }

    @Override
    public String toString() {
        return "Tag[" + this.name + "]";
    }
}
