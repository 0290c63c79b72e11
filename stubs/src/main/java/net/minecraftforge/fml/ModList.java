// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    // The loaded mods: the host, the game and this mod, and the gravity mod and Pehkui, whose
    // stand-ins ship with the start. Other optional mods are absent.
    private final Set<String> loaded = new LinkedHashSet<String>();

    private ModList() {
        loaded.add("minecraft");
        loaded.add("forge");
        loaded.add("gravitymod");
        loaded.add("pehkui");
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Marks a mod as present (the loader does this for each mod it constructs). */
    public void addLoaded(String modId) {
        loaded.add(modId);
    }
}
