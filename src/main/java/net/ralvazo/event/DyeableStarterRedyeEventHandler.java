/*
 * Handles right-clicks on blocks to recolour this mod's reflective glass, glass panes, laser
 * emitters, catchers and relays, and dyeable fizzler emitters. onRightClickBlock chooses a path
 * from the held item: a dye moves the block to that colour's variant, and the sponge item checked
 * first moves it one step back toward white or the undyed block. Lookup methods pick the target
 * block. Single blocks are then replaced through copySharedProperties, which keeps every state
 * property the new block shares. Fizzler emitters go through convertWholeDyeableFizzlerEmitter,
 * which rewrites both halves, clears the field in front and deactivates the opposite emitter. On
 * success the event is cancelled with SUCCESS; every method is static and no state is kept between
 * calls.
 */
package net.ralvazo.event;

import net.ralvazo.init.BlockInit;
import net.ralvazo.util.DyedFizzlerUtil;
import net.ralvazo.util.DyedLaserUtil;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.DyeColor;
import net.minecraft.item.DyeItem;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.state.Property;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.bridazo.common.sorted.dyeablefizzler.DyeableFizzlerEmitterBlock;
import net.bridazo.common.sorted.dyeablefizzler.DyeableFizzlerEmitterTileEntity;
import net.bridazo.common.sorted.dyeablefizzler.DyeableFizzlerFieldBlock;

/**
 * Holder for the static event handler and its helpers; the private constructor keeps it from being
 * instantiated.
 */
public final class DyeableStarterRedyeEventHandler {
    private DyeableStarterRedyeEventHandler() {
    }

    /**
     * Entry point for block right-clicks. Whenever the clicked block has no recolour target, or a
     * conversion fails, it returns without cancelling the event, so the normal interaction goes
     * ahead and the held item is not used.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        PlayerEntity player = event.getPlayer();

        // Nothing runs for a null player or when the flag read on the player's world is set, so
        // the changes below happen only on one side.
        if (player == null || player.field_70170_p.field_72995_K) {
            return;
        }

        Hand hand = event.getHand();
        ItemStack held = player.func_184586_b(hand);
        BlockPos pos = event.getPos();
        World world = player.field_70170_p;

        BlockState oldState = world.func_180495_p(pos);
        Block oldBlock = oldState.func_177230_c();

        // The sponge path always returns here, whatever its result, so a sponge never reaches the
        // dye code. When handleWetSpongeReset returns false the event stays uncancelled.
        if (held.func_77973_b() == Items.field_221648_al) {
            if (!handleWetSpongeReset(event, player, hand, held, world, pos, oldState, oldBlock)) {
                return;
            }

            return;
        }

        // Any item that is neither the sponge nor a DyeItem leaves the block alone.
        if (!(held.func_77973_b() instanceof DyeItem)) {
            return;
        }

        DyeColor dye = ((DyeItem) held.func_77973_b()).func_195962_g();

        // Emitters are handled only here and always return, so getRedyedBlock never sees them. For
        // example, a red emitter clicked with red dye gives targetBlock == oldBlock, and nothing
        // changes.
        if (oldBlock instanceof DyeableFizzlerEmitterBlock) {
            Block targetBlock = getFizzlerEmitterBlock(dye);

            // The instanceof test also rejects the null that getFizzlerEmitterBlock returns for an
            // unmatched colour.
            if (targetBlock instanceof DyeableFizzlerEmitterBlock && targetBlock != oldBlock) {
                boolean converted = convertWholeDyeableFizzlerEmitter(oldState, world, pos, targetBlock);

                // If the other half is not an emitter, the conversion reports false before
                // touching the world, and the dye is kept.
                if (!converted) {
                    return;
                }

                // One dye is taken only after the world has changed, and only when the player
                // check here is false.
                if (!player.func_184812_l_()) {
                    held.func_190918_g(1);
                }

                event.setCancellationResult(ActionResultType.SUCCESS);
                event.setCanceled(true);
            }

            return;
        }

        // A null result means the block has no dyed family. An equal result means it already has
        // this colour: red stained glass with red dye maps back to red stained glass, so no dye is
        // spent.
        Block newBlock = getRedyedBlock(oldBlock, dye);

        if (newBlock == null || newBlock == oldBlock) {
            return;
        }

        // Starts from the target's default state and carries over any property the two blocks
        // share by identity or by name and value class. Orientation and similar values therefore
        // survive the swap, and properties the old block lacks keep their defaults.
        BlockState newState = copySharedProperties(oldState, newBlock.func_176223_P());
        world.func_180501_a(pos, newState, 3);

        if (!player.func_184812_l_()) {
            held.func_190918_g(1);
        }

        event.setCancellationResult(ActionResultType.SUCCESS);
        event.setCanceled(true);
    }

    /**
     * Tries glass first, then fizzlers, then lasers, returning the first non-null result. The
     * fizzler step yields null here, so only glass and lasers ever match.
     */
    private static Block getRedyedBlock(Block block, DyeColor dye) {
        Block reflectiveGlass = getRedyedReflectiveGlassBlock(block, dye);

        if (reflectiveGlass != null) {
            return reflectiveGlass;
        }

        Block fizzler = getRedyedFizzlerBlock(block, dye);

        if (fizzler != null) {
            return fizzler;
        }

        return getRedyedLaserBlock(block, dye);
    }

