/*
 * Drives a 2×2 Sendificator from its UP_LEFT corner. Every second tick it reads the surrounding
 * indicators and syncs the block's ACTIVE state. When the block is powered and holds a cube in its
 * trigger box, it walks the antline to a laser emitter and picks a destination: just short of the
 * beam's end, or at the emitter's source point if that source is blocked. A send is a 16-tick
 * animation kept in the pending* fields; while it runs the normal check is skipped, the cube is
 * frozen, and dust is spawned around the cube, at the destination and along the beam. With 10
 * ticks left the cube is either moved or fizzled, and every finished or aborted send leaves an
 * 8-tick cooldown.
 */
package net.ralvazo.common.sorted.sendificator;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.ralvazo.collision.ModelCubeCollisionResolver;
import net.ralvazo.common.sorted.laser.LaserAntlineUtil;
import net.ralvazo.common.sorted.laser.LaserEmitterBlock;
import net.ralvazo.common.sorted.laser.LaserEmitterTileEntity;
import net.ralvazo.common.sorted.laser.LaserSegment;
import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.init.TileEntityTypeInit;
import net.ralvazo.network.GlacierNetwork;
import net.ralvazo.util.TestElementDisableConfiguration;
import net.ralvazo.util.ZeroGravityInertiaState;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.particles.RedstoneParticleData;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.bridazo.common.sorted.antline.AntlineBlock;
import net.bridazo.common.sorted.antline.AntlineConnector;
import net.bridazo.common.sorted.antline.AntlineTileEntity;
import net.bridazo.common.sorted.antline.indicator.AntlineIndicatorBlock;
import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.bridazo.common.sorted.antline.indicator.IndicatorInfo;
import net.bridazo.common.sorted.button.QuadBlockCorner;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.core.init.SoundInit;

/**
 * Sendificator. When all of its adjacent indicators are active, sends a cube
 * resting on top of it to the end of the beam of the {@link LaserEmitterBlock}
 * connected to it by antline.
 *
 * <p>Only the UP_LEFT corner of the 2×2 block ticks; the indicator scan checks
 * the neighbors of every part of the block.
 */
public class SendificatorTileEntity extends TileEntity implements ITickableTileEntity, IndicatorActivated
{
    /**
     * Checks run only when the world time is divisible by this, so every second tick.
     */
    private static final int CHECK_INTERVAL = 2;
    // Cooldown after a send or an aborted send.
    private static final int SEND_COOLDOWN = 8;
    /**
     * Total length of a send. With TELEPORT_REMAINING_TICKS at 10, the cube stays frozen while the
     * counter reads 16 down to 11 (six ticks) and is moved on the seventh, when it reads 10.
     */
    private static final int SEND_ANIMATION_TICKS = 16;
    /**
     * Fade length passed to GlacierNetwork.sendSendificatorFade both when the animation starts and
     * at the moment the cube is moved.
     */
    private static final int SOURCE_FADE_TICKS = 6;
    // Animation ticks left at which the cube is actually teleported.
    private static final int TELEPORT_REMAINING_TICKS = 10;
    private static final int ARRIVAL_FADE_TICKS = 6;
    /**
     * Green dust marks the cube and the destination, a white core is added on bursts, and yellow
     * and orange replace green on the beam as the animation runs out.
     */
    private static final RedstoneParticleData SEND_DUST_GREEN = new RedstoneParticleData(0.20F, 1.00F, 0.35F, 0.24F);
    private static final RedstoneParticleData SEND_DUST_YELLOW = new RedstoneParticleData(1.00F, 0.84F, 0.22F, 0.16F);
    private static final RedstoneParticleData SEND_DUST_ORANGE = new RedstoneParticleData(1.00F, 0.48F, 0.16F, 0.14F);
    private static final RedstoneParticleData SEND_DUST_WHITE = new RedstoneParticleData(0.92F, 1.00F, 0.90F, 0.12F);
    /**
     * Bounds how many queue entries the antline search pops, so long or looping antlines cannot
     * make one check unbounded.
     */
    private static final int MAX_ANTLINE_NODES = 2048;

