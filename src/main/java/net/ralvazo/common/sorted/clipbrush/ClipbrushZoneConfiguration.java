/*
 * Translates a clipbrush zone's settings between flat keys on a root NBT compound and a list of
 * per-boundary slots, each slot holding HasBoundary and SolidVolume flags, a Profile compound and
 * a Passages list. The root holds the settings of the slot being edited.
 * loadBoundaryProfileIntoRoot copies a slot's profile up to the root, and
 * storeRootIntoBoundaryProfile copies the root back into a slot, through applyProfileToRoot and
 * profileFromRoot; both clamp every value with the sanitize and clamp helpers. boundaryList
 * rebuilds the slot list to the current boundary count and migrates roots that carry no slot data,
 * so slot 0 inherits the root's settings. snapshot and applyHammer move the same layout to and
 * from a ClipbrushZoneTileEntity, and portal masks are kept both as a 3-bit int and as per-portal
 * and aggregate booleans.
 */
package net.ralvazo.common.sorted.clipbrush;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.Direction;
import net.minecraftforge.common.util.Constants;

/**
 * Holds only static members behind a private constructor, so it keeps no state of its own; every
 * method reads or writes the CompoundNBT or tile entity passed to it.
 */
public final class ClipbrushZoneConfiguration {
    public static final String TARGET_CLIPBRUSH_NBT = "TargetClipbrushZone";
    public static final String TARGET_POS_NBT = "ClipbrushZonePos";
    public static final String PORTAL_SHOT_MASK_NBT = "BlockPortalShotMask";
    public static final String PORTAL_PLACEMENT_MASK_NBT = "BlockPortalPlacementMask";
    /**
     * Holds one of the three PORTAL_GUN_LOCK_MODE_* values; sanitizePortalGunLockMode turns any
     * other int into PORTAL_GUN_LOCK_MODE_NONE.
     */
    public static final String PORTAL_GUN_LOCK_MODE_NBT = "ClipbrushPortalGunLockMode";
    public static final String PORTAL_GUN_LOCK_MASK_NBT = "ClipbrushPortalGunLockMask";
    /**
     * Each method in this class that writes this key first clears the lock mask's bits from it, so
     * here a portal bit never ends up in both masks; for example, lock 3 and unlock 6 store an
     * unlock mask of 4.
     */
    public static final String PORTAL_GUN_UNLOCK_MASK_NBT = "ClipbrushPortalGunUnlockMask";
    /**
     * Lock modes: after sanitizing, any stored value other than 1 or 2 reads as NONE.
     */
    public static final int PORTAL_GUN_LOCK_MODE_NONE = 0;
    public static final int PORTAL_GUN_LOCK_MODE_PERSISTENT = 1;
    public static final int PORTAL_GUN_LOCK_MODE_INSIDE = 2;
    /**
     * Root-level solid flag, which mirrors slot 0's SolidVolume in setBoundaryCount and
     * setBoundarySolid, and the loaded slot's flag in loadBoundaryProfileIntoRoot.
     */
    public static final String SOLID_VOLUME_NBT = "ClipbrushSolidVolume";
    public static final String INVERTED_NBT = "ClipbrushInverted";
    public static final String OFF_NBT = "ClipbrushOff";
    public static final String DARKNESS_NBT = "ClipbrushDarkness";
    public static final String LIGHTING_ENABLED_NBT = "ClipbrushLightingEnabled";
    public static final String LIGHT_LEVEL_NBT = "ClipbrushLightLevel";
    public static final String FORCE_ENABLED_NBT = "ClipbrushForceEnabled";
    public static final String FORCE_STRENGTH_NBT = "ClipbrushForceStrength";
    public static final String FORCE_DIRECTION_NBT = "ClipbrushForceDirection";
    public static final String FORCE_MAX_VELOCITY_NBT = "ClipbrushForceMaxVelocity";
    public static final String FORCE_PLAYERS_NBT = "ClipbrushForcePlayers";
    public static final String FORCE_CUBES_NBT = "ClipbrushForceCubes";
    public static final String FORCE_MOBS_NBT = "ClipbrushForceMobs";
    public static final String FORCE_TEST_ELEMENTS_NBT = "ClipbrushForceTestElements";
    public static final String FORCE_ITEMS_NBT = "ClipbrushForceItems";
    public static final String FORCE_PROJECTILES_NBT = "ClipbrushForceProjectiles";
    public static final String FORCE_VEHICLES_NBT = "ClipbrushForceVehicles";
    public static final String FORCE_MISC_NBT = "ClipbrushForceMiscEntities";
    public static final String AIR_DRAIN_NBT = "ClipbrushAirDrain";
    public static final String REMOVE_AIR_RESISTANCE_NBT = "ClipbrushRemoveAirResistance";
    public static final String GRAVITY_DIRECTION_ENABLED_NBT = "ClipbrushGravityDirectionEnabled";
    public static final String GRAVITY_DIRECTION_NBT = "ClipbrushGravityDirection";
    public static final String GRAVITY_STRENGTH_ENABLED_NBT = "ClipbrushGravityStrengthEnabled";
    public static final String GRAVITY_STRENGTH_NBT = "ClipbrushGravityStrength";
    public static final String SMOKE_NBT = "ClipbrushSmoke";
    public static final String SMOKE_COLOR_NBT = "ClipbrushSmokeColor";
    public static final String SMOKE_DENSITY_NBT = "ClipbrushSmokeDensity";
    public static final String SMOKE_VISIBILITY_NBT = "ClipbrushSmokeVisibility";
    public static final String SMOKE_FADE_NBT = "ClipbrushSmokeFade";
    public static final String SMOKE_FADE_MIN_NBT = "ClipbrushSmokeFadeMin";
    public static final String SMOKE_FADE_MAX_NBT = "ClipbrushSmokeFadeMax";
    public static final String SMOKE_FADE_SPEED_MIN_NBT = "ClipbrushSmokeFadeSpeedMin";
    public static final String SMOKE_FADE_SPEED_MAX_NBT = "ClipbrushSmokeFadeSpeedMax";
    public static final String SMOKE_TRANSITION_NBT = "ClipbrushSmokeTransition";
    public static final String SMOKE_FADE_IN_TIME_NBT = "ClipbrushSmokeFadeInTime";
    public static final String SMOKE_FADE_OUT_TIME_NBT = "ClipbrushSmokeFadeOutTime";
    /**
     * sanitizeDirection clamps force directions into 0..FORCE_DIRECTION_ALL, so this is the
     * largest force direction stored, and anything above it, such as 9, is stored as 6.
     */
    public static final int FORCE_DIRECTION_ALL = 6;
    public static final String PASSAGES_NBT = "Passages";
    /**
     * Upper bound applied by clampPassageSlots to reserved slot counts; setPassageSlotCount can
     * still store a larger count when more passages than this already exist.
     */
    public static final int MAX_PASSAGES_PER_TYPE = 8;
    public static final String ENTRANCE_SLOT_COUNT_NBT = "ClipbrushEntranceSlots";
    public static final String EXIT_SLOT_COUNT_NBT = "ClipbrushExitSlots";
    public static final String BOUNDARY_COUNT_NBT = "BoundaryCount";
    /**
     * Key of the ListNBT of slot compounds; entry i holds boundary i's HasBoundary and SolidVolume
     * flags, its Profile and its Passages list.
     */
    public static final String BOUNDARIES_NBT = "BoundarySlots";
    public static final String BOUNDARY_EDIT_INDEX_NBT = "BoundaryEditIndex";
    public static final String PROFILE_NBT = "Profile";
    public static final String FIZZLE_CUBES_NBT = "ClipbrushFizzleCubes";
    public static final String RESET_PORTALS_NBT = "ClipbrushResetPortals";
    public static final String RESET_PORTAL_MASK_NBT = "ClipbrushResetPortalMask";
    public static final String KILL_PLAYERS_NBT = "ClipbrushKillPlayers";
    public static final String KILL_CUBES_NBT = "ClipbrushKillCubes";
    public static final String KILL_MOBS_NBT = "ClipbrushKillMobs";
    public static final String KILL_TEST_ELEMENTS_NBT = "ClipbrushKillTestElements";
    public static final String KILL_ITEMS_NBT = "ClipbrushKillItems";
    public static final String KILL_PROJECTILES_NBT = "ClipbrushKillProjectiles";
    public static final String KILL_VEHICLES_NBT = "ClipbrushKillVehicles";
    public static final String KILL_MISC_NBT = "ClipbrushKillMiscEntities";
    public static final String BLOCK_ITEMS_NBT = "BlockItems";
    public static final String BLOCK_LASERS_NBT = "BlockLasers";
    public static final String BLOCK_PROJECTILES_NBT = "BlockProjectiles";
    public static final String BLOCK_BULLETS_NBT = "BlockBullets";
    public static final String BLOCK_BOATS_NBT = "BlockBoats";
    public static final String BLOCK_MINECARTS_NBT = "BlockMinecarts";
    public static final String BLOCK_ARMOR_STANDS_NBT = "BlockArmorStands";
    public static final String BLOCK_TNT_NBT = "BlockTNT";
    public static final String BLOCK_XP_NBT = "BlockXPOrbs";
    public static final String BLOCK_TURRETS_NBT = "BlockTurrets";
    public static final String BLOCK_ITEM_FRAMES_NBT = "BlockItemFrames";
    public static final String BLOCK_FALLING_BLOCKS_NBT = "BlockFallingBlocks";
    public static final String BLOCK_MISC_NBT = "BlockMiscEntities";
    /**
     * Portal masks are bit sets: 1 is primary, 2 secondary and 4 tertiary, so BOTH_MASK is 3 and
     * ALL_PORTALS_MASK is 7, which sanitizeMask uses to drop every higher bit.
     */
    public static final int PRIMARY_MASK = 1;
    public static final int SECONDARY_MASK = 2;
    public static final int TERTIARY_MASK = 4;
    public static final int BOTH_MASK = PRIMARY_MASK | SECONDARY_MASK;
    public static final int ALL_PORTALS_MASK = PRIMARY_MASK | SECONDARY_MASK | TERTIARY_MASK;
    /**
     * Upper bound used by boundaryCount and setBoundaryCount; the lower bound is 1, so a root
     * reports at least one boundary even when it has no slot list.
     */
    public static final int MAX_BOUNDARIES = 6;

