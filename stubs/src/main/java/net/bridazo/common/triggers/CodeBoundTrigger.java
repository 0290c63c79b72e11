// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.triggers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.ResourceLocation;

/** Advancement criterion fired from code; counts how often each player fired it. */
public class CodeBoundTrigger {
    private final ResourceLocation id;
    private final Map<UUID, Integer> triggered = new HashMap<>();

    public CodeBoundTrigger(String name) {
        this.id = new ResourceLocation("bridazo", name);
    }

    public ResourceLocation getId() {
        return id;
    }

    public void trigger(ServerPlayerEntity player) {
        triggered.merge(player.func_110124_au(), 1, Integer::sum);
    }

    public int getTriggerCount(UUID player) {
        return triggered.getOrDefault(player, 0);
    }
}
