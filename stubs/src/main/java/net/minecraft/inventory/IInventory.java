// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.inventory;

public class IInventory {
}
