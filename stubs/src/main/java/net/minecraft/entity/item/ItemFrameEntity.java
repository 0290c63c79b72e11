// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.entity.item;

public class ItemFrameEntity {
}
