// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.button;

import net.bridazo.common.sorted.antline.AntlineActivator;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.util.Direction;

public class StandingButtonBlock extends Block implements AntlineActivator {
    public static final BooleanProperty PRESSED = BooleanProperty.func_177716_a("pressed");
    public static final BooleanProperty ACTIVE = BooleanProperty.func_177716_a("active");

    public StandingButtonBlock(AbstractBlock.Properties properties) {
        super(properties);
        this.func_180632_j(this.field_176227_L.func_177621_b().func_206870_a(PRESSED, false).func_206870_a(ACTIVE, false));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(PRESSED, ACTIVE);
    }

    @Override
    public boolean isAntlineActive(BlockState state) {
        return state.func_177229_b(ACTIVE);
    }

    @Override
    public Direction getHorsedOn(BlockState state) {
        return Direction.DOWN;
    }
}
