// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.item;

/**
 * Unlike Minecraft's, using it on a mob renames nothing.
 */
public class NameTagItem extends Item {
    public NameTagItem(Properties builder) {
        super(builder);
    }
}
