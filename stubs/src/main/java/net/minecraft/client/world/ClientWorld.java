// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.world;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

/** The client-side world: a remote world. */
public class ClientWorld extends World {
    public ClientWorld() {
        super(true);
    }

    /** all entities */
    public Iterable<Entity> func_217416_b() {
        return getAllEntities();
    }
}
