/*
 * Lets a player turn a plain two-block fizzler emitter into the dyeable emitter of the dye's
 * colour by using a dye on it. The use hook resolves the colour and the target block, converts on
 * the server only, and claims the interaction so the original use does not run. Conversion first
 * clears the field projected from this emitter and deactivates the opposite emitter. It then
 * rewrites both halves, keeping facing, rotation and half and setting ACTIVE off.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.DyedFizzlerUtil;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.DyeColor;
import net.minecraft.state.Property;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.dyeablefizzler.DyeableFizzlerEmitterBlock;
import net.bridazo.common.sorted.fizzler.FizzlerEmitterBlock;
import net.bridazo.common.sorted.fizzler.FizzlerEmitterTileEntity;
import net.bridazo.common.sorted.fizzler.FizzlerFieldBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FizzlerEmitterBlock.class)
public abstract class BaseFizzlerDyeMixin {
    @Inject(method = "use", at = @At("HEAD"), cancellable = true)
    private void glacier$convertBaseFizzlerWithDye(BlockState state,
                                                   World world,
                                                   BlockPos pos,
                                                   PlayerEntity player,
                                                   Hand hand,
                                                   BlockRayTraceResult hit,
                                                   CallbackInfoReturnable<ActionResultType> cir) {
        DyeColor color = DyedFizzlerUtil.getDyeColor(player.func_184586_b(hand));

        // Items that are not dyes fall through to the original use behaviour.
        if (color == null) {
            return;
        }

        Block target = DyedFizzlerUtil.getEmitterBlock(color);

        if (!(target instanceof DyeableFizzlerEmitterBlock)) {
            return;
        }

        // Only the server changes blocks and consumes the dye, and creative players keep their
        // dye.
        if (!world.field_72995_K) {
            boolean converted = this.glacier$convertWholeBaseEmitterToDyed(state, world, pos, target);

            if (converted && !player.func_184812_l_()) {
                player.func_184586_b(hand).func_190918_g(1);
            }
        }

        // sidedSuccess yields SUCCESS on the client and CONSUME on the server. It is returned even
        // when conversion failed, so a recognised dye always ends the interaction here.
        cir.setReturnValue(ActionResultType.func_233537_a_(world.field_72995_K));
    }

    private boolean glacier$convertWholeBaseEmitterToDyed(BlockState state,
                                                          World world,
                                                          BlockPos pos,
                                                          Block target) {
        if (!(target instanceof DyeableFizzlerEmitterBlock)) {
            return false;
        }

        FizzlerEmitterBlock self = (FizzlerEmitterBlock) (Object) this;
        Direction upDirection = self.getUpperDirection(state);
        // The partner half is one step along the upper direction from a LOWER half, and one step
        // against it from an UPPER half.
        BlockPos otherHalfPos = state.func_177229_b(FizzlerEmitterBlock.HALF) == DoubleBlockHalf.LOWER
                ? pos.func_177972_a(upDirection)
                : pos.func_177972_a(upDirection.func_176734_d());
        BlockState otherHalfState = world.func_180495_p(otherHalfPos);

        // A missing or different partner aborts before anything changes, so no dye is spent.
        if (!(otherHalfState.func_177230_c() instanceof FizzlerEmitterBlock)) {
            return false;
        }

        // The field is cleared while the old emitter states are still in place, using the clicked
        // half's facing and half to locate the base.
        this.glacier$clearExistingBaseFizzlerField(state, world, pos);

        BlockState newClickedHalf = target.func_176223_P()
                .func_206870_a((Property) DyeableFizzlerEmitterBlock.FACING, state.func_177229_b((Property) FizzlerEmitterBlock.FACING))
                .func_206870_a((Property) DyeableFizzlerEmitterBlock.ROTATED, state.func_177229_b((Property) FizzlerEmitterBlock.ROTATED))
                .func_206870_a(DyeableFizzlerEmitterBlock.ACTIVE, false)
                .func_206870_a(DyeableFizzlerEmitterBlock.HALF, state.func_177229_b(FizzlerEmitterBlock.HALF));
        BlockState newOtherHalf = target.func_176223_P()
                .func_206870_a((Property) DyeableFizzlerEmitterBlock.FACING, otherHalfState.func_177229_b((Property) FizzlerEmitterBlock.FACING))
                .func_206870_a((Property) DyeableFizzlerEmitterBlock.ROTATED, otherHalfState.func_177229_b((Property) FizzlerEmitterBlock.ROTATED))
                .func_206870_a(DyeableFizzlerEmitterBlock.ACTIVE, false)
                .func_206870_a(DyeableFizzlerEmitterBlock.HALF, otherHalfState.func_177229_b(FizzlerEmitterBlock.HALF));

        // Flag 18 sends each change to clients without neighbour shape updates, so the half still
        // holding the old block is not prompted to react to its partner. The following
        // notifications then push both final states.
        world.func_180501_a(otherHalfPos, newOtherHalf, 18);
        world.func_180501_a(pos, newClickedHalf, 18);
        world.func_184138_a(otherHalfPos, otherHalfState, newOtherHalf, 3);
        world.func_184138_a(pos, state, newClickedHalf, 3);
        return true;
    }

    /**
     * Walks from the lower half's position along the facing, up to 16 blocks, removing field
     * blocks in both the lower and upper rows. It stops at the first lower-row emitter, which it
     * sets inactive and informs through its tile entity, passing the distance i and the direction
     * back toward this emitter. It also stops at the first solid block that is neither field nor
     * emitter. Example: with the opposite emitter 5 blocks away, steps 1 to 4 remove field blocks,
     * and step 5 deactivates that emitter and ends the walk.
     */
    private void glacier$clearExistingBaseFizzlerField(BlockState state, World world, BlockPos pos) {
        FizzlerEmitterBlock self = (FizzlerEmitterBlock) (Object) this;
        Direction facing = (Direction) state.func_177229_b((Property) FizzlerEmitterBlock.FACING);
        Direction upDirection = self.getUpperDirection(state);
        BlockPos basePos = state.func_177229_b(FizzlerEmitterBlock.HALF) == DoubleBlockHalf.LOWER
                ? pos
                : pos.func_177972_a(upDirection.func_176734_d());

        for (int i = 1; i <= 16; i++) {
            BlockPos lowerPos = basePos.func_177967_a(facing, i);
            BlockPos upperPos = lowerPos.func_177972_a(upDirection);
            // Both states are read before any removal, so the later checks see the blocks as they
            // were. Air and other replaceable blocks let the walk continue.
            BlockState lowerState = world.func_180495_p(lowerPos);
            BlockState upperState = world.func_180495_p(upperPos);

            if (lowerState.func_177230_c() instanceof FizzlerFieldBlock) {
                world.func_217377_a(lowerPos, false);
            }

            if (upperState.func_177230_c() instanceof FizzlerFieldBlock) {
                world.func_217377_a(upperPos, false);
            }

            if (lowerState.func_177230_c() instanceof FizzlerEmitterBlock) {
                BlockState inactive = lowerState.func_206870_a((Property) FizzlerEmitterBlock.ACTIVE, false);
                world.func_180501_a(lowerPos, inactive, 18);
                world.func_184138_a(lowerPos, lowerState, inactive, 3);

                TileEntity te = world.func_175625_s(lowerPos);
                if (te instanceof FizzlerEmitterTileEntity) {
                    ((FizzlerEmitterTileEntity) te).setActive(false, i, facing.func_176734_d(), upDirection);
                }

                break;
            }

            if (!lowerState.func_185904_a().func_76222_j() && !(lowerState.func_177230_c() instanceof FizzlerFieldBlock) && !(lowerState.func_177230_c() instanceof FizzlerEmitterBlock)) {
                break;
            }
        }
    }
}
