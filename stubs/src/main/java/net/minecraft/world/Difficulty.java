// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}
