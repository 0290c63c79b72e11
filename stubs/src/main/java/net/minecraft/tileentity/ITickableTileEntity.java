// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.tileentity;

public interface ITickableTileEntity {
    void func_73660_a();
}
