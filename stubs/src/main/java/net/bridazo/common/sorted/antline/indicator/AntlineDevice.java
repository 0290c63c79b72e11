// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.antline.indicator;

import net.bridazo.common.sorted.antline.AntlineConnector;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.BlockState;
import net.minecraft.block.HorizontalFaceBlock;
import net.minecraft.state.properties.AttachFace;
import net.minecraft.util.Direction;

/** Base of antline devices: a block mounted on a face (FACE, HORIZONTAL_FACING of HorizontalFaceBlock). */
public class AntlineDevice extends HorizontalFaceBlock implements AntlineConnector {
    public AntlineDevice(AbstractBlock.Properties properties) {
        super(properties);
    }

    @Override
    public Direction getHorsedOn(BlockState state) {
        AttachFace face = state.func_177229_b(field_196366_M);
        if (face == AttachFace.FLOOR) return Direction.DOWN;
        if (face == AttachFace.CEILING) return Direction.UP;
        return state.func_177229_b(field_185512_D).func_176734_d();
    }
}
