/*
 * Changes whether a Cube reports itself active on buttons. At HEAD, a cube whose IcePickConfig
 * ignores buttons is forced to false. At RETURN, a false result becomes true when the cube's box
 * meets the trigger of an active CubeSuperButtonBlock or CubeSpecificSuperButtonBlock, or a
 * SendificatorBlock cube trigger. For model-collision cubes, it also becomes true when the
 * physical body touches any active SuperButtonBlock trigger. Each search stops at its first hit.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.collision.ModelCubeCollisionProfiles;
import net.ralvazo.collision.ModelCubeCollisionResolver;
import net.ralvazo.common.sorted.button.CubeSpecificSuperButtonBlock;
import net.ralvazo.common.sorted.button.CubeSuperButtonBlock;
import net.ralvazo.common.sorted.sendificator.SendificatorBlock;
import net.ralvazo.util.IcePickConfig;
import net.minecraft.block.BlockState;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
import net.bridazo.common.sorted.button.SuperButtonBlock;
import net.bridazo.common.sorted.cube.Cube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Cube.class, remap = false)
public abstract class CubeButtonIgnoreStateMixin {
    /**
     * Setting false here cancels the call, so the original check is skipped for such cubes.
     */
    @Inject(method = "isActive()Z", at = @At("HEAD"), cancellable = true, require = 1)
    private void glacier$ignoreButtonActivation(CallbackInfoReturnable<Boolean> cir) {
        if (IcePickConfig.ignoresButtons((Cube) (Object) this)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "isActive()Z", at = @At("RETURN"), cancellable = true, require = 1)
    private void glacier$modelButtonActivation(CallbackInfoReturnable<Boolean> cir) {
        Cube cube = (Cube) (Object) this;
        // A true result from the original method is kept. ignoresButtons is checked again so that
        // this path never makes an ignoring cube active.
        if (cir.getReturnValueZ() || IcePickConfig.ignoresButtons(cube)) {
            return;
        }
        World world = cube.field_70170_p;
        if (world == null) {
            return;
        }
        AxisAlignedBB cubeBounds = cube.func_174813_aQ();
        // Widening by 0.001 before flooring adds the neighbouring block when a face lies exactly
        // on a boundary. For example, minX 3.0 gives floor(2.999) = 2, so a block at x 2 whose
        // trigger reaches x 3.0 is still checked.
        double sendificatorLookupEpsilon = 0.001D;
        int sendMinX = MathHelper.func_76128_c(cubeBounds.field_72340_a - sendificatorLookupEpsilon);
        int sendMinY = MathHelper.func_76128_c(cubeBounds.field_72338_b - sendificatorLookupEpsilon);
        int sendMinZ = MathHelper.func_76128_c(cubeBounds.field_72339_c - sendificatorLookupEpsilon);
        int sendMaxX = MathHelper.func_76128_c(cubeBounds.field_72336_d + sendificatorLookupEpsilon);
        int sendMaxY = MathHelper.func_76128_c(cubeBounds.field_72337_e + sendificatorLookupEpsilon);
        int sendMaxZ = MathHelper.func_76128_c(cubeBounds.field_72334_f + sendificatorLookupEpsilon);
        for (int x = sendMinX; x <= sendMaxX; x++) {
            for (int y = sendMinY; y <= sendMaxY; y++) {
                for (int z = sendMinZ; z <= sendMaxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = world.func_180495_p(pos);
                    // Buttons count only while their ACTIVE property is true, and their trigger
                    // must intersect the cube's entity box.
                    if (state.func_177230_c() instanceof CubeSuperButtonBlock && state.func_177229_b(SuperButtonBlock.ACTIVE)) {
                        AxisAlignedBB trigger = ((CubeSuperButtonBlock) state.func_177230_c()).getTrigger(state, pos);
                        if (trigger.func_72326_a(cubeBounds)) {
                            cir.setReturnValue(true);
                            return;
                        }
                    }
                    if (state.func_177230_c() instanceof CubeSpecificSuperButtonBlock && state.func_177229_b(SuperButtonBlock.ACTIVE)) {
                        AxisAlignedBB trigger = ((CubeSpecificSuperButtonBlock) state.func_177230_c()).getTrigger(state, pos);
                        if (trigger.func_72326_a(cubeBounds)) {
                            cir.setReturnValue(true);
                            return;
                        }
                    }
                    // The sendificator has no ACTIVE test, and a null getCubeTrigger result counts
                    // as no trigger at that position.
                    if (state.func_177230_c() instanceof SendificatorBlock) {
                        AxisAlignedBB trigger = ((SendificatorBlock) state.func_177230_c()).getCubeTrigger(state, pos);
                        if (trigger != null && trigger.func_72326_a(cubeBounds)) {
                            cir.setReturnValue(true);
                            return;
                        }
                    }
                }
            }
        }

        // The second pass runs only for model-collision cubes that have physical bounds. It uses
        // the wider 0.025 tolerance both for the block range and for the touch test.
        if (!ModelCubeCollisionProfiles.usesModelCollision(cube)) {
            return;
        }
        AxisAlignedBB bounds = ModelCubeCollisionResolver.getPhysicalBounds(cube);
        if (bounds == null) {
            return;
        }

        double tolerance = 0.025D;
        int minX = MathHelper.func_76128_c(bounds.field_72340_a - tolerance);
        int minY = MathHelper.func_76128_c(bounds.field_72338_b - tolerance);
        int minZ = MathHelper.func_76128_c(bounds.field_72339_c - tolerance);
        int maxX = MathHelper.func_76128_c(bounds.field_72336_d + tolerance);
        int maxY = MathHelper.func_76128_c(bounds.field_72337_e + tolerance);
        int maxZ = MathHelper.func_76128_c(bounds.field_72334_f + tolerance);
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = world.func_180495_p(pos);
                    // Unlike the first pass, this matches any SuperButtonBlock and tests contact
                    // with the physical body through ModelCubeCollisionResolver instead of box
                    // intersection.
                    if (state.func_177230_c() instanceof SuperButtonBlock && state.func_177229_b(SuperButtonBlock.ACTIVE)) {
                        AxisAlignedBB trigger = ((SuperButtonBlock) state.func_177230_c()).getTrigger(state, pos);
                        if (ModelCubeCollisionResolver.isPhysicalBodyTouching(cube, trigger, tolerance)) {
                            cir.setReturnValue(true);
                            return;
                        }
                    }
                }
            }
        }
    }
}