    /**
     * Ticks before another send may begin. It is decremented every server tick, also during an
     * animation, and set to SEND_COOLDOWN when an animation ends or aborts.
     */
    private int cooldown;
    // Not persisted; recomputed on the next check.
    private boolean powered;
    /**
     * Set when a send begins and cleared only when a check finds the block unpowered, so a block
     * that stays powered sends one cube per power cycle.
     */
    private boolean sentThisPowerCycle;
    /**
     * Nonzero means a send is in progress and the pending* fields describe it; the value counts
     * down to 0.
     */
    private int sendAnimationTicks;
    /**
     * The cube is looked up by this UUID on each animation tick, so a cube that has vanished ends
     * the animation.
     */
    private UUID pendingCubeId;
    private Vector3d pendingDestination;
    /**
     * Emitter whose beam carries the dust and whose blocked state is checked again at teleport
     * time.
     */
    private BlockPos pendingEmitterPos;
    /**
     * Cube box captured at the start, so the source-side dust stays where the cube was even after
     * it moves.
     */
    private net.minecraft.util.math.AxisAlignedBB pendingSourceParticleBox;
    /**
     * Source box shifted by the send offset; it is null when the send will fizzle in transit.
     */
    private net.minecraft.util.math.AxisAlignedBB pendingDestinationParticleBox;
    /**
     * Makes the teleport step run once and ends the per-tick freezing afterwards.
     */
    private boolean pendingTeleported;
    /**
     * Set when the emitter's source was already blocked at the start, which forces a fizzle at
     * teleport time.
     */
    private boolean pendingFizzleInTransit;

    public SendificatorTileEntity()
    {
        super(TileEntityTypeInit.SENDIFICATOR.get());
    }

    /**
     * Server-only per-tick driver. It counts the cooldown down and runs a pending send animation
     * exclusively; otherwise, on every CHECK_INTERVAL tick at the UP_LEFT corner, it recomputes
     * power, syncs ACTIVE and may begin a send.
     */
    @Override
    public void func_73660_a()
    {
        World world = this.field_145850_b;
        if (world == null || world.field_72995_K) return;

        // The cooldown is counted before the animation branch, so it keeps ticking even while a
        // send plays.
        if (cooldown > 0) cooldown--;

        if (sendAnimationTicks > 0)
        {
            // Power and ACTIVE are not reevaluated until the animation ends.
            tickSendAnimation(world);
            return;
        }

        if ((world.func_82737_E() % CHECK_INTERVAL) != 0) return;

        BlockState state = this.func_195044_w();
        // Only the UP_LEFT corner acts, so the 2×2 block starts at most one send per check.
        if (!(state.func_177230_c() instanceof SendificatorBlock) || state.func_177229_b(SendificatorBlock.CORNER) != QuadBlockCorner.UP_LEFT)
            return;
        SendificatorBlock block = (SendificatorBlock) state.func_177230_c();

        IndicatorInfo info = this.checkIndicators(state, world, this.field_174879_c);
        boolean disabled = net.ralvazo.util.TestElementDisableConfiguration.isFunctionallyDisabled(state);
        // Power needs the block not disabled, at least one indicator, and all indicators active; a
        // Sendificator with no indicators is never powered.
        boolean nextPowered = !disabled && info.hasIndicators && info.allIndicatorsActivated;

        // Losing power re-arms the one-send-per-cycle latch.
        if (!nextPowered) this.sentThisPowerCycle = false;

        Cube cube = disabled ? null : this.findCubeOnTop(world, block, state);
        boolean visualActive = nextPowered;

        // Also resyncs when the stored ACTIVE property disagrees. For example, powered starts
        // false while the block state may still hold ACTIVE true.
        if (nextPowered != this.powered
                || state.func_177229_b(SendificatorBlock.ACTIVE) != visualActive)
        {
            this.powered = nextPowered;
            block.setActive(state, world, this.field_174879_c, visualActive);
            // setActive may replace the block state, so it is read again before being handed to
            // findConnectedLaserEmitter.
            state = world.func_180495_p(this.field_174879_c);
            this.func_70296_d();
        }

        // A send needs power, an unused power cycle, no cooldown and a cube in the trigger.
        if (!nextPowered || this.sentThisPowerCycle || this.cooldown > 0 || cube == null) return;

        LaserEmitterTileEntity laser = this.findConnectedLaserEmitter(world, block, state);
        if (laser == null) return;

        // With a blocked source the cube is aimed at the emitter's source point and will fizzle
        // mid-animation. Otherwise it goes just short of the last beam segment, and a beam with no
        // segments aborts the send.
        boolean sourceBlocked = laser.isSendificatorSourceBlocked();
        Vector3d dest = sourceBlocked
                ? getBlockedSourceDestination(cube, laser)
                : laser.getBeamSegments().isEmpty() ? null : getSafeLaserEndpoint(cube, laser);
        if (dest == null) return;

        this.beginSendAnimation(world, cube, dest, laser, sourceBlocked);
        // Set only after the animation actually starts; every earlier return leaves the cycle
        // unused, so the next check retries.
        this.sentThisPowerCycle = true;
    }

