// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.inventory.container;

public class Container {
    public void func_75142_b() {
    }
}
