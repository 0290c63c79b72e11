// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.network.datasync;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.entity.Entity;

/** Synced entity values by parameter id; setting a new value tells the entity. */
public class EntityDataManager {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, DataEntry<?>> entries = new HashMap<>();

    public EntityDataManager(Entity entity) {
        this.entity = entity;
    }

    public static <T> DataParameter<T> func_187226_a(Class<? extends Entity> clazz, IDataSerializer<T> serializer) {
        synchronized (NEXT_ID) {
            int id;
            if (NEXT_ID.containsKey(clazz)) {
                id = NEXT_ID.get(clazz);
            } else {
                id = 0;
                for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                    if (NEXT_ID.containsKey(c)) {
                        id = NEXT_ID.get(c);
                        break;
                    }
                }
            }
            // Ids have no upper bound here; Minecraft throws once an id exceeds 254.
            NEXT_ID.put(clazz, id + 1);
            return serializer.func_187161_a(id);
        }
    }

    public <T> void func_187214_a(DataParameter<T> key, T value) {
        int id = key.func_187155_a();
        if (entries.containsKey(id)) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        entries.put(id, new DataEntry<>(value));
    }

    @SuppressWarnings("unchecked")
    private <T> DataEntry<T> entry(DataParameter<T> key) {
        DataEntry<T> e = (DataEntry<T>) entries.get(key.func_187155_a());
        if (e == null) throw new IllegalArgumentException("Data parameter " + key + " is not registered for " + entity);
        return e;
    }

    public <T> T func_187225_a(DataParameter<T> key) {
        return entry(key).value;
    }

    public <T> void func_187227_b(DataParameter<T> key, T value) {
        DataEntry<T> e = entry(key);
        if (!Objects.equals(value, e.value)) {
            e.value = value;
            // Only the entity is told; nothing is marked dirty for syncing, unlike Minecraft.
            entity.func_184206_a(key);
        }
    }

    public static class DataEntry<T> {
        private T value;

        public DataEntry(T value) {
            this.value = value;
        }
    }
}
