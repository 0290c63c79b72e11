// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.trigger;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;

/** Which trigger each player is configuring. */
public class TriggerSelectionServer {
    public static final Map<PlayerEntity, TriggerTileEntity> TRIGGER_PER_PLAYER = new HashMap<>();

    public static void startConfiguration(ServerPlayerEntity player, TriggerTileEntity trigger) {
        endConfiguration(player);
        TRIGGER_PER_PLAYER.put(player, trigger);
        trigger.configuringPlayer = player;
    }

    public static void endConfiguration(ServerPlayerEntity player) {
        TriggerTileEntity trigger = TRIGGER_PER_PLAYER.remove(player);
        if (trigger != null && trigger.configuringPlayer == player) trigger.configuringPlayer = null;
    }
}
