// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.event.entity;

public class EntityAttributeCreationEvent {
}