    /**
     * Plain reflective glass and panes map straight to the stained block of the dye. Stained ones
     * are recognised by DyedFizzlerUtil returning a colour for them.
     */
    private static Block getRedyedReflectiveGlassBlock(Block block, DyeColor dye) {
        if (block == BlockInit.REFLECTIVE_GLASS.get()) {
            return getReflectiveGlassBlock(dye);
        }

        if (block == BlockInit.REFLECTIVE_GLASS_PANE.get()) {
            return getReflectiveGlassPaneBlock(dye);
        }

        DyeColor currentColor = DyedFizzlerUtil.getColorForReflectiveGlassBlock(block);

        if (currentColor == null) {
            return null;
        }

        // A stained block counts as a pane when its registry name string ends in "_pane". A null
        // registry name counts as a full block.
        boolean pane   = block.getRegistryName() != null && block.getRegistryName().func_110623_a().endsWith("_pane");
        return pane ? getReflectiveGlassPaneBlock(dye) : getReflectiveGlassBlock(dye);
    }

    // Dyeable fizzler emitters are converted as a whole pair in onRightClickBlock.
    private static Block getRedyedFizzlerBlock(Block block, DyeColor dye) {
        return null;
    }

    /**
     * Passes whiteToBase = false, so dyeing always lands on a dyed variant. White dye on a plain
     * laser relay gives the white dyed relay, not the base relay.
     */
    private static Block getRedyedLaserBlock(Block block, DyeColor dye) {
        return getDyedLaserSameVariant(block, dye, false);
    }

    /**
     * Returns false without touching the world or the item when no reset target exists or the
     * emitter pair cannot be converted. Otherwise it converts the block, swaps one sponge and
     * cancels the event with SUCCESS.
     */
    private static boolean handleWetSpongeReset(
            PlayerInteractEvent.RightClickBlock event,
            PlayerEntity player,
            Hand hand,
            ItemStack held,
            World world,
            BlockPos pos,
            BlockState oldState,
            Block oldBlock
    ) {
        Block targetBlock = getSpongeResetBlock(oldBlock);

        if (targetBlock == null) {
            return false;
        }

        // Emitters need both halves converted together. Other blocks are swapped in place, keeping
        // their shared properties.
        if (oldBlock instanceof DyeableFizzlerEmitterBlock) {
            boolean converted = convertWholeDyeableFizzlerEmitter(oldState, world, pos, targetBlock);

            if (!converted) {
                return false;
            }
        } else {
            BlockState newState = copySharedProperties(oldState, targetBlock.func_176223_P());
            world.func_180501_a(pos, newState, 3);
        }

        // The sponge is exchanged only after the block change has gone through.
        replaceOneWetSpongeWithDrySponge(player, hand, held);

        event.setCancellationResult(ActionResultType.SUCCESS);
        event.setCanceled(true);

        return true;
    }

    /**
     * Uses the same glass, fizzler, laser order as getRedyedBlock. Here the fizzler step can
     * return a block.
     */
    private static Block getSpongeResetBlock(Block block) {
        Block reflectiveGlass = getSpongeResetReflectiveGlassBlock(block);

        if (reflectiveGlass != null) {
            return reflectiveGlass;
        }

        Block fizzler = getSpongeResetFizzlerBlock(block);

        if (fizzler != null) {
            return fizzler;
        }

        return getSpongeResetLaserBlock(block);
    }

