// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.scoreboard;

public class Team {
    public boolean func_142054_a(Team other) {
        return this == other;
    }
}
