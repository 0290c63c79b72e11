/*
 * Listens for right-clicks on fizzler emitter blocks and swaps a whole two-block emitter between
 * its base and dyed forms. A held dye turns a base emitter pair into the dyed block for that
 * colour, and the sponge item turns a dyed pair back into the base block. The handler calls one of
 * two convert methods. Each convert method finds the other half, clears the live field the pair
 * was projecting, rewrites both halves as inactive, and then notifies neighbours. Only the server
 * edits the world, but the event is cancelled on both sides so no other click handling runs.
 */
package net.ralvazo.event;

import net.ralvazo.util.DyedFizzlerUtil;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.DyeColor;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.bridazo.common.sorted.dyeablefizzler.DyeableFizzlerEmitterBlock;
import net.bridazo.common.sorted.dyeablefizzler.DyeableFizzlerEmitterTileEntity;
import net.bridazo.common.sorted.dyeablefizzler.DyeableFizzlerFieldBlock;
import net.bridazo.common.sorted.fizzler.FizzlerEmitterBlock;
import net.bridazo.common.sorted.fizzler.FizzlerEmitterTileEntity;
import net.bridazo.common.sorted.fizzler.FizzlerFieldBlock;
import net.bridazo.core.init.BlockInit;

/**
 * Handles right-clicks on fizzler emitters: a dye turns a whole base emitter pair into the dyed variant,
 * a wet sponge turns a whole dyed emitter pair back into the base one.
 */
