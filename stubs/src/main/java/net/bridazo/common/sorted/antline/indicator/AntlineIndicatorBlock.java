// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.antline.indicator;

import net.bridazo.common.sorted.antline.AntlineActivated;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** Shows whether its antline input is on (inverted when REVERSED); elements read it. */
public class AntlineIndicatorBlock extends AntlineOutput implements AntlineActivated, TestElementActivator {
    public static final BooleanProperty REVERSED = BooleanProperty.func_177716_a("reversed");

    public AntlineIndicatorBlock(AbstractBlock.Properties properties) {
        super(properties);
        this.func_180632_j(this.func_176223_P().func_206870_a(REVERSED, false));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        super.func_206840_a(builder);
        builder.func_206894_a(REVERSED);
    }

    @Override
    public void onAntlineActivation(boolean active, BlockState state, World world, BlockPos pos) {
        BlockState current = world.func_180495_p(pos);
        if (current.func_177230_c() == this && current.func_177229_b(ACTIVATED) != active)
            world.func_175656_a(pos, current.func_206870_a(ACTIVATED, active));
    }

    @Override
    public boolean isActive(BlockState state) {
        return state.func_177229_b(ACTIVATED) != state.func_177229_b(REVERSED);
    }
}
