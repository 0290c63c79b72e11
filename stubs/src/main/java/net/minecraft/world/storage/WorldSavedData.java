// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.world.storage;

import net.minecraft.nbt.CompoundNBT;

public abstract class WorldSavedData {
    public WorldSavedData(String name) {
    }

    public void func_76184_a(CompoundNBT nbt) {
    }

    public CompoundNBT func_189551_b(CompoundNBT nbt) {
        return nbt;
    }

    public void func_76185_a() {
        this.func_76186_a(true);
    }

    /**
     * The dirty flag is not kept, unlike Minecraft.
     */
    public void func_76186_a(boolean dirty) {
    }
}