    /**
     * Records the pending send, freezes the cube, asks the emitter for its send visual over the
     * animation length, sends the client fade and spawns an opening burst. When fizzleInTransit is
     * set, the destination and its box are withheld from the fade packet.
     */
    private void beginSendAnimation(World world,
                                    Cube cube,
                                    Vector3d destination,
                                    LaserEmitterTileEntity laser,
                                    boolean fizzleInTransit)
    {
        if (world == null || cube == null || destination == null || laser == null) return;

        this.pendingCubeId = cube.func_110124_au();
        this.pendingDestination = destination;
        this.pendingEmitterPos = laser.func_174877_v().func_185334_h();
        this.pendingSourceParticleBox = cube.func_174813_aQ();
        this.pendingTeleported = false;
        this.pendingFizzleInTransit = fizzleInTransit;
        this.sendAnimationTicks = SEND_ANIMATION_TICKS;

        ZeroGravityInertiaState.clear(cube);
        cube.func_213317_d(Vector3d.field_186680_a);
        GravityModCompat.setCubeAngularVelocity(cube, Vector3d.field_186680_a);
        cube.field_70143_R = 0;
        laser.triggerSendificatorVisual(SEND_ANIMATION_TICKS);
        net.minecraft.util.math.AxisAlignedBB sourceParticleBox = this.pendingSourceParticleBox;
        net.minecraft.util.math.AxisAlignedBB destinationParticleBox = null;
        if (!fizzleInTransit && sourceParticleBox != null)
        {
            // The destination is an anchor position, so the box is shifted by destination minus
            // the current anchor. For example, anchor (0,64,0) and destination (5,70,2) shift the
            // box by (5,6,2).
            Vector3d anchor = cube.func_213303_ch();
            double dx = destination.field_72450_a - anchor.field_72450_a;
            double dy = destination.field_72448_b - anchor.field_72448_b;
            double dz = destination.field_72449_c - anchor.field_72449_c;
            destinationParticleBox = sourceParticleBox.func_72317_d(dx, dy, dz);
        }
        this.pendingDestinationParticleBox = destinationParticleBox;
        // The literal 14 goes to the packet only for a real send and is replaced by 0 when
        // fizzling.
        net.ralvazo.network.GlacierNetwork.sendSendificatorFade(
                cube,
                false,
                SOURCE_FADE_TICKS,
                SEND_ANIMATION_TICKS,
                fizzleInTransit ? null : destination,
                fizzleInTransit ? 0 : 14,
                sourceParticleBox,
                destinationParticleBox,
                cube.field_70177_z,
                cube.field_70125_A);
        spawnSendificatorParticles(world, cube, destination, true);
        this.func_70296_d();
    }