    private ClipbrushZoneConfiguration() {
    }

    /**
     * Clamps the stored count to 1..MAX_BOUNDARIES, and a null root or a missing or non-int count
     * gives 1, so slot 0 is always addressable. For example, a stored 9 reads as 6, and 0 or -2
     * read as 1. The other methods check their index against this value rather than against the
     * size of the slot list.
     */
    public static int boundaryCount(CompoundNBT data) {
        if (data == null) {
            return 1;
        }
        return Math.max(1, Math.min(MAX_BOUNDARIES, data.func_150297_b(BOUNDARY_COUNT_NBT, Constants.NBT.TAG_INT)
                ? data.func_74762_e(BOUNDARY_COUNT_NBT) : 1));
    }

    /**
     * Reads the stored edit index, taking 0 when it is absent or not an int, and clamps it into
     * 0..count-1 against the current boundary count. A stored 5 with 3 boundaries gives 2, so the
     * result is a valid slot even after the count has shrunk.
     */
    public static int boundaryEditIndex(CompoundNBT data) {
        int count = boundaryCount(data);
        int index = data == null || !data.func_150297_b(BOUNDARY_EDIT_INDEX_NBT, Constants.NBT.TAG_INT)
                ? 0
                : data.func_74762_e(BOUNDARY_EDIT_INDEX_NBT);
        return Math.max(0, Math.min(count - 1, index));
    }

    /**
     * Clamps against the count already stored, so when the count grows it must be raised first:
     * with a count of 2, asking for index 4 stores 1. A null root is ignored.
     */
    public static void setBoundaryEditIndex(CompoundNBT data, int index) {
        if (data == null) {
            return;
        }
        int count = boundaryCount(data);
        data.func_74768_a(BOUNDARY_EDIT_INDEX_NBT, Math.max(0, Math.min(count - 1, index)));
    }

    /**
     * Builds a new compound that holds every profile key at its baseline value. profileFromRoot
     * overwrites its values, setPassageSlotCount and boundaryList store it into slots, and
     * applyProfileToRoot and snapshot read fallbacks from it.
     */
    public static CompoundNBT defaultBrushProfile() {
        CompoundNBT p = new CompoundNBT();
        p.func_74757_a("BlockPlayers", true);
        p.func_74757_a("BlockCubes", false);
        p.func_74757_a("BlockMobs", false);
        p.func_74757_a("BlockOtherEntities", false);
        p.func_74757_a(BLOCK_ITEMS_NBT, false);
        p.func_74757_a(BLOCK_LASERS_NBT, false);
        p.func_74757_a(BLOCK_PROJECTILES_NBT, false);
        p.func_74757_a(BLOCK_BULLETS_NBT, false);
        p.func_74757_a(BLOCK_BOATS_NBT, false);
        p.func_74757_a(BLOCK_MINECARTS_NBT, false);
        p.func_74757_a(BLOCK_ARMOR_STANDS_NBT, false);
        p.func_74757_a(BLOCK_TNT_NBT, false);
        p.func_74757_a(BLOCK_XP_NBT, false);
        p.func_74757_a(BLOCK_TURRETS_NBT, false);
        p.func_74757_a(BLOCK_ITEM_FRAMES_NBT, false);
        p.func_74757_a(BLOCK_FALLING_BLOCKS_NBT, false);
        p.func_74757_a(BLOCK_MISC_NBT, false);
        p.func_74757_a(INVERTED_NBT, false);
        p.func_74757_a(OFF_NBT, false);
        p.func_74757_a(DARKNESS_NBT, false);
        p.func_74757_a(LIGHTING_ENABLED_NBT, false);
        p.func_74768_a(LIGHT_LEVEL_NBT, 15);
        p.func_74757_a(FORCE_ENABLED_NBT, false);
        p.func_74780_a(FORCE_STRENGTH_NBT, 0.08D);
        // Force and gravity directions are stored as a Direction's int index, not by name.
        p.func_74768_a(FORCE_DIRECTION_NBT, Direction.NORTH.func_176745_a());
        p.func_74780_a(FORCE_MAX_VELOCITY_NBT, 10.0D);
        p.func_74757_a(FORCE_PLAYERS_NBT, true);
        p.func_74757_a(FORCE_CUBES_NBT, false);
        p.func_74757_a(FORCE_MOBS_NBT, false);
        p.func_74757_a(FORCE_TEST_ELEMENTS_NBT, false);
        p.func_74757_a(FORCE_ITEMS_NBT, false);
        p.func_74757_a(FORCE_PROJECTILES_NBT, false);
        p.func_74757_a(FORCE_VEHICLES_NBT, false);
        p.func_74757_a(FORCE_MISC_NBT, false);
        p.func_74757_a(AIR_DRAIN_NBT, false);
        p.func_74757_a(REMOVE_AIR_RESISTANCE_NBT, false);
        p.func_74768_a(PORTAL_GUN_LOCK_MODE_NBT, PORTAL_GUN_LOCK_MODE_NONE);
        p.func_74768_a(PORTAL_GUN_LOCK_MASK_NBT, 0);
        p.func_74768_a(PORTAL_GUN_UNLOCK_MASK_NBT, 0);
        p.func_74757_a(GRAVITY_DIRECTION_ENABLED_NBT, false);
        p.func_74768_a(GRAVITY_DIRECTION_NBT, Direction.DOWN.func_176745_a());
        p.func_74757_a(GRAVITY_STRENGTH_ENABLED_NBT, false);
        p.func_74780_a(GRAVITY_STRENGTH_NBT, 1.0D);
        // Reserved passage slot counts start at 0, so passageSlotCount then reports only the
        // passages that exist.
        p.func_74768_a(ENTRANCE_SLOT_COUNT_NBT, 0);
        p.func_74768_a(EXIT_SLOT_COUNT_NBT, 0);
        p.func_74757_a(SMOKE_NBT, false);
        p.func_74768_a(SMOKE_COLOR_NBT, 0x5c5752);
        p.func_74780_a(SMOKE_DENSITY_NBT, 35.0D);
        p.func_74780_a(SMOKE_VISIBILITY_NBT, 0.0D);
        p.func_74757_a(SMOKE_FADE_NBT, false);
        p.func_74780_a(SMOKE_FADE_MIN_NBT, 25.0D);
        p.func_74780_a(SMOKE_FADE_MAX_NBT, 100.0D);
        p.func_74780_a(SMOKE_FADE_SPEED_MIN_NBT, 2.0D);
        p.func_74780_a(SMOKE_FADE_SPEED_MAX_NBT, 5.0D);
        p.func_74757_a(SMOKE_TRANSITION_NBT, false);
        p.func_74780_a(SMOKE_FADE_IN_TIME_NBT, 1.0D);
        p.func_74780_a(SMOKE_FADE_OUT_TIME_NBT, 1.0D);
        p.func_74757_a(FIZZLE_CUBES_NBT, false);
        p.func_74768_a(RESET_PORTAL_MASK_NBT, 0);
        p.func_74757_a(RESET_PORTALS_NBT, false);
        p.func_74757_a(KILL_PLAYERS_NBT, false);
        p.func_74757_a(KILL_CUBES_NBT, false);
        p.func_74757_a(KILL_MOBS_NBT, false);
        p.func_74757_a(KILL_TEST_ELEMENTS_NBT, false);
        p.func_74757_a(KILL_ITEMS_NBT, false);
        p.func_74757_a(KILL_PROJECTILES_NBT, false);
        p.func_74757_a(KILL_VEHICLES_NBT, false);
        p.func_74757_a(KILL_MISC_NBT, false);
        // Passing mask 0 writes every form of the shot and placement masks: the int mask 0, and
        // every per-portal and aggregate boolean false.
        writePortalMask(p, true, 0);
        writePortalMask(p, false, 0);
        return p;
    }

