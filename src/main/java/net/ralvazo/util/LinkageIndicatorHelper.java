/*
 * Pairs up double-block emitters that face each other across a gap, and answers for one emitter
 * whether the indicator blocks wired to its pair ask it to be active or to switch mode. A pair is
 * found by scanning out from an emitter along its facing, and pairs whose blocks touch form
 * components walked breadth-first. A per-world cache maps each indicator position to a
 * LinkageGroup holding the keys of the non-sensor pairs it drives; rebuildFromIndicator and
 * refreshVisibleGroups fill it, while removeIndicator and the cached readers prune it. Readers try
 * the cache first, fall back to one refresh, and combine matching indicators with a logical AND.
 */
package net.ralvazo.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.HorizontalFaceBlock;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.Property;
import net.minecraft.state.properties.AttachFace;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.blocks.DoubleBlock;
import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.bridazo.common.sorted.secondaryinputindicator.LinkageIndicatorBlock;
import net.bridazo.common.sorted.secondaryinputindicator.LinkedDualInputIndicatorBlock;
import net.bridazo.common.sorted.secondaryinputindicator.LinkedSecondaryInputIndicatorBlock;

public final class LinkageIndicatorHelper {
    /**
     * Farthest distance, in blocks along the emitter's facing, that findPair probes for the
     * opposite emitter; a mate 17 blocks away is never paired.
     */
    private static final int MAX_SCAN_DISTANCE = 16;
    /**
     * Cap on pairs visited when building one indicator's group, the starting pair included.
     */
    private static final int MAX_LINKED_EMITTERS = 10;
    /**
     * Per-world cache of indicator position to group. The weak keys let a world's entry go once
     * nothing else holds the world, and removeIndicator drops an inner map once it is emptied.
     */
    private static final Map<World, Map<BlockPos, LinkageGroup>> LINKAGE_GROUPS = new WeakHashMap<>();

    private LinkageIndicatorHelper() {
    }

    /**
     * Returns null for a missing argument, an unpaired emitter or a sensor pair; otherwise returns
     * the cached AND over every group listing this pair's key. If the cache has no answer, groups
     * reachable from this pair are rebuilt once and read again, so null here means no indicator
     * found by that refresh reports a power value.
     */
    public static Boolean getLinkedDesiredActive(World world, TileEntity emitterTe) {
        if (world == null || emitterTe == null) {
            return null;
        }

        PairInfo pair = findPair(world, emitterTe.func_174877_v());
        if (pair == null) {
            return null;
        }

        if (pair.isSensor) {
            return null;
        } else {
            Boolean linked = readCachedPowerOutput(world, pair.key);
            if (linked != null) {
                return linked;
            }
            refreshVisibleGroups(world, pair);
            return readCachedPowerOutput(world, pair.key);
        }
    }

    /**
     * Same cache-then-refresh flow as getLinkedDesiredActive, but it reads each group's
     * mode-switch output, so only dual and secondary-input indicators can contribute.
     */
    public static Boolean getLinkedModeSwitchActive(World world, TileEntity emitterTe) {
        if (world == null || emitterTe == null) {
            return null;
        }

        PairInfo pair = findPair(world, emitterTe.func_174877_v());
        if (pair == null) {
            return null;
        }

        if (pair.isSensor) {
            return null;
        }

        Boolean linked = readCachedModeOutput(world, pair.key);
        if (linked != null) {
            return linked;
        }

        refreshVisibleGroups(world, pair);
        return readCachedModeOutput(world, pair.key);
    }

    /**
     * BlockPos equality is by coordinates, so any position with the indicator's coordinates
     * removes its entry.
     */
    public static void removeIndicator(World world, BlockPos indicatorPos) {
        if (world == null || indicatorPos == null) {
            return;
        }

        Map<BlockPos, LinkageGroup> byIndicator = LINKAGE_GROUPS.get(world);
        if (byIndicator == null) {
            return;
        }
        byIndicator.remove(indicatorPos);
        // Dropping the emptied inner map lets later reads return null straight away at the world
        // lookup.
        if (byIndicator.isEmpty()) {
            LINKAGE_GROUPS.remove(world);
        }
    }

