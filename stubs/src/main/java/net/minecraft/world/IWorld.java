// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.world;

import net.minecraft.block.Block;
import net.minecraft.fluid.Fluid;

public interface IWorld extends IBlockDisplayReader, ICollisionReader {
    ITickList<Block> func_205220_G_();

    ITickList<Fluid> func_205219_F_();

    boolean func_201670_d();
}
