// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.item.crafting;

public class SpecialRecipe {
}
