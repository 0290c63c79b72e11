/*
 * Keeps a saved, per-world on/off switch for a fixed set of test-element blocks and pushes it into
 * their block states. snapshot captures an element's main position, both flags and a display name
 * into an NBT compound. apply writes that compound's flags into the Data saved for each server
 * world, keyed by the element's main position, and then refreshes the element. A refresh reads
 * both flags back, writes DISABLED and VISUALLY_DISABLED on every part of a multi-block element,
 * clears any pressed or open state when disabling, and turns antline signals off or back on.
 * onPlaced clears the entry for a position and onRemoved drops it, so a new block placed there
 * starts enabled.
 */
package net.ralvazo.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.nbt.LongNBT;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.Property;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraft.world.storage.WorldSavedData;
import net.minecraftforge.common.util.Constants;
import net.bridazo.common.blocks.MultiBlock;
import net.bridazo.common.sorted.antline.AntlineActivated;
import net.bridazo.common.sorted.antline.AntlineActivator;
import net.bridazo.common.sorted.antline.AntlineBlock;
import net.bridazo.common.sorted.antline.AntlineTileEntity;
import net.bridazo.common.sorted.antline.indicator.AntlineDecoderBlock;
import net.bridazo.common.sorted.antline.indicator.AntlineEncoderBlock;
import net.bridazo.common.sorted.antline.indicator.AntlineIndicatorBlock;
import net.bridazo.common.sorted.antline.indicator.AntlineOutput;
import net.bridazo.common.sorted.antline.indicator.AntlineTimerBlock;
import net.bridazo.common.sorted.button.StandingButtonBlock;
import net.bridazo.common.sorted.button.SuperButtonBlock;
import net.bridazo.common.sorted.cubedropper.CubeDropperBlock;
import net.bridazo.common.sorted.door.ChamberDoorBlock;
import net.bridazo.common.sorted.faithplate.FaithPlateBlock;

public final class TestElementDisableConfiguration {
    /**
     * Both properties are read only through func_235901_b_ checks, so a supported block whose
     * states lack them reports enabled and is skipped when flags are written.
     */
    public static final BooleanProperty DISABLED = BooleanProperty.func_177716_a("disabled");
    public static final BooleanProperty VISUALLY_DISABLED = BooleanProperty.func_177716_a("visually_disabled");

    /**
     * Keys written by snapshot and mergeSnapshot and read back by apply; apply accepts a compound
     * only when the TARGET_TEST_ELEMENT_NBT flag is true.
     */
    public static final String TARGET_TEST_ELEMENT_NBT = "GlacierTargetTestElementDisable";
    public static final String TARGET_POS_NBT = "GlacierTestElementPos";
    public static final String DISABLED_NBT = "GlacierElementDisabled";
    public static final String VISUALLY_DISABLED_NBT = "GlacierElementVisuallyDisabled";
    public static final String DISPLAY_NAME_NBT = "GlacierTestElementName";

    /**
     * Name under which the per-world Data is stored and looked up; the Data constructor passes the
     * same name.
     */
    private static final String DATA_NAME = "glacier_test_element_disable";

    private TestElementDisableConfiguration() {
    }

    /**
     * The first six block types are matched with instanceof, so subclasses count too. The four
     * antline indicator types are matched by exact class name, so a subclass of one of them is not
     * supported here. A null block returns false.
     */
    public static boolean supportsBlock(Block block) {
        if (block == null)
            return false;

        Class<?> clazz = block.getClass();
        String className = clazz.getName();
        return block instanceof SuperButtonBlock
                || block instanceof StandingButtonBlock
                || block instanceof CubeDropperBlock
                || block instanceof AntlineBlock
                || block instanceof FaithPlateBlock
                || block instanceof ChamberDoorBlock
                || className.equals("net.bridazo.common.sorted.antline.indicator.AntlineEncoderBlock")
                || className.equals("net.bridazo.common.sorted.antline.indicator.AntlineDecoderBlock")
                || className.equals("net.bridazo.common.sorted.antline.indicator.AntlineIndicatorBlock")
                || className.equals("net.bridazo.common.sorted.antline.indicator.AntlineTimerBlock");
    }

    /**
     * Today this is the same test as supportsBlock, so a change to the supported set affects both.
     */
    public static boolean shouldHaveDisabledProperty(Block block) {
        return supportsBlock(block);
    }

