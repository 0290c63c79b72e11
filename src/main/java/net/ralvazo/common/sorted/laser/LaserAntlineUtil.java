package net.ralvazo.common.sorted.laser;

import java.util.ArrayList;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.AntlineActivated;
import net.bridazo.common.sorted.antline.AntlineActivator;
import net.bridazo.common.sorted.antline.AntlineBlock;
import net.bridazo.common.sorted.antline.AntlineConnector;
import net.bridazo.common.sorted.antline.AntlineTileEntity;

/**
 * Glue between the laser elements (emitters, catchers and relays in every variant) and antlines.
 *
 * <p>A line reaches a laser element in two ways. Directly: the element is the next cell along the
 * line, and either fills its whole cell (full and lowered emitters and catchers, which take lines
 * on any surface) or is mounted on the same surface as the line (relays and wall elements). Or
 * through a virtual hub: the next cell along the line is open, and the element sits just past the
 * edge of the line's supporting block, in the hub cell's neighbour on the line's side. The line
 * then ends at the hub as if it wrapped round that edge into the element.</p>
 *
 * <p>Catchers and relays drive the lines they reach; emitters are switched by them. Everything
 * here runs on the server only, and calls made while a signal is already being pushed are
 * ignored, because pushing a signal asks the antlines for connection types again.</p>
 */
public final class LaserAntlineUtil {
    /**
     * Per thread, so the guard blocks only calls nested inside a push on the same thread.
     */
    private static final ThreadLocal<Boolean> BUSY = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private LaserAntlineUtil() {
    }

    public static boolean isLaserElement(BlockState state) {
        if (state == null) {
            return false;
        }
        Block block = state.func_177230_c();
        return block instanceof LaserEmitterBlock || block instanceof LaserCatcherBlock || block instanceof LaserRelayBlock;
    }

    /**
     * Whether a line lying on face sideDir of its cell connects straight into this element.
     * Elements filling their cell take lines on any surface; relays and wall-mounted elements only
     * lines on the surface they are mounted on.
     */
    public static boolean isDirectLaserConnectorSide(BlockState state, Direction sideDir) {
        if (!isLaserElement(state) || sideDir == null) {
            return false;
        }
        Block block = state.func_177230_c();
        // Only relays and the two wall elements are surface-mounted; every other emitter and
        // catcher takes lines on all surfaces.
        boolean fillsCell = !(block instanceof LaserRelayBlock)
                && !(block instanceof WallLaserEmitterBlock)
                && !(block instanceof WallLaserCatcherBlock);
        return fillsCell || ((AntlineConnector) block).getHorsedOn(state) == sideDir;
    }

    /**
     * True when the line at pos on face sideDir, running towards direction, ends at a virtual hub:
     * the next cell is no laser element itself, and the cell past the edge of the supporting
     * block holds an element that accepts a line coming round that edge.
     */
    public static boolean shouldConnectToVirtualLaserHub(World world, BlockPos pos, Direction sideDir, Direction direction, int threshold) {
        // A line cannot run towards or away from its own surface, so a direction on sideDir's axis
        // never forms a hub.
        if (world == null || pos == null || sideDir == null || direction == null || threshold <= 0
                || direction.func_176740_k() == sideDir.func_176740_k()) {
            return false;
        }
        // Example: a line on the floor (sideDir DOWN) running NORTH has its hub one north of pos,
        // and the element is checked one below the hub, beside the supporting block, taking a line
        // from SOUTH.
        BlockPos hub = pos.func_177972_a(direction);
        // An element in the hub cell itself is reached directly, so no hub is formed.
        if (isLaserElement(world.func_180495_p(hub))) {
            return false;
        }
        return isDirectLaserConnectorSide(world.func_180495_p(hub.func_177972_a(sideDir)), direction.func_176734_d());
    }

    /**
     * The laser element a hub cell stands for, preferring an emitter, or null when no element
     * borders the cell.
     */
    @Nullable
    public static BlockPos findVirtualLaserSourcePos(World world, BlockPos hub) {
        if (world == null || hub == null) {
            return null;
        }
        BlockPos found = null;
        // Emitters win at once; otherwise the first element in Direction.values() order is kept.
        for (Direction direction : Direction.values()) {
            BlockPos candidate = hub.func_177972_a(direction);
            BlockState state = world.func_180495_p(candidate);
            if (state.func_177230_c() instanceof LaserEmitterBlock) {
                return candidate;
            }
            if (found == null && isLaserElement(state)) {
                found = candidate;
            }
        }
        return found;
    }

