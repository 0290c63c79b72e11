// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.antline;

import net.minecraft.block.BlockState;
import net.minecraft.util.Direction;

/** A block that antlines can attach to. */
public interface AntlineConnector {
    /** The face of the block this element is mounted on (the face antlines run along). */
    default Direction getHorsedOn(BlockState state) {
        return Direction.DOWN;
    }

    default boolean antlineConnectsInDirection(Direction direction, BlockState state) {
        return direction.func_176740_k() != getHorsedOn(state).func_176740_k();
    }
}
