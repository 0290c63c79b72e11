// Stand-in for Minecraft's client (not served): only what glacier uses.
package com.mojang.blaze3d.systems;

/** GL state calls: all no-ops. */
public class RenderSystem {
    /**
     * Unlike Minecraft's version, this does no render-thread check.
     */
    public static void color4f(float red, float green, float blue, float alpha) { }
    public static void defaultBlendFunc() { }
    public static void depthMask(boolean flag) { }
    public static void disableBlend() { }
    public static void enableBlend() { }
    public static void disableCull() { }
    public static void enableCull() { }
    public static void disableDepthTest() { }
    public static void enableDepthTest() { }
    public static void disableTexture() { }
    public static void enableTexture() { }
    public static void enableAlphaTest() { }
}
