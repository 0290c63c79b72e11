// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.antline;

import net.minecraft.block.BlockState;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** An element switched by attached antlines. */
public interface AntlineActivated extends AntlineConnector {
    void onAntlineActivation(boolean active, BlockState state, World world, BlockPos pos);

    default boolean ignoreAntlineActivationFromBlock(BlockState neighborState) {
        return false;
    }

    /** Re-reads the attached inputs and reports the result through onAntlineActivation. */
    default void updateAntlineActivation(BlockState state, World world, BlockPos pos) {
        boolean active = false;
        Direction horsedOn = getHorsedOn(state);
        for (Direction dir : Direction.values()) {
            if (!antlineConnectsInDirection(dir, state)) continue;
            BlockPos other = pos.func_177972_a(dir);
            BlockState otherState = world.func_180495_p(other);
            if (ignoreAntlineActivationFromBlock(otherState)) continue;
            if (otherState.func_177230_c() instanceof AntlineActivator
                    && ((AntlineActivator) otherState.func_177230_c()).isAntlineActive(otherState)) {
                active = true;
                break;
            }
            if (world.func_175625_s(other) instanceof AntlineTileEntity) {
                AntlineTileEntity.Side side = ((AntlineTileEntity) world.func_175625_s(other)).getSideMap().get(horsedOn);
                if (side != null && side.isActive() && side.hasConnection(dir.func_176734_d())) {
                    active = true;
                    break;
                }
            }
        }
        onAntlineActivation(active, state, world, pos);
    }
}
