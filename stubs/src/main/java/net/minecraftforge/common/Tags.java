// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.common;

import net.minecraft.block.Block;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ITag;

public class Tags {
    public static class Blocks {
        public static final ITag.INamedTag<Block> GLASS = tag("glass");
        public static final ITag.INamedTag<Block> GLASS_WHITE = tag("glass/white");
        public static final ITag.INamedTag<Block> GLASS_ORANGE = tag("glass/orange");
        public static final ITag.INamedTag<Block> GLASS_MAGENTA = tag("glass/magenta");
        public static final ITag.INamedTag<Block> GLASS_LIGHT_BLUE = tag("glass/light_blue");
        public static final ITag.INamedTag<Block> GLASS_YELLOW = tag("glass/yellow");
        public static final ITag.INamedTag<Block> GLASS_LIME = tag("glass/lime");
        public static final ITag.INamedTag<Block> GLASS_PINK = tag("glass/pink");
        public static final ITag.INamedTag<Block> GLASS_GRAY = tag("glass/gray");
        public static final ITag.INamedTag<Block> GLASS_LIGHT_GRAY = tag("glass/light_gray");
        public static final ITag.INamedTag<Block> GLASS_CYAN = tag("glass/cyan");
        public static final ITag.INamedTag<Block> GLASS_PURPLE = tag("glass/purple");
        public static final ITag.INamedTag<Block> GLASS_BLUE = tag("glass/blue");
        public static final ITag.INamedTag<Block> GLASS_BROWN = tag("glass/brown");
        public static final ITag.INamedTag<Block> GLASS_GREEN = tag("glass/green");
        public static final ITag.INamedTag<Block> GLASS_RED = tag("glass/red");
        public static final ITag.INamedTag<Block> GLASS_BLACK = tag("glass/black");
        public static final ITag.INamedTag<Block> GLASS_PANES = tag("glass_panes");
        public static final ITag.INamedTag<Block> GLASS_PANES_WHITE = tag("glass_panes/white");
        public static final ITag.INamedTag<Block> GLASS_PANES_ORANGE = tag("glass_panes/orange");
        public static final ITag.INamedTag<Block> GLASS_PANES_MAGENTA = tag("glass_panes/magenta");
        public static final ITag.INamedTag<Block> GLASS_PANES_LIGHT_BLUE = tag("glass_panes/light_blue");
        public static final ITag.INamedTag<Block> GLASS_PANES_YELLOW = tag("glass_panes/yellow");
        public static final ITag.INamedTag<Block> GLASS_PANES_LIME = tag("glass_panes/lime");
        public static final ITag.INamedTag<Block> GLASS_PANES_PINK = tag("glass_panes/pink");
        public static final ITag.INamedTag<Block> GLASS_PANES_GRAY = tag("glass_panes/gray");
        public static final ITag.INamedTag<Block> GLASS_PANES_LIGHT_GRAY = tag("glass_panes/light_gray");
        public static final ITag.INamedTag<Block> GLASS_PANES_CYAN = tag("glass_panes/cyan");
        public static final ITag.INamedTag<Block> GLASS_PANES_PURPLE = tag("glass_panes/purple");
        public static final ITag.INamedTag<Block> GLASS_PANES_BLUE = tag("glass_panes/blue");
        public static final ITag.INamedTag<Block> GLASS_PANES_BROWN = tag("glass_panes/brown");
        public static final ITag.INamedTag<Block> GLASS_PANES_GREEN = tag("glass_panes/green");
        public static final ITag.INamedTag<Block> GLASS_PANES_RED = tag("glass_panes/red");
        public static final ITag.INamedTag<Block> GLASS_PANES_BLACK = tag("glass_panes/black");

        private static ITag.INamedTag<Block> tag(String name) {
            return BlockTags.func_199894_a("forge:" + name);
        }
    }
}
