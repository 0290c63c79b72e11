// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.state;

public class BooleanProperty {
}
