// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util;

import net.minecraft.item.Item;

public interface IItemProvider {
    Item func_199767_j();
}
