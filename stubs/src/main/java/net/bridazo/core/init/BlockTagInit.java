// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.core.init;

import net.minecraft.block.Block;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ITag;

public class BlockTagInit {
    public static final ITag.INamedTag<Block> PORTAL_TRANSPARENT = BlockTags.func_199894_a("bridazo:portal_transparent");
}
