// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.registries;

import net.minecraft.util.ResourceLocation;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A registry storing entries by name, in registration order. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Class<V> superType;
    private final Map<ResourceLocation, V> byName = new LinkedHashMap<ResourceLocation, V>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<V, ResourceLocation>();

    public ForgeRegistry(ResourceLocation name, Class<V> superType) {
        this.name = name;
        this.superType = superType;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public Class<V> getRegistrySuperType() {
        return superType;
    }

    @Override
    public void register(V value) {
        ResourceLocation key = value instanceof IForgeRegistryEntry ? ((IForgeRegistryEntry<?>) value).getRegistryName() : null;
        if (key == null) {
            throw new IllegalArgumentException("Can't use a null-name for the registry, object " + value);
        }
        register(key, value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (value == null) {
            throw new IllegalArgumentException("Can't add null-object to the registry, name " + key);
        }
        if (value instanceof IForgeRegistryEntry) {
            IForgeRegistryEntry<Object> entry = (IForgeRegistryEntry<Object>) value;
            if (entry.getRegistryName() == null) {
                entry.setRegistryName(key);
            }
        }
        // In this stub, a second value under a taken name silently replaces the first, and one
        // value may sit under two names. Forge's registry rejects both cases with an exception and
        // also gives each entry a numeric id.
        V old = byName.put(key, value);
        if (old != null) {
            byValue.remove(old);
        }
        byValue.put(value, key);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return byName.containsKey(key);
    }

    @Override
    public V getValue(ResourceLocation key) {
        return byName.get(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(byName.keySet());
    }

    @Override
    public Collection<V> getValues() {
        return Collections.unmodifiableCollection(byName.values());
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + name + ", " + byName.size() + " entries]";
    }
}
