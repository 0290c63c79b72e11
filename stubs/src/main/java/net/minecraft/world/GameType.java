// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.world;

public enum GameType {
    NOT_SET, SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
