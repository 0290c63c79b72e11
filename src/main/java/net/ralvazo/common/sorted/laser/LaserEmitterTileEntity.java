package net.ralvazo.common.sorted.laser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

import net.ralvazo.GlacierConfig;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.ralvazo.common.sorted.turret.GlacierTurretInteractions;
import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.GameRuleInit;
import net.ralvazo.init.ParticleInit;
import net.ralvazo.init.SoundInit;
import net.ralvazo.init.TileEntityTypeInit;
import net.ralvazo.util.DyedLaserUtil;
import net.ralvazo.util.GlacierDamageSources;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.item.TNTEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.DyeColor;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SUpdateTileEntityPacket;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ITag;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraftforge.common.Tags;
import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.bridazo.common.sorted.antline.indicator.IndicatorInfo;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerEmitterBlock;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerFieldBlock;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerMode;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.glacier.AbstractLaserPassThroughCube;
import net.bridazo.common.sorted.cube.glacier.CopyCubeBase;
import net.bridazo.common.sorted.cube.glacier.GravityAwareCubeMotion;
import net.bridazo.common.sorted.cube.glacier.IceCube;
import net.bridazo.common.sorted.cube.glacier.RedirectionCube;
import net.bridazo.common.sorted.cube.glacier.ReflectiveGlassCube;
import net.bridazo.common.sorted.cube.glacier.SchrodingersCube;
import net.bridazo.common.sorted.cube.glacier.StainedGlassCube;
import net.bridazo.common.sorted.cube.glacier.ThermalHyperfluidRedirectionCube;
import net.bridazo.common.sorted.portal.PortalEntity;
import net.bridazo.common.sorted.turret.TurretEntity;
import net.bridazo.core.math.Vec3;
import net.minecraftforge.common.util.Constants;

public class LaserEmitterTileEntity extends TileEntity implements ITickableTileEntity, IndicatorActivated {

    /**
     * Length a beam may travel from its current start. Every continuation (portal, reflection,
     * pass-through, relay, redirection) resets the remaining length to this value rather than
     * subtracting from it, so total path length is bounded only by the continuation and segment
     * caps.
     */
    public static final int MAX_RANGE = 64;

    /**
     * Used twice: it inflates the render bounding box by 512 blocks on each side, and its square,
     * 262144, is returned as the maximum squared render distance.
     */
    private static final double LASER_CLIENT_RENDER_VIEW_DISTANCE = 512.0;
    /**
     * Growth applied to each item's own box in the contact test; smaller than the search growth
     * below, so any item whose inflated box touches a segment is already among the candidates
     * found by the search box.
     */
    private static final double ITEM_LASER_CONTACT_INFLATE = 0.28;
    /**
     * Growth of the segment's bounding box when searching for items to burn or convert.
     */
    private static final double ITEM_LASER_SEARCH_INFLATE = 0.42;

    /**
     * Cap on continuations for one trace; every portal, reflection, pass-through, relay,
     * redirection and hyperfluid step counts as one.
     */
    private static final int DEFAULT_MAX_REDIRECTS = 99999;
    /**
     * Segments allowed per continuation when sizing the segment budget; a pass-through that
     * recolors the beam can add a segment without a continuation, so segments and continuations
     * are counted separately.
     */
    private static final int BEAM_SEGMENT_BUDGET_PER_CONTINUATION = 16;
    /**
     * 99999 * 16 = 1,599,984 segments, the floor of the budget returned by getBeamSegmentBudget.
     */
    private static final int DEFAULT_MAX_BEAM_SEGMENTS = DEFAULT_MAX_REDIRECTS * BEAM_SEGMENT_BUDGET_PER_CONTINUATION;
    /**
     * traceLoopKey multiplies coordinates by this and floors them, so starts within the same
     * 1/64-block cell map to the same key.
     */
    private static final int TRACE_LOOP_KEY_GRID = 64;

    /**
     * Upper bound on the cells visited by the grid walk in findNearestConfiguredLaserBlockOnRay,
     * even if the segment is longer.
     */
    private static final int MAX_CONFIGURED_RAY_CELLS = 768;
    /**
     * Nudge applied along the new direction after a continuation so the next trace does not start
     * on the surface it just left; it is also the minimum distance a configured block hit must
     * have, and the minimum length charged for a hyperfluid step.
     */
    private static final double EPSILON = 0.0025;
    /**
     * Extra push off a refractive smokescreen along the face normal, added on top of EPSILON when
     * the beam reflects from one.
     */
    private static final double REFRACTIVE_SMOKESCREEN_SURFACE_CLEARANCE = 0.005;
    /**
     * Tiny step used around pass-through blocks: to move inside the hit box, to step past its
     * exit, and to probe the next cell.
     */
    private static final double PASS_THROUGH_EXIT_EPSILON = 0.00005;

    /**
     * Datapack block tag; a block in it passes the laser unless blacklisted. Each list exists
     * under a flat and a nested name, and either tag counts.
     */
    private static final ResourceLocation LASER_PASS_THROUGH_WHITELIST_TAG =
            new ResourceLocation("glacier", "laser_pass_through_whitelist");
    /**
     * Datapack pass-through blacklist; it overrides every other pass-through rule in
     * shouldLaserPassThrough.
     */
    private static final ResourceLocation LASER_PASS_THROUGH_BLACKLIST_TAG =
            new ResourceLocation("glacier", "laser_pass_through_blacklist");
    /**
     * Nested spelling of the pass-through whitelist tag.
     */
    private static final ResourceLocation LASER_PASS_THROUGH_NESTED_WHITELIST_TAG =
            new ResourceLocation("glacier", "laser_pass_through/whitelist");
    /**
     * Nested spelling of the pass-through blacklist tag.
     */
    private static final ResourceLocation LASER_PASS_THROUGH_NESTED_BLACKLIST_TAG =
            new ResourceLocation("glacier", "laser_pass_through/blacklist");

    /**
     * Datapack tag of blocks that reflect the beam.
     */
    private static final ResourceLocation LASER_REFLECTING_WHITELIST_TAG =
            new ResourceLocation("glacier", "laser_reflecting_whitelist");
    /**
     * Datapack tag of blocks that must not reflect, checked before every reflect rule.
     */
    private static final ResourceLocation LASER_REFLECTING_BLACKLIST_TAG =
            new ResourceLocation("glacier", "laser_reflecting_blacklist");

    /**
     * Nested spelling of the reflecting whitelist tag.
     */
    private static final ResourceLocation LASER_REFLECTING_NESTED_WHITELIST_TAG =
            new ResourceLocation("glacier", "laser_reflecting/whitelist");
    /**
     * Nested spelling of the reflecting blacklist tag.
     */
    private static final ResourceLocation LASER_REFLECTING_NESTED_BLACKLIST_TAG =
            new ResourceLocation("glacier", "laser_reflecting/blacklist");

    /**
     * Block id that reflects by default when no blacklist covers it.
     */
    private static final ResourceLocation VANILLA_BACKPORT_TINTED_GLASS =
            new ResourceLocation("cavesandcliffs", "tinted_glass");
    /**
     * Entity type id treated as a redirection cube alongside the RedirectionCube class; matched in
     * isAperturePropsRedirectionCube.
     */
    private static final ResourceLocation APERTUREPROPS_REDIRECTION_CUBE =
            new ResourceLocation("apertureprops", "redirection_cube");

    /**
     * Window block ids that pass the laser even when the config pass-through blacklist lists them;
     * only the datapack blacklist stops them.
     */
    private static final ResourceLocation APERTUREPROPS_TESTING_WINDOW =
            new ResourceLocation("apertureprops", "testing_window");
    /**
     * Second window id in the always-pass group.
     */
    private static final ResourceLocation APERTUREPROPS_SAFETY_WINDOW =
            new ResourceLocation("apertureprops", "safety_window");
    /**
     * Third window id in the always-pass group.
     */
    private static final ResourceLocation APERTUREPROPS_DECAYED_SAFETY_WINDOW =
            new ResourceLocation("apertureprops", "decayed_safety_window");

    /**
     * Datapack tag of blocks the laser treats as solid even if they would otherwise pass it.
     */
    private static final ResourceLocation LASER_SOLID_WHITELIST_TAG =
            new ResourceLocation("glacier", "laser_solid_whitelist");
    /**
     * Datapack tag that cancels forced solidity, checked first in shouldLaserForceSolid.
     */
    private static final ResourceLocation LASER_SOLID_BLACKLIST_TAG =
            new ResourceLocation("glacier", "laser_solid_blacklist");
    /**
     * Nested spelling of the solid whitelist tag.
     */
    private static final ResourceLocation LASER_SOLID_NESTED_WHITELIST_TAG =
            new ResourceLocation("glacier", "laser_solid/whitelist");
    /**
     * Nested spelling of the solid blacklist tag.
     */
    private static final ResourceLocation LASER_SOLID_NESTED_BLACKLIST_TAG =
            new ResourceLocation("glacier", "laser_solid/blacklist");

    /**
     * Tie margin for distance comparisons: a portal, cube or configured block must be more than
     * 0.0001 nearer than the competing hit to win, so equal distances go to the block trace.
     */
    private static final double PORTAL_HIT_TOLERANCE = 0.0001;
    /**
     * How far behind a block hit a portal may sit and still win, when that block looks like a
     * portal surface per isPortalLikeBlock.
     */
    private static final double PORTAL_SOLID_SURFACE_GRACE = 0.18;

    // Extra push along the slant normal when a beam leaves an AperturePropS slanted portal.
    private static final double APERTUREPROPS_SLANTED_EXIT_CLEARANCE = 0.075;

    // 16x32 mask of the rounded portal opening. A plane hit on a cleared bit misses the portal.
    private static final int PORTAL_MASK_WIDTH = 16;
    /**
     * Row count of the opening mask; rows are indexed from the bottom of the portal, v = 0,
     * upward.
     */
    private static final int PORTAL_MASK_HEIGHT = 32;
    /**
     * One int per row, read bit by bit in isWithinPortalOpening with column c tested as bit c.
     */
    private static final int[] PORTAL_MASK_ROWS = {0x7E0, 0xFF0, 0x1FF8, 0x3FFC, 0x3FFC, 0x7FFE, 0x7FFE,
            0x7FFE, 0xFFFF, 0xFFFF, 0xFFFF, 0xFFFF, 0xFFFF, 0xFFFF, 0xFFFF, 0xFFFF, 0xFFFF, 0xFFFF,
            0xFFFF, 0xFFFF, 0xFFFF, 0xFFFF, 0xFFFF, 0xFFFF, 0x7FFE, 0x7FFE, 0x7FFE, 0x3FFC, 0x3FFC,
            0x1FF8, 0xFF0, 0x7E0};
    /**
     * Slack allowed outside the -0.5..0.5 by -1..1 local rectangle before the mask lookup clamps
     * the point in.
     */
    private static final double PORTAL_MASK_EDGE_EPSILON = 1.0E-6;

    /**
     * Segments that end in a portal, relay or catcher are drawn 0.1 past the hit so the visible
     * beam reaches into the target; the effects still stop at the real hit.
     */
    private static final double VISUAL_OVERLAP = 0.1;
    /**
     * Distance from the point func_237489_a_ derives from the emitter position to the beam start,
     * before any block-specific offsets.
     */
    private static final double EMITTER_BEAM_START_OFFSET = 0.5;
    /**
     * 5/32 = 0.15625 shift toward the aperture for horizontal lowered emitters.
     */
    private static final double LOWERED_EMITTER_BEAM_DROP = 5.0D / 32.0D;
    /**
     * 5/32 shift for lowered emitters facing up or down.
     */
    private static final double LOWERED_EMITTER_VERTICAL_BEAM_DROP = 5.0D / 32.0D;
    /**
     * Wall emitters move the start 0.8125 back against the beam, so with the 0.5 base offset the
     * start is 0.3125 behind the base point.
     */
    private static final double PROTRUDING_EMITTER_BEAM_BACKSET = 0.8125D;
    /**
     * 5/32 shift for lowered wall emitters, used instead of the two drops above.
     */
    private static final double LOWERED_PROTRUDING_EMITTER_BEAM_DROP = 5.0D / 32.0D;
    /**
     * Lower edge of the catcher activation window in block-local coordinates; with the epsilon the
     * accepted range is 0.1235 to 0.8765 on each face axis.
     */
    private static final double CATCHER_ACTIVATION_MIN = 0.125;
    /**
     * Upper edge of the catcher activation window.
     */
    private static final double CATCHER_ACTIVATION_MAX = 0.875;
    /**
     * Slack added to both window edges so a beam hitting exactly at 0.125 or 0.875 still counts.
     */
    private static final double CATCHER_ACTIVATION_EPSILON = 0.0015;

    // Entity hitboxes are shrunk before the damage test so a beam grazing the edge of an
    // entity does not hurt it.
    private static final double BEAM_DAMAGE_RADIUS = 0.30D;
    /**
     * Growth of the segment's bounding box when searching for living entities to damage.
     */
    private static final double BEAM_DAMAGE_SEARCH_INFLATE = 0.035D;
    /**
     * Largest per-side shrink of an entity's x and z extent before the damage test.
     */
    private static final double BEAM_DAMAGE_HITBOX_DEFLATE_XZ = 0.18D;
    /**
     * Largest per-side shrink of an entity's y extent before the damage test.
     */
    private static final double BEAM_DAMAGE_HITBOX_DEFLATE_Y = 0.045D;

    /**
     * Sparks spawn 0.025 off the hit face along its normal so they start outside the block.
     */
    private static final double WALL_SPARK_OFFSET = 0.025;

    /**
     * A hyperfluid beam travels 4 blocks after its last reset before gravity starts bending it.
     */
    private static final double HYPERFLUID_GRAVITY_DELAY_BLOCKS = 4.0;
    /**
     * Hyperfluid beams are traced 1 block per step so the direction can be bent between steps.
     */
    private static final double HYPERFLUID_TRACE_STEP = 1.0;
    /**
     * Downward pull added per block travelled once the delay has passed.
     */
    private static final double HYPERFLUID_GRAVITY_PER_BLOCK = 0.045;
    /**
     * Cap on the accumulated downward pull for a normal hyperfluid arc.
     */
    private static final double HYPERFLUID_MAX_DOWNWARD_FORCE = 0.42;

    /**
     * Dot product with the up direction above which a hyperfluid beam counts as an upward lob;
     * 0.85 is about 32 degrees from straight up.
     */
    private static final double HYPERFLUID_UPWARD_LOB_TRIGGER_Y = 0.85D;
    /**
     * Shorter gravity delay used for an upward lob.
     */
    private static final double HYPERFLUID_UPWARD_GRAVITY_DELAY_BLOCKS = 1.0D;
    /**
     * Stronger per-block pull used for an upward lob.
     */
    private static final double HYPERFLUID_UPWARD_GRAVITY_PER_BLOCK = 0.26D;
    /**
     * Larger pull cap for an upward lob, enough to turn the beam back down.
     */
    private static final double HYPERFLUID_UPWARD_MAX_DOWNWARD_FORCE = 1.55D;

    /**
     * Segments of the last completed trace; the list is cleared and refilled only at the end of
     * rebuildBeamPath, so readers see either the old or the new path, never a partial one.
     */
    private final List<LaserSegment> beamSegments = new ArrayList<>();
    /**
     * Relay and catcher positions this emitter currently counts as lit; applyTargetChanges
     * compares it with each rebuild's result and it is saved to NBT.
     */
    private final Set<Target> targets = new HashSet<>();

    /**
     * Forces the next server tick to rebuild regardless of tick parity; set on power changes and
     * by callers through refreshNow().
     */
    private boolean refreshNow = true;
    /**
     * Client loop flag.
     */
    private boolean clientLoopStarted = false;
    private long lastClientVisualRebuildTick = -1L;

    // Power controls: the manual toggle, the direct antline signal and the indicator state.
    // The emitter emits only while manually enabled and neither off signal is set.
    private boolean manualEnabled = true;
    /**
     * Set by the antline signal through setDirectAntlinePowerOff; saved to NBT.
     */
    private boolean directAntlinePowerOff = false;
    /**
     * Recomputed from the indicators at most every 4 server ticks, or at once when
     * refreshPowerControls is set.
     */
    private boolean indicatorPowerOff = false;
    /**
     * When true, the next server tick re-reads the indicators and reapplies the power state before
     * the beam rebuild.
     */
    private boolean refreshPowerControls = true;

    /**
     * Binds the tile entity to the registered laser emitter type.
     */
    public LaserEmitterTileEntity() {
        super(TileEntityTypeInit.LASER_EMITTER.get());
    }

    /**
     * Returns the live list, not a copy; it changes whenever a rebuild completes.
     */
    public List<LaserSegment> getBeamSegments() {
        return beamSegments;
    }

    /**
     * Flips the manual switch and applies the combined power state at once on the server; the
     * returned value is the new manual setting, which is not necessarily whether the beam is on.
     */
    public boolean toggleManualEnabled() {
        manualEnabled = !manualEnabled;
        refreshPowerControls = true;
        applyPowerStateFromControls();
        func_70296_d();
        return manualEnabled;
    }

    /**
     * Acts only when the signal changes, so repeated identical signals cause no state writes or
     * rebuilds.
     */
    public void setDirectAntlinePowerOff(boolean powerOff) {
        if (directAntlinePowerOff != powerOff) {
            directAntlinePowerOff = powerOff;
            refreshPowerControls = true;
            applyPowerStateFromControls();
            func_70296_d();
        }
    }

    /**
     * Defers the indicator read and power update to the next server tick instead of doing them
     * now.
     */
    public void refreshPowerControlsNow() {
        refreshPowerControls = true;
    }

    /**
     * Copies the block's current POWERED value into the manual switch and reapplies the combined
     * state; blocks without that property are ignored.
     */
    public void syncPowerStateFromWorld() {
        BlockState state = func_195044_w();
        if (state.func_177230_c() instanceof LaserEmitterBlock && state.func_235901_b_(LaserEmitterBlock.POWERED)) {
            manualEnabled = state.func_177229_b(LaserEmitterBlock.POWERED);
            refreshPowerControls = true;
            applyPowerStateFromControls();
        }
    }

    /**
     * Public trigger for an immediate rebuild on the next server tick.
     */
    public void refreshNow() {
        refreshNow = true;
    }

    /**
     * Reads the block state, not the control fields, so it reflects the last power state actually
     * written to the world.
     */
    public boolean isEmitting() {
        BlockState state = func_195044_w();
        return state.func_177230_c() instanceof LaserEmitterBlock && state.func_177229_b(LaserEmitterBlock.POWERED);
    }

    /**
     * Decided by the registry path of the current block through isThermalHyperfluidEmitterBlock.
     */
    public boolean isHyperfluidEmitter() {
        return isThermalHyperfluidEmitterBlock(func_195044_w().func_177230_c());
    }

    /**
     * True when a sendificator cannot use this emitter as a source: the block is gone or something
     * sits directly in front of the aperture, so no beam can leave it.
     */
    public boolean isSendificatorSourceBlocked() {
        // Missing world or a block that is no longer an emitter both count as blocked.
        World world = this.field_145850_b;
        BlockState state = func_195044_w();
        if (world == null || !(state.func_177230_c() instanceof LaserEmitterBlock)) {
            return true;
        }
        // Uses the same front-face test that makes rebuildBeamPath emit nothing.
        return isEmitterFaceImmediatelyBlocked(world, field_174879_c, state, state.func_177229_b(LaserEmitterBlock.FACING));
    }

    /**
     * The point the beam leaves from, or null when this is no longer an emitter.
     */
    public Vector3d getSendificatorSourcePoint() {
        // Gives the same start point that rebuildBeamPath uses for its first segment.
        BlockState state = func_195044_w();
        if (!(state.func_177230_c() instanceof LaserEmitterBlock)) {
            return null;
        }
        Direction facing = state.func_177229_b(LaserEmitterBlock.FACING);
        // Beam direction is the unit vector of the facing, so offsets in getEmitterBeamStart are
        // in blocks along it.
        return getEmitterBeamStart(field_174879_c, state, facing, Vector3d.func_237491_b_(facing.func_176730_m()).func_72432_b());
    }

    /**
     * Called as a sendificator starts sending a cube along this beam. The emitter's renderer draws
     * nothing extra for a send, so there is nothing to start here.
     */
    public void triggerSendificatorVisual(int ticks) {
    }

    /**
     * Grows the block cell by 0.02 on every side and clip-tests each stored segment against it;
     * true as soon as any segment's line crosses the grown box, false for an empty path.
     */
    public boolean hasLaserSegment(BlockPos pos) {
        AxisAlignedBB box = new AxisAlignedBB(pos).func_186662_g(0.02);
        // Checks the last completed trace only; a rebuild in progress is not seen.
        for (LaserSegment segment : beamSegments) {
            if (box.func_216365_b(segment.getStart(), segment.getEnd()).isPresent()) {
                return true;
            }
        }

        return false;
    }

    /**
     * On the server each stored target is told to drop this laser before the set is emptied, so
     * lit relays and catchers turn off; on the client only the local sets are emptied.
     */
    public void clearTargets() {
        if (field_145850_b != null && !field_145850_b.field_72995_K) {
            for (Target target : new HashSet<>(targets)) {
                removeTarget(field_145850_b, target);
            }
        }

        targets.clear();
        beamSegments.clear();
    }

    /**
     * Each tick the client rebuilds visuals without effects, while the server re-reads power
     * controls every 4 ticks and rebuilds with effects every 2 ticks or when flagged; for example
     * ticks 100 and 104 read controls, and ticks 100, 102 and 104 rebuild.
     */
    @Override
    public void func_73660_a() {
        World world = this.field_145850_b;
        if (world == null) {
            return;
        }

        if (world.field_72995_K) {
            // The client rebuilds the beam every tick for rendering only, without server effects.
            BlockState clientState = func_195044_w();
            // All three checks are needed: the block may have been replaced, or may lack the
            // POWERED property.
            boolean clientPowered = clientState.func_177230_c() instanceof LaserEmitterBlock
                    && clientState.func_235901_b_(LaserEmitterBlock.POWERED)
                    && clientState.func_177229_b(LaserEmitterBlock.POWERED);

            if (!clientPowered) {
                beamSegments.clear();
                return;
            }

            // Clearing the flag here keeps a refresh requested on the client from lingering.
            refreshNow = false;
            lastClientVisualRebuildTick = world.func_82737_E();
            rebuildBeamPath(false);
            return;
        }

        // Control refresh runs before the rebuild in the same tick so a power change is reflected
        // in this tick's beam.
        if (refreshPowerControls || world.func_82737_E() % 4L == 0L) {
            refreshPowerControls = false;
            indicatorPowerOff = readIndicatorPowerOff(world, field_174879_c, func_195044_w());
            applyPowerStateFromControls();
        }

        // Even game times, or a pending refresh, rebuild the beam with server effects.
        if (refreshNow || world.func_82737_E() % 2L == 0L) {
            refreshNow = false;
            rebuildBeamPath(true);
        }
    }

