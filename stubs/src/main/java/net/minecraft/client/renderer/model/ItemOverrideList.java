// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.model;

public class ItemOverrideList {
    /** empty */
    public static final ItemOverrideList field_188022_a = new ItemOverrideList();
}
