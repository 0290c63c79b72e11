// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.block;

import net.minecraft.item.BlockItemUseContext;
import net.minecraft.state.DirectionProperty;
import net.minecraft.state.EnumProperty;
import net.minecraft.state.properties.AttachFace;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.util.Direction;

public class HorizontalFaceBlock extends Block {
    public static final DirectionProperty field_185512_D = BlockStateProperties.field_208157_J;
    public static final EnumProperty<AttachFace> field_196366_M = BlockStateProperties.field_208158_K;

    protected HorizontalFaceBlock(AbstractBlock.Properties properties) {
        super(properties);
    }

    /** Mounted on the clicked face: on a wall facing out of it, on a floor or ceiling facing the placer's way. */
    @Override
    public BlockState func_196258_a(BlockItemUseContext context) {
        Direction face = context.func_196000_l();
        if (face.func_176740_k() != Direction.Axis.Y) {
            return this.func_176223_P().func_206870_a(field_196366_M, AttachFace.WALL).func_206870_a(field_185512_D, face);
        }
        return this.func_176223_P().func_206870_a(field_196366_M, face == Direction.UP ? AttachFace.FLOOR : AttachFace.CEILING)
                .func_206870_a(field_185512_D, context.func_195992_f());
    }
}