    /**
     * Null-safe form of supportsBlock that reads the block from the state; most methods below use
     * it as their guard.
     */
    public static boolean supports(BlockState state) {
        return state != null && supportsBlock(state.func_177230_c());
    }

    public static boolean isDisabled(BlockState state) {
        // Same meaning as isFunctionallyDisabled.
        return isFunctionallyDisabled(state);
    }

    /**
     * Reads the flag from the block state itself, not from the saved Data. It is false when the
     * block is unsupported or its state lacks the property.
     */
    public static boolean isFunctionallyDisabled(BlockState state) {
        return supports(state)
                && state.func_235901_b_(DISABLED)
                && state.func_177229_b(DISABLED);
    }

    /**
     * Same three-step test as isFunctionallyDisabled, applied to the visual flag.
     */
    public static boolean isVisuallyDisabled(BlockState state) {
        return supports(state)
                && state.func_235901_b_(VISUALLY_DISABLED)
                && state.func_177229_b(VISUALLY_DISABLED);
    }

    /**
     * Uses the same mixed rule as supportsBlock: antlines by instanceof, the four indicator types
     * by exact class name.
     */
    public static boolean isAntlineOrIndicator(BlockState state) {
        if (state == null)
            return false;

        Block block = state.func_177230_c();
        if (block instanceof AntlineBlock)
            return true;

        String className = block.getClass().getName();
        return className.equals("net.bridazo.common.sorted.antline.indicator.AntlineEncoderBlock")
                || className.equals("net.bridazo.common.sorted.antline.indicator.AntlineDecoderBlock")
                || className.equals("net.bridazo.common.sorted.antline.indicator.AntlineIndicatorBlock")
                || className.equals("net.bridazo.common.sorted.antline.indicator.AntlineTimerBlock");
    }

    /**
     * Returns null for a null world or position and for an unsupported block, so callers can tell
     * that there is nothing to carry.
     */
    @Nullable
    public static CompoundNBT snapshot(World world, BlockPos clickedPos) {
        if (world == null || clickedPos == null || !supports(world.func_180495_p(clickedPos)))
            return null;

        // Flags are keyed by the main position, so clicking any part of a multi-block element
        // gives the same TARGET_POS_NBT.
        BlockPos mainPos = canonicalPos(world, clickedPos);
        if (mainPos == null)
            return null;

        CompoundNBT data = new CompoundNBT();
        data.func_74757_a(TARGET_TEST_ELEMENT_NBT, true);
        data.func_74772_a(TARGET_POS_NBT, mainPos.func_218275_a());

        // On a server these come from the saved Data; on other worlds they fall back to the block
        // state's own properties.
        data.func_74757_a(DISABLED_NBT, manualFunctionallyDisabled(world, mainPos));
        data.func_74757_a(VISUALLY_DISABLED_NBT, manualVisuallyDisabled(world, mainPos));
        // The name is taken from the main position's state, which for a multi-block element may
        // differ from the clicked state.
        data.func_74778_a(DISPLAY_NAME_NBT, displayName(world.func_180495_p(mainPos)));

        return data;
    }

    /**
     * Copies the same five keys into an existing compound and leaves other keys alone. When
     * snapshot returns null, the destination is not changed at all.
     */
    public static void mergeSnapshot(CompoundNBT destination, World world, BlockPos pos) {
        if (destination == null)
            return;

        CompoundNBT generic = snapshot(world, pos);
        if (generic == null)
            return;

        destination.func_74757_a(TARGET_TEST_ELEMENT_NBT, true);
        destination.func_74772_a(TARGET_POS_NBT, generic.func_74763_f(TARGET_POS_NBT));
        destination.func_74757_a(DISABLED_NBT, generic.func_74767_n(DISABLED_NBT));
        destination.func_74757_a(VISUALLY_DISABLED_NBT, generic.func_74767_n(VISUALLY_DISABLED_NBT));
        destination.func_74778_a(DISPLAY_NAME_NBT, generic.func_74779_i(DISPLAY_NAME_NBT));
    }