    /**
     * Direct, uncached read for sensor pairs, answered only when called for the controller
     * emitter. The first linked indicator, in the order the controller reported them, that gives a
     * non-null power value decides the result.
     */
    public static Boolean getDirectDesiredActive(World world, TileEntity emitterTe) {
        if (world == null || emitterTe == null) {
            return null;
        }

        PairInfo pair = findPair(world, emitterTe.func_174877_v());
        if (pair == null || !pair.isSensor) {
            return null;
        }

        // Comparing lower halves lets a call from either half of the controller emitter pass.
        BlockPos emitterLower = lowerPos(world.func_180495_p(emitterTe.func_174877_v()), emitterTe.func_174877_v());
        if (!pair.controller.equals(emitterLower)) {
            return null;
        }

        for (BlockPos indicatorPos : findLinkedIndicators(world, pair)) {
            BlockState indicatorState = world.func_180495_p(indicatorPos);
            Boolean desired = readPowerOutput(indicatorState, world, indicatorPos);
            if (desired != null) {
                return desired;
            }
        }
        return null;
    }

    /**
     * Uncached power read for non-sensor pairs. Every linked indicator with a value is ANDed, so
     * true, null and false give false, and all nulls give null.
     */
    public static Boolean getDirectCustomDesiredActive(World world, TileEntity emitterTe) {
        if (world == null || emitterTe == null) {
            return null;
        }

        PairInfo pair = findPair(world, emitterTe.func_174877_v());
        if (pair == null || pair.isSensor) {
            return null;
        }

        boolean hasValue = false;
        boolean all = true;
        for (BlockPos indicatorPos : findLinkedIndicators(world, pair)) {
            BlockState indicatorState = world.func_180495_p(indicatorPos);
            Boolean desired = readPowerOutput(indicatorState, world, indicatorPos);
            if (desired == null) {
                continue;
            }
            hasValue = true;
            all &= desired;
        }

        return hasValue ? all : null;
    }

    /**
     * Walks every cached group in the world, not only those near the emitter. Groups whose
     * indicator block is gone are collected as stale; the rest that list emitterPos feed the AND.
     * For example, one group true and one false yields false, and no contributing group yields
     * null.
     */
    private static Boolean readCachedPowerOutput(World world, BlockPos emitterPos) {
        Map<BlockPos, LinkageGroup> byIndicator = LINKAGE_GROUPS.get(world);
        if (byIndicator == null || byIndicator.isEmpty()) {
            return null;
        }

        boolean hasValue = false;
        boolean all = true;
        List<BlockPos> stale = new ArrayList<>();
        for (Map.Entry<BlockPos, LinkageGroup> entry : byIndicator.entrySet()) {
            LinkageGroup group = entry.getValue();
            BlockState indicatorState = world.func_180495_p(group.indicatorPos);
            if (!isLinkedIndicatorBlock(indicatorState.func_177230_c())) {
                stale.add(entry.getKey());
                continue;
            }

            if (!group.members.contains(emitterPos)) {
                continue;
            }

            Boolean desired = readPowerOutput(indicatorState, world, group.indicatorPos);
            if (desired == null) {
                continue;
            }
            hasValue = true;
            all &= desired;
        }

        // Stale keys are removed after the loop because removing from the map while iterating its
        // entry set would throw ConcurrentModificationException.
        for (BlockPos key : stale) {
            byIndicator.remove(key);
        }
        return hasValue ? all : null;
    }

    /**
     * Mode-switch twin of readCachedPowerOutput, with the same pruning and AND rules.
     */
    private static Boolean readCachedModeOutput(World world, BlockPos emitterPos) {
        Map<BlockPos, LinkageGroup> byIndicator = LINKAGE_GROUPS.get(world);
        if (byIndicator == null || byIndicator.isEmpty()) {
            return null;
        }

        boolean hasValue = false;
        boolean all = true;
        List<BlockPos> stale = new ArrayList<>();
        for (Map.Entry<BlockPos, LinkageGroup> entry : byIndicator.entrySet()) {
            LinkageGroup group = entry.getValue();
            BlockState indicatorState = world.func_180495_p(group.indicatorPos);
            if (!isLinkedIndicatorBlock(indicatorState.func_177230_c())) {
                stale.add(entry.getKey());
                continue;
            }

            if (!group.members.contains(emitterPos)) {
                continue;
            }

            Boolean mode = readModeOutput(indicatorState, world, group.indicatorPos);
            if (mode == null) {
                continue;
            }
            hasValue = true;
            all &= mode;
        }

        for (BlockPos key : stale) {
            byIndicator.remove(key);
        }
        return hasValue ? all : null;
    }

