// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.dispenser;

import net.minecraft.block.BlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;

public interface IBlockSource extends IPosition {
    BlockPos func_180699_d();

    BlockState func_189992_e();

    ServerWorld func_197524_h();

    @Override
    default double func_82615_a() {
        return this.func_180699_d().func_177958_n() + 0.5D;
    }

    @Override
    default double func_82617_b() {
        return this.func_180699_d().func_177956_o() + 0.5D;
    }

    @Override
    default double func_82616_c() {
        return this.func_180699_d().func_177952_p() + 0.5D;
    }
}
