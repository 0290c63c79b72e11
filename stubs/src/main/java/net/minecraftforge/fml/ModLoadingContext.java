// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final List<ModConfig> configs = new ArrayList<ModConfig>();
    private String activeNamespace = "minecraft";

    public static ModLoadingContext get() {
        // One shared instance; Forge keeps one per thread.
        return INSTANCE;
    }


    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, activeNamespace, fileName));
    }

    /** Every config registered so far, in order. */
    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }

    /** Set by the loader while a mod is constructed; that mod counts as loaded. */
    public void setActiveNamespace(String namespace) {
        this.activeNamespace = namespace;
        ModList.get().addLoaded(namespace);
    }
}
