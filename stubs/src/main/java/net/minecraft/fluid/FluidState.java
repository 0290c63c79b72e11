// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.fluid;

import net.minecraft.tags.ITag;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockReader;

public class FluidState {
    private final Fluid fluid;

    public FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public Fluid func_206886_c() {
        return this.fluid;
    }

    public boolean func_206888_e() {
        return this.fluid == Fluids.field_204541_a;
    }

    public float func_215679_a(IBlockReader world, BlockPos pos) {
        if (this.func_206888_e()) {
            return 0.0F;
        }
        // Every state counts as level 8 here, while Minecraft divides the state's actual level by
        // 9.
        return world.func_204610_c(pos.func_177984_a()).func_206886_c() == this.fluid ? 1.0F : 8.0F / 9.0F;
    }

    public boolean func_206884_a(ITag<Fluid> tag) {
        return tag != null && tag.func_230235_a_(this.fluid);
    }
}