    /**
     * Reset works in two steps: any non-white stained block becomes white stained, and white
     * stained becomes plain reflective glass. For example, red stained pane gives white stained
     * pane, and a second click gives REFLECTIVE_GLASS_PANE.
     */
    private static Block getSpongeResetReflectiveGlassBlock(Block block) {
        DyeColor color = DyedFizzlerUtil.getColorForReflectiveGlassBlock(block);

        if (color == null) {
            return null;
        }

        // Same pane test as in the dye path: a name ending in "_pane", and a null name means a
        // full block.
        boolean pane = block.getRegistryName() != null && block.getRegistryName().func_110623_a().endsWith("_pane");

        if (color == DyeColor.WHITE) {
            return pane ? BlockInit.REFLECTIVE_GLASS_PANE.get() : BlockInit.REFLECTIVE_GLASS.get();
        }

        return pane ? BlockInit.WHITE_STAINED_REFLECTIVE_GLASS_PANE.get() : BlockInit.WHITE_STAINED_REFLECTIVE_GLASS.get();
    }

    /**
     * Follows the same two steps for fizzler emitters. A coloured emitter becomes this mod's white
     * emitter, and the white one becomes FIZZLER_EMITTER from the other package's BlockInit, which
     * is fully qualified because the imported BlockInit has the same simple name.
     */
    private static Block getSpongeResetFizzlerBlock(Block block) {
        DyeColor color = DyedFizzlerUtil.getColorForBlock(block);

        if (color == null) {
            return null;
        }

        if (color == DyeColor.WHITE) {
            return net.bridazo.core.init.BlockInit.FIZZLER_EMITTER.get();
        }

        return BlockInit.WHITE_FIZZLER_EMITTER.get();
    }

    /**
     * Only blocks that DyedLaserUtil gives a colour reset. A red laser relay gives the white dyed
     * relay, and a white one sets whiteToBase so it becomes LASER_RELAY.
     */
    private static Block getSpongeResetLaserBlock(Block block) {
        DyeColor color = DyedLaserUtil.getColorForLaserBlock(block);

        if (color == null) {
            return null;
        }

        return getDyedLaserSameVariant(block, DyeColor.WHITE, color == DyeColor.WHITE);
    }