    /**
     * A dual-input indicator answers only when its power-control input is connected, and a
     * LinkageIndicatorBlock always answers with its active state. The dual check runs first, so it
     * wins for a block of both types; any other block gives null.
     */
    private static Boolean readPowerOutput(BlockState indicatorState, World world, BlockPos indicatorPos) {
        Block block = indicatorState.func_177230_c();
        if (block instanceof LinkedDualInputIndicatorBlock) {
            LinkedDualInputIndicatorBlock dual = (LinkedDualInputIndicatorBlock) block;
            return dual.hasPowerControlConnection(indicatorState, world, indicatorPos)
                    ? dual.isPowerControlActive(indicatorState, world, indicatorPos) : null;
        }
        if (block instanceof LinkageIndicatorBlock) {
            return ((LinkageIndicatorBlock) block).isActive(indicatorState);
        }
        return null;
    }

    /**
     * Dual and secondary-input indicators answer only when their mode-switch input is connected;
     * any other block gives null.
     */
    private static Boolean readModeOutput(BlockState indicatorState, World world, BlockPos indicatorPos) {
        Block block = indicatorState.func_177230_c();
        if (block instanceof LinkedDualInputIndicatorBlock) {
            LinkedDualInputIndicatorBlock dual = (LinkedDualInputIndicatorBlock) block;
            return dual.hasModeSwitchConnection(indicatorState, world, indicatorPos)
                    ? dual.isModeSwitchActive(indicatorState, world, indicatorPos) : null;
        }
        if (block instanceof LinkedSecondaryInputIndicatorBlock) {
            LinkedSecondaryInputIndicatorBlock secondary = (LinkedSecondaryInputIndicatorBlock) block;
            return secondary.hasModeSwitchConnection(indicatorState, world, indicatorPos)
                    ? secondary.isModeSwitchActive(indicatorState, world, indicatorPos) : null;
        }
        return null;
    }

    /**
     * Returns early when world.field_72995_K is true or no linked indicator stands at
     * indicatorPos. If no nearby non-sensor pair lists this indicator, its old group is dropped.
     * Otherwise the group becomes the keys of the non-sensor pairs found by walking, at most
     * MAX_LINKED_EMITTERS pairs, along the controller pair's up axis.
     */
    public static void rebuildFromIndicator(World world, BlockPos indicatorPos) {
        if (world == null || indicatorPos == null || world.field_72995_K) {
            return;
        }

        BlockState indicatorState = world.func_180495_p(indicatorPos);
        Block indicatorBlock = indicatorState.func_177230_c();
        if (!isLinkedIndicatorBlock(indicatorBlock)) {
            return;
        }

        PairInfo diagonalControllerPair = findAttachedPair(world, indicatorPos);
        Map<BlockPos, LinkageGroup> byIndicator =
                LINKAGE_GROUPS.computeIfAbsent(world, ignored -> new LinkedHashMap<>());

        // Sensor pairs are never read from the cache, so no group is kept for them.
        if (diagonalControllerPair == null || diagonalControllerPair.isSensor) {
            byIndicator.remove(indicatorPos);
            return;
        }

        Set<PairInfo> component = collectComponent(world, diagonalControllerPair, MAX_LINKED_EMITTERS, true);
        Set<BlockPos> linkedMembers = new LinkedHashSet<>();
        for (PairInfo member : component) {
            if (!member.isSensor) {
                linkedMembers.add(member.key);
            }
        }

        // put replaces any earlier group for this indicator, so rebuilding an unchanged layout
        // gives the same entry.
        byIndicator.put(indicatorPos.func_185334_h(), new LinkageGroup(indicatorPos, linkedMembers));
    }

