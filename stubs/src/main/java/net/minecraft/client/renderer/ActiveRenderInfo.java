// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Vector3d;

/** The camera: a position that start code or tests can set. */
public class ActiveRenderInfo {
    private Vector3d position;

    /** camera position */
    public Vector3d func_216785_c() {
        return position != null ? position : (position = new Vector3d(0, 0, 0));
    }

    public void setPosition(Vector3d position) { this.position = position; }

    private Entity entity;

    /** entity the camera follows (the client player unless set) */
    public Entity func_216773_g() {
        return entity != null ? entity : Minecraft.func_71410_x().field_71439_g;
    }

    public void setEntity(Entity entity) { this.entity = entity; }
}
