// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.antline.indicator;

import net.bridazo.common.sorted.antline.AntlineActivated;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.state.IntegerProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** Indicator that stays on for TIMER steps after its input. */
public class AntlineTimerBlock extends AntlineOutput implements AntlineActivated, TestElementActivator {
    public static final IntegerProperty TIMER = IntegerProperty.func_177719_a("timer", 0, 9);

    public AntlineTimerBlock(AbstractBlock.Properties properties) {
        super(properties);
        this.func_180632_j(this.func_176223_P().func_206870_a(TIMER, 9));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        super.func_206840_a(builder);
        builder.func_206894_a(TIMER);
    }

    @Override
    public void onAntlineActivation(boolean active, BlockState state, World world, BlockPos pos) {
        BlockState current = world.func_180495_p(pos);
        if (current.func_177230_c() == this && active && !current.func_177229_b(ACTIVATED))
            world.func_175656_a(pos, current.func_206870_a(ACTIVATED, true).func_206870_a(TIMER, 9));
    }

    @Override
    public boolean isActive(BlockState state) {
        return state.func_177229_b(ACTIVATED);
    }
}
