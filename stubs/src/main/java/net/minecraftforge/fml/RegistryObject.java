// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.fml;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

import java.util.Objects;
import java.util.function.Supplier;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final IForgeRegistry<?> registry;
    private T value;

    private RegistryObject(ResourceLocation name, IForgeRegistry<?> registry) {
        this.name = name;
        this.registry = registry;
    }

    public static <T, U extends T> RegistryObject<U> of(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<U>(name, registry);
    }

    @SuppressWarnings("unchecked")
    public void updateReference(IForgeRegistry<?> registry) {
        if (registry == this.registry) {
            value = registry.containsKey(name) ? (T) registry.getValue(name) : null;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        // When no value is cached, this stub also looks the name up again on each call. Forge's
        // get() only returns what its reference updates stored, and throws otherwise.
        if (value == null && registry.containsKey(name)) {
            value = (T) registry.getValue(name);
        }
        return Objects.requireNonNull(value, () -> "Registry Object not present: " + name);
    }

    public ResourceLocation getId() {
        return name;
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + "]";
    }
}
