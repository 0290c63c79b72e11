// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.multiplayer;

import net.minecraft.item.ItemStack;
import net.minecraft.world.GameType;

public class PlayerController {
    /** Game mode (tests can set it); null reads as not spectator. */
    public GameType gameType;
    /** Block reach (tests can set it). */
    public float reach = 5.0F;
    /** Last creative slot sent to the server, and its slot id (the stand-in has no connection). */
    public ItemStack sentSlotStack;
    public int sentSlotId = -1;

    /** block reach distance */
    public float func_78757_d() { return reach; }
    /** current game type */
    public GameType func_178889_l() { return gameType; }
    /** sends a creative inventory slot to the server */
    public void func_78761_a(ItemStack stack, int slotId) { sentSlotStack = stack; sentSlotId = slotId; }
}