    /**
     * Advances one animation tick. It aborts if the cube is gone or fizzling, or if func_184218_aH
     * turns true before the teleport, and it keeps the cube frozen until the teleport. It spawns
     * dust, performs the teleport or fizzle once when the counter reaches
     * TELEPORT_REMAINING_TICKS, and clears the state with a cooldown when the counter hits zero.
     */
    private void tickSendAnimation(World world)
    {
        // Missing pending data ends the animation without setting a cooldown.
        if (!(world instanceof ServerWorld) || this.pendingCubeId == null || this.pendingDestination == null)
        {
            this.clearSendAnimation();
            return;
        }

        Entity entity = ((ServerWorld) world).func_217461_a(this.pendingCubeId);
        // A vanished or dead cube also ends the animation without a cooldown.
        if (!(entity instanceof Cube) || !entity.func_70089_S())
        {
            this.clearSendAnimation();
            return;
        }

        Cube cube = (Cube) entity;
        if (cube.isFizzling())
        {
            this.clearSendAnimation();
            return;
        }

        // If func_184218_aH holds before the move, the send is cancelled: a 2-tick fade is sent
        // with no destination and the cooldown applies.
        if (!this.pendingTeleported && cube.func_184218_aH())
        {
            net.ralvazo.network.GlacierNetwork.sendSendificatorFade(cube, true, 2, 0, null, 0, null, null, cube.field_70177_z, cube.field_70125_A);
            this.cooldown = SEND_COOLDOWN;
            this.clearSendAnimation();
            return;
        }

        // Motion, angular velocity and field_70143_R are zeroed on every tick before the teleport
        // so the cube hangs in place.
        if (!this.pendingTeleported)
        {
            cube.func_213317_d(Vector3d.field_186680_a);
            GravityModCompat.setCubeAngularVelocity(cube, Vector3d.field_186680_a);
            cube.field_70143_R = 0;
        }

        // Trickle dust appears on even counter values and on 1 and 2; counting down from 16 that
        // is 16, 14, … 2 and 1, nine ticks in all.
        if ((this.sendAnimationTicks % 2) == 0 || this.sendAnimationTicks <= 2)
            spawnSendificatorParticles(world, cube, this.pendingDestination, false);

        // Runs on the tick the counter reads 10, and only once, because pendingTeleported is set
        // afterwards.
        if (!this.pendingTeleported && this.sendAnimationTicks <= TELEPORT_REMAINING_TICKS)
        {
            spawnSendificatorParticles(world, cube, this.pendingDestination, true);
            // Rechecks the emitter here, so a source that became blocked, or an emitter that is
            // gone, also fizzles the cube.
            boolean fizzleInTransit = this.pendingFizzleInTransit || this.isPendingEmitterSourceBlocked(world);
            if (fizzleInTransit)
            {
                this.fizzleCubeInTransit(world, cube);
                this.pendingFizzleInTransit = false;
                this.cooldown = SEND_COOLDOWN;
                this.clearSendAnimation();
                return;
            }
            net.ralvazo.network.GlacierNetwork.sendSendificatorFade(
                    cube,
                    true,
                    SOURCE_FADE_TICKS,
                    0,
                    this.pendingDestination,
                    0,
                    null,
                    null,
                    cube.field_70177_z,
                    cube.field_70125_A);
            // Once moved, the cube is no longer frozen; the remaining ticks only spawn dust.
            sendCube(cube, this.pendingDestination);
            this.pendingTeleported = true;
        }

        // Pre-decrement: the tick that takes the counter from 1 to 0 ends the animation.
        if (--this.sendAnimationTicks > 0) return;

        this.cooldown = SEND_COOLDOWN;
        this.clearSendAnimation();
    }

    /**
     * Resets every pending field so the next tick runs the normal check again. It leaves cooldown
     * untouched; callers set that first where wanted.
     */
    private void clearSendAnimation()
    {
        this.sendAnimationTicks = 0;
        this.pendingCubeId = null;
        this.pendingDestination = null;
        this.pendingEmitterPos = null;
        this.pendingSourceParticleBox = null;
        this.pendingDestinationParticleBox = null;
        this.pendingTeleported = false;
        this.pendingFizzleInTransit = false;
        this.func_70296_d();
    }

