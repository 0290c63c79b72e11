// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.multiplayer;

import net.minecraft.world.GameType;

public class PlayerController {
    /** Game mode (tests can set it); null reads as not spectator. */
    public GameType gameType;
    /** Block reach (tests can set it). */
    public float reach = 5.0F;

    /** block reach distance */
    public float func_78757_d() { return reach; }
    /** current game type */
    public GameType func_178889_l() { return gameType; }
}
