/*
 * Copies an auto portal's link settings into an NBT tag and writes them back onto a portal. find
 * resolves a clicked block of the 2x2 frame to its tile entity, snapshot records position, channel
 * and mode, and apply sanitizes those values and relinks the portal. To decide whether a channel's
 * root belongs to a tri-shot gun, apply searches the given player's inventory and registers or
 * unregisters that root with TriShotPortalRuntime, which also broadcasts the change.
 */
package net.ralvazo.util;

import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.ralvazo.item.TriShotPortalGun;
import net.ralvazo.portal.AutoPortalChannelAccess;
import net.ralvazo.portal.TriShotAutoPortalAccess;
import net.ralvazo.portal.TriShotPortalRuntime;
import net.minecraft.block.BlockState;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.autoportal.AutoPortalBlock;
import net.bridazo.common.sorted.autoportal.AutoPortalTileEntity;
import net.bridazo.common.sorted.button.QuadBlockCorner;
import net.bridazo.common.sorted.portal.PortalColors;
import net.bridazo.common.sorted.portal.PortalEnd;
import net.bridazo.common.sorted.portalgun.PortalGun;

public final class AutoPortalHammerConfiguration {
    /**
     * Keys of the snapshot tag; apply ignores any tag whose TARGET_AUTOPORTAL_NBT flag is not
     * true.
     */
    public static final String TARGET_AUTOPORTAL_NBT = "GlacierHammerAutoPortal";
    public static final String TARGET_POS_NBT = "AutoPortalPos";
    public static final String CHANNEL_NBT = "AutoPortalChannel";
    public static final String MODE_NBT = "AutoPortalMode";
    public static final String HAMMER_GUN_CHANNEL_NBT = "HammerPortalGunChannel";
    /**
     * sanitizeMode compares against these three case-insensitively and maps anything else to
     * Secondary.
     */
    public static final String MODE_PRIMARY = "Primary";
    public static final String MODE_SECONDARY = "Secondary";
    public static final String MODE_TERTIARY = "Tertiary";

    private AutoPortalHammerConfiguration() {
    }

    @Nullable
    public static AutoPortalTileEntity find(World world, BlockPos clicked) {
        // Returns null for a null world or position, a block that is not an auto portal, or a
        // bottom-left corner without an auto portal tile entity.
        if (world == null || clicked == null)
            return null;
        BlockState state = world.func_180495_p(clicked);
        if (!(state.func_177230_c() instanceof AutoPortalBlock))
            return null;
        AutoPortalBlock block = (AutoPortalBlock) state.func_177230_c();
        // The tile entity lives in the bottom-left block of the 2x2 auto portal
        BlockPos tilePos = block.getOtherBlock(clicked,
                state.func_177229_b(AutoPortalBlock.CORNER), QuadBlockCorner.DOWN_LEFT,
                state.func_177229_b(AutoPortalBlock.FACING), state.func_177229_b(AutoPortalBlock.DIRECTION));
        TileEntity tile = world.func_175625_s(tilePos);
        return tile instanceof AutoPortalTileEntity ? (AutoPortalTileEntity) tile : null;
    }

    public static CompoundNBT snapshot(AutoPortalTileEntity portal) {
        if (portal == null)
            return null;
        CompoundNBT data = new CompoundNBT();
        data.func_74757_a(TARGET_AUTOPORTAL_NBT, true);
        // Stores the tile entity's own position as a packed long, not the clicked block's
        // position.
        data.func_74772_a(TARGET_POS_NBT, portal.func_174877_v().func_218275_a());
        String channel = portal instanceof AutoPortalChannelAccess
                ? ((AutoPortalChannelAccess) portal).glacier$getAutoPortalChannel()
                : "";
        // Falls back to the bound gun's UUID, lower-cased, when no explicit channel is set, so the
        // snapshot still names the link; with neither, the channel is empty.
        if (channel.isEmpty() && portal.gunUUID != null)
            channel = portal.gunUUID.toString().toLowerCase(Locale.ROOT);
        data.func_74778_a(CHANNEL_NBT, channel);
        data.func_74778_a(MODE_NBT, mode(portal));
        return data;
    }

