// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.antline.indicator;

import net.bridazo.common.sorted.antline.AntlineActivated;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.AttachFace;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** Turns linked indicators into a redstone output (ACTIVATED). */
public class AntlineDecoderBlock extends AntlineDevice implements AntlineActivated, IndicatorActivated {
    public static final BooleanProperty ACTIVATED = BooleanProperty.func_177716_a("activated");

    public AntlineDecoderBlock(AbstractBlock.Properties properties) {
        super(properties);
        this.func_180632_j(this.field_176227_L.func_177621_b().func_206870_a(field_196366_M, AttachFace.WALL)
                .func_206870_a(field_185512_D, Direction.NORTH).func_206870_a(ACTIVATED, false));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(field_196366_M, field_185512_D, ACTIVATED);
    }

    @Override
    public void onAntlineActivation(boolean active, BlockState state, World world, BlockPos pos) {
        IndicatorInfo info = checkIndicators(state, world, pos);
        boolean on = info.hasIndicators ? info.allIndicatorsActivated : active;
        BlockState current = world.func_180495_p(pos);
        if (current.func_177230_c() == this && current.func_177229_b(ACTIVATED) != on)
            world.func_175656_a(pos, current.func_206870_a(ACTIVATED, on));
    }
}
