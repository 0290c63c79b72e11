// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.world.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class DimensionSavedDataManager {
    private final Map<String, WorldSavedData> data = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends WorldSavedData> T func_215752_a(Supplier<T> factory, String name) {
        // This stub keeps data only in memory, while Minecraft tries to load stored data before it
        // falls back to the factory.
        WorldSavedData existing = this.data.get(name);
        if (existing == null) {
            existing = factory.get();
            this.data.put(name, existing);
        }
        return (T) existing;
    }

}