    /**
     * Maps a laser block to the same variant (full or wall, raised or lowered; emitter, catcher or
     * relay) in a target colour. The first nine checks take undyed base blocks straight to the
     * dyed family and ignore whiteToBase. Dyed blocks are then classified by DyedLaserUtil tests,
     * where whiteToBase picks the base block instead of the dyed one.
     */
    private static Block getDyedLaserSameVariant(Block block, DyeColor dye, boolean whiteToBase) {
        if (block == BlockInit.LASER_EMITTER.get()) {
            return BlockInit.DYED_LASER_EMITTERS.get(dye).get();
        }

        if (block == BlockInit.LASER_EMITTER_LOWERED.get()) {
            return BlockInit.DYED_LASER_EMITTERS_LOWERED.get(dye).get();
        }

        if (block == BlockInit.LASER_CATCHER.get()) {
            return BlockInit.DYED_LASER_CATCHERS.get(dye).get();
        }

        if (block == BlockInit.LASER_CATCHER_LOWERED.get()) {
            return BlockInit.DYED_LASER_CATCHERS_LOWERED.get(dye).get();
        }

        if (block == BlockInit.LASER_RELAY.get()) {
            return BlockInit.DYED_LASER_RELAYS.get(dye).get();
        }

        if (block == BlockInit.WALL_LASER_EMITTER.get()) {
            return BlockInit.DYED_WALL_LASER_EMITTERS.get(dye).get();
        }

        if (block == BlockInit.WALL_LASER_EMITTER_LOWERED.get()) {
            return BlockInit.DYED_WALL_LASER_EMITTERS_LOWERED.get(dye).get();
        }

        if (block == BlockInit.WALL_LASER_CATCHER.get()) {
            return BlockInit.DYED_WALL_LASER_CATCHERS.get(dye).get();
        }

        if (block == BlockInit.WALL_LASER_CATCHER_LOWERED.get()) {
            return BlockInit.DYED_WALL_LASER_CATCHERS_LOWERED.get(dye).get();
        }

        // Blocks outside the dyed laser set end here with null, so non-laser blocks are never
        // recoloured by this method.
        if (!DyedLaserUtil.isDyedLaserBlock(block)) {
            return null;
        }

        // Narrower wall and lowered tests run before the broader ones, so a block that several
        // tests accept takes the first matching branch.
        if (DyedLaserUtil.isWallLoweredDyedLaserEmitterBlock(block)) {
            return whiteToBase ? BlockInit.WALL_LASER_EMITTER_LOWERED.get() : BlockInit.DYED_WALL_LASER_EMITTERS_LOWERED.get(dye).get();
        }

        if (DyedLaserUtil.isWallDyedLaserEmitterBlock(block)) {
            return whiteToBase ? BlockInit.WALL_LASER_EMITTER.get() : BlockInit.DYED_WALL_LASER_EMITTERS.get(dye).get();
        }

        if (DyedLaserUtil.isFullLoweredDyedLaserEmitterBlock(block)) {
            return whiteToBase ? BlockInit.LASER_EMITTER_LOWERED.get() : BlockInit.DYED_LASER_EMITTERS_LOWERED.get(dye).get();
        }

        if (DyedLaserUtil.isFullDyedLaserEmitterBlock(block)) {
            return whiteToBase ? BlockInit.LASER_EMITTER.get() : BlockInit.DYED_LASER_EMITTERS.get(dye).get();
        }

        if (DyedLaserUtil.isWallLoweredDyedLaserCatcherBlock(block)) {
            return whiteToBase ? BlockInit.WALL_LASER_CATCHER_LOWERED.get() : BlockInit.DYED_WALL_LASER_CATCHERS_LOWERED.get(dye).get();
        }

        if (DyedLaserUtil.isWallDyedLaserCatcherBlock(block)) {
            return whiteToBase ? BlockInit.WALL_LASER_CATCHER.get() : BlockInit.DYED_WALL_LASER_CATCHERS.get(dye).get();
        }

        if (DyedLaserUtil.isFullLoweredDyedLaserCatcherBlock(block)) {
            return whiteToBase ? BlockInit.LASER_CATCHER_LOWERED.get() : BlockInit.DYED_LASER_CATCHERS_LOWERED.get(dye).get();
        }

        if (DyedLaserUtil.isDyedLaserCatcherBlock(block)) {
            return whiteToBase ? BlockInit.LASER_CATCHER.get() : BlockInit.DYED_LASER_CATCHERS.get(dye).get();
        }

        if (DyedLaserUtil.isDyedLaserRelayBlock(block)) {
            return whiteToBase ? BlockInit.LASER_RELAY.get() : BlockInit.DYED_LASER_RELAYS.get(dye).get();
        }

        return null;
    }

    /**
     * Covers the sixteen dye colours. WHITE gives the white stained block, never plain glass; only
     * the sponge path reaches plain glass.
     */
    private static Block getReflectiveGlassBlock(DyeColor color) {
        switch (color) {
            case WHITE: return BlockInit.WHITE_STAINED_REFLECTIVE_GLASS.get();
            case ORANGE: return BlockInit.ORANGE_STAINED_REFLECTIVE_GLASS.get();
            case MAGENTA: return BlockInit.MAGENTA_STAINED_REFLECTIVE_GLASS.get();
            case LIGHT_BLUE: return BlockInit.LIGHT_BLUE_STAINED_REFLECTIVE_GLASS.get();
            case YELLOW: return BlockInit.YELLOW_STAINED_REFLECTIVE_GLASS.get();
            case LIME: return BlockInit.LIME_STAINED_REFLECTIVE_GLASS.get();
            case PINK: return BlockInit.PINK_STAINED_REFLECTIVE_GLASS.get();
            case GRAY: return BlockInit.GRAY_STAINED_REFLECTIVE_GLASS.get();
            case LIGHT_GRAY: return BlockInit.LIGHT_GRAY_STAINED_REFLECTIVE_GLASS.get();
            case CYAN: return BlockInit.CYAN_STAINED_REFLECTIVE_GLASS.get();
            case PURPLE: return BlockInit.PURPLE_STAINED_REFLECTIVE_GLASS.get();
            case BLUE: return BlockInit.BLUE_STAINED_REFLECTIVE_GLASS.get();
            case BROWN: return BlockInit.BROWN_STAINED_REFLECTIVE_GLASS.get();
            case GREEN: return BlockInit.GREEN_STAINED_REFLECTIVE_GLASS.get();
            case RED: return BlockInit.RED_STAINED_REFLECTIVE_GLASS.get();
            case BLACK: return BlockInit.BLACK_STAINED_REFLECTIVE_GLASS.get();
            default: return null;
        }
    }

