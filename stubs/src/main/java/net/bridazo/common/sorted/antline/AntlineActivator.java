// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.antline;

import net.minecraft.block.BlockState;

/** An element that drives attached antlines. */
public interface AntlineActivator extends AntlineConnector {
    default boolean isAntlineActive(BlockState state) {
        return false;
    }
}