    /**
     * Returns true only when flags were stored and a refresh was run. Any other case returns false
     * and writes nothing: a world other than a ServerWorld, null data, a missing target flag, or
     * an unsupported block at the stored position.
     */
    public static boolean apply(World world, CompoundNBT data) {
        if (!(world instanceof ServerWorld) || data == null || !data.func_74767_n(TARGET_TEST_ELEMENT_NBT))
            return false;

        // The stored long is turned back into a position. If the key is absent it reads as zero,
        // and that position then has to pass the supports check like any other.
        long targetPos = data.func_74763_f(TARGET_POS_NBT);
        BlockPos requested = BlockPos.func_218283_e(targetPos);
        if (!supports(world.func_180495_p(requested)))
            return false;

        // canonicalPos is taken again, so a compound that names a secondary part still writes to
        // the main position's entry.
        BlockPos mainPos = canonicalPos(world, requested);
        if (mainPos == null)
            return false;

        Data saved = data((ServerWorld) world);
        boolean functional = data.func_74767_n(DISABLED_NBT);
        // Without a visual flag, the visual state follows the functional one.
        boolean visual = data.func_150297_b(VISUALLY_DISABLED_NBT, Constants.NBT.TAG_BYTE)
                ? data.func_74767_n(VISUALLY_DISABLED_NBT)
                : functional;

        // Both sets are updated before the refresh, because refreshEffectiveState reads the flags
        // back from Data rather than taking them as arguments.
        saved.setFunctional(mainPos, functional);
        saved.setVisual(mainPos, visual);
        refreshEffectiveState((ServerWorld) world, mainPos);
        return true;
    }

    /**
     * Takes the removed state because the block at pos is already gone, so a world lookup would
     * fail the supports check and give no main position.
     */
    public static void onRemoved(ServerWorld world, BlockPos pos, BlockState oldState) {
        if (world == null || pos == null || !supports(oldState))
            return;

        BlockPos mainPos = canonicalPosFromState(oldState, pos);
        data(world).remove(mainPos);
    }

    public static boolean manualDisabled(World world, BlockPos pos) {
        // Same meaning as manualFunctionallyDisabled.
        return manualFunctionallyDisabled(world, pos);
    }

    /**
     * On a server the answer comes only from Data. A null canonical position, for example on an
     * unsupported block, reads as false. Elsewhere the answer is the DISABLED property at pos
     * itself, not at the main position.
     */
    public static boolean manualFunctionallyDisabled(World world, BlockPos pos) {
        if (world instanceof ServerWorld && pos != null)
            return data((ServerWorld) world).isFunctional(canonicalPos(world, pos));

        return world != null && pos != null && isFunctionallyDisabled(world.func_180495_p(pos));
    }

    /**
     * Same split as manualFunctionallyDisabled, for the visual set and the VISUALLY_DISABLED
     * property.
     */
    public static boolean manualVisuallyDisabled(World world, BlockPos pos) {
        if (world instanceof ServerWorld && pos != null)
            return data((ServerWorld) world).isVisual(canonicalPos(world, pos));

        return world != null && pos != null && isVisuallyDisabled(world.func_180495_p(pos));
    }

    public static void onPlaced(ServerWorld world, BlockPos pos) {
        if (world == null || pos == null || !supports(world.func_180495_p(pos)))
            return;

        BlockPos mainPos = canonicalPos(world, pos);
        if (mainPos == null)
            return;

        // Freshly placed elements start enabled: drop any saved entry for
        // this position.
        data(world).remove(mainPos);
        // With no entry left, the refresh writes false for both properties on every part.
        refreshEffectiveState(world, mainPos);
    }

    /**
     * Public entry point that resends the saved flags to the block states without changing Data.
     * It does nothing outside a ServerWorld.
     */
    public static void refresh(World world, BlockPos pos) {
        if (!(world instanceof ServerWorld) || pos == null || !supports(world.func_180495_p(pos)))
            return;

        refreshEffectiveState((ServerWorld) world, canonicalPos(world, pos));
    }

    @Nullable
    public static BlockPos canonicalPos(World world, BlockPos pos) {
        return world == null || pos == null ? null : canonicalPosFromState(world.func_180495_p(pos), pos);
    }

    /**
     * Returns null for unsupported states. A MultiBlock maps any part to its main position; any
     * other block maps to itself, passed through func_185334_h.
     */
    @Nullable
    private static BlockPos canonicalPosFromState(BlockState state, BlockPos pos) {
        if (state == null || pos == null || !supports(state))
            return null;

        Block block = state.func_177230_c();
        if (block instanceof MultiBlock)
            return ((MultiBlock) block).getMainPosition(state, pos);

        return pos.func_185334_h();
    }