    /**
     * Pane counterpart of getReflectiveGlassBlock, with the same sixteen cases and a null default.
     */
    private static Block getReflectiveGlassPaneBlock(DyeColor color) {
        switch (color) {
            case WHITE: return BlockInit.WHITE_STAINED_REFLECTIVE_GLASS_PANE.get();
            case ORANGE: return BlockInit.ORANGE_STAINED_REFLECTIVE_GLASS_PANE.get();
            case MAGENTA: return BlockInit.MAGENTA_STAINED_REFLECTIVE_GLASS_PANE.get();
            case LIGHT_BLUE: return BlockInit.LIGHT_BLUE_STAINED_REFLECTIVE_GLASS_PANE.get();
            case YELLOW: return BlockInit.YELLOW_STAINED_REFLECTIVE_GLASS_PANE.get();
            case LIME: return BlockInit.LIME_STAINED_REFLECTIVE_GLASS_PANE.get();
            case PINK: return BlockInit.PINK_STAINED_REFLECTIVE_GLASS_PANE.get();
            case GRAY: return BlockInit.GRAY_STAINED_REFLECTIVE_GLASS_PANE.get();
            case LIGHT_GRAY: return BlockInit.LIGHT_GRAY_STAINED_REFLECTIVE_GLASS_PANE.get();
            case CYAN: return BlockInit.CYAN_STAINED_REFLECTIVE_GLASS_PANE.get();
            case PURPLE: return BlockInit.PURPLE_STAINED_REFLECTIVE_GLASS_PANE.get();
            case BLUE: return BlockInit.BLUE_STAINED_REFLECTIVE_GLASS_PANE.get();
            case BROWN: return BlockInit.BROWN_STAINED_REFLECTIVE_GLASS_PANE.get();
            case GREEN: return BlockInit.GREEN_STAINED_REFLECTIVE_GLASS_PANE.get();
            case RED: return BlockInit.RED_STAINED_REFLECTIVE_GLASS_PANE.get();
            case BLACK: return BlockInit.BLACK_STAINED_REFLECTIVE_GLASS_PANE.get();
            default: return null;
        }
    }

    /**
     * Returns this mod's emitter per colour. The null default is filtered out by the instanceof
     * check in onRightClickBlock.
     */
    private static Block getFizzlerEmitterBlock(DyeColor color) {
        switch (color) {
            case WHITE: return BlockInit.WHITE_FIZZLER_EMITTER.get();
            case ORANGE: return BlockInit.ORANGE_FIZZLER_EMITTER.get();
            case MAGENTA: return BlockInit.MAGENTA_FIZZLER_EMITTER.get();
            case LIGHT_BLUE: return BlockInit.LIGHT_BLUE_FIZZLER_EMITTER.get();
            case YELLOW: return BlockInit.YELLOW_FIZZLER_EMITTER.get();
            case LIME: return BlockInit.LIME_FIZZLER_EMITTER.get();
            case PINK: return BlockInit.PINK_FIZZLER_EMITTER.get();
            case GRAY: return BlockInit.GRAY_FIZZLER_EMITTER.get();
            case LIGHT_GRAY: return BlockInit.LIGHT_GRAY_FIZZLER_EMITTER.get();
            case CYAN: return BlockInit.CYAN_FIZZLER_EMITTER.get();
            case PURPLE: return BlockInit.PURPLE_FIZZLER_EMITTER.get();
            case BLUE: return BlockInit.BLUE_FIZZLER_EMITTER.get();
            case BROWN: return BlockInit.BROWN_FIZZLER_EMITTER.get();
            case GREEN: return BlockInit.GREEN_FIZZLER_EMITTER.get();
            case RED: return BlockInit.RED_FIZZLER_EMITTER.get();
            case BLACK: return BlockInit.BLACK_FIZZLER_EMITTER.get();
            default: return null;
        }
    }

