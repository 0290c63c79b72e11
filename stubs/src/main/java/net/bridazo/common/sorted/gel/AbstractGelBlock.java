// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.gel;

import java.util.EnumMap;
import java.util.Map;

import net.bridazo.core.math.VoxelShapeGroup;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.util.Direction;

/** A coat of gel on any of the six faces of a block space; STATES says which faces are coated. */
public class AbstractGelBlock extends Block {
    public static final Map<Direction, BooleanProperty> STATES = new EnumMap<>(Direction.class);
    public static final Map<Direction, VoxelShapeGroup> SHAPES = new EnumMap<>(Direction.class);

    static {
        for (Direction dir : Direction.values()) {
            STATES.put(dir, BooleanProperty.func_177716_a(dir.name().toLowerCase(java.util.Locale.ROOT)));
            double x1 = dir == Direction.EAST ? 15 : 0, x2 = dir == Direction.WEST ? 1 : 16;
            double y1 = dir == Direction.UP ? 15 : 0, y2 = dir == Direction.DOWN ? 1 : 16;
            double z1 = dir == Direction.SOUTH ? 15 : 0, z2 = dir == Direction.NORTH ? 1 : 16;
            SHAPES.put(dir, new VoxelShapeGroup.Builder().add(x1, y1, z1, x2, y2, z2).build());
        }
    }

    public AbstractGelBlock(AbstractBlock.Properties properties) {
        super(properties);
        BlockState state = this.field_176227_L.func_177621_b();
        for (BooleanProperty p : STATES.values()) state = state.func_206870_a(p, false);
        this.func_180632_j(state);
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        for (BooleanProperty p : STATES.values()) builder.func_206894_a(p);
    }

    /** The state without gel on the given face; air when no face is left. */
    public static BlockState removeSide(Direction side, BlockState state) {
        BooleanProperty property = STATES.get(side);
        if (!state.func_235901_b_(property)) return state;
        BlockState result = state.func_206870_a(property, false);
        for (BooleanProperty p : STATES.values())
            if (result.func_235901_b_(p) && result.func_177229_b(p)) return result;
        return Blocks.field_150350_a.func_176223_P();
    }
}