    /**
     * Server-only: combines the three controls and writes POWERED into the block state only when
     * it differs, playing the activation sound only on the switch to on and requesting a rebuild
     * either way; blocks without the POWERED property are left untouched.
     */
    private void applyPowerStateFromControls() {
        World world = this.field_145850_b;
        if (world == null || world.field_72995_K) {
            return;
        }

        BlockState state = func_195044_w();
        if (!(state.func_177230_c() instanceof LaserEmitterBlock) || !state.func_235901_b_(LaserEmitterBlock.POWERED)) {
            return;
        }

        // Example: manual on, antline signal clear, indicator off set gives shouldEmit false, so
        // the beam stops even though the manual switch is on.
        boolean shouldEmit = manualEnabled && !directAntlinePowerOff && !indicatorPowerOff;
        if (state.func_177229_b(LaserEmitterBlock.POWERED) != shouldEmit) {
            // Flag 3 is passed with the new state; the rebuild it triggers clears or draws the
            // beam on the next tick.
            world.func_180501_a(field_174879_c, state.func_206870_a(LaserEmitterBlock.POWERED, shouldEmit), 3);
            if (shouldEmit) {
                world.func_184133_a(null, field_174879_c, SoundInit.LASER_EMITTER_ACTIVATE.get(), SoundCategory.BLOCKS, 0.30F, 1.0F);
            }
            refreshNow();
        }
    }

    /**
     * True only when the emitter has indicators and not all of them are activated; an emitter with
     * no indicators, or missing inputs, is never held off by this.
     */
    private boolean readIndicatorPowerOff(World world, BlockPos pos, BlockState emitterState) {
        if (world == null || pos == null || emitterState == null) {
            return false;
        }

        if (!(emitterState.func_177230_c() instanceof LaserEmitterBlock)) {
            return false;
        }

        // checkIndicators works on the positions from getIndicatorPositions.
        IndicatorInfo indicatorInfo = checkIndicators(emitterState, world, pos);
        return indicatorInfo.hasIndicators && !indicatorInfo.allIndicatorsActivated;
    }

    /**
     * Lists the neighbours of the emitter and of the blocks directly in front of and behind it,
     * deduplicated, so at most 16 positions: 6 around the emitter plus 5 around each of the other
     * two once the emitter itself is skipped. Non-emitter blocks give an empty list.
     */
    @Override
    public List<BlockPos> getIndicatorPositions(BlockState blockState, World world, BlockPos pos) {
        List<BlockPos> positions = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();

        if (!(blockState.func_177230_c() instanceof LaserEmitterBlock)) {
            return positions;
        }

        Direction facing = blockState.func_177229_b(LaserEmitterBlock.FACING);

        // Indicators may sit around the emitter itself and around the blocks directly in front
        // of and behind it; the emitter position is never listed.
        addIndicatorPositionsAround(positions, seen, pos, null);
        addIndicatorPositionsAround(positions, seen, pos.func_177972_a(facing), pos);
        addIndicatorPositionsAround(positions, seen, pos.func_177972_a(facing.func_176734_d()), pos);

        return positions;
    }

    /**
     * Start = base point + 0.5 along the beam, then block-specific offsets. Plain full emitter:
     * 0.5 + 7/32 = 0.71875 ahead. Full lowered: the same 0.71875 plus 5/32 along the aperture
     * drop. Wall emitter: 0.5 - 0.8125 = 0.3125 behind the base point; lowered wall adds the 5/32
     * drop too.
     */
    private static Vector3d getEmitterBeamStart(
            BlockPos pos, BlockState emitterState, Direction emitterFacing, Vector3d beamDirection) {
        Vector3d start = Vector3d.func_237489_a_(pos).func_178787_e(beamDirection.func_186678_a(EMITTER_BEAM_START_OFFSET));

        if (isFullLoweredLaserEmitterBlock(emitterState.func_177230_c())
                || isWallLaserEmitterLoweredBlock(emitterState.func_177230_c())) {
            // Rotation defaults to NORTH when the state has no ROTATION property.
            Direction placementRotation = emitterState.func_235901_b_(LaserEmitterBlock.ROTATION)
                    ? emitterState.func_177229_b(LaserEmitterBlock.ROTATION)
                    : Direction.NORTH;

            boolean loweredProtruding = isWallLaserEmitterLoweredBlock(emitterState.func_177230_c());

            // Lowered emitters shift the beam start towards their lowered aperture.
            double loweredDrop = loweredProtruding
                    ? LOWERED_PROTRUDING_EMITTER_BEAM_DROP
                    : emitterFacing.func_176740_k() == Direction.Axis.Y
                    ? LOWERED_EMITTER_VERTICAL_BEAM_DROP
                    : LOWERED_EMITTER_BEAM_DROP;

            // The drop is a unit axis vector, so the shift equals the chosen drop length.
            Vector3d apertureDrop = loweredProtruding
                    ? getLoweredProtrudingEmitterApertureDrop(emitterFacing, placementRotation)
                    : getLoweredEmitterApertureDrop(emitterFacing, placementRotation);
            start = start.func_178787_e(apertureDrop.func_186678_a(loweredDrop));
        }

        // Full emitters push the beam start a further 7/32 in front of the aperture.
        if (isFullLaserEmitterBlock(emitterState.func_177230_c())) {
            // Full lowered blocks also count as full, so they receive both this push and the
            // lowered drop.
            start = start.func_178787_e(beamDirection.func_186678_a(7.0D / 32.0D));
        }

        if (isWallLaserEmitterBlock(emitterState.func_177230_c())) {
            start = start.func_178787_e(beamDirection.func_186678_a(-PROTRUDING_EMITTER_BEAM_BACKSET));
        }

        return start;
    }

    /**
     * Differs from getLoweredEmitterApertureDrop only for emitters facing DOWN: NORTH and SOUTH
     * rotations map to the opposite direction as there, but WEST, EAST and other rotations map to
     * the rotation itself instead of its opposite.
     */
    private static Vector3d getLoweredProtrudingEmitterApertureDrop(
            Direction emitterFacing, Direction placementRotation) {
        if (emitterFacing == Direction.DOWN) {
            switch (placementRotation) {
                case NORTH:
                    return Vector3d.func_237491_b_(Direction.SOUTH.func_176730_m());
                case SOUTH:
                    return Vector3d.func_237491_b_(Direction.NORTH.func_176730_m());
                case WEST:
                case EAST:
                case UP:
                default:
                    return Vector3d.func_237491_b_(placementRotation.func_176730_m());
            }
        }

        return getLoweredEmitterApertureDrop(emitterFacing, placementRotation);
    }

    /**
     * Down-facing emitters drop opposite to the rotation, up-facing ones toward it; horizontal
     * ones drop straight down by default, straight up for SOUTH, and along the directions
     * func_176746_e and func_176735_f derive from the facing for EAST and WEST.
     */
    private static Vector3d getLoweredEmitterApertureDrop(Direction emitterFacing, Direction placementRotation) {
        switch (emitterFacing) {
            case DOWN:
                return Vector3d.func_237491_b_(placementRotation.func_176734_d().func_176730_m());
            case UP:
                return Vector3d.func_237491_b_(placementRotation.func_176730_m());
            case NORTH:
            case SOUTH:
            case EAST:
            case WEST:
            default:
                switch (placementRotation) {
                    case SOUTH:
                        return new Vector3d(0.0D, 1.0D, 0.0D);
                    case EAST:
                        return Vector3d.func_237491_b_(emitterFacing.func_176746_e().func_176730_m());
                    case WEST:
                        return Vector3d.func_237491_b_(emitterFacing.func_176735_f().func_176730_m());
                    case NORTH:
                    case UP:
                    case DOWN:
                    default:
                        return new Vector3d(0.0D, -1.0D, 0.0D);
                }
        }
    }

    /**
     * Adds the six neighbours of center, skipping excluded; the shared seen set keeps a position
     * added only once across calls. A null excluded skips nothing, since no position equals null.
     */
    private static void addIndicatorPositionsAround(List<BlockPos> positions, Set<BlockPos> seen, BlockPos center,
                                                    BlockPos excluded) {
        for (Direction direction : Direction.values()) {
            BlockPos indicatorPos = center.func_177972_a(direction);
            if (indicatorPos.equals(excluded)) {
                continue;
            }

            if (seen.add(indicatorPos)) {
                positions.add(indicatorPos.func_185334_h());
            }
        }
    }

    // High but finite continuation cap so every beam path eventually ends.
    private static int getLaserContinuationCap() {
        return DEFAULT_MAX_REDIRECTS;
    }

    /**
     * Multiplies in long so a large cap cannot overflow int, then never goes below
     * DEFAULT_MAX_BEAM_SEGMENTS and never above Integer.MAX_VALUE; the default cap gives 99999 *
     * 16 = 1,599,984.
     */
    private static int getBeamSegmentBudget(int continuationCap) {
        long scaled = (long) Math.max(1, continuationCap) * BEAM_SEGMENT_BUDGET_PER_CONTINUATION;
        return (int) Math.min(Integer.MAX_VALUE, Math.max(DEFAULT_MAX_BEAM_SEGMENTS, scaled));
    }

    /**
     * Builds the whole beam from scratch into local lists and swaps them in at the end. Each loop
     * pass traces one straight piece, finds the nearest of block, configured block, cube and
     * portal, records a segment and either continues with a new start, direction and fresh range
     * or stops. With serverEffects the segments also damage, ignite and mark entities, and the
     * collected targets are applied.
     */
    private void rebuildBeamPath(boolean serverEffects) {
        World world = this.field_145850_b;
        if (world == null) {
            return;
        }

        BlockState emitterState = func_195044_w();
        // Unpowered or replaced emitter: the server also releases its targets, the client only
        // drops the drawn path.
        if (!(emitterState.func_177230_c() instanceof LaserEmitterBlock) || !emitterState.func_177229_b(LaserEmitterBlock.POWERED)) {
            if (serverEffects) {
                clearTargets();
            } else {
                beamSegments.clear();
            }
            return;
        }

        List<LaserSegment> newSegments = new ArrayList<>();
        Set<Target> newTargets = new HashSet<>();
        // Shared by the whole trace so each living entity and item is affected at most once per
        // rebuild, and so redirection and Schrödinger cubes are not hit again after they re-emit.
        Set<Entity> alreadyHit = new HashSet<>();

        Direction emitterFacing = emitterState.func_177229_b(LaserEmitterBlock.FACING);
        Vector3d beamDirection = Vector3d.func_237491_b_(emitterFacing.func_176730_m()).func_72432_b();
        Vector3d start = getEmitterBeamStart(field_174879_c, emitterState, emitterFacing, beamDirection);
        // start is the trace origin, nudged past surfaces; visualStart is where the next drawn
        // segment begins, which can differ, for example the entry face of a cube the beam passed
        // through.
        Vector3d visualStart = start;
        double remaining = MAX_RANGE;
        // Counts continuations, including each 1-block hyperfluid step, so a long hyperfluid arc
        // uses the cap as well.
        int redirects = 0;

        boolean hyperfluidBeam = isThermalHyperfluidEmitterBlock(emitterState.func_177230_c());
        // Hyperfluid beams carry no dye color, so they are never recolored and only hyperfluid
        // relays and catchers accept them.
        DyeColor currentDyedLaserColor = hyperfluidBeam
                ? null
                : DyedLaserUtil.getColorForLaserEmitterBlock(emitterState.func_177230_c());
        int currentBeamColor = getInitialBeamColor(emitterState.func_177230_c(), hyperfluidBeam, currentDyedLaserColor);

        // One entity and portal query around the emitter for the whole rebuild; the lookups below
        // use it only while a piece lies inside its box and query the world otherwise.
        HyperfluidRayCache rayCache = createHyperfluidRayCache(world, field_174879_c);

        // World down by default; a hyperfluid redirection cube can replace it when the config
        // enables redirection gravity.
        Vector3d hyperfluidGravityDirection = new Vector3d(0.0, -1.0, 0.0);
        boolean hyperfluidUpwardLob = hyperfluidBeam
                && isHyperfluidUpwardLobDirection(beamDirection, hyperfluidGravityDirection);
        // Distance travelled since the last reset, driving when gravity starts; reset on portals,
        // reflections, relays and redirections.
        double hyperfluidTravelSinceReset = 0.0;
        double hyperfluidDownwardForce = 0.0;

        // Keys of every start state traced in this rebuild; a repeat means the beam has closed a
        // loop.
        Set<String> visitedTraceStates = new HashSet<>();

        int maxContinuations = getLaserContinuationCap();
        int maxBeamSegments = getBeamSegmentBudget(maxContinuations);

        // A block directly in front of the aperture stops the beam entirely.
        if (isEmitterFaceImmediatelyBlocked(world, field_174879_c, emitterState, emitterFacing)) {
            if (serverEffects) {
                clearTargets();
            } else {
                beamSegments.clear();
            }
            return;
        }

        // Stops when less than 0.25 of range is left, the continuation cap is reached, or the
        // segment budget is used up; the body also breaks out explicitly when a piece ends for
        // good.
        while (remaining > 0.25 && redirects < maxContinuations && newSegments.size() < maxBeamSegments) {
            Vector3d dir = normalizeOrFallback(beamDirection, emitterFacing);
            // Example: two reflectors facing each other send the beam back to the same start,
            // direction and color, so the second visit stops the trace instead of looping until
            // the cap.
            if (!visitedTraceStates.add(traceLoopKey(start, dir, currentBeamColor, hyperfluidBeam))) {
                break;
            }
            // Hyperfluid pieces are at most 1 block long; a normal beam traces its whole remaining
            // range at once.
            double traceLength = hyperfluidBeam ? Math.min(remaining, HYPERFLUID_TRACE_STEP) : remaining;
            Vector3d wantedEnd = start.func_178787_e(dir.func_186678_a(traceLength));
            // A laser-blocking clipbrush boundary ends the beam where the ray meets it, with no
            // range left for a hyperfluid step to go on.
            Vector3d laserBoundaryHit = ClipbrushZoneManager.firstLaserBoundaryHit(world, start, wantedEnd);
            if (laserBoundaryHit != null) {
                wantedEnd = laserBoundaryHit;
                // Shrinking remaining to the boundary distance means the hyperfluid branch below
                // finds almost no range left and marks the segment as the end.
                remaining = start.func_72438_d(laserBoundaryHit);
            }

            // Traces collision shapes only and ignores fluids; blocks without a collision shape
            // are found by the configured-block search below.
            BlockRayTraceResult blockHit = world.func_217299_a(new RayTraceContext(
                    start,
                    wantedEnd,
                    RayTraceContext.BlockMode.COLLIDER,
                    RayTraceContext.FluidMode.NONE,
                    null
            ));

            // On a miss the piece runs to wantedEnd, which then serves as the block distance for
            // the competing hits.
            Vector3d blockHitPos = blockHit.func_216346_c() == RayTraceResult.Type.BLOCK ? blockHit.func_216347_e() : wantedEnd;
            double blockDist = start.func_72438_d(blockHitPos);

            // Configured laser blocks without a collision shape are missed by the block trace,
            // so they are checked separately. The real block trace wins when it is closer.
            ConfiguredBlockHit configuredBlockHit = findNearestConfiguredLaserBlockOnRay(
                    world, start, blockHitPos, dir, blockDist);
            // The synthesized hit replaces the block trace so the reflect, pass-through and solid
            // rules below treat the configured block like a normal hit.
            if (configuredBlockHit != null && configuredBlockHit.distance + PORTAL_HIT_TOLERANCE < blockDist) {
                blockHit = new BlockRayTraceResult(
                        configuredBlockHit.hitPos,
                        configuredBlockHit.side,
                        configuredBlockHit.pos,
                        false
                );
                blockHitPos = configuredBlockHit.hitPos;
                blockDist = configuredBlockHit.distance;
            }

            // Cubes are searched only up to the block hit, since anything beyond is shadowed.
            EntityRay entityHit = findNearestCubeOnRay(world, rayCache, start, blockHitPos, alreadyHit);
            // Portals are searched over the full piece, past the block hit, because
            // shouldUsePortalHitBeforeBlock may still prefer a portal that sits on or just behind
            // that block.
            PortalRay portalHit = findNearestPortalOnRay(world, rayCache, start, wantedEnd, dir);

            // The portal takes the hit when shouldUsePortalHitBeforeBlock allows it and no cube
            // is in front of it.
            if (portalHit != null
                    && shouldUsePortalHitBeforeBlock(world, blockHit, blockDist, portalHit)
                    && (entityHit == null || portalHit.distance + PORTAL_HIT_TOLERANCE < entityHit.distance)) {
                Vector3d visualPortalEnd = portalHit.hitPos.func_178787_e(dir.func_186678_a(VISUAL_OVERLAP));
                newSegments.add(new LaserSegment(visualStart, visualPortalEnd, currentBeamColor));

                if (serverEffects) {
                    // Effects run up to the real portal hit, not the overlapped visual end.
                    applyServerLaserSegmentEffects(world, visualStart, portalHit.hitPos, alreadyHit);
                }

                beamDirection = normalizeOrFallback(portalHit.exitDirection, emitterFacing);
                if (hyperfluidBeam) {
                    hyperfluidUpwardLob = isHyperfluidUpwardLobDirection(beamDirection, hyperfluidGravityDirection);
                }
                // The drawn beam resumes EPSILON past the exit point, while the trace start may be
                // pushed further off a slanted exit surface.
                Vector3d teleportedVisualStart = portalHit.exitPos.func_178787_e(beamDirection.func_186678_a(EPSILON));
                start = getPortalExitTraceStart(portalHit, beamDirection);
                visualStart = teleportedVisualStart;
                // Each portal gives the beam a fresh full range and resets the hyperfluid arc.
                remaining = MAX_RANGE;
                if (hyperfluidBeam) {
                    hyperfluidTravelSinceReset = 0.0;
                    hyperfluidDownwardForce = 0.0;
                }
                redirects++;
                continue;
            }

            // A cube wins only when more than the tolerance nearer than the block; a cube that
            // matches none of the branches below falls through to the final break and stops the
            // beam.
            if (entityHit != null && entityHit.distance + PORTAL_HIT_TOLERANCE < blockDist) {
                Entity entity = entityHit.entity;
                // The drawn end is re-clipped against the cube's model along the full piece; the
                // search hit is used if that clip misses.
                Vector3d visualEntityHit = getVisualCubeEdgeHit(entity, start, blockHitPos, entityHit.hitPos);
                newSegments.add(new LaserSegment(visualStart, visualEntityHit, currentBeamColor));
                if (serverEffects) {
                    applyServerLaserSegmentEffects(world, visualStart, entityHit.hitPos, alreadyHit);
                }
                if (serverEffects) {
                    // Any laser touch starts an ice cube fizzling, whatever the cube does with the
                    // beam afterwards.
                    fizzleIceCubeOnLaserTouch(entity);
                }

                // Schrödinger's Cube is not laser-reflective itself. The beam stops at it, and
                // the next linked Schrödinger's Cube on the same channel becomes a source.
                if (!hyperfluidBeam && isSchrodingerLaserEntity(entity)
                        && emitSchrodingerNetworkFromInput(
                                world,
                                entity,
                                serverEffects,
                                newSegments,
                                newTargets,
                                alreadyHit,
                                hyperfluidBeam,
                                currentDyedLaserColor,
                                currentBeamColor)) {
                    // The input cube is recorded as hit and the beam ends there, since the outputs
                    // were already traced inside emitSchrodingerNetworkFromInput; without a usable
                    // network the cube falls through and simply blocks.
                    alreadyHit.add(entity);
                } else if (entity instanceof StainedGlassCube) {
                    StainedGlassCube stainedCube = (StainedGlassCube) entity;
                    stainedCube.markLaserPassingThrough();

                    if (!hyperfluidBeam && currentDyedLaserColor == DyeColor.WHITE) {
                        currentDyedLaserColor = stainedCube.getLaserDyeColor();
                        currentBeamColor = DyedLaserUtil.getBeamRgb(currentDyedLaserColor);
                    }

                    // Tracing resumes past the far face, while the next drawn segment starts at
                    // the entry face so the beam is drawn through the cube.
                    Vector3d passStart = getVisualCubeExitPoint(entity, start, blockHitPos, dir, visualEntityHit);
                    start = passStart.func_178787_e(dir.func_186678_a(EPSILON));
                    visualStart = visualEntityHit;
                    remaining = MAX_RANGE;
                    redirects++;
                    continue;
                } else if (isReflectiveGlassCubeLaserEntity(entity)) {
                    // The cube itself decides the outgoing direction and surface start for this
                    // hit point.
                    Vector3d reflectedDirection = getReflectiveGlassCubeDirection(entity, dir, visualEntityHit);
                    Vector3d reflectStart = getReflectiveGlassCubeOutput(entity, reflectedDirection, visualEntityHit);
                    start = reflectStart.func_178787_e(reflectedDirection.func_186678_a(EPSILON));
                    visualStart = visualEntityHit;
                    beamDirection = reflectedDirection;
                    remaining = MAX_RANGE;
                    if (hyperfluidBeam) {
                        hyperfluidUpwardLob = isHyperfluidUpwardLobDirection(beamDirection, hyperfluidGravityDirection);
                        hyperfluidTravelSinceReset = 0.0;
                        hyperfluidDownwardForce = 0.0;
                    }
                    redirects++;
                    continue;
                } else if (isRedirectionLaserEntity(entity) && hyperfluidBeam == isThermalHyperfluidRedirectionEntity(entity)) {
                    markRedirectionLaserEntityActive(entity);
                    // Recorded as hit so the new piece, which starts inside or on the cube, does
                    // not hit it again.
                    alreadyHit.add(entity);

                    beamDirection = normalizeOrFallback(getRedirectionLaserDirection(entity), emitterFacing);
                    if (hyperfluidBeam) {
                        // With redirection gravity enabled the arc falls toward the cube's own
                        // down direction instead of world down.
                        hyperfluidGravityDirection = GlacierConfig.hyperfluidRedirectionGravityEnabled()
                                ? getEntityGravityDownDirection(entity)
                                : new Vector3d(0.0, -1.0, 0.0);
                    }
                    // The beam restarts at the cube's output point with no extra nudge; the
                    // alreadyHit entry above keeps the cube from being hit again.
                    start = getRedirectionLaserOutput(entity, beamDirection);
                    visualStart = start;
                    remaining = MAX_RANGE;
                    if (hyperfluidBeam) {
                        hyperfluidUpwardLob = isHyperfluidUpwardLobDirection(beamDirection, hyperfluidGravityDirection);
                        hyperfluidTravelSinceReset = 0.0;
                        hyperfluidDownwardForce = 0.0;
                    }
                    redirects++;
                    continue;
                }
            } else if (blockHit.func_216346_c() != RayTraceResult.Type.BLOCK) {
                double traveled = start.func_72438_d(blockHitPos);
                // A normal beam that misses has used its whole range, so its end is terminal; a
                // hyperfluid step is terminal only if it leaves 0.25 or less, for example
                // remaining 1.1 and traveled 1.0 leaves 0.1.
                boolean terminalDistanceEnd = !hyperfluidBeam || remaining - Math.max(traveled, EPSILON) <= 0.25;
                newSegments.add(new LaserSegment(visualStart, blockHitPos, currentBeamColor, terminalDistanceEnd));
                if (serverEffects) {
                    applyServerLaserSegmentEffects(world, visualStart, blockHitPos, alreadyHit);
                }
                if (hyperfluidBeam) {
                    // Each step charges at least EPSILON so remaining always decreases, even for a
                    // zero-length step.
                    remaining -= Math.max(traveled, EPSILON);
                    hyperfluidTravelSinceReset += Math.max(traveled, 0.0);
                    // Worked case for a normal arc: no pull while travel since reset is 1 to 4
                    // blocks, then 0.045 at 5, 0.09 at 6, up to 0.405 at 13, and capped at 0.42
                    // from 14 on.
                    hyperfluidDownwardForce = getNextHyperfluidDownwardForce(
                            hyperfluidTravelSinceReset,
                            hyperfluidDownwardForce,
                            traveled,
                            hyperfluidUpwardLob);
                    // The pull is added to the current direction each step, so the bend
                    // accumulates and the beam curves further every block.
                    beamDirection = applyHyperfluidGravity(dir, hyperfluidDownwardForce, hyperfluidGravityDirection, emitterFacing);
                    // The next step starts exactly where this one ended, keeping the drawn arc
                    // continuous.
                    start = blockHitPos;
                    visualStart = start;
                    redirects++;
                    continue;
                }
            } else {
                BlockPos hitPos = blockHit.func_216350_a();
                BlockState hitState = world.func_180495_p(hitPos);
                Block hitBlock = hitState.func_177230_c();

                // Reflection is checked before pass-through and solidity, so a reflective block
                // listed in the pass-through lists still reflects.
                if (shouldLaserReflect(hitState)) {
                    Vector3d reflectedDirection = reflectDirection(dir, blockHit.func_216354_b());
                    Vector3d reflectPoint = blockHitPos;

                    newSegments.add(new LaserSegment(visualStart, reflectPoint, currentBeamColor));
                    if (serverEffects) {
                        applyServerLaserSegmentEffects(world, visualStart, reflectPoint, alreadyHit);
                    }

                    // The trace restarts slightly off the hit point along the new direction; the
                    // drawn beam restarts exactly at the hit.
                    start = getReflectionTraceStart(reflectPoint, reflectedDirection, blockHit.func_216354_b(), hitState);
                    visualStart = reflectPoint;
                    beamDirection = reflectedDirection;
                    if (hyperfluidBeam) {
                        hyperfluidUpwardLob = isHyperfluidUpwardLobDirection(beamDirection, hyperfluidGravityDirection);
                    }
                    // Reflection restores the full range and restarts the hyperfluid arc from the
                    // new direction.
                    remaining = MAX_RANGE;
                    if (hyperfluidBeam) {
                        hyperfluidTravelSinceReset = 0.0;
                        hyperfluidDownwardForce = 0.0;
                    }
                    redirects++;
                    continue;
                }

                // Forced solidity overrides every pass-through rule here.
                if (!shouldLaserForceSolid(hitState) && shouldLaserPassThrough(hitState)) {
                    // transparentExit lies just past the block's shape along the beam, or past the
                    // whole cell when the shape cannot be resolved.
                    Vector3d transparentExit = stepPastPassThroughHitbox(world, hitState, hitPos, blockHitPos, dir);

                    if (!hyperfluidBeam && currentDyedLaserColor == DyeColor.WHITE) {
                        DyeColor stainedColor = getStainedGlassLaserColor(hitState);
                        if (stainedColor != null) {
                            // The color changes halfway through the glass; for example entry x =
                            // 10.0 and exit x = 11.00005 give a change point at x = 10.500025.
                            Vector3d colorChangePoint = blockHitPos.func_178787_e(transparentExit.func_178788_d(blockHitPos).func_186678_a(0.5D));
                            newSegments.add(new LaserSegment(visualStart, colorChangePoint, currentBeamColor));
                            visualStart = colorChangePoint;
                            currentDyedLaserColor = stainedColor;
                            currentBeamColor = DyedLaserUtil.getBeamRgb(currentDyedLaserColor);
                        }
                    }

                    // Checks whether the cell right after the exit is already blocked, so a beam
                    // leaving glass straight into a wall stops at the wall face.
                    ImmediateBlockHit immediateBlocked = findImmediateBlockedNeighborAfterPassThrough(
                            world, hitPos, transparentExit, dir);
                    // Nothing solid behind: the trace continues from the exit with full range, and
                    // visualStart is left unchanged so the drawn beam spans the glass.
                    if (immediateBlocked == null) {
                        start = transparentExit;
                        remaining = MAX_RANGE;
                        redirects++;
                        continue;
                    }

                    // The drawn end is pulled back by the small step so it sits on the blocking
                    // face; relays and catchers get the usual overlap.
                    Vector3d visualImmediateHit = transparentExit.func_178788_d(dir.func_186678_a(PASS_THROUGH_EXIT_EPSILON));
                    if (immediateBlocked.block instanceof LaserRelayBlock || immediateBlocked.block instanceof LaserCatcherBlock) {
                        visualImmediateHit = visualImmediateHit.func_178787_e(dir.func_186678_a(VISUAL_OVERLAP));
                    }
                    newSegments.add(new LaserSegment(visualStart, visualImmediateHit, currentBeamColor));
                    if (serverEffects) {
                        applyServerLaserSegmentEffects(world, visualStart, visualImmediateHit, alreadyHit);
                    }

                    // TNT is lit only with server effects; the client falls through without sparks
                    // for TNT.
                    if (serverEffects && immediateBlocked.block == Blocks.field_150335_W) {
                        igniteTnt(world, immediateBlocked.pos);
                    } else if (immediateBlocked.block instanceof LaserRelayBlock) {
                        // A relay that accepts the beam is added as a target with no side and the
                        // beam continues straight through its cell with full range; a rejecting
                        // relay ends the beam.
                        if (canLaserActivateRelay(hyperfluidBeam, currentDyedLaserColor, immediateBlocked.block)) {
                            Target target = new Target(immediateBlocked.pos, null);
                            newTargets.add(target);
                            start = stepPastRelayBlockCell(transparentExit, dir, immediateBlocked.pos);
                            visualStart = visualImmediateHit;
                            remaining = MAX_RANGE;
                            if (hyperfluidBeam) {
                                hyperfluidTravelSinceReset = 0.0;
                                hyperfluidDownwardForce = 0.0;
                                hyperfluidUpwardLob = isHyperfluidUpwardLobDirection(beamDirection, hyperfluidGravityDirection);
                            }
                            redirects++;
                            continue;
                        }
                    } else if (immediateBlocked.block instanceof LaserCatcherBlock) {
                        // A catcher becomes a target only if it accepts the beam color and the
                        // exit point lies inside its front-face window; either way the beam ends
                        // at it.
                        if (canLaserActivateCatcher(hyperfluidBeam, currentDyedLaserColor, immediateBlocked.block)
                                && isLaserInsideCatcherActivationWindow(
                                        immediateBlocked.state, immediateBlocked.pos, immediateBlocked.side, transparentExit)) {
                            newTargets.add(new Target(immediateBlocked.pos, immediateBlocked.side));
                        }
                    } else if (!serverEffects) {
                        // Sparks are visual only and are spawned during client rebuilds.
                        emitWallSparks(world, visualImmediateHit, immediateBlocked.side, dir);
                    }

                    break;
                } else {
                    // Ordinary block hit: not reflective and either solid or not pass-through.
                    Vector3d visualBlockHit = blockHitPos;
                    if (hitBlock instanceof LaserRelayBlock || hitBlock instanceof LaserCatcherBlock) {
                        visualBlockHit = blockHitPos.func_178787_e(dir.func_186678_a(VISUAL_OVERLAP));
                    }
                    newSegments.add(new LaserSegment(visualStart, visualBlockHit, currentBeamColor));
                    if (serverEffects) {
                        applyServerLaserSegmentEffects(world, visualStart, blockHitPos, alreadyHit);
                    }

                    // TNT has priority over the relay and catcher cases below; on the client TNT
                    // produces neither ignition nor sparks.
                    if (serverEffects && hitBlock == Blocks.field_150335_W) {
                        igniteTnt(world, hitPos);
                    } else if (hitBlock instanceof LaserRelayBlock) {
                        if (canLaserActivateRelay(hyperfluidBeam, currentDyedLaserColor, hitBlock)) {
                            Target target = new Target(hitPos, null);
                            newTargets.add(target);
                            start = stepPastRelayBlockCell(blockHitPos, dir, hitPos);
                            visualStart = visualBlockHit;
                            remaining = MAX_RANGE;
                            if (hyperfluidBeam) {
                                hyperfluidTravelSinceReset = 0.0;
                                hyperfluidDownwardForce = 0.0;
                                hyperfluidUpwardLob = isHyperfluidUpwardLobDirection(beamDirection, hyperfluidGravityDirection);
                            }
                            redirects++;
                            continue;
                        }
                    } else if (hitBlock instanceof LaserCatcherBlock) {
                        // Catchers are keyed by the hit side, which must equal the catcher's
                        // facing for the window test to pass.
                        if (canLaserActivateCatcher(hyperfluidBeam, currentDyedLaserColor, hitBlock)
                                && isLaserInsideCatcherActivationWindow(hitState, hitPos, blockHit.func_216354_b(), blockHitPos)) {
                            newTargets.add(new Target(hitPos, blockHit.func_216354_b()));
                        }
                    } else if (!serverEffects) {
                        emitWallSparks(world, blockHitPos, blockHit.func_216354_b(), dir);
                    }
                }
            }

            // Reached by every piece that did not continue: a solid block, a catcher, a rejecting
            // relay, a normal beam running out of range, or a cube with no continuing branch.
            break;
        }

        // The segment list is swapped only after the trace completes.
        beamSegments.clear();
        beamSegments.addAll(newSegments);

        if (serverEffects) {
            // Relay and catcher counts change only on the server.
            applyTargetChanges(world, newTargets);
        }
    }

