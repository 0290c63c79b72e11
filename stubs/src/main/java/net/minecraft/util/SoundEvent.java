// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util;

public class SoundEvent extends net.minecraftforge.registries.ForgeRegistryEntry<SoundEvent> {
    /**
     * The name is not kept here, unlike Minecraft's SoundEvent.
     */
    public SoundEvent(ResourceLocation name) {
    }
}
