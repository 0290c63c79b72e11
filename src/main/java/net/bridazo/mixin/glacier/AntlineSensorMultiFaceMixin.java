/*
 * Extends how antlines decide whether a face links to a neighbouring element, and refreshes laser
 * links after each side update. The getConnectionType hook inspects the block one step in the
 * connecting direction. Morality sensor emitters and fields count as elements, and laser elements
 * count only on their direct connector side. Other blocks count only when LaserAntlineUtil reports
 * a virtual laser hub. When the hook sets no value, the original method computes the connection
 * type.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.common.sorted.laser.LaserAntlineUtil;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.AntlineBlock;
import net.bridazo.common.sorted.antline.AntlineConnector;
import net.bridazo.common.sorted.antline.AntlineTileEntity;
import net.bridazo.common.sorted.mss.MoralitySensorEmitterBlock;
import net.bridazo.common.sorted.mss.MoralitySensorFieldBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AntlineBlock.class, remap = false)
public abstract class AntlineSensorMultiFaceMixin {
    @Inject(method = "getConnectionType", at = @At("HEAD"), cancellable = true)
    private static void glacier$connectGlacierElementFaces(
            World level,
            BlockPos pos,
            Direction sideDir,
            Direction direction,
            int threshold,
            CallbackInfoReturnable<AntlineBlock.ConnectionType> cir) {
        if (level == null || pos == null || sideDir == null || direction == null) {
            return;
        }

        // A direction on the same axis as the face the antline lies on is left to the original
        // logic, so only the four in-plane directions are handled here.
        if (direction.func_176740_k() == sideDir.func_176740_k()) {
            return;
        }

        BlockPos targetPos = pos.func_177972_a(direction);
        BlockState adjacentState = level.func_180495_p(targetPos);

        if (!isGlacierMultiFaceElement(adjacentState)) {
            if (LaserAntlineUtil.shouldConnectToVirtualLaserHub(
                    level, pos, sideDir, direction, threshold)) {
                cir.setReturnValue(AntlineBlock.ConnectionType.ELEMENT);
            }
            return;
        }

        Block block = adjacentState.func_177230_c();

        if (LaserAntlineUtil.isLaserElement(adjacentState)) {
            // Repowering happens on every query that finds a laser element, whether or not a
            // connection results.
            LaserAntlineUtil.repowerFromNearbyLaserSources(level, pos);
            if (LaserAntlineUtil.isDirectLaserConnectorSide(adjacentState, sideDir)) {
                cir.setReturnValue(AntlineBlock.ConnectionType.ELEMENT);
            }
            return;
        }

        if (block instanceof MoralitySensorEmitterBlock || block instanceof MoralitySensorFieldBlock) {
            cir.setReturnValue(AntlineBlock.ConnectionType.ELEMENT);
        } else if (!(block instanceof AntlineConnector) || ((AntlineConnector) block).getHorsedOn(adjacentState) == sideDir) {
            cir.setReturnValue(AntlineBlock.ConnectionType.ELEMENT);
        }
    }

    /**
     * Runs after the original side update finishes, so the virtual hub and nearby laser sources
     * are refreshed against the updated antline state. require = 0 skips the hook if the target is
     * absent.
     */
    @Inject(method = "sideUpdate", at = @At("TAIL"), require = 0)
    private void glacier$refreshVirtualLaserHubConnections(
            World level,
            AntlineTileEntity.Side side,
            BlockPos pos,
            boolean allowNewConnections,
            boolean shift,
            Direction allowedConnectDirection,
            CallbackInfo ci) {
        LaserAntlineUtil.refreshVirtualHubConnectionsFromAntline(
                level, (AntlineBlock) (Object) this, side, pos,
                allowNewConnections, shift, allowedConnectDirection);
        LaserAntlineUtil.refreshLaserSourcesNearAntline(level, pos);
    }

    /**
     * The field and emitter are checked by block class; lasers are checked through
     * LaserAntlineUtil on the whole state.
     */
    private static boolean isGlacierMultiFaceElement(BlockState state) {
        return state.func_177230_c() instanceof MoralitySensorFieldBlock
                || state.func_177230_c() instanceof MoralitySensorEmitterBlock
                || LaserAntlineUtil.isLaserElement(state);
    }
}
