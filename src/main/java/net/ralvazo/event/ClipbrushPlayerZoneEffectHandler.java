/*
 * Applies Clip Brush zone effects to each server-side player at the end of its tick: portal-gun
 * fire locks and GravityMod gravity direction and strength. A PlayerZoneState per UUID in STATES
 * records which persistent rules have already been applied, the world last seen and the gravity
 * values from before an override. On a world change or death, gravity is restored and zone locks
 * are cleared first; otherwise the tick handles portal-gun locks, then gravity. Login, logout,
 * cloning and clearWorld discard this state.
 */
package net.ralvazo.event;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.util.PortalGunHammerConfiguration;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Direction;
import net.minecraft.world.World;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.bridazo.common.sorted.portalgun.PortalGun;

/**
 * Applies continuously-present Clip Brush field effects to players.
 *
 * <p>Persistent portal-gun rules are applied to the player's guns once, when the player first
 * enters the zone; the inside lock mask is synced to every gun each tick.</p>
 *
 * <p>Gravity direction and strength overrides remember the player's original values and restore
 * them once the zone setting no longer applies.</p>
 */
@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClipbrushPlayerZoneEffectHandler {
    /**
     * This player-wide key is only ever removed here: on each tick, on login, on logout and on
     * clone.
     */
    private static final String PERSISTENT_PORTAL_LOCK_MASK_NBT = "GlacierClipbrushPersistentPortalLockMask";
    /**
     * Entries are created on a player's first server tick and removed on death, login, logout,
     * clone and clearWorld.
     */
    private static final Map<UUID, PlayerZoneState> STATES = new HashMap<>();

    private ClipbrushPlayerZoneEffectHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        PlayerEntity player = event.player;
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            return;
        }
        UUID id = player.func_110124_au();
        PlayerZoneState state = STATES.computeIfAbsent(id, ignored -> new PlayerZoneState());
        // A different world object ends all effects from the previous world before the new one is
        // recorded.
        if (state.world != null && state.world != player.field_70170_p) {
            restoreGravity(player, state);
            state.persistentZones.clear();
            clearZoneLockMasks(player);
        }
        state.world = player.field_70170_p;
        // State is dropped entirely on death, so the next life starts with no overrides and no
        // applied rules.
        if (!player.func_70089_S()) {
            restoreGravity(player, state);
            state.persistentZones.clear();
            clearZoneLockMasks(player);
            STATES.remove(id);
            return;
        }

        tickPortalGunLocks(player, state);
        tickGravity(player, state);
    }

    private static void tickPortalGunLocks(PlayerEntity player, PlayerZoneState state) {
        ClipbrushZoneManager.PortalGunZoneState zoneState = ClipbrushZoneManager.portalGunZoneState(player);
        // A rule fires only on the tick its id first appears. Staying in the zone does not reapply
        // it, but leaving and re-entering does.
        Set<Long> now = new HashSet<>();
        for (ClipbrushZoneManager.PortalGunPersistentRule rule : zoneState.persistentRules) {
            now.add(rule.id);
            if (!state.persistentZones.contains(rule.id)) {
                applyPersistentRuleToCurrentGuns(player, rule.lockMask, rule.unlockMask);
            }
        }
        // After this step the set holds exactly the ids present this tick.
        state.persistentZones.clear();
        state.persistentZones.addAll(now);
        // Unlike persistent rules, the inside lock mask is rewritten on every gun on every tick.
        syncPortalGunZoneLocks(player, zoneState.insideLockMask);

        // Remove the player-wide storage key; persistent rules live in each gun's base fire mask.
        player.getPersistentData().func_82580_o(PERSISTENT_PORTAL_LOCK_MASK_NBT);
    }

    private static void applyPersistentRuleToCurrentGuns(PlayerEntity player, int lockMask, int unlockMask) {
        boolean changed = false;
        // Only the main inventory and the offhand are scanned.
        for (ItemStack stack : player.field_71071_by.field_70462_a) {
            changed |= applyPersistentRule(stack, lockMask, unlockMask);
        }
        for (ItemStack stack : player.field_71071_by.field_184439_c) {
            changed |= applyPersistentRule(stack, lockMask, unlockMask);
        }
        // The inventory is marked dirty and changes are sent through the open container only when
        // some gun actually changed.
        if (changed) {
            player.field_71071_by.func_70296_d();
            player.field_71069_bz.func_75142_b();
        }
    }

    private static boolean applyPersistentRule(ItemStack stack, int lockMask, int unlockMask) {
        if (stack == null || stack.func_190926_b() || !(stack.func_77973_b() instanceof PortalGun)) {
            return false;
        }
        int oldMask = PortalGunHammerConfiguration.getBaseFireMask(stack);
        int all = PortalGunHammerConfiguration.allMask(stack);
        // Lock wins over unlock, and only bits inside all count. Example: with all=0b111,
        // old=0b101, lock=0b001 and unlock=0b011, locked is 0b001, unlocked is 0b010, and
        // newMask=(0b100|0b010)&0b111=0b110.
        int locked = lockMask & all;
        int unlocked = unlockMask & all & ~locked;
        int newMask = ((oldMask & ~locked) | unlocked) & all;
        // Returning false when nothing changed keeps the caller from syncing the inventory.
        if (newMask == oldMask) {
            return false;
        }
        PortalGunHammerConfiguration.setFireMask(stack, newMask);
        return true;
    }

    private static void syncPortalGunZoneLocks(PlayerEntity player, int mask) {
        boolean changed = false;
        for (ItemStack stack : player.field_71071_by.field_70462_a) {
            if (stack != null && !stack.func_190926_b() && stack.func_77973_b() instanceof PortalGun) {
                // The setter's boolean result is ORed in, so a sync is sent only if some gun
                // reports a change.
                changed |= PortalGunHammerConfiguration.setZoneLockMask(stack, mask);
            }
        }
        for (ItemStack stack : player.field_71071_by.field_184439_c) {
            if (stack != null && !stack.func_190926_b() && stack.func_77973_b() instanceof PortalGun) {
                changed |= PortalGunHammerConfiguration.setZoneLockMask(stack, mask);
            }
        }
        if (changed) {
            player.field_71071_by.func_70296_d();
            player.field_71069_bz.func_75142_b();
        }
    }

    private static void clearZoneLockMasks(PlayerEntity player) {
        // Zero is written as every gun's zone lock mask, then the player-wide key is removed.
        syncPortalGunZoneLocks(player, 0);
        if (player != null) {
            player.getPersistentData().func_82580_o(PERSISTENT_PORTAL_LOCK_MASK_NBT);
        }
    }

    private static void tickGravity(PlayerEntity player, PlayerZoneState state) {
        // Without GravityMod the override flags are simply dropped, since no gravity calls are
        // made.
        if (!GravityModCompat.isLoaded()) {
            state.gravityDirectionOverridden = false;
            state.gravityStrengthOverridden = false;
            return;
        }
        ClipbrushZoneManager.GravityZoneSettings settings = ClipbrushZoneManager.gravityZoneSettings(player);

        if (settings.directionEnabled) {
            // The original direction is captured only on the first overriding tick, so later ticks
            // never record the zone's own direction as the original.
            if (!state.gravityDirectionOverridden) {
                state.originalGravityDirection = GravityModCompat.getDirection(player);
                state.gravityDirectionOverridden = true;
            }
            // setDirection is called only when the direction differs, so an unchanged zone does
            // not set it again every tick.
            if (GravityModCompat.getDirection(player) != settings.direction) {
                GravityModCompat.setDirection(player, settings.direction, true);
            }
        } else if (state.gravityDirectionOverridden) {
            // Once the zone stops setting direction, the saved direction is restored, or DOWN if
            // none was captured.
            GravityModCompat.setDirection(player,
                    state.originalGravityDirection == null ? Direction.DOWN : state.originalGravityDirection,
                    true);
            state.gravityDirectionOverridden = false;
            state.originalGravityDirection = null;
        }

        if (settings.strengthEnabled) {
            if (!state.gravityStrengthOverridden) {
                state.originalGravityStrength = GravityModCompat.getStrength(player);
                state.gravityStrengthOverridden = true;
            }
            // Double.compare gives an exact comparison that also treats NaN as equal to itself.
            if (Double.compare(GravityModCompat.getStrength(player), settings.strength) != 0) {
                GravityModCompat.setStrength(player, settings.strength);
            }
        } else if (state.gravityStrengthOverridden) {
            // Strength returns to the saved value, and the saved field goes back to its default of
            // 1.0.
            GravityModCompat.setStrength(player, state.originalGravityStrength);
            state.gravityStrengthOverridden = false;
            state.originalGravityStrength = 1.0D;
        }
    }

    /**
     * Restores both settings at once, like the else-branches of tickGravity; it is used on world
     * change, death and logout.
     */
    private static void restoreGravity(PlayerEntity player, PlayerZoneState state) {
        if (player == null || state == null || !GravityModCompat.isLoaded()) {
            return;
        }
        if (state.gravityDirectionOverridden) {
            GravityModCompat.setDirection(player,
                    state.originalGravityDirection == null ? Direction.DOWN : state.originalGravityDirection,
                    true);
        }
        if (state.gravityStrengthOverridden) {
            GravityModCompat.setStrength(player, state.originalGravityStrength);
        }
        state.gravityDirectionOverridden = false;
        state.gravityStrengthOverridden = false;
        state.originalGravityDirection = null;
        state.originalGravityStrength = 1.0D;
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        PlayerEntity player = event.getPlayer();
        if (player == null || player.field_70170_p.field_72995_K) {
            return;
        }
        // Login discards leftover state without restoring gravity, then writes a zero zone lock
        // mask to every gun.
        STATES.remove(player.func_110124_au());
        clearZoneLockMasks(player);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        PlayerEntity player = event.getPlayer();
        if (player == null || player.field_70170_p.field_72995_K) {
            return;
        }
        // Logout restores the saved gravity before clearing locks, so the player leaves with the
        // values from before the zone.
        PlayerZoneState state = STATES.remove(player.func_110124_au());
        if (state != null) {
            restoreGravity(player, state);
        }
        clearZoneLockMasks(player);
    }

    /**
     * Removes every state whose recorded world is the given one, or whose value is null. No
     * gravity is restored here because no player is available.
     */
    public static void clearWorld(World world) {
        if (world == null || STATES.isEmpty()) return;
        STATES.entrySet().removeIf(entry -> {
            PlayerZoneState state = entry.getValue();
            return state == null || state.world == world;
        });
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        PlayerEntity oldPlayer = event.getOriginal();
        PlayerEntity newPlayer = event.getPlayer();
        if (oldPlayer == null || newPlayer == null) {
            return;
        }

        // Drop the player-wide key and tracked zone state for both the old and new player instance.
        oldPlayer.getPersistentData().func_82580_o(PERSISTENT_PORTAL_LOCK_MASK_NBT);
        newPlayer.getPersistentData().func_82580_o(PERSISTENT_PORTAL_LOCK_MASK_NBT);
        // With no state left, the next tick builds a fresh PlayerZoneState with an empty rule set,
        // so persistent rules apply again to the new instance's guns.
        STATES.remove(oldPlayer.func_110124_au());
        STATES.remove(newPlayer.func_110124_au());
    }

    /**
     * originalGravityStrength defaults to 1.0 and is reset to that value whenever a strength
     * override ends.
     */
    private static final class PlayerZoneState {
        World world;
        final Set<Long> persistentZones = new HashSet<>();
        boolean gravityDirectionOverridden;
        Direction originalGravityDirection;
        boolean gravityStrengthOverridden;
        double originalGravityStrength = 1.0D;
    }
}
