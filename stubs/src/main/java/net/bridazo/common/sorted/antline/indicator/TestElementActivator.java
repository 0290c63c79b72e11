// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.antline.indicator;

import net.minecraft.block.BlockState;

/** An indicator block that elements read. */
public interface TestElementActivator {
    boolean isActive(BlockState state);
}