    /**
     * After a laser element changed state, pushes a catcher's or relay's output into every line
     * that reaches it, directly or through a hub.
     */
    public static void updateAntlineNeighbors(World world, BlockPos pos, Block block) {
        // Only AntlineActivator blocks push a signal; anything else returns at once.
        if (world == null || world.field_72995_K || pos == null || !(block instanceof AntlineActivator) || BUSY.get()) {
            return;
        }
        BlockState state = world.func_180495_p(pos);
        // The block at pos may already have changed; then there is nothing of it to push.
        if (state.func_177230_c() != block) {
            return;
        }
        boolean active = ((AntlineActivator) block).isAntlineActive(state);
        BUSY.set(Boolean.TRUE);
        try {
            for (Direction towardElement : Direction.values()) {
                // Lines in the cells around the element that connect back into it.
                BlockPos linePos = pos.func_177972_a(towardElement.func_176734_d());
                AntlineTileEntity tile = antlineAt(world, linePos);
                if (tile != null) {
                    // A copy, so side map changes made while a signal spreads cannot break the
                    // loop.
                    for (AntlineTileEntity.Side side : new ArrayList<>(tile.getSideMap().values())) {
                        if (side != null && !side.isEmpty() && side.hasConnection(towardElement)
                                && isDirectLaserConnectorSide(state, side.toDirection())) {
                            pushSignal(world, linePos, tile, side, towardElement, active);
                        }
                    }
                }
                // Lines ending at a hub next to the element: the hub is the element's neighbour
                // opposite the line's side, and the line sits one cell further along.
                for (Direction sideDir : Direction.values()) {
                    if (sideDir.func_176740_k() == towardElement.func_176740_k()) {
                        continue;
                    }
                    // Example: element at pos, line on the floor (sideDir DOWN) running NORTH: the
                    // line is one up and one south of pos, and its hub is the cell directly above
                    // the element.
                    BlockPos hubLinePos = pos.func_177972_a(sideDir.func_176734_d()).func_177972_a(towardElement.func_176734_d());
                    AntlineTileEntity hubTile = antlineAt(world, hubLinePos);
                    AntlineTileEntity.Side side = hubTile == null ? null : hubTile.getSideMap().get(sideDir);
                    if (side != null && !side.isEmpty() && side.hasConnection(towardElement)
                            && shouldConnectToVirtualLaserHub(world, hubLinePos, sideDir, towardElement, 1)) {
                        pushSignal(world, hubLinePos, hubTile, side, towardElement, active);
                    }
                }
            }
        } finally {
            // Cleared in finally, so a throwing push cannot leave the thread's guard set and block
            // every later call.
            BUSY.set(Boolean.FALSE);
        }
    }

    /**
     * Asked while the antline at pos looks at a laser element next to it: active catchers and
     * relays reached from its lines switch those lines on.
     */
    public static void repowerFromNearbyLaserSources(World world, BlockPos pos) {
        // Flags: all sides, direct and hub connections, no emitter refresh.
        exchangeWithConnectedElements(world, pos, null, false, false);
    }

    /**
     * After the antline at pos changed: active sources feed its lines and emitters reached from
     * them re-read their antline input.
     */
    public static void refreshLaserSourcesNearAntline(World world, BlockPos pos) {
        // Same walk as above, but emitters reached also re-read their input.
        exchangeWithConnectedElements(world, pos, null, false, true);
    }

    /**
     * After one side of an antline was updated: connects it to virtual hubs it runs into, when new
     * connections are allowed (only towards allowedConnectDirection if one is given), and
     * exchanges signals with the elements behind its hubs.
     */
    public static void refreshVirtualHubConnectionsFromAntline(World world, AntlineBlock block, AntlineTileEntity.Side side, BlockPos pos,
            boolean allowNewConnections, boolean shift, @Nullable Direction allowedConnectDirection) {
        if (world == null || world.field_72995_K || side == null || side.isEmpty() || pos == null || BUSY.get()) {
            return;
        }
        Direction sideDir = side.toDirection();
        if (allowNewConnections) {
            for (Direction direction : Direction.values()) {
                // Only missing connections are added, each synced to clients right away.
                if ((allowedConnectDirection == null || allowedConnectDirection == direction)
                        && !side.hasConnection(direction)
                        && shouldConnectToVirtualLaserHub(world, pos, sideDir, direction, 1)) {
                    side.setConnection(direction, true);
                    TileEntity tile = world.func_175625_s(pos);
                    if (tile instanceof AntlineTileEntity) {
                        block.sendUpdatePacket(world, pos, sideDir, (AntlineTileEntity) tile);
                    }
                }
            }
        }
        // Direct connections of this side are skipped; only elements behind hubs are exchanged
        // with.
        exchangeWithConnectedElements(world, pos, side, true, true);
    }