    /**
     * Returns an empty list for null input. Non-null results come from allPartsFromState using the
     * state found at mainPos.
     */
    public static List<BlockPos> allParts(World world, BlockPos mainPos) {
        if (world == null || mainPos == null)
            return new ArrayList<>();

        BlockState mainState = world.func_180495_p(mainPos);
        return allPartsFromState(world, mainState, mainPos);
    }

    /**
     * For a MultiBlock the list of parts is built from the main position's state. If that position
     * now holds a different block, the state passed in is used instead, so getAllPositions still
     * gets a state of the right block. Any other block yields a one-element list.
     */
    private static List<BlockPos> allPartsFromState(World world, BlockState state, BlockPos pos) {
        List<BlockPos> result = new ArrayList<>();
        if (state == null || !supports(state))
            return result;

        Block block = state.func_177230_c();
        if (block instanceof MultiBlock) {
            BlockPos main = ((MultiBlock) block).getMainPosition(state, pos);
            BlockState mainState = world.func_180495_p(main);
            if (!mainState.func_203425_a(block))
                mainState = state;

            result.addAll(((MultiBlock) block).getAllPositions(mainState, main));
        }
        else {
            result.add(pos.func_185334_h());
        }

        return result;
    }

    /**
     * Reads both flags from Data for the main position and passes them on. It returns early for a
     * null position, a position that fails the world check, or an unsupported block.
     */
    private static void refreshEffectiveState(ServerWorld world, @Nullable BlockPos mainPos) {
        if (world == null || mainPos == null || !world.func_195588_v(mainPos))
            return;

        BlockState mainState = world.func_180495_p(mainPos);
        if (!supports(mainState))
            return;

        Data saved = data(world);
        setEffectiveDisabled(
                world,
                mainPos,
                saved.isFunctional(mainPos),
                saved.isVisual(mainPos));
    }

    /**
     * Works in three steps: it checks every part, then writes the new properties on each part,
     * then pushes updates around non-antline elements.
     */
    private static void setEffectiveDisabled(ServerWorld world, BlockPos mainPos, boolean functionallyDisabled, boolean visuallyDisabled) {
        if (world == null || mainPos == null || !world.func_195588_v(mainPos))
            return;

        BlockState mainState = world.func_180495_p(mainPos);
        if (!supports(mainState))
            return;

        Block block = mainState.func_177230_c();
        List<BlockPos> parts = allParts(world, mainPos);
        // All parts must pass the world check or nothing is changed. This keeps the parts of a
        // multi-block element from ending up with different flags.
        for (BlockPos part : parts) {
            if (!world.func_195588_v(part))
                return;
        }

        for (BlockPos part : parts) {
            BlockState state = world.func_180495_p(part);
            // Parts that now hold another block, or whose states lack either property, are
            // skipped, so only matching parts get the flags.
            if (!state.func_203425_a(block)
                    || !state.func_235901_b_(DISABLED)
                    || !state.func_235901_b_(VISUALLY_DISABLED)) {
                continue;
            }

            // Read before the write, so the enable branch below can tell a real off-to-on change
            // from a refresh of an element that was already enabled.
            boolean wasFunctionallyDisabled = state.func_177229_b(DISABLED);
            // When disabling, triggered properties are cleared first, then both flags are set.
            // When enabling, only the flags change.
            BlockState next = normalizeForDisabled(state, functionallyDisabled)
                    .func_206870_a(DISABLED, functionallyDisabled)
                    .func_206870_a(VISUALLY_DISABLED, visuallyDisabled);
            boolean antlinePart = state.func_177230_c() instanceof AntlineBlock;

            // An unchanged state is not written again. Antline parts are written with flag 2 and
            // all others with 3.
            if (!next.equals(state))
                world.func_180501_a(part, next, antlinePart ? 2 : 3);

            if (antlinePart) {
                AntlineBlock antline = (AntlineBlock) state.func_177230_c();
                // Disabling always runs deactivateAntline, even if the part was already disabled.
                // Reactivation runs only on a real change from disabled to enabled.
                if (functionallyDisabled)
                    deactivateAntline(world, part, antline);
                else if (wasFunctionallyDisabled)
                    reactivateAntline(world, part, antline);
            }
            else if (!functionallyDisabled && wasFunctionallyDisabled) {
                // The state is read again after the write, so the device sees the state that now
                // has DISABLED false.
                reactivateAntlineDevice(world, part, world.func_180495_p(part));
            }
        }

        // Antlines are left out here because their signals were already handled through the tile
        // entity above.
        if (!(block instanceof AntlineBlock)) {
            // Holds each part and its six neighbours. The set removes repeats: two parts stacked
            // one above the other give 2 parts plus 5 other neighbours each, so 12 positions.
            Set<BlockPos> notify = new HashSet<>();
            for (BlockPos part : parts) {
                notify.add(part);
                for (Direction direction : Direction.values())
                    notify.add(part.func_177972_a(direction));
            }

            for (BlockPos updatePos : notify) {
                if (!world.func_195588_v(updatePos))
                    continue;

                BlockState updateState = world.func_180495_p(updatePos);

                // The update is sent with whatever block is at that position now, not the
                // element's block.
                world.func_195593_d(updatePos, updateState.func_177230_c());
            }
        }
    }