    /**
     * Starts a Schrödinger hand-off with no channels visited yet.
     */
    private static boolean emitSchrodingerNetworkFromInput(
            World world,
            Entity input,
            boolean serverEffects,
            List<LaserSegment> newSegments,
            Set<Target> newTargets,
            Set<Entity> alreadyHit,
            boolean hyperfluidBeam,
            DyeColor dyedLaserColor,
            int beamColor) {
        return emitSchrodingerNetworkFromInput(
                world,
                input,
                serverEffects,
                newSegments,
                newTargets,
                alreadyHit,
                new HashSet<>(),
                hyperfluidBeam,
                dyedLaserColor,
                beamColor);
    }

    /**
     * Returns true only when at least one output ray was traced. It refuses inputs without a
     * channel, channels already visited and inputs with no outputs, so the caller treats the cube
     * as an ordinary blocker in those cases. The channel is marked visited before tracing, so an
     * output ray reaching the same channel cannot re-emit from it.
     */
    private static boolean emitSchrodingerNetworkFromInput(
            World world,
            Entity input,
            boolean serverEffects,
            List<LaserSegment> newSegments,
            Set<Target> newTargets,
            Set<Entity> alreadyHit,
            Set<String> visitedSchrodingerChannels,
            boolean hyperfluidBeam,
            DyeColor dyedLaserColor,
            int beamColor) {
        if (world == null
                || input == null
                || !hasSchrodingerChannel(input)) {
            return false;
        }

        // Null sets are replaced so the recursion never has to null-check them.
        if (visitedSchrodingerChannels == null) {
            visitedSchrodingerChannels = new HashSet<>();
        }
        if (alreadyHit == null) {
            alreadyHit = new HashSet<>();
        }

        String inputChannel = getSchrodingerChannel(input);
        if (visitedSchrodingerChannels.contains(inputChannel)) {
            return false;
        }

        // The list holds at most the single next cube in the channel's chain.
        List<Entity> outputs = getWirelessOutputSchrodingerEntities(world, input);
        if (outputs.isEmpty()) {
            return false;
        }

        visitedSchrodingerChannels.add(inputChannel);
        markSchrodingerLaserEntityActive(input);
        alreadyHit.add(input);

        int emitted = 0;
        // Example: a configured maximum of 4 linked cubes allows 3 outputs; a maximum of 1 or less
        // still allows 1.
        int max = Math.max(1, GlacierConfig.schrodingerMaxLinkedCubes() - 1);
        for (Entity output : outputs) {
            // Dead, fizzling or self outputs are skipped without counting against the limit.
            if (output == null
                    || output == input
                    || !output.func_70089_S()
                    || isSchrodingerEntityFizzling(output)) {
                continue;
            }
            if (emitted >= max) {
                break;
            }

            markSchrodingerLaserEntityActive(output);
            // Each output gets its own copy of the visited channels, so branches do not see each
            // other's visits.
            traceSchrodingerOutputRay(world, output, serverEffects, newSegments, newTargets, alreadyHit,
                    new HashSet<>(visitedSchrodingerChannels), hyperfluidBeam, dyedLaserColor, beamColor);
            emitted++;
        }

        return emitted > 0;
    }

    /**
     * True only when the cube has a channel and that channel is already in the set; a null set
     * counts as nothing visited.
     */
    private static boolean hasVisitedSchrodingerChannel(Entity cube, Set<String> visitedSchrodingerChannels) {
        return cube != null
                && hasSchrodingerChannel(cube)
                && visitedSchrodingerChannels != null
                && visitedSchrodingerChannels.contains(getSchrodingerChannel(cube));
    }

    /**
     * Copies so a nested hand-off cannot add channels to the caller's set.
     */
    private static Set<String> copyVisitedSchrodingerChannels(Set<String> visitedSchrodingerChannels) {
        if (visitedSchrodingerChannels == null) {
            return new HashSet<>();
        }
        return new HashSet<>(visitedSchrodingerChannels);
    }

    /**
     * Traces one Schrödinger output ray with the same hit rules as rebuildBeamPath but without
     * hyperfluid steps or gravity: every piece uses the whole remaining range, a miss always ends
     * the ray, lookups skip the ray cache, and NORTH replaces the emitter facing as the fallback
     * direction. Segments and targets go into the caller's lists.
     */
    private static void traceSchrodingerOutputRay(
            World world,
            Entity output,
            boolean serverEffects,
            List<LaserSegment> newSegments,
            Set<Target> newTargets,
            Set<Entity> baseAlreadyHit,
            Set<String> visitedSchrodingerChannels,
            boolean hyperfluidBeam,
            DyeColor dyedLaserColor,
            int beamColor) {
        Vector3d beamDirection = normalizeOrFallback(getRedirectionLaserDirection(output), Direction.NORTH);
        Vector3d outputPoint = getRedirectionLaserOutput(output, beamDirection);
        // The trace starts EPSILON past the output point so it does not clip the output cube,
        // which is also in alreadyHit.
        Vector3d start = outputPoint.func_178787_e(beamDirection.func_186678_a(EPSILON));
        Vector3d visualStart = outputPoint;
        double remaining = MAX_RANGE;
        int redirects = 0;

        Set<String> visitedTraceStates = new HashSet<>();
        int maxContinuations = getLaserContinuationCap();
        int maxBeamSegments = getBeamSegmentBudget(maxContinuations);
        DyeColor currentDyedLaserColor = hyperfluidBeam ? null : dyedLaserColor;
        // Hyperfluid keeps its fixed beam color; other colors are masked to 24 bits so alpha or
        // sign bits cannot change the loop key.
        int currentBeamColor = hyperfluidBeam ? 0x340000 : (beamColor & 0xFFFFFF);

        // This ray skips the non-Schrödinger entities already hit and the output cube itself.
        Set<Entity> alreadyHit = new HashSet<>();
        if (baseAlreadyHit != null) {
            for (Entity entity : baseAlreadyHit) {
                // Linked Schrödinger Cubes stay hittable by this ray.
                if (!isSchrodingerLaserEntity(entity)) {
                    alreadyHit.add(entity);
                }
            }
        }
        alreadyHit.add(output);

        while (remaining > 0.25 && redirects < maxContinuations && newSegments.size() < maxBeamSegments) {
            Vector3d dir = normalizeOrFallback(beamDirection, Direction.NORTH);
            if (!visitedTraceStates.add(traceLoopKey(start, dir, currentBeamColor, hyperfluidBeam))) {
                break;
            }
            Vector3d wantedEnd = start.func_178787_e(dir.func_186678_a(remaining));
            // A laser-blocking clipbrush boundary ends the output ray where it meets it.
            Vector3d laserBoundaryHit = ClipbrushZoneManager.firstLaserBoundaryHit(world, start, wantedEnd);
            if (laserBoundaryHit != null) {
                wantedEnd = laserBoundaryHit;
            }

            BlockRayTraceResult blockHit = world.func_217299_a(new RayTraceContext(
                    start,
                    wantedEnd,
                    RayTraceContext.BlockMode.COLLIDER,
                    RayTraceContext.FluidMode.NONE,
                    null
            ));

            Vector3d blockHitPos = blockHit.func_216346_c() == RayTraceResult.Type.BLOCK ? blockHit.func_216347_e() : wantedEnd;
            double blockDist = start.func_72438_d(blockHitPos);

            ConfiguredBlockHit configuredBlockHit = findNearestConfiguredLaserBlockOnRay(
                    world, start, blockHitPos, dir, blockDist);
            if (configuredBlockHit != null && configuredBlockHit.distance + PORTAL_HIT_TOLERANCE < blockDist) {
                blockHit = new BlockRayTraceResult(
                        configuredBlockHit.hitPos,
                        configuredBlockHit.side,
                        configuredBlockHit.pos,
                        false
                );
                blockHitPos = configuredBlockHit.hitPos;
                blockDist = configuredBlockHit.distance;
            }

            // No cache here, so each piece runs its own world query.
            EntityRay entityHit = findNearestCubeOnRay(world, start, blockHitPos, alreadyHit);
            PortalRay portalHit = findNearestPortalOnRay(world, start, wantedEnd, dir);

            if (portalHit != null
                    && shouldUsePortalHitBeforeBlock(world, blockHit, blockDist, portalHit)
                    && (entityHit == null || portalHit.distance + PORTAL_HIT_TOLERANCE < entityHit.distance)) {
                Vector3d visualPortalEnd = portalHit.hitPos.func_178787_e(dir.func_186678_a(VISUAL_OVERLAP));
                newSegments.add(new LaserSegment(visualStart, visualPortalEnd, currentBeamColor));

                if (serverEffects) {
                    applyServerLaserSegmentEffects(world, visualStart, portalHit.hitPos, alreadyHit);
                }

                beamDirection = normalizeOrFallback(portalHit.exitDirection, Direction.NORTH);
                Vector3d teleportedVisualStart = portalHit.exitPos.func_178787_e(beamDirection.func_186678_a(EPSILON));
                start = getPortalExitTraceStart(portalHit, beamDirection);
                visualStart = teleportedVisualStart;
                remaining = MAX_RANGE;
                redirects++;
                continue;
            }

            if (entityHit != null && entityHit.distance + PORTAL_HIT_TOLERANCE < blockDist) {
                Entity entity = entityHit.entity;
                Vector3d visualEntityHit = getVisualCubeEdgeHit(entity, start, blockHitPos, entityHit.hitPos);
                newSegments.add(new LaserSegment(visualStart, visualEntityHit, currentBeamColor));

                if (serverEffects) {
                    applyServerLaserSegmentEffects(world, visualStart, entityHit.hitPos, alreadyHit);
                }
                if (serverEffects) {
                    fizzleIceCubeOnLaserTouch(entity);
                }

                // A linked Schrödinger's Cube stops this ray and, unless its channel was already
                // visited, re-emits from the next cube in its loaded chain. The visited channel
                // set prevents an endless A->B->A bounce.
                if (isSchrodingerLaserEntity(entity) && hasWirelessOutputs(entity)) {
                    markSchrodingerLaserEntityActive(entity);
                    alreadyHit.add(entity);

                    // The same channel as this output's cube, or any visited channel, ends the ray
                    // without a new hand-off; in every case the ray then stops at the cube through
                    // the final break.
                    if (!isSameSchrodingerChannel(output, entity)
                            && !hasVisitedSchrodingerChannel(entity, visitedSchrodingerChannels)) {
                        emitSchrodingerNetworkFromInput(
                                world,
                                entity,
                                serverEffects,
                                newSegments,
                                newTargets,
                                alreadyHit,
                                copyVisitedSchrodingerChannels(visitedSchrodingerChannels),
                                hyperfluidBeam,
                                currentDyedLaserColor,
                                currentBeamColor);
                    }
                } else if (entity instanceof StainedGlassCube) {
                    StainedGlassCube stainedCube = (StainedGlassCube) entity;
                    stainedCube.markLaserPassingThrough();

                    if (!hyperfluidBeam && currentDyedLaserColor == DyeColor.WHITE) {
                        currentDyedLaserColor = stainedCube.getLaserDyeColor();
                        currentBeamColor = DyedLaserUtil.getBeamRgb(currentDyedLaserColor);
                    }

                    Vector3d passStart = getVisualCubeExitPoint(entity, start, blockHitPos, dir, visualEntityHit);
                    start = passStart.func_178787_e(dir.func_186678_a(EPSILON));
                    visualStart = visualEntityHit;
                    remaining = MAX_RANGE;
                    redirects++;
                    continue;
                } else if (isReflectiveGlassCubeLaserEntity(entity)) {
                    Vector3d reflectedDirection = getReflectiveGlassCubeDirection(entity, dir, visualEntityHit);
                    Vector3d reflectStart = getReflectiveGlassCubeOutput(entity, reflectedDirection, visualEntityHit);
                    start = reflectStart.func_178787_e(reflectedDirection.func_186678_a(EPSILON));
                    visualStart = visualEntityHit;
                    beamDirection = reflectedDirection;
                    remaining = MAX_RANGE;
                    redirects++;
                    continue;
                } else if (isRedirectionLaserEntity(entity)) {
                    markRedirectionLaserEntityActive(entity);
                    alreadyHit.add(entity);
                    beamDirection = normalizeOrFallback(getRedirectionLaserDirection(entity), Direction.NORTH);
                    start = getRedirectionLaserOutput(entity, beamDirection);
                    visualStart = start;
                    remaining = MAX_RANGE;
                    redirects++;
                    continue;
                }
            } else if (blockHit.func_216346_c() != RayTraceResult.Type.BLOCK) {
                // A miss ends the ray at full range and is always marked as the beam's terminal
                // end.
                newSegments.add(new LaserSegment(visualStart, blockHitPos, currentBeamColor, true));
                if (serverEffects) {
                    applyServerLaserSegmentEffects(world, visualStart, blockHitPos, alreadyHit);
                }
            } else {
                BlockPos hitPos = blockHit.func_216350_a();
                BlockState hitState = world.func_180495_p(hitPos);
                Block hitBlock = hitState.func_177230_c();

                if (shouldLaserReflect(hitState)) {
                    Vector3d reflectedDirection = reflectDirection(dir, blockHit.func_216354_b());
                    Vector3d reflectPoint = blockHitPos;

                    newSegments.add(new LaserSegment(visualStart, reflectPoint, currentBeamColor));
                    if (serverEffects) {
                        applyServerLaserSegmentEffects(world, visualStart, reflectPoint, alreadyHit);
                    }

                    start = getReflectionTraceStart(reflectPoint, reflectedDirection, blockHit.func_216354_b(), hitState);
                    visualStart = reflectPoint;
                    beamDirection = reflectedDirection;
                    remaining = MAX_RANGE;
                    redirects++;
                    continue;
                }

                if (!shouldLaserForceSolid(hitState) && shouldLaserPassThrough(hitState)) {
                    Vector3d transparentExit = stepPastPassThroughHitbox(world, hitState, hitPos, blockHitPos, dir);

                    if (!hyperfluidBeam && currentDyedLaserColor == DyeColor.WHITE) {
                        DyeColor stainedColor = getStainedGlassLaserColor(hitState);
                        if (stainedColor != null) {
                            Vector3d colorChangePoint = blockHitPos.func_178787_e(transparentExit.func_178788_d(blockHitPos).func_186678_a(0.5D));
                            newSegments.add(new LaserSegment(visualStart, colorChangePoint, currentBeamColor));
                            visualStart = colorChangePoint;
                            currentDyedLaserColor = stainedColor;
                            currentBeamColor = DyedLaserUtil.getBeamRgb(currentDyedLaserColor);
                        }
                    }

                    ImmediateBlockHit immediateBlocked = findImmediateBlockedNeighborAfterPassThrough(
                            world, hitPos, transparentExit, dir);
                    if (immediateBlocked == null) {
                        start = transparentExit;
                        remaining = MAX_RANGE;
                        redirects++;
                        continue;
                    }

                    Vector3d visualImmediateHit = transparentExit.func_178788_d(dir.func_186678_a(PASS_THROUGH_EXIT_EPSILON));
                    if (immediateBlocked.block instanceof LaserRelayBlock || immediateBlocked.block instanceof LaserCatcherBlock) {
                        visualImmediateHit = visualImmediateHit.func_178787_e(dir.func_186678_a(VISUAL_OVERLAP));
                    }
                    newSegments.add(new LaserSegment(visualStart, visualImmediateHit, currentBeamColor));
                    if (serverEffects) {
                        applyServerLaserSegmentEffects(world, visualStart, visualImmediateHit, alreadyHit);
                    }

                    if (serverEffects && immediateBlocked.block == Blocks.field_150335_W) {
                        igniteTnt(world, immediateBlocked.pos);
                    } else if (immediateBlocked.block instanceof LaserRelayBlock) {
                        if (canLaserActivateRelay(hyperfluidBeam, currentDyedLaserColor, immediateBlocked.block)) {
                            newTargets.add(new Target(immediateBlocked.pos, null));
                            start = stepPastRelayBlockCell(transparentExit, dir, immediateBlocked.pos);
                            visualStart = visualImmediateHit;
                            remaining = MAX_RANGE;
                            redirects++;
                            continue;
                        }
                    } else if (immediateBlocked.block instanceof LaserCatcherBlock) {
                        if (canLaserActivateCatcher(hyperfluidBeam, currentDyedLaserColor, immediateBlocked.block)
                                && isLaserInsideCatcherActivationWindow(
                                        immediateBlocked.state, immediateBlocked.pos, immediateBlocked.side, transparentExit)) {
                            newTargets.add(new Target(immediateBlocked.pos, immediateBlocked.side));
                        }
                    } else if (!serverEffects) {
                        emitWallSparks(world, visualImmediateHit, immediateBlocked.side, dir);
                    }

                    break;
                } else {
                    Vector3d visualBlockHit = blockHitPos;
                    if (hitBlock instanceof LaserRelayBlock || hitBlock instanceof LaserCatcherBlock) {
                        visualBlockHit = blockHitPos.func_178787_e(dir.func_186678_a(VISUAL_OVERLAP));
                    }
                    newSegments.add(new LaserSegment(visualStart, visualBlockHit, currentBeamColor));
                    if (serverEffects) {
                        applyServerLaserSegmentEffects(world, visualStart, blockHitPos, alreadyHit);
                    }

                    if (serverEffects && hitBlock == Blocks.field_150335_W) {
                        igniteTnt(world, hitPos);
                    } else if (hitBlock instanceof LaserRelayBlock) {
                        if (canLaserActivateRelay(hyperfluidBeam, currentDyedLaserColor, hitBlock)) {
                            newTargets.add(new Target(hitPos, null));
                            start = stepPastRelayBlockCell(blockHitPos, dir, hitPos);
                            visualStart = visualBlockHit;
                            remaining = MAX_RANGE;
                            redirects++;
                            continue;
                        }
                    } else if (hitBlock instanceof LaserCatcherBlock) {
                        if (canLaserActivateCatcher(hyperfluidBeam, currentDyedLaserColor, hitBlock)
                                && isLaserInsideCatcherActivationWindow(hitState, hitPos, blockHit.func_216354_b(), blockHitPos)) {
                            newTargets.add(new Target(hitPos, blockHit.func_216354_b()));
                        }
                    } else if (!serverEffects) {
                        emitWallSparks(world, blockHitPos, blockHit.func_216354_b(), dir);
                    }
                }
            }

            break;
        }
    }