    /**
     * Spawns green clouds at the source box center and at the destination point, with a white core
     * on bursts. Then, if the pending emitter still exists, it spawns up to six single specks
     * along its beam, coloured by the remaining ticks.
     */
    private void spawnSendificatorParticles(World world,
                                            Cube cube,
                                            Vector3d destination,
                                            boolean burst)
    {
        if (!(world instanceof ServerWorld) || cube == null || destination == null) return;
        ServerWorld serverWorld = (ServerWorld) world;

        net.minecraft.util.math.AxisAlignedBB box = this.pendingSourceParticleBox != null
                ? this.pendingSourceParticleBox : cube.func_174813_aQ();
        Vector3d source = box.func_189972_c();
        net.minecraft.util.math.AxisAlignedBB destinationBox = this.pendingDestinationParticleBox;
        // Without a destination box, as on fizzling sends, the destination anchor is shifted by
        // the cube's current anchor-to-box-center offset.
        Vector3d destinationPoint = destinationBox != null
                ? destinationBox.func_189972_c()
                : destination.func_178787_e(cube.func_174813_aQ().func_189972_c().func_178788_d(cube.func_213303_ch()));
        int primaryParticles = burst ? 30 : 8;
        int whiteParticles = burst ? 1 : 0;
        // Spread is 24% of each box dimension with a floor of 0.09; a one-block box gives 0.24.
        double spreadX = Math.max(0.09D, box.func_216364_b() * 0.24D);
        double spreadY = Math.max(0.09D, box.func_216360_c() * 0.24D);
        double spreadZ = Math.max(0.09D, box.func_216362_d() * 0.24D);
        // Cube-side clouds show on bursts and until the last 4 animation ticks.

        boolean showCubeClouds = burst || this.sendAnimationTicks > 4;
        if (showCubeClouds)
        {
            serverWorld.func_195598_a(SEND_DUST_GREEN, source.field_72450_a, source.field_72448_b, source.field_72449_c,
                    primaryParticles, spreadX, spreadY, spreadZ, 0.015D);
            if (whiteParticles > 0)
                serverWorld.func_195598_a(SEND_DUST_WHITE, source.field_72450_a, source.field_72448_b, source.field_72449_c,
                        whiteParticles, spreadX * 0.35D, spreadY * 0.35D, spreadZ * 0.35D, 0.000D);

            serverWorld.func_195598_a(SEND_DUST_GREEN, destinationPoint.field_72450_a, destinationPoint.field_72448_b, destinationPoint.field_72449_c,
                    primaryParticles, spreadX, spreadY, spreadZ, 0.015D);
            if (whiteParticles > 0)
                serverWorld.func_195598_a(SEND_DUST_WHITE, destinationPoint.field_72450_a, destinationPoint.field_72448_b, destinationPoint.field_72449_c,
                        whiteParticles, 0.025D, 0.025D, 0.025D, 0.000D);
        }

        if (this.pendingEmitterPos == null) return;
        TileEntity tile = world.func_175625_s(this.pendingEmitterPos);
        if (!(tile instanceof LaserEmitterTileEntity)) return;

        List<LaserSegment> segments = ((LaserEmitterTileEntity)tile).getBeamSegments();
        // A counter above 8 gives green, 4 to 8 gives yellow, and 3 or below gives orange.
        // beginSendAnimation sets the counter to 16 first, so its burst is green.
        RedstoneParticleData beamDust = this.sendAnimationTicks > 8 ? SEND_DUST_GREEN
                : this.sendAnimationTicks > 3 ? SEND_DUST_YELLOW : SEND_DUST_ORANGE;
        // At most six beam specks per call, shared across all segments in order.
        int particleBudget = 6;
        for (LaserSegment segment : segments)
        {
            if (segment == null || segment.length() <= 0.001D) continue;
            // One speck per 4 blocks of segment, rounded up and kept between 1 and 3. For example,
            // a 10-block segment gives ceil(2.5) = 3 specks at t = 0.25, 0.5 and 0.75.
            int steps = Math.max(1, Math.min(3, (int)Math.ceil(segment.length() / 4.0D)));
            for (int step = 1; step <= steps && particleBudget > 0; ++step, --particleBudget)
            {
                // The points divide the segment into steps+1 parts, so neither endpoint gets a
                // speck.
                double t = step / (double)(steps + 1);
                Vector3d start = segment.getStart();
                Vector3d end = segment.getEnd();
                Vector3d point = new Vector3d(
                        start.field_72450_a + (end.field_72450_a - start.field_72450_a) * t,
                        start.field_72448_b + (end.field_72448_b - start.field_72448_b) * t,
                        start.field_72449_c + (end.field_72449_c - start.field_72449_c) * t);
                serverWorld.func_195598_a(beamDust, point.field_72450_a, point.field_72448_b, point.field_72449_c,
                        1, 0.012D, 0.012D, 0.012D, 0.000D);
            }
            if (particleBudget <= 0) return;
        }
    }

    /**
     * The live, non-fizzling, unmounted cube inside the block's cube trigger
     * that is closest to the trigger's center.
     */
    private Cube findCubeOnTop(World world, SendificatorBlock block, BlockState state)
    {
        net.minecraft.util.math.AxisAlignedBB trigger = block.getCubeTrigger(state, this.field_174879_c);
        // Without a trigger box there is no cube to send.
        if (trigger == null) return null;

        Vector3d center = trigger.func_189972_c();
        List<Cube> cubes = world.func_175647_a(Cube.class, trigger, c ->
                c != null && c.func_70089_S() && !c.isFizzling() && !c.func_184218_aH());
        // Distance is measured from each cube's anchor position to the trigger center; no cube
        // gives null.
        return cubes.stream()
                .min(Comparator.comparingDouble(c -> c.func_213303_ch().func_72436_e(center)))
                .orElse(null);
    }