    /**
     * Used only on the way to disabled. The element is reset to its idle look so it does not stay
     * pressed, open, powered or counting while off. Faith plates and any block not listed come
     * back unchanged.
     */
    private static BlockState normalizeForDisabled(BlockState state, boolean disabled) {
        if (!disabled)
            return state;

        Block block = state.func_177230_c();

        // Each property is checked with func_235901_b_ before it is set, so a state without it is
        // left as it is.
        if (block instanceof SuperButtonBlock) {
            if (state.func_235901_b_(SuperButtonBlock.PRESSED))
                state = state.func_206870_a(SuperButtonBlock.PRESSED, false);

            if (state.func_235901_b_(SuperButtonBlock.ACTIVE))
                state = state.func_206870_a(SuperButtonBlock.ACTIVE, false);
        }
        else if (block instanceof StandingButtonBlock) {
            if (state.func_235901_b_(StandingButtonBlock.PRESSED))
                state = state.func_206870_a(StandingButtonBlock.PRESSED, false);

            if (state.func_235901_b_(StandingButtonBlock.ACTIVE))
                state = state.func_206870_a(StandingButtonBlock.ACTIVE, false);
        }
        else if (block instanceof CubeDropperBlock) {
            if (state.func_235901_b_(CubeDropperBlock.OPEN))
                state = state.func_206870_a(CubeDropperBlock.OPEN, false);
        }
        else if (block instanceof ChamberDoorBlock) {
            if (state.func_235901_b_(ChamberDoorBlock.OPEN))
                state = state.func_206870_a(ChamberDoorBlock.OPEN, false);
        }
        else if (block instanceof AntlineEncoderBlock) {
            if (state.func_235901_b_(AntlineEncoderBlock.POWERED))
                state = state.func_206870_a(AntlineEncoderBlock.POWERED, false);
        }
        else if (block instanceof AntlineDecoderBlock) {
            if (state.func_235901_b_(AntlineDecoderBlock.ACTIVATED))
                state = state.func_206870_a(AntlineDecoderBlock.ACTIVATED, false);
        }
        else if (block instanceof AntlineTimerBlock) {
            // Clear the emitted signal and reset the countdown.
            if (state.func_235901_b_(AntlineOutput.ACTIVATED))
                state = state.func_206870_a(AntlineOutput.ACTIVATED, false);

            // TIMER is set to 9 when disabling.
            if (state.func_235901_b_(AntlineTimerBlock.TIMER))
                state = state.func_206870_a(AntlineTimerBlock.TIMER, 9);
        }
        else if (block instanceof AntlineIndicatorBlock) {
            if (state.func_235901_b_(AntlineOutput.ACTIVATED))
                state = state.func_206870_a(AntlineOutput.ACTIVATED, false);
        }

        return state;
    }

