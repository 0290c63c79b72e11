// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.triggers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.ServerPlayerEntity;

/** Advancement criterion fired from code; counts how often each player fired it. */
public class CodeBoundTrigger {
    private final Map<UUID, Integer> triggered = new HashMap<>();

    public void trigger(ServerPlayerEntity player) {
        triggered.merge(player.func_110124_au(), 1, Integer::sum);
    }
}
