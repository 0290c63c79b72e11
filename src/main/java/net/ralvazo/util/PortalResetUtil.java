/*
 * Fizzles the portals of portal guns, either for one gun stack or for every gun a player carries.
 * fizzleGunsInInventory first passes the requested end mask through a per-player, per-tick record,
 * so that repeated requests in the same tick act only on ends not yet handled. It then hands each
 * gun stack to fizzleGunItem. fizzleGunItem turns mask bits 1, 2 and 4 into ends to reset and
 * skips the end that the stack's Locked tag keeps. For each end it resets, it drops any pending
 * placement and schedules removal of a placed portal. Finally it records in LastPortal which
 * single end survives.
 */
package net.ralvazo.util;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.ralvazo.item.TriShotPortalGun;
import net.ralvazo.portal.TriShotPortalRuntime;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.SoundCategory;
import net.minecraftforge.fml.network.PacketDistributor;
import net.bridazo.common.sorted.portal.PortalEnd;
import net.bridazo.common.sorted.portal.PortalEntity;
import net.bridazo.common.sorted.portal.PortalManager;
import net.bridazo.common.sorted.portal.PortalPair;
import net.bridazo.common.sorted.portalgun.PortalGun;
import net.bridazo.common.sorted.portalgun.PortalGunAnimation;
import net.bridazo.common.sorted.portalgun.SPortalGunAnimationPacket;
import net.bridazo.core.init.PacketInit;
import net.bridazo.core.init.SoundInit;
import net.bridazo.core.util.ModUtil;
import net.bridazo.mixin.glacier.PortalManagerScheduledPlacementsAccessor;

public final class PortalResetUtil
{
    /**
     * Keys are held weakly by player, so an entry goes away once its player object is collected.
     * The map is also locked explicitly in unprocessedMaskThisTick because its read-then-write
     * must be atomic.
     */
    private static final Map<PlayerEntity, ResetStamp> RESET_STAMPS = Collections.<PlayerEntity, ResetStamp>synchronizedMap(new java.util.WeakHashMap<PlayerEntity, ResetStamp>());

    private PortalResetUtil()
    {
    }

    public static boolean fizzleGunsInInventory(PlayerEntity player, int requestedMask)
    {
        int mask = ClipbrushZoneConfiguration.sanitizeMask(requestedMask);
        if(player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K || mask == 0)
            return false;
        // Shrinks the mask to the bits not yet handled for this player in the current tick, so a
        // repeat request in the same tick does nothing.
        mask = unprocessedMaskThisTick(player, mask);
        if(mask == 0)
            return false;

        boolean didFizzleAny = false;
        // Copies the main inventory into a new list and appends one more stack taken from the
        // player, so all the slots are checked in one loop.
        ArrayList<ItemStack> stacks = new ArrayList<ItemStack>(player.field_71071_by.field_70462_a);
        stacks.add(player.func_184592_cb());

        for(ItemStack stack : stacks)
        {
            // The fizzleGunItem call comes before the || so it still runs for every gun after an
            // earlier gun has fizzled.
            if(stack.func_77973_b() instanceof PortalGun)
                didFizzleAny = fizzleGunItem(stack, mask) || didFizzleAny;
        }

        // Feedback is sent once per call, not once per gun: the FIZZLE animation packet goes to
        // this player only, and the sound plays at the player's position.
        if(didFizzleAny && player instanceof ServerPlayerEntity)
        {
            PacketInit.INSTANCE.send(PacketDistributor.PLAYER.with(() -> (ServerPlayerEntity)player),
                new SPortalGunAnimationPacket(UUID.randomUUID(), PortalGunAnimation.FIZZLE));

            player.field_70170_p.func_184148_a(null,
                player.func_213303_ch().field_72450_a, player.func_213303_ch().field_72448_b, player.func_213303_ch().field_72449_c,
                SoundInit.PORTALGUN_FIZZLE.get(), SoundCategory.PLAYERS, 1.0f, ModUtil.randomSlightSoundPitch());
        }

        return didFizzleAny;
    }

    /**
     * Example: a first call at tick T with mask 3 stores 3 and returns 3. A second call at T with
     * mask 6 returns 6 & ~3 = 4 and widens the stored mask to 7. A call at T+1 replaces the stamp.
     */
    private static int unprocessedMaskThisTick(PlayerEntity player, int requestedMask)
    {
        long tick = player.field_70170_p.func_82737_E();
        synchronized(RESET_STAMPS)
        {
            ResetStamp previous = RESET_STAMPS.get(player);
            if(previous == null || previous.tick != tick)
            {
                RESET_STAMPS.put(player, new ResetStamp(tick, requestedMask));
                return requestedMask;
            }

            int remaining = requestedMask & ~previous.mask;
            previous.mask |= requestedMask;
            return remaining;
        }
    }

