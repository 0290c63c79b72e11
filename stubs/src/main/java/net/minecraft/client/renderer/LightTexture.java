// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer;

/** Packed light helpers (block light in the low half, sky light in the high half). */
public class LightTexture {
    /** pack */
    public static int func_228451_a_(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }

    /** block light of a packed value */
    public static int func_228450_a_(int packed) {
        return packed >> 4 & 0xFFFF;
    }

    /** sky light of a packed value */
    public static int func_228454_b_(int packed) {
        return packed >> 20 & 0xFFFF;
    }
}