    /**
     * Builds a profile from the flat keys on a root. It starts from defaultBrushProfile and
     * overlays only keys present with the expected tag type, clamping each number, so a missing or
     * mistyped key keeps its default. A null root yields plain defaults.
     */
    public static CompoundNBT profileFromRoot(CompoundNBT data) {
        CompoundNBT p = defaultBrushProfile();
        if (data == null) {
            return p;
        }
        // Boolean keys are copied only when stored as a byte tag. The list also holds the legacy
        // per-portal and aggregate portal flags and RESET_PORTALS_NBT, which are copied here but
        // rewritten by writePortalMask and writeResetPortalMask further down, so the portal values
        // that end up in the profile come from the masks.
        String[] bools = {"BlockPlayers", "BlockCubes", "BlockMobs", "BlockOtherEntities",
                BLOCK_ITEMS_NBT, BLOCK_LASERS_NBT, BLOCK_PROJECTILES_NBT, BLOCK_BULLETS_NBT,
                BLOCK_BOATS_NBT, BLOCK_MINECARTS_NBT, BLOCK_ARMOR_STANDS_NBT, BLOCK_TNT_NBT,
                BLOCK_XP_NBT, BLOCK_TURRETS_NBT, BLOCK_ITEM_FRAMES_NBT, BLOCK_FALLING_BLOCKS_NBT,
                BLOCK_MISC_NBT, FIZZLE_CUBES_NBT, RESET_PORTALS_NBT,
                KILL_PLAYERS_NBT, KILL_CUBES_NBT, KILL_MOBS_NBT, KILL_TEST_ELEMENTS_NBT,
                KILL_ITEMS_NBT, KILL_PROJECTILES_NBT, KILL_VEHICLES_NBT, KILL_MISC_NBT, FORCE_PLAYERS_NBT, FORCE_CUBES_NBT,
                FORCE_MOBS_NBT, FORCE_TEST_ELEMENTS_NBT, FORCE_ITEMS_NBT, FORCE_PROJECTILES_NBT,
                FORCE_VEHICLES_NBT, FORCE_MISC_NBT, OFF_NBT, INVERTED_NBT, DARKNESS_NBT,
                LIGHTING_ENABLED_NBT, FORCE_ENABLED_NBT, AIR_DRAIN_NBT, REMOVE_AIR_RESISTANCE_NBT,
                GRAVITY_DIRECTION_ENABLED_NBT, GRAVITY_STRENGTH_ENABLED_NBT, SMOKE_NBT, SMOKE_FADE_NBT,
                SMOKE_TRANSITION_NBT,
                "BlockPortalShotPrimary", "BlockPortalShotSecondary", "BlockPortalShotTertiary", "BlockPortalShots", "BlockPortalPlacementPrimary",
                "BlockPortalPlacementSecondary", "BlockPortalPlacementTertiary", "BlockPortalPlacement"};
        for (String key : bools) {
            if (data.func_150297_b(key, Constants.NBT.TAG_BYTE)) {
                p.func_74757_a(key, data.func_74767_n(key));
            }
        }
        if (data.func_150297_b(LIGHT_LEVEL_NBT, Constants.NBT.TAG_INT)) {
            p.func_74768_a(LIGHT_LEVEL_NBT, clampLightLevel(data.func_74762_e(LIGHT_LEVEL_NBT)));
        }
        if (data.func_150297_b(ENTRANCE_SLOT_COUNT_NBT, Constants.NBT.TAG_INT)) {
            p.func_74768_a(ENTRANCE_SLOT_COUNT_NBT, clampPassageSlots(data.func_74762_e(ENTRANCE_SLOT_COUNT_NBT)));
        }
        if (data.func_150297_b(EXIT_SLOT_COUNT_NBT, Constants.NBT.TAG_INT)) {
            p.func_74768_a(EXIT_SLOT_COUNT_NBT, clampPassageSlots(data.func_74762_e(EXIT_SLOT_COUNT_NBT)));
        }
        // Force strength and max velocity accept a double tag, or failing that a float tag; the
        // smoke values below are read only when stored as doubles.
        if (data.func_150297_b(FORCE_STRENGTH_NBT, Constants.NBT.TAG_DOUBLE)) {
            p.func_74780_a(FORCE_STRENGTH_NBT, clampForce(data.func_74769_h(FORCE_STRENGTH_NBT)));
        } else if (data.func_150297_b(FORCE_STRENGTH_NBT, Constants.NBT.TAG_FLOAT)) {
            p.func_74780_a(FORCE_STRENGTH_NBT, clampForce(data.func_74760_g(FORCE_STRENGTH_NBT)));
        }
        if (data.func_150297_b(FORCE_DIRECTION_NBT, Constants.NBT.TAG_INT)) {
            p.func_74768_a(FORCE_DIRECTION_NBT, sanitizeDirection(data.func_74762_e(FORCE_DIRECTION_NBT)));
        }
        if (data.func_150297_b(FORCE_MAX_VELOCITY_NBT, Constants.NBT.TAG_DOUBLE)) {
            p.func_74780_a(FORCE_MAX_VELOCITY_NBT, clampMaxVelocity(data.func_74769_h(FORCE_MAX_VELOCITY_NBT)));
        } else if (data.func_150297_b(FORCE_MAX_VELOCITY_NBT, Constants.NBT.TAG_FLOAT)) {
            p.func_74780_a(FORCE_MAX_VELOCITY_NBT, clampMaxVelocity(data.func_74760_g(FORCE_MAX_VELOCITY_NBT)));
        }
        if (data.func_150297_b(SMOKE_COLOR_NBT, Constants.NBT.TAG_INT)) {
            p.func_74768_a(SMOKE_COLOR_NBT, sanitizeSmokeColor(data.func_74762_e(SMOKE_COLOR_NBT)));
        }
        if (data.func_150297_b(SMOKE_DENSITY_NBT, Constants.NBT.TAG_DOUBLE)) {
            p.func_74780_a(SMOKE_DENSITY_NBT, clampPercent(data.func_74769_h(SMOKE_DENSITY_NBT)));
        }
        if (data.func_150297_b(SMOKE_VISIBILITY_NBT, Constants.NBT.TAG_DOUBLE)) {
            p.func_74780_a(SMOKE_VISIBILITY_NBT, clampPercent(data.func_74769_h(SMOKE_VISIBILITY_NBT)));
        }
        if (data.func_150297_b(SMOKE_FADE_MIN_NBT, Constants.NBT.TAG_DOUBLE)) {
            p.func_74780_a(SMOKE_FADE_MIN_NBT, clampPercent(data.func_74769_h(SMOKE_FADE_MIN_NBT)));
        }
        if (data.func_150297_b(SMOKE_FADE_MAX_NBT, Constants.NBT.TAG_DOUBLE)) {
            p.func_74780_a(SMOKE_FADE_MAX_NBT, clampPercent(data.func_74769_h(SMOKE_FADE_MAX_NBT)));
        }
        if (data.func_150297_b(SMOKE_FADE_SPEED_MIN_NBT, Constants.NBT.TAG_DOUBLE)) {
            p.func_74780_a(SMOKE_FADE_SPEED_MIN_NBT, clampFadeSpeed(data.func_74769_h(SMOKE_FADE_SPEED_MIN_NBT)));
        }
        if (data.func_150297_b(SMOKE_FADE_SPEED_MAX_NBT, Constants.NBT.TAG_DOUBLE)) {
            p.func_74780_a(SMOKE_FADE_SPEED_MAX_NBT, clampFadeSpeed(data.func_74769_h(SMOKE_FADE_SPEED_MAX_NBT)));
        }
        // Fade-in and fade-out times share clampFadeSpeed's 0.1..60 range, so a stored 0 becomes
        // 0.1 and 120 becomes 60.
        if (data.func_150297_b(SMOKE_FADE_IN_TIME_NBT, Constants.NBT.TAG_DOUBLE)) {
            p.func_74780_a(SMOKE_FADE_IN_TIME_NBT, clampFadeSpeed(data.func_74769_h(SMOKE_FADE_IN_TIME_NBT)));
        }
        if (data.func_150297_b(SMOKE_FADE_OUT_TIME_NBT, Constants.NBT.TAG_DOUBLE)) {
            p.func_74780_a(SMOKE_FADE_OUT_TIME_NBT, clampFadeSpeed(data.func_74769_h(SMOKE_FADE_OUT_TIME_NBT)));
        }
        // readPortalMask prefers the int mask and otherwise rebuilds it from the legacy booleans;
        // writePortalMask then rewrites every portal form in the profile from that single value.
        writePortalMask(p, true, readPortalMask(data, true));
        writePortalMask(p, false, readPortalMask(data, false));
        writeResetPortalMask(p, readResetPortalMask(data));
        if (data.func_150297_b(PORTAL_GUN_LOCK_MODE_NBT, Constants.NBT.TAG_INT)) {
            p.func_74768_a(PORTAL_GUN_LOCK_MODE_NBT,
                    sanitizePortalGunLockMode(data.func_74762_e(PORTAL_GUN_LOCK_MODE_NBT)));
        }
        // The lock mask must be written before the unlock mask, because the unlock mask is masked
        // against the lock value already in p. When the root has no lock mask, p still holds the
        // default 0 and no bits are removed; lock 5 with unlock 7 leaves an unlock mask of 2.
        if (data.func_150297_b(PORTAL_GUN_LOCK_MASK_NBT, Constants.NBT.TAG_INT)) {
            p.func_74768_a(PORTAL_GUN_LOCK_MASK_NBT, sanitizeMask(data.func_74762_e(PORTAL_GUN_LOCK_MASK_NBT)));
        }
        if (data.func_150297_b(PORTAL_GUN_UNLOCK_MASK_NBT, Constants.NBT.TAG_INT)) {
            p.func_74768_a(PORTAL_GUN_UNLOCK_MASK_NBT,
                    sanitizeMask(data.func_74762_e(PORTAL_GUN_UNLOCK_MASK_NBT))
                            & ~p.func_74762_e(PORTAL_GUN_LOCK_MASK_NBT));
        }
        if (data.func_150297_b(GRAVITY_DIRECTION_NBT, Constants.NBT.TAG_INT)) {
            p.func_74768_a(GRAVITY_DIRECTION_NBT,
                    sanitizeGravityDirection(data.func_74762_e(GRAVITY_DIRECTION_NBT)));
        }
        if (data.func_150297_b(GRAVITY_STRENGTH_NBT, Constants.NBT.TAG_DOUBLE)) {
            p.func_74780_a(GRAVITY_STRENGTH_NBT, clampGravityStrength(data.func_74769_h(GRAVITY_STRENGTH_NBT)));
        } else if (data.func_150297_b(GRAVITY_STRENGTH_NBT, Constants.NBT.TAG_FLOAT)) {
            p.func_74780_a(GRAVITY_STRENGTH_NBT, clampGravityStrength(data.func_74760_g(GRAVITY_STRENGTH_NBT)));
        }
        return p;
    }