    /**
     * Returns true only when at least one placed portal was scheduled for removal; cancelling a
     * pending placement alone still returns false.
     */
    public static boolean fizzleGunItem(ItemStack stack, int requestedMask)
    {
        int mask = ClipbrushZoneConfiguration.sanitizeMask(requestedMask);
        Optional<UUID> gunUuid = PortalGun.getUUID(stack);
        if(!gunUuid.isPresent() || mask == 0)
            return false;

        // A stack without a tag counts as unlocked. The lock value names one end to keep: Left
        // keeps the primary end, Right the secondary, Tertiary the third portal.
        String lock = stack.func_77942_o() ? stack.func_77978_p().func_74779_i("Locked") : "";
        boolean resetPrimary = (mask & 1) != 0 && !"Left".equals(lock);
        boolean resetSecondary = (mask & 2) != 0 && !"Right".equals(lock);
        // The third end exists only on TriShotPortalGun stacks, so bit 4 is ignored for other
        // guns.
        boolean resetTertiary = stack.func_77973_b() instanceof TriShotPortalGun
            && (mask & 4) != 0
            && !"Tertiary".equals(lock);
        if(!resetPrimary && !resetSecondary && !resetTertiary)
            return false;

        UUID rootUuid = gunUuid.get();
        PortalManager manager = PortalManager.getInstance();
        cancelScheduledPlacement(manager, rootUuid, resetPrimary, resetSecondary);
        boolean triShot = stack.func_77973_b() instanceof TriShotPortalGun;
        // The third portal lives as the primary end of a separate pair under a companion UUID.
        // That is why its placement is cancelled as primary and it is later read with
        // PortalEnd.PRIMARY.
        UUID tertiaryUuid = triShot ? TriShotPortalRuntime.companionUuid(rootUuid) : null;
        if(resetTertiary && tertiaryUuid != null)
            cancelScheduledPlacement(manager, tertiaryUuid, true, false);

        PortalPair pair = manager.getPair(rootUuid);
        PortalPair tertiaryPair = tertiaryUuid == null ? null : manager.getPair(tertiaryUuid);
        if(pair == null && tertiaryPair == null)
            return false;

        boolean fizzled = false;
        // These start as the ends present before the reset and are cleared as each one is removed;
        // they feed the survivor count below.
        boolean primaryRemains = pair != null && pair.has(PortalEnd.PRIMARY);
        boolean secondaryRemains = pair != null && pair.has(PortalEnd.SECONDARY);
        boolean tertiaryRemains = tertiaryPair != null && tertiaryPair.has(PortalEnd.PRIMARY);
        if(pair != null && resetPrimary && pair.has(PortalEnd.PRIMARY))
        {
            PortalEntity primary = pair.get(PortalEnd.PRIMARY);
            manager.scheduleRemoval(primary);
            primaryRemains = false;
            fizzled = true;
        }
        if(pair != null && resetSecondary && pair.has(PortalEnd.SECONDARY))
        {
            PortalEntity secondary = pair.get(PortalEnd.SECONDARY);
            manager.scheduleRemoval(secondary);
            secondaryRemains = false;
            fizzled = true;
        }
        if(resetTertiary && tertiaryPair != null && tertiaryPair.has(PortalEnd.PRIMARY))
        {
            manager.scheduleRemoval(tertiaryPair.get(PortalEnd.PRIMARY));
            tertiaryRemains = false;
            fizzled = true;
        }

        if(fizzled)
        {
            int survivors = (primaryRemains ? 1 : 0) + (secondaryRemains ? 1 : 0) +
                (tertiaryRemains ? 1 : 0);
            // LastPortal is 0 unless exactly one end survives; then -1 means primary, 1 secondary
            // and 2 the third. Example: primary removed, secondary still placed, no third pair
            // gives survivors = 1, so 1 is stored.
            int lastPortal = survivors != 1 ? 0 : primaryRemains ? -1 : secondaryRemains ? 1 : 2;
            stack.func_196082_o().func_74768_a("LastPortal", lastPortal);
        }
        return fizzled;
    }

    /**
     * Works only when the manager implements the accessor interface; otherwise, or when the map is
     * null, nothing is cancelled. Keys are (gun UUID, end) pairs, so a pair built from equal parts
     * removes the pending entry.
     */
    private static void cancelScheduledPlacement(PortalManager manager, UUID gunUuid,
        boolean primary, boolean secondary)
    {
        if(!(manager instanceof PortalManagerScheduledPlacementsAccessor))
            return;
        Map<?, ?> scheduled = ((PortalManagerScheduledPlacementsAccessor)manager)
            .glacier$getScheduledPlacements();
        if(scheduled == null)
            return;
        if(primary)
            scheduled.remove(new Pair<UUID, PortalEnd>(gunUuid, PortalEnd.PRIMARY));
        if(secondary)
            scheduled.remove(new Pair<UUID, PortalEnd>(gunUuid, PortalEnd.SECONDARY));
    }

    /**
     * Per-player record of the last tick seen and the OR of all mask bits already handled in that
     * tick.
     */
    private static final class ResetStamp
    {
        private final long tick;
        private int mask;

        private ResetStamp(long tick, int mask)
        {
            this.tick = tick;
            this.mask = mask;
        }
    }
}
