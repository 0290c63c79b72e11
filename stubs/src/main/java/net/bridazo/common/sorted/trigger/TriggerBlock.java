// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.trigger;

import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.state.EnumProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.util.Direction;

/** Block that is active while entities of TYPE are inside its field. */
public class TriggerBlock extends Block {
    public static final EnumProperty<TriggerType> TYPE = EnumProperty.func_177709_a("type", TriggerType.class);
    public static final EnumProperty<TriggerState> STATE = EnumProperty.func_177709_a("state", TriggerState.class);
    public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.func_177709_a("axis", Direction.Axis.class);

    public TriggerBlock(AbstractBlock.Properties properties) {
        super(properties);
        this.func_180632_j(this.field_176227_L.func_177621_b().func_206870_a(TYPE, TriggerType.PLAYER)
                .func_206870_a(STATE, TriggerState.NULL).func_206870_a(AXIS, Direction.Axis.Y));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(TYPE, STATE, AXIS);
    }
}
