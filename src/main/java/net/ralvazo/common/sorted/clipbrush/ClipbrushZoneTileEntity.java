/*
 * Holds the settings and live state of a zone controller with up to six box boundaries, each with
 * its own on/off rule, profile tag, passage list and solid flag. Boundary 0 is backed by flat
 * fields that legacyProfile and applyLegacyProfile turn into and out of a profile tag. Boundaries
 * 1 to 5 read stored tags, with ClipbrushZoneConfiguration defaults behind them. When a world is
 * present and its field_72995_K flag is clear, the update method turns redstone power and nearby
 * indicators into an activation signal. On a change it refreshes ClipbrushZoneManager indexes and
 * syncs the block and clients. Per-boundary queries combine that enabled state, per-feature
 * indicator gates and profile values.
 */
package net.ralvazo.common.sorted.clipbrush;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.ralvazo.init.TileEntityTypeInit;
import net.ralvazo.util.AntlineIndicatorOutputConfiguration;
import net.ralvazo.util.TestElementDisableConfiguration;
import net.minecraft.block.BlockState;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SUpdateTileEntityPacket;
import net.minecraft.state.Property;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityType;
import net.minecraft.util.Direction;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.bridazo.common.sorted.antline.indicator.IndicatorInfo;
import net.bridazo.common.sorted.antline.indicator.TestElementActivator;
import net.bridazo.common.sorted.portal.PortalEnd;
import net.minecraftforge.common.util.Constants;

/**
 * Implements IndicatorActivated so that getIndicatorPositions supplies the cells scanned both for
 * the whole-zone activation check and for the per-feature gates. Most public setters end in
 * setChangedAndSync so the change is saved and pushed out. Queries that take a boundary index
 * treat any index outside 0 to boundaryCount-1 as having no field and being disabled.
 */
public class ClipbrushZoneTileEntity extends TileEntity implements ITickableTileEntity, IndicatorActivated {
    /**
     * Fixed capacity of every per-boundary array below. clampBoundaryCount keeps counts in 1 to 6
     * and clampBoundaryIndex keeps indices in 0 to 5.
     */
    public static final int MAX_BOUNDARIES = 6;
    /**
     * Keys for the per-boundary section of the saved tag. The flat Clipbrush-prefixed keys written
     * beside them describe boundary 0 only.
     */
    public static final String BOUNDARY_COUNT_NBT = "ClipbrushBoundaryCount";

    public static final String BOUNDARIES_NBT = "ClipbrushBoundaries";
    /**
     * Number of boundaries in use, kept in 1 to MAX_BOUNDARIES. Loops over boundaries stop here,
     * so slots at or above it are ignored, and they are wiped when the count shrinks.
     */
    private int boundaryCount = 1;
    /**
     * Per-boundary flag saying a box has been set. The coordinate slots of a boundary mean
     * something only while this is true; clearing it leaves the numbers in place but unused.
     */
    private final boolean[] hasFields = new boolean[MAX_BOUNDARIES];
    /**
     * Box corners in quarter-block units: block coordinate 3 is stored as 12, and 13 means three
     * and a quarter blocks. Start and end need not be ordered, because getField takes the min and
     * max per axis. getField reads them as a local box, and getWorldField derives a second box
     * from that box and the controller position.
     */
    private final int[] startQx = new int[MAX_BOUNDARIES], startQy = new int[MAX_BOUNDARIES], startQz = new int[MAX_BOUNDARIES];
    private final int[] endQx = new int[MAX_BOUNDARIES], endQy = new int[MAX_BOUNDARIES], endQz = new int[MAX_BOUNDARIES];
    /**
     * Per-boundary solid flag. isInverted reports false for a solid boundary whatever its profile
     * says.
     */
    private final boolean[] solidVolumes = new boolean[MAX_BOUNDARIES];
    @SuppressWarnings("unchecked")
    private final java.util.List<ClipbrushPassage>[] passages = new java.util.List[MAX_BOUNDARIES];
    /**
     * Stored profile tag per boundary. Slots 1 and up are what profileBoolRaw, profileInt,
     * profileDouble and profileMask read. Slot 0 is only a copy: reads for boundary 0 go to the
     * flat fields, and getBoundaryProfile(0) rebuilds a tag from them. A null slot above 0 falls
     * back to default values in most readers.
     */
    private final CompoundNBT[] brushProfiles = new CompoundNBT[MAX_BOUNDARIES];
    /**
     * Boxes built lazily by getField and getWorldField. Any change to coordinates, count, solid
     * flag, rotation or mirroring nulls them through invalidateFieldCache; otherwise the old box
     * would keep being returned.
     */
    private final transient AxisAlignedBB[] cachedFields = new AxisAlignedBB[MAX_BOUNDARIES];
    private final transient AxisAlignedBB[] cachedWorldFields = new AxisAlignedBB[MAX_BOUNDARIES];

    /**
     * Flat collision filters for boundary 0. profileBoolRaw reads them when the index is 0, and
     * legacyProfile copies them into its tag. blockPlayers starts true, matching the default used
     * when the BlockPlayers or ClipbrushPlayers key is missing on load.
     */
    private boolean blockPlayers = true, blockCubes, blockMobs;
    private boolean blockItems, blockLasers, blockProjectiles, blockBullets;
    private boolean blockBoats, blockMinecarts, blockArmorStands;
    private boolean blockTnt, blockXpOrbs, blockTurrets, blockItemFrames;
    private boolean blockFallingBlocks, blockMiscEntities;
    private boolean fizzleBlockedCubes;
    /**
     * Bit set of portal ends to reset for boundary 0. getResetPortalMask(int) tests bits 1, 2 and
     * 4 separately, each behind its own gate.
     */
    private int resetPortalMask;

    private boolean killPlayers, killCubes, killMobs, killTestElements;
    private boolean killItems, killProjectiles, killVehicles, killMiscEntities;

    /**
     * Per-end flags. On load they are unpacked from masks as bit 1 primary, bit 2 secondary and
     * bit 4 tertiary, and the write path packs them with portalMask in that same order.
     */
    private boolean blockPrimaryPortalShots, blockSecondaryPortalShots, blockTertiaryPortalShots;
    private boolean blockPrimaryPortalPlacement, blockSecondaryPortalPlacement, blockTertiaryPortalPlacement;
    private int portalGunLockMode = 0;
    private int portalGunLockMask;
    private int portalGunUnlockMask;

    /**
     * When set, boundary 0 is enabled only while the activation signal is on; otherwise it is
     * enabled only while the signal is off. Other boundaries take the same rule from the
     * ClipbrushOff key of their profile.
     */
    private boolean defaultOff;
    private boolean inverted;
    private boolean darkness;
    private boolean lightingEnabled;
    private int lightLevel = 15;
    private boolean forceEnabled;
    private double forceStrength = 0.08;
    /**
     * Stored as the integer that func_176745_a gives for a Direction. A mode of 6, where
     * sanitizeDirection keeps it, is what isForceAllDirections reports, and rotation and mirroring
     * leave it unchanged.
     */
    private int forceDirection = Direction.NORTH.func_176745_a();
    private double forceMaxVelocity = 10.0;
    private boolean forcePlayers = true, forceCubes, forceMobs, forceTestElements;
    private boolean forceItems, forceProjectiles, forceVehicles, forceMiscEntities;

    private boolean airDrain;
    private boolean removeAirResistance;
    private boolean gravityDirectionEnabled;
    private int gravityDirection = Direction.DOWN.func_176745_a();
    private boolean gravityStrengthEnabled;
    private double gravityStrength = 1.0;
    private boolean smoke;
    private int smokeColor = 6051666;
    private double smokeDensity = 35.0;
    private double smokeVisibility = 0.0;
    private boolean smokeFade;
    private double smokeFadeMin = 25.0;
    private double smokeFadeMax = 100.0;
    private double smokeFadeSpeedMin = 2.0;
    private double smokeFadeSpeedMax = 5.0;
    private boolean smokeTransition;
    private double smokeFadeInTime = 1.0;
    private double smokeFadeOutTime = 1.0;
    /**
     * activationSignal and zoneEnabled hold the last computed results, so the update method
     * refreshes and syncs only when one of them changes; both are also saved and loaded.
     * glacierRuntimeRegistered tracks membership in ClipbrushZoneManager, so that loadClipbrush
     * refreshes indexes only for a registered entity.
     */
    private boolean activationSignal, zoneEnabled = true, glacierRuntimeRegistered;

    /**
     * Every passage slot gets its own empty list here, before any load happens. The rest of the
     * class relies on this when it calls clear, add or size.
     */
    public ClipbrushZoneTileEntity(TileEntityType<?> type) {
        super(type);
        for (int i = 0; i < MAX_BOUNDARIES; i++) passages[i] = new java.util.ArrayList<>();
    }

    /**
     * No-argument form that uses the registered CLIPBRUSH_ZONE type.
     */
    public ClipbrushZoneTileEntity() {
        this(TileEntityTypeInit.CLIPBRUSH_ZONE.get());
    }

    /**
     * Sets the registration flag before calling ClipbrushZoneManager.register, so that any later
     * loadClipbrush call refreshes the manager's indexes.
     */
    @Override public void onLoad() {
        super.onLoad();
        glacierRuntimeRegistered = true;
        ClipbrushZoneManager.register(this);
    }
    /**
     * Clears the flag and unregisters before the superclass call, so a later load no longer
     * refreshes manager indexes for this entity.
     */
    @Override public void func_145843_s() {
        glacierRuntimeRegistered = false;
        ClipbrushZoneManager.unregister(this);
        super.func_145843_s();
    }

    /**
     * Each call recomputes the activation signal and the enabled state, and applies forces while
     * enabled. It does nothing when no world is attached or when the world's field_72995_K flag is
     * set.
     */
    @Override public void func_73660_a() {
        if (field_145850_b == null || field_145850_b.field_72995_K) return;
        BlockState bs = func_195044_w(); boolean configured = hasField();
        // Keeps the block's CONFIGURED property equal to hasField(). The state is read again after
        // setting it, because the held value is the old state and it is passed on to the indicator
        // scan.
        if (bs.func_177230_c() instanceof ClipbrushZoneBlock && bs.func_235901_b_(ClipbrushZoneBlock.CONFIGURED) && bs.func_177229_b(ClipbrushZoneBlock.CONFIGURED) != configured) {
            field_145850_b.func_175656_a(field_174879_c, bs.func_206870_a(ClipbrushZoneBlock.CONFIGURED, configured)); bs = field_145850_b.func_180495_p(field_174879_c);
        }
        IndicatorInfo info = checkWholeBoundaryIndicators(bs);
        // The signal is on when func_175640_z reports it for this position, or when at least one
        // whole-zone indicator exists and all of them are active. Example: three counted
        // indicators with two active give no signal from indicators, and zero counted indicators
        // never give one.
        boolean sig = field_145850_b.func_175640_z(field_174879_c) || (info.hasIndicators && info.allIndicatorsActivated);
        // enabled is true if any configured boundary is enabled for sig, or if no boundary has a
        // field at all; see computeAnyBoundaryEnabled.
        boolean enabled = computeAnyBoundaryEnabled(sig);
        // The index refresh, the save and sync, and the ENABLED block property are updated only
        // when either value changes, so steady calls do not notify the world again and again.
        if (sig != activationSignal || enabled != zoneEnabled) { activationSignal = sig; zoneEnabled = enabled; ClipbrushZoneManager.refreshIndexes(this); setChangedAndSync(); syncControllerEnabledTexture(enabled); }
        // Forces are applied on every call while enabled, not only when the state changes.
        if (enabled) ClipbrushZoneManager.applyServerForces(this);
    }

    /**
     * Counts indicators for the whole-zone signal. A cell counts only if its block is a
     * TestElementActivator, TestElementDisableConfiguration does not mark it disabled, it allows
     * the CLIPBRUSH_ZONES category and it has no clipbrush toggle mask. Returns a zero count when
     * no world is set.
     */
    private IndicatorInfo checkWholeBoundaryIndicators(BlockState bs) {
        if (field_145850_b == null) return new IndicatorInfo(0, 0);
        int total = 0, active = 0;
        for (BlockPos pos : getIndicatorPositions(bs, field_145850_b, field_174879_c)) {
            BlockState s = field_145850_b.func_180495_p(pos);
            if (!(s.func_177230_c() instanceof TestElementActivator) || TestElementDisableConfiguration.isDisabled(s) || !AntlineIndicatorOutputConfiguration.allows(field_145850_b, pos, AntlineIndicatorOutputConfiguration.Category.CLIPBRUSH_ZONES)) continue;
            // Indicators with a nonzero toggle mask are left to selectiveFeatureGate, so a given
            // indicator drives either the whole zone or specific features, not both.
            if (AntlineIndicatorOutputConfiguration.getClipbrushToggleMask(field_145850_b, pos) != 0) continue;
            total++; if (((TestElementActivator) s.func_177230_c()).isActive(s)) active++;
        }
        return new IndicatorInfo(total, active);
    }