    /**
     * Hyperfluid beams use a fixed color, dyed emitters their dye's RGB, and other emitters the
     * default beam color.
     */
    private static int getInitialBeamColor(Block emitterBlock, boolean hyperfluidBeam, DyeColor dyedLaserColor) {
        if (hyperfluidBeam) {
            return 0x340000;
        }
        if (dyedLaserColor != null) {
            return DyedLaserUtil.getBeamRgb(dyedLaserColor);
        }
        return DyedLaserUtil.getDefaultLaserBeamRgb();
    }

    /**
     * Checks the per-color glass and pane tags first, in a fixed order, then falls back to the
     * registry path: it must end in _stained_glass or _stained_glass_pane and start with a
     * DyeColor's func_176762_d string plus an underscore. Anything else, including a missing id,
     * yields null and leaves the beam color unchanged.
     */
    private static DyeColor getStainedGlassLaserColor(BlockState state) {
        if (state == null || state.func_177230_c() == null) {
            return null;
        }

        if (state.func_235714_a_(Tags.Blocks.GLASS_WHITE) || state.func_235714_a_(Tags.Blocks.GLASS_PANES_WHITE)) return DyeColor.WHITE;
        if (state.func_235714_a_(Tags.Blocks.GLASS_ORANGE) || state.func_235714_a_(Tags.Blocks.GLASS_PANES_ORANGE)) return DyeColor.ORANGE;
        if (state.func_235714_a_(Tags.Blocks.GLASS_MAGENTA) || state.func_235714_a_(Tags.Blocks.GLASS_PANES_MAGENTA)) return DyeColor.MAGENTA;
        if (state.func_235714_a_(Tags.Blocks.GLASS_LIGHT_BLUE) || state.func_235714_a_(Tags.Blocks.GLASS_PANES_LIGHT_BLUE)) return DyeColor.LIGHT_BLUE;
        if (state.func_235714_a_(Tags.Blocks.GLASS_YELLOW) || state.func_235714_a_(Tags.Blocks.GLASS_PANES_YELLOW)) return DyeColor.YELLOW;
        if (state.func_235714_a_(Tags.Blocks.GLASS_LIME) || state.func_235714_a_(Tags.Blocks.GLASS_PANES_LIME)) return DyeColor.LIME;
        if (state.func_235714_a_(Tags.Blocks.GLASS_PINK) || state.func_235714_a_(Tags.Blocks.GLASS_PANES_PINK)) return DyeColor.PINK;
        if (state.func_235714_a_(Tags.Blocks.GLASS_GRAY) || state.func_235714_a_(Tags.Blocks.GLASS_PANES_GRAY)) return DyeColor.GRAY;
        if (state.func_235714_a_(Tags.Blocks.GLASS_LIGHT_GRAY) || state.func_235714_a_(Tags.Blocks.GLASS_PANES_LIGHT_GRAY)) return DyeColor.LIGHT_GRAY;
        if (state.func_235714_a_(Tags.Blocks.GLASS_CYAN) || state.func_235714_a_(Tags.Blocks.GLASS_PANES_CYAN)) return DyeColor.CYAN;
        if (state.func_235714_a_(Tags.Blocks.GLASS_PURPLE) || state.func_235714_a_(Tags.Blocks.GLASS_PANES_PURPLE)) return DyeColor.PURPLE;
        if (state.func_235714_a_(Tags.Blocks.GLASS_BLUE) || state.func_235714_a_(Tags.Blocks.GLASS_PANES_BLUE)) return DyeColor.BLUE;
        if (state.func_235714_a_(Tags.Blocks.GLASS_BROWN) || state.func_235714_a_(Tags.Blocks.GLASS_PANES_BROWN)) return DyeColor.BROWN;
        if (state.func_235714_a_(Tags.Blocks.GLASS_GREEN) || state.func_235714_a_(Tags.Blocks.GLASS_PANES_GREEN)) return DyeColor.GREEN;
        if (state.func_235714_a_(Tags.Blocks.GLASS_RED) || state.func_235714_a_(Tags.Blocks.GLASS_PANES_RED)) return DyeColor.RED;
        if (state.func_235714_a_(Tags.Blocks.GLASS_BLACK) || state.func_235714_a_(Tags.Blocks.GLASS_PANES_BLACK)) return DyeColor.BLACK;

        Block block = state.func_177230_c();
        ResourceLocation id = block.getRegistryName();
        if (id == null) {
            return null;
        }

        String path = id.func_110623_a();
        if (!path.endsWith("_stained_glass") && !path.endsWith("_stained_glass_pane")) {
            return null;
        }

        // The underscore after the color string keeps one color string from matching as the prefix
        // of a longer one.
        for (DyeColor color : DyeColor.values()) {
            if (path.startsWith(color.func_176762_d() + "_")) {
                return color;
            }
        }

        return null;
    }

    /**
     * Full-block emitters, lowered ones included; they receive the 7/32 forward push in
     * getEmitterBeamStart.
     */
    private static boolean isFullLaserEmitterBlock(Block block) {
        return block == BlockInit.LASER_EMITTER.get()
                || block == BlockInit.LASER_EMITTER_LOWERED.get()
                || block == BlockInit.HYPERFLUID_LASER_EMITTER.get()
                || block == BlockInit.HYPERFLUID_LASER_EMITTER_LOWERED.get()
                || DyedLaserUtil.isFullDyedLaserEmitterBlock(block);
    }

    /**
     * Lowered full-block emitters, which also get the aperture drop.
     */
    private static boolean isFullLoweredLaserEmitterBlock(Block block) {
        return block == BlockInit.LASER_EMITTER_LOWERED.get()
                || block == BlockInit.HYPERFLUID_LASER_EMITTER_LOWERED.get()
                || DyedLaserUtil.isFullLoweredDyedLaserEmitterBlock(block);
    }

    /**
     * Wall emitters, lowered ones included; they start behind the base point and are never blocked
     * by the block in front.
     */
    private static boolean isWallLaserEmitterBlock(Block block) {
        return block == BlockInit.WALL_LASER_EMITTER.get()
                || block == BlockInit.WALL_LASER_EMITTER_LOWERED.get()
                || block == BlockInit.HYPERFLUID_WALL_LASER_EMITTER.get()
                || block == BlockInit.HYPERFLUID_WALL_LASER_EMITTER_LOWERED.get()
                || DyedLaserUtil.isWallDyedLaserEmitterBlock(block);
    }

    /**
     * Lowered wall emitters, which use the protruding drop table.
     */
    private static boolean isWallLaserEmitterLoweredBlock(Block block) {
        return block == BlockInit.WALL_LASER_EMITTER_LOWERED.get()
                || block == BlockInit.HYPERFLUID_WALL_LASER_EMITTER_LOWERED.get()
                || DyedLaserUtil.isWallLoweredDyedLaserEmitterBlock(block);
    }

    /**
     * Registry path test: it must start with "hyperfluid" and contain "laser_emitter", so every
     * hyperfluid emitter variant matches by name alone.
     */
    private static boolean isThermalHyperfluidEmitterBlock(Block block) {
        if (block == null || block.getRegistryName() == null) {
            return false;
        }

        String path = block.getRegistryName().func_110623_a();
        return path.startsWith("hyperfluid") && path.contains("laser_emitter");
    }

    /**
     * Same path test for catchers.
     */
    private static boolean isThermalHyperfluidCatcherBlock(Block block) {
        if (block == null || block.getRegistryName() == null) {
            return false;
        }

        String path = block.getRegistryName().func_110623_a();
        return path.startsWith("hyperfluid") && path.contains("laser_catcher");
    }

    /**
     * Same path test for relays.
     */
    private static boolean isThermalHyperfluidRelayBlock(Block block) {
        if (block == null || block.getRegistryName() == null) {
            return false;
        }

        String path = block.getRegistryName().func_110623_a();
        return path.startsWith("hyperfluid") && path.contains("laser_relay");
    }

    /**
     * Only this subclass counts as a hyperfluid redirector.
     */
    private static boolean isThermalHyperfluidRedirectionEntity(Entity entity) {
        return entity instanceof ThermalHyperfluidRedirectionCube;
    }

    /**
     * Hyperfluid beams light only hyperfluid catchers. Otherwise an undyed beam lights undyed
     * non-hyperfluid catchers, and a dyed beam lights only a catcher of the same dye: a red beam
     * on a red catcher is true, a red beam on an undyed catcher or an undyed beam on a red catcher
     * is false.
     */
    private static boolean canLaserActivateCatcher(boolean hyperfluidBeam, DyeColor laserColor, Block block) {
        if (hyperfluidBeam) {
            return isThermalHyperfluidCatcherBlock(block);
        }

        DyeColor catcherColor = DyedLaserUtil.getColorForLaserCatcherBlock(block);
        if (laserColor == null && catcherColor == null) {
            return !isThermalHyperfluidCatcherBlock(block);
        }

        return laserColor != null && laserColor == catcherColor;
    }

    /**
     * Same color rules as canLaserActivateCatcher, applied to relays.
     */
    private static boolean canLaserActivateRelay(boolean hyperfluidBeam, DyeColor laserColor, Block block) {
        if (hyperfluidBeam) {
            return isThermalHyperfluidRelayBlock(block);
        }

        DyeColor relayColor = DyedLaserUtil.getColorForLaserRelayBlock(block);
        if (laserColor == null && relayColor == null) {
            return !isThermalHyperfluidRelayBlock(block);
        }

        return laserColor != null && laserColor == relayColor;
    }

    /**
     * Returns 0 until the travel since reset passes the delay, then adds the per-block pull for
     * this step's distance and caps the total. Example with an upward lob: after 2 blocks of
     * travel a 1-block step gives 0 + 0.26 = 0.26, and the pull reaches the 1.55 cap after about 6
     * such steps.
     */
    private static double getNextHyperfluidDownwardForce(
            double travelSinceReset, double currentDownwardForce, double traveled, boolean upwardLob) {
        double gravityDelay = upwardLob ? HYPERFLUID_UPWARD_GRAVITY_DELAY_BLOCKS : HYPERFLUID_GRAVITY_DELAY_BLOCKS;
        if (travelSinceReset <= gravityDelay) {
            return 0.0;
        }

        double gravityPerBlock = upwardLob ? HYPERFLUID_UPWARD_GRAVITY_PER_BLOCK : HYPERFLUID_GRAVITY_PER_BLOCK;
        double maxDownwardForce = upwardLob ? HYPERFLUID_UPWARD_MAX_DOWNWARD_FORCE : HYPERFLUID_MAX_DOWNWARD_FORCE;

        double gravityTravel = Math.max(0.0, traveled);
        double next = currentDownwardForce + gravityPerBlock * gravityTravel;
        return Math.min(next, maxDownwardForce);
    }

    /**
     * A beam pointing nearly straight against gravity is treated as an upward lob: gravity
     * starts pulling after a shorter delay and pulls harder, so the beam arcs back down
     * instead of going straight up.
     */
    private static boolean isHyperfluidUpwardLobDirection(Vector3d direction, Vector3d gravityDirection) {
        // Zero or near-zero directions are never a lob.
        if (direction == null || direction.func_189985_c() <= 1.0E-6) {
            return false;
        }

        Vector3d gravityDown = normalizeGravityDirection(gravityDirection);
        Vector3d gravityUp = gravityDown.func_186678_a(-1.0D);
        // Compared against gravity's up so a redirected gravity changes what counts as upward.
        return direction.func_72432_b().func_72430_b(gravityUp) > HYPERFLUID_UPWARD_LOB_TRIGGER_Y;
    }

    /**
     * Adds the accumulated pull along gravity and renormalizes. Example: direction (1, 0, 0) with
     * pull 0.42 downward becomes (1, -0.42, 0) / 1.0846, about (0.922, -0.387, 0); a pull of 0 or
     * less leaves the normalized direction unchanged.
     */
    private static Vector3d applyHyperfluidGravity(
            Vector3d direction,
            double downwardForce,
            Vector3d gravityDirection,
            Direction fallback) {
        Vector3d base = normalizeOrFallback(direction, fallback);
        if (downwardForce <= 0.0) {
            return base;
        }

        Vector3d gravityDown = normalizeGravityDirection(gravityDirection);
        return normalizeOrFallback(base.func_178787_e(gravityDown.func_186678_a(downwardForce)), fallback);
    }

    /**
     * The entity's local down is converted to world space through GravityModCompat, so a cube
     * under changed gravity supplies its own down.
     */
    private static Vector3d getEntityGravityDownDirection(Entity entity) {
        if (entity == null) {
            return new Vector3d(0.0, -1.0, 0.0);
        }
        return normalizeGravityDirection(GravityModCompat.localToWorld(entity, new Vector3d(0.0, -1.0, 0.0)));
    }

    /**
     * Null or near-zero vectors fall back to world down.
     */
    private static Vector3d normalizeGravityDirection(Vector3d gravityDirection) {
        if (gravityDirection == null || gravityDirection.func_189985_c() <= 1.0E-6) {
            return new Vector3d(0.0, -1.0, 0.0);
        }
        return gravityDirection.func_72432_b();
    }

    /**
     * True only when the beam hits the catcher's front face inside the centred window on both axes
     * of that face. Coordinates are taken relative to the block's minimum corner: a hit at local
     * (0.5, 0.1, 0.0) on a north-facing catcher fails because y = 0.1 is below 0.1235.
     */
    private static boolean isLaserInsideCatcherActivationWindow(BlockState state, BlockPos pos, Direction hitSide, Vector3d hitPos) {
        if (state == null || !(state.func_177230_c() instanceof LaserCatcherBlock) || pos == null || hitSide == null || hitPos == null) {
            return false;
        }

        Direction facing = state.func_177229_b(LaserCatcherBlock.FACING);

        // Hits on any side other than the facing never activate.
        if (facing != hitSide) {
            return false;
        }

        double x = hitPos.field_72450_a - pos.func_177958_n();
        double y = hitPos.field_72448_b - pos.func_177956_o();
        double z = hitPos.field_72449_c - pos.func_177952_p();

        switch (facing) {
            case NORTH:
            case SOUTH:
                return isInsideCenteredCatcherAperture(x) && isInsideCenteredCatcherAperture(y);

            case EAST:
            case WEST:
                return isInsideCenteredCatcherAperture(z) && isInsideCenteredCatcherAperture(y);

            case UP:
            case DOWN:
                return isInsideCenteredCatcherAperture(x) && isInsideCenteredCatcherAperture(z);

            default:
                return false;
        }
    }

    /**
     * Inclusive range 0.1235 to 0.8765.
     */
    private static boolean isInsideCenteredCatcherAperture(double coordinate) {
        return coordinate >= CATCHER_ACTIVATION_MIN - CATCHER_ACTIVATION_EPSILON
                && coordinate <= CATCHER_ACTIVATION_MAX + CATCHER_ACTIVATION_EPSILON;
    }

    /**
     * Decides whether the block in front blocks the aperture. Order matters: air and laser relays
     * or catchers never block; reflective or forced-solid blocks always block; a configured
     * pass-through entry decides next; otherwise pass-through blocks are clear and anything else
     * blocks only if its collision shape is not empty.
     */
    private static boolean isEmitterFaceImmediatelyBlocked(World world, BlockPos emitterPos, BlockState emitterState, Direction emitterFacing) {
        if (world == null || emitterPos == null || emitterFacing == null) {
            return false;
        }

        // Wall emitters are never blocked by the block in front of them.
        if (emitterState != null && isWallLaserEmitterBlock(emitterState.func_177230_c())) {
            return false;
        }

        BlockPos frontPos = emitterPos.func_177972_a(emitterFacing);
        BlockState frontState = world.func_180495_p(frontPos);
        Block frontBlock = frontState.func_177230_c();

        if (frontState.isAir(world, frontPos)) {
            return false;
        }

        // Catchers and relays directly in front do not prevent the beam; the trace reaches them.
        if (frontBlock instanceof LaserRelayBlock || frontBlock instanceof LaserCatcherBlock) {
            return false;
        }

        if (shouldLaserReflect(frontState) || shouldLaserForceSolid(frontState)) {
            return true;
        }

        // A configured pass-through entry decides directly, before the collision shape test.
        if (isLaserPassThroughConfigured(frontState)) {
            return !shouldLaserPassThrough(frontState);
        }

        if (shouldLaserPassThrough(frontState)) {
            return false;
        }

        VoxelShape shape = frontState.func_196952_d(world, frontPos);
        // A non-empty collision shape blocks; shapes without collision, such as plants or signs,
        // leave the beam free.
        return !shape.func_197766_b();
    }

    /**
     * Precedence: config or datapack solid blacklist first, then the light disruption fizzler
     * mode, then the config or datapack solid whitelist; everything else is not forced solid.
     */
    private static boolean shouldLaserForceSolid(BlockState state) {
        if (state == null || state.func_177230_c() == null) {
            return false;
        }

        ResourceLocation id = state.func_177230_c().getRegistryName();
        if (GlacierConfig.isLaserSolidBlacklisted(id) || isLaserSolidDatapackBlacklisted(state)) {
            return false;
        }

        // The Light Disruption Field combination fizzler mode always blocks lasers.
        if (isCombinationFizzlerMode(state, CombinationFizzlerMode.LIGHT_DISRUPTION_FIELD)) {
            return true;
        }

        // Otherwise forced-solid blocks come from the config whitelist or datapack tags.
        return GlacierConfig.isLaserSolidWhitelisted(id) || isLaserSolidDatapackWhitelisted(state);
    }

    /**
     * Precedence: reflect blacklists first, then refractive smokescreen blocks, then reflect
     * whitelists, then the built-in reflective ids; everything else does not reflect.
     */
    private static boolean shouldLaserReflect(BlockState state) {
        if (state == null || state.func_177230_c() == null) {
            return false;
        }

        ResourceLocation id = state.func_177230_c().getRegistryName();
        if (GlacierConfig.isLaserReflectingBlacklisted(id) || isLaserReflectingDatapackBlacklisted(state)) {
            return false;
        }

        if (isRefractiveSmokescreenReflector(state)) {
            return true;
        }

        if (GlacierConfig.isLaserReflectingWhitelisted(id) || isLaserReflectingDatapackWhitelisted(state)) {
            return true;
        }

        // Default reflectors: the backported tinted glass and Glacier's own reflective blocks.
        return isDefaultReflectiveTintedGlass(id) || isDefaultReflectiveGlacierGlass(id);
    }

    /**
     * Matches the single built-in tinted glass id.
     */
    private static boolean isDefaultReflectiveTintedGlass(ResourceLocation id) {
        return VANILLA_BACKPORT_TINTED_GLASS.equals(id);
    }

    /**
     * Built-in reflectors in the glacier namespace: reflection gel, reflective glass and its pane,
     * and every path ending in the stained reflective glass or pane suffix.
     */
    private static boolean isDefaultReflectiveGlacierGlass(ResourceLocation id) {
        if (id == null || !"glacier".equals(id.func_110624_b())) {
            return false;
        }

        return "reflection_gel".equals(id.func_110623_a())
                || "reflective_glass".equals(id.func_110623_a())
                || "reflective_glass_pane".equals(id.func_110623_a())
                || id.func_110623_a().endsWith("_stained_reflective_glass")
                || id.func_110623_a().endsWith("_stained_reflective_glass_pane");
    }

    /**
     * Reads MODE from either fizzler emitter or fizzler field blocks; other blocks, or ones
     * without the property, never match.
     */
    private static boolean isCombinationFizzlerMode(BlockState state, CombinationFizzlerMode mode) {
        if (state == null || mode == null) {
            return false;
        }

        if (state.func_177230_c() instanceof CombinationFizzlerEmitterBlock
                && state.func_235901_b_(CombinationFizzlerEmitterBlock.MODE)) {
            return state.func_177229_b(CombinationFizzlerEmitterBlock.MODE) == mode;
        }

        if (state.func_177230_c() instanceof CombinationFizzlerFieldBlock
                && state.func_235901_b_(CombinationFizzlerFieldBlock.MODE)) {
            return state.func_177229_b(CombinationFizzlerFieldBlock.MODE) == mode;
        }

        return false;
    }