    /**
     * Stricter pair conversion: the other half must be exactly WHITE_FIZZLER_EMITTER. It sets
     * FACING, ROTATED and HALF explicitly from each half's own state, forces ACTIVE to false, and
     * returns false without changes when either type check fails.
     */
    private static boolean convertWholeWhiteFizzlerEmitterToDyed(
            BlockState state,
            World world,
            BlockPos pos,
            Block targetBlock
    ) {
        if (!(state.func_177230_c() instanceof DyeableFizzlerEmitterBlock)) {
            return false;
        }

        if (!(targetBlock instanceof DyeableFizzlerEmitterBlock)) {
            return false;
        }

        DyeableFizzlerEmitterBlock sourceEmitter = (DyeableFizzlerEmitterBlock) state.func_177230_c();
        Direction upDirection = sourceEmitter.getUpperDirection(state);

        // The partner sits one step along upDirection from a LOWER half and one step against it
        // from an UPPER half.
        BlockPos otherHalfPos =
                state.func_177229_b(DyeableFizzlerEmitterBlock.HALF) == DoubleBlockHalf.LOWER
                        ? pos.func_177972_a(upDirection)
                        : pos.func_177972_a(upDirection.func_176734_d());

        BlockState otherHalfState = world.func_180495_p(otherHalfPos);

        if (otherHalfState.func_177230_c() != BlockInit.WHITE_FIZZLER_EMITTER.get()) {
            return false;
        }

        // The field is cleared while the world still holds the old emitter, using its facing and
        // half. That cast in clearExistingWhiteFizzlerField relies on the instanceof check above.
        clearExistingWhiteFizzlerField(state, world, pos);

        BlockState newClickedHalf = targetBlock.func_176223_P()
                .func_206870_a(
                        DyeableFizzlerEmitterBlock.FACING,
                        state.func_177229_b(DyeableFizzlerEmitterBlock.FACING)
                )
                .func_206870_a(
                        DyeableFizzlerEmitterBlock.ROTATED,
                        state.func_177229_b(DyeableFizzlerEmitterBlock.ROTATED)
                )
                .func_206870_a(
                        DyeableFizzlerEmitterBlock.ACTIVE,
                        false
                )
                .func_206870_a(
                        DyeableFizzlerEmitterBlock.HALF,
                        state.func_177229_b(DyeableFizzlerEmitterBlock.HALF)
                );

        BlockState newOtherHalf = targetBlock.func_176223_P()
                .func_206870_a(
                        DyeableFizzlerEmitterBlock.FACING,
                        otherHalfState.func_177229_b(DyeableFizzlerEmitterBlock.FACING)
                )
                .func_206870_a(
                        DyeableFizzlerEmitterBlock.ROTATED,
                        otherHalfState.func_177229_b(DyeableFizzlerEmitterBlock.ROTATED)
                )
                .func_206870_a(
                        DyeableFizzlerEmitterBlock.ACTIVE,
                        false
                )
                .func_206870_a(
                        DyeableFizzlerEmitterBlock.HALF,
                        otherHalfState.func_177229_b(DyeableFizzlerEmitterBlock.HALF)
                );

        // Both halves are written before the follow-up calls on either position, and neighbours
        // are updated last, so each of those steps sees the pair already converted.
        world.func_180501_a(otherHalfPos, newOtherHalf, 18);
        world.func_180501_a(pos, newClickedHalf, 18);

        world.func_184138_a(otherHalfPos, otherHalfState, newOtherHalf, 3);
        world.func_184138_a(pos, state, newClickedHalf, 3);

        updateEmitterPairNeighbors(world, pos, otherHalfPos, newClickedHalf.func_177230_c());

        return true;
    }

    /**
     * General pair conversion used by both the dye and sponge paths. The other half may be any
     * DyeableFizzlerEmitterBlock, and each half keeps its own shared properties. HALF is then set
     * explicitly, and "active" is cleared by name.
     */
    private static boolean convertWholeDyeableFizzlerEmitter(BlockState state, World world, BlockPos pos, Block targetBlock) {
        if (!(state.func_177230_c() instanceof DyeableFizzlerEmitterBlock)) {
            return false;
        }

        DyeableFizzlerEmitterBlock sourceEmitter = (DyeableFizzlerEmitterBlock) state.func_177230_c();
        Direction upDirection = sourceEmitter.getUpperDirection(state);

        BlockPos otherHalfPos =
                state.func_177229_b(DyeableFizzlerEmitterBlock.HALF) == DoubleBlockHalf.LOWER
                        ? pos.func_177972_a(upDirection)
                        : pos.func_177972_a(upDirection.func_176734_d());

        BlockState otherHalfState = world.func_180495_p(otherHalfPos);

        // This check comes before the field is cleared, so a missing partner leaves the world
        // untouched and the caller keeps the item.
        if (!(otherHalfState.func_177230_c() instanceof DyeableFizzlerEmitterBlock)) {
            return false;
        }

        clearExistingWhiteFizzlerField(state, world, pos);

        BlockState newClickedHalf = copySharedProperties(state, targetBlock.func_176223_P())
                .func_206870_a(DyeableFizzlerEmitterBlock.HALF, state.func_177229_b(DyeableFizzlerEmitterBlock.HALF));
        // Set by name rather than through the ACTIVE constant, so a target whose state has no
        // boolean "active" property is returned unchanged.
        newClickedHalf = setBooleanPropertyByName(newClickedHalf, "active", false);

        BlockState newOtherHalf = copySharedProperties(otherHalfState, targetBlock.func_176223_P())
                .func_206870_a(DyeableFizzlerEmitterBlock.HALF, otherHalfState.func_177229_b(DyeableFizzlerEmitterBlock.HALF));
        newOtherHalf = setBooleanPropertyByName(newOtherHalf, "active", false);

        world.func_180501_a(otherHalfPos, newOtherHalf, 18);
        world.func_180501_a(pos, newClickedHalf, 18);

        world.func_184138_a(otherHalfPos, otherHalfState, newOtherHalf, 3);
        world.func_184138_a(pos, state, newClickedHalf, 3);

        updateEmitterPairNeighbors(world, pos, otherHalfPos, newClickedHalf.func_177230_c());

        return true;
    }

