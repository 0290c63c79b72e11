// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util.math.shapes;

public class ISelectionContext {
}
