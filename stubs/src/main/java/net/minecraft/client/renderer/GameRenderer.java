// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer;

public class GameRenderer {
    private final ActiveRenderInfo activeRenderInfo = new ActiveRenderInfo();
    /** Far plane distance (tests can set it). */
    public float farPlane = 192.0F;

    /** camera */
    public ActiveRenderInfo func_215316_n() { return activeRenderInfo; }
    /** far plane distance */
    public float func_205001_m() { return farPlane; }
}