    /**
     * Breadth-first walk along the antline connected to the Sendificator,
     * returning the first laser emitter found next to it or through a virtual
     * laser source.
     */
    private LaserEmitterTileEntity findConnectedLaserEmitter(World world, SendificatorBlock block, BlockState state)
    {
        // Seeds are gathered around every part of the 2×2 block, not just this corner.
        Set<BlockPos> own = new HashSet<>(block.getAllPositions(state, this.field_174879_c));
        ArrayDeque<AntlineNode> queue = new ArrayDeque<>();
        Set<AntlineNode> visited = new HashSet<>();
        Direction mountSide = block.getHorsedOn(state);

        // Seed with every antline on the same mount side next to any part of
        // the Sendificator whose side connects back towards it.
        for (BlockPos part : own)
        {
            for (Direction dir : Direction.values())
            {
                // Only neighbours in the plane of the mount side are considered; directions along
                // the mount axis are skipped.
                if (dir.func_176740_k() == mountSide.func_176740_k()) continue;
                BlockPos nSeed = part.func_177972_a(dir);
                BlockState nState = world.func_180495_p(nSeed);
                if (!(nState.func_177230_c() instanceof AntlineBlock)
                        || net.ralvazo.util.TestElementDisableConfiguration.isFunctionallyDisabled(nState)) continue;
                TileEntity tile = world.func_175625_s(nSeed);
                if (!(tile instanceof AntlineTileEntity)) continue;

                // The neighbour's antline on the same mount side must exist, be non-empty and
                // connect back toward this part.
                AntlineTileEntity.Side side = ((AntlineTileEntity) tile).getSideMap().get(mountSide);
                if (side == null || side.isEmpty()) continue;
                if (!side.hasConnection(dir.func_176734_d())) continue;
                queue.add(new AntlineNode(nSeed, mountSide));
            }
        }

        int iterations = 0;
        // Popped entries are counted, including already-visited ones, so after MAX_ANTLINE_NODES
        // (2048) pops the search gives up and returns null.
        while (!queue.isEmpty() && iterations++ < MAX_ANTLINE_NODES)
        {
            AntlineNode node = queue.removeFirst();
            // Identity includes the side, so one block can be walked once per side it carries
            // antline on.
            if (!visited.add(node)) continue;

            BlockState s = world.func_180495_p(node.pos);
            if (!(s.func_177230_c() instanceof AntlineBlock)
                    || net.ralvazo.util.TestElementDisableConfiguration.isFunctionallyDisabled(s)) continue;
            TileEntity tile = world.func_175625_s(node.pos);
            if (!(tile instanceof AntlineTileEntity)) continue;
            AntlineTileEntity.Side side = ((AntlineTileEntity) tile).getSideMap().get(node.side);
            if (side == null || side.isEmpty()) continue;

            for (Direction dir : side.absoluteConnections())
            {
                BlockPos nPos = node.pos.func_177972_a(dir);
                BlockState nState = world.func_180495_p(nPos);
                // Disabled antline neighbours are skipped entirely, including the virtual-source
                // check.
                if (nState.func_177230_c() instanceof AntlineBlock
                        && net.ralvazo.util.TestElementDisableConfiguration.isFunctionallyDisabled(nState)) continue;

                // An emitter at the end of a connection is returned at once; breadth-first order
                // makes it one of the fewest antline steps away.
                if (nState.func_177230_c() instanceof LaserEmitterBlock)
                {
                    TileEntity emitter = world.func_175625_s(nPos);
                    if (emitter instanceof LaserEmitterTileEntity)
                        return (LaserEmitterTileEntity) emitter;
                }

                // Otherwise a virtual source resolved from the neighbour counts only if that
                // position holds an emitter block with a LaserEmitterTileEntity.
                BlockPos virtualSource = LaserAntlineUtil.findVirtualLaserSourcePos(world, nPos);
                if (virtualSource != null
                        && world.func_180495_p(virtualSource).func_177230_c() instanceof LaserEmitterBlock)
                {
                    TileEntity emitter = world.func_175625_s(virtualSource);
                    if (emitter instanceof LaserEmitterTileEntity)
                        return (LaserEmitterTileEntity) emitter;
                }

                // ADJACENT continues on the same side in the neighbour block. CORNER wraps an edge
                // onto the block beyond the neighbour toward the followed side, taking the
                // opposite of dir as the new side. SELF turns onto side dir of the same block.
                AntlineBlock.ConnectionType type = AntlineBlock.getConnectionType(
                        world, node.pos, node.side, dir, 20);
                switch (type)
                {
                    case ADJACENT:
                        queue.addLast(new AntlineNode(nPos, node.side));
                        break;
                    case CORNER:
                        queue.addLast(new AntlineNode(nPos.func_177972_a(node.side), dir.func_176734_d()));
                        break;
                    case SELF:
                        queue.addLast(new AntlineNode(node.pos, dir));
                        break;
                    default: break;
                }
            }
        }
        return null;
    }