    // Walks up to 16 blocks along the emitter's facing, removing field blocks and deactivating the opposite emitter.
    private static void clearExistingWhiteFizzlerField(BlockState state, World world, BlockPos pos) {
        // The cast requires an emitter in state; both callers check this first.
        DyeableFizzlerEmitterBlock emitter = (DyeableFizzlerEmitterBlock) state.func_177230_c();
        Direction facing = state.func_177229_b(DyeableFizzlerEmitterBlock.FACING);
        Direction upDirection = emitter.getUpperDirection(state);

        // The walk always starts from the lower emitter half: the clicked position when it is
        // LOWER, otherwise one step against upDirection.
        BlockPos lowerEmitterPos =
                state.func_177229_b(DyeableFizzlerEmitterBlock.HALF) == DoubleBlockHalf.LOWER
                        ? pos
                        : pos.func_177972_a(upDirection.func_176734_d());

        // Checks cells 1 to 16 in front of the emitter. Each step looks at the lower cell and the
        // cell above it along upDirection, so an opposite emitter 17 or more cells away is not
        // reached.
        for (int i = 1; i <= 16; i++) {
            BlockPos lowerPos = lowerEmitterPos.func_177967_a(facing, i);
            BlockPos upperPos = lowerPos.func_177972_a(upDirection);

            BlockState lowerState = world.func_180495_p(lowerPos);
            BlockState upperState = world.func_180495_p(upperPos);

            if (lowerState.func_177230_c() instanceof DyeableFizzlerFieldBlock) {
                world.func_175656_a(lowerPos, Blocks.field_150350_a.func_176223_P());
            }

            if (upperState.func_177230_c() instanceof DyeableFizzlerFieldBlock) {
                world.func_175656_a(upperPos, Blocks.field_150350_a.func_176223_P());
            }

            // An emitter in the lower cell ends the walk. Both of its cells are deactivated, which
            // skips a cell that is not an emitter, and its tile entity gets the distance i with
            // the reversed facing. For example, an emitter 5 cells ahead receives i = 5, facing
            // back toward the clicked one.
            if (lowerState.func_177230_c() instanceof DyeableFizzlerEmitterBlock) {
                deactivateDyedFizzlerHalf(world, lowerPos, lowerState);
                deactivateDyedFizzlerHalf(world, upperPos, upperState);

                TileEntity te = world.func_175625_s(lowerPos);
                if (te instanceof DyeableFizzlerEmitterTileEntity) {
                    ((DyeableFizzlerEmitterTileEntity) te).setActive(false, i, facing.func_176734_d(), upDirection);
                }

                break;
            }

            // Any other lower cell that fails the material test here stops the walk. Only the
            // lower cell is tested for blocking; the upper cell is never a reason to stop.
            if (!lowerState.func_185904_a().func_76222_j()
                    && !(lowerState.func_177230_c() instanceof DyeableFizzlerFieldBlock)
                    && !(lowerState.func_177230_c() instanceof DyeableFizzlerEmitterBlock)) {
                break;
            }
        }
    }