    /**
     * Mirror reflection r = d - 2(d·n)n across the hit face. Example: d = (0.707, -0.707, 0)
     * hitting an UP face, n = (0, 1, 0), gives dot -0.707 and r = (0.707, 0.707, 0). A null or
     * zero incoming direction falls back to travelling straight into the face.
     */
    private static Vector3d reflectDirection(Vector3d direction, Direction hitSide) {
        Vector3d normal = Vector3d.func_237491_b_(hitSide.func_176730_m()).func_72432_b();
        Vector3d incoming = normalizeOrFallback(direction, hitSide.func_176734_d());
        double dot = incoming.func_72430_b(normal);
        Vector3d reflected = incoming.func_178788_d(normal.func_186678_a(2.0 * dot));
        return normalizeOrFallback(reflected, hitSide);
    }

    /**
     * Smokescreen fields are stepped 0.005 off the face along its outward normal before the
     * EPSILON along the new direction; other reflectors get only the EPSILON.
     */
    private static Vector3d getReflectionTraceStart(Vector3d hitPoint, Vector3d reflectedDirection, Direction hitSide, BlockState hitState) {
        if (isRefractiveSmokescreenReflector(hitState)) {
            Vector3d outwardNormal = Vector3d.func_237491_b_(hitSide.func_176730_m()).func_72432_b();
            return hitPoint.func_178787_e(outwardNormal.func_186678_a(REFRACTIVE_SMOKESCREEN_SURFACE_CLEARANCE))
                    .func_178787_e(reflectedDirection.func_186678_a(EPSILON));
        }

        return hitPoint.func_178787_e(reflectedDirection.func_186678_a(EPSILON));
    }

    /**
     * Fizzler blocks in refractive smokescreen mode and two glacier block ids count as smokescreen
     * reflectors.
     */
    private static boolean isRefractiveSmokescreenReflector(BlockState state) {
        if (isCombinationFizzlerMode(state, CombinationFizzlerMode.REFRACTIVE_SMOKESCREEN_FIELD)) {
            return true;
        }

        if (state == null || state.func_177230_c() == null) {
            return false;
        }

        ResourceLocation id = state.func_177230_c().getRegistryName();
        if (id == null || !"glacier".equals(id.func_110624_b())) {
            return false;
        }

        String path = id.func_110623_a();
        return "refractive_smokescreen_field_field".equals(path)
                || "refractive_smokescreen_field_emitter".equals(path);
    }

    /**
     * Precedence, top to bottom: datapack blacklist, always-pass window ids, config blacklist,
     * config or datapack whitelist, glass tags and a specific material, three specific blocks,
     * paths naming deflection or repulsion fields, then mesh or frame blocks in portal namespaces.
     * The state must not be null; callers only pass states read from the world.
     */
    private static boolean shouldLaserPassThrough(BlockState state) {
        Block block = state.func_177230_c();
        ResourceLocation id = block.getRegistryName();

        // The datapack pass-through blacklist always wins.
        if (isLaserPassThroughDatapackBlacklisted(state)) {
            return false;
        }

        // AperturePropS laser windows pass through regardless of the config blacklist.
        if (isAperturePropsLaserWindow(id)) {
            return true;
        }

        if (GlacierConfig.isLaserPassThroughBlacklisted(id)) {
            return false;
        }

        // Config and datapack pass-through whitelists can force any block to pass through.
        if (GlacierConfig.isLaserPassThroughWhitelisted(id) || isLaserPassThroughDatapackWhitelisted(state)) {
            return true;
        }

        if (state.func_235714_a_(Tags.Blocks.GLASS)
                || state.func_235714_a_(Tags.Blocks.GLASS_PANES)
                || state.func_185904_a() == Material.field_151592_s) {
            return true;
        }

        if (block == Blocks.field_235341_dI_ || block == Blocks.field_150411_aY || block == Blocks.field_180401_cv) {
            return true;
        }

        if (id != null) {
            String path = id.func_110623_a();
            if (path != null && (path.contains("force_deflection_field") || path.contains("physics_repulsion_field"))) {
                return true;
            }
        }

        return isBridaZoMeshOrFrame(state);
    }

    /**
     * The three window ids that bypass the config blacklist.
     */
    private static boolean isAperturePropsLaserWindow(ResourceLocation id) {
        return APERTUREPROPS_TESTING_WINDOW.equals(id)
                || APERTUREPROPS_SAFETY_WINDOW.equals(id)
                || APERTUREPROPS_DECAYED_SAFETY_WINDOW.equals(id);
    }

    /**
     * Returns true when a state is covered by any laser pass-through config list or datapack tag,
     * whether it allows or forbids passing through.
     */
    private static boolean isLaserPassThroughConfigured(BlockState state) {
        if (state == null || state.func_177230_c() == null) {
            return false;
        }

        ResourceLocation id = state.func_177230_c().getRegistryName();
        return GlacierConfig.isLaserPassThroughBlacklisted(id)
                || GlacierConfig.isLaserPassThroughWhitelisted(id)
                || isLaserPassThroughDatapackBlacklisted(state)
                || isLaserPassThroughDatapackWhitelisted(state);
    }

    /**
     * Either the flat or the nested tag name counts.
     */
    private static boolean isLaserPassThroughDatapackWhitelisted(BlockState state) {
        return hasBlockTag(state, LASER_PASS_THROUGH_WHITELIST_TAG)
                || hasBlockTag(state, LASER_PASS_THROUGH_NESTED_WHITELIST_TAG);
    }

    /**
     * Either tag spelling blacklists.
     */
    private static boolean isLaserPassThroughDatapackBlacklisted(BlockState state) {
        return hasBlockTag(state, LASER_PASS_THROUGH_BLACKLIST_TAG)
                || hasBlockTag(state, LASER_PASS_THROUGH_NESTED_BLACKLIST_TAG);
    }

    /**
     * Either reflecting tag spelling whitelists.
     */
    private static boolean isLaserReflectingDatapackWhitelisted(BlockState state) {
        return hasBlockTag(state, LASER_REFLECTING_WHITELIST_TAG)
                || hasBlockTag(state, LASER_REFLECTING_NESTED_WHITELIST_TAG);
    }

    /**
     * Either reflecting tag spelling blacklists.
     */
    private static boolean isLaserReflectingDatapackBlacklisted(BlockState state) {
        return hasBlockTag(state, LASER_REFLECTING_BLACKLIST_TAG)
                || hasBlockTag(state, LASER_REFLECTING_NESTED_BLACKLIST_TAG);
    }

    /**
     * Either solid tag spelling whitelists.
     */
    private static boolean isLaserSolidDatapackWhitelisted(BlockState state) {
        return hasBlockTag(state, LASER_SOLID_WHITELIST_TAG)
                || hasBlockTag(state, LASER_SOLID_NESTED_WHITELIST_TAG);
    }

    /**
     * Either solid tag spelling blacklists.
     */
    private static boolean isLaserSolidDatapackBlacklisted(BlockState state) {
        return hasBlockTag(state, LASER_SOLID_BLACKLIST_TAG)
                || hasBlockTag(state, LASER_SOLID_NESTED_BLACKLIST_TAG);
    }

    /**
     * Looks the tag up in the block tag collection on each call; any failure in the lookup, or an
     * absent tag, counts as not tagged.
     */
    @SuppressWarnings("deprecation")
    private static boolean hasBlockTag(BlockState state, ResourceLocation tagId) {
        if (state == null || state.func_177230_c() == null || tagId == null) {
            return false;
        }

        try {
            ITag<Block> tag = BlockTags.func_199896_a().func_199910_a(tagId);
            return tag != null && tag.func_230235_a_(state.func_177230_c());
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Matches blocks whose namespace contains "portal" and whose path contains one of the mesh or
     * frame keywords; they pass the laser.
     */
    private static boolean isBridaZoMeshOrFrame(BlockState state) {
        if (state == null || state.func_177230_c() == null) {
            return false;
        }

        Block block = state.func_177230_c();
        ResourceLocation id = block.getRegistryName();
        if (id == null) {
            return false;
        }

        String namespace = id.func_110624_b();
        String path = id.func_110623_a();

        if (namespace == null || !namespace.contains("portal")) {
            return false;
        }

        return path.contains("mesh")
                || path.contains("frame")
                || path.contains("wire_mesh")
                || path.contains("barred_iron")
                || path.contains("meshed_iron");
    }

    /**
     * Finds the nearest block that the collider trace cannot see, with an empty collision shape
     * but covered by a reflect, solid or pass-through list, by walking grid cells along the
     * segment. Each matching cell is clipped against its interaction shape, and the walk returns
     * as soon as the best hit lies before the next cell boundary. At most 768 cells are visited,
     * and a segment of EPSILON or less returns null.
     */
    private static ConfiguredBlockHit findNearestConfiguredLaserBlockOnRay(
            World world, Vector3d start, Vector3d end, Vector3d direction, double maxDistance) {
        double segmentDistance = Math.min(start.func_72438_d(end), maxDistance);
        if (!Double.isFinite(segmentDistance) || segmentDistance <= EPSILON) {
            return null;
        }

        Vector3d dir = normalizeOrFallback(direction, Direction.NORTH);
        int x = (int) Math.floor(start.field_72450_a);
        int y = (int) Math.floor(start.field_72448_b);
        int z = (int) Math.floor(start.field_72449_c);

        // A zero component picks -1, but its boundary distance is infinite, so that axis is never
        // stepped.
        int stepX = dir.field_72450_a > 0.0 ? 1 : -1;
        int stepY = dir.field_72448_b > 0.0 ? 1 : -1;
        int stepZ = dir.field_72449_c > 0.0 ? 1 : -1;

        // Example: start x = 10.25 in cell 10 with dir x = 0.5 gives the first x boundary at 11,
        // (11 - 10.25) / 0.5 = 1.5 along the ray, and later ones every 2.0.
        double tMaxX = initialRayCellDistance(start.field_72450_a, x, dir.field_72450_a, stepX);
        double tMaxY = initialRayCellDistance(start.field_72448_b, y, dir.field_72448_b, stepY);
        double tMaxZ = initialRayCellDistance(start.field_72449_c, z, dir.field_72449_c, stepZ);
        double tDeltaX = rayCellStepDistance(dir.field_72450_a);
        double tDeltaY = rayCellStepDistance(dir.field_72448_b);
        double tDeltaZ = rayCellStepDistance(dir.field_72449_c);

        ConfiguredBlockHit best = null;
        double currentDistance = 0.0;
        int checkedCells = 0;

        // checkedCells is incremented after the comparison, so exactly MAX_CONFIGURED_RAY_CELLS
        // cells can be examined.
        while (currentDistance <= segmentDistance + PORTAL_HIT_TOLERANCE && checkedCells++ < MAX_CONFIGURED_RAY_CELLS) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = world.func_180495_p(pos);

            if (!state.isAir(world, pos)
                    && state.func_196952_d(world, pos).func_197766_b()
                    && (shouldLaserReflect(state) || shouldLaserForceSolid(state) || isLaserPassThroughConfigured(state))) {
                VoxelShape interactionShape = getLaserInteractionShape(world, state, pos);

                if (!interactionShape.func_197766_b()) {
                    for (AxisAlignedBB localBox : interactionShape.func_197756_d()) {
                        AxisAlignedBB box = localBox.func_186670_a(pos);
                        Optional<Vector3d> hit = box.func_216365_b(start, end);
                        if (!hit.isPresent()) {
                            continue;
                        }

                        double distance = start.func_72438_d(hit.get());
                        // Hits closer than EPSILON, such as the surface the beam just left, are
                        // ignored.
                        if (distance < EPSILON || distance > segmentDistance + PORTAL_HIT_TOLERANCE) {
                            continue;
                        }

                        if (best == null || distance < best.distance) {
                            best = new ConfiguredBlockHit(pos, hit.get(), getBoxHitSide(box, hit.get(), dir), distance);
                        }
                    }
                }
            }

            // Any cell after this boundary lies further along the ray, so it cannot beat a hit
            // found before the boundary.
            if (best != null && best.distance <= nextRayCellBoundaryDistance(tMaxX, tMaxY, tMaxZ) + PORTAL_HIT_TOLERANCE) {
                return best;
            }

            // Steps along whichever axis reaches its boundary first; ties go to x, then y.
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                currentDistance = tMaxX;
                tMaxX += tDeltaX;
                x += stepX;
            } else if (tMaxY <= tMaxZ) {
                currentDistance = tMaxY;
                tMaxY += tDeltaY;
                y += stepY;
            } else {
                currentDistance = tMaxZ;
                tMaxZ += tDeltaZ;
                z += stepZ;
            }
        }

        return best;
    }

    /**
     * Distance along the ray to the first cell boundary on one axis; infinite for a near-zero
     * component, and clamped to 0 if the start already lies past that boundary.
     */
    private static double initialRayCellDistance(double startCoord, int cellCoord, double directionCoord, int step) {
        if (Math.abs(directionCoord) < 1.0E-6) {
            return Double.POSITIVE_INFINITY;
        }

        double boundary = step > 0 ? cellCoord + 1.0 : cellCoord;
        double distance = (boundary - startCoord) / directionCoord;
        return distance < 0.0 ? 0.0 : distance;
    }

