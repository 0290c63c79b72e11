// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.audio;

public interface ITickableSound extends ISound {
    /** is done playing */
    boolean func_147667_k();

    /** tick */
    void func_73660_a();
}
