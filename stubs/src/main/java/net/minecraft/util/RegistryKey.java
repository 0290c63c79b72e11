// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util;

public class RegistryKey<T> {
    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private RegistryKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    /** Makes a key for the entry location in the registry named registryName. */
    public static <T> RegistryKey<T> create(ResourceLocation registryName, ResourceLocation location) {
        // Builds a fresh object on every call, unlike the game, which interns keys; equality here
        // compares both locations instead.
        return new RegistryKey<>(registryName, location);
    }

    public ResourceLocation func_240901_a_() {
        return location;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RegistryKey)) return false;
        RegistryKey<?> k = (RegistryKey<?>) o;
        return registryName.equals(k.registryName) && location.equals(k.location);
    }

    @Override
    public int hashCode() {
        return 31 * registryName.hashCode() + location.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + location + "]";
    }
}