    public static void apply(ServerPlayerEntity player, AutoPortalTileEntity portal, CompoundNBT data) {
        if (portal == null || data == null || !data.func_74767_n(TARGET_AUTOPORTAL_NBT))
            return;
        // Both values are sanitized before use, so a hand-edited tag still yields one of the three
        // modes and a normalized channel.
        String channel = sanitizeChannel(data.func_74779_i(CHANNEL_NBT));
        String mode = sanitizeMode(data.func_74779_i(MODE_NBT));
        if (portal instanceof AutoPortalChannelAccess)
            ((AutoPortalChannelAccess) portal).glacier$setAutoPortalChannel(channel);
        // An empty channel skips relinking and only adjusts the end of a portal that is already
        // bound to a gun.
        if (!channel.isEmpty()) {
            UUID root = PortalGunHammerConfiguration.rootForChannel(channel);
            // Missing or out-of-range colour indexes fall back to blue and orange.
            int primary = validColor(portal.primaryColor, "blue");
            int secondary = validColor(portal.secondaryColor, "orange");
            Optional<UUID> physicalUuid = PortalGunHammerConfiguration.parsePhysicalUuid(channel);
            Boolean physicalTriShot = physicalUuid.isPresent() ? findPhysicalGunType(player, root) : null;
            boolean triShotRoot;
            // A channel that does not parse as a physical gun UUID is treated as a tri-shot root.
            // For a physical UUID the player's inventory decides: a tri-shot gun registers the
            // root, while a normal gun or no matching gun unregisters it and links it as a
            // two-portal gun.
            if (!physicalUuid.isPresent())
                triShotRoot = true;
            else if (physicalTriShot != null) {
                triShotRoot = physicalTriShot.booleanValue();
                if (triShotRoot)
                    TriShotPortalRuntime.registerServerRootAndBroadcast(root);
                else
                    TriShotPortalRuntime.unregisterServerRootAndBroadcast(root);
            } else {
                triShotRoot = false;
                TriShotPortalRuntime.unregisterServerRootAndBroadcast(root);
            }
            // Tertiary takes effect only for a tri-shot root and a portal supporting tri-shot
            // links; otherwise Tertiary is not Primary, so the portal gets the secondary end.
            if (MODE_TERTIARY.equals(mode) && triShotRoot && portal instanceof TriShotAutoPortalAccess) {
                ((TriShotAutoPortalAccess) portal).glacier$linkTriShot(root, primary, secondary,
                        PortalColors.getIndex("lime"), 2);
            } else {
                PortalEnd end = MODE_PRIMARY.equals(mode) ? PortalEnd.PRIMARY : PortalEnd.SECONDARY;
                portal.link(root, end, primary, secondary);
            }
        } else if (portal.gunUUID != null) {
            // Without a channel, Tertiary steps the tri-shot mode until it reads 2, with at most
            // three steps so the loop ends even if 2 never comes up.
            if (MODE_TERTIARY.equals(mode) && portal instanceof TriShotAutoPortalAccess
                    && ((TriShotAutoPortalAccess) portal).glacier$isTriShotLinked()) {
                for (int i = 0; i < 3
                        && ((TriShotAutoPortalAccess) portal).glacier$getTriShotMode() != 2; ++i)
                    ((TriShotAutoPortalAccess) portal).glacier$cycleTriShotMode();
            } else if (!MODE_TERTIARY.equals(mode)) {
                PortalEnd end = MODE_PRIMARY.equals(mode) ? PortalEnd.PRIMARY : PortalEnd.SECONDARY;
                // A tri-shot linked portal is relinked to the same gun to take a plain end; any
                // other portal only has its end switched.
                if (portal instanceof TriShotAutoPortalAccess
                        && ((TriShotAutoPortalAccess) portal).glacier$isTriShotLinked())
                    portal.link(portal.gunUUID, end, validColor(portal.primaryColor, "blue"),
                            validColor(portal.secondaryColor, "orange"));
                else {
                    portal.end = end;
                    portal.sendUpdate();
                }
            }
        }
        // These two calls run on every path past the opening guard, including an empty channel
        // with no bound gun.
        portal.func_70296_d();
        portal.sendUpdate();
    }

    public static String mode(AutoPortalTileEntity portal) {
        // Tertiary is reported only while the tri-shot link is active and its mode is 2; a null
        // portal and any non-primary end report Secondary.
        if (portal instanceof TriShotAutoPortalAccess
                && ((TriShotAutoPortalAccess) portal).glacier$isTriShotLinked()
                && ((TriShotAutoPortalAccess) portal).glacier$getTriShotMode() == 2)
            return MODE_TERTIARY;
        return portal == null || portal.end != PortalEnd.PRIMARY ? MODE_SECONDARY : MODE_PRIMARY;
    }

    public static String sanitizeMode(String mode) {
        if (MODE_PRIMARY.equalsIgnoreCase(mode))
            return MODE_PRIMARY;
        if (MODE_TERTIARY.equalsIgnoreCase(mode))
            return MODE_TERTIARY;
        return MODE_SECONDARY;
    }

    @Nullable
    public static Boolean findPhysicalGunType(ServerPlayerEntity player, UUID root) {
        if (player == null || root == null)
            return null;
        // A tri-shot match returns TRUE at once, even after a normal gun was seen, while a normal
        // match only sets foundNormal, so a tri-shot gun wins wherever the guns sit.
        boolean foundNormal = false;
        for (ItemStack stack : player.field_71071_by.field_70462_a) {
            if (!(stack.func_77973_b() instanceof PortalGun))
                continue;
            Optional<UUID> uuid = PortalGun.getUUID(stack);
            if (!uuid.isPresent() || !root.equals(uuid.get()))
                continue;
            if (stack.func_77973_b() instanceof TriShotPortalGun)
                return Boolean.TRUE;
            foundNormal = true;
        }
        // The offhand is checked on its own after the main inventory list.
        ItemStack offhand = player.func_184592_cb();
        if (offhand.func_77973_b() instanceof PortalGun) {
            Optional<UUID> uuid = PortalGun.getUUID(offhand);
            if (uuid.isPresent() && root.equals(uuid.get())) {
                if (offhand.func_77973_b() instanceof TriShotPortalGun)
                    return Boolean.TRUE;
                foundNormal = true;
            }
        }
        // null means no gun with this root was found, which apply treats as not tri-shot.
        return foundNormal ? Boolean.FALSE : null;
    }

    public static String sanitizeChannel(String channel) {
        String raw = channel == null ? "" : channel.trim();
        // A 32-digit hex string, or 36 characters of hex digits and dashes, counts as a UUID and
        // is only trimmed and lower-cased. Any other text goes through IcePickConfig, and null
        // becomes the empty string first.
        if (raw.matches("(?i)[0-9a-f]{32}") || raw.matches("(?i)[0-9a-f-]{36}"))
            return raw.toLowerCase(Locale.ROOT);
        return IcePickConfig.sanitizeChannel(raw);
    }

    private static int validColor(Integer current, String fallback) {
        // Valid indexes run from 0 to one less than the number of PortalColors; null or -1 returns
        // the fallback's index.
        if (current == null || current < 0 || current >= PortalColors.values().length)
            return PortalColors.getIndex(fallback);
        return current;
    }
}