    /**
     * Probes all 125 positions of the 5x5x5 cube centred on the indicator. Both ends of one pair
     * give equal PairInfo objects, so the set holds each pair once. Candidates are tried in key
     * order, so if two pairs list this indicator, the one with the smaller key wins.
     */
    private static PairInfo findAttachedPair(World world, BlockPos indicatorPos) {
        Set<PairInfo> candidates = new LinkedHashSet<>();
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    PairInfo pair = findPair(world, indicatorPos.func_177982_a(dx, dy, dz));
                    if (pair != null) {
                        candidates.add(pair);
                    }
                }
            }
        }

        List<PairInfo> ordered = new ArrayList<>(candidates);
        ordered.sort(PAIR_ORDER);
        for (PairInfo pair : ordered) {
            if (findLinkedIndicators(world, pair).contains(indicatorPos)) {
                return pair;
            }
        }
        return null;
    }

    /**
     * A breadth-first walk in all six directions, capped at 96 pairs, finds every indicator listed
     * by those pairs' controllers. An indicator listed by several pairs keeps the last one
     * visited. Each indicator is then given a group built the way rebuildFromIndicator builds one,
     * starting from that pair. Cached groups the walk does not reach are left as they are.
     */
    private static void refreshVisibleGroups(World world, PairInfo start) {
        Set<PairInfo> fullComponent = collectComponent(world, start, 96);
        Map<BlockPos, PairInfo> visibleControllerPairs = new LinkedHashMap<>();
        for (PairInfo pair : fullComponent) {
            for (BlockPos indicatorPos : findLinkedIndicators(world, pair)) {
                visibleControllerPairs.put(indicatorPos.func_185334_h(), pair);
            }
        }

        // With no indicator reachable, the cache stays untouched and the caller's second read
        // returns the same null.
        if (visibleControllerPairs.isEmpty()) {
            return;
        }

        Map<BlockPos, LinkageGroup> byIndicator =
                LINKAGE_GROUPS.computeIfAbsent(world, ignored -> new LinkedHashMap<>());
        for (Map.Entry<BlockPos, PairInfo> entry : visibleControllerPairs.entrySet()) {
            Set<PairInfo> controlled = collectComponent(world, entry.getValue(), MAX_LINKED_EMITTERS, true);
            Set<BlockPos> linkedMembers = new LinkedHashSet<>();
            for (PairInfo linkedPair : controlled) {
                if (!linkedPair.isSensor) {
                    linkedMembers.add(linkedPair.key);
                }
            }
            byIndicator.put(entry.getKey(), new LinkageGroup(entry.getKey(), linkedMembers));
        }
    }

    /**
     * Any other block at a cached indicator position marks that group stale.
     */
    private static boolean isLinkedIndicatorBlock(Block block) {
        return block instanceof LinkageIndicatorBlock
                || block instanceof LinkedSecondaryInputIndicatorBlock
                || block instanceof LinkedDualInputIndicatorBlock;
    }

    private static Set<PairInfo> collectComponent(World world, PairInfo start, int limit) {
        return collectComponent(world, start, limit, false);
    }

    /**
     * The limit is checked before each dequeue, so the result never exceeds limit pairs; with
     * limit 10 the walk stops once the tenth pair is visited. With the limits used here, start is
     * always included even if it is a sensor. Sensor neighbours are never queued, so the walk does
     * not pass through them. Sorting neighbours by key fixes which pairs fit under the limit for a
     * given layout.
     */
    private static Set<PairInfo> collectComponent(World world, PairInfo start, int limit, boolean localStackOnly) {
        Set<PairInfo> visited = new LinkedHashSet<>();
        Queue<PairInfo> open = new ArrayDeque<>();
        open.add(start);

        while (!open.isEmpty() && visited.size() < limit) {
            PairInfo current = open.remove();
            // A pair can be queued more than once before it is visited; later copies are skipped
            // here.
            if (!visited.add(current)) {
                continue;
            }
            List<PairInfo> neighbours = adjacentPairs(world, current, localStackOnly);
            neighbours.sort(PAIR_ORDER);
            for (PairInfo next : neighbours) {
                if (!next.isSensor && !visited.contains(next)) {
                    open.add(next);
                }
            }
        }
        return visited;
    }

    /**
     * Probes the six neighbours of each of the pair's four blocks; with localStackOnly, only the
     * two directions along the up axis are used, which keeps the walk to pairs stacked above and
     * below. A probe may hit any block of another pair, since findPair resolves it to that pair's
     * lower half.
     */
    private static List<PairInfo> adjacentPairs(World world, PairInfo pair, boolean localStackOnly) {
        Set<PairInfo> neighbours = new LinkedHashSet<>();
        for (BlockPos part : pair.parts(world)) {
            for (Direction direction : Direction.values()) {
                if (localStackOnly && direction.func_176740_k() != pair.up.func_176740_k()) {
                    continue;
                }
                BlockPos probe = part.func_177972_a(direction);
                PairInfo candidate = findPair(world, probe);
                if (candidate != null && !candidate.equals(pair)) {
                    neighbours.add(candidate);
                }
            }
        }
        return new ArrayList<>(neighbours);
    }

    private static Direction indicatorPlaneNormal(BlockState indicatorState) {
        if (indicatorState == null
                || !indicatorState.func_235901_b_(HorizontalFaceBlock.field_196366_M)
                || !indicatorState.func_235901_b_(HorizontalFaceBlock.field_185512_D)) {
            return null;
        }

        AttachFace face = indicatorState.func_177229_b(HorizontalFaceBlock.field_196366_M);
        if (face == AttachFace.FLOOR) {
            return Direction.UP;
        }
        if (face == AttachFace.CEILING) {
            return Direction.DOWN;
        }
        return indicatorState.func_177229_b(HorizontalFaceBlock.field_185512_D);
    }

    /**
     * Asks the controller's tile entity for indicator positions for each of the two emitters,
     * keeping only positions that now hold a linked indicator block. Returns an empty set when the
     * controller has no IndicatorActivated tile entity.
     */
    private static Set<BlockPos> findLinkedIndicators(World world, PairInfo pair) {
        Set<BlockPos> indicators = new LinkedHashSet<>();
        TileEntity controllerTe = world.func_175625_s(pair.controller);
        if (!(controllerTe instanceof IndicatorActivated)) {
            return indicators;
        }
        Set<BlockPos> candidates = new LinkedHashSet<>();
        addIndicatorPositions(candidates, (IndicatorActivated) controllerTe, world.func_180495_p(pair.first), world, pair.first);
        addIndicatorPositions(candidates, (IndicatorActivated) controllerTe, world.func_180495_p(pair.second), world, pair.second);

        for (BlockPos indicatorPos : candidates) {
            BlockState indicatorState = world.func_180495_p(indicatorPos);
            if (isLinkedIndicatorBlock(indicatorState.func_177230_c())) {
                indicators.add(indicatorPos.func_185334_h());
            }
        }
        return indicators;
    }

    /**
     * A RuntimeException from the lookup is swallowed, so a failure for one emitter still leaves
     * the other emitter's positions; a failed call adds nothing.
     */
    private static void addIndicatorPositions(Set<BlockPos> out, IndicatorActivated indicator, BlockState state, World world, BlockPos pos) {
        try {
            out.addAll(indicator.getIndicatorPositions(state, world, pos));
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Resolves any block of an emitter to its pair by stepping 1 to MAX_SCAN_DISTANCE blocks from
     * the lower half along its facing. For example, an emitter at x=0 facing east and its mate at
     * x=5 facing west pair at distance 5. The controller is whichever emitter has an
     * IndicatorActivated tile entity, or the smaller position if both do; with neither, null is
     * returned.
     */
    private static PairInfo findPair(World world, BlockPos rawPos) {
        BlockState sourceRaw = world.func_180495_p(rawPos);
        if (!isEmitter(sourceRaw.func_177230_c())) {
            return null;
        }

        BlockPos first = lowerPos(sourceRaw, rawPos);
        BlockState sourceLower = world.func_180495_p(first);
        Direction facing = facing(sourceLower);
        Direction up = upperDirection(sourceLower);
        if (facing == null || up == null) {
            return null;
        }

        BlockPos second = null;
        for (int distance = 1; distance <= MAX_SCAN_DISTANCE; distance++) {
            BlockPos probe = first.func_177967_a(facing, distance);
            BlockState lower = world.func_180495_p(probe);
            BlockState upper = world.func_180495_p(probe.func_177972_a(up));

            if (isOpposite(sourceLower, lower, facing) && isUpperMate(lower, upper, up)) {
                second = lowerPos(lower, probe);
                break;
            }
            // This check runs after the match test, so a mate that would block still pairs; a
            // position holding the source's class never ends the scan.
            if (blocksSearch(sourceLower, lower, upper)) {
                break;
            }
        }
        if (second == null) {
            return null;
        }

        TileEntity te1 = world.func_175625_s(first);
        TileEntity te2 = world.func_175625_s(second);
        BlockPos controller;
        if (te1 instanceof IndicatorActivated && te2 instanceof IndicatorActivated) {
            controller = POSITION_ORDER.compare(first, second) <= 0 ? first : second;
        } else if (te1 instanceof IndicatorActivated) {
            controller = first;
        } else if (te2 instanceof IndicatorActivated) {
            controller = second;
        } else {
            return null;
        }

        // isOpposite requires both emitters to share a class, so both ends agree on sensor status.
        boolean isSensor = sourceLower.func_177230_c().getClass().getSimpleName().contains("MoralitySensor");
        return new PairInfo(first, second, controller, up, isSensor);
    }

    /**
     * The candidate must be an emitter of exactly the source's class, facing back toward it. The
     * rotated flags need to match only when both states have one.
     */
    private static boolean isOpposite(BlockState source, BlockState candidate, Direction facing) {
        if (!isEmitter(candidate.func_177230_c())
                || candidate.func_177230_c().getClass() != source.func_177230_c().getClass()
                || facing(candidate) != facing.func_176734_d()) {
            return false;
        }
        Boolean sourceRotated = rotated(source);
        Boolean candidateRotated = rotated(candidate);
        return sourceRotated == null || candidateRotated == null || sourceRotated.equals(candidateRotated);
    }

    /**
     * The block above must be the same class; if it has a half property it must be the upper half,
     * and without one any same-class block is accepted.
     */
    private static boolean isUpperMate(BlockState lower, BlockState upper, Direction up) {
        if (upper.func_177230_c().getClass() != lower.func_177230_c().getClass()) {
            return false;
        }
        if (upper.func_235901_b_(BlockStateProperties.field_208163_P)) {
            return upper.func_177229_b(BlockStateProperties.field_208163_P) == DoubleBlockHalf.UPPER;
        }
        return true;
    }

    /**
     * The scan stops only when neither position holds the source's class and at least one fails
     * its material's func_76222_j test.
     */
    private static boolean blocksSearch(BlockState source, BlockState lower, BlockState upper) {
        if (lower.func_177230_c().getClass() == source.func_177230_c().getClass()) {
            return false;
        }
        if (upper.func_177230_c().getClass() == source.func_177230_c().getClass()) {
            return false;
        }
        return !lower.func_185904_a().func_76222_j() || !upper.func_185904_a().func_76222_j();
    }

    /**
     * The class must be a DoubleBlock whose simple name ends in EmitterBlock and contains one of
     * four words. The one class named in full is excluded even though its name would pass.
     */
    private static boolean isEmitter(Block block) {
        if (!(block instanceof DoubleBlock)) {
            return false;
        }
        if ("net.bridazo.common.sorted.fizzler.FizzlerEmitterBlock".equals(block.getClass().getName())) {
            return false;
        }

        String name = block.getClass().getSimpleName();
        return name.endsWith("EmitterBlock") && (name.contains("Fizzler")
                || name.contains("Field")
                || name.contains("Reset")
                || name.contains("MoralitySensor"));
    }

    /**
     * A DoubleBlock supplies its own main position. Any other block in its upper half steps one
     * block against UP, that is, down. Anything else is returned unchanged.
     */
    private static BlockPos lowerPos(BlockState state, BlockPos pos) {
        if (state.func_177230_c() instanceof DoubleBlock) {
            return ((DoubleBlock) state.func_177230_c()).getMainPosition(state, pos);
        }
        if (state.func_235901_b_(BlockStateProperties.field_208163_P)
                && state.func_177229_b(BlockStateProperties.field_208163_P) == DoubleBlockHalf.UPPER) {
            Direction up = upperDirection(state);
            return pos.func_177972_a(up.func_176734_d());
        }
        return pos;
    }

    /**
     * The field_208155_H property is checked first; null means findPair cannot pair this block.
     */
    private static Direction facing(BlockState state) {
        if (state.func_235901_b_(BlockStateProperties.field_208155_H)) {
            return state.func_177229_b(BlockStateProperties.field_208155_H);
        }
        if (state.func_235901_b_(BlockStateProperties.field_208157_J)) {
            return state.func_177229_b(BlockStateProperties.field_208157_J);
        }
        return null;
    }

    /**
     * Non-DoubleBlock states are treated as upright.
     */
    private static Direction upperDirection(BlockState state) {
        if (state.func_177230_c() instanceof DoubleBlock) {
            return ((DoubleBlock) state.func_177230_c()).getUpperDirection(state);
        }
        return Direction.UP;
    }

    /**
     * Searches all of the state's properties for a boolean named rotated; null when absent, which
     * isOpposite treats as matching anything.
     */
    private static Boolean rotated(BlockState state) {
        for (Property<?> property : state.func_235904_r_()) {
            if (property instanceof BooleanProperty && "rotated".equals(property.func_177701_a())) {
                return state.func_177229_b((BooleanProperty) property);
            }
        }
        return null;
    }

    /**
     * first is the emitter resolved from the probed position and second is its mate, so they swap
     * depending on which end was probed. key, the smaller of the two by POSITION_ORDER, is the
     * same from both ends and alone defines equality and hash.
     */
    private static final class PairInfo {
        final BlockPos first;
        final BlockPos second;
        final BlockPos controller;
        final BlockPos key;
        final Direction up;
        final boolean isSensor;

        PairInfo(BlockPos first, BlockPos second, BlockPos controller, Direction up, boolean isSensor) {
            this.first = first.func_185334_h();
            this.second = second.func_185334_h();
            this.controller = controller.func_185334_h();
            this.key = POSITION_ORDER.compare(first, second) <= 0 ? this.first : this.second;
            this.up = up;
            this.isSensor = isSensor;
        }

        /**
         * Each emitter's lower position and the block one step along up from it.
         */
        List<BlockPos> parts(World world) {
            List<BlockPos> parts = new ArrayList<>();
            parts.add(first);
            parts.add(first.func_177972_a(up));
            parts.add(second);
            parts.add(second.func_177972_a(up));
            return parts;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof PairInfo && key.equals(((PairInfo) obj).key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }
    }

    /**
     * Cached answer for one indicator: its position and the keys of the non-sensor pairs it
     * drives, matched by the readers via members.contains.
     */
    private static final class LinkageGroup {
        final BlockPos indicatorPos;
        final Set<BlockPos> members;

        LinkageGroup(BlockPos indicatorPos, Set<BlockPos> members) {
            this.indicatorPos = indicatorPos.func_185334_h();
            this.members = new LinkedHashSet<>();
            for (BlockPos member : members) {
                this.members.add(member.func_185334_h());
            }
        }
    }

    /**
     * Compares x, then y, then z; for example, (0,90,0) sorts before (1,0,0). Pair keys,
     * controller choice and walk order all depend on it.
     */
    private static final Comparator<BlockPos> POSITION_ORDER = new Comparator<BlockPos>() {
        @Override
        public int compare(BlockPos a, BlockPos b) {
            int dx = Integer.compare(a.func_177958_n(), b.func_177958_n());
            if (dx != 0) {
                return dx;
            }
            int dy = Integer.compare(a.func_177956_o(), b.func_177956_o());
            if (dy != 0) {
                return dy;
            }
            return Integer.compare(a.func_177952_p(), b.func_177952_p());
        }
    };

    /**
     * Orders by key, matching PairInfo equality, so pairs compare as zero exactly when they are
     * equal.
     */
    private static final Comparator<PairInfo> PAIR_ORDER = new Comparator<PairInfo>() {
        @Override
        public int compare(PairInfo a, PairInfo b) {
            return POSITION_ORDER.compare(a.key, b.key);
        }
    };
}