    /**
     * Toggle-only form. optionBit 0 skips the sub-toggle test, so every indicator whose mask has
     * the toggle's bit takes part.
     */
    private boolean selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle toggle) { return selectiveFeatureGate(toggle, 0L); }
    /**
     * Returns true when no qualifying indicator controls this feature, or when all the qualifying
     * ones are active. An indicator qualifies under the same block, disable and category tests as
     * the whole-zone scan. It must also have toggle.bit in its mask and, when optionBit is
     * nonzero, controlsClipbrushSubToggle must confirm it drives that option. Example: two
     * qualifying indicators with one active give false, so the feature is off. A null toggle or a
     * missing world gives true.
     */
    private boolean selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle toggle, long optionBit) {
        if (toggle == null || field_145850_b == null) return true;
        BlockState bs = func_195044_w(); int total = 0, active = 0;
        for (BlockPos pos : getIndicatorPositions(bs, field_145850_b, field_174879_c)) {
            BlockState s = field_145850_b.func_180495_p(pos);
            if (!(s.func_177230_c() instanceof TestElementActivator) || TestElementDisableConfiguration.isDisabled(s) || !AntlineIndicatorOutputConfiguration.allows(field_145850_b, pos, AntlineIndicatorOutputConfiguration.Category.CLIPBRUSH_ZONES)) continue;
            int mask = AntlineIndicatorOutputConfiguration.getClipbrushToggleMask(field_145850_b, pos);
            if ((mask & toggle.bit) == 0 || (optionBit != 0L && !AntlineIndicatorOutputConfiguration.controlsClipbrushSubToggle(field_145850_b, pos, toggle, optionBit))) continue;
            total++; if (((TestElementActivator) s.func_177230_c()).isActive(s)) active++;
        }
        return total == 0 || total == active;
    }

    /**
     * Only boundaries with a field take part. Returns true at the first configured boundary
     * enabled for sig, and false if configured boundaries exist but none is enabled. Returns true
     * when no boundary has a field. Example: only boundary 1 is configured, it has ClipbrushOff
     * set and sig is false, so the result is false.
     */
    private boolean computeAnyBoundaryEnabled(boolean sig) {
        boolean any = false;
        for (int i = 0; i < boundaryCount; i++) if (hasFields[i]) { any = true; if (isBoundaryEnabledForSignal(i, sig)) return true; }
        return !any;
    }

    /**
     * Writes the block's ENABLED property only when it differs, and only when a world is present
     * and its field_72995_K flag is clear, so a matching value causes no state change.
     */
    private void syncControllerEnabledTexture(boolean value) {
        if (field_145850_b == null || field_145850_b.field_72995_K) return;
        BlockState bs = field_145850_b.func_180495_p(field_174879_c);
        if (bs.func_177230_c() instanceof ClipbrushZoneBlock && bs.func_235901_b_(ClipbrushZoneBlock.ENABLED) && bs.func_177229_b(ClipbrushZoneBlock.ENABLED) != value) field_145850_b.func_175656_a(field_174879_c, bs.func_206870_a(ClipbrushZoneBlock.ENABLED, value));
    }

    /**
     * ClipbrushOff reverses the meaning of the signal: off-by-default boundaries follow sig, and
     * the rest follow its negation. Example: sig true disables a boundary that is on by default.
     */
    private boolean isBoundaryEnabledForSignal(int boundary, boolean sig) {
        boolean off = isDefaultOff(boundary);
        return off ? sig : !sig;
    }

    /**
     * Examples: clampBoundaryCount(0) is 1 and clampBoundaryCount(9) is 6; clampBoundaryIndex(-2)
     * is 0 and clampBoundaryIndex(8) is 5. An out-of-range index is therefore mapped onto an edge
     * slot rather than rejected.
     */
    private static int clampBoundaryCount(int count) { return Math.max(1, Math.min(MAX_BOUNDARIES, count)); }
    private static int clampBoundaryIndex(int boundary) { return Math.max(0, Math.min(MAX_BOUNDARIES - 1, boundary)); }
    public int getBoundaryCount() { return boundaryCount; }

    /**
     * Shrinking wipes every slot from the new count up to MAX_BOUNDARIES, so a later grow starts
     * those boundaries without field, solid flag, passages or profile. Growing only raises the
     * count. Afterwards caches are cleared, CONFIGURED is resynced and the change is pushed out.
     * If the clamped count equals the current one, the method returns with no side effects.
     */
    public void setBoundaryCount(int count) {
        int next = clampBoundaryCount(count); if (next == boundaryCount) return;
        if (next < boundaryCount) for (int i = next; i < MAX_BOUNDARIES; i++) { hasFields[i] = false; solidVolumes[i] = false; passages[i].clear(); brushProfiles[i] = null; cachedFields[i] = null; cachedWorldFields[i] = null; }
        boundaryCount = next; invalidateFieldCache(); syncConfiguredState(hasField()); setChangedAndSync();
    }

    /**
     * Takes whole-block corners and stores them on boundary 0 multiplied by 4; for example, start
     * (1,2,3) becomes quarter coordinates (4,8,12). A null corner clears boundary 0 instead.
     */
    public void setField(BlockPos start, BlockPos end) { if (start == null || end == null) clearField(0); else setQuarterField(0, start.func_177958_n() * 4, start.func_177956_o() * 4, start.func_177952_p() * 4, end.func_177958_n() * 4, end.func_177956_o() * 4, end.func_177952_p() * 4); }
    public void setQuarterField(int sx,int sy,int sz,int ex,int ey,int ez) { setQuarterField(0,sx,sy,sz,ex,ey,ez); }
    /**
     * The index is clamped, so 9 writes slot 5. Writing a slot at or above boundaryCount raises
     * the count to include it; for example, index 3 with count 1 gives count 4. Slots 1 and 2 in
     * that example keep their current hasFields value. CONFIGURED is set to true directly, since a
     * field now exists.
     */
    public void setQuarterField(int boundary,int sx,int sy,int sz,int ex,int ey,int ez) { boundary=clampBoundaryIndex(boundary); if(boundary>=boundaryCount)boundaryCount=clampBoundaryCount(boundary+1); hasFields[boundary]=true; startQx[boundary]=sx; startQy[boundary]=sy; startQz[boundary]=sz; endQx[boundary]=ex; endQy[boundary]=ey; endQz[boundary]=ez; invalidateFieldCache(boundary); syncConfiguredState(true); setChangedAndSync(); }
    /**
     * Clamps the index the same way as setQuarterField but never lowers boundaryCount.
     */
    public void clearField(int boundary) { boundary=clampBoundaryIndex(boundary); hasFields[boundary]=false; invalidateFieldCache(boundary); syncConfiguredState(hasField()); setChangedAndSync(); }
    /**
     * Both forms also call ClipbrushZoneManager.invalidateGeometry, so the manager is told the
     * boxes changed. The indexed form skips an index outside the arrays but still notifies the
     * manager.
     */
    private void invalidateFieldCache() { Arrays.fill(cachedFields,null); Arrays.fill(cachedWorldFields,null); ClipbrushZoneManager.invalidateGeometry(this); }
    private void invalidateFieldCache(int b) { if(b>=0&&b<MAX_BOUNDARIES){cachedFields[b]=null;cachedWorldFields[b]=null;} ClipbrushZoneManager.invalidateGeometry(this); }
    /**
     * Same conditional, change-only update as syncControllerEnabledTexture, applied to the
     * CONFIGURED property.
     */
    private void syncConfiguredState(boolean value) { if(field_145850_b==null||field_145850_b.field_72995_K)return; BlockState s=field_145850_b.func_180495_p(field_174879_c); if(s.func_177230_c() instanceof ClipbrushZoneBlock && s.func_235901_b_(ClipbrushZoneBlock.CONFIGURED) && s.func_177229_b(ClipbrushZoneBlock.CONFIGURED)!=value) field_145850_b.func_175656_a(field_174879_c,s.func_206870_a(ClipbrushZoneBlock.CONFIGURED,value)); }

    /**
     * Only slots below boundaryCount count; a flag left set in a higher slot is ignored.
     */
    public boolean hasField() { for(int i=0;i<boundaryCount;i++) if(hasFields[i]) return true; return false; }
    public boolean hasField(int boundary) { return boundary>=0&&boundary<boundaryCount&&hasFields[boundary]; }
    public boolean hasFractionalField() { for(int i=0;i<boundaryCount;i++) if(hasFractionalField(i)) return true; return false; }
    /**
     * ORs all six quarter coordinates and tests the low two bits, since a value that is not a
     * multiple of 4 lies off a whole block. Example: start x 4 and end x 10 give 14 & 3 = 2, so
     * the field is fractional.
     */
    public boolean hasFractionalField(int boundary) { return hasField(boundary)&&(((startQx[boundary]|startQy[boundary]|startQz[boundary]|endQx[boundary]|endQy[boundary]|endQz[boundary])&3)!=0); }
    public int[] getQuarterField() { return getQuarterField(0); }
    /**
     * Returns a new six-element array (start x, y, z, then end x, y, z) in quarter units, or null
     * when the boundary has no field.
     */
    public int[] getQuarterField(int boundary) { return hasField(boundary)?new int[]{startQx[boundary],startQy[boundary],startQz[boundary],endQx[boundary],endQy[boundary],endQz[boundary]}:null; }
    public AxisAlignedBB getField() { return getField(0); }
    /**
     * Converts quarter units to blocks by dividing by 4.0, and adds 1.0 to each maximum so the end
     * cell is included. Example: startQx 4 and endQx 10 give minX 1.0 and maxX 10/4+1 = 3.5;
     * swapped corners give the same box. The result is cached until the boundary's slot is
     * invalidated.
     */
    public AxisAlignedBB getField(int boundary) { if(!hasField(boundary))return null; if(cachedFields[boundary]!=null)return cachedFields[boundary]; double minX=Math.min(startQx[boundary],endQx[boundary])/4.0, minY=Math.min(startQy[boundary],endQy[boundary])/4.0, minZ=Math.min(startQz[boundary],endQz[boundary])/4.0, maxX=Math.max(startQx[boundary],endQx[boundary])/4.0+1.0, maxY=Math.max(startQy[boundary],endQy[boundary])/4.0+1.0, maxZ=Math.max(startQz[boundary],endQz[boundary])/4.0+1.0; cachedFields[boundary]=new AxisAlignedBB(minX,minY,minZ,maxX,maxY,maxZ); return cachedFields[boundary]; }
    public AxisAlignedBB getWorldField() { return getWorldField(0); }
    /**
     * Built by passing getField's box and the controller position through func_186670_a, and
     * cached in its own slot.
     */
    public AxisAlignedBB getWorldField(int boundary) { if(!hasField(boundary))return null; if(cachedWorldFields[boundary]!=null)return cachedWorldFields[boundary]; AxisAlignedBB local=getField(boundary); cachedWorldFields[boundary]=local==null?null:local.func_186670_a(field_174879_c); return cachedWorldFields[boundary]; }

    /**
     * Builds a full profile tag from the flat boundary-0 fields, starting from defaultBrushProfile
     * so keys not set here keep their default values. Numeric values pass through the same clamp
     * or sanitize helpers used on read. BlockOtherEntities is written as blocksAnyLegacyOther().
     * The unlock mask has the lock bits removed: sanitized lock 3 and unlock 6 store 6 & ~3 = 4.
     * Each call builds a new tag.
     */
    private CompoundNBT legacyProfile() { CompoundNBT tag=ClipbrushZoneConfiguration.defaultBrushProfile();tag.func_74757_a("BlockPlayers",blockPlayers);tag.func_74757_a("BlockCubes",blockCubes);tag.func_74757_a("BlockMobs",blockMobs);tag.func_74757_a("BlockOtherEntities",blocksAnyLegacyOther());tag.func_74757_a("BlockItems",blockItems);tag.func_74757_a("BlockLasers",blockLasers);tag.func_74757_a("BlockProjectiles",blockProjectiles);tag.func_74757_a("BlockBullets",blockBullets);tag.func_74757_a("BlockBoats",blockBoats);tag.func_74757_a("BlockMinecarts",blockMinecarts);tag.func_74757_a("BlockArmorStands",blockArmorStands);tag.func_74757_a("BlockTNT",blockTnt);tag.func_74757_a("BlockXPOrbs",blockXpOrbs);tag.func_74757_a("BlockTurrets",blockTurrets);tag.func_74757_a("BlockItemFrames",blockItemFrames);tag.func_74757_a("BlockFallingBlocks",blockFallingBlocks);tag.func_74757_a("BlockMiscEntities",blockMiscEntities);tag.func_74757_a("ClipbrushOff",defaultOff);tag.func_74757_a("ClipbrushInverted",inverted);tag.func_74757_a("ClipbrushDarkness",darkness);tag.func_74757_a("ClipbrushLightingEnabled",lightingEnabled);tag.func_74768_a("ClipbrushLightLevel",ClipbrushZoneConfiguration.clampLightLevel(lightLevel));tag.func_74757_a("ClipbrushForceEnabled",forceEnabled);tag.func_74780_a("ClipbrushForceStrength",ClipbrushZoneConfiguration.clampForce(forceStrength));tag.func_74768_a("ClipbrushForceDirection",ClipbrushZoneConfiguration.sanitizeDirection(forceDirection));tag.func_74780_a("ClipbrushForceMaxVelocity",ClipbrushZoneConfiguration.clampMaxVelocity(forceMaxVelocity));tag.func_74757_a("ClipbrushForcePlayers",forcePlayers);tag.func_74757_a("ClipbrushForceCubes",forceCubes);tag.func_74757_a("ClipbrushForceMobs",forceMobs);tag.func_74757_a("ClipbrushForceTestElements",forceTestElements);tag.func_74757_a("ClipbrushForceItems",forceItems);tag.func_74757_a("ClipbrushForceProjectiles",forceProjectiles);tag.func_74757_a("ClipbrushForceVehicles",forceVehicles);tag.func_74757_a("ClipbrushForceMiscEntities",forceMiscEntities);tag.func_74757_a("ClipbrushAirDrain",airDrain);tag.func_74757_a("ClipbrushRemoveAirResistance",removeAirResistance);tag.func_74768_a("ClipbrushPortalGunLockMode",ClipbrushZoneConfiguration.sanitizePortalGunLockMode(portalGunLockMode));tag.func_74768_a("ClipbrushPortalGunLockMask",ClipbrushZoneConfiguration.sanitizeMask(portalGunLockMask));tag.func_74768_a("ClipbrushPortalGunUnlockMask",ClipbrushZoneConfiguration.sanitizeMask(portalGunUnlockMask)&~ClipbrushZoneConfiguration.sanitizeMask(portalGunLockMask));tag.func_74757_a("ClipbrushGravityDirectionEnabled",gravityDirectionEnabled);tag.func_74768_a("ClipbrushGravityDirection",ClipbrushZoneConfiguration.sanitizeGravityDirection(gravityDirection));tag.func_74757_a("ClipbrushGravityStrengthEnabled",gravityStrengthEnabled);tag.func_74780_a("ClipbrushGravityStrength",ClipbrushZoneConfiguration.clampGravityStrength(gravityStrength));tag.func_74757_a("ClipbrushSmoke",smoke);tag.func_74768_a("ClipbrushSmokeColor",ClipbrushZoneConfiguration.sanitizeSmokeColor(smokeColor));tag.func_74780_a("ClipbrushSmokeDensity",ClipbrushZoneConfiguration.clampPercent(smokeDensity));tag.func_74780_a("ClipbrushSmokeVisibility",ClipbrushZoneConfiguration.clampPercent(smokeVisibility));tag.func_74757_a("ClipbrushSmokeFade",smokeFade);tag.func_74780_a("ClipbrushSmokeFadeMin",ClipbrushZoneConfiguration.clampPercent(smokeFadeMin));tag.func_74780_a("ClipbrushSmokeFadeMax",ClipbrushZoneConfiguration.clampPercent(smokeFadeMax));tag.func_74780_a("ClipbrushSmokeFadeSpeedMin",ClipbrushZoneConfiguration.clampFadeSpeed(smokeFadeSpeedMin));tag.func_74780_a("ClipbrushSmokeFadeSpeedMax",ClipbrushZoneConfiguration.clampFadeSpeed(smokeFadeSpeedMax));tag.func_74757_a("ClipbrushSmokeTransition",smokeTransition);tag.func_74780_a("ClipbrushSmokeFadeInTime",ClipbrushZoneConfiguration.clampFadeSpeed(smokeFadeInTime));tag.func_74780_a("ClipbrushSmokeFadeOutTime",ClipbrushZoneConfiguration.clampFadeSpeed(smokeFadeOutTime));tag.func_74757_a("ClipbrushFizzleCubes",fizzleBlockedCubes);ClipbrushZoneConfiguration.writeResetPortalMask(tag,resetPortalMask);tag.func_74757_a("ClipbrushKillPlayers",killPlayers);tag.func_74757_a("ClipbrushKillCubes",killCubes);tag.func_74757_a("ClipbrushKillMobs",killMobs);tag.func_74757_a("ClipbrushKillTestElements",killTestElements);tag.func_74757_a("ClipbrushKillItems",killItems);tag.func_74757_a("ClipbrushKillProjectiles",killProjectiles);tag.func_74757_a("ClipbrushKillVehicles",killVehicles);tag.func_74757_a("ClipbrushKillMiscEntities",killMiscEntities);ClipbrushZoneConfiguration.writePortalMask(tag,true,ClipbrushZoneConfiguration.portalMask(blockPrimaryPortalShots,blockSecondaryPortalShots,blockTertiaryPortalShots));ClipbrushZoneConfiguration.writePortalMask(tag,false,ClipbrushZoneConfiguration.portalMask(blockPrimaryPortalPlacement,blockSecondaryPortalPlacement,blockTertiaryPortalPlacement));return tag; }
    /**
     * Copies a profile into the flat fields; null means the default profile. Missing keys fall
     * back by kind: BlockPlayers to true, each split collision flag to BlockOtherEntities,
     * force-target and smoke values to the default profile, and smoke fade and transition to
     * false. Light, force and gravity numbers fall back to the same literals as the field
     * initializers. So a tag holding only BlockOtherEntities true turns on every split collision
     * flag. Shot and placement masks are unpacked as bit 1 primary, 2 secondary, 4 tertiary.
     */
    private void applyLegacyProfile(CompoundNBT tag) { if(tag==null)tag=ClipbrushZoneConfiguration.defaultBrushProfile(); blockPlayers=tag.func_150297_b("BlockPlayers",Constants.NBT.TAG_BYTE)?tag.func_74767_n("BlockPlayers"):true; blockCubes=tag.func_74767_n("BlockCubes"); blockMobs=tag.func_74767_n("BlockMobs"); boolean old=tag.func_74767_n("BlockOtherEntities"); blockItems=tag.func_150297_b("BlockItems",Constants.NBT.TAG_BYTE)?tag.func_74767_n("BlockItems"):old; blockLasers=tag.func_150297_b("BlockLasers",Constants.NBT.TAG_BYTE)?tag.func_74767_n("BlockLasers"):old; blockProjectiles=tag.func_150297_b("BlockProjectiles",Constants.NBT.TAG_BYTE)?tag.func_74767_n("BlockProjectiles"):old; blockBullets=tag.func_150297_b("BlockBullets",Constants.NBT.TAG_BYTE)?tag.func_74767_n("BlockBullets"):old; blockBoats=tag.func_150297_b("BlockBoats",Constants.NBT.TAG_BYTE)?tag.func_74767_n("BlockBoats"):old; blockMinecarts=tag.func_150297_b("BlockMinecarts",Constants.NBT.TAG_BYTE)?tag.func_74767_n("BlockMinecarts"):old; blockArmorStands=tag.func_150297_b("BlockArmorStands",Constants.NBT.TAG_BYTE)?tag.func_74767_n("BlockArmorStands"):old; blockTnt=tag.func_150297_b("BlockTNT",Constants.NBT.TAG_BYTE)?tag.func_74767_n("BlockTNT"):old; blockXpOrbs=tag.func_150297_b("BlockXPOrbs",Constants.NBT.TAG_BYTE)?tag.func_74767_n("BlockXPOrbs"):old; blockTurrets=tag.func_150297_b("BlockTurrets",Constants.NBT.TAG_BYTE)?tag.func_74767_n("BlockTurrets"):old; blockItemFrames=tag.func_150297_b("BlockItemFrames",Constants.NBT.TAG_BYTE)?tag.func_74767_n("BlockItemFrames"):old; blockFallingBlocks=tag.func_150297_b("BlockFallingBlocks",Constants.NBT.TAG_BYTE)?tag.func_74767_n("BlockFallingBlocks"):old; blockMiscEntities=tag.func_150297_b("BlockMiscEntities",Constants.NBT.TAG_BYTE)?tag.func_74767_n("BlockMiscEntities"):old; defaultOff=tag.func_74767_n("ClipbrushOff"); inverted=tag.func_74767_n("ClipbrushInverted"); darkness=tag.func_74767_n("ClipbrushDarkness"); lightingEnabled=tag.func_74767_n("ClipbrushLightingEnabled"); lightLevel=ClipbrushZoneConfiguration.clampLightLevel(tag.func_150297_b("ClipbrushLightLevel",Constants.NBT.TAG_INT)?tag.func_74762_e("ClipbrushLightLevel"):15); forceEnabled=tag.func_74767_n("ClipbrushForceEnabled"); forceStrength=ClipbrushZoneConfiguration.clampForce(tag.func_150297_b("ClipbrushForceStrength",Constants.NBT.TAG_DOUBLE)?tag.func_74769_h("ClipbrushForceStrength"):0.08); forceDirection=ClipbrushZoneConfiguration.sanitizeDirection(tag.func_150297_b("ClipbrushForceDirection",Constants.NBT.TAG_INT)?tag.func_74762_e("ClipbrushForceDirection"):Direction.NORTH.func_176745_a()); forceMaxVelocity=ClipbrushZoneConfiguration.clampMaxVelocity(tag.func_150297_b("ClipbrushForceMaxVelocity",Constants.NBT.TAG_DOUBLE)?tag.func_74769_h("ClipbrushForceMaxVelocity"):10.0); CompoundNBT d=ClipbrushZoneConfiguration.defaultBrushProfile(); forcePlayers=tag.func_150297_b("ClipbrushForcePlayers",Constants.NBT.TAG_BYTE)?tag.func_74767_n("ClipbrushForcePlayers"):d.func_74767_n("ClipbrushForcePlayers"); forceCubes=tag.func_150297_b("ClipbrushForceCubes",Constants.NBT.TAG_BYTE)?tag.func_74767_n("ClipbrushForceCubes"):d.func_74767_n("ClipbrushForceCubes"); forceMobs=tag.func_150297_b("ClipbrushForceMobs",Constants.NBT.TAG_BYTE)?tag.func_74767_n("ClipbrushForceMobs"):d.func_74767_n("ClipbrushForceMobs"); forceTestElements=tag.func_150297_b("ClipbrushForceTestElements",Constants.NBT.TAG_BYTE)?tag.func_74767_n("ClipbrushForceTestElements"):d.func_74767_n("ClipbrushForceTestElements"); forceItems=tag.func_150297_b("ClipbrushForceItems",Constants.NBT.TAG_BYTE)?tag.func_74767_n("ClipbrushForceItems"):d.func_74767_n("ClipbrushForceItems"); forceProjectiles=tag.func_150297_b("ClipbrushForceProjectiles",Constants.NBT.TAG_BYTE)?tag.func_74767_n("ClipbrushForceProjectiles"):d.func_74767_n("ClipbrushForceProjectiles"); forceVehicles=tag.func_150297_b("ClipbrushForceVehicles",Constants.NBT.TAG_BYTE)?tag.func_74767_n("ClipbrushForceVehicles"):d.func_74767_n("ClipbrushForceVehicles"); forceMiscEntities=tag.func_150297_b("ClipbrushForceMiscEntities",Constants.NBT.TAG_BYTE)?tag.func_74767_n("ClipbrushForceMiscEntities"):d.func_74767_n("ClipbrushForceMiscEntities"); airDrain=tag.func_74767_n("ClipbrushAirDrain"); removeAirResistance=tag.func_74767_n("ClipbrushRemoveAirResistance"); portalGunLockMode=ClipbrushZoneConfiguration.sanitizePortalGunLockMode(tag.func_74762_e("ClipbrushPortalGunLockMode")); portalGunLockMask=ClipbrushZoneConfiguration.sanitizeMask(tag.func_74762_e("ClipbrushPortalGunLockMask")); portalGunUnlockMask=ClipbrushZoneConfiguration.sanitizeMask(tag.func_74762_e("ClipbrushPortalGunUnlockMask"))&~portalGunLockMask; gravityDirectionEnabled=tag.func_74767_n("ClipbrushGravityDirectionEnabled"); gravityDirection=ClipbrushZoneConfiguration.sanitizeGravityDirection(tag.func_150297_b("ClipbrushGravityDirection",Constants.NBT.TAG_INT)?tag.func_74762_e("ClipbrushGravityDirection"):Direction.DOWN.func_176745_a()); gravityStrengthEnabled=tag.func_74767_n("ClipbrushGravityStrengthEnabled"); gravityStrength=ClipbrushZoneConfiguration.clampGravityStrength(tag.func_150297_b("ClipbrushGravityStrength",Constants.NBT.TAG_DOUBLE)?tag.func_74769_h("ClipbrushGravityStrength"):1.0); smoke=tag.func_74767_n("ClipbrushSmoke"); CompoundNBT sd=ClipbrushZoneConfiguration.defaultBrushProfile(); smokeColor=ClipbrushZoneConfiguration.sanitizeSmokeColor(tag.func_150297_b("ClipbrushSmokeColor",Constants.NBT.TAG_INT)?tag.func_74762_e("ClipbrushSmokeColor"):sd.func_74762_e("ClipbrushSmokeColor")); smokeDensity=ClipbrushZoneConfiguration.clampPercent(tag.func_150297_b("ClipbrushSmokeDensity",Constants.NBT.TAG_DOUBLE)?tag.func_74769_h("ClipbrushSmokeDensity"):sd.func_74769_h("ClipbrushSmokeDensity")); smokeVisibility=ClipbrushZoneConfiguration.clampPercent(tag.func_150297_b("ClipbrushSmokeVisibility",Constants.NBT.TAG_DOUBLE)?tag.func_74769_h("ClipbrushSmokeVisibility"):sd.func_74769_h("ClipbrushSmokeVisibility")); smokeFade=tag.func_150297_b("ClipbrushSmokeFade",Constants.NBT.TAG_BYTE)&&tag.func_74767_n("ClipbrushSmokeFade"); smokeFadeMin=ClipbrushZoneConfiguration.clampPercent(tag.func_150297_b("ClipbrushSmokeFadeMin",Constants.NBT.TAG_DOUBLE)?tag.func_74769_h("ClipbrushSmokeFadeMin"):sd.func_74769_h("ClipbrushSmokeFadeMin")); smokeFadeMax=ClipbrushZoneConfiguration.clampPercent(tag.func_150297_b("ClipbrushSmokeFadeMax",Constants.NBT.TAG_DOUBLE)?tag.func_74769_h("ClipbrushSmokeFadeMax"):sd.func_74769_h("ClipbrushSmokeFadeMax")); smokeFadeSpeedMin=ClipbrushZoneConfiguration.clampFadeSpeed(tag.func_150297_b("ClipbrushSmokeFadeSpeedMin",Constants.NBT.TAG_DOUBLE)?tag.func_74769_h("ClipbrushSmokeFadeSpeedMin"):sd.func_74769_h("ClipbrushSmokeFadeSpeedMin")); smokeFadeSpeedMax=ClipbrushZoneConfiguration.clampFadeSpeed(tag.func_150297_b("ClipbrushSmokeFadeSpeedMax",Constants.NBT.TAG_DOUBLE)?tag.func_74769_h("ClipbrushSmokeFadeSpeedMax"):sd.func_74769_h("ClipbrushSmokeFadeSpeedMax")); smokeTransition=tag.func_150297_b("ClipbrushSmokeTransition",Constants.NBT.TAG_BYTE)&&tag.func_74767_n("ClipbrushSmokeTransition"); smokeFadeInTime=ClipbrushZoneConfiguration.clampFadeSpeed(tag.func_150297_b("ClipbrushSmokeFadeInTime",Constants.NBT.TAG_DOUBLE)?tag.func_74769_h("ClipbrushSmokeFadeInTime"):sd.func_74769_h("ClipbrushSmokeFadeInTime")); smokeFadeOutTime=ClipbrushZoneConfiguration.clampFadeSpeed(tag.func_150297_b("ClipbrushSmokeFadeOutTime",Constants.NBT.TAG_DOUBLE)?tag.func_74769_h("ClipbrushSmokeFadeOutTime"):sd.func_74769_h("ClipbrushSmokeFadeOutTime")); if(inverted){} fizzleBlockedCubes=tag.func_74767_n("ClipbrushFizzleCubes"); resetPortalMask=ClipbrushZoneConfiguration.readResetPortalMask(tag); killPlayers=tag.func_74767_n("ClipbrushKillPlayers"); killCubes=tag.func_74767_n("ClipbrushKillCubes"); killMobs=tag.func_74767_n("ClipbrushKillMobs"); killTestElements=tag.func_74767_n("ClipbrushKillTestElements"); killItems=tag.func_74767_n("ClipbrushKillItems"); killProjectiles=tag.func_74767_n("ClipbrushKillProjectiles"); killVehicles=tag.func_74767_n("ClipbrushKillVehicles"); killMiscEntities=tag.func_74767_n("ClipbrushKillMiscEntities"); int sm=ClipbrushZoneConfiguration.readPortalMask(tag,true); int pm=ClipbrushZoneConfiguration.readPortalMask(tag,false); blockPrimaryPortalShots=(sm&1)!=0; blockSecondaryPortalShots=(sm&2)!=0; blockTertiaryPortalShots=(sm&4)!=0; blockPrimaryPortalPlacement=(pm&1)!=0; blockSecondaryPortalPlacement=(pm&2)!=0; blockTertiaryPortalPlacement=(pm&4)!=0; }

    /**
     * Returns a tag the caller works on independently of stored state. Out-of-range indices get
     * the default profile, boundary 0 gets a tag rebuilt from the flat fields, and other
     * boundaries get the stored tag passed through func_74737_b, or the default when none is
     * stored.
     */
    public CompoundNBT getBoundaryProfile(int boundary) { if(boundary<0||boundary>=boundaryCount)return ClipbrushZoneConfiguration.defaultBrushProfile(); if(boundary==0)return legacyProfile(); return brushProfiles[boundary]==null?ClipbrushZoneConfiguration.defaultBrushProfile():brushProfiles[boundary].func_74737_b(); }
    /**
     * Stores the tag (null means the default) and, for boundary 0, also writes it into the flat
     * fields, since reads for boundary 0 come from those fields. The enabled state is then
     * recomputed against the current signal and pushed to the manager, to clients and to the
     * ENABLED property. Out-of-range indices are ignored.
     */
    public void setBoundaryProfile(int boundary, CompoundNBT profileTag) { if(boundary<0||boundary>=boundaryCount)return; CompoundNBT next=profileTag==null?ClipbrushZoneConfiguration.defaultBrushProfile():profileTag.func_74737_b(); brushProfiles[boundary]=next; if(boundary==0)applyLegacyProfile(next); zoneEnabled=computeAnyBoundaryEnabled(activationSignal); ClipbrushZoneManager.refreshIndexes(this); setChangedAndSync(); syncControllerEnabledTexture(zoneEnabled); }
    /**
     * For boundary 0, or a negative index, returns the flat-field value passed in. Otherwise it
     * uses the stored tag only when that tag holds the key as a byte, and the default profile's
     * value in every other case, so a profile missing one key still gives a defined result.
     */
    private boolean profileBoolRaw(int boundary,String key,boolean defaultLegacy){ if(boundary<=0)return defaultLegacy; CompoundNBT t=brushProfiles[boundary]; CompoundNBT d=ClipbrushZoneConfiguration.defaultBrushProfile(); return t!=null&&t.func_150297_b(key,Constants.NBT.TAG_BYTE)?t.func_74767_n(key):d.func_74767_n(key); }
    /**
     * Boundary 0 uses the mask passed in, after sanitizeMask. Above 0, a missing profile gives 0.
     * ClipbrushResetPortalMask is read through readResetPortalMask, BlockPortalShotMask reads the
     * shot mask, and any other key reads the placement mask.
     */
    private int profileMask(int boundary,String key,int defaultMask){ if(boundary<=0)return ClipbrushZoneConfiguration.sanitizeMask(defaultMask); CompoundNBT t=brushProfiles[boundary]; if(t==null)return 0; if(key.equals("ClipbrushResetPortalMask"))return ClipbrushZoneConfiguration.readResetPortalMask(t); return ClipbrushZoneConfiguration.readPortalMask(t,key.equals("BlockPortalShotMask")); }
    /**
     * Stored tags are read here without a presence check; only a null profile falls back to the
     * default profile. profileDouble follows the same rule.
     */
    private int profileInt(int boundary,String key,int legacy){ if(boundary<=0)return legacy; CompoundNBT t=brushProfiles[boundary]; return t==null?ClipbrushZoneConfiguration.defaultBrushProfile().func_74762_e(key):t.func_74762_e(key); }
    private double profileDouble(int boundary,String key,double legacy){ if(boundary<=0)return legacy; CompoundNBT t=brushProfiles[boundary]; return t==null?ClipbrushZoneConfiguration.defaultBrushProfile().func_74769_h(key):t.func_74769_h(key); }

    /**
     * Each per-boundary collision query needs three things: the boundary enabled for the current
     * signal, the COLLISION gate passing for that category's option bit, and the profile or flat
     * flag being set. Example: blocksPlayers(1) gives true when boundary 1 is enabled, no
     * indicator carries the COLLISION bit and BlockPlayers is true in its profile. Boundary 0
     * reads the flat field passed as the fallback.
     */
    public boolean blocksPlayers(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.COLLISION,1L)&&profileBoolRaw(b,"BlockPlayers",blockPlayers);} public boolean blocksCubes(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.COLLISION,16L)&&profileBoolRaw(b,"BlockCubes",blockCubes);} public boolean blocksMobs(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.COLLISION,2L)&&profileBoolRaw(b,"BlockMobs",blockMobs);} public boolean blocksItems(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.COLLISION,4L)&&profileBoolRaw(b,"BlockItems",blockItems);} public boolean blocksLasers(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.COLLISION,8L)&&profileBoolRaw(b,"BlockLasers",blockLasers);} public boolean blocksProjectiles(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.COLLISION,128L)&&profileBoolRaw(b,"BlockProjectiles",blockProjectiles);} public boolean blocksBullets(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.COLLISION,64L)&&profileBoolRaw(b,"BlockBullets",blockBullets);} public boolean blocksBoats(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.COLLISION,256L)&&profileBoolRaw(b,"BlockBoats",blockBoats);} public boolean blocksMinecarts(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.COLLISION,512L)&&profileBoolRaw(b,"BlockMinecarts",blockMinecarts);} public boolean blocksArmorStands(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.COLLISION,1024L)&&profileBoolRaw(b,"BlockArmorStands",blockArmorStands);} public boolean blocksTnt(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.COLLISION,2048L)&&profileBoolRaw(b,"BlockTNT",blockTnt);} public boolean blocksXpOrbs(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.COLLISION,4096L)&&profileBoolRaw(b,"BlockXPOrbs",blockXpOrbs);} public boolean blocksTurrets(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.COLLISION,32L)&&profileBoolRaw(b,"BlockTurrets",blockTurrets);} public boolean blocksItemFrames(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.COLLISION,8192L)&&profileBoolRaw(b,"BlockItemFrames",blockItemFrames);} public boolean blocksFallingBlocks(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.COLLISION,16384L)&&profileBoolRaw(b,"BlockFallingBlocks",blockFallingBlocks);} public boolean blocksMiscEntities(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.COLLISION,32768L)&&profileBoolRaw(b,"BlockMiscEntities",blockMiscEntities);}
    /**
     * These feature queries differ in their checks. isInverted is false for solid boundaries, and
     * isLightingEnabled is false while isDarkness is true. The forceAffects filters and value
     * getters such as getLightLevel or getForceStrength skip the enabled check. isForceEnabled,
     * removesAirResistance and the two gravity switches skip any indicator gate. getForceDirection
     * maps mode 6 to NORTH, getPortalGunLockMode reports 0 for a disabled boundary, and the unlock
     * mask again drops bits that are in the lock mask.
     */
    public boolean isInverted(int b){return isBoundaryEnabled(b)&&!isSolidVolume(b)&&profileBoolRaw(b,"ClipbrushInverted",inverted);} public boolean isDarkness(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.DARKNESS)&&profileBoolRaw(b,"ClipbrushDarkness",darkness);} public boolean isLightingEnabled(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.LIGHTING)&&!isDarkness(b)&&profileBoolRaw(b,"ClipbrushLightingEnabled",lightingEnabled);} public int getLightLevel(int b){return ClipbrushZoneConfiguration.clampLightLevel(profileInt(b,"ClipbrushLightLevel",lightLevel));} public boolean isForceEnabled(int b){return isBoundaryEnabled(b)&&profileBoolRaw(b,"ClipbrushForceEnabled",forceEnabled);} public double getForceStrength(int b){return ClipbrushZoneConfiguration.clampForce(profileDouble(b,"ClipbrushForceStrength",forceStrength));} public int getForceDirectionMode(int b){return ClipbrushZoneConfiguration.sanitizeDirection(profileInt(b,"ClipbrushForceDirection",forceDirection));} public boolean isForceAllDirections(int b){return getForceDirectionMode(b)==6;} public Direction getForceDirection(int b){int m=getForceDirectionMode(b);return m==6?Direction.NORTH:Direction.func_82600_a(m);} public double getForceMaxVelocity(int b){return ClipbrushZoneConfiguration.clampMaxVelocity(profileDouble(b,"ClipbrushForceMaxVelocity",forceMaxVelocity));} public boolean forceAffectsPlayers(int b){return selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.FORCE,65536L)&&profileBoolRaw(b,"ClipbrushForcePlayers",forcePlayers);} public boolean forceAffectsCubes(int b){return selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.FORCE,131072L)&&profileBoolRaw(b,"ClipbrushForceCubes",forceCubes);} public boolean forceAffectsMobs(int b){return selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.FORCE,262144L)&&profileBoolRaw(b,"ClipbrushForceMobs",forceMobs);} public boolean forceAffectsTestElements(int b){return selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.FORCE,524288L)&&profileBoolRaw(b,"ClipbrushForceTestElements",forceTestElements);} public boolean forceAffectsItems(int b){return selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.FORCE,1048576L)&&profileBoolRaw(b,"ClipbrushForceItems",forceItems);} public boolean forceAffectsProjectiles(int b){return selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.FORCE,2097152L)&&profileBoolRaw(b,"ClipbrushForceProjectiles",forceProjectiles);} public boolean forceAffectsVehicles(int b){return selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.FORCE,4194304L)&&profileBoolRaw(b,"ClipbrushForceVehicles",forceVehicles);} public boolean forceAffectsMiscEntities(int b){return selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.FORCE,8388608L)&&profileBoolRaw(b,"ClipbrushForceMiscEntities",forceMiscEntities);} public boolean isAirDrainEnabled(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.AIR_DRAIN)&&profileBoolRaw(b,"ClipbrushAirDrain",airDrain);} public boolean removesAirResistance(int b){return isBoundaryEnabled(b)&&profileBoolRaw(b,"ClipbrushRemoveAirResistance",removeAirResistance);} public int getPortalGunLockMode(int b){return isBoundaryEnabled(b)?ClipbrushZoneConfiguration.sanitizePortalGunLockMode(profileInt(b,"ClipbrushPortalGunLockMode",portalGunLockMode)):0;} public int getPortalGunLockMask(int b){return ClipbrushZoneConfiguration.sanitizeMask(profileInt(b,"ClipbrushPortalGunLockMask",portalGunLockMask));} public int getPortalGunUnlockMask(int b){return ClipbrushZoneConfiguration.sanitizeMask(profileInt(b,"ClipbrushPortalGunUnlockMask",portalGunUnlockMask))&~getPortalGunLockMask(b);} public boolean changesGravityDirection(int b){return isBoundaryEnabled(b)&&profileBoolRaw(b,"ClipbrushGravityDirectionEnabled",gravityDirectionEnabled);} public Direction getGravityDirection(int b){return Direction.func_82600_a(ClipbrushZoneConfiguration.sanitizeGravityDirection(profileInt(b,"ClipbrushGravityDirection",gravityDirection)));} public boolean changesGravityStrength(int b){return isBoundaryEnabled(b)&&profileBoolRaw(b,"ClipbrushGravityStrengthEnabled",gravityStrengthEnabled);} public double getGravityStrength(int b){return ClipbrushZoneConfiguration.clampGravityStrength(profileDouble(b,"ClipbrushGravityStrength",gravityStrength));} public boolean isSmokeEnabled(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.FOG)&&profileBoolRaw(b,"ClipbrushSmoke",smoke);}
    /**
     * Smoke values come from getBoundaryProfile, so boundary 0 rebuilds a full tag from the flat
     * fields on every call, and out-of-range indices read the default profile. None of them checks
     * the enabled state or a gate. The fizzle and kill queries follow the collision pattern, using
     * FIZZLE and KILL gates with a separate option bit for each.
     */
    private CompoundNBT smokeProfile(int boundary){return getBoundaryProfile(boundary);} public int getSmokeColor(int boundary){CompoundNBT p=smokeProfile(boundary);return ClipbrushZoneConfiguration.sanitizeSmokeColor(p.func_74762_e("ClipbrushSmokeColor"));} public double getSmokeDensity(int boundary){CompoundNBT p=smokeProfile(boundary);return ClipbrushZoneConfiguration.clampPercent(p.func_74769_h("ClipbrushSmokeDensity"));} public double getSmokeVisibility(int boundary){CompoundNBT p=smokeProfile(boundary);return ClipbrushZoneConfiguration.clampPercent(p.func_74769_h("ClipbrushSmokeVisibility"));} public boolean isSmokeFadeEnabled(int boundary){return smokeProfile(boundary).func_74767_n("ClipbrushSmokeFade");} public double getSmokeFadeMin(int boundary){return ClipbrushZoneConfiguration.clampPercent(smokeProfile(boundary).func_74769_h("ClipbrushSmokeFadeMin"));} public double getSmokeFadeMax(int boundary){return ClipbrushZoneConfiguration.clampPercent(smokeProfile(boundary).func_74769_h("ClipbrushSmokeFadeMax"));} public double getSmokeFadeSpeedMin(int boundary){return ClipbrushZoneConfiguration.clampFadeSpeed(smokeProfile(boundary).func_74769_h("ClipbrushSmokeFadeSpeedMin"));} public double getSmokeFadeSpeedMax(int boundary){return ClipbrushZoneConfiguration.clampFadeSpeed(smokeProfile(boundary).func_74769_h("ClipbrushSmokeFadeSpeedMax"));} public boolean isSmokeTransitionEnabled(int boundary){return smokeProfile(boundary).func_74767_n("ClipbrushSmokeTransition");} public double getSmokeFadeInTime(int boundary){return ClipbrushZoneConfiguration.clampFadeSpeed(smokeProfile(boundary).func_74769_h("ClipbrushSmokeFadeInTime"));} public double getSmokeFadeOutTime(int boundary){return ClipbrushZoneConfiguration.clampFadeSpeed(smokeProfile(boundary).func_74769_h("ClipbrushSmokeFadeOutTime"));} public boolean fizzlesBlockedCubes(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.FIZZLE,1L<<32)&&profileBoolRaw(b,"ClipbrushFizzleCubes",fizzleBlockedCubes);} public boolean killsPlayers(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.KILL,1L<<24)&&profileBoolRaw(b,"ClipbrushKillPlayers",killPlayers);} public boolean killsCubes(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.KILL,1L<<25)&&profileBoolRaw(b,"ClipbrushKillCubes",killCubes);} public boolean killsMobs(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.KILL,1L<<26)&&profileBoolRaw(b,"ClipbrushKillMobs",killMobs);} public boolean killsTestElements(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.KILL,1L<<27)&&profileBoolRaw(b,"ClipbrushKillTestElements",killTestElements);} public boolean killsItems(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.KILL,1L<<28)&&profileBoolRaw(b,"ClipbrushKillItems",killItems);} public boolean killsProjectiles(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.KILL,1L<<29)&&profileBoolRaw(b,"ClipbrushKillProjectiles",killProjectiles);} public boolean killsVehicles(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.KILL,1L<<30)&&profileBoolRaw(b,"ClipbrushKillVehicles",killVehicles);} public boolean killsMiscEntities(int b){return isBoundaryEnabled(b)&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.KILL,1L<<31)&&profileBoolRaw(b,"ClipbrushKillMiscEntities",killMiscEntities);}
    /**
     * Each configured reset bit is kept only if its own RESET_PORTALS option gate passes. Example:
     * configured 5 keeps bits 1 and 4 subject to their gates, and if the gate for bit 4 fails the
     * result is 1. A disabled boundary gives 0.
     */
    public int getResetPortalMask(int b){ if(!isBoundaryEnabled(b))return 0; int configured=profileMask(b,"ClipbrushResetPortalMask",resetPortalMask); int live=0; if((configured&1)!=0&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.RESET_PORTALS,1L<<33))live|=1; if((configured&2)!=0&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.RESET_PORTALS,1L<<34))live|=2; if((configured&4)!=0&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.RESET_PORTALS,1L<<39))live|=4; return live; } public boolean resetsPortals(int b){return getResetPortalMask(b)!=0;}
    /**
     * The PortalEnd form maps PRIMARY to 1, SECONDARY to 2 and anything else to 0, which the mask
     * form answers with false; bit 4 is reached only by calling blocksPortalShotsMask with 4. Each
     * bit needs both its profile mask bit and its own PORTAL_BLOCKING option gate.
     */
    public boolean blocksPortalShots(int b,PortalEnd p){return blocksPortalShotsMask(b,p==PortalEnd.PRIMARY?1:p==PortalEnd.SECONDARY?2:0);} public boolean blocksPortalShotsMask(int b,int portal){ if(!isBoundaryEnabled(b))return false; int m=profileMask(b,"BlockPortalShotMask",ClipbrushZoneConfiguration.portalMask(blockPrimaryPortalShots,blockSecondaryPortalShots,blockTertiaryPortalShots)); if(portal==1)return(m&1)!=0&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.PORTAL_BLOCKING,1L<<35); if(portal==2)return(m&2)!=0&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.PORTAL_BLOCKING,1L<<36); return portal==4&&(m&4)!=0&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.PORTAL_BLOCKING,1L<<40); }
    /**
     * Same scheme for placement, but with its own option bits, so shot blocking and placement
     * blocking can be gated by different indicators.
     */
    public boolean blocksPortalPlacement(int b,PortalEnd p){return blocksPortalPlacementMask(b,p==PortalEnd.PRIMARY?1:p==PortalEnd.SECONDARY?2:0);} public boolean blocksPortalPlacementMask(int b,int portal){ if(!isBoundaryEnabled(b))return false; int m=profileMask(b,"BlockPortalPlacementMask",ClipbrushZoneConfiguration.portalMask(blockPrimaryPortalPlacement,blockSecondaryPortalPlacement,blockTertiaryPortalPlacement)); if(portal==1)return(m&1)!=0&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.PORTAL_BLOCKING,1L<<37); if(portal==2)return(m&2)!=0&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.PORTAL_BLOCKING,1L<<38); return portal==4&&(m&4)!=0&&selectiveFeatureGate(AntlineIndicatorOutputConfiguration.ClipbrushToggle.PORTAL_BLOCKING,1L<<41); }

    /**
     * Read-only view backed by the live list, so it shows later changes. The typed overload
     * instead returns a new filtered list and skips null entries.
     */
    public java.util.List<ClipbrushPassage> getPassages(int boundary){ if(boundary<0||boundary>=boundaryCount)return Collections.emptyList(); return Collections.unmodifiableList(passages[boundary]); }
    public java.util.List<ClipbrushPassage> getPassages(int boundary,ClipbrushPassage.Type type){ if(boundary<0||boundary>=boundaryCount||type==null)return Collections.emptyList(); java.util.ArrayList<ClipbrushPassage> out=new java.util.ArrayList<>(); for(ClipbrushPassage p:passages[boundary]) if(p!=null&&p.getType()==type) out.add(p); return out; }
    public int getPassageCount(int boundary,ClipbrushPassage.Type type){return getPassages(boundary,type).size();}
    /**
     * index counts only passages of the given type, in list order. An existing index replaces that
     * entry; an index equal to the current count of that type appends, as long as fewer than 8
     * exist. Example: with three passages of the type, index 3 appends a fourth and index 5 does
     * nothing. A passage whose own type differs from type is rejected.
     */
    public void setPassage(int boundary,ClipbrushPassage.Type type,int index,ClipbrushPassage passage){ if(boundary<0||boundary>=boundaryCount||type==null||passage==null||passage.getType()!=type)return; int seen=0; for(int i=0;i<passages[boundary].size();i++){ ClipbrushPassage p=passages[boundary].get(i); if(p.getType()==type){ if(seen++==index){ passages[boundary].set(i,passage); ClipbrushZoneManager.invalidateGeometry(this); setChangedAndSync(); return; } } } if(index==seen&&seen<8){ passages[boundary].add(passage); ClipbrushZoneManager.invalidateGeometry(this); setChangedAndSync(); } }
    /**
     * Searches from the end and removes the last passage of the given type, leaving other types
     * and their order untouched.
     */
    public void removeLastPassage(int boundary,ClipbrushPassage.Type type){ if(boundary<0||boundary>=boundaryCount||type==null)return; for(int i=passages[boundary].size()-1;i>=0;i--){ if(passages[boundary].get(i).getType()==type){ passages[boundary].remove(i); ClipbrushZoneManager.invalidateGeometry(this); setChangedAndSync(); return; } } }
    /**
     * Notifies the manager and syncs only when there was something to remove.
     */
    public void clearPassages(int boundary){ if(boundary<0||boundary>=boundaryCount||passages[boundary].isEmpty())return; passages[boundary].clear(); ClipbrushZoneManager.invalidateGeometry(this); setChangedAndSync(); }
    /**
     * Writes non-null passages in list order through ClipbrushPassage.save; loadClipbrush reads
     * them back in the same order.
     */
    public ListNBT savePassages(int boundary){ ListNBT list=new ListNBT(); if(boundary<0||boundary>=boundaryCount)return list; for(ClipbrushPassage p:passages[boundary]) if(p!=null)list.add(p.save()); return list; }

    /**
     * The no-argument accessors return boundary 0's raw flat settings, without the enabled or
     * indicator checks of the indexed forms. isBoundaryEnabled compares against the stored
     * activationSignal, so it changes only when the update method, setBoundaryProfile or a load
     * sets that signal or the profile. getResetPortalMask() sanitizes, while resetsPortals() tests
     * the raw field. The PortalEnd forms answer false for ends other than PRIMARY and SECONDARY.
     */
    public boolean isZoneEnabled(){return zoneEnabled;} public boolean isActivationSignalActive(){return activationSignal;} public boolean isDefaultOff(int b){return profileBoolRaw(b,"ClipbrushOff",defaultOff);} public boolean isBoundaryEnabled(int b){return b>=0&&b<boundaryCount&&isBoundaryEnabledForSignal(b,activationSignal);} public boolean blocksPlayers(){return blockPlayers;} public boolean blocksCubes(){return blockCubes;} public boolean blocksMobs(){return blockMobs;} public boolean blocksItems(){return blockItems;} public boolean blocksLasers(){return blockLasers;} public boolean blocksProjectiles(){return blockProjectiles;} public boolean blocksBullets(){return blockBullets;} public boolean blocksBoats(){return blockBoats;} public boolean blocksMinecarts(){return blockMinecarts;} public boolean blocksArmorStands(){return blockArmorStands;} public boolean blocksTnt(){return blockTnt;} public boolean blocksXpOrbs(){return blockXpOrbs;} public boolean blocksTurrets(){return blockTurrets;} public boolean blocksItemFrames(){return blockItemFrames;} public boolean blocksFallingBlocks(){return blockFallingBlocks;} public boolean blocksMiscEntities(){return blockMiscEntities;} public boolean blocksAnyLegacyOther(){return blockItems||blockProjectiles||blockBullets||blockBoats||blockMinecarts||blockArmorStands||blockTnt||blockXpOrbs||blockTurrets||blockItemFrames||blockFallingBlocks||blockMiscEntities;} public boolean blocksOtherEntities(){return blocksAnyLegacyOther();} public boolean isSolidVolume(){return isSolidVolume(0);} public boolean isSolidVolume(int b){return b>=0&&b<boundaryCount&&solidVolumes[b];} public boolean fizzlesBlockedCubes(){return fizzleBlockedCubes;} public boolean killsPlayers(){return killPlayers;} public boolean killsCubes(){return killCubes;} public boolean killsMobs(){return killMobs;} public boolean killsTestElements(){return killTestElements;} public boolean killsItems(){return killItems;} public boolean killsProjectiles(){return killProjectiles;} public boolean killsVehicles(){return killVehicles;} public boolean killsMiscEntities(){return killMiscEntities;} public boolean resetsPortals(){return resetPortalMask!=0;} public int getResetPortalMask(){return ClipbrushZoneConfiguration.sanitizeMask(resetPortalMask);} public boolean resetsPortal(PortalEnd end){ if(end==PortalEnd.PRIMARY)return (getResetPortalMask()&1)!=0; if(end==PortalEnd.SECONDARY)return (getResetPortalMask()&2)!=0; return false;} public boolean blocksPrimaryPortalShots(){return blockPrimaryPortalShots;} public boolean blocksSecondaryPortalShots(){return blockSecondaryPortalShots;} public boolean blocksTertiaryPortalShots(){return blockTertiaryPortalShots;} public boolean blocksPrimaryPortalPlacement(){return blockPrimaryPortalPlacement;} public boolean blocksSecondaryPortalPlacement(){return blockSecondaryPortalPlacement;} public boolean blocksTertiaryPortalPlacement(){return blockTertiaryPortalPlacement;} public boolean blocksPortalShots(PortalEnd end){if(end==PortalEnd.PRIMARY)return blockPrimaryPortalShots;if(end==PortalEnd.SECONDARY)return blockSecondaryPortalShots;return false;} public boolean blocksPortalPlacement(PortalEnd end){if(end==PortalEnd.PRIMARY)return blockPrimaryPortalPlacement;if(end==PortalEnd.SECONDARY)return blockSecondaryPortalPlacement;return false;}

    /**
     * Changes only the flat boundary-0 fields. getBoundaryProfile(0) and the write method rebuild
     * from those fields, so the change reaches saves and profile reads without touching
     * brushProfiles[0].
     */
    public void setCollisionFilters(boolean players,boolean cubes,boolean mobs,boolean items,boolean lasers,boolean projectiles,boolean bullets,boolean boats,boolean minecarts,boolean armorStands,boolean tnt,boolean xpOrbs,boolean turrets,boolean itemFrames,boolean fallingBlocks,boolean misc){blockPlayers=players;blockCubes=cubes;blockMobs=mobs;blockItems=items;blockLasers=lasers;blockProjectiles=projectiles;blockBullets=bullets;blockBoats=boats;blockMinecarts=minecarts;blockArmorStands=armorStands;blockTnt=tnt;blockXpOrbs=xpOrbs;blockTurrets=turrets;blockItemFrames=itemFrames;blockFallingBlocks=fallingBlocks;blockMiscEntities=misc;setChangedAndSync();}
    /**
     * The shorter overloads fill in the rest. The four-flag collision form applies other to every
     * split category, the four-flag portal form leaves tertiary off, and the two-flag portal form
     * uses shots for both shot ends and placement for both placement ends. The boolean boundary
     * options map true to mask 7 and false to 0. setBoundaryOptions passes save=false to the
     * solid-volume setter so that a single setChangedAndSync covers all its changes.
     * setBoundarySolidVolume ignores out-of-range indices and unchanged values.
     */
    public void setCollisionFilters(boolean players,boolean cubes,boolean mobs,boolean other){setCollisionFilters(players,cubes,mobs,other,other,other,other,other,other,other,other,other,other,other,other,other);} public void setPortalBlockOptions(boolean primaryShots,boolean secondaryShots,boolean primaryPlace,boolean secondaryPlace){setPortalBlockOptions(primaryShots,secondaryShots,false,primaryPlace,secondaryPlace,false);} public void setPortalBlockOptions(boolean primaryShots,boolean secondaryShots,boolean tertiaryShots,boolean primaryPlace,boolean secondaryPlace,boolean tertiaryPlace){blockPrimaryPortalShots=primaryShots;blockSecondaryPortalShots=secondaryShots;blockTertiaryPortalShots=tertiaryShots;blockPrimaryPortalPlacement=primaryPlace;blockSecondaryPortalPlacement=secondaryPlace;blockTertiaryPortalPlacement=tertiaryPlace;setChangedAndSync();} public void setBoundaryOptions(boolean solidVolume,boolean fizzleBlockedCubes,int resetPortalMask){ setBoundarySolidVolume(0,solidVolume,false);this.fizzleBlockedCubes=fizzleBlockedCubes;this.resetPortalMask=ClipbrushZoneConfiguration.sanitizeMask(resetPortalMask);setChangedAndSync();} public void setBoundarySolidVolume(int boundary,boolean solidVolume){setBoundarySolidVolume(boundary,solidVolume,true);} private void setBoundarySolidVolume(int boundary,boolean solidVolume,boolean save){ if(boundary<0||boundary>=boundaryCount)return; if(solidVolumes[boundary]==solidVolume)return; solidVolumes[boundary]=solidVolume; invalidateFieldCache(boundary); if(save)setChangedAndSync(); } public void setKillOptions(boolean players,boolean cubes,boolean mobs,boolean testElements,boolean items,boolean projectiles,boolean vehicles,boolean misc){killPlayers=players;killCubes=cubes;killMobs=mobs;killTestElements=testElements;killItems=items;killProjectiles=projectiles;killVehicles=vehicles;killMiscEntities=misc;setChangedAndSync();} public void setBoundaryOptions(boolean solidVolume,boolean fizzleBlockedCubes,boolean resetPortals){setBoundaryOptions(solidVolume,fizzleBlockedCubes,resetPortals?7:0);} public void setPortalBlockOptions(boolean shots,boolean placement){setPortalBlockOptions(shots,shots,placement,placement);}
    /**
     * Calls func_70296_d, then, when a world is attached, calls func_184138_a with the current
     * state as both the old and the new state and flag value 3.
     */
    private void setChangedAndSync(){func_70296_d(); if(field_145850_b!=null){BlockState s=field_145850_b.func_180495_p(field_174879_c); field_145850_b.func_184138_a(field_174879_c,s,s,3);}}

    /**
     * Boundary 0's box is written twice: as exact quarter coordinates and as packed block
     * positions using floorDiv by 4. So negative quarters round down; for example, -3 becomes
     * block -1 where plain division would give 0. Without a field these keys are removed from the
     * passed tag, so a reused tag cannot keep an old box.
     */
    @Override public CompoundNBT func_189515_b(CompoundNBT tag){ if(hasField(0)){tag.func_74768_a("ClipbrushStartQX",startQx[0]);tag.func_74768_a("ClipbrushStartQY",startQy[0]);tag.func_74768_a("ClipbrushStartQZ",startQz[0]);tag.func_74768_a("ClipbrushEndQX",endQx[0]);tag.func_74768_a("ClipbrushEndQY",endQy[0]);tag.func_74768_a("ClipbrushEndQZ",endQz[0]);BlockPos ls=new BlockPos(Math.floorDiv(startQx[0],4),Math.floorDiv(startQy[0],4),Math.floorDiv(startQz[0],4));BlockPos le=new BlockPos(Math.floorDiv(endQx[0],4),Math.floorDiv(endQy[0],4),Math.floorDiv(endQz[0],4));tag.func_74772_a("ClipbrushStart",ls.func_218275_a());tag.func_74772_a("ClipbrushEnd",le.func_218275_a());} else {tag.func_82580_o("ClipbrushStartQX");tag.func_82580_o("ClipbrushStartQY");tag.func_82580_o("ClipbrushStartQZ");tag.func_82580_o("ClipbrushEndQX");tag.func_82580_o("ClipbrushEndQY");tag.func_82580_o("ClipbrushEndQZ");tag.func_82580_o("ClipbrushStart");tag.func_82580_o("ClipbrushEnd");}
        // Writes one entry per boundary in use. Boundary 0 always carries its profile; later
        // boundaries carry one only when it differs from boundary 0's. loadClipbrush fills a
        // missing profile with boundary 0's, so the round trip restores the equal profiles.
        // Passage lists are written only when non-empty, and coordinates only for boundaries with
        // a field.
        tag.func_74768_a(BOUNDARY_COUNT_NBT,boundaryCount); ListNBT boundaries=new ListNBT(); CompoundNBT firstProfile=getBoundaryProfile(0); for(int i=0;i<boundaryCount;i++){CompoundNBT entry=new CompoundNBT(); entry.func_74757_a("HasField",hasFields[i]); entry.func_74757_a("SolidVolume",solidVolumes[i]); CompoundNBT profile=getBoundaryProfile(i); if(i==0||!profile.equals(firstProfile))entry.func_218657_a("Profile",profile); ListNBT ps=savePassages(i); if(!ps.isEmpty())entry.func_218657_a("Passages",ps); if(hasFields[i]){entry.func_74768_a("SX",startQx[i]);entry.func_74768_a("SY",startQy[i]);entry.func_74768_a("SZ",startQz[i]);entry.func_74768_a("EX",endQx[i]);entry.func_74768_a("EY",endQy[i]);entry.func_74768_a("EZ",endQz[i]);} boundaries.add(entry);} tag.func_218657_a(BOUNDARIES_NBT,boundaries);
        // The flat keys repeat boundary 0's settings under Clipbrush-prefixed names. Portal
        // blocking is written three ways: as per-end booleans, as packed masks, and as all-ends
        // booleans that are true when the mask is 7. loadClipbrush can therefore read whichever
        // form a tag provides. The saved signal and enabled state let a load restore them without
        // recomputing.
        tag.func_74757_a("ClipbrushPlayers",blockPlayers);tag.func_74757_a("ClipbrushCubes",blockCubes);tag.func_74757_a("ClipbrushMobs",blockMobs);tag.func_74757_a("ClipbrushOtherEntities",blocksAnyLegacyOther());tag.func_74757_a("ClipbrushItems",blockItems);tag.func_74757_a("ClipbrushLasers",blockLasers);tag.func_74757_a("ClipbrushProjectiles",blockProjectiles);tag.func_74757_a("ClipbrushBullets",blockBullets);tag.func_74757_a("ClipbrushBoats",blockBoats);tag.func_74757_a("ClipbrushMinecarts",blockMinecarts);tag.func_74757_a("ClipbrushArmorStands",blockArmorStands);tag.func_74757_a("ClipbrushTNT",blockTnt);tag.func_74757_a("ClipbrushXPOrbs",blockXpOrbs);tag.func_74757_a("ClipbrushTurrets",blockTurrets);tag.func_74757_a("ClipbrushItemFrames",blockItemFrames);tag.func_74757_a("ClipbrushFallingBlocks",blockFallingBlocks);tag.func_74757_a("ClipbrushMiscEntities",blockMiscEntities);tag.func_74757_a("ClipbrushSolidVolume",isSolidVolume(0));tag.func_74757_a("ClipbrushFizzleCubes",fizzleBlockedCubes);tag.func_74768_a("ClipbrushResetPortalMask",getResetPortalMask());tag.func_74757_a("ClipbrushResetPortals",resetsPortals());tag.func_74757_a("ClipbrushKillPlayers",killPlayers);tag.func_74757_a("ClipbrushKillCubes",killCubes);tag.func_74757_a("ClipbrushKillMobs",killMobs);tag.func_74757_a("ClipbrushKillTestElements",killTestElements);tag.func_74757_a("ClipbrushKillItems",killItems);tag.func_74757_a("ClipbrushKillProjectiles",killProjectiles);tag.func_74757_a("ClipbrushKillVehicles",killVehicles);tag.func_74757_a("ClipbrushKillMiscEntities",killMiscEntities); int sm=ClipbrushZoneConfiguration.portalMask(blockPrimaryPortalShots,blockSecondaryPortalShots,blockTertiaryPortalShots); int pm=ClipbrushZoneConfiguration.portalMask(blockPrimaryPortalPlacement,blockSecondaryPortalPlacement,blockTertiaryPortalPlacement); tag.func_74768_a("ClipbrushPortalShotMask",sm); tag.func_74768_a("ClipbrushPortalPlacementMask",pm); tag.func_74757_a("ClipbrushPortalShotPrimary",blockPrimaryPortalShots);tag.func_74757_a("ClipbrushPortalShotSecondary",blockSecondaryPortalShots);tag.func_74757_a("ClipbrushPortalShotTertiary",blockTertiaryPortalShots);tag.func_74757_a("ClipbrushPortalPlacementPrimary",blockPrimaryPortalPlacement);tag.func_74757_a("ClipbrushPortalPlacementSecondary",blockSecondaryPortalPlacement);tag.func_74757_a("ClipbrushPortalPlacementTertiary",blockTertiaryPortalPlacement);tag.func_74757_a("ClipbrushPortalShots",sm==7);tag.func_74757_a("ClipbrushPortalPlacement",pm==7);tag.func_74757_a("ClipbrushAirDrain",airDrain);tag.func_74757_a("ClipbrushRemoveAirResistance",removeAirResistance);tag.func_74768_a("ClipbrushPortalGunLockMode",ClipbrushZoneConfiguration.sanitizePortalGunLockMode(portalGunLockMode));tag.func_74768_a("ClipbrushPortalGunLockMask",ClipbrushZoneConfiguration.sanitizeMask(portalGunLockMask));tag.func_74768_a("ClipbrushPortalGunUnlockMask",ClipbrushZoneConfiguration.sanitizeMask(portalGunUnlockMask)&~ClipbrushZoneConfiguration.sanitizeMask(portalGunLockMask));tag.func_74757_a("ClipbrushGravityDirectionEnabled",gravityDirectionEnabled);tag.func_74768_a("ClipbrushGravityDirection",ClipbrushZoneConfiguration.sanitizeGravityDirection(gravityDirection));tag.func_74757_a("ClipbrushGravityStrengthEnabled",gravityStrengthEnabled);tag.func_74780_a("ClipbrushGravityStrength",ClipbrushZoneConfiguration.clampGravityStrength(gravityStrength));tag.func_74757_a("ClipbrushSmoke",smoke); tag.func_74757_a("ClipbrushActivationSignal",activationSignal); tag.func_74757_a("ClipbrushEnabled",zoneEnabled); return super.func_189515_b(tag); }
    /**
     * Reads the superclass data first, then the zone data; handleUpdateTag also goes through here.
     */
    @Override public void func_230337_a_(BlockState state, CompoundNBT tag) { super.func_230337_a_(state, tag); loadClipbrush(tag); }
    /**
     * Rebuilds all state from a tag. Every slot is reset first, then boxes come from the boundary
     * list or from the flat keys, then the flat settings are read, and the profiles are resolved
     * last. That order lets boundary 0's profile override the flat settings when both are present.
     */
    public void loadClipbrush(CompoundNBT tag){
Arrays.fill(hasFields,false);
Arrays.fill(solidVolumes,false);
for(java.util.List<ClipbrushPassage> list:passages)list.clear();
Arrays.fill(brushProfiles,null);
boundaryCount=1;
// Caches and manager geometry are invalidated before the new boxes are read, since boundaryCount
// and the coordinates are about to change.
invalidateFieldCache();
if(tag.func_150297_b(BOUNDARIES_NBT,Constants.NBT.TAG_LIST)){
    net.minecraft.nbt.ListNBT list=tag.func_150295_c(BOUNDARIES_NBT,Constants.NBT.TAG_COMPOUND);
    // The count comes from the saved int, or from the list size when that int is absent, and is
    // then clamped to 1 to 6. Only the first min(count, list size) entries are read, so a short
    // list leaves the remaining boundaries without a field and a long list is cut off.
    boundaryCount=clampBoundaryCount(tag.func_150297_b(BOUNDARY_COUNT_NBT,Constants.NBT.TAG_INT)?tag.func_74762_e(BOUNDARY_COUNT_NBT):Math.max(1,list.size()));
    for(int i=0;i<boundaryCount&&i<list.size();i++){
        CompoundNBT entry=list.func_150305_b(i);
        hasFields[i]=entry.func_74767_n("HasField");
        solidVolumes[i]=entry.func_74767_n("SolidVolume");
        // Entries without a Profile stay null here and are filled from boundary 0's profile at the
        // end of the load.
        if(entry.func_150297_b("Profile",Constants.NBT.TAG_COMPOUND))brushProfiles[i]=entry.func_74775_l("Profile").func_74737_b();
        if(entry.func_150297_b("Passages",Constants.NBT.TAG_LIST)){
            net.minecraft.nbt.ListNBT pl=entry.func_150295_c("Passages",Constants.NBT.TAG_COMPOUND);
            for(int pi=0;pi<pl.size();pi++){
                // Passages for which ClipbrushPassage.load returns null are dropped.
                ClipbrushPassage p=ClipbrushPassage.load(pl.func_150305_b(pi));
                if(p!=null)passages[i].add(p);
            }
        }
        if(hasFields[i]){
            startQx[i]=entry.func_74762_e("SX");
            startQy[i]=entry.func_74762_e("SY");
            startQz[i]=entry.func_74762_e("SZ");
            endQx[i]=entry.func_74762_e("EX");
            endQy[i]=entry.func_74762_e("EY");
            endQz[i]=entry.func_74762_e("EZ");
        }
    }
} else {
    // Without the list, only boundary 0 can be restored. Exact quarter keys are preferred;
    // otherwise the packed whole-block positions are used and multiplied by 4.
    boundaryCount=1;
    if(tag.func_150297_b("ClipbrushStartQX",Constants.NBT.TAG_INT)&&tag.func_150297_b("ClipbrushEndQX",Constants.NBT.TAG_INT)){
        hasFields[0]=true; startQx[0]=tag.func_74762_e("ClipbrushStartQX"); startQy[0]=tag.func_74762_e("ClipbrushStartQY"); startQz[0]=tag.func_74762_e("ClipbrushStartQZ"); endQx[0]=tag.func_74762_e("ClipbrushEndQX"); endQy[0]=tag.func_74762_e("ClipbrushEndQY"); endQz[0]=tag.func_74762_e("ClipbrushEndQZ");
    } else if(tag.func_150297_b("ClipbrushStart",Constants.NBT.TAG_LONG)&&tag.func_150297_b("ClipbrushEnd",Constants.NBT.TAG_LONG)){
        BlockPos s=BlockPos.func_218283_e(tag.func_74763_f("ClipbrushStart")); BlockPos e=BlockPos.func_218283_e(tag.func_74763_f("ClipbrushEnd")); hasFields[0]=true; startQx[0]=s.func_177958_n()*4; startQy[0]=s.func_177956_o()*4; startQz[0]=s.func_177952_p()*4; endQx[0]=e.func_177958_n()*4; endQy[0]=e.func_177956_o()*4; endQz[0]=e.func_177952_p()*4;
    }
    // In this form the solid flag comes from the flat key; with the list it comes from each entry.
    solidVolumes[0]=tag.func_74767_n("ClipbrushSolidVolume");
}
// Flat settings are read with fallbacks. ClipbrushPlayers defaults to true when absent, and each
// split collision key falls back to ClipbrushOtherEntities. The reset mask falls back to
// ClipbrushResetPortals as 7 or 0. Each portal mask falls back to its per-end booleans, each ORed
// with the all-ends boolean. The unlock mask drops the lock bits, and gravity falls back to DOWN
// and 1.0.
blockPlayers=!tag.func_74764_b("ClipbrushPlayers")||tag.func_74767_n("ClipbrushPlayers"); blockCubes=tag.func_74767_n("ClipbrushCubes"); blockMobs=tag.func_74767_n("ClipbrushMobs"); boolean legacyOther=tag.func_74767_n("ClipbrushOtherEntities"); blockItems=tag.func_74764_b("ClipbrushItems")?tag.func_74767_n("ClipbrushItems"):legacyOther; blockLasers=tag.func_74764_b("ClipbrushLasers")?tag.func_74767_n("ClipbrushLasers"):legacyOther; blockProjectiles=tag.func_74764_b("ClipbrushProjectiles")?tag.func_74767_n("ClipbrushProjectiles"):legacyOther; blockBullets=tag.func_74764_b("ClipbrushBullets")?tag.func_74767_n("ClipbrushBullets"):legacyOther; blockBoats=tag.func_74764_b("ClipbrushBoats")?tag.func_74767_n("ClipbrushBoats"):legacyOther; blockMinecarts=tag.func_74764_b("ClipbrushMinecarts")?tag.func_74767_n("ClipbrushMinecarts"):legacyOther; blockArmorStands=tag.func_74764_b("ClipbrushArmorStands")?tag.func_74767_n("ClipbrushArmorStands"):legacyOther; blockTnt=tag.func_74764_b("ClipbrushTNT")?tag.func_74767_n("ClipbrushTNT"):legacyOther; blockXpOrbs=tag.func_74764_b("ClipbrushXPOrbs")?tag.func_74767_n("ClipbrushXPOrbs"):legacyOther; blockTurrets=tag.func_74764_b("ClipbrushTurrets")?tag.func_74767_n("ClipbrushTurrets"):legacyOther; blockItemFrames=tag.func_74764_b("ClipbrushItemFrames")?tag.func_74767_n("ClipbrushItemFrames"):legacyOther; blockFallingBlocks=tag.func_74764_b("ClipbrushFallingBlocks")?tag.func_74767_n("ClipbrushFallingBlocks"):legacyOther; blockMiscEntities=tag.func_74764_b("ClipbrushMiscEntities")?tag.func_74767_n("ClipbrushMiscEntities"):legacyOther; fizzleBlockedCubes=tag.func_74767_n("ClipbrushFizzleCubes"); resetPortalMask=tag.func_150297_b("ClipbrushResetPortalMask",Constants.NBT.TAG_INT)?ClipbrushZoneConfiguration.sanitizeMask(tag.func_74762_e("ClipbrushResetPortalMask")):(tag.func_74767_n("ClipbrushResetPortals")?7:0); killPlayers=tag.func_74767_n("ClipbrushKillPlayers"); killCubes=tag.func_74767_n("ClipbrushKillCubes"); killMobs=tag.func_74767_n("ClipbrushKillMobs"); killTestElements=tag.func_74767_n("ClipbrushKillTestElements"); killItems=tag.func_74767_n("ClipbrushKillItems"); killProjectiles=tag.func_74767_n("ClipbrushKillProjectiles"); killVehicles=tag.func_74767_n("ClipbrushKillVehicles"); killMiscEntities=tag.func_74767_n("ClipbrushKillMiscEntities"); int sm=tag.func_150297_b("ClipbrushPortalShotMask",Constants.NBT.TAG_INT)?ClipbrushZoneConfiguration.sanitizeMask(tag.func_74762_e("ClipbrushPortalShotMask")):ClipbrushZoneConfiguration.portalMask(tag.func_74767_n("ClipbrushPortalShotPrimary")||tag.func_74767_n("ClipbrushPortalShots"),tag.func_74767_n("ClipbrushPortalShotSecondary")||tag.func_74767_n("ClipbrushPortalShots"),tag.func_74767_n("ClipbrushPortalShotTertiary")||tag.func_74767_n("ClipbrushPortalShots")); int pm=tag.func_150297_b("ClipbrushPortalPlacementMask",Constants.NBT.TAG_INT)?ClipbrushZoneConfiguration.sanitizeMask(tag.func_74762_e("ClipbrushPortalPlacementMask")):ClipbrushZoneConfiguration.portalMask(tag.func_74767_n("ClipbrushPortalPlacementPrimary")||tag.func_74767_n("ClipbrushPortalPlacement"),tag.func_74767_n("ClipbrushPortalPlacementSecondary")||tag.func_74767_n("ClipbrushPortalPlacement"),tag.func_74767_n("ClipbrushPortalPlacementTertiary")||tag.func_74767_n("ClipbrushPortalPlacement")); blockPrimaryPortalShots=(sm&1)!=0; blockSecondaryPortalShots=(sm&2)!=0; blockTertiaryPortalShots=(sm&4)!=0; blockPrimaryPortalPlacement=(pm&1)!=0; blockSecondaryPortalPlacement=(pm&2)!=0; blockTertiaryPortalPlacement=(pm&4)!=0; airDrain=tag.func_74767_n("ClipbrushAirDrain"); removeAirResistance=tag.func_74767_n("ClipbrushRemoveAirResistance"); portalGunLockMode=ClipbrushZoneConfiguration.sanitizePortalGunLockMode(tag.func_74762_e("ClipbrushPortalGunLockMode")); portalGunLockMask=ClipbrushZoneConfiguration.sanitizeMask(tag.func_74762_e("ClipbrushPortalGunLockMask")); portalGunUnlockMask=ClipbrushZoneConfiguration.sanitizeMask(tag.func_74762_e("ClipbrushPortalGunUnlockMask"))&~portalGunLockMask; gravityDirectionEnabled=tag.func_74767_n("ClipbrushGravityDirectionEnabled"); gravityDirection=ClipbrushZoneConfiguration.sanitizeGravityDirection(tag.func_150297_b("ClipbrushGravityDirection",Constants.NBT.TAG_INT)?tag.func_74762_e("ClipbrushGravityDirection"):Direction.DOWN.func_176745_a()); gravityStrengthEnabled=tag.func_74767_n("ClipbrushGravityStrengthEnabled"); gravityStrength=ClipbrushZoneConfiguration.clampGravityStrength(tag.func_150297_b("ClipbrushGravityStrength",Constants.NBT.TAG_DOUBLE)?tag.func_74769_h("ClipbrushGravityStrength"):1.0); smoke=tag.func_74767_n("ClipbrushSmoke");
// Boundary 0 without a saved profile gets one built from the flat values just read, and other
// boundaries without one get boundary 0's, matching the omission rule of the write method.
// Applying boundary 0's profile then makes the flat fields match it. The enabled state comes from
// the tag when present and is otherwise recomputed from the saved signal. Manager indexes are
// refreshed only for a registered entity in a world.
if(brushProfiles[0]==null)brushProfiles[0]=legacyProfile(); CompoundNBT firstProfile=brushProfiles[0].func_74737_b(); for(int i=1;i<boundaryCount;i++) if(brushProfiles[i]==null)brushProfiles[i]=firstProfile.func_74737_b(); applyLegacyProfile(brushProfiles[0]); activationSignal=tag.func_74767_n("ClipbrushActivationSignal"); zoneEnabled=tag.func_74764_b("ClipbrushEnabled")?tag.func_74767_n("ClipbrushEnabled"):computeAnyBoundaryEnabled(activationSignal); if(glacierRuntimeRegistered&&field_145850_b!=null)ClipbrushZoneManager.refreshIndexes(this);
}
    /**
     * Rotates each boundary's X and Z quarter coordinates with rotateQ and leaves Y alone. It also
     * rotates each passage and the boundary's force and gravity directions, then drops all cached
     * boxes.
     */
    public void func_189667_a(Rotation rotation){for(int i=0;i<boundaryCount;i++){if(hasFields[i]){int[] s=rotateQ(startQx[i],startQz[i],rotation); int[] e=rotateQ(endQx[i],endQz[i],rotation); startQx[i]=s[0]; startQz[i]=s[1]; endQx[i]=e[0]; endQz[i]=e[1];} for(int pi=0;pi<passages[i].size();pi++)passages[i].set(pi,passages[i].get(pi).rotate(rotation)); rotateForceDirection(i,rotation); rotateGravityDirection(i,rotation);} invalidateFieldCache();}
    /**
     * Quarter-turn mapping of (x, z): CLOCKWISE_90 sends (4, 8) to (-8, 4), CLOCKWISE_180 to (-4,
     * -8), and COUNTERCLOCKWISE_90 to (8, -4); any other value leaves it as it is.
     */
    private static int[] rotateQ(int x,int z,Rotation r){switch(r){case CLOCKWISE_90:return new int[]{-z,x};case CLOCKWISE_180:return new int[]{-x,-z};case COUNTERCLOCKWISE_90:return new int[]{z,-x};default:return new int[]{x,z};}}
    /**
     * Only directions off the Y axis are turned, and the all-directions mode is kept as it is. The
     * result is written through setForceDirectionRaw, which stores it without sanitizeDirection.
     */
    private void rotateForceDirection(int boundary, Rotation rotation){ if(rotation==null||rotation==Rotation.NONE)return; if(isForceAllDirections(boundary))return; Direction dir=getForceDirection(boundary); if(dir.func_176740_k()!=Direction.Axis.Y) switch(rotation){case CLOCKWISE_90:dir=dir.func_176746_e();break;case CLOCKWISE_180:dir=dir.func_176734_d();break;case COUNTERCLOCKWISE_90:dir=dir.func_176735_f();break;default:break;} setForceDirectionRaw(boundary,dir); }
    /**
     * FRONT_BACK changes only EAST or WEST, and LEFT_RIGHT changes only NORTH or SOUTH, which
     * pairs with the X and Z negation in the mirror method.
     */
    private void mirrorForceDirection(int boundary, Mirror mirror){ if(mirror==null||mirror==Mirror.NONE)return; if(isForceAllDirections(boundary))return; Direction dir=getForceDirection(boundary); if(mirror==Mirror.FRONT_BACK&&(dir==Direction.EAST||dir==Direction.WEST) || mirror==Mirror.LEFT_RIGHT&&(dir==Direction.NORTH||dir==Direction.SOUTH)) dir=dir.func_176734_d(); setForceDirectionRaw(boundary,dir); }
    /**
     * Same turning rule as for force, but without an all-directions case.
     */
    private void rotateGravityDirection(int boundary, Rotation rotation){ if(rotation==null||rotation==Rotation.NONE)return; Direction dir=getGravityDirection(boundary); if(dir.func_176740_k()!=Direction.Axis.Y) switch(rotation){case CLOCKWISE_90:dir=dir.func_176746_e();break;case CLOCKWISE_180:dir=dir.func_176734_d();break;case COUNTERCLOCKWISE_90:dir=dir.func_176735_f();break;default:break;} setGravityDirectionRaw(boundary,dir); }
    private void mirrorGravityDirection(int boundary, Mirror mirror){ if(mirror==null||mirror==Mirror.NONE)return; Direction dir=getGravityDirection(boundary); if(mirror==Mirror.FRONT_BACK&&(dir==Direction.EAST||dir==Direction.WEST) || mirror==Mirror.LEFT_RIGHT&&(dir==Direction.NORTH||dir==Direction.SOUTH)) dir=dir.func_176734_d(); setGravityDirectionRaw(boundary,dir); }
    /**
     * For boundary 0 it updates the flat field and, if present, the stored slot-0 tag, so the two
     * agree. Other boundaries get a default profile first when none exists, so the direction has a
     * tag to go into. Null means DOWN.
     */
    private void setGravityDirectionRaw(int boundary, Direction direction){ int value=ClipbrushZoneConfiguration.sanitizeGravityDirection((direction==null?Direction.DOWN:direction).func_176745_a()); if(boundary<=0){gravityDirection=value; if(brushProfiles[0]!=null)brushProfiles[0].func_74768_a("ClipbrushGravityDirection",value);} else { if(brushProfiles[boundary]==null)brushProfiles[boundary]=ClipbrushZoneConfiguration.defaultBrushProfile(); brushProfiles[boundary].func_74768_a("ClipbrushGravityDirection",value);} }
    /**
     * Same storage rule as setGravityDirectionRaw, with null meaning NORTH and no sanitizing of
     * the value.
     */
    private void setForceDirectionRaw(int boundary, Direction direction){
        int value=(direction==null?Direction.NORTH:direction).func_176745_a();
        if(boundary<=0){ forceDirection=value; if(brushProfiles[0]!=null)brushProfiles[0].func_74768_a("ClipbrushForceDirection",value); }
        else { if(brushProfiles[boundary]==null)brushProfiles[boundary]=ClipbrushZoneConfiguration.defaultBrushProfile(); brushProfiles[boundary].func_74768_a("ClipbrushForceDirection",value); }
    }
    /**
     * FRONT_BACK negates both X quarter coordinates and LEFT_RIGHT negates both Z; for example,
     * startQx 4 and endQx 10 become -4 and -10, and getField still orders them. Passages and
     * directions are mirrored per boundary and the caches are dropped. setChangedAndSync is not
     * called here.
     */
    @Override public void func_189668_a(Mirror mirror){for(int i=0;i<boundaryCount;i++){if(hasFields[i]){if(mirror==Mirror.FRONT_BACK){startQx[i]=-startQx[i];endQx[i]=-endQx[i];}else if(mirror==Mirror.LEFT_RIGHT){startQz[i]=-startQz[i];endQz[i]=-endQz[i];}} for(int pi=0;pi<passages[i].size();pi++)passages[i].set(pi,passages[i].get(pi).mirror(mirror)); mirrorForceDirection(i,mirror); mirrorGravityDirection(i,mirror);} invalidateFieldCache(); }
    /**
     * Both the update tag and the packet carry the full saved tag. handleUpdateTag goes through
     * the superclass read plus loadClipbrush, while onDataPacket calls loadClipbrush alone and
     * ignores a null tag. getRenderBoundingBox passes the block's box through func_186662_g with
     * 1.0E30, and func_145833_n returns 256.0.
     */
    @Override public CompoundNBT func_189517_E_(){return func_189515_b(new CompoundNBT());} @Override public void handleUpdateTag(BlockState state,CompoundNBT tag){func_230337_a_(state,tag);} @Override public SUpdateTileEntityPacket func_189518_D_(){return new SUpdateTileEntityPacket(func_174877_v(),-1,func_189515_b(new CompoundNBT()));} @Override public void onDataPacket(NetworkManager net,SUpdateTileEntityPacket packet){CompoundNBT tag=packet.func_148857_g(); if(tag!=null)loadClipbrush(tag);} @Override public net.minecraft.util.math.AxisAlignedBB getRenderBoundingBox(){return new net.minecraft.util.math.AxisAlignedBB(func_174877_v()).func_186662_g(1.0E30D);} @Override public double func_145833_n(){return 256.0D;}
    /**
     * Scans three layers, from one below to one above the controller. In each layer it takes every
     * horizontal neighbour of the centre cell, plus the cell one further step from that neighbour
     * along direction.func_176746_e(). The LinkedHashSet drops repeats while keeping first-seen
     * order, so the list holds at most 24 positions. Both the whole-zone scan and
     * selectiveFeatureGate walk this list, and the blockState and world arguments are not used.
     */
    @Override public List<BlockPos> getIndicatorPositions(BlockState blockState,World world,BlockPos pos){ Set<BlockPos> result=new LinkedHashSet<>(); for(int y=-1;y<=1;y++){ BlockPos center=pos.func_177982_a(0,y,0); for(Direction direction:Direction.Plane.HORIZONTAL){ result.add(center.func_177972_a(direction)); result.add(center.func_177972_a(direction).func_177972_a(direction.func_176746_e())); } } return new ArrayList<>(result); }
}
