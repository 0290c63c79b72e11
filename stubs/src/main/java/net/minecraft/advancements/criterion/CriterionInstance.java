// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.advancements.criterion;

public class CriterionInstance {
}