    /**
     * Distance along the ray between successive boundaries on one axis, 1 / |component|; infinite
     * when the component is near zero.
     */
    private static double rayCellStepDistance(double directionCoord) {
        return Math.abs(directionCoord) < 1.0E-6 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / directionCoord);
    }

    /**
     * Nearest upcoming boundary over the three axes.
     */
    private static double nextRayCellBoundaryDistance(double tMaxX, double tMaxY, double tMaxZ) {
        return Math.min(tMaxX, Math.min(tMaxY, tMaxZ));
    }

    /**
     * Picks the face of the box the hit point lies on within 0.0001, testing in the order west,
     * east, down, up, north, south, so an edge or corner hit reports the first of these. If none
     * matches, it returns the face opposing the dominant travel axis: travelling +x gives WEST.
     */
    private static Direction getBoxHitSide(AxisAlignedBB box, Vector3d hit, Vector3d direction) {
        double edge = PORTAL_HIT_TOLERANCE;

        if (hit.field_72450_a <= box.field_72340_a + edge) {
            return Direction.WEST;
        }
        if (hit.field_72450_a >= box.field_72336_d - edge) {
            return Direction.EAST;
        }
        if (hit.field_72448_b <= box.field_72338_b + edge) {
            return Direction.DOWN;
        }
        if (hit.field_72448_b >= box.field_72337_e - edge) {
            return Direction.UP;
        }
        if (hit.field_72449_c <= box.field_72339_c + edge) {
            return Direction.NORTH;
        }
        if (hit.field_72449_c >= box.field_72334_f - edge) {
            return Direction.SOUTH;
        }

        double absX = Math.abs(direction.field_72450_a);
        double absY = Math.abs(direction.field_72448_b);
        double absZ = Math.abs(direction.field_72449_c);

        if (absX >= absY && absX >= absZ) {
            return direction.field_72450_a > 0.0 ? Direction.WEST : Direction.EAST;
        }

        if (absY >= absX && absY >= absZ) {
            return direction.field_72448_b > 0.0 ? Direction.DOWN : Direction.UP;
        }

        return direction.field_72449_c > 0.0 ? Direction.NORTH : Direction.SOUTH;
    }

    /**
     * Collision shape first; only an empty one falls back to the outline shape, which is what lets
     * laser lists apply to non-colliding blocks.
     */
    private static VoxelShape getLaserInteractionShape(World world, BlockState state, BlockPos pos) {
        VoxelShape collisionShape = state.func_196952_d(world, pos);
        if (!collisionShape.func_197766_b()) {
            return collisionShape;
        }

        // Blocks without a collision shape fall back to their outline shape.
        return state.func_196954_c(world, pos);
    }

    /**
     * Finds where the beam leaves a pass-through block. With an empty shape it only nudges
     * forward; otherwise it steps just inside and exits the box that contains that point. Example:
     * a full box hit at x = 10.0 moving +x gives an inside point 10.00005, an exit distance of
     * 0.99995, and a result at 11.00005. With no containing box an outline-only shape just nudges,
     * while a collision shape skips the whole cell.
     */
    private static Vector3d stepPastPassThroughHitbox(
            World world, BlockState state, BlockPos blockPos, Vector3d hitPos, Vector3d direction) {
        VoxelShape collisionShape = state.func_196952_d(world, blockPos);
        boolean usingOutlineShape = collisionShape.func_197766_b();
        VoxelShape shape = usingOutlineShape ? getLaserInteractionShape(world, state, blockPos) : collisionShape;

        if (shape.func_197766_b()) {
            return hitPos.func_178787_e(direction.func_186678_a(PASS_THROUGH_EXIT_EPSILON));
        }

        Vector3d insidePoint = hitPos.func_178787_e(direction.func_186678_a(PASS_THROUGH_EXIT_EPSILON));
        double exitDistance = findNearestExitDistance(shape, blockPos, insidePoint, direction);

        if (Double.isFinite(exitDistance)) {
            return insidePoint.func_178787_e(direction.func_186678_a(exitDistance + PASS_THROUGH_EXIT_EPSILON));
        }

        // No box of an outline-only shape contains the entry point: just nudge forward.
        if (usingOutlineShape) {
            return hitPos.func_178787_e(direction.func_186678_a(PASS_THROUGH_EXIT_EPSILON));
        }

        // Otherwise skip the whole block cell.
        return stepPastWholeBlockCell(hitPos, direction, blockPos);
    }

    /**
     * Smallest exit distance over the shape's boxes that contain the point within 0.001; infinite
     * when none contains it.
     */
    private static double findNearestExitDistance(
            VoxelShape shape, BlockPos blockPos, Vector3d insidePoint, Vector3d direction) {
        double best = Double.POSITIVE_INFINITY;

        for (AxisAlignedBB localBox : shape.func_197756_d()) {
            AxisAlignedBB worldBox = localBox.func_186670_a(blockPos);

            if (!containsPoint(worldBox, insidePoint, 1.0E-3)) {
                continue;
            }

            double exit = distanceToExitBox(worldBox, insidePoint, direction);
            if (exit >= 0.0 && exit < best) {
                best = exit;
            }
        }

        return best;
    }

    /**
     * Per axis, distance along the direction to the far face, keeping the minimum. Example: point
     * x = 10.2, direction (1, 0, 0) and box max x = 11 give 0.8; near-zero components are ignored,
     * and an all-zero direction gives infinity.
     */
    private static double distanceToExitBox(AxisAlignedBB box, Vector3d point, Vector3d direction) {
        double best = Double.POSITIVE_INFINITY;

        if (direction.field_72450_a > 1.0E-6) {
            best = Math.min(best, (box.field_72336_d - point.field_72450_a) / direction.field_72450_a);
        } else if (direction.field_72450_a < -1.0E-6) {
            best = Math.min(best, (box.field_72340_a - point.field_72450_a) / direction.field_72450_a);
        }

        if (direction.field_72448_b > 1.0E-6) {
            best = Math.min(best, (box.field_72337_e - point.field_72448_b) / direction.field_72448_b);
        } else if (direction.field_72448_b < -1.0E-6) {
            best = Math.min(best, (box.field_72338_b - point.field_72448_b) / direction.field_72448_b);
        }

        if (direction.field_72449_c > 1.0E-6) {
            best = Math.min(best, (box.field_72334_f - point.field_72449_c) / direction.field_72449_c);
        } else if (direction.field_72449_c < -1.0E-6) {
            best = Math.min(best, (box.field_72339_c - point.field_72449_c) / direction.field_72449_c);
        }

        return best;
    }

    /**
     * Probes a tiny step past the pass-through exit and reports the block there if it stops the
     * beam. The probe still in the same cell, a reflector (left to the main trace) and another
     * pass-through block all give null. Forced-solid or listed-as-blocking blocks count without a
     * shape test; anything else counts only if its collision boxes contain the probe within 0.001.
     */
    private static ImmediateBlockHit findImmediateBlockedNeighborAfterPassThrough(
            World world, BlockPos passThroughPos, Vector3d passThroughExit, Vector3d direction) {
        Vector3d probe = passThroughExit.func_178787_e(direction.func_186678_a(PASS_THROUGH_EXIT_EPSILON));
        BlockPos probePos = new BlockPos(probe.field_72450_a, probe.field_72448_b, probe.field_72449_c);

        if (probePos.equals(passThroughPos)) {
            return null;
        }

        BlockState probeState = world.func_180495_p(probePos);
        if (shouldLaserReflect(probeState)) {
            // Reflective blocks are handled by the main trace.
            return null;
        }

        if (!shouldLaserForceSolid(probeState) && shouldLaserPassThrough(probeState)) {
            return null;
        }

        if (shouldLaserForceSolid(probeState) || (isLaserPassThroughConfigured(probeState) && !shouldLaserPassThrough(probeState))) {
            // The reported side is the one func_210769_a gives for the reversed travel direction,
            // facing back at the beam.
            Direction side = Direction.func_210769_a(-direction.field_72450_a, -direction.field_72448_b, -direction.field_72449_c);
            return new ImmediateBlockHit(probePos, probeState, probeState.func_177230_c(), side);
        }

        VoxelShape collisionShape = probeState.func_196952_d(world, probePos);
        if (!collisionShape.func_197766_b() && shapeContainsWorldPoint(collisionShape, probePos, probe, 1.0E-3)) {
            Direction side = Direction.func_210769_a(-direction.field_72450_a, -direction.field_72448_b, -direction.field_72449_c);
            return new ImmediateBlockHit(probePos, probeState, probeState.func_177230_c(), side);
        }

        return null;
    }

    /**
     * True if any box of the shape, moved to the block position and grown by inflate, contains the
     * point.
     */
    private static boolean shapeContainsWorldPoint(VoxelShape shape, BlockPos blockPos, Vector3d point, double inflate) {
        for (AxisAlignedBB localBox : shape.func_197756_d()) {
            if (containsPoint(localBox.func_186670_a(blockPos), point, inflate)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Inclusive box test with every face pushed outward by inflate.
     */
    private static boolean containsPoint(AxisAlignedBB box, Vector3d point, double inflate) {
        return point.field_72450_a >= box.field_72340_a - inflate
                && point.field_72450_a <= box.field_72336_d + inflate
                && point.field_72448_b >= box.field_72338_b - inflate
                && point.field_72448_b <= box.field_72337_e + inflate
                && point.field_72449_c >= box.field_72339_c - inflate
                && point.field_72449_c <= box.field_72334_f + inflate;
    }

    /**
     * Steps past the relay's whole cell and then one more small step, so the next trace starts
     * clear of the relay.
     */
    private static Vector3d stepPastRelayBlockCell(Vector3d hitPos, Vector3d direction, BlockPos relayPos) {
        return stepPastWholeBlockCell(hitPos, direction, relayPos).func_178787_e(normalizeOrFallback(direction, Direction.NORTH).func_186678_a(PASS_THROUGH_EXIT_EPSILON));
    }

    /**
     * Smallest positive distance to the cell's far faces along the travel direction, plus a small
     * step. Example: hit (10.0, 5.5, 3.5) moving +x in cell (10, 5, 3) reaches x = 11 at t = 1 and
     * returns x = 11.00005; a direction with no usable component moves only the small step twice.
     */
    private static Vector3d stepPastWholeBlockCell(Vector3d hitPos, Vector3d direction, BlockPos blockPos) {
        double t = Double.POSITIVE_INFINITY;

        if (Math.abs(direction.field_72450_a) > 1.0E-6) {
            double planeX = direction.field_72450_a > 0.0 ? blockPos.func_177958_n() + 1.0 : blockPos.func_177958_n();
            double tx = (planeX - hitPos.field_72450_a) / direction.field_72450_a;
            if (tx > 0.0) {
                t = Math.min(t, tx);
            }
        }

        if (Math.abs(direction.field_72448_b) > 1.0E-6) {
            double planeY = direction.field_72448_b > 0.0 ? blockPos.func_177956_o() + 1.0 : blockPos.func_177956_o();
            double ty = (planeY - hitPos.field_72448_b) / direction.field_72448_b;
            if (ty > 0.0) {
                t = Math.min(t, ty);
            }
        }

        if (Math.abs(direction.field_72449_c) > 1.0E-6) {
            double planeZ = direction.field_72449_c > 0.0 ? blockPos.func_177952_p() + 1.0 : blockPos.func_177952_p();
            double tz = (planeZ - hitPos.field_72449_c) / direction.field_72449_c;
            if (tz > 0.0) {
                t = Math.min(t, tz);
            }
        }

        if (!Double.isFinite(t)) {
            t = PASS_THROUGH_EXIT_EPSILON;
        }

        return hitPos.func_178787_e(direction.func_186678_a(t + PASS_THROUGH_EXIT_EPSILON));
    }

    /**
     * Decides whether a portal found on the piece wins over the block hit: always when the block
     * trace missed, then when the portal is clearly nearer, when the block is part of a slanted
     * portal's opening, or when the portal lies within the grace distance behind a portal-like
     * block; otherwise the block wins.
     */
    private static boolean shouldUsePortalHitBeforeBlock(
            World world, BlockRayTraceResult blockHit, double blockDist, PortalRay portalHit) {
        if (portalHit == null) {
            return false;
        }

        if (blockHit == null || blockHit.func_216346_c() != RayTraceResult.Type.BLOCK) {
            return true;
        }

        // A portal clearly in front of the block wins.
        if (portalHit.distance + PORTAL_HIT_TOLERANCE < blockDist) {
            return true;
        }

        // The block belongs to the opening of an AperturePropS slanted portal.
        if (AperturePropsSlantBridge.isOpeningBlock(portalHit.portal, blockHit.func_216350_a())) {
            return true;
        }

        // A portal just behind a portal-like surface block still wins.
        if (portalHit.distance <= blockDist + PORTAL_SOLID_SURFACE_GRACE) {
            BlockState firstState = world.func_180495_p(blockHit.func_216350_a());
            return isPortalLikeBlock(firstState);
        }

        return false;
    }

    /**
     * Treats a block as portal-like when its namespace or path contains "portal" in any case, or
     * when it is one of the slanted surface blocks.
     */
    private static boolean isPortalLikeBlock(BlockState state) {
        if (state == null || state.func_177230_c() == null) {
            return false;
        }

        ResourceLocation id = state.func_177230_c().getRegistryName();
        if (id == null) {
            return false;
        }

        String namespace = id.func_110624_b();
        String path = id.func_110623_a();

        return containsPortalName(namespace)
                || containsPortalName(path)
                || isAperturePropsSlantedPortalSurface(id);
    }

    /**
     * Five slope block paths in the apertureprops namespace that can carry slanted portals.
     */
    private static boolean isAperturePropsSlantedPortalSurface(ResourceLocation id) {
        if (id == null || !"apertureprops".equals(id.func_110624_b())) {
            return false;
        }

        String path = id.func_110623_a();
        return "framed_slope".equals(path)
                || "framed_slope_slab".equals(path)
                || "framed_elevated_slope_slab".equals(path)
                || "framed_slope_panel".equals(path)
                || "framed_elevated_slope_panel".equals(path);
    }

    /**
     * Case-insensitive test using the root locale so results do not depend on the system language.
     */
    private static boolean containsPortalName(String value) {
        if (value == null) {
            return false;
        }

        String lower = value.toLowerCase(Locale.ROOT);
        return lower.contains("portal");
    }

    /**
     * Queries once around the emitter, grown by MAX_RANGE + 2 = 66 blocks, for cube-like entities
     * that are not pass-through cubes and for every open portal; alreadyHit is applied later per
     * lookup because it changes during the trace.
     */
    private static HyperfluidRayCache createHyperfluidRayCache(World world, BlockPos origin) {
        AxisAlignedBB search = new AxisAlignedBB(origin).func_186662_g(MAX_RANGE + 2.0);
        List<Entity> cubes = world.func_175674_a(
                null,
                search,
                e -> (e instanceof Cube || isAperturePropsRedirectionCube(e)) && !isLaserPassThroughEntity(e)
        );
        List<PortalEntity> portals = PortalEntity.getOpenPortals(world, search, p -> true);
        return new HyperfluidRayCache(search, cubes, portals);
    }

    /**
     * Both ends of the piece must lie inside the cache box grown by 0.01, or the cached lists
     * could miss entities outside it.
     */
    private static boolean isSegmentInsideCache(HyperfluidRayCache cache, Vector3d start, Vector3d end) {
        return cache != null && cache.searchBox.func_186662_g(0.01).func_72318_a(start) && cache.searchBox.func_186662_g(0.01).func_72318_a(end);
    }

    /**
     * Uses the cached portals when the piece fits in the cache box and a fresh query otherwise.
     */
    private static PortalRay findNearestPortalOnRay(World world, HyperfluidRayCache cache, Vector3d start, Vector3d end, Vector3d direction) {
        if (isSegmentInsideCache(cache, start, end)) {
            return findNearestPortalOnRay(cache.portalCandidates, world, start, end, direction);
        }
        return findNearestPortalOnRay(world, start, end, direction);
    }

    /**
     * Queries open portals around the piece's bounding box grown by 1.25.
     */
    private static PortalRay findNearestPortalOnRay(World world, Vector3d start, Vector3d end, Vector3d direction) {
        AxisAlignedBB search = new AxisAlignedBB(
                Math.min(start.field_72450_a, end.field_72450_a),
                Math.min(start.field_72448_b, end.field_72448_b),
                Math.min(start.field_72449_c, end.field_72449_c),
                Math.max(start.field_72450_a, end.field_72450_a),
                Math.max(start.field_72448_b, end.field_72448_b),
                Math.max(start.field_72449_c, end.field_72449_c)
        ).func_186662_g(1.25);
        return findNearestPortalOnRay(PortalEntity.getOpenPortals(world, search, p -> true), world, start, end, direction);
    }

    /**
     * Intersects the ray with each linked portal's plane: t = ((center - start)·n) / (dir·n).
     * Example: start (0, 64, 0), dir (1, 0, 0), center (5, 64, 0), n = (-1, 0, 0) gives t = 5. It
     * skips parallel planes, hits beyond the piece, hits outside the opening and portals whose
     * partner is in another world, then maps the hit and direction through the portal pair and
     * keeps the nearest.
     */
    private static PortalRay findNearestPortalOnRay(
            List<PortalEntity> portals, World world, Vector3d start, Vector3d end, Vector3d direction) {
        Vector3d dir = direction.func_72432_b();
        AxisAlignedBB search = new AxisAlignedBB(
                Math.min(start.field_72450_a, end.field_72450_a),
                Math.min(start.field_72448_b, end.field_72448_b),
                Math.min(start.field_72449_c, end.field_72449_c),
                Math.max(start.field_72450_a, end.field_72450_a),
                Math.max(start.field_72448_b, end.field_72448_b),
                Math.max(start.field_72449_c, end.field_72449_c)
        ).func_186662_g(1.25);
        PortalRay best = null;

        for (PortalEntity portal : portals) {
            try {
                // A bounding box lookup that throws skips that portal instead of failing the
                // trace.
                if (!search.func_72326_a(portal.func_174813_aQ())) {
                    continue;
                }
            } catch (Throwable ignored) {
                continue;
            }
            Optional<PortalEntity> otherOptional = portal.getOtherPortal();
            if (!otherOptional.isPresent()) {
                continue;
            }

            PortalEntity otherPortal = otherOptional.get();
            if (otherPortal.field_70170_p != world) {
                continue;
            }

            PortalPlane plane = getPortalPlane(portal);
            Vector3d normal = plane.normal;
            double denom = dir.func_72430_b(normal);

            if (Math.abs(denom) <= 1.0E-6) {
                continue;
            }

            Vector3d portalPos = plane.center;
            double t = portalPos.func_178788_d(start).func_72430_b(normal) / denom;

            double maxDistance = start.func_72438_d(end);
            // Small negative t values, a plane just behind the start, are tolerated and clamped to
            // 0.
            if (t < -PORTAL_HIT_TOLERANCE || t > maxDistance + EPSILON) {
                continue;
            }

            if (t < 0.0) {
                t = 0.0;
            }

            Vector3d hit = start.func_178787_e(dir.func_186678_a(t));
            if (!isWithinPortalOpening(portal, hit)) {
                continue;
            }

            Vector3d exitPos = portal.teleportPoint(new Vec3(hit)).to3d();
            Vector3d exitDir = portal.teleportVector(new Vec3(dir)).to3d();

            // A teleported direction of near-zero length cannot continue the beam.
            if (exitDir.func_189985_c() <= 1.0E-6) {
                continue;
            }

            exitDir = exitDir.func_72432_b();
            PortalRay ray = new PortalRay(portal, otherPortal, hit, exitPos, exitDir, t);

            if (best == null || ray.distance < best.distance) {
                best = ray;
            }
        }

        return best;
    }

    /**
     * Projects the hit onto the portal surface, requires local x within -0.5..0.5 and y within
     * -1..1, then maps to u = x + 0.5 and v = (y + 1) / 2 and tests one bit of the mask. Example:
     * local (0.0, 0.0) gives column 8 and row 16; local (0.5, 1.0) gives u = 1, v = 1, clamped to
     * column 15 and row 31.
     */
    private static boolean isWithinPortalOpening(PortalEntity portal, Vector3d hit) {
        Vec3 projected;

        try {
            projected = portal.projectPointOnPortalSurface(new Vec3(hit));
        } catch (Throwable ignored) {
            return false;
        }

        double localX = projected.x;
        double localY = projected.y;

        // Non-finite projections, like projection failures, count as a miss.
        if (!Double.isFinite(localX) || !Double.isFinite(localY)) {
            return false;
        }

        // Portal local coordinates are centered and run from -1..1 vertically.
        if (localX < -0.5 - 1.0E-6 || localX > 0.5 + 1.0E-6
                || localY < -1.0 - 1.0E-6 || localY > 1.0 + 1.0E-6) {
            return false;
        }

        double u = Math.max(0.0, Math.min(1.0, localX + 0.5));
        double v = Math.max(0.0, Math.min(1.0, (localY + 1.0) * 0.5));

        int column = Math.min(PORTAL_MASK_WIDTH - 1, (int) Math.floor(u * PORTAL_MASK_WIDTH));
        int row = Math.min(PORTAL_MASK_HEIGHT - 1, (int) Math.floor(v * PORTAL_MASK_HEIGHT));
        return (PORTAL_MASK_ROWS[row] & (1 << column)) != 0;
    }

    /**
     * Starts EPSILON past the exit point; when the exit portal is slanted, the start is pushed a
     * further 0.075 along the slant normal on the side the beam is heading, unless the beam runs
     * along the surface.
     */
    private static Vector3d getPortalExitTraceStart(PortalRay portalHit, Vector3d exitDirection) {
        Vector3d direction = normalizeOrFallback(exitDirection, Direction.NORTH);
        Vector3d start = portalHit.exitPos.func_178787_e(direction.func_186678_a(EPSILON));

        Optional<AperturePropsSlantData> slant = AperturePropsSlantBridge.read(portalHit.otherPortal);
        if (!slant.isPresent()) {
            return start;
        }

        Vector3d normal = slant.get().normal;
        double normalDot = direction.func_72430_b(normal);
        if (Math.abs(normalDot) <= 1.0E-6) {
            return start;
        }

        Vector3d clearNormal = normalDot >= 0.0 ? normal : normal.func_186678_a(-1.0);
        return start.func_178787_e(clearNormal.func_186678_a(APERTUREPROPS_SLANTED_EXIT_CLEARANCE));
    }

    /**
     * Builds the portal's plane from the slant data when present, else from the portal's own
     * normal (with a facing fallback) and up vector. The up vector has its normal component
     * removed, falling back to the portal's up and then to a world axis if that leaves nothing,
     * and right = up × normal with further axis fallbacks. The center is taken from the entity's
     * position.
     */
    private static PortalPlane getPortalPlane(PortalEntity portal) {
        Optional<AperturePropsSlantData> slant = AperturePropsSlantBridge.read(portal);
        Vector3d normal = slant.map(data -> data.normal)
                .orElseGet(() -> normalizeOrFallback(new Vec3(portal.getNormal()).to3d(), portal.func_174811_aO()));
        Vector3d up = slant.map(data -> data.up)
                .orElseGet(() -> Vector3d.func_237491_b_(portal.getUpVector().func_176730_m()).func_72432_b());

        // Keep the frame orthonormal even if the source vectors are slightly off.
        up = up.func_178788_d(normal.func_186678_a(up.func_72430_b(normal)));
        if (up.func_189985_c() <= 1.0E-6) {
            up = Vector3d.func_237491_b_(portal.getUpVector().func_176730_m()).func_72432_b();
            up = up.func_178788_d(normal.func_186678_a(up.func_72430_b(normal)));
        }
        if (up.func_189985_c() <= 1.0E-6) {
            up = Math.abs(normal.field_72448_b) < 0.9 ? new Vector3d(0.0, 1.0, 0.0) : new Vector3d(0.0, 0.0, 1.0);
            up = up.func_178788_d(normal.func_186678_a(up.func_72430_b(normal)));
        }
        up = up.func_72432_b();

        Vector3d right = up.func_72431_c(normal);
        if (right.func_189985_c() <= 1.0E-6) {
            right = normal.func_72431_c(new Vector3d(0.0, 1.0, 0.0));
            if (right.func_189985_c() <= 1.0E-6) {
                right = normal.func_72431_c(new Vector3d(0.0, 0.0, 1.0));
            }
        }
        right = right.func_72432_b();

        return new PortalPlane(portal.func_213303_ch(), normal, right, up);
    }

    /**
     * Uses the cached cube candidates when the piece fits in the cache box, otherwise queries the
     * world.
     */
    private static EntityRay findNearestCubeOnRay(World world, HyperfluidRayCache cache, Vector3d start, Vector3d end, Set<Entity> alreadyHit) {
        if (isSegmentInsideCache(cache, start, end)) {
            return findNearestCubeOnRay(cache.cubeCandidates, start, end, alreadyHit);
        }
        return findNearestCubeOnRay(world, start, end, alreadyHit);
    }

    /**
     * Queries cube-like, non-pass-through entities not yet hit, in the piece's box grown by 0.75.
     */
    private static EntityRay findNearestCubeOnRay(World world, Vector3d start, Vector3d end, Set<Entity> alreadyHit) {
        AxisAlignedBB search = new AxisAlignedBB(
                Math.min(start.field_72450_a, end.field_72450_a),
                Math.min(start.field_72448_b, end.field_72448_b),
                Math.min(start.field_72449_c, end.field_72449_c),
                Math.max(start.field_72450_a, end.field_72450_a),
                Math.max(start.field_72448_b, end.field_72448_b),
                Math.max(start.field_72449_c, end.field_72449_c)
        ).func_186662_g(0.75);

        List<Entity> entities = world.func_175674_a(
                null,
                search,
                e -> (e instanceof Cube || isAperturePropsRedirectionCube(e))
                        && !isLaserPassThroughEntity(e)
                        && !alreadyHit.contains(e)
        );

        return findNearestCubeOnRay(entities, start, end, alreadyHit);
    }

    /**
     * Nearest entity whose model the piece clips, skipping nulls, already-hit and pass-through
     * cubes, and entities whose box grown by 0.75 misses the search box; entities whose box throws
     * are skipped.
     */
    private static EntityRay findNearestCubeOnRay(List<Entity> entities, Vector3d start, Vector3d end, Set<Entity> alreadyHit) {
        AxisAlignedBB search = new AxisAlignedBB(
                Math.min(start.field_72450_a, end.field_72450_a),
                Math.min(start.field_72448_b, end.field_72448_b),
                Math.min(start.field_72449_c, end.field_72449_c),
                Math.max(start.field_72450_a, end.field_72450_a),
                Math.max(start.field_72448_b, end.field_72448_b),
                Math.max(start.field_72449_c, end.field_72449_c)
        ).func_186662_g(0.75);

        EntityRay best = null;

        for (Entity entity : entities) {
            if (entity == null || alreadyHit.contains(entity) || isLaserPassThroughEntity(entity)) {
                continue;
            }
            try {
                if (!search.func_72326_a(entity.func_174813_aQ().func_186662_g(0.75))) {
                    continue;
                }
            } catch (Throwable ignored) {
                continue;
            }

            Optional<Vector3d> clip = clipCubeVisualModel(entity, start, end);
            if (!clip.isPresent()) {
                continue;
            }

            Vector3d hit = clip.get();
            double dist = start.func_72438_d(hit);
            if (best == null || dist < best.distance) {
                best = new EntityRay(entity, hit, dist);
            }
        }

        return best;
    }

    /**
     * Model-accurate entry point, or the given fallback if the model clip misses.
     */
    private static Vector3d getVisualCubeEdgeHit(Entity entity, Vector3d start, Vector3d end, Vector3d fallbackHit) {
        return clipCubeVisualModel(entity, start, end).orElse(fallbackHit);
    }

    /**
     * Finds the far face of the entity's box grown by 0.01 by clipping backwards from 0.5 past the
     * end toward 0.02 past the entry. If that misses, it moves max(width, height) + 0.05 past the
     * entry, for example 1.05 for a 1-wide cube.
     */
    private static Vector3d getVisualCubeExitPoint(Entity entity, Vector3d start, Vector3d end, Vector3d direction, Vector3d fallbackHit) {
        AxisAlignedBB box = entity.func_174813_aQ().func_186662_g(0.01);
        Vector3d dir = direction.func_189985_c() <= 1.0E-6 ? end.func_178788_d(start).func_72432_b() : direction.func_72432_b();
        Vector3d probeStart = fallbackHit.func_178787_e(dir.func_186678_a(0.02));
        Vector3d probeEnd = end.func_178787_e(dir.func_186678_a(0.5));

        Optional<Vector3d> exit = box.func_216365_b(probeEnd, probeStart);
        return exit.orElse(fallbackHit.func_178787_e(dir.func_186678_a(Math.max(entity.func_213311_cf(), entity.func_213302_cg()) + 0.05)));
    }

    /**
     * Chooses the clip shape by type, checked in order: redirection cubes, the external
     * redirection cube type, copy cubes with redirection or reflective profiles, reflective glass
     * cubes, other cubes by their rotated box, and finally any other entity by its box grown by
     * 0.01.
     */
    private static Optional<Vector3d> clipCubeVisualModel(Entity entity, Vector3d start, Vector3d end) {
        if (entity instanceof RedirectionCube) {
            return ((RedirectionCube) entity).clipLaserModel(start, end);
        }

        if (isAperturePropsRedirectionCube(entity)) {
            return clipAperturePropsRedirectionCubeModel(entity, start, end);
        }

        if (entity instanceof CopyCubeBase && ((CopyCubeBase) entity).isCopiedRedirectionCubeProfile()) {
            return ((CopyCubeBase) entity).clipLaserModel(start, end);
        }

        if (entity instanceof CopyCubeBase && ((CopyCubeBase) entity).isCopiedReflectiveGlassCubeProfile()) {
            return ((CopyCubeBase) entity).clipCopiedReflectiveGlassLaserModel(start, end);
        }

        if (entity instanceof ReflectiveGlassCube) {
            return ((ReflectiveGlassCube) entity).clipLaserModel(start, end);
        }

        if (entity instanceof Cube) {
            return clipGenericCubeModel(entity, start, end);
        }
        return entity.func_174813_aQ().func_186662_g(0.01).func_216365_b(start, end);
    }

    /**
     * Moves the segment into the cube's frame: relative to a center raised half the height along
     * the cube's gravity, turned into gravity-local space, then unrotated by yaw. It clips there
     * against half extents from the live box and maps the hit back the same way in reverse, so
     * tilted or rotated cubes are clipped by their true orientation.
     */
    private static Optional<Vector3d> clipGenericCubeModel(Entity entity, Vector3d worldStart, Vector3d worldEnd) {
        AxisAlignedBB box = entity.func_174813_aQ();
        Vector3d localCenterOffset = new Vector3d(0.0, entity.func_213302_cg() * 0.5, 0.0);
        Vector3d center = entity.func_213303_ch().func_178787_e(GravityModCompat.localToWorld(entity, localCenterOffset));

        Vector3d gravityLocalStart = GravityModCompat.worldToLocal(entity, worldStart.func_178788_d(center));
        Vector3d gravityLocalEnd = GravityModCompat.worldToLocal(entity, worldEnd.func_178788_d(center));

        Vector3d localStart = rotateY(gravityLocalStart, -Math.toRadians(entity.field_70177_z));
        Vector3d localEnd = rotateY(gravityLocalEnd, -Math.toRadians(entity.field_70177_z));

        AxisAlignedBB gravityLocalBox = box == null ? null : GravityAwareCubeMotion.toLocalBounds(entity, box, center);
        double localSizeX = gravityLocalBox == null ? 0.0 : gravityLocalBox.field_72336_d - gravityLocalBox.field_72340_a;
        double localSizeY = gravityLocalBox == null ? 0.0 : gravityLocalBox.field_72337_e - gravityLocalBox.field_72338_b;
        double localSizeZ = gravityLocalBox == null ? 0.0 : gravityLocalBox.field_72334_f - gravityLocalBox.field_72339_c;

        // Use the live bounding box size; the entity's width/height are only a fallback when
        // the box is missing or degenerate.
        double halfX = getScaledCubeLaserHalfExtent(localSizeX, entity.func_213311_cf());
        double halfY = getScaledCubeLaserHalfExtent(localSizeY, entity.func_213302_cg());
        double halfZ = getScaledCubeLaserHalfExtent(localSizeZ, entity.func_213311_cf());
        Optional<Vector3d> localHit = clipLocalBox(localStart, localEnd, halfX, halfY, halfZ);

        return localHit.map(local -> {
            Vector3d gravityLocal = rotateY(local, Math.toRadians(entity.field_70177_z));
            return GravityModCompat.localToWorld(entity, gravityLocal).func_178787_e(center);
        });
    }

    /**
     * Half of the box size, falling back to the entity size and then to 0.8 when a size is
     * non-finite or 0.001 or less, clamped to 0.01..8. Examples: 0.98 gives 0.49; both sizes 0
     * give 0.4.
     */
    private static double getScaledCubeLaserHalfExtent(double actualBoxSize, double fallbackSize) {
        double size = actualBoxSize;
        if (!Double.isFinite(size) || size <= 0.001) {
            size = fallbackSize;
        }
        if (!Double.isFinite(size) || size <= 0.001) {
            size = 0.8;
        }
        return Math.max(0.01, Math.min(8.0, size * 0.5));
    }

    /**
     * Starts fizzling only once; a cube already fizzling is left alone.
     */
    private static void fizzleIceCubeOnLaserTouch(Entity entity) {
        if (entity instanceof IceCube && !((Cube) entity).isFizzling()) {
            ((Cube) entity).onTouchingFizzler();
        }
    }

    /**
     * Fizzling cubes no longer reflect.
     */
    private static boolean isReflectiveGlassCubeLaserEntity(Entity entity) {
        if (entity instanceof Cube && ((Cube) entity).isFizzling()) {
            return false;
        }

        return entity instanceof ReflectiveGlassCube
                || (entity instanceof CopyCubeBase && ((CopyCubeBase) entity).isCopiedReflectiveGlassCubeProfile());
    }

    /**
     * Lets the cube compute the reflected direction at the hit point.
     */
    private static Vector3d getReflectiveGlassCubeDirection(Entity entity, Vector3d incomingDirection, Vector3d hitPoint) {
        if (entity instanceof ReflectiveGlassCube) {
            return ((ReflectiveGlassCube) entity).reflectLaserDirection(incomingDirection, hitPoint);
        }

        if (entity instanceof CopyCubeBase && ((CopyCubeBase) entity).isCopiedReflectiveGlassCubeProfile()) {
            return ((CopyCubeBase) entity).reflectCopiedReflectiveGlassDirection(incomingDirection, hitPoint);
        }

        return incomingDirection.func_216371_e().func_72432_b();
    }

    /**
     * Lets the cube give the surface point the reflected beam leaves from; otherwise the hit point
     * itself.
     */
    private static Vector3d getReflectiveGlassCubeOutput(Entity entity, Vector3d reflectedDirection, Vector3d hitPoint) {
        if (entity instanceof ReflectiveGlassCube) {
            return ((ReflectiveGlassCube) entity).getLaserSurfaceStart(reflectedDirection, hitPoint);
        }

        if (entity instanceof CopyCubeBase && ((CopyCubeBase) entity).isCopiedReflectiveGlassCubeProfile()) {
            return ((CopyCubeBase) entity).getCopiedReflectiveGlassSurfaceStart(reflectedDirection, hitPoint);
        }

        return hitPoint;
    }

    /**
     * Fizzling cubes no longer redirect, so the beam stops at them.
     */
    private static boolean isRedirectionLaserEntity(Entity entity) {
        if (entity instanceof Cube && ((Cube) entity).isFizzling()) {
            return false;
        }

        return entity instanceof RedirectionCube
                || isAperturePropsRedirectionCube(entity)
                || (entity instanceof CopyCubeBase && ((CopyCubeBase) entity).isCopiedRedirectionCubeProfile());
    }

    /**
     * Unknown entities give the zero vector, which normalizeOrFallback turns into the caller's
     * fallback direction.
     */
    private static Vector3d getRedirectionLaserDirection(Entity entity) {
        if (entity instanceof RedirectionCube) {
            return ((RedirectionCube) entity).getLaserDirectionVector();
        }

        if (isAperturePropsRedirectionCube(entity)) {
            return getAperturePropsRedirectionLaserDirectionVector(entity);
        }

        if (entity instanceof CopyCubeBase && ((CopyCubeBase) entity).isCopiedRedirectionCubeProfile()) {
            return ((CopyCubeBase) entity).getLaserDirectionVector();
        }

        return Vector3d.field_186680_a;
    }

    /**
     * Unknown entities emit from their position raised half their height.
     */
    private static Vector3d getRedirectionLaserOutput(Entity entity, Vector3d direction) {
        if (entity instanceof RedirectionCube) {
            return ((RedirectionCube) entity).getLaserOutputPosition(direction);
        }

        if (isAperturePropsRedirectionCube(entity)) {
            return getAperturePropsRedirectionLaserOutputPosition(entity, direction);
        }

        if (entity instanceof CopyCubeBase && ((CopyCubeBase) entity).isCopiedRedirectionCubeProfile()) {
            return ((CopyCubeBase) entity).getLaserOutputPosition(direction);
        }

        return entity.func_213303_ch().func_72441_c(0.0, entity.func_213302_cg() * 0.5, 0.0);
    }

    /**
     * Each redirection kind has its own activity hook; other entities are ignored.
     */
    private static void markRedirectionLaserEntityActive(Entity entity) {
        if (entity instanceof RedirectionCube) {
            ((RedirectionCube) entity).markActive();
        } else if (isAperturePropsRedirectionCube(entity)) {
            tryMarkAperturePropsRedirectionCubeActive(entity);
        } else if (entity instanceof CopyCubeBase && ((CopyCubeBase) entity).isCopiedRedirectionCubeProfile()) {
            ((CopyCubeBase) entity).markRedirectionCopyActive();
        }
    }

    /**
     * Matches by entity type registry id; a null type never matches.
     */
    private static boolean isAperturePropsRedirectionCube(Entity entity) {
        if (entity == null || entity.func_200600_R() == null) {
            return false;
        }

        ResourceLocation id = entity.func_200600_R().getRegistryName();
        return APERTUREPROPS_REDIRECTION_CUBE.equals(id);
    }

    /**
     * Beam direction of an AperturePropS redirection cube, taken from its render yaw offset
     * (or its yaw when it is not a living entity).
     */
    private static Vector3d getAperturePropsRedirectionLaserDirectionVector(Entity entity) {
        // x = -sin(yaw), z = cos(yaw): yaw 0 gives (0, 0, 1) and yaw 90 gives (-1, 0, 0).
        double yaw = Math.toRadians(getAperturePropsRedirectionVisualYawDegrees(entity));
        double x = -Math.sin(yaw);
        double z = Math.cos(yaw);

        Vector3d result = new Vector3d(x, 0.0, z);
        if (result.func_189985_c() < 1.0E-6) {
            return Vector3d.func_237491_b_(Direction.func_176733_a(getAperturePropsRedirectionVisualYawDegrees(entity)).func_176730_m()).func_72432_b();
        }

        return result.func_72432_b();
    }

    /**
     * A near-zero direction is replaced by the cube's own facing before the surface point is
     * found.
     */
    private static Vector3d getAperturePropsRedirectionLaserOutputPosition(Entity entity, Vector3d direction) {
        Vector3d dir = direction.func_189985_c() <= 1.0E-6
                ? getAperturePropsRedirectionLaserDirectionVector(entity)
                : direction.func_72432_b();

        return getAperturePropsRedirectionLaserModelSurfacePoint(entity, dir);
    }

    /**
     * Clip against the body of an AperturePropS redirection cube in its model rotation,
     * centered at half the entity height.
     */
    private static Optional<Vector3d> clipAperturePropsRedirectionCubeModel(Entity entity, Vector3d worldStart, Vector3d worldEnd) {
        // The model yaw, visual yaw minus 90 degrees, is undone so the body can be clipped as an
        // axis-aligned box with 0.405 half extents.
        Vector3d center = getAperturePropsRedirectionLaserVisualCenterPosition(entity);
        Vector3d localStart = rotateY(worldStart.func_178788_d(center), -getAperturePropsRedirectionModelYawRadians(entity));
        Vector3d localEnd = rotateY(worldEnd.func_178788_d(center), -getAperturePropsRedirectionModelYawRadians(entity));

        Vector3d bodyHalfExtents = new Vector3d(0.405, 0.405, 0.405);
        Optional<Vector3d> localHit = clipLocalBox(
                localStart,
                localEnd,
                bodyHalfExtents.field_72450_a,
                bodyHalfExtents.field_72448_b,
                bodyHalfExtents.field_72449_c
        );

        return localHit.map(local -> {
            // Move the hit a little further along the ray, into the body box.
            Vector3d localDirection = localEnd.func_178788_d(localStart);
            if (localDirection.func_189985_c() > 1.0E-6) {
                local = local.func_178787_e(localDirection.func_72432_b().func_186678_a(0.065));
            }

            return rotateY(local, getAperturePropsRedirectionModelYawRadians(entity)).func_178787_e(center);
        });
    }

    /**
     * Moves from the body center along the direction to the box face: t = 0.405 / largest |local
     * component|, then 0.065 less. Examples: local (1, 0, 0) gives t = 0.405 and a point 0.34 out;
     * local (0.707, 0, 0.707) gives t of about 0.573 and a point about 0.508 out.
     */
    private static Vector3d getAperturePropsRedirectionLaserModelSurfacePoint(Entity entity, Vector3d worldDirection) {
        Vector3d dir = worldDirection.func_189985_c() <= 1.0E-6
                ? getAperturePropsRedirectionLaserDirectionVector(entity)
                : worldDirection.func_72432_b();

        Vector3d localDir = rotateY(dir, -getAperturePropsRedirectionModelYawRadians(entity));
        double t = Double.POSITIVE_INFINITY;

        // Distance from the center to the body box face along the beam direction.
        double surfaceRadius = 0.405;
        if (Math.abs(localDir.field_72450_a) > 1.0E-6) {
            t = Math.min(t, surfaceRadius / Math.abs(localDir.field_72450_a));
        }
        if (Math.abs(localDir.field_72448_b) > 1.0E-6) {
            t = Math.min(t, surfaceRadius / Math.abs(localDir.field_72448_b));
        }
        if (Math.abs(localDir.field_72449_c) > 1.0E-6) {
            t = Math.min(t, surfaceRadius / Math.abs(localDir.field_72449_c));
        }

        Vector3d center = getAperturePropsRedirectionLaserVisualCenterPosition(entity);
        if (!Double.isFinite(t)) {
            return center;
        }

        // Start the beam slightly inside the body box face.
        Vector3d localSurface = localDir.func_186678_a(Math.max(0.0, t - 0.065));
        return center.func_178787_e(rotateY(localSurface, getAperturePropsRedirectionModelYawRadians(entity)));
    }

    /**
     * Center used for both clipping and output: the entity position raised half its height.
     */
    private static Vector3d getAperturePropsRedirectionLaserVisualCenterPosition(Entity entity) {
        return entity.func_213303_ch().func_72441_c(0.0, entity.func_213302_cg() * 0.5, 0.0);
    }

    /**
     * The model frame is turned 90 degrees from the visual yaw.
     */
    private static double getAperturePropsRedirectionModelYawRadians(Entity entity) {
        return Math.toRadians(getAperturePropsRedirectionVisualYawDegrees(entity) - 90.0);
    }

    /**
     * Living entities use their body render yaw when it is finite; others use their plain yaw.
     */
    private static float getAperturePropsRedirectionVisualYawDegrees(Entity entity) {
        if (entity instanceof LivingEntity && Float.isFinite(((LivingEntity) entity).field_70761_aq)) {
            return ((LivingEntity) entity).field_70761_aq;
        }
        return entity.field_70177_z;
    }

    /**
     * Calls markActive by reflection when the entity has it, otherwise setLaserTouchTimer with 3;
     * if neither exists the cube stays unmarked.
     */
    private static void tryMarkAperturePropsRedirectionCubeActive(Entity entity) {
        try {
            entity.getClass().getMethod("markActive").invoke(entity);
            return;
        } catch (Throwable ignored) {
            // Fall back to the laser touch timer method.
        }

        try {
            entity.getClass().getMethod("setLaserTouchTimer", int.class).invoke(entity, 3);
        } catch (Throwable ignored) {
            // Neither method exists; the cube is simply not marked.
        }
    }

    /**
     * Fizzling cubes are excluded before the type checks.
     */
    private static boolean isSchrodingerLaserEntity(Entity entity) {
        if (entity instanceof Cube && ((Cube) entity).isFizzling()) {
            return false;
        }

        if (entity instanceof SchrodingersCube) {
            return true;
        }

        return (entity instanceof CopyCubeBase && ((CopyCubeBase) entity).isCopiedSchrodingersCubeProfile());
    }

    /**
     * True only for cubes that are fizzling.
     */
    private static boolean isSchrodingerEntityFizzling(Entity entity) {
        return entity instanceof Cube && ((Cube) entity).isFizzling();
    }

    /**
     * Copy cubes need both the Schrödinger profile and a copied channel.
     */
    private static boolean hasSchrodingerChannel(Entity entity) {
        if (entity instanceof SchrodingersCube) {
            return ((SchrodingersCube) entity).hasSchrodingerChannel();
        }

        if (entity instanceof CopyCubeBase) {
            CopyCubeBase copy = (CopyCubeBase) entity;
            return copy.isCopiedSchrodingersCubeProfile() && copy.hasCopiedSchrodingerChannel();
        }

        return false;
    }

    /**
     * Reads the channel from the real cube or the copy.
     */
    private static String getSchrodingerChannel(Entity entity) {
        if (entity instanceof SchrodingersCube) {
            return ((SchrodingersCube) entity).getSchrodingerChannel();
        }

        if (entity instanceof CopyCubeBase) {
            return ((CopyCubeBase) entity).getCopiedSchrodingerChannel();
        }

        return "";
    }

    /**
     * Non-Schrödinger entities sort with order 0.
     */
    private static int getSchrodingerLinkOrder(Entity entity) {
        if (entity instanceof SchrodingersCube) {
            return ((SchrodingersCube) entity).getSchrodingerLinkOrder();
        }

        if (entity instanceof CopyCubeBase) {
            return ((CopyCubeBase) entity).getCopiedSchrodingerLinkOrder();
        }

        return 0;
    }

    /**
     * Both must be non-null and a must have a channel; b's channel is compared as returned.
     */
    private static boolean isSameSchrodingerChannel(Entity a, Entity b) {
        return a != null
                && b != null
                && hasSchrodingerChannel(a)
                && getSchrodingerChannel(a).equals(getSchrodingerChannel(b));
    }

    /**
     * Checks whether the entity has a next cube in its loaded chain.
     */
    private static boolean hasWirelessOutputs(Entity entity) {
        return !getWirelessOutputSchrodingerEntities(entity.field_70170_p, entity).isEmpty();
    }

    /**
     * The output is the cube after the input in the sorted chain, wrapping at the end: in chain
     * [A, B, C], A feeds B and C feeds A. A chain of one, an input missing from the truncated
     * chain, or the input itself as the next entry give no output.
     */
    private static List<Entity> getWirelessOutputSchrodingerEntities(World world, Entity input) {
        List<Entity> linked = getLoadedLinkedSchrodingerEntitiesIncludingSelf(world, input);
        if (linked.size() <= 1) {
            return new ArrayList<>();
        }

        int ownIndex = -1;
        for (int i = 0; i < linked.size(); i++) {
            if (linked.get(i).func_110124_au().equals(input.func_110124_au())) {
                ownIndex = i;
                break;
            }
        }

        if (ownIndex < 0) {
            return new ArrayList<>();
        }

        Entity output = linked.get((ownIndex + 1) % linked.size());
        if (output == input) {
            return new ArrayList<>();
        }

        List<Entity> outputs = new ArrayList<>();
        outputs.add(output);
        return outputs;
    }

    /**
     * Collects live Schrödinger cubes on the input's channel within 512 blocks of it, sorts by
     * link order and then by UUID string for a stable order, and keeps the first
     * configured-maximum entries. An input without a channel gives just itself.
     */
    private static List<Entity> getLoadedLinkedSchrodingerEntitiesIncludingSelf(World world, Entity input) {
        List<Entity> result = new ArrayList<>();
        if (world == null || input == null || !hasSchrodingerChannel(input)) {
            if (input != null) {
                result.add(input);
            }
            return result;
        }

        String channel = getSchrodingerChannel(input);
        AxisAlignedBB search = input.func_174813_aQ().func_186662_g(512.0);
        List<Entity> nearby = world.func_175674_a(
                input,
                search,
                entity -> entity != null
                        && entity.func_70089_S()
                        && isSchrodingerLaserEntity(entity)
                        && channel.equals(getSchrodingerChannel(entity))
        );

        result.add(input);
        result.addAll(nearby);
        // The UUID tie-break makes the chain order the same on every rebuild when link orders are
        // equal.
        result.sort((left, right) -> {
            int orderCompare = Integer.compare(getSchrodingerLinkOrder(left), getSchrodingerLinkOrder(right));
            if (orderCompare != 0) {
                return orderCompare;
            }
            return left.func_110124_au().toString().compareTo(right.func_110124_au().toString());
        });

        int max = GlacierConfig.schrodingerMaxLinkedCubes();
        if (result.size() > max) {
            return new ArrayList<>(result.subList(0, max));
        }
        return result;
    }

    /**
     * Real cubes use markActive; Schrödinger copy cubes use the copy's redirection activity hook.
     */
    private static void markSchrodingerLaserEntityActive(Entity entity) {
        if (entity instanceof SchrodingersCube) {
            ((SchrodingersCube) entity).markActive();
        } else if (entity instanceof CopyCubeBase && ((CopyCubeBase) entity).isCopiedSchrodingersCubeProfile()) {
            ((CopyCubeBase) entity).markRedirectionCopyActive();
        }
    }

    /**
     * Laser pass-through cubes are ignored by cube hits, except stained glass cubes, which recolor
     * the beam; copy cubes with a pass-through profile are ignored too.
     */
    private static boolean isLaserPassThroughEntity(Entity entity) {
        return (entity instanceof AbstractLaserPassThroughCube && !(entity instanceof StainedGlassCube))
                || (entity instanceof CopyCubeBase && ((CopyCubeBase) entity).isCopiedLaserPassThroughProfile());
    }

    /**
     * Rotation about the y axis; (1, 0, 0) turned by 90 degrees becomes (0, 0, 1).
     */
    private static Vector3d rotateY(Vector3d vector, double radians) {
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        double x = vector.field_72450_a * cos - vector.field_72449_c * sin;
        double z = vector.field_72450_a * sin + vector.field_72449_c * cos;
        return new Vector3d(x, vector.field_72448_b, z);
    }

    /**
     * Clips the segment against a box centred on the origin and returns the entry point at the
     * smallest surviving fraction; a start inside the box returns the start.
     */
    private static Optional<Vector3d> clipLocalBox(Vector3d start, Vector3d end, double halfX, double halfY, double halfZ) {
        Vector3d delta = end.func_178788_d(start);
        double[] range = {0.0, 1.0};

        if (!clipSlab(start.field_72450_a, delta.field_72450_a, -halfX, halfX, range)) {
            return Optional.empty();
        }
        if (!clipSlab(start.field_72448_b, delta.field_72448_b, -halfY, halfY, range)) {
            return Optional.empty();
        }
        if (!clipSlab(start.field_72449_c, delta.field_72449_c, -halfZ, halfZ, range)) {
            return Optional.empty();
        }

        return Optional.of(start.func_178787_e(delta.func_186678_a(range[0])));
    }

    /**
     * Narrows the range to the part of the segment inside one axis's slab. Example: start -1,
     * delta 2, slab -0.5..0.5 gives near 0.25 and far 0.75. A near-zero delta keeps the range only
     * if the start lies in the slab.
     */
    private static boolean clipSlab(double start, double delta, double min, double max, double[] range) {
        if (Math.abs(delta) < 1.0E-6) {
            return start >= min && start <= max;
        }

        double near = (min - start) / delta;
        double far = (max - start) / delta;
        if (near > far) {
            double swap = near;
            near = far;
            far = swap;
        }

        range[0] = Math.max(range[0], near);
        range[1] = Math.min(range[1], far);
        return range[0] <= range[1];
    }

    /**
     * Client only, with the config switch on, and skipped 28% of the time: random values above
     * 0.72 return. Spawns 4 or 5 sparks just off the face, each moving 0.045 to 0.1 outward plus
     * 0.07 to 0.13 along an ellipse in the face plane, flattened to 0.48 along one tangent.
     */
    private static void emitWallSparks(World world, Vector3d hitPos, Direction hitSide, Vector3d incomingDirection) {
        if (!world.field_72995_K) {
            return;
        }

        if (!GlacierConfig.laserSparkParticlesEnabled()) {
            return;
        }

        Random random = world.field_73012_v;

        if (random.nextFloat() > 0.72F) {
            return;
        }

        Vector3d normal = Vector3d.func_237491_b_(hitSide.func_176730_m()).func_72432_b();
        // The tangent comes from crossing the normal with world up, or with x for up and down
        // faces where that cross is zero.
        Vector3d tangentA = normal.func_72431_c(new Vector3d(0.0, 1.0, 0.0));

        if (tangentA.func_189985_c() < 1.0E-4) {
            tangentA = normal.func_72431_c(new Vector3d(1.0, 0.0, 0.0));
        }

        tangentA = tangentA.func_72432_b();
        Vector3d tangentB = normal.func_72431_c(tangentA).func_72432_b();

        Vector3d spawn = hitPos.func_178787_e(normal.func_186678_a(WALL_SPARK_OFFSET));
        int count = 4 + random.nextInt(2);

        for (int i = 0; i < count; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;

            Vector3d sprayDirection = tangentA.func_186678_a(Math.cos(angle) * 0.48)
                    .func_178787_e(tangentB.func_186678_a(Math.sin(angle)));

            double sideSpeed = 0.070 + random.nextDouble() * 0.060;
            double outward = 0.045 + random.nextDouble() * 0.055;

            Vector3d velocity = normal.func_186678_a(outward).func_178787_e(sprayDirection.func_186678_a(sideSpeed));

            world.func_195594_a(
                    ParticleInit.LASER_SPARK.get(),
                    spawn.field_72450_a,
                    spawn.field_72448_b,
                    spawn.field_72449_c,
                    velocity.field_72450_a,
                    velocity.field_72448_b,
                    velocity.field_72449_c
            );
        }
    }

    /**
     * Runs the three segment effects in order: pass-through cube marking, living damage, then
     * items; the last two share alreadyHit.
     */
    private static void applyServerLaserSegmentEffects(World world, Vector3d start, Vector3d end, Set<Entity> alreadyHit) {
        processLaserPassThroughCubesOnSegment(world, start, end);
        damageLivingOnSegment(world, start, end, alreadyHit);
        processItemsOnSegment(world, start, end, alreadyHit);
    }

    /**
     * Laser pass-through cubes ignore laser contact; the ones this segment crosses are marked
     * as having the beam pass through them.
     */
    private static void processLaserPassThroughCubesOnSegment(World world, Vector3d start, Vector3d end) {
        // Server only.
        if (world == null || world.field_72995_K) {
            return;
        }

        AxisAlignedBB search = new AxisAlignedBB(
                Math.min(start.field_72450_a, end.field_72450_a),
                Math.min(start.field_72448_b, end.field_72448_b),
                Math.min(start.field_72449_c, end.field_72449_c),
                Math.max(start.field_72450_a, end.field_72450_a),
                Math.max(start.field_72448_b, end.field_72448_b),
                Math.max(start.field_72449_c, end.field_72449_c)
        ).func_186662_g(0.08);

        for (AbstractLaserPassThroughCube cube : world.func_175647_a(
                AbstractLaserPassThroughCube.class,
                search,
                Entity::func_70089_S
        )) {
            if (cube.isFizzling()) {
                continue;
            }

            // Either a model clip or a plain box overlap marks the cube.
            if (clipCubeVisualModel(cube, start, end).isPresent()
                    || segmentIntersectsEntityBox(cube, start, end)) {
                cube.markLaserPassingThrough();
            }
        }

        for (CopyCubeBase cube : world.func_175647_a(
                CopyCubeBase.class,
                search,
                Entity::func_70089_S
        )) {
            if (cube.isFizzling() || !cube.isCopiedLaserPassThroughProfile()) {
                continue;
            }

            if (!clipCubeVisualModel(cube, start, end).isPresent()
                    && segmentIntersectsEntityBox(cube, start, end)) {
                // Copy cubes with a pass-through profile get no marker.
            }
        }
    }

    /**
     * Items touched by the segment: one item kind is converted in place and extinguished; other
     * items are set on fire when the item-burning gamerule is on.
     */
    private static void processItemsOnSegment(World world, Vector3d start, Vector3d end, Set<Entity> alreadyHit) {
        // Server only. Each item is handled once per rebuild: one item kind is swapped for another
        // with the same count and copied tag and skips the burning, and others are set on fire
        // when the item-burning gamerule is on.
        if (world == null || world.field_72995_K) {
            return;
        }

        AxisAlignedBB search = new AxisAlignedBB(
                Math.min(start.field_72450_a, end.field_72450_a),
                Math.min(start.field_72448_b, end.field_72448_b),
                Math.min(start.field_72449_c, end.field_72449_c),
                Math.max(start.field_72450_a, end.field_72450_a),
                Math.max(start.field_72448_b, end.field_72448_b),
                Math.max(start.field_72449_c, end.field_72449_c)
        ).func_186662_g(ITEM_LASER_SEARCH_INFLATE);

        for (ItemEntity itemEntity : world.func_175647_a(ItemEntity.class, search, Entity::func_70089_S)) {
            if (alreadyHit.contains(itemEntity)) {
                continue;
            }

            // Contact means either endpoint lies in the item's grown box or the segment clips it.
            if (!segmentIntersectsItemLaserBox(itemEntity, start, end)) {
                continue;
            }

            alreadyHit.add(itemEntity);

            ItemStack stack = itemEntity.func_92059_d();
            if (!stack.func_190926_b() && stack.func_77973_b() == Items.field_221648_al) {
                ItemStack dried = new ItemStack(Items.field_221646_ak, stack.func_190916_E());
                if (stack.func_77942_o()) {
                    dried.func_77982_d(stack.func_77978_p().func_74737_b());
                }
                itemEntity.func_92058_a(dried);
                itemEntity.func_70066_B();
                continue;
            }

            if (world.func_82736_K().func_223586_b(GameRuleInit.DO_LASER_ITEM_BURNING)) {
                igniteItemLikeLava(world, itemEntity);
            }
        }
    }

    /**
     * Item box grown by 0.28 on every side, so a beam passing near a small item still touches it.
     */
    private static boolean segmentIntersectsItemLaserBox(ItemEntity itemEntity, Vector3d start, Vector3d end) {
        AxisAlignedBB box = itemEntity.func_174813_aQ().func_186662_g(ITEM_LASER_CONTACT_INFLATE);
        return box.func_72318_a(start) || box.func_72318_a(end) || box.func_216365_b(start, end).isPresent();
    }

    /**
     * Sets the item on fire with func_70015_d(5) and deals 1 damage from a built-in damage source;
     * the sound plays only if the item was not already burning.
     */
    private static void igniteItemLikeLava(World world, ItemEntity itemEntity) {
        boolean wasOnFire = itemEntity.func_70027_ad();

        // The sound only plays when the item starts burning.
        itemEntity.func_70015_d(5);
        if (!wasOnFire) {
            world.func_184148_a(null,
                    itemEntity.func_226277_ct_(),
                    itemEntity.func_226278_cu_(),
                    itemEntity.func_226281_cx_(),
                    SoundEvents.field_187658_bx,
                    SoundCategory.NEUTRAL,
                    0.65F,
                    0.9F + world.field_73012_v.nextFloat() * 0.25F);
        }

        itemEntity.func_70097_a(DamageSource.field_76372_a, 1.0F);
    }

    /**
     * Server only. Skips players excluded by func_184812_l_, players standing on laser devices,
     * cubes and entities already hit; turrets get their own contact handler without damage; others
     * take 4 laser damage and func_70015_d(1) only when the damage gamerule is on.
     */
    private static void damageLivingOnSegment(World world, Vector3d start, Vector3d end, Set<Entity> alreadyHit) {
        if (world.field_72995_K) {
            return;
        }

        boolean doEntityDamage = world.func_82736_K().func_223586_b(GameRuleInit.DO_LASER_DAMAGE);
        AxisAlignedBB search = new AxisAlignedBB(
                Math.min(start.field_72450_a, end.field_72450_a),
                Math.min(start.field_72448_b, end.field_72448_b),
                Math.min(start.field_72449_c, end.field_72449_c),
                Math.max(start.field_72450_a, end.field_72450_a),
                Math.max(start.field_72448_b, end.field_72448_b),
                Math.max(start.field_72449_c, end.field_72449_c)
        ).func_186662_g(BEAM_DAMAGE_SEARCH_INFLATE);

        for (LivingEntity entity : world.func_175647_a(LivingEntity.class, search, LivingEntity::func_70089_S)) {
            if (entity instanceof PlayerEntity && ((PlayerEntity) entity).func_184812_l_()) {
                continue;
            }

            // Players standing on a laser relay, catcher or redirection cube are not hurt.
            if (entity instanceof PlayerEntity && isStandingOnLaserDevice(world, entity)) {
                continue;
            }

            if (entity instanceof Cube) {
                continue;
            }

            if (alreadyHit.contains(entity)) {
                continue;
            }

            if (!segmentIntersectsEntityDamageBox(entity, start, end)) {
                continue;
            }

            // Marked before the gamerule check, so an entity is counted as hit even when damage is
            // off.
            alreadyHit.add(entity);

            if (entity instanceof TurretEntity) {
                // Turrets get their own laser contact handling instead of damage.
                GlacierTurretInteractions.onLaserContact((TurretEntity) entity);
                continue;
            }

            if (!doEntityDamage) {
                continue;
            }

            entity.func_70097_a(GlacierDamageSources.LASER, 4.0F);
            entity.func_70015_d(1);
        }
    }

    /**
     * Shrinks non-turret hitboxes before the test, per side: 30% of the width capped at 0.18 and
     * 8% of the height capped at 0.045. For a 0.6-wide, 1.8-tall box that is 0.18 and 0.045,
     * leaving a 0.24-wide box. A shrink that would empty the box keeps the original.
     */
    private static boolean segmentIntersectsEntityDamageBox(LivingEntity entity, Vector3d start, Vector3d end) {
        AxisAlignedBB box = entity.func_174813_aQ();
        if (!(entity instanceof TurretEntity)) {
            double xDeflate = Math.min(BEAM_DAMAGE_HITBOX_DEFLATE_XZ, Math.max(0.0D, (box.field_72336_d - box.field_72340_a) * 0.30D));
            double zDeflate = Math.min(BEAM_DAMAGE_HITBOX_DEFLATE_XZ, Math.max(0.0D, (box.field_72334_f - box.field_72339_c) * 0.30D));
            double yDeflate = Math.min(BEAM_DAMAGE_HITBOX_DEFLATE_Y, Math.max(0.0D, (box.field_72337_e - box.field_72338_b) * 0.08D));
            AxisAlignedBB tightened = box.func_72314_b(-xDeflate, -yDeflate, -zDeflate);
            if (tightened.field_72336_d > tightened.field_72340_a && tightened.field_72337_e > tightened.field_72338_b
                    && tightened.field_72334_f > tightened.field_72339_c) {
                box = tightened;
            }
        }

        return box.func_72318_a(start) || box.func_72318_a(end) || box.func_216365_b(start, end).isPresent();
    }

    /**
     * Plain bounding box test between the segment and the entity.
     */
    private static boolean segmentIntersectsEntityBox(Entity entity, Vector3d start, Vector3d end) {
        // Either endpoint inside or the segment clipping the box counts.
        AxisAlignedBB box = entity.func_174813_aQ();
        return box.func_72318_a(start) || box.func_72318_a(end) || box.func_216365_b(start, end).isPresent();
    }

    /**
     * Builds a feet box 0.1 below the entity, slightly widened, and returns true if a redirection
     * cube overlaps it or any block cell it covers holds a laser relay or catcher.
     */
    private static boolean isStandingOnLaserDevice(World world, LivingEntity entity) {
        AxisAlignedBB feet = entity.func_174813_aQ()
                .func_72317_d(0.0D, -0.10D, 0.0D)
                .func_72314_b(0.03D, 0.02D, 0.03D);

        // Standing on a redirection cube counts as well.
        List<Entity> cubes = world.func_175674_a(
                null,
                feet.func_186662_g(0.20D),
                e -> isRedirectionLaserEntity(e) && e.func_174813_aQ().func_72326_a(feet)
        );
        if (!cubes.isEmpty()) {
            return true;
        }

        int minX = (int) Math.floor(feet.field_72340_a);
        int maxX = (int) Math.floor(feet.field_72336_d);
        int minY = (int) Math.floor(feet.field_72338_b);
        int maxY = (int) Math.floor(feet.field_72337_e);
        int minZ = (int) Math.floor(feet.field_72339_c);
        int maxZ = (int) Math.floor(feet.field_72334_f);

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockState state = world.func_180495_p(new BlockPos(x, y, z));
                    if (state.func_177230_c() instanceof LaserRelayBlock || state.func_177230_c() instanceof LaserCatcherBlock) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Server only, and only if the block is still TNT: removes it, spawns a TNT entity at the
     * cell's bottom center with no igniter, and plays a sound.
     */
    private static void igniteTnt(World world, BlockPos pos) {
        if (world == null || world.field_72995_K) {
            return;
        }

        BlockState currentState = world.func_180495_p(pos);
        if (currentState.func_177230_c() != Blocks.field_150335_W) {
            return;
        }

        world.func_217377_a(pos, false);

        TNTEntity tnt = new TNTEntity(
                world,
                pos.func_177958_n() + 0.5,
                pos.func_177956_o(),
                pos.func_177952_p() + 0.5,
                null
        );

        world.func_217376_c(tnt);
        world.func_184133_a(
                null,
                pos,
                SoundEvents.field_187904_gd,
                SoundCategory.BLOCKS,
                1.0F,
                1.0F
        );
    }

    /**
     * Diffs the stored targets against this rebuild's: dropped ones get removeLaser, new ones
     * addLaser, and kept ones touchLaser; the new set then replaces the old. Relays and catchers
     * are keyed by position and side.
     */
    private void applyTargetChanges(World world, Set<Target> newTargets) {
        for (Target target : new HashSet<>(targets)) {
            if (!newTargets.contains(target)) {
                removeTarget(world, target);
            }
        }

        for (Target target : newTargets) {
            if (!targets.contains(target)) {
                addTarget(world, target);
            } else {
                touchTarget(world, target);
            }
        }

        targets.clear();
        targets.addAll(newTargets);
    }

    /**
     * Catcher and relay tile entities gain one laser; any other tile, or none, is ignored.
     */
    private static void addTarget(World world, Target target) {
        TileEntity tile = world.func_175625_s(target.pos);

        if (tile instanceof LaserCatcherTileEntity) {
            ((LaserCatcherTileEntity) tile).addLaser();
        } else if (tile instanceof LaserRelayTileEntity) {
            ((LaserRelayTileEntity) tile).addLaser();
        }
    }

    /**
     * Counterpart of addTarget.
     */
    private static void removeTarget(World world, Target target) {
        TileEntity tile = world.func_175625_s(target.pos);

        if (tile instanceof LaserCatcherTileEntity) {
            ((LaserCatcherTileEntity) tile).removeLaser();
        } else if (tile instanceof LaserRelayTileEntity) {
            ((LaserRelayTileEntity) tile).removeLaser();
        }
    }

    /**
     * Tells a target it is still lit this rebuild.
     */
    private static void touchTarget(World world, Target target) {
        TileEntity tile = world.func_175625_s(target.pos);

        if (tile instanceof LaserCatcherTileEntity) {
            ((LaserCatcherTileEntity) tile).touchLaser();
        } else if (tile instanceof LaserRelayTileEntity) {
            ((LaserRelayTileEntity) tile).touchLaser();
        }
    }

    /**
     * Saves every target as x, y, z plus a side string only when it has one, and the three power
     * flags; refreshPowerControls and the segments are not saved.
     */
    @Override
    public CompoundNBT func_189515_b(CompoundNBT tag) {
        super.func_189515_b(tag);

        ListNBT list = new ListNBT();

        for (Target target : targets) {
            CompoundNBT targetTag = new CompoundNBT();
            targetTag.func_74768_a("x", target.pos.func_177958_n());
            targetTag.func_74768_a("y", target.pos.func_177956_o());
            targetTag.func_74768_a("z", target.pos.func_177952_p());

            if (target.side != null) {
                targetTag.func_74778_a("side", target.side.func_176610_l());
            }

            list.add(targetTag);
        }

        tag.func_218657_a("LaserTargets", list);
        tag.func_74757_a("ManualEnabled", manualEnabled);
        tag.func_74757_a("DirectAntlinePowerOff", directAntlinePowerOff);
        tag.func_74757_a("IndicatorPowerOff", indicatorPowerOff);
        return tag;
    }

    /**
     * Reloads targets and power flags. ManualEnabled is read only when present, keeping the
     * current value otherwise, and refreshPowerControls is set so the next server tick re-reads
     * the indicators.
     */
    @Override
    public void func_230337_a_(BlockState state, CompoundNBT tag) {
        super.func_230337_a_(state, tag);

        targets.clear();

        if (tag.func_74764_b("ManualEnabled")) {
            manualEnabled = tag.func_74767_n("ManualEnabled");
        }
        directAntlinePowerOff = tag.func_74767_n("DirectAntlinePowerOff");
        indicatorPowerOff = tag.func_74767_n("IndicatorPowerOff");
        refreshPowerControls = true;

        ListNBT list = tag.func_150295_c("LaserTargets", Constants.NBT.TAG_COMPOUND);

        for (int i = 0; i < list.size(); i++) {
            CompoundNBT targetTag = list.func_150305_b(i);
            // Relays are saved without a side, and their side is restored through
            // Direction.func_176739_a from whatever string the tag returns.
            Direction side = Direction.func_176739_a(targetTag.func_74779_i("side"));

            targets.add(new Target(
                    new BlockPos(
                            targetTag.func_74762_e("x"),
                            targetTag.func_74762_e("y"),
                            targetTag.func_74762_e("z")
                    ),
                    side
            ));
        }
    }

    /**
     * Quantizes the start to a 1/64 grid and the direction to thousandths. Example: start (10.5,
     * 64.0, 3.25) and direction (0, 0, 1) give 672:4096:208:0:0:1000 followed by the masked color
     * and the beam type.
     */
    private static String traceLoopKey(Vector3d start, Vector3d direction, int colorRgb, boolean hyperfluidBeam) {
        int x = (int) Math.floor(start.field_72450_a * TRACE_LOOP_KEY_GRID);
        int y = (int) Math.floor(start.field_72448_b * TRACE_LOOP_KEY_GRID);
        int z = (int) Math.floor(start.field_72449_c * TRACE_LOOP_KEY_GRID);
        int dx = (int) Math.round(direction.field_72450_a * 1000.0);
        int dy = (int) Math.round(direction.field_72448_b * 1000.0);
        int dz = (int) Math.round(direction.field_72449_c * 1000.0);
        return x + ":" + y + ":" + z + ":" + dx + ":" + dy + ":" + dz + ":" + (colorRgb & 0xFFFFFF) + ":" + hyperfluidBeam;
    }

    /**
     * Null or near-zero vectors become the unit vector of the fallback direction.
     */
    private static Vector3d normalizeOrFallback(Vector3d vector, Direction fallback) {
        if (vector == null || vector.func_189985_c() <= 1.0E-6) {
            return Vector3d.func_237491_b_(fallback.func_176730_m()).func_72432_b();
        }
        return vector.func_72432_b();
    }

    /**
     * 512 blocks around the emitter, so the beam keeps rendering while far from the block.
     */
    @Override
    public AxisAlignedBB getRenderBoundingBox() {
        return new AxisAlignedBB(field_174879_c).func_186662_g(LASER_CLIENT_RENDER_VIEW_DISTANCE);
    }

    /**
     * Both render distance methods return 512 squared.
     */
    public double func_145833_n() {
        return LASER_CLIENT_RENDER_VIEW_DISTANCE * LASER_CLIENT_RENDER_VIEW_DISTANCE;
    }

    public double getMaxRenderDistanceSquared() {
        return LASER_CLIENT_RENDER_VIEW_DISTANCE * LASER_CLIENT_RENDER_VIEW_DISTANCE;
    }

    /**
     * Sends the full saved tag to clients.
     */
    @Override
    public SUpdateTileEntityPacket func_189518_D_() {
        return new SUpdateTileEntityPacket(field_174879_c, 0, func_189517_E_());
    }

    /**
     * The initial chunk data carries the same full saved tag.
     */
    @Override
    public CompoundNBT func_189517_E_() {
        return func_189515_b(new CompoundNBT());
    }

    /**
     * Loads the received tag and asks for a rebuild; the client tick rebuilds every tick anyway.
     */
    @Override
    public void onDataPacket(NetworkManager net, SUpdateTileEntityPacket packet) {
        func_230337_a_(func_195044_w(), packet.func_148857_g());
        refreshNow();
    }

    /**
     * Entity and portal candidates gathered once per main trace, with the box they were collected
     * from.
     */
    private static final class HyperfluidRayCache {
        private final AxisAlignedBB searchBox;
        private final List<Entity> cubeCandidates;
        private final List<PortalEntity> portalCandidates;

        private HyperfluidRayCache(AxisAlignedBB searchBox, List<Entity> cubeCandidates, List<PortalEntity> portalCandidates) {
            this.searchBox = searchBox;
            this.cubeCandidates = cubeCandidates;
            this.portalCandidates = portalCandidates;
        }
    }

    /**
     * The block that stops the beam right after a pass-through block, with the side facing back at
     * the beam.
     */
    private static final class ImmediateBlockHit {
        private final BlockPos pos;
        private final BlockState state;
        private final Block block;
        private final Direction side;

        private ImmediateBlockHit(BlockPos pos, BlockState state, Block block, Direction side) {
            this.pos = pos;
            this.state = state;
            this.block = block;
            this.side = side;
        }
    }

    /**
     * Portal frame built by getPortalPlane; the center and normal drive the hit test.
     */
    private static final class PortalPlane {
        private final Vector3d center;
        private final Vector3d normal;
        private final Vector3d right;
        private final Vector3d up;

        private PortalPlane(Vector3d center, Vector3d normal, Vector3d right, Vector3d up) {
            this.center = center;
            this.normal = normal;
            this.right = right;
            this.up = up;
        }
    }

    /**
     * Reaches the slanted-portal methods by reflection, resolved once in the static initializer.
     * If the interface or any of its three methods cannot be found, all four stay null and read
     * reports no slant; the opening lookup is resolved separately, so it can be missing alone.
     */
    private static final class AperturePropsSlantBridge {
        private static final Class<?> PORTAL_INTERFACE;
        private static final Method IS_SLANTED;
        private static final Method GET_NORMAL;
        private static final Method GET_UP;
        private static final Method IN_OPENING;

        static {
            Class<?> portalInterface = null;
            Method isSlanted = null;
            Method getNormal = null;
            Method getUp = null;
            Method inOpening = null;

            try {
                portalInterface = Class.forName("org.lex.apertureprops.slant.ISlantedPortal");
                isSlanted = portalInterface.getMethod("apertureprops$isSlanted");
                getNormal = portalInterface.getMethod("apertureprops$getSlantNormal");
                getUp = portalInterface.getMethod("apertureprops$getSlantUp");
            } catch (Throwable ignored) {
                portalInterface = null;
                isSlanted = null;
                getNormal = null;
                getUp = null;
            }

            try {
                Class<?> slopePortals = Class.forName("org.lex.apertureprops.slant.SlopePortals");
                inOpening = slopePortals.getMethod("inOpening", PortalEntity.class, BlockPos.class);
            } catch (Throwable ignored) {
                inOpening = null;
            }

            PORTAL_INTERFACE = portalInterface;
            IS_SLANTED = isSlanted;
            GET_NORMAL = getNormal;
            GET_UP = getUp;
            IN_OPENING = inOpening;
        }

        /**
         * Returns the normalized slant normal and up vector only when the portal implements the
         * interface, reports itself slanted and returns two non-zero Vec3 values; any other result
         * or exception gives empty.
         */
        static Optional<AperturePropsSlantData> read(PortalEntity portal) {
            if (portal == null || PORTAL_INTERFACE == null || IS_SLANTED == null || GET_NORMAL == null || GET_UP == null) {
                return Optional.empty();
            }

            if (!PORTAL_INTERFACE.isInstance(portal)) {
                return Optional.empty();
            }

            try {
                Object slanted = IS_SLANTED.invoke(portal);
                if (!(slanted instanceof Boolean) || !((Boolean) slanted)) {
                    return Optional.empty();
                }

                Object normalObject = GET_NORMAL.invoke(portal);
                Object upObject = GET_UP.invoke(portal);

                if (!(normalObject instanceof Vec3) || !(upObject instanceof Vec3)) {
                    return Optional.empty();
                }

                Vector3d normal = ((Vec3) normalObject).to3d();
                Vector3d up = ((Vec3) upObject).to3d();
                if (normal.func_189985_c() <= 1.0E-6 || up.func_189985_c() <= 1.0E-6) {
                    return Optional.empty();
                }

                return Optional.of(new AperturePropsSlantData(normal.func_72432_b(), up.func_72432_b()));
            } catch (Throwable ignored) {
                return Optional.empty();
            }
        }

        /**
         * Asks the static opening check only for slanted portals; exceptions or non-Boolean
         * results count as false.
         */
        static boolean isOpeningBlock(PortalEntity portal, BlockPos pos) {
            if (IN_OPENING == null || pos == null || !read(portal).isPresent()) {
                return false;
            }

            try {
                Object result = IN_OPENING.invoke(null, portal, pos);
                return result instanceof Boolean && (Boolean) result;
            } catch (Throwable ignored) {
                return false;
            }
        }
    }

    /**
     * Unit normal and up vectors of a slanted portal.
     */
    private static final class AperturePropsSlantData {
        final Vector3d normal;
        final Vector3d up;

        AperturePropsSlantData(Vector3d normal, Vector3d up) {
            this.normal = normal;
            this.up = up;
        }
    }

    /**
     * Synthetic hit on a configured block, turned into a BlockRayTraceResult by the trace loops.
     */
    private static class ConfiguredBlockHit {
        final BlockPos pos;
        final Vector3d hitPos;
        final Direction side;
        final double distance;

        ConfiguredBlockHit(BlockPos pos, Vector3d hitPos, Direction side, double distance) {
            this.pos = pos.func_185334_h();
            this.hitPos = hitPos;
            this.side = side;
            this.distance = distance;
        }
    }

    /**
     * Nearest cube hit with its entry point and distance from the piece start.
     */
    private static class EntityRay {
        final Entity entity;
        final Vector3d hitPos;
        final double distance;

        EntityRay(Entity entity, Vector3d hitPos, double distance) {
            this.entity = entity;
            this.hitPos = hitPos;
            this.distance = distance;
        }
    }

    /**
     * Nearest portal crossing: hit point on the entry portal, mapped exit point and unit exit
     * direction, and distance along the piece.
     */
    private static class PortalRay {
        final PortalEntity portal;
        final PortalEntity otherPortal;
        final Vector3d hitPos;
        final Vector3d exitPos;
        final Vector3d exitDirection;
        final double distance;

        PortalRay(PortalEntity portal, PortalEntity otherPortal, Vector3d hitPos, Vector3d exitPos, Vector3d exitDirection, double distance) {
            this.portal = portal;
            this.otherPortal = otherPortal;
            this.hitPos = hitPos;
            this.exitPos = exitPos;
            this.exitDirection = exitDirection;
            this.distance = distance;
        }
    }

    /**
     * A lit relay or catcher; relays use a null side and catchers the face they were hit on, and
     * position plus side form the set key.
     */
    private static class Target {
        final BlockPos pos;
        final Direction side;

        Target(BlockPos pos, Direction side) {
            this.pos = pos.func_185334_h();
            this.side = side;
        }

        /**
         * Positions compare by value and sides by identity, so a relay and a catcher target at one
         * position stay distinct.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof Target)) {
                return false;
            }

            Target other = (Target) obj;
            return Objects.equals(pos, other.pos) && side == other.side;
        }

        /**
         * Hashes the same two fields equals compares, keeping the HashSet lookups consistent.
         */
        @Override
        public int hashCode() {
            return Objects.hash(pos, side);
        }
    }
}
