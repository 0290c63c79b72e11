// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.item;

import java.util.EnumMap;
import java.util.Map;

public class DyeItem extends Item {
    private static final Map<DyeColor, DyeItem> COLOR_DYE_ITEM_MAP = new EnumMap<>(DyeColor.class);
    private final DyeColor dyeColor;

    public DyeItem(DyeColor dyeColor, Properties builder) {
        super(builder);
        this.dyeColor = dyeColor;
        COLOR_DYE_ITEM_MAP.put(dyeColor, this);
    }

    public DyeColor func_195962_g() {
        return dyeColor;
    }
}
