// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.blocks;

import net.minecraft.block.BlockState;
import net.minecraft.util.Direction;
import net.minecraft.world.World;

/** A block that says on which faces portals may be placed. */
public interface PortalableBlock {
    default boolean isPortalableOnFace(BlockState state, Direction face) {
        return true;
    }

    static boolean isPortalable(BlockState state, Direction face, World world) {
        if (state.func_177230_c() instanceof PortalableBlock)
            return ((PortalableBlock) state.func_177230_c()).isPortalableOnFace(state, face);
        return !state.func_196958_f();
    }
}
