// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.block;

import net.minecraft.state.DirectionProperty;
import net.minecraft.state.EnumProperty;
import net.minecraft.state.properties.AttachFace;
import net.minecraft.state.properties.BlockStateProperties;

public class HorizontalFaceBlock extends Block {
    public static final DirectionProperty field_185512_D = BlockStateProperties.field_208157_J;
    public static final EnumProperty<AttachFace> field_196366_M = BlockStateProperties.field_208158_K;

    protected HorizontalFaceBlock(AbstractBlock.Properties properties) {
        super(properties);
    }
}