    /**
     * Returns the anchor that puts the cube's box center on the emitter's source point, by
     * subtracting the anchor-to-center offset. For example, offset (0,0.5,0) and source (3,65,3)
     * give (3,64.5,3); a null source gives null.
     */
    private static Vector3d getBlockedSourceDestination(Cube cube, LaserEmitterTileEntity laser)
    {
        if (cube == null || laser == null) return null;

        Vector3d anchorToVisualCenter = cube.func_174813_aQ().func_189972_c().func_178788_d(cube.func_213303_ch());
        Vector3d sourcePoint = laser.getSendificatorSourcePoint();
        return sourcePoint == null ? null : sourcePoint.func_178788_d(anchorToVisualCenter);
    }

    /**
     * A missing world, position or emitter counts as blocked, so a send whose emitter is gone
     * fizzles.
     */
    private boolean isPendingEmitterSourceBlocked(World world)
    {
        if (world == null || this.pendingEmitterPos == null) return true;

        TileEntity tile = world.func_175625_s(this.pendingEmitterPos);
        if (!(tile instanceof LaserEmitterTileEntity)) return true;

        return ((LaserEmitterTileEntity) tile).isSendificatorSourceBlocked();
    }

    /**
     * If func_184218_aH holds, calls func_184210_p first, plays the fizzle sound at the intended
     * destination (or at the cube if none is pending), then calls func_70106_y on the cube.
     */
    private void fizzleCubeInTransit(World world, Cube cube)
    {
        if (world == null || cube == null || !cube.func_70089_S()) return;

        if (cube.func_184218_aH()) cube.func_184210_p();
        Vector3d soundPos = this.pendingDestination != null
                ? this.pendingDestination : cube.func_213303_ch();
        world.func_184148_a(null, soundPos.field_72450_a, soundPos.field_72448_b, soundPos.field_72449_c,
                SoundInit.ENTITY_FIZZLE.get(), SoundCategory.NEUTRAL, 1.0F, 1.0F);
        cube.func_70106_y();
    }

    /**
     * Places the box center short of the last segment's end by the box's half-extent along the
     * beam plus 0.10, converts that to an anchor and searches backward for a free spot. A
     * zero-length last segment puts the center on its end with no search.
     */
    private static Vector3d getSafeLaserEndpoint(Cube cube, LaserEmitterTileEntity laser)
    {
        List<LaserSegment> segments = laser.getBeamSegments();
        if (segments == null || segments.isEmpty()) return null;

        LaserSegment last = segments.get(segments.size() - 1);
        Vector3d start = last.getStart();
        Vector3d end = last.getEnd();
        Vector3d dir = end.func_178788_d(start);

        AxisAlignedBB cubeBox = cube.func_174813_aQ();
        Vector3d anchorToCenter = cubeBox.func_189972_c().func_178788_d(cube.func_213303_ch());
        if (dir.func_189985_c() < 1.0E-8) return end.func_178788_d(anchorToCenter);

        Vector3d normalizedDir = dir.func_72432_b();
        double boxWidthX = cubeBox.func_216364_b() * 0.5D;
        double boxHeightY = cubeBox.func_216360_c() * 0.5D;
        double boxDepthZ = cubeBox.func_216362_d() * 0.5D;
        // Half-extent of the box along the beam. For a beam along +X and a box 0.6 wide it is 0.3,
        // so the center stops 0.4 before the end.
        double projectedRadius = Math.abs(normalizedDir.field_72450_a) * boxWidthX
                + Math.abs(normalizedDir.field_72448_b) * boxHeightY
                + Math.abs(normalizedDir.field_72449_c) * boxDepthZ;

        // Keep the box this far short of the beam's end point.
        double safeClearance = 0.10D;
        Vector3d visualCenterEndpoint = end.func_178788_d(normalizedDir.func_186678_a(projectedRadius + safeClearance));
        // Convert the desired box center back to an anchor position.
        Vector3d desired = visualCenterEndpoint.func_178788_d(anchorToCenter);
        return findCollisionFreeEndpoint(cube, laser, desired, normalizedDir);
    }