    /**
     * Removes the lines lying on the faces of a laser element that is going away, switching off
     * whatever they fed. An antline left with no line at all is broken.
     */
    public static void removeAntlinesMountedOnLaserBlock(World world, BlockPos pos) {
        if (world == null || world.field_72995_K || pos == null) {
            return;
        }
        for (Direction direction : Direction.values()) {
            BlockPos linePos = pos.func_177972_a(direction);
            AntlineTileEntity tile = antlineAt(world, linePos);
            if (tile == null) {
                continue;
            }
            Direction mountedSide = direction.func_176734_d();
            AntlineTileEntity.Side side = tile.getSideMap().get(mountedSide);
            if (side == null || side.isEmpty()) {
                continue;
            }
            AntlineBlock block = (AntlineBlock) world.func_180495_p(linePos).func_177230_c();
            // Switched off before the side is removed, while its connections can still be
            // followed.
            if (side.isActive()) {
                // The line's own face is never a connection, so nothing is excluded as origin.
                block.recursiveSignalChain(world, side, linePos, mountedSide, false, 0);
            }
            // A side counts as another line only when it is a different, non-empty side.
            boolean otherLines = false;
            for (AntlineTileEntity.Side other : tile.getSideMap().values()) {
                otherLines |= other != null && other != side && !other.isEmpty();
            }
            if (!otherLines) {
                // No lines left: the antline block is broken, with drops.
                world.func_175655_b(linePos, true);
                continue;
            }
            // Otherwise only this side goes: clients get the new side map, the tile is saved, and
            // flag 2 resends the block without notifying neighbours.
            tile.getSideMap().remove(mountedSide);
            block.sendUpdatePacket(world, linePos, mountedSide, tile);
            tile.func_70296_d();
            BlockState lineState = world.func_180495_p(linePos);
            world.func_184138_a(linePos, lineState, lineState, 2);
        }
    }

    /**
     * For the lines of the antline at pos (or just the given one): active catchers and relays they
     * reach switch them on, and emitters they reach re-read their input.
     */
    private static void exchangeWithConnectedElements(World world, BlockPos pos, @Nullable AntlineTileEntity.Side onlySide,
            boolean hubsOnly, boolean refreshEmitters) {
        if (world == null || world.field_72995_K || pos == null || BUSY.get()) {
            return;
        }
        AntlineTileEntity tile = antlineAt(world, pos);
        if (tile == null) {
            return;
        }
        BUSY.set(Boolean.TRUE);
        try {
            for (AntlineTileEntity.Side side : new ArrayList<>(tile.getSideMap().values())) {
                if (side == null || side.isEmpty() || (onlySide != null && side != onlySide)) {
                    continue;
                }
                Direction sideDir = side.toDirection();
                for (Direction direction : side.absoluteConnections()) {
                    BlockPos elementPos = pos.func_177972_a(direction);
                    BlockState elementState = world.func_180495_p(elementPos);
                    // A direct element wins over a hub in the same direction.
                    boolean direct = isLaserElement(elementState) && isDirectLaserConnectorSide(elementState, sideDir);
                    if (direct && hubsOnly) {
                        continue;
                    }
                    if (!direct) {
                        if (!shouldConnectToVirtualLaserHub(world, pos, sideDir, direction, 1)) {
                            continue;
                        }
                        // Through a hub the element is the hub cell's neighbour on the line's
                        // side, as in shouldConnectToVirtualLaserHub.
                        elementPos = elementPos.func_177972_a(sideDir);
                        elementState = world.func_180495_p(elementPos);
                    }
                    Block element = elementState.func_177230_c();
                    if (element instanceof AntlineActivator
                            && ((AntlineActivator) element).isAntlineActive(elementState) && !side.isActive()) {
                        pushSignal(world, pos, tile, side, direction, true);
                    }
                    if (refreshEmitters && element instanceof AntlineActivated) {
                        AntlineActivated activated = (AntlineActivated) element;
                        activated.updateAntlineActivation(elementState, world, elementPos);
                        // Lines reaching the emitter through a hub or on another surface are not
                        // seen by its own input check, so an active one is reported here.
                        if (side.isActive()) {
                            activated.onAntlineActivation(true, world.func_180495_p(elementPos), world, elementPos);
                        }
                    }
                }
            }
        } finally {
            BUSY.set(Boolean.FALSE);
        }
    }

    private static void pushSignal(World world, BlockPos linePos, AntlineTileEntity tile, AntlineTileEntity.Side side,
            Direction towardElement, boolean active) {
        BlockState lineState = world.func_180495_p(linePos);
        // Nothing happens when the line is already in the wanted state or the cell holds no
        // antline any more.
        if (side.isActive() == active || !(lineState.func_177230_c() instanceof AntlineBlock)) {
            return;
        }
        AntlineBlock block = (AntlineBlock) lineState.func_177230_c();
        // The element side is passed as origin, so the chain never runs back into the element.
        block.recursiveSignalChain(world, side, linePos, towardElement, active, 0);
        block.sendUpdatePacket(world, linePos, side.toDirection(), tile);
        tile.func_70296_d();
        // Flag 2: clients get the change, neighbours are not notified.
        world.func_184138_a(linePos, lineState, lineState, 2);
    }

    @Nullable
    private static AntlineTileEntity antlineAt(World world, BlockPos pos) {
        TileEntity tile = world.func_175625_s(pos);
        return tile instanceof AntlineTileEntity ? (AntlineTileEntity) tile : null;
    }
}
