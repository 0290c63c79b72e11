/*
 * Stops AntlineOutput.onPlace from recursing into itself on the server when a block is replaced by
 * the same block type. The HEAD hook records the position in a per-thread set and cancels any
 * nested onPlace for a position already in that set. The RETURN hook removes the position again.
 * Both hooks run the same filter first, so a position is added and removed for the same calls, and
 * other placements pass through untouched.
 */
package net.bridazo.mixin.glacier;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.block.BlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.indicator.AntlineOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AntlineOutput.class, remap = false)
public abstract class AntlineOutputOnPlaceStackOverflowMixin {
    /**
     * The set is per thread, so separate callers never see each other's positions. It is created
     * on the first get and dropped by the RETURN hook once it is empty.
     */
    private static final ThreadLocal<Set<BlockPos>> GLACIER_ACTIVE_OUTPUT_ONPLACE_POSITIONS = ThreadLocal.withInitial(HashSet::new);

    /**
     * require = 0 lets the mixin apply even if neither the mapped nor the SRG name is found, in
     * which case no guard is installed.
     */
    @Inject(method = {"onPlace", "func_220082_b"}, at = @At("HEAD"), cancellable = true, require = 0)
    private void glacier$guardReentrantOutputOnPlace(BlockState state,
                                                    World world,
                                                    BlockPos pos,
                                                    BlockState oldState,
                                                    boolean moving,
                                                    CallbackInfo ci) {
        if (!this.glacier$isSameBlockServerOutputUpdate(state, world, pos, oldState)) {
            return;
        }

        // An immutable copy is used as the key, so a mutable position the caller reuses cannot
        // change what the set holds.
        BlockPos key = pos.func_185334_h();
        Set<BlockPos> activePositions = GLACIER_ACTIVE_OUTPUT_ONPLACE_POSITIONS.get();

        // A second same-block onPlace at this position, while the first is still running, is
        // skipped, which cuts the recursion off after one level.
        if (activePositions.contains(key)) {
            ci.cancel();
            return;
        }

        activePositions.add(key);
    }

    @Inject(method = {"onPlace", "func_220082_b"}, at = @At("RETURN"), require = 0)
    private void glacier$clearReentrantOutputOnPlaceGuard(BlockState state,
                                                         World world,
                                                         BlockPos pos,
                                                         BlockState oldState,
                                                         boolean moving,
                                                         CallbackInfo ci) {
        if (!this.glacier$isSameBlockServerOutputUpdate(state, world, pos, oldState)) {
            return;
        }

        Set<BlockPos> activePositions = GLACIER_ACTIVE_OUTPUT_ONPLACE_POSITIONS.get();
        activePositions.remove(pos.func_185334_h());

        if (activePositions.isEmpty()) {
            GLACIER_ACTIVE_OUTPUT_ONPLACE_POSITIONS.remove();
        }
    }

    private boolean glacier$isSameBlockServerOutputUpdate(BlockState state,
                                                          World world,
                                                          BlockPos pos,
                                                          BlockState oldState) {
        return world != null
                && !world.field_72995_K
                && pos != null
                && state != null
                && oldState != null
                && oldState.func_177230_c() == state.func_177230_c();
    }
}
