// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.client.event;

public class ModelRegistryEvent {
}