    /**
     * Does nothing unless the position holds an AntlineTileEntity. For each non-empty side it
     * switches off what that side feeds, then marks the side inactive and sends an update packet.
     */
    private static void deactivateAntline(ServerWorld world, BlockPos pos, AntlineBlock block) {
        if (!(world.func_175625_s(pos) instanceof AntlineTileEntity))
            return;

        AntlineTileEntity tile = (AntlineTileEntity) world.func_175625_s(pos);
        for (AntlineTileEntity.Side side : tile.getSideMap().values()) {
            if (side == null || side.isEmpty())
                continue;

            Direction sideDir = side.toDirection();
            for (Direction connectionDirection : side.absoluteConnections()) {
                // Connections along the side's own axis are skipped; only directions lying in the
                // side's plane are followed.
                if (connectionDirection.func_176740_k() == sideDir.func_176740_k())
                    continue;

                AntlineBlock.ConnectionType type =
                        AntlineBlock.getConnectionType(world, pos, sideDir, connectionDirection, 20);

                if (type == AntlineBlock.ConnectionType.NONE || type == AntlineBlock.ConnectionType.SELF)
                    continue;

                // A directly connected element is told the signal is gone; it is not walked
                // further as a chain.
                if (type == AntlineBlock.ConnectionType.ELEMENT) {
                    BlockPos elementPos = pos.func_177972_a(connectionDirection);
                    BlockState elementState = world.func_180495_p(elementPos);
                    if (elementState.func_177230_c() instanceof AntlineActivated)
                        ((AntlineActivated) elementState.func_177230_c()).onAntlineActivation(false, elementState, world, elementPos);
                    continue;
                }

                BlockPos friendPos;
                Direction friendSide;
                Direction friendOrigin;
                // For an ADJACENT link the neighbour line sits on the same side one block over,
                // and the signal enters it from the opposite of the connection direction.
                if (type == AntlineBlock.ConnectionType.ADJACENT) {
                    friendPos = pos.func_177972_a(connectionDirection);
                    friendSide = sideDir;
                    friendOrigin = connectionDirection.func_176734_d();
                }
                else {
                    // For other link types the neighbour is one step along the connection and one
                    // step toward the side. For example, a floor line (side DOWN) linking EAST
                    // reaches pos.east().down(), on its WEST side, entering from UP.
                    friendPos = pos.func_177972_a(connectionDirection).func_177972_a(sideDir);
                    friendSide = connectionDirection.func_176734_d();
                    friendOrigin = sideDir.func_176734_d();
                }

                if (!(world.func_175625_s(friendPos) instanceof AntlineTileEntity))
                    continue;

                AntlineTileEntity friend = (AntlineTileEntity) world.func_175625_s(friendPos);
                AntlineTileEntity.Side friendLine = friend.getSideMap().get(friendSide);
                if (friendLine == null || friendLine.isEmpty())
                    continue;

                // Passes false so the neighbour's chain is walked as switched off, starting from
                // the computed origin.
                block.recursiveSignalChain(world, friendLine, friendPos, friendOrigin, false, 0);
            }

            side.setActive(false);
            block.sendUpdatePacket(world, pos, sideDir, tile);
        }

        // After all sides are done the tile is marked and a block update with flag 2 is sent for
        // the unchanged state, so clients get the new side data.
        tile.func_70296_d();
        world.func_184138_a(pos, world.func_180495_p(pos), world.func_180495_p(pos), 2);
    }

    /**
     * Brings a re-enabled device back in line with its inputs. The encoder's POWERED is written
     * only if it differs from the world's power query at pos. Then any AntlineActivated block is
     * asked to update from the current state.
     */
    private static void reactivateAntlineDevice(ServerWorld world, BlockPos pos, BlockState state) {
        if (state == null)
            return;

        Block block = state.func_177230_c();

        if (block instanceof AntlineEncoderBlock && state.func_235901_b_(AntlineEncoderBlock.POWERED)) {
            boolean powered = world.func_175640_z(pos);
            if (state.func_177229_b(AntlineEncoderBlock.POWERED) != powered) {
                state = state.func_206870_a(AntlineEncoderBlock.POWERED, powered);
                world.func_180501_a(pos, state, 3);
            }
        }

        if (block instanceof AntlineActivated)
            ((AntlineActivated) block).updateAntlineActivation(world.func_180495_p(pos), world, pos);
    }

