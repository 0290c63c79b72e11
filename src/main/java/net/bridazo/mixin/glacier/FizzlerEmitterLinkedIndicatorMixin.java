/*
 * Lets a linked indicator hold a fizzler emitter off, where only a Boolean.FALSE result from
 * LinkageIndicatorHelper.getLinkedDesiredActive has an effect. A HEAD hook on setActive rejects
 * requests to switch on, and a tick hook switches an already active emitter off. The tick hook's
 * own setActive(false) call passes through the HEAD hook, since that hook cancels only activation
 * requests.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.LinkageIndicatorHelper;
import net.minecraft.block.BlockState;
import net.minecraft.util.Direction;
import net.minecraft.world.World;
import net.bridazo.common.sorted.fizzler.FizzlerEmitterBlock;
import net.bridazo.common.sorted.fizzler.FizzlerEmitterTileEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FizzlerEmitterTileEntity.class)
public abstract class FizzlerEmitterLinkedIndicatorMixin {

    /**
     * Refuses activation while the linked indicator wants the emitter off.
     */
    @Inject(
            method = "setActive(ZILnet/minecraft/util/Direction;Lnet/minecraft/util/Direction;)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 1,
            remap = false
    )
    private void glacier$rejectConflictingLinkedState(
            boolean requestedActive,
            int distance,
            Direction facing,
            Direction up,
            CallbackInfo ci
    ) {
        FizzlerEmitterTileEntity self = (FizzlerEmitterTileEntity) (Object) this;
        World world = self.func_145831_w();
        // Without a world the indicator cannot be queried, so setActive runs normally.
        if(world == null) {
            return;
        }

        Boolean linkedDesired = LinkageIndicatorHelper.getLinkedDesiredActive(world, self);
        // A null result or TRUE leaves the request alone, and deactivation requests are never
        // cancelled.
        if(Boolean.FALSE.equals(linkedDesired) && requestedActive) {
            ci.cancel();
        }
    }

    /**
     * Turns an active emitter off when the linked indicator wants it off.
     */
    @Inject(
            method = {"tick()V", "func_73660_a()V"},
            at = @At("TAIL"),
            require = 1,
            remap = false
    )
    private void glacier$applyLinkedIndicatorOverride(CallbackInfo ci) {
        FizzlerEmitterTileEntity self = (FizzlerEmitterTileEntity) (Object) this;
        World world = self.func_145831_w();
        if(world == null) {
            return;
        }

        BlockState state = self.func_195044_w();
        // The property reads below need a FizzlerEmitterBlock state, so any other block is
        // skipped.
        if(!(state.func_177230_c() instanceof FizzlerEmitterBlock)) {
            return;
        }

        Boolean linkedDesired = LinkageIndicatorHelper.getLinkedDesiredActive(world, self);
        if(!Boolean.FALSE.equals(linkedDesired)) {
            return;
        }

        Direction facing = state.func_177229_b(FizzlerEmitterBlock.FACING);
        Direction up = ((FizzlerEmitterBlock) state.func_177230_c()).getUpperDirection(state);
        int distance = self.distanceToOtherSide(facing, up);
        // A distance of zero or less is skipped, so setActive is never called with it from here.
        if(distance <= 0) {
            return;
        }

        boolean active = self.func_195044_w().func_177229_b(FizzlerEmitterBlock.ACTIVE);
        // Acts only on an active emitter, so one already off is not switched off again every tick.
        if(active) {
            self.setActive(false, distance, facing, up);
        }
    }
}
