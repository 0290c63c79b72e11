/*
 * Handles server-side player air in Clip Brush atmosphere zones at the end of each player tick.
 * Breathable-underwater zones keep air at maximum. Air-draining zones count air down through a
 * per-player counter in DRAINED_AIR. In any other case the counter is dropped. The tick also
 * switches off the Hammer collision bypass when neither hand holds a Hammer. Death, login and
 * logout clear both the counter and the bypass.
 */
package net.ralvazo.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.ralvazo.init.ItemInit;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.DamageSource;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Player-local atmosphere policy used by Hammer atmosphere fields.
 */
@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClipbrushAtmospherePlayerTickHandler {
    /**
     * Holds an entry only while draining continues, so each new drain starts from the player's
     * real air.
     */
    private static final Map<UUID, Integer> DRAINED_AIR = new HashMap<>();

    private ClipbrushAtmospherePlayerTickHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        PlayerEntity player = event.player;
        // Client worlds are skipped; the instanceof check also requires a server world.
        if (player == null || player.field_70170_p.field_72995_K || !(player.field_70170_p instanceof ServerWorld)) {
            return;
        }

        // A dead player loses both its counter and its bypass, so the next life starts fresh.
        if (!player.func_70089_S()) {
            DRAINED_AIR.remove(player.func_110124_au());
            ClipbrushZoneManager.setHammerCollisionBypass(player, false);
            return;
        }

        boolean holdingHammer = player.func_184614_ca().func_77973_b() == ItemInit.HAMMER.get()
                || player.func_184592_cb().func_77973_b() == ItemInit.HAMMER.get();
        // This handler only ever clears the bypass and never sets it; letting go of the Hammer
        // ends it.
        if (!holdingHammer && ClipbrushZoneManager.isHammerCollisionBypassed(player)) {
            ClipbrushZoneManager.setHammerCollisionBypass(player, false);
        }

        // Bit 1 of the atmosphere flags marks an air-draining zone.
        int flags = ClipbrushZoneManager.atmosphereFlags(player);
        boolean drainsAir = (flags & 1) != 0;
        // Breathable-underwater takes priority over draining: air is refilled to the maximum each
        // tick, even when the flags also mark draining.
        if (ClipbrushZoneManager.isBreathableUnderwater(player)) {
            DRAINED_AIR.remove(player.func_110124_au());
            player.func_70050_g(player.func_205010_bg());
        } else if (drainsAir) {
            tickAirDrain(player);
        } else {
            DRAINED_AIR.remove(player.func_110124_au());
        }
    }

    private static void tickAirDrain(PlayerEntity player) {
        UUID id = player.func_110124_au();
        // The first draining tick seeds the counter from current air, capped at 300; for example,
        // a player with 300 air drops to 299 on that tick.
        int tracked = DRAINED_AIR.containsKey(id)
                ? DRAINED_AIR.get(id)
                : Math.min(player.func_70086_ai(), 300);

        // Below zero the counter keeps falling. On the 20th decrement from 0 it reaches -20,
        // resets to 0 and deals 2 drowning damage unless the player's abilities disable damage.
        // Damage therefore repeats every 20 ticks.
        tracked--;
        if (tracked <= -20) {
            tracked = 0;
            if (!player.field_71075_bZ.field_75102_a) {
                player.func_70097_a(DamageSource.field_76369_e, 2.0F);
            }
        }
        DRAINED_AIR.put(id, tracked);
        // The player's air is set to the counter, which can be negative, down to -19.
        player.func_70050_g(tracked);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Login and logout drop the counter and the bypass, so nothing carries over between
        // sessions.
        if (event.getPlayer() != null) {
            DRAINED_AIR.remove(event.getPlayer().func_110124_au());
            ClipbrushZoneManager.setHammerCollisionBypass(event.getPlayer(), false);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getPlayer() != null) {
            DRAINED_AIR.remove(event.getPlayer().func_110124_au());
            ClipbrushZoneManager.setHammerCollisionBypass(event.getPlayer(), false);
        }
    }
}