    /**
     * Writes every profile key onto the root. Each value comes from the profile when it is present
     * with the right tag type, and otherwise from a fresh default profile, and each is clamped, so
     * the root ends up with a full, bounded set of keys whatever the profile holds. A null profile
     * applies the defaults, and a null root is ignored.
     */
    public static void applyProfileToRoot(CompoundNBT data, CompoundNBT profile) {
        if (data == null) {
            return;
        }
        CompoundNBT p = profile == null ? defaultBrushProfile() : profile;
        CompoundNBT defaults = defaultBrushProfile();
        String[] bools = {"BlockPlayers", "BlockCubes", "BlockMobs", "BlockOtherEntities",
                BLOCK_ITEMS_NBT, BLOCK_LASERS_NBT, BLOCK_PROJECTILES_NBT, BLOCK_BULLETS_NBT,
                BLOCK_BOATS_NBT, BLOCK_MINECARTS_NBT, BLOCK_ARMOR_STANDS_NBT, BLOCK_TNT_NBT,
                BLOCK_XP_NBT, BLOCK_TURRETS_NBT, BLOCK_ITEM_FRAMES_NBT, BLOCK_FALLING_BLOCKS_NBT,
                BLOCK_MISC_NBT, FIZZLE_CUBES_NBT, RESET_PORTALS_NBT,
                KILL_PLAYERS_NBT, KILL_CUBES_NBT, KILL_MOBS_NBT, KILL_TEST_ELEMENTS_NBT,
                KILL_ITEMS_NBT, KILL_PROJECTILES_NBT, KILL_VEHICLES_NBT, KILL_MISC_NBT, FORCE_PLAYERS_NBT, FORCE_CUBES_NBT,
                FORCE_MOBS_NBT, FORCE_TEST_ELEMENTS_NBT, FORCE_ITEMS_NBT, FORCE_PROJECTILES_NBT,
                FORCE_VEHICLES_NBT, FORCE_MISC_NBT, OFF_NBT, INVERTED_NBT, DARKNESS_NBT,
                LIGHTING_ENABLED_NBT, FORCE_ENABLED_NBT, AIR_DRAIN_NBT, REMOVE_AIR_RESISTANCE_NBT,
                GRAVITY_DIRECTION_ENABLED_NBT, GRAVITY_STRENGTH_ENABLED_NBT, SMOKE_NBT, SMOKE_FADE_NBT,
                SMOKE_TRANSITION_NBT,
                "BlockPortalShotPrimary", "BlockPortalShotSecondary", "BlockPortalShotTertiary", "BlockPortalShots", "BlockPortalPlacementPrimary",
                "BlockPortalPlacementSecondary", "BlockPortalPlacementTertiary", "BlockPortalPlacement"};
        for (String key : bools) {
            // A boolean missing from the profile, or stored with another type, is written as its
            // default rather than left as it was, so applying a profile fully replaces the root's
            // earlier settings.
            data.func_74757_a(key, p.func_150297_b(key, Constants.NBT.TAG_BYTE) ? p.func_74767_n(key) : defaults.func_74767_n(key));
        }
        data.func_74768_a(LIGHT_LEVEL_NBT, clampLightLevel(p.func_150297_b(LIGHT_LEVEL_NBT, Constants.NBT.TAG_INT) ? p.func_74762_e(LIGHT_LEVEL_NBT) : defaults.func_74762_e(LIGHT_LEVEL_NBT)));
        data.func_74768_a(ENTRANCE_SLOT_COUNT_NBT, clampPassageSlots(p.func_150297_b(ENTRANCE_SLOT_COUNT_NBT, Constants.NBT.TAG_INT) ? p.func_74762_e(ENTRANCE_SLOT_COUNT_NBT) : defaults.func_74762_e(ENTRANCE_SLOT_COUNT_NBT)));
        data.func_74768_a(EXIT_SLOT_COUNT_NBT, clampPassageSlots(p.func_150297_b(EXIT_SLOT_COUNT_NBT, Constants.NBT.TAG_INT) ? p.func_74762_e(EXIT_SLOT_COUNT_NBT) : defaults.func_74762_e(EXIT_SLOT_COUNT_NBT)));
        // Only a double-typed force strength or max velocity is read here; any other tag type
        // falls back to the default of 0.08 or 10.
        data.func_74780_a(FORCE_STRENGTH_NBT, clampForce(p.func_150297_b(FORCE_STRENGTH_NBT, Constants.NBT.TAG_DOUBLE) ? p.func_74769_h(FORCE_STRENGTH_NBT) : defaults.func_74769_h(FORCE_STRENGTH_NBT)));
        data.func_74768_a(FORCE_DIRECTION_NBT, sanitizeDirection(p.func_150297_b(FORCE_DIRECTION_NBT, Constants.NBT.TAG_INT) ? p.func_74762_e(FORCE_DIRECTION_NBT) : defaults.func_74762_e(FORCE_DIRECTION_NBT)));
        data.func_74780_a(FORCE_MAX_VELOCITY_NBT, clampMaxVelocity(p.func_150297_b(FORCE_MAX_VELOCITY_NBT, Constants.NBT.TAG_DOUBLE) ? p.func_74769_h(FORCE_MAX_VELOCITY_NBT) : defaults.func_74769_h(FORCE_MAX_VELOCITY_NBT)));
        data.func_74768_a(SMOKE_COLOR_NBT, sanitizeSmokeColor(p.func_150297_b(SMOKE_COLOR_NBT, Constants.NBT.TAG_INT) ? p.func_74762_e(SMOKE_COLOR_NBT) : defaults.func_74762_e(SMOKE_COLOR_NBT)));
        data.func_74780_a(SMOKE_DENSITY_NBT, clampPercent(p.func_150297_b(SMOKE_DENSITY_NBT, Constants.NBT.TAG_DOUBLE) ? p.func_74769_h(SMOKE_DENSITY_NBT) : defaults.func_74769_h(SMOKE_DENSITY_NBT)));
        data.func_74780_a(SMOKE_VISIBILITY_NBT, clampPercent(p.func_150297_b(SMOKE_VISIBILITY_NBT, Constants.NBT.TAG_DOUBLE) ? p.func_74769_h(SMOKE_VISIBILITY_NBT) : defaults.func_74769_h(SMOKE_VISIBILITY_NBT)));
        data.func_74780_a(SMOKE_FADE_MIN_NBT, clampPercent(p.func_150297_b(SMOKE_FADE_MIN_NBT, Constants.NBT.TAG_DOUBLE) ? p.func_74769_h(SMOKE_FADE_MIN_NBT) : defaults.func_74769_h(SMOKE_FADE_MIN_NBT)));
        data.func_74780_a(SMOKE_FADE_MAX_NBT, clampPercent(p.func_150297_b(SMOKE_FADE_MAX_NBT, Constants.NBT.TAG_DOUBLE) ? p.func_74769_h(SMOKE_FADE_MAX_NBT) : defaults.func_74769_h(SMOKE_FADE_MAX_NBT)));
        data.func_74780_a(SMOKE_FADE_SPEED_MIN_NBT, clampFadeSpeed(p.func_150297_b(SMOKE_FADE_SPEED_MIN_NBT, Constants.NBT.TAG_DOUBLE) ? p.func_74769_h(SMOKE_FADE_SPEED_MIN_NBT) : defaults.func_74769_h(SMOKE_FADE_SPEED_MIN_NBT)));
        data.func_74780_a(SMOKE_FADE_SPEED_MAX_NBT, clampFadeSpeed(p.func_150297_b(SMOKE_FADE_SPEED_MAX_NBT, Constants.NBT.TAG_DOUBLE) ? p.func_74769_h(SMOKE_FADE_SPEED_MAX_NBT) : defaults.func_74769_h(SMOKE_FADE_SPEED_MAX_NBT)));
        data.func_74780_a(SMOKE_FADE_IN_TIME_NBT, clampFadeSpeed(p.func_150297_b(SMOKE_FADE_IN_TIME_NBT, Constants.NBT.TAG_DOUBLE) ? p.func_74769_h(SMOKE_FADE_IN_TIME_NBT) : defaults.func_74769_h(SMOKE_FADE_IN_TIME_NBT)));
        data.func_74780_a(SMOKE_FADE_OUT_TIME_NBT, clampFadeSpeed(p.func_150297_b(SMOKE_FADE_OUT_TIME_NBT, Constants.NBT.TAG_DOUBLE) ? p.func_74769_h(SMOKE_FADE_OUT_TIME_NBT) : defaults.func_74769_h(SMOKE_FADE_OUT_TIME_NBT)));
        // Lock mode, the two lock masks and gravity fall back to literal values (NONE, 0, DOWN's
        // index, 1.0) that match defaultBrushProfile's values, instead of reading them from
        // defaults.
        data.func_74768_a(PORTAL_GUN_LOCK_MODE_NBT,
                sanitizePortalGunLockMode(p.func_150297_b(PORTAL_GUN_LOCK_MODE_NBT, Constants.NBT.TAG_INT)
                        ? p.func_74762_e(PORTAL_GUN_LOCK_MODE_NBT) : PORTAL_GUN_LOCK_MODE_NONE));
        // The lock mask is kept in a local so the unlock mask can drop its bits; a profile with
        // lock 1 and unlock 3 stores an unlock mask of 2.
        int gunLockMask = sanitizeMask(p.func_150297_b(PORTAL_GUN_LOCK_MASK_NBT, Constants.NBT.TAG_INT)
                ? p.func_74762_e(PORTAL_GUN_LOCK_MASK_NBT) : 0);
        data.func_74768_a(PORTAL_GUN_LOCK_MASK_NBT, gunLockMask);
        data.func_74768_a(PORTAL_GUN_UNLOCK_MASK_NBT,
                sanitizeMask(p.func_150297_b(PORTAL_GUN_UNLOCK_MASK_NBT, Constants.NBT.TAG_INT)
                        ? p.func_74762_e(PORTAL_GUN_UNLOCK_MASK_NBT) : 0) & ~gunLockMask);
        data.func_74768_a(GRAVITY_DIRECTION_NBT,
                sanitizeGravityDirection(p.func_150297_b(GRAVITY_DIRECTION_NBT, Constants.NBT.TAG_INT)
                        ? p.func_74762_e(GRAVITY_DIRECTION_NBT) : Direction.DOWN.func_176745_a()));
        data.func_74780_a(GRAVITY_STRENGTH_NBT,
                clampGravityStrength(p.func_150297_b(GRAVITY_STRENGTH_NBT, Constants.NBT.TAG_DOUBLE)
                        ? p.func_74769_h(GRAVITY_STRENGTH_NBT) : 1.0D));
        // Portal masks are written last, so they override the legacy per-portal flags and
        // RESET_PORTALS_NBT copied by the loop above, and every portal form on the root agrees
        // with the masks.
        writePortalMask(data, true, readPortalMask(p, true));
        writePortalMask(data, false, readPortalMask(p, false));
        writeResetPortalMask(data, readResetPortalMask(p));
    }