    /**
     * Does nothing for non-emitters. Otherwise it writes the state with ACTIVE false, then makes
     * the follow-up call with old and new states, then updates the neighbours of that position.
     */
    private static void deactivateDyedFizzlerHalf(World world, BlockPos pos, BlockState state) {
        if (!(state.func_177230_c() instanceof DyeableFizzlerEmitterBlock)) {
            return;
        }

        BlockState inactive = state.func_206870_a(DyeableFizzlerEmitterBlock.ACTIVE, false);

        world.func_180501_a(pos, inactive, 18);
        world.func_184138_a(pos, state, inactive, 3);
        world.func_195593_d(pos, inactive.func_177230_c());
    }

    /**
     * Covers both positions and each one's six neighbours from Direction.values(). A cell next to
     * both halves is updated twice.
     */
    private static void updateEmitterPairNeighbors(World world, BlockPos firstPos, BlockPos secondPos, Block changedBlock) {
        world.func_195593_d(firstPos, changedBlock);
        world.func_195593_d(secondPos, changedBlock);

        for (Direction direction : Direction.values()) {
            world.func_195593_d(firstPos.func_177972_a(direction), changedBlock);
            world.func_195593_d(secondPos.func_177972_a(direction), changedBlock);
        }
    }

    /**
     * When the player check here is true, the sponge is kept as it is. With a count of one or less
     * the hand slot gets the new stack outright; otherwise the held stack is reduced by one and
     * the new stack is passed to the player through the call below.
     */
    private static void replaceOneWetSpongeWithDrySponge(PlayerEntity player, Hand hand, ItemStack stack) {
        if (player.func_184812_l_()) {
            return;
        }

        ItemStack drySponge = new ItemStack(Items.field_221646_ak);

        if (stack.func_190916_E() <= 1) {
            player.func_184611_a(hand, drySponge);
            return;
        }

        stack.func_190918_g(1);
        player.func_71019_a(drySponge, false);
    }

    /**
     * Takes the first property whose name equals name and whose value class is Boolean. When none
     * matches, state is returned as given.
     */
    private static BlockState setBooleanPropertyByName(BlockState state, String name, boolean value) {
        for (Property<?> property : state.func_235904_r_()) {
            if (property.func_177701_a().equals(name) && property.func_177699_b() == Boolean.class) {
                return setBooleanProperty(state, property, value);
            }
        }

        return state;
    }

    /**
     * The unchecked cast rests on the caller having confirmed the Boolean value class.
     */
    private static BlockState setBooleanProperty(BlockState state, Property<?> property, boolean value) {
        @SuppressWarnings("unchecked")
        Property<Boolean> booleanProperty = (Property<Boolean>) property;
        return state.func_206870_a(booleanProperty, value);
    }

    /**
     * For each property of oldState that has a match in newState, its value is copied. Unmatched
     * properties are skipped, so the target keeps its defaults for them. For example, FACING=north
     * carries over when the new block has FACING, and a property it lacks is dropped.
     */
    private static BlockState copySharedProperties(BlockState oldState, BlockState newState) {
        for (Property<?> oldProperty : oldState.func_235904_r_()) {
            Property<?> targetProperty = findMatchingProperty(newState, oldProperty);

            if (targetProperty == null) {
                continue;
            }

            newState = copyProperty(oldState, newState, oldProperty, targetProperty);
        }

        return newState;
    }

    /**
     * Prefers the same Property object when newState has it. Otherwise it falls back to the first
     * property with an equal name and the same value class, and returns null when none exists.
     */
    private static Property<?> findMatchingProperty(BlockState state, Property<?> oldProperty) {
        if (state.func_235901_b_(oldProperty)) {
            return oldProperty;
        }

        for (Property<?> candidate : state.func_235904_r_()) {
            if (candidate.func_177701_a().equals(oldProperty.func_177701_a())
                    && candidate.func_177699_b() == oldProperty.func_177699_b()) {
                return candidate;
            }
        }

        return null;
    }

    /**
     * The type parameter T ties the two wildcard properties to one value type so the read value
     * can be written. The casts rely on findMatchingProperty having matched identity or value
     * class.
     */
    private static <T extends Comparable<T>> BlockState copyProperty(
            BlockState oldState,
            BlockState newState,
            Property<?> oldProperty,
            Property<?> targetProperty
    ) {
        @SuppressWarnings("unchecked")
        Property<T> oldTypedProperty = (Property<T>) oldProperty;

        @SuppressWarnings("unchecked")
        Property<T> targetTypedProperty = (Property<T>) targetProperty;

        return newState.func_206870_a(
                targetTypedProperty,
                oldState.func_177229_b(oldTypedProperty)
        );
    }
}
