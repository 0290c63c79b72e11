// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.entity.player;

public class PlayerInventory {
}