    /**
     * Returns a slot's profile. This is the slot's stored Profile compound when the list reaches
     * that index and the entry has one; otherwise it is a profile built from the root's current
     * flat keys. A null root, or an index outside 0..boundaryCount-1, returns defaults.
     */
    public static CompoundNBT boundaryProfile(CompoundNBT data, int index) {
        if (data == null || index < 0 || index >= boundaryCount(data)) {
            return defaultBrushProfile();
        }
        ListNBT list = data.func_150295_c(BOUNDARIES_NBT, Constants.NBT.TAG_COMPOUND);
        if (index < list.size() && list.func_150305_b(index).func_150297_b(PROFILE_NBT, Constants.NBT.TAG_COMPOUND)) {
            return list.func_150305_b(index).func_74775_l(PROFILE_NBT).func_74737_b();
        }
        return profileFromRoot(data);
    }

    /**
     * Saves the root's current flat settings into slot index. boundaryList first pads or trims the
     * list to the boundary count, so the index, already checked against that count, exists.
     * Writing the list back also stores any entries the rebuild created or migrated.
     */
    public static void storeRootIntoBoundaryProfile(CompoundNBT data, int index) {
        if (data == null || index < 0 || index >= boundaryCount(data)) {
            return;
        }
        ListNBT list = boundaryList(data);
        list.func_150305_b(index).func_218657_a(PROFILE_NBT, profileFromRoot(data));
        data.func_218657_a(BOUNDARIES_NBT, list);
    }

    /**
     * Switches editing to slot index. It stores the clamped edit index, then reads it back, so an
     * out-of-range request loads the nearest valid slot: index 7 with 3 boundaries loads slot 2.
     * The slot's profile replaces every profile key on the root, and the root's SOLID_VOLUME_NBT
     * takes that slot's solid flag.
     */
    public static void loadBoundaryProfileIntoRoot(CompoundNBT data, int index) {
        if (data == null) {
            return;
        }
        setBoundaryEditIndex(data, index);
        applyProfileToRoot(data, boundaryProfile(data, boundaryEditIndex(data)));
        data.func_74757_a(SOLID_VOLUME_NBT, boundarySolid(data, boundaryEditIndex(data)));
    }

    /**
     * Reads a slot's HasBoundary flag. When the list does not reach index, only slot 0 falls back
     * to the root's HasBoundary flag, which covers roots without a slot list; any other slot
     * missing from the list reports false.
     */
    public static boolean boundaryHasField(CompoundNBT data, int index) {
        if (data == null || index < 0 || index >= boundaryCount(data)) {
            return false;
        }
        ListNBT list = data.func_150295_c(BOUNDARIES_NBT, Constants.NBT.TAG_COMPOUND);
        if (index < list.size()) {
            return list.func_150305_b(index).func_74767_n("HasBoundary");
        }
        return index == 0 && data.func_74767_n("HasBoundary");
    }

    /**
     * Same lookup as boundaryHasField, for the solid flag: the slot's SolidVolume, or the root's
     * SOLID_VOLUME_NBT for slot 0 when it is missing from the list.
     */
    public static boolean boundarySolid(CompoundNBT data, int index) {
        if (data == null || index < 0 || index >= boundaryCount(data)) {
            return false;
        }
        ListNBT list = data.func_150295_c(BOUNDARIES_NBT, Constants.NBT.TAG_COMPOUND);
        if (index < list.size()) {
            return list.func_150305_b(index).func_74767_n("SolidVolume");
        }
        return index == 0 && data.func_74767_n(SOLID_VOLUME_NBT);
    }

    /**
     * Reads the inverted flag through boundaryProfile, so a slot without a stored profile reports
     * the root's flag.
     */
    public static boolean boundaryInverted(CompoundNBT data, int index) {
        if (data == null || index < 0 || index >= boundaryCount(data)) {
            return false;
        }
        return boundaryProfile(data, index).func_74767_n(INVERTED_NBT);
    }

    /**
     * Counts one type of passage in a slot by loading each Passages entry with
     * ClipbrushPassage.load, skipping entries that load as null. An out-of-range index, a null
     * type, or a slot the list does not reach gives 0, and nothing is rebuilt or written.
     */
    public static int passageCount(CompoundNBT data, int index, ClipbrushPassage.Type type) {
        if (data == null || index < 0 || index >= boundaryCount(data) || type == null) {
            return 0;
        }
        ListNBT slots = data.func_150295_c(BOUNDARIES_NBT, Constants.NBT.TAG_COMPOUND);
        if (index >= slots.size()) {
            return 0;
        }
        ListNBT passages = slots.func_150305_b(index).func_150295_c(PASSAGES_NBT, Constants.NBT.TAG_COMPOUND);
        int count = 0;
        for (int i = 0; i < passages.size(); i++) {
            ClipbrushPassage p = ClipbrushPassage.load(passages.func_150305_b(i));
            if (p != null && p.getType() == type) {
                count++;
            }
        }
        return count;
    }

    /**
     * Gives the number of passage slots for a type: the larger of the passages that exist and the
     * reserved count in the slot's profile, clamped to 0..8. Three existing passages with 1
     * reserved gives 3, and 1 existing with 5 reserved gives 5. Any type other than EXIT uses the
     * entrance key.
     */
    public static int passageSlotCount(CompoundNBT data, int index, ClipbrushPassage.Type type) {
        if (data == null || index < 0 || index >= boundaryCount(data) || type == null) {
            return 0;
        }
        int actual = passageCount(data, index, type);
        CompoundNBT profile = boundaryProfile(data, index);
        String key = type == ClipbrushPassage.Type.EXIT ? EXIT_SLOT_COUNT_NBT : ENTRANCE_SLOT_COUNT_NBT;
        int reserved = profile.func_150297_b(key, Constants.NBT.TAG_INT) ? clampPassageSlots(profile.func_74762_e(key)) : 0;
        return Math.max(actual, reserved);
    }

    /**
     * Reserves passage slots for a type, clamped to 0..MAX_PASSAGES_PER_TYPE but never fewer than
     * the passages already present: asking for 1 with 3 existing stores 3, and asking for 12 with
     * none stores 8. The count goes into the slot's profile, which comes from boundaryProfile, so
     * a slot without one starts from the root keys. The rebuilt list is then written back.
     */
    public static void setPassageSlotCount(CompoundNBT data, int index, ClipbrushPassage.Type type, int requested) {
        if (data == null || index < 0 || index >= boundaryCount(data) || type == null) {
            return;
        }
        int count = Math.max(passageCount(data, index, type), clampPassageSlots(requested));
        String key = type == ClipbrushPassage.Type.EXIT ? EXIT_SLOT_COUNT_NBT : ENTRANCE_SLOT_COUNT_NBT;
        CompoundNBT profile = boundaryProfile(data, index);
        profile.func_74768_a(key, count);
        ListNBT slots = boundaryList(data);
        slots.func_150305_b(index).func_218657_a(PROFILE_NBT, profile);
        data.func_218657_a(BOUNDARIES_NBT, slots);
        // When this is the slot being edited, the root copy is updated too, so a later
        // storeRootIntoBoundaryProfile does not overwrite the new count with the root's old one.
        if (index == boundaryEditIndex(data)) {
            data.func_74768_a(key, count);
        }
    }

    /**
     * Clamps a reserved slot count to 0..8, so -1 gives 0 and 9 gives 8.
     */
    public static int clampPassageSlots(int value) {
        return Math.max(0, Math.min(MAX_PASSAGES_PER_TYPE, value));
    }

    /**
     * Removes the last passage of the given type from a slot, scanning its Passages list from the
     * end, and returns whether one was removed. Entries that fail to load or have another type
     * stay in place. The slot list is rebuilt by boundaryList but written back only when a removal
     * happens.
     */
    public static boolean removeLastPassage(CompoundNBT data, int index, ClipbrushPassage.Type type) {
        if (data == null || index < 0 || index >= boundaryCount(data) || type == null) {
            return false;
        }
        ListNBT slots = boundaryList(data);
        if (index >= slots.size()) {
            return false;
        }
        CompoundNBT slot = slots.func_150305_b(index);
        ListNBT passages = slot.func_150295_c(PASSAGES_NBT, Constants.NBT.TAG_COMPOUND);
        for (int i = passages.size() - 1; i >= 0; i--) {
            ClipbrushPassage p = ClipbrushPassage.load(passages.func_150305_b(i));
            if (p != null && p.getType() == type) {
                passages.remove(i);
                // The shortened passages list is set back into the slot, the slot into the rebuilt
                // list, and the list into the root, so the root ends up holding the removal.
                slot.func_218657_a(PASSAGES_NBT, passages);
                slots.set(index, slot);
                data.func_218657_a(BOUNDARIES_NBT, slots);
                return true;
            }
        }
        return false;
    }

    /**
     * Bounds a percentage to 0..100, as used for smoke density, visibility and fade limits; 140
     * gives 100.
     */
    public static double clampPercent(double value) {
        return Math.max(0.0D, Math.min(100.0D, value));
    }

    /**
     * Bounds to 0.1..60, applied both to fade speeds and to fade-in and fade-out times; 0 gives
     * 0.1 and 90 gives 60.
     */
    public static double clampFadeSpeed(double value) {
        return Math.max(0.1D, Math.min(60.0D, value));
    }

    /**
     * Keeps the low 24 bits of the colour and drops any higher bits, so 0xFF123456 gives 0x123456.
     */
    public static int sanitizeSmokeColor(int rgb) {
        return rgb & 0xFFFFFF;
    }

