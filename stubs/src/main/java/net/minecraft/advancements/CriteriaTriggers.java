// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.advancements;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

public final class CriteriaTriggers {
    /**
     * Starts empty in this stub; Minecraft's class registers all its own triggers when loaded.
     */
    private static final Map<ResourceLocation, ICriterionTrigger<?>> REGISTRY = new LinkedHashMap<>();

    private CriteriaTriggers() {
    }

    public static <T extends ICriterionTrigger<?>> T func_192118_a(T trigger) {
        if (REGISTRY.containsKey(trigger.func_192163_a())) {
            throw new IllegalArgumentException("Duplicate criterion id " + trigger.func_192163_a());
        }
        REGISTRY.put(trigger.func_192163_a(), trigger);
        return trigger;
    }

    public static Iterable<? extends ICriterionTrigger<?>> func_192120_a() {
        return Collections.unmodifiableCollection(REGISTRY.values());
    }
}