    /**
     * Only sides that are non-empty and inactive are looked at. Each one searches its connections
     * for a live input and stops at the first one found.
     */
    private static void reactivateAntline(ServerWorld world, BlockPos pos, AntlineBlock block) {
        if (!(world.func_175625_s(pos) instanceof AntlineTileEntity))
            return;

        AntlineTileEntity tile = (AntlineTileEntity) world.func_175625_s(pos);
        for (AntlineTileEntity.Side side : tile.getSideMap().values()) {
            if (side == null || side.isEmpty() || side.isActive())
                continue;

            Direction sideDir = side.toDirection();
            boolean foundLiveInput = false;

            for (Direction connectionDirection : side.absoluteConnections()) {
                if (connectionDirection.func_176740_k() == sideDir.func_176740_k())
                    continue;

                AntlineBlock.ConnectionType type =
                        AntlineBlock.getConnectionType(world, pos, sideDir, connectionDirection, 20);

                if (type == AntlineBlock.ConnectionType.NONE || type == AntlineBlock.ConnectionType.SELF)
                    continue;

                if (type == AntlineBlock.ConnectionType.ELEMENT) {
                    BlockPos elementPos = pos.func_177972_a(connectionDirection);
                    BlockState elementState = world.func_180495_p(elementPos);
                    Block elementBlock = elementState.func_177230_c();
                    // An element counts as live input only if it is an AntlineActivator that
                    // reports itself active; other elements are skipped.
                    if (!(elementBlock instanceof AntlineActivator) || !((AntlineActivator) elementBlock).isAntlineActive(elementState))
                        continue;

                    // The chain starts at this line, from the connection that carries the signal,
                    // and is walked with true to switch it on.
                    block.recursiveSignalChain(world, side, pos, connectionDirection, true, 0);
                    foundLiveInput = true;
                    break;
                }

                BlockPos friendPos;
                Direction friendSide;
                if (type == AntlineBlock.ConnectionType.ADJACENT) {
                    friendPos = pos.func_177972_a(connectionDirection);
                    friendSide = sideDir;
                }
                else {
                    friendPos = pos.func_177972_a(connectionDirection).func_177972_a(sideDir);
                    friendSide = connectionDirection.func_176734_d();
                }

                if (!(world.func_175625_s(friendPos) instanceof AntlineTileEntity))
                    continue;

                AntlineTileEntity friend = (AntlineTileEntity) world.func_175625_s(friendPos);
                AntlineTileEntity.Side friendLine = friend.getSideMap().get(friendSide);
                // A neighbour line counts only if it is non-empty and already active; no origin is
                // needed because the chain starts at this line.
                if (friendLine == null || friendLine.isEmpty() || !friendLine.isActive())
                    continue;

                block.recursiveSignalChain(world, side, pos, connectionDirection, true, 0);
                foundLiveInput = true;
                break;
            }

            // With no live input found, the side stays inactive, but an update packet is still
            // sent for it.
            if (!foundLiveInput) {
                side.setActive(false);
                block.sendUpdatePacket(world, pos, sideDir, tile);
            }
        }

        tile.func_70296_d();
        world.func_184138_a(pos, world.func_180495_p(pos), world.func_180495_p(pos), 2);
    }

    /**
     * Order of checks matters only for subclasses; null and unknown blocks both get the generic
     * name.
     */
    public static String displayName(BlockState state) {
        if (state == null)
            return "Test Element";

        Block block = state.func_177230_c();
        if (block instanceof SuperButtonBlock)
            return "Super Button";
        if (block instanceof StandingButtonBlock)
            return "Standing Button";
        if (block instanceof CubeDropperBlock)
            return "Cube Dropper";
        if (block instanceof AntlineBlock)
            return "Antline";

        String className = block.getClass().getName();
        if (className.equals("net.bridazo.common.sorted.antline.indicator.AntlineEncoderBlock"))
            return "Antline Encoder";
        if (className.equals("net.bridazo.common.sorted.antline.indicator.AntlineDecoderBlock"))
            return "Antline Decoder";
        if (className.equals("net.bridazo.common.sorted.antline.indicator.AntlineIndicatorBlock"))
            return "Antline Indicator";
        if (className.equals("net.bridazo.common.sorted.antline.indicator.AntlineTimerBlock"))
            return "Antline Timer";
        if (block instanceof FaithPlateBlock)
            return "Faith Plate";
        if (block instanceof ChamberDoorBlock)
            return "Chamber Door";

        return "Test Element";
    }

