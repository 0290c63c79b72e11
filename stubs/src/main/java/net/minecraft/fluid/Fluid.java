// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.fluid;

import net.minecraft.world.IWorld;

public class Fluid {
    private final String name;
    private final int tickRate;
    private final FluidState defaultState;

    public Fluid(String name, int tickRate) {
        this.name = name;
        this.tickRate = tickRate;
        this.defaultState = new FluidState(this);
    }

    public FluidState func_207188_f() {
        return this.defaultState;
    }

    public FluidState func_207204_a(boolean falling) {
        return this.defaultState;
    }

    /**
     * The world is ignored, while Minecraft's lava uses a shorter rate in ultrawarm dimensions.
     */
    public int func_205569_a(IWorld world) {
        return this.tickRate;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
