// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.fml.network;

public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT

}