    /**
     * Returns the world's stored Data under DATA_NAME, creating an empty one with Data::new when
     * none exists yet.
     */
    private static Data data(ServerWorld world) {
        return world.func_217481_x().func_215752_a(Data::new, DATA_NAME);
    }

    /**
     * Stores only disabled main positions, as packed longs, one set per flag; a position missing
     * from a set reads as enabled.
     */
    private static final class Data extends WorldSavedData {
        private static final String LEGACY_MANUAL_NBT = "ManualDisabled";
        private static final String FUNCTIONAL_NBT = "FunctionallyDisabled";
        private static final String VISUAL_NBT = "VisuallyDisabled";

        /**
         * A LinkedHashSet keeps insertion order, so the saved lists come out in the order the
         * entries were added.
         */
        private final Set<Long> functionallyDisabled = new LinkedHashSet<>();
        private final Set<Long> visuallyDisabled = new LinkedHashSet<>();

        private Data() {
            super(DATA_NAME);
        }

        private boolean isFunctional(BlockPos pos) {
            return pos != null && functionallyDisabled.contains(pos.func_218275_a());
        }

        private boolean isVisual(BlockPos pos) {
            return pos != null && visuallyDisabled.contains(pos.func_218275_a());
        }

        private void setFunctional(BlockPos pos, boolean value) {
            if (pos == null)
                return;

            // add and remove return whether the set changed, so func_76185_a is called only on a
            // real change and repeated requests mark nothing.
            boolean changed = value
                    ? functionallyDisabled.add(pos.func_218275_a())
                    : functionallyDisabled.remove(pos.func_218275_a());
            if (changed)
                func_76185_a();
        }

        private void setVisual(BlockPos pos, boolean value) {
            if (pos == null)
                return;

            boolean changed = value
                    ? visuallyDisabled.add(pos.func_218275_a())
                    : visuallyDisabled.remove(pos.func_218275_a());
            if (changed)
                func_76185_a();
        }

        private void remove(BlockPos pos) {
            if (pos == null)
                return;

            long key = pos.func_218275_a();
            boolean changed = functionallyDisabled.remove(key);
            // |= keeps a true from the first removal, so a position found in only one set still
            // marks the data.
            changed |= visuallyDisabled.remove(key);
            if (changed)
                func_76185_a();
        }

        @Override
        public void func_76184_a(CompoundNBT nbt) {
            functionallyDisabled.clear();
            visuallyDisabled.clear();

            // The split format is used when either list is present; a missing one is then read as
            // a list of longs with no entries.
            boolean hasSplitState = nbt.func_150297_b(FUNCTIONAL_NBT, Constants.NBT.TAG_LIST)
                    || nbt.func_150297_b(VISUAL_NBT, Constants.NBT.TAG_LIST);

            if (hasSplitState) {
                ListNBT functional = nbt.func_150295_c(FUNCTIONAL_NBT, Constants.NBT.TAG_LONG);
                for (int i = 0; i < functional.size(); ++i)
                    functionallyDisabled.add(((LongNBT) functional.get(i)).func_150291_c());

                ListNBT visual = nbt.func_150295_c(VISUAL_NBT, Constants.NBT.TAG_LONG);
                for (int i = 0; i < visual.size(); ++i)
                    visuallyDisabled.add(((LongNBT) visual.get(i)).func_150291_c());
            }
            else {
                // Legacy single list: each entry counts as both functionally
                // and visually disabled.
                ListNBT legacy = nbt.func_150295_c(LEGACY_MANUAL_NBT, Constants.NBT.TAG_LONG);
                for (int i = 0; i < legacy.size(); ++i) {
                    long value = ((LongNBT) legacy.get(i)).func_150291_c();
                    functionallyDisabled.add(value);
                    visuallyDisabled.add(value);
                }
            }
        }

        @Override
        public CompoundNBT func_189551_b(CompoundNBT nbt) {
            ListNBT functional = new ListNBT();
            for (long value : functionallyDisabled)
                functional.add(LongNBT.func_229698_a_(value));
            nbt.func_218657_a(FUNCTIONAL_NBT, functional);

            ListNBT visual = new ListNBT();
            for (long value : visuallyDisabled)
                visual.add(LongNBT.func_229698_a_(value));
            nbt.func_218657_a(VISUAL_NBT, visual);

            return nbt;
        }
    }
}