    /**
     * Walks back from desired against the beam in 25 steps of 0.05 (0 to 1.2 blocks), testing the
     * cube's physical bounds moved to each candidate and grown by 0.002. It returns the first
     * candidate that world.func_226665_a__ accepts, or desired moved 1.25 back if none is
     * accepted. Without a usable beam direction, backward is +Y.
     */
    private static Vector3d findCollisionFreeEndpoint(Cube cube,
                                                      LaserEmitterTileEntity laser,
                                                      Vector3d desired,
                                                      Vector3d beamDir)
    {
        if (cube == null || laser == null || desired == null) return desired;

        World world = laser.func_145831_w();
        if (world == null) return desired;

        AxisAlignedBB localBox = ModelCubeCollisionResolver.getPhysicalBounds(cube);
        if (localBox == null) localBox = cube.func_174813_aQ();

        // The bounds sit at the cube's current position, so each test moves them by candidate
        // minus the current anchor.
        Vector3d startPos = cube.func_213303_ch();
        Vector3d backward = (beamDir == null || beamDir.func_189985_c() < 1.0E-8)
                ? new Vector3d(0.0D, 1.0D, 0.0D)
                : beamDir.func_72432_b().func_186678_a(-1.0D);

        int steps = 24;
        double stepDist = 0.05D;
        for (int i = 0; i <= steps; i++)
        {
            Vector3d candidate = desired.func_178787_e(backward.func_186678_a(i * stepDist));
            Vector3d delta = candidate.func_178788_d(startPos);

            AxisAlignedBB testBox = localBox.func_72317_d(delta.field_72450_a, delta.field_72448_b, delta.field_72449_c);
            testBox = testBox.func_186664_h(0.002D); // small safety margin
            if (world.func_226665_a__(cube, testBox)) return candidate;
        }

        return desired.func_178787_e(backward.func_186678_a(1.25D));
    }

    /**
     * Clears mounting, inertia and motion, moves the cube to destination keeping its field_70177_z
     * and field_70125_A, then zeroes motion again after the move and sets field_70133_I and
     * field_70160_al.
     */
    private static void sendCube(Cube cube, Vector3d destination)
    {
        if (cube.func_184218_aH())
        {
            cube.func_184210_p();
        }
        ZeroGravityInertiaState.clear(cube);
        cube.func_213317_d(Vector3d.field_186680_a);
        GravityModCompat.setCubeAngularVelocity(cube, Vector3d.field_186680_a);
        cube.field_70143_R = 0;
        cube.func_70012_b(destination.field_72450_a, destination.field_72448_b, destination.field_72449_c, cube.field_70177_z, cube.field_70125_A);
        cube.func_213317_d(Vector3d.field_186680_a);
        GravityModCompat.setCubeAngularVelocity(cube, Vector3d.field_186680_a);
        cube.field_70133_I = true;
        cube.field_70160_al = true;
    }

    /**
     * Lists once each every position outside the block but next to any part that holds a block
     * that is both an AntlineIndicatorBlock and an AntlineConnector, mounted on the same side as
     * the Sendificator and not disabled. A state that is not a Sendificator gives an empty list.
     */
    @Override
    public List<BlockPos> getIndicatorPositions(BlockState blockState, World world, BlockPos pos)
    {
        List<BlockPos> result = new ArrayList<>();
        if (!(blockState.func_177230_c() instanceof SendificatorBlock)) return result;

        SendificatorBlock block = (SendificatorBlock) blockState.func_177230_c();
        Set<BlockPos> own = new HashSet<>(block.getAllPositions(blockState, pos));
        Set<BlockPos> checked = new HashSet<>();
        for (BlockPos part : own)
        {
            for (Direction dir : Direction.values())
            {
                BlockPos nextPos = part.func_177972_a(dir);
                // Skips the block's own parts, and checked keeps any outside position from being
                // tested twice.
                if (own.contains(nextPos) || !checked.add(nextPos)) continue;
                BlockState nextState = world.func_180495_p(nextPos);
                if (nextState.func_177230_c() instanceof AntlineIndicatorBlock
                        && nextState.func_177230_c() instanceof AntlineConnector)
                {
                    AntlineConnector ac = (AntlineConnector) nextState.func_177230_c();
                    if (ac.getHorsedOn(nextState) != block.getHorsedOn(blockState)) continue;
                    if (net.ralvazo.util.TestElementDisableConfiguration.isDisabled(nextState)) continue;
                    
                    result.add(nextPos.func_185334_h());
                }
            }
        }
        return result;
    }

    /** Identity for the antline BFS: the position plus the antline side being
     *  followed, since one block can hold antlines on several sides. */
    private static final class AntlineNode
    {
        private final BlockPos pos;
        private final Direction side;
        private AntlineNode(BlockPos pos, Direction side) { this.pos = pos.func_185334_h(); this.side = side; }
        @Override public boolean equals(Object o)
        {
            if (this == o) return true;
            if (!(o instanceof AntlineNode)) return false;
            AntlineNode other = (AntlineNode) o;
            return pos.equals(other.pos) && side == other.side;
        }
        /**
         * Combines position and side ordinal, matching equals.
         */
        @Override public int hashCode() { return 31 * pos.hashCode() + side.ordinal(); }
    }
}