    /**
     * Bounds a light level to 0..15; the default profile uses 15.
     */
    public static int clampLightLevel(int value) {
        return Math.max(0, Math.min(15, value));
    }

    /**
     * NaN and both infinities become 0, and negatives are raised to 0. There is no upper bound, so
     * a stored strength can exceed the 10 that clampForceGui allows.
     */
    public static double clampForce(double value) {
        return Double.isNaN(value) || Double.isInfinite(value) ? 0.0D : Math.max(0.0D, value);
    }

    /**
     * Applies clampForce and then caps at 10 for GUI use: 25 gives 10, and NaN gives 0.
     */
    public static double clampForceGui(double value) {
        return Math.max(0.0D, Math.min(10.0D, clampForce(value)));
    }

    /**
     * Bounds a force direction to 0..FORCE_DIRECTION_ALL, so -3 gives 0 and 9 gives 6.
     */
    public static int sanitizeDirection(int value) {
        return Math.max(0, Math.min(FORCE_DIRECTION_ALL, value));
    }

    /**
     * A non-finite value falls back to 10, the default, rather than 0; negatives become 0, and
     * there is no upper bound.
     */
    public static double clampMaxVelocity(double value) {
        return Double.isNaN(value) || Double.isInfinite(value) ? 10.0D : Math.max(0.0D, value);
    }

    /**
     * Applies clampMaxVelocity and then caps at 10, so 30 gives 10 and NaN gives 10.
     */
    public static double clampMaxVelocityGui(double value) {
        return Math.max(0.0D, Math.min(10.0D, clampMaxVelocity(value)));
    }

    /**
     * Rebuilds the slot list to exactly boundaryCount entries without writing it. Existing entries
     * are taken through func_74737_b, entries past the old list's end are created, and entries
     * past the count are dropped. Missing HasBoundary and SolidVolume flags become false, except
     * in slot 0, which takes them from the root so roots without per-slot flags keep their
     * boundary. Callers store the result under BOUNDARIES_NBT themselves.
     */
    private static ListNBT boundaryList(CompoundNBT data) {
        ListNBT old = data == null ? new ListNBT() : data.func_150295_c(BOUNDARIES_NBT, Constants.NBT.TAG_COMPOUND);
        ListNBT out = new ListNBT();
        int count = boundaryCount(data);
        // Computed once per rebuild from the root's current flat keys, and used for every entry
        // that needs a migrated profile.
        CompoundNBT migratedShared = profileFromRoot(data);
        for (int i = 0; i < count; i++) {
            boolean existed = i < old.size();
            CompoundNBT entry = existed ? old.func_150305_b(i).func_74737_b() : new CompoundNBT();
            if (i == 0 && !entry.func_74764_b("HasBoundary")) {
                entry.func_74757_a("HasBoundary", data != null && data.func_74767_n("HasBoundary"));
            }
            if (!entry.func_74764_b("HasBoundary")) {
                entry.func_74757_a("HasBoundary", false);
            }
            if (i == 0 && !entry.func_74764_b("SolidVolume")) {
                entry.func_74757_a("SolidVolume", data != null && data.func_74767_n(SOLID_VOLUME_NBT));
            }
            if (!entry.func_74764_b("SolidVolume")) {
                entry.func_74757_a("SolidVolume", false);
            }
            if (!entry.func_150297_b(PROFILE_NBT, Constants.NBT.TAG_COMPOUND)) {
                // A slot that already existed without a profile, or slot 0, gets a copy of the root
                // settings, so data saved under one shared profile keeps its behaviour, while any
                // other newly created slot starts from the defaults.
                entry.func_218657_a(PROFILE_NBT, existed || i == 0 ? migratedShared.func_74737_b() : defaultBrushProfile());
            }
            out.add(entry);
        }
        return out;
    }

    /**
     * Resizes the slot list to requested, clamped to 1..MAX_BOUNDARIES, and updates the root to
     * match. The raw edit index is read before the rebuild and clamped to the new count
     * afterwards, so index 4 with a new count of 2 becomes 1. Slots past the new count are dropped
     * along with their passages and profiles.
     */
    public static void setBoundaryCount(CompoundNBT data, int requested) {
        if (data == null) {
            return;
        }
        int editIndex = data.func_150297_b(BOUNDARY_EDIT_INDEX_NBT, Constants.NBT.TAG_INT)
                ? data.func_74762_e(BOUNDARY_EDIT_INDEX_NBT) : 0;
        // boundaryList still uses the old count here, so old holds exactly the existing slots,
        // with slot 0 migrated from the root if needed. Slots that the loop below adds start with
        // a default profile, not with the root's settings.
        ListNBT old = boundaryList(data);
        int count = Math.max(1, Math.min(MAX_BOUNDARIES, requested));
        ListNBT out = new ListNBT();
        for (int i = 0; i < count; i++) {
            CompoundNBT entry = i < old.size() ? old.func_150305_b(i).func_74737_b() : new CompoundNBT();
            if (!entry.func_74764_b("HasBoundary")) {
                entry.func_74757_a("HasBoundary", false);
            }
            if (!entry.func_74764_b("SolidVolume")) {
                entry.func_74757_a("SolidVolume", false);
            }
            if (!entry.func_150297_b(PROFILE_NBT, Constants.NBT.TAG_COMPOUND)) {
                entry.func_218657_a(PROFILE_NBT, defaultBrushProfile());
            }
            out.add(entry);
        }
        data.func_74768_a(BOUNDARY_COUNT_NBT, count);
        data.func_218657_a(BOUNDARIES_NBT, out);
        data.func_74768_a(BOUNDARY_EDIT_INDEX_NBT, Math.max(0, Math.min(count - 1, editIndex)));
        // The root's HasBoundary becomes true if any remaining slot has a boundary. The root solid
        // flag follows slot 0, which exists because the count is at least 1.
        boolean any = false;
        for (int i = 0; i < out.size(); i++) {
            any |= out.func_150305_b(i).func_74767_n("HasBoundary");
        }
        data.func_74757_a("HasBoundary", any);
        data.func_74757_a(SOLID_VOLUME_NBT, out.func_150305_b(0).func_74767_n("SolidVolume"));
    }

    /**
     * Sets one slot's solid flag in the rebuilt list and writes the list back. Only slot 0 is
     * mirrored into the root's SOLID_VOLUME_NBT, matching boundarySolid's fallback for slot 0.
     */
    public static void setBoundarySolid(CompoundNBT data, int index, boolean solid) {
        if (data == null || index < 0 || index >= boundaryCount(data)) {
            return;
        }
        ListNBT list = boundaryList(data);
        list.func_150305_b(index).func_74757_a("SolidVolume", solid);
        data.func_218657_a(BOUNDARIES_NBT, list);
        if (index == 0) {
            data.func_74757_a(SOLID_VOLUME_NBT, solid);
        }
    }

    /**
     * Two-portal form, with the tertiary bit left clear.
     */
    public static int portalMask(boolean primary, boolean secondary) {
        return portalMask(primary, secondary, false);
    }

    /**
     * ORs in the bit of each chosen portal, so primary plus tertiary gives 1|4 = 5.
     */
    public static int portalMask(boolean primary, boolean secondary, boolean tertiary) {
        int mask = 0;
        if (primary) {
            mask |= PRIMARY_MASK;
        }
        if (secondary) {
            mask |= SECONDARY_MASK;
        }
        if (tertiary) {
            mask |= TERTIARY_MASK;
        }
        return mask;
    }

    /**
     * Drops every bit above the three portal bits, so 13 (8|4|1) gives 5.
     */
    public static int sanitizeMask(int mask) {
        return mask & ALL_PORTALS_MASK;
    }

    /**
     * Keeps 1 and 2, and maps every other value, including negatives, to 0.
     */
    public static int sanitizePortalGunLockMode(int mode) {
        return mode == PORTAL_GUN_LOCK_MODE_PERSISTENT || mode == PORTAL_GUN_LOCK_MODE_INSIDE
                ? mode : PORTAL_GUN_LOCK_MODE_NONE;
    }

    /**
     * Bounds a gravity direction index to 0..5; the default is Direction.DOWN's index.
     */
    public static int sanitizeGravityDirection(int value) {
        return Math.max(0, Math.min(5, value));
    }

    /**
     * NaN and infinities become 1.0, matching the default strength, and finite values are bounded
     * to 0..10.
     */
    public static double clampGravityStrength(double value) {
        if (!Double.isFinite(value)) {
            return 1.0D;
        }
        return Math.max(0.0D, Math.min(10.0D, value));
    }

    /**
     * Each of these three tests sanitizes first, so bits above 4 never count as a blocked portal.
     */
    public static boolean maskBlocksPrimary(int mask) {
        return (sanitizeMask(mask) & PRIMARY_MASK) != 0;
    }

    public static boolean maskBlocksSecondary(int mask) {
        return (sanitizeMask(mask) & SECONDARY_MASK) != 0;
    }

    public static boolean maskBlocksTertiary(int mask) {
        return (sanitizeMask(mask) & TERTIARY_MASK) != 0;
    }

    /**
     * Reads the shot or placement mask. An int mask key wins when present; otherwise each
     * per-portal boolean is used where present, and the aggregate boolean fills in for any that is
     * missing. With no int mask, aggregate true and primary stored false, the result is 2|4 = 6. A
     * null root gives 0.
     */
    public static int readPortalMask(CompoundNBT data, boolean shots) {
        if (data == null) {
            return 0;
        }
        String maskKey = shots ? PORTAL_SHOT_MASK_NBT : PORTAL_PLACEMENT_MASK_NBT;
        if (data.func_150297_b(maskKey, Constants.NBT.TAG_INT)) {
            return sanitizeMask(data.func_74762_e(maskKey));
        }
        String primaryKey = shots ? "BlockPortalShotPrimary" : "BlockPortalPlacementPrimary";
        String secondaryKey = shots ? "BlockPortalShotSecondary" : "BlockPortalPlacementSecondary";
        String tertiaryKey = shots ? "BlockPortalShotTertiary" : "BlockPortalPlacementTertiary";
        String aggregateKey = shots ? "BlockPortalShots" : "BlockPortalPlacement";
        boolean fallback = data.func_74767_n(aggregateKey);
        boolean primary = data.func_74764_b(primaryKey) ? data.func_74767_n(primaryKey) : fallback;
        boolean secondary = data.func_74764_b(secondaryKey) ? data.func_74767_n(secondaryKey) : fallback;
        boolean tertiary = data.func_74764_b(tertiaryKey) ? data.func_74767_n(tertiaryKey) : fallback;
        return portalMask(primary, secondary, tertiary);
    }

