// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.antline.indicator;

import net.bridazo.common.sorted.antline.AntlineActivator;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.AttachFace;
import net.minecraft.util.Direction;

/** Turns a redstone input into an antline signal (POWERED). */
public class AntlineEncoderBlock extends AntlineDevice implements AntlineActivator {
    public static final BooleanProperty POWERED = BooleanProperty.func_177716_a("powered");

    public AntlineEncoderBlock(AbstractBlock.Properties properties) {
        super(properties);
        this.func_180632_j(this.field_176227_L.func_177621_b().func_206870_a(field_196366_M, AttachFace.WALL)
                .func_206870_a(field_185512_D, Direction.NORTH).func_206870_a(POWERED, false));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(field_196366_M, field_185512_D, POWERED);
    }

    @Override
    public boolean isAntlineActive(BlockState state) {
        return state.func_177229_b(POWERED);
    }
}
