// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util;

public enum SoundCategory {
    MASTER("master"), MUSIC("music"), RECORDS("record"), WEATHER("weather"), BLOCKS("block"), HOSTILE("hostile"),
    NEUTRAL("neutral"), PLAYERS("player"), AMBIENT("ambient"), VOICE("voice");

    /**
     * The name is dropped here, while Minecraft keeps it.
     */
    SoundCategory(String name) {
    }
}