    /**
     * Prefers the int reset mask. Without one, a true RESET_PORTALS_NBT flag means all three
     * portals (7), and anything else means 0.
     */
    public static int readResetPortalMask(CompoundNBT data) {
        if (data == null) {
            return 0;
        }
        if (data.func_150297_b(RESET_PORTAL_MASK_NBT, Constants.NBT.TAG_INT)) {
            return sanitizeMask(data.func_74762_e(RESET_PORTAL_MASK_NBT));
        }
        return data.func_74767_n(RESET_PORTALS_NBT) ? ALL_PORTALS_MASK : 0;
    }

    /**
     * Writes the sanitized mask together with a flag that is true when any bit is set, so both
     * keys are always present and readResetPortalMask reads the int; mask 9 is stored as 1 with
     * the flag true.
     */
    public static void writeResetPortalMask(CompoundNBT data, int mask) {
        if (data == null) {
            return;
        }
        mask = sanitizeMask(mask);
        data.func_74768_a(RESET_PORTAL_MASK_NBT, mask);
        data.func_74757_a(RESET_PORTALS_NBT, mask != 0);
    }

    /**
     * Writes one mask in every stored form: the int mask, one boolean per portal, and the
     * aggregate boolean, which is true only when all three bits are set. Mask 3 writes primary and
     * secondary true, tertiary false and aggregate false. Because the forms are written together,
     * readPortalMask gets the same mask from the int or from the booleans.
     */
    public static void writePortalMask(CompoundNBT data, boolean shots, int mask) {
        if (data == null) {
            return;
        }
        mask = sanitizeMask(mask);
        boolean primary = maskBlocksPrimary(mask);
        boolean secondary = maskBlocksSecondary(mask);
        boolean tertiary = maskBlocksTertiary(mask);
        String maskKey = shots ? PORTAL_SHOT_MASK_NBT : PORTAL_PLACEMENT_MASK_NBT;
        String primaryKey = shots ? "BlockPortalShotPrimary" : "BlockPortalPlacementPrimary";
        String secondaryKey = shots ? "BlockPortalShotSecondary" : "BlockPortalPlacementSecondary";
        String tertiaryKey = shots ? "BlockPortalShotTertiary" : "BlockPortalPlacementTertiary";
        String aggregateKey = shots ? "BlockPortalShots" : "BlockPortalPlacement";
        data.func_74768_a(maskKey, mask);
        data.func_74757_a(primaryKey, primary);
        data.func_74757_a(secondaryKey, secondary);
        data.func_74757_a(tertiaryKey, tertiary);
        data.func_74757_a(aggregateKey, mask == ALL_PORTALS_MASK);
    }