@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BaseFizzlerDyeEventHandler {
    /**
     * Only the static event handler is used, so no instance is ever created.
     */
    private BaseFizzlerDyeEventHandler() { }

    /**
     * Registered on the Forge bus through the class annotation, and runs for every block
     * right-click.
     */
    @SubscribeEvent
    public static void onRightClickBaseFizzler(PlayerInteractEvent.RightClickBlock event) {
        World world = event.getWorld();
        BlockPos pos = event.getPos();
        BlockState state = world.func_180495_p(pos);
        PlayerEntity player = event.getPlayer();
        Hand hand = event.getHand();
        ItemStack heldStack = player.func_184586_b(hand);

        if (state.func_177230_c() instanceof DyeableFizzlerEmitterBlock) {
            // Items other than the sponge are ignored on dyed emitters, dyes included. The method
            // returns without cancelling, so normal click handling continues.
            if (heldStack.func_77973_b() == Items.field_221648_al) {
                if (!world.field_72995_K) {
                    boolean converted = convertWholeDyedEmitterToBase(state, world, pos);
                    if (converted) {
                        // The sponge is spent only after the server has actually converted a
                        // complete pair. If the other half is missing, the player keeps the item.
                        replaceOneWetSpongeWithDrySponge(player, hand, heldStack);
                    }
                }
                // The event is cancelled on the client as well, but the client does not convert
                // anything. The result value is chosen from which side is running, so both sides
                // agree the click was handled.
                event.setCancellationResult(ActionResultType.func_233537_a_(world.field_72995_K));
                event.setCanceled(true);
            }
            return;
        }

        if (!(state.func_177230_c() instanceof FizzlerEmitterBlock)) {
            return;
        }

        // A null colour means the held stack is not a dye. The click then passes through
        // untouched.
        DyeColor dyeColor = DyedFizzlerUtil.getDyeColor(heldStack);
        if (dyeColor == null) {
            return;
        }

        Block targetBlock = DyedFizzlerUtil.getEmitterBlock(dyeColor);
        // Guards against a colour that has no dyed emitter block mapped to it.
        if (!(targetBlock instanceof DyeableFizzlerEmitterBlock)) {
            return;
        }

        if (!world.field_72995_K) {
            boolean converted = convertWholeBaseEmitterToDyed(state, world, pos, targetBlock);
            // Creative players keep their dye. Exactly one item is used, and only when conversion
            // succeeded.
            if (converted && !player.func_184812_l_()) {
                heldStack.func_190918_g(1);
            }
        }
        event.setCancellationResult(ActionResultType.func_233537_a_(world.field_72995_K));
        event.setCanceled(true);
    }

    /**
     * Returns true only when both halves were replaced. When it returns false, nothing in the
     * world has changed.
     */
    private static boolean convertWholeBaseEmitterToDyed(BlockState state, World world, BlockPos pos, Block targetBlock) {
        if (!(targetBlock instanceof DyeableFizzlerEmitterBlock)) {
            return false;
        }

        FizzlerEmitterBlock baseEmitter = (FizzlerEmitterBlock) state.func_177230_c();
        Direction upDirection = baseEmitter.getUpperDirection(state);
        // The other half sits one step along the emitter's up direction from a LOWER half, or one
        // step against it from an UPPER half. For example, a LOWER half at y=64 with up = UP pairs
        // with y=65.
        BlockPos otherHalfPos = state.func_177229_b(FizzlerEmitterBlock.HALF) == DoubleBlockHalf.LOWER
                ? pos.func_177972_a(upDirection)
                : pos.func_177972_a(upDirection.func_176734_d());
        BlockState otherHalfState = world.func_180495_p(otherHalfPos);

        if (!(otherHalfState.func_177230_c() instanceof FizzlerEmitterBlock)) {
            return false;
        }
        // Rejects a pair with one half already dyed, so half-dyed emitters are left alone.
        if (otherHalfState.func_177230_c() instanceof DyeableFizzlerEmitterBlock) {
            return false;
        }

        // The field is cleared while the emitter is still the base type, because the walk reads
        // FACING, HALF and the up direction from this state.
        clearExistingBaseFizzlerField(state, world, pos);

        // Orientation and half are copied across to the new block. ACTIVE is forced false because
        // the old field has just been removed.
        BlockState newClickedHalf = targetBlock.func_176223_P()
                .func_206870_a(DyeableFizzlerEmitterBlock.FACING, state.func_177229_b(FizzlerEmitterBlock.FACING))
                .func_206870_a(DyeableFizzlerEmitterBlock.ROTATED, state.func_177229_b(FizzlerEmitterBlock.ROTATED))
                .func_206870_a(DyeableFizzlerEmitterBlock.ACTIVE, false)
                .func_206870_a(DyeableFizzlerEmitterBlock.HALF, state.func_177229_b(FizzlerEmitterBlock.HALF));
        BlockState newOtherHalf = targetBlock.func_176223_P()
                .func_206870_a(DyeableFizzlerEmitterBlock.FACING, otherHalfState.func_177229_b(FizzlerEmitterBlock.FACING))
                .func_206870_a(DyeableFizzlerEmitterBlock.ROTATED, otherHalfState.func_177229_b(FizzlerEmitterBlock.ROTATED))
                .func_206870_a(DyeableFizzlerEmitterBlock.ACTIVE, false)
                .func_206870_a(DyeableFizzlerEmitterBlock.HALF, otherHalfState.func_177229_b(FizzlerEmitterBlock.HALF));

        // Both halves are written before any update is sent. Neighbours are therefore only told
        // about the change once the pair is complete.
        world.func_180501_a(otherHalfPos, newOtherHalf, 18);
        world.func_180501_a(pos, newClickedHalf, 18);
        world.func_184138_a(otherHalfPos, otherHalfState, newOtherHalf, 3);
        world.func_184138_a(pos, state, newClickedHalf, 3);
        updateEmitterPairNeighbors(world, pos, otherHalfPos, newClickedHalf.func_177230_c());

        return true;
    }

    /**
     * Mirror of the base-to-dyed conversion. The other half only has to be some dyed emitter, so a
     * pair with mixed colours is still converted.
     */
    private static boolean convertWholeDyedEmitterToBase(BlockState state, World world, BlockPos pos) {
        if (!(state.func_177230_c() instanceof DyeableFizzlerEmitterBlock)) {
            return false;
        }

        DyeableFizzlerEmitterBlock dyedEmitter = (DyeableFizzlerEmitterBlock) state.func_177230_c();
        Direction upDirection = dyedEmitter.getUpperDirection(state);
        BlockPos otherHalfPos = state.func_177229_b(DyeableFizzlerEmitterBlock.HALF) == DoubleBlockHalf.LOWER
                ? pos.func_177972_a(upDirection)
                : pos.func_177972_a(upDirection.func_176734_d());
        BlockState otherHalfState = world.func_180495_p(otherHalfPos);

        if (!(otherHalfState.func_177230_c() instanceof DyeableFizzlerEmitterBlock)) {
            return false;
        }

        clearExistingDyedFizzlerField(state, world, pos);

        // Every dyed colour converts back to the single base emitter block.
        Block baseBlock = BlockInit.FIZZLER_EMITTER.get();
        BlockState newClickedHalf = baseBlock.func_176223_P()
                .func_206870_a(FizzlerEmitterBlock.FACING, state.func_177229_b(DyeableFizzlerEmitterBlock.FACING))
                .func_206870_a(FizzlerEmitterBlock.ROTATED, state.func_177229_b(DyeableFizzlerEmitterBlock.ROTATED))
                .func_206870_a(FizzlerEmitterBlock.ACTIVE, false)
                .func_206870_a(FizzlerEmitterBlock.HALF, state.func_177229_b(DyeableFizzlerEmitterBlock.HALF));
        BlockState newOtherHalf = baseBlock.func_176223_P()
                .func_206870_a(FizzlerEmitterBlock.FACING, otherHalfState.func_177229_b(DyeableFizzlerEmitterBlock.FACING))
                .func_206870_a(FizzlerEmitterBlock.ROTATED, otherHalfState.func_177229_b(DyeableFizzlerEmitterBlock.ROTATED))
                .func_206870_a(FizzlerEmitterBlock.ACTIVE, false)
                .func_206870_a(FizzlerEmitterBlock.HALF, otherHalfState.func_177229_b(DyeableFizzlerEmitterBlock.HALF));

        world.func_180501_a(otherHalfPos, newOtherHalf, 18);
        world.func_180501_a(pos, newClickedHalf, 18);
        world.func_184138_a(otherHalfPos, otherHalfState, newOtherHalf, 3);
        world.func_184138_a(pos, state, newClickedHalf, 3);
        updateEmitterPairNeighbors(world, pos, otherHalfPos, newClickedHalf.func_177230_c());

        return true;
    }

    /**
     * Creative players keep the wet sponge and get no dry one.
     */
    private static void replaceOneWetSpongeWithDrySponge(PlayerEntity player, Hand hand, ItemStack stack) {
        if (player.func_184812_l_()) {
            return;
        }

        ItemStack drySponge = new ItemStack(Items.field_221646_ak);
        // When one sponge is left, the hand slot is replaced outright. Otherwise one sponge is
        // taken from the stack, and the dry sponge is passed to the player through a separate
        // call.
        if (stack.func_190916_E() <= 1) {
            player.func_184611_a(hand, drySponge);
        } else {
            stack.func_190918_g(1);
            player.func_71019_a(drySponge, false);
        }
    }

    /**
     * Walks from the lower emitter half along FACING. It removes base field blocks at both heights
     * and shuts off the emitter facing it.
     */
    private static void clearExistingBaseFizzlerField(BlockState state, World world, BlockPos pos) {
        FizzlerEmitterBlock baseEmitter = (FizzlerEmitterBlock) state.func_177230_c();
        Direction facing = state.func_177229_b(FizzlerEmitterBlock.FACING);
        Direction upDirection = baseEmitter.getUpperDirection(state);
        // The walk always starts from the lower half, so the same offsets cover both rows. The
        // upper row is reached by stepping once along the up direction.
        BlockPos lowerEmitterPos = state.func_177229_b(FizzlerEmitterBlock.HALF) == DoubleBlockHalf.LOWER
                ? pos
                : pos.func_177972_a(upDirection.func_176734_d());

        // Walk along the field until the opposite emitter or a solid block is reached
        for (int i = 1; i <= 16; ++i) {
            // Example: with the emitter at x=0 facing east and the opposite emitter at x=5, steps
            // 1–4 clear field blocks. Step 5 finds the emitter and stops. The walk never goes
            // beyond 16 blocks.
            BlockPos lowerPos = lowerEmitterPos.func_177967_a(facing, i);
            BlockPos upperPos = lowerPos.func_177972_a(upDirection);
            BlockState lowerState = world.func_180495_p(lowerPos);
            BlockState upperState = world.func_180495_p(upperPos);

            if (lowerState.func_177230_c() instanceof FizzlerFieldBlock) {
                world.func_175656_a(lowerPos, Blocks.field_150350_a.func_176223_P());
            }
            if (upperState.func_177230_c() instanceof FizzlerFieldBlock) {
                world.func_175656_a(upperPos, Blocks.field_150350_a.func_176223_P());
            }

            // Only the lower row is tested for the opposite emitter. Its upper half is deactivated
            // too, but the guard in the deactivate method skips anything that is not an emitter.
            if (lowerState.func_177230_c() instanceof FizzlerEmitterBlock) {
                deactivateBaseEmitterHalf(world, lowerPos, lowerState);
                deactivateBaseEmitterHalf(world, upperPos, upperState);

                TileEntity te = world.func_175625_s(lowerPos);
                // The opposite emitter is told the distance i and the direction back toward this
                // emitter. In the example above, that is 5 and west.
                if (te instanceof FizzlerEmitterTileEntity) {
                    ((FizzlerEmitterTileEntity) te).setActive(false, i, facing.func_176734_d(), upDirection);
                }
                break;
            }

            // Replaceable blocks such as air let the walk continue. Any other block that is not
            // part of the fizzler stops it, so nothing behind a wall is touched.
            if (!lowerState.func_185904_a().func_76222_j()
                    && !(lowerState.func_177230_c() instanceof FizzlerFieldBlock)
                    && !(lowerState.func_177230_c() instanceof FizzlerEmitterBlock)) {
                break;
            }
        }
    }

    /**
     * Same walk as the base version, but it only removes dyed field blocks and dyed emitters. Base
     * field pieces along the path are left in place.
     */
    private static void clearExistingDyedFizzlerField(BlockState state, World world, BlockPos pos) {
        DyeableFizzlerEmitterBlock dyedEmitter = (DyeableFizzlerEmitterBlock) state.func_177230_c();
        Direction facing = state.func_177229_b(DyeableFizzlerEmitterBlock.FACING);
        Direction upDirection = dyedEmitter.getUpperDirection(state);
        BlockPos lowerEmitterPos = state.func_177229_b(DyeableFizzlerEmitterBlock.HALF) == DoubleBlockHalf.LOWER
                ? pos
                : pos.func_177972_a(upDirection.func_176734_d());

        // Walk along the field until the opposite emitter or a solid block is reached
        for (int i = 1; i <= 16; ++i) {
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

            if (lowerState.func_177230_c() instanceof DyeableFizzlerEmitterBlock) {
                deactivateDyedEmitterHalf(world, lowerPos, lowerState);
                deactivateDyedEmitterHalf(world, upperPos, upperState);

                TileEntity te = world.func_175625_s(lowerPos);
                if (te instanceof DyeableFizzlerEmitterTileEntity) {
                    ((DyeableFizzlerEmitterTileEntity) te).setActive(false, i, facing.func_176734_d(), upDirection);
                }
                break;
            }

            if (!lowerState.func_185904_a().func_76222_j()
                    && !(lowerState.func_177230_c() instanceof DyeableFizzlerFieldBlock)
                    && !(lowerState.func_177230_c() instanceof DyeableFizzlerEmitterBlock)) {
                break;
            }
        }
    }

    /**
     * Turns ACTIVE off for one half. The state is written first, then client and neighbour updates
     * are sent for that position. Other block types are ignored.
     */
    private static void deactivateBaseEmitterHalf(World world, BlockPos pos, BlockState state) {
        if (!(state.func_177230_c() instanceof FizzlerEmitterBlock)) {
            return;
        }
        BlockState inactive = state.func_206870_a(FizzlerEmitterBlock.ACTIVE, false);
        world.func_180501_a(pos, inactive, 18);
        world.func_184138_a(pos, state, inactive, 3);
        world.func_195593_d(pos, inactive.func_177230_c());
    }

    private static void deactivateDyedEmitterHalf(World world, BlockPos pos, BlockState state) {
        if (!(state.func_177230_c() instanceof DyeableFizzlerEmitterBlock)) {
            return;
        }
        BlockState inactive = state.func_206870_a(DyeableFizzlerEmitterBlock.ACTIVE, false);
        world.func_180501_a(pos, inactive, 18);
        world.func_184138_a(pos, state, inactive, 3);
        world.func_195593_d(pos, inactive.func_177230_c());
    }

    /**
     * Notifies neighbours from both halves and from each of their six adjacent positions, so
     * blocks next to the changed pair re-check the new emitter. The two halves touch, so some
     * positions are notified more than once.
     */
    private static void updateEmitterPairNeighbors(World world, BlockPos firstPos, BlockPos secondPos, Block changedBlock) {
        world.func_195593_d(firstPos, changedBlock);
        world.func_195593_d(secondPos, changedBlock);
        for (Direction direction : Direction.values()) {
            world.func_195593_d(firstPos.func_177972_a(direction), changedBlock);
            world.func_195593_d(secondPos.func_177972_a(direction), changedBlock);
        }
    }
}
