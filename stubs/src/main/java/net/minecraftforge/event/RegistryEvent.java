// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.event;

public class RegistryEvent {
    public static class Register {
    }
}