    /**
     * Captures a zone tile entity into a new root compound in the layout this class reads: a
     * target marker and packed position, one slot per boundary with its flags, profile and
     * passages, an edit index of 0, and the flat keys. Block, kill, fizzle, reset and portal
     * settings come from the zone's own accessors. The remaining profile keys are copied from slot
     * 0's profile, so the root matches the slot being edited. A null zone gives null.
     */
    public static CompoundNBT snapshot(ClipbrushZoneTileEntity zone) {
        if (zone == null) {
            return null;
        }
        CompoundNBT data = new CompoundNBT();
        data.func_74768_a("EntityId", -1);
        data.func_74757_a(TARGET_CLIPBRUSH_NBT, true);
        // The zone's block position is stored as a single long.
        data.func_74772_a(TARGET_POS_NBT, zone.func_174877_v().func_218275_a());
        data.func_74757_a("HasBoundary", zone.hasField());
        data.func_74768_a(BOUNDARY_COUNT_NBT, zone.getBoundaryCount());
        ListNBT boundarySlots = new ListNBT();
        for (int i = 0; i < zone.getBoundaryCount(); i++) {
            CompoundNBT boundary = new CompoundNBT();
            boundary.func_74757_a("HasBoundary", zone.hasField(i));
            boundary.func_74757_a("SolidVolume", zone.isSolidVolume(i));
            boundary.func_218657_a(PROFILE_NBT, zone.getBoundaryProfile(i));
            boundary.func_218657_a(PASSAGES_NBT, zone.savePassages(i));
            boundarySlots.add(boundary);
        }
        data.func_218657_a(BOUNDARIES_NBT, boundarySlots);
        data.func_74768_a(BOUNDARY_EDIT_INDEX_NBT, 0);
        data.func_74757_a("BlockPlayers", zone.blocksPlayers());
        data.func_74757_a("BlockCubes", zone.blocksCubes());
        data.func_74757_a("BlockMobs", zone.blocksMobs());
        data.func_74757_a("BlockOtherEntities", zone.blocksAnyLegacyOther());
        data.func_74757_a(BLOCK_ITEMS_NBT, zone.blocksItems());
        data.func_74757_a(BLOCK_LASERS_NBT, zone.blocksLasers());
        data.func_74757_a(BLOCK_PROJECTILES_NBT, zone.blocksProjectiles());
        data.func_74757_a(BLOCK_BULLETS_NBT, zone.blocksBullets());
        data.func_74757_a(BLOCK_BOATS_NBT, zone.blocksBoats());
        data.func_74757_a(BLOCK_MINECARTS_NBT, zone.blocksMinecarts());
        data.func_74757_a(BLOCK_ARMOR_STANDS_NBT, zone.blocksArmorStands());
        data.func_74757_a(BLOCK_TNT_NBT, zone.blocksTnt());
        data.func_74757_a(BLOCK_XP_NBT, zone.blocksXpOrbs());
        data.func_74757_a(BLOCK_TURRETS_NBT, zone.blocksTurrets());
        data.func_74757_a(BLOCK_ITEM_FRAMES_NBT, zone.blocksItemFrames());
        data.func_74757_a(BLOCK_FALLING_BLOCKS_NBT, zone.blocksFallingBlocks());
        data.func_74757_a(BLOCK_MISC_NBT, zone.blocksMiscEntities());
        data.func_74757_a(SOLID_VOLUME_NBT, zone.isSolidVolume());
        CompoundNBT firstProfile = zone.getBoundaryProfile(0);
        // Reserved slot counts are clamped to 0..8 and taken as 0 when absent or not ints.
        data.func_74768_a(ENTRANCE_SLOT_COUNT_NBT, clampPassageSlots(firstProfile.func_150297_b(ENTRANCE_SLOT_COUNT_NBT, Constants.NBT.TAG_INT) ? firstProfile.func_74762_e(ENTRANCE_SLOT_COUNT_NBT) : 0));
        data.func_74768_a(EXIT_SLOT_COUNT_NBT, clampPassageSlots(firstProfile.func_150297_b(EXIT_SLOT_COUNT_NBT, Constants.NBT.TAG_INT) ? firstProfile.func_74762_e(EXIT_SLOT_COUNT_NBT) : 0));
        data.func_74757_a(OFF_NBT, firstProfile.func_74767_n(OFF_NBT));
        data.func_74757_a(INVERTED_NBT, firstProfile.func_74767_n(INVERTED_NBT));
        data.func_74757_a(DARKNESS_NBT, firstProfile.func_74767_n(DARKNESS_NBT));
        data.func_74757_a(LIGHTING_ENABLED_NBT, firstProfile.func_74767_n(LIGHTING_ENABLED_NBT));
        // Light level, force strength and direction, and the gravity and lock values below, are
        // read with no type check, and the clamps bound whatever value the read yields.
        data.func_74768_a(LIGHT_LEVEL_NBT, clampLightLevel(firstProfile.func_74762_e(LIGHT_LEVEL_NBT)));
        data.func_74757_a(FORCE_ENABLED_NBT, firstProfile.func_74767_n(FORCE_ENABLED_NBT));
        data.func_74780_a(FORCE_STRENGTH_NBT, clampForce(firstProfile.func_74769_h(FORCE_STRENGTH_NBT)));
        data.func_74768_a(FORCE_DIRECTION_NBT, sanitizeDirection(firstProfile.func_74762_e(FORCE_DIRECTION_NBT)));
        data.func_74780_a(FORCE_MAX_VELOCITY_NBT, clampMaxVelocity(firstProfile.func_150297_b(FORCE_MAX_VELOCITY_NBT, Constants.NBT.TAG_DOUBLE) ? firstProfile.func_74769_h(FORCE_MAX_VELOCITY_NBT) : 10.0D));
        // forceDefaults supplies the defaults for force-target flags and smoke values missing from
        // slot 0's profile, so, for example, FORCE_PLAYERS_NBT stays true when it is absent.
        CompoundNBT forceDefaults = defaultBrushProfile();
        data.func_74757_a(FORCE_PLAYERS_NBT, firstProfile.func_150297_b(FORCE_PLAYERS_NBT, Constants.NBT.TAG_BYTE) ? firstProfile.func_74767_n(FORCE_PLAYERS_NBT) : forceDefaults.func_74767_n(FORCE_PLAYERS_NBT));
        data.func_74757_a(FORCE_CUBES_NBT, firstProfile.func_150297_b(FORCE_CUBES_NBT, Constants.NBT.TAG_BYTE) ? firstProfile.func_74767_n(FORCE_CUBES_NBT) : forceDefaults.func_74767_n(FORCE_CUBES_NBT));
        data.func_74757_a(FORCE_MOBS_NBT, firstProfile.func_150297_b(FORCE_MOBS_NBT, Constants.NBT.TAG_BYTE) ? firstProfile.func_74767_n(FORCE_MOBS_NBT) : forceDefaults.func_74767_n(FORCE_MOBS_NBT));
        data.func_74757_a(FORCE_TEST_ELEMENTS_NBT, firstProfile.func_150297_b(FORCE_TEST_ELEMENTS_NBT, Constants.NBT.TAG_BYTE) ? firstProfile.func_74767_n(FORCE_TEST_ELEMENTS_NBT) : forceDefaults.func_74767_n(FORCE_TEST_ELEMENTS_NBT));
        data.func_74757_a(FORCE_ITEMS_NBT, firstProfile.func_150297_b(FORCE_ITEMS_NBT, Constants.NBT.TAG_BYTE) ? firstProfile.func_74767_n(FORCE_ITEMS_NBT) : forceDefaults.func_74767_n(FORCE_ITEMS_NBT));
        data.func_74757_a(FORCE_PROJECTILES_NBT, firstProfile.func_150297_b(FORCE_PROJECTILES_NBT, Constants.NBT.TAG_BYTE) ? firstProfile.func_74767_n(FORCE_PROJECTILES_NBT) : forceDefaults.func_74767_n(FORCE_PROJECTILES_NBT));
        data.func_74757_a(FORCE_VEHICLES_NBT, firstProfile.func_150297_b(FORCE_VEHICLES_NBT, Constants.NBT.TAG_BYTE) ? firstProfile.func_74767_n(FORCE_VEHICLES_NBT) : forceDefaults.func_74767_n(FORCE_VEHICLES_NBT));
        data.func_74757_a(FORCE_MISC_NBT, firstProfile.func_150297_b(FORCE_MISC_NBT, Constants.NBT.TAG_BYTE) ? firstProfile.func_74767_n(FORCE_MISC_NBT) : forceDefaults.func_74767_n(FORCE_MISC_NBT));
        data.func_74757_a(AIR_DRAIN_NBT, firstProfile.func_74767_n(AIR_DRAIN_NBT));
        data.func_74757_a(REMOVE_AIR_RESISTANCE_NBT, firstProfile.func_74767_n(REMOVE_AIR_RESISTANCE_NBT));
        data.func_74768_a(PORTAL_GUN_LOCK_MODE_NBT,
                sanitizePortalGunLockMode(firstProfile.func_74762_e(PORTAL_GUN_LOCK_MODE_NBT)));
        int firstGunLockMask = sanitizeMask(firstProfile.func_74762_e(PORTAL_GUN_LOCK_MASK_NBT));
        data.func_74768_a(PORTAL_GUN_LOCK_MASK_NBT, firstGunLockMask);
        data.func_74768_a(PORTAL_GUN_UNLOCK_MASK_NBT,
                sanitizeMask(firstProfile.func_74762_e(PORTAL_GUN_UNLOCK_MASK_NBT))
                        & ~firstGunLockMask);
        data.func_74757_a(GRAVITY_DIRECTION_ENABLED_NBT,
                firstProfile.func_74767_n(GRAVITY_DIRECTION_ENABLED_NBT));
        data.func_74768_a(GRAVITY_DIRECTION_NBT,
                sanitizeGravityDirection(firstProfile.func_74762_e(GRAVITY_DIRECTION_NBT)));
        data.func_74757_a(GRAVITY_STRENGTH_ENABLED_NBT,
                firstProfile.func_74767_n(GRAVITY_STRENGTH_ENABLED_NBT));
        data.func_74780_a(GRAVITY_STRENGTH_NBT,
                clampGravityStrength(firstProfile.func_74769_h(GRAVITY_STRENGTH_NBT)));
        data.func_74757_a(SMOKE_NBT, firstProfile.func_74767_n(SMOKE_NBT));
        data.func_74768_a(SMOKE_COLOR_NBT, sanitizeSmokeColor(firstProfile.func_150297_b(SMOKE_COLOR_NBT, Constants.NBT.TAG_INT) ? firstProfile.func_74762_e(SMOKE_COLOR_NBT) : forceDefaults.func_74762_e(SMOKE_COLOR_NBT)));
        data.func_74780_a(SMOKE_DENSITY_NBT, clampPercent(firstProfile.func_150297_b(SMOKE_DENSITY_NBT, Constants.NBT.TAG_DOUBLE) ? firstProfile.func_74769_h(SMOKE_DENSITY_NBT) : forceDefaults.func_74769_h(SMOKE_DENSITY_NBT)));
        data.func_74780_a(SMOKE_VISIBILITY_NBT, clampPercent(firstProfile.func_150297_b(SMOKE_VISIBILITY_NBT, Constants.NBT.TAG_DOUBLE) ? firstProfile.func_74769_h(SMOKE_VISIBILITY_NBT) : forceDefaults.func_74769_h(SMOKE_VISIBILITY_NBT)));
        // The smoke fade and transition flags are true only when stored as a byte and set.
        data.func_74757_a(SMOKE_FADE_NBT, firstProfile.func_150297_b(SMOKE_FADE_NBT, Constants.NBT.TAG_BYTE) && firstProfile.func_74767_n(SMOKE_FADE_NBT));
        data.func_74780_a(SMOKE_FADE_MIN_NBT, clampPercent(firstProfile.func_150297_b(SMOKE_FADE_MIN_NBT, Constants.NBT.TAG_DOUBLE) ? firstProfile.func_74769_h(SMOKE_FADE_MIN_NBT) : forceDefaults.func_74769_h(SMOKE_FADE_MIN_NBT)));
        data.func_74780_a(SMOKE_FADE_MAX_NBT, clampPercent(firstProfile.func_150297_b(SMOKE_FADE_MAX_NBT, Constants.NBT.TAG_DOUBLE) ? firstProfile.func_74769_h(SMOKE_FADE_MAX_NBT) : forceDefaults.func_74769_h(SMOKE_FADE_MAX_NBT)));
        data.func_74780_a(SMOKE_FADE_SPEED_MIN_NBT, clampFadeSpeed(firstProfile.func_150297_b(SMOKE_FADE_SPEED_MIN_NBT, Constants.NBT.TAG_DOUBLE) ? firstProfile.func_74769_h(SMOKE_FADE_SPEED_MIN_NBT) : forceDefaults.func_74769_h(SMOKE_FADE_SPEED_MIN_NBT)));
        data.func_74780_a(SMOKE_FADE_SPEED_MAX_NBT, clampFadeSpeed(firstProfile.func_150297_b(SMOKE_FADE_SPEED_MAX_NBT, Constants.NBT.TAG_DOUBLE) ? firstProfile.func_74769_h(SMOKE_FADE_SPEED_MAX_NBT) : forceDefaults.func_74769_h(SMOKE_FADE_SPEED_MAX_NBT)));
        data.func_74757_a(SMOKE_TRANSITION_NBT, firstProfile.func_150297_b(SMOKE_TRANSITION_NBT, Constants.NBT.TAG_BYTE) && firstProfile.func_74767_n(SMOKE_TRANSITION_NBT));
        data.func_74780_a(SMOKE_FADE_IN_TIME_NBT, clampFadeSpeed(firstProfile.func_150297_b(SMOKE_FADE_IN_TIME_NBT, Constants.NBT.TAG_DOUBLE) ? firstProfile.func_74769_h(SMOKE_FADE_IN_TIME_NBT) : forceDefaults.func_74769_h(SMOKE_FADE_IN_TIME_NBT)));
        data.func_74780_a(SMOKE_FADE_OUT_TIME_NBT, clampFadeSpeed(firstProfile.func_150297_b(SMOKE_FADE_OUT_TIME_NBT, Constants.NBT.TAG_DOUBLE) ? firstProfile.func_74769_h(SMOKE_FADE_OUT_TIME_NBT) : forceDefaults.func_74769_h(SMOKE_FADE_OUT_TIME_NBT)));
        data.func_74757_a(FIZZLE_CUBES_NBT, zone.fizzlesBlockedCubes());
        writeResetPortalMask(data, zone.getResetPortalMask());
        data.func_74757_a(KILL_PLAYERS_NBT, zone.killsPlayers());
        data.func_74757_a(KILL_CUBES_NBT, zone.killsCubes());
        data.func_74757_a(KILL_MOBS_NBT, zone.killsMobs());
        data.func_74757_a(KILL_TEST_ELEMENTS_NBT, zone.killsTestElements());
        data.func_74757_a(KILL_ITEMS_NBT, zone.killsItems());
        data.func_74757_a(KILL_PROJECTILES_NBT, zone.killsProjectiles());
        data.func_74757_a(KILL_VEHICLES_NBT, zone.killsVehicles());
        data.func_74757_a(KILL_MISC_NBT, zone.killsMiscEntities());
        // Shot and placement masks are rebuilt from the zone's per-portal accessors, and
        // writePortalMask writes them in every form.
        writePortalMask(data, true, portalMask(zone.blocksPrimaryPortalShots(), zone.blocksSecondaryPortalShots(), zone.blocksTertiaryPortalShots()));
        writePortalMask(data, false, portalMask(zone.blocksPrimaryPortalPlacement(), zone.blocksSecondaryPortalPlacement(), zone.blocksTertiaryPortalPlacement()));
        return data;
    }

    /**
     * Applies a root compound to a zone. It sets the boundary count first so each index below
     * exists on the zone, then gives each slot the solid flag and profile read by boundarySolid
     * and boundaryProfile. A slot without a stored profile receives one built from the root's flat
     * keys. Passages are not applied by this method.
     */
    public static void applyHammer(ClipbrushZoneTileEntity zone, CompoundNBT data) {
        if (zone == null || data == null) {
            return;
        }
        int count = boundaryCount(data);
        zone.setBoundaryCount(count);
        for (int i = 0; i < count; i++) {
            zone.setBoundarySolidVolume(i, boundarySolid(data, i));
            zone.setBoundaryProfile(i, boundaryProfile(data, i));
        }
    }
}
