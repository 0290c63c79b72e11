/*
 * Replaces the portal gun's block ray trace so that force fields and fizzlers stop or pass a shot
 * according to their field state rather than their plain block shape. For each block the walk
 * reaches, the callback picks a collision shape. Active emitters and field blocks get their field
 * shape, fields that portals pass through get an empty shape, and every other block keeps its own
 * shape. The callback then clips the ray against that shape and against any fluid and keeps the
 * nearer hit. The three mode helpers sort combination fizzler modes into groups, and the finished
 * result goes through the clipbrush zone manager, which may cut it shorter.
 */
package net.bridazo.mixin;

import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.fluid.FluidState;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.bridazo.common.sorted.closedsolidfield.ClosedSolidFieldEmitterBlock;
import net.bridazo.common.sorted.closedsolidfield.ClosedSolidFieldFieldBlock;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerEmitterBlock;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerFieldBlock;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerMode;
import net.bridazo.common.sorted.compressedsmokefield.CompressedSmokeFieldEmitterBlock;
import net.bridazo.common.sorted.compressedsmokefield.CompressedSmokeFieldFieldBlock;
import net.bridazo.common.sorted.dyeablefizzler.DyeableFizzlerEmitterBlock;
import net.bridazo.common.sorted.dyeablefizzler.DyeableFizzlerFieldBlock;
import net.bridazo.common.sorted.fizzler.Fizzler;
import net.bridazo.common.sorted.lightdisruptionfield.LightDisruptionFieldEmitterBlock;
import net.bridazo.common.sorted.lightdisruptionfield.LightDisruptionFieldFieldBlock;
import net.bridazo.common.sorted.matterinquisitionfield.MatterInquisitionFieldEmitterBlock;
import net.bridazo.common.sorted.matterinquisitionfield.MatterInquisitionFieldFieldBlock;
import net.bridazo.common.sorted.mss.MoralitySensorEmitterBlock;
import net.bridazo.common.sorted.mss.MoralitySensorFieldBlock;
import net.bridazo.common.sorted.portalgun.PortalGun;
import net.bridazo.common.sorted.refractivesmokescreenfield.RefractiveSmokescreenFieldEmitterBlock;
import net.bridazo.common.sorted.refractivesmokescreenfield.RefractiveSmokescreenFieldFieldBlock;
import net.bridazo.core.init.BlockTagInit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Unique;

/**
 * With remap = false, member names are matched as written, without remapping.
 */
@Mixin(value = PortalGun.class, remap = false)
public abstract class PortalGunFizzlerClipMixin {

    @Overwrite
    public static BlockRayTraceResult customClip(World level, RayTraceContext context) {
        // For each block stepped through, this returns the nearer of the block hit and the fluid
        // hit. Returning null continues the traversal to the next block. Clipbrush boundaries that
        // block portal shots then cut the result short.
        return ClipbrushZoneManager.applyPortalBlocking(level, context, IBlockReader.func_217300_a(context, (rayTraceContext, blockPos) -> {
            BlockState block = level.func_180495_p(blockPos);
            // Blocks tagged portal-transparent return null at once, so the walk moves on without
            // checking their fluid either.
            if(block.func_235714_a_(BlockTagInit.PORTAL_TRANSPARENT))
                return null;
            FluidState fluidState = level.func_204610_c(blockPos);
            Vector3d from = rayTraceContext.func_222253_b();
            Vector3d to = rayTraceContext.func_222250_a();
            Block blockType = block.func_177230_c();
            // The default shape uses the empty selection context, so it does not depend on any
            // entity.
            VoxelShape blockShape = blockType.func_220053_a(block, level, blockPos, ISelectionContext.func_216377_a());
            // Branches are tried in order and the first match wins. Emitters use their field shape
            // only when ACTIVE, while field blocks always use it. Light disruption and refractive
            // smokescreen blocks, emitter or field, get an empty shape, so shots pass through
            // them.
            if (blockType instanceof MoralitySensorEmitterBlock && block.func_177229_b(MoralitySensorEmitterBlock.ACTIVE))
                blockShape = ((MoralitySensorEmitterBlock) blockType).getFieldShape(block);
            else if (blockType instanceof MoralitySensorFieldBlock)
                blockShape = ((MoralitySensorFieldBlock) blockType).getFieldShape(block);
            else if (blockType instanceof CompressedSmokeFieldEmitterBlock && block.func_177229_b(CompressedSmokeFieldEmitterBlock.ACTIVE))
                blockShape = ((CompressedSmokeFieldEmitterBlock) blockType).getFieldShape(block);
            else if (blockType instanceof CompressedSmokeFieldFieldBlock)
                blockShape = ((CompressedSmokeFieldFieldBlock) blockType).getFieldShape(block);
            else if (blockType instanceof MatterInquisitionFieldEmitterBlock && block.func_177229_b(MatterInquisitionFieldEmitterBlock.ACTIVE))
                blockShape = ((MatterInquisitionFieldEmitterBlock) blockType).getFieldShape(block);
            else if (blockType instanceof MatterInquisitionFieldFieldBlock)
                blockShape = ((MatterInquisitionFieldFieldBlock) blockType).getFieldShape(block);
            else if (blockType instanceof ClosedSolidFieldEmitterBlock && block.func_177229_b(ClosedSolidFieldEmitterBlock.ACTIVE))
                blockShape = ((ClosedSolidFieldEmitterBlock) blockType).getFieldShape(block);
            else if (blockType instanceof ClosedSolidFieldFieldBlock)
                blockShape = ((ClosedSolidFieldFieldBlock) blockType).getFieldShape(block);
            else if (blockType instanceof DyeableFizzlerEmitterBlock && block.func_177229_b(DyeableFizzlerEmitterBlock.ACTIVE))
                blockShape = ((DyeableFizzlerEmitterBlock) blockType).getFieldShape(block);
            else if (blockType instanceof DyeableFizzlerFieldBlock)
                blockShape = ((DyeableFizzlerFieldBlock) blockType).getFieldShape(block);
            else if (blockType instanceof LightDisruptionFieldEmitterBlock || blockType instanceof LightDisruptionFieldFieldBlock || blockType instanceof RefractiveSmokescreenFieldEmitterBlock || blockType instanceof RefractiveSmokescreenFieldFieldBlock)
                blockShape = VoxelShapes.func_197880_a();
            else if (blockType instanceof CombinationFizzlerEmitterBlock && block.func_177229_b(CombinationFizzlerEmitterBlock.ACTIVE)) {
                // The mode property is read only on an active emitter; an inactive one falls
                // through and keeps its own block shape.
                CombinationFizzlerMode mode = block.func_177229_b(CombinationFizzlerEmitterBlock.MODE);
                // Reset modes and blocking modes both make the field solid, and passing modes make
                // it empty. A mode found in none of the three helpers keeps the block shape chosen
                // above.
                if(comboBlocksPortalShot(mode) || comboResetsPortals(mode)) blockShape = ((CombinationFizzlerEmitterBlock) blockType).getFieldShape(block);
                else if(comboAllowsPortalShot(mode)) blockShape = VoxelShapes.func_197880_a();
            } else if (blockType instanceof CombinationFizzlerFieldBlock) {
                CombinationFizzlerMode mode = block.func_177229_b(CombinationFizzlerFieldBlock.MODE);
                // The same mode rule as for the emitter, applied to field blocks whatever their
                // activity.
                if(comboBlocksPortalShot(mode) || comboResetsPortals(mode)) blockShape = ((CombinationFizzlerFieldBlock) blockType).getFieldShape(block);
                else if(comboAllowsPortalShot(mode)) blockShape = VoxelShapes.func_197880_a();
            } else if (Fizzler.isActiveFizzler(block))
                blockShape = ((Fizzler)blockType).getFieldShape(block);
            // Clips the segment from start to end against the chosen shape within this block; an
            // empty shape yields no hit, so the shot passes.
            BlockRayTraceResult hit = level.func_217296_a(from, to, blockPos, blockShape, block);
            // The fluid shape follows the context's fluid mode, so fluids count only when the
            // trace asked for them.
            VoxelShape fluidShape = rayTraceContext.func_222252_a(fluidState, level, blockPos);
            BlockRayTraceResult hitFluid = fluidShape.func_212433_a(from, to, blockPos);
            // Squared distances from the start; a missing hit counts as Double.MAX_VALUE, so it
            // can win only when both are missing.
            double blockDistance = hit == null ? Double.MAX_VALUE : rayTraceContext.func_222253_b().func_72436_e(hit.func_216347_e());
            double fluidDistance = hitFluid == null ? Double.MAX_VALUE : rayTraceContext.func_222253_b().func_72436_e(hitFluid.func_216347_e());
            // Ties go to the block hit. With neither a block hit nor a fluid hit, this returns the
            // null fluid hit, which continues the walk to the next block.
            return blockDistance <= fluidDistance ? hit : hitFluid;
        }, (invalidContext) -> {
            // Used when nothing stops the ray. The vector points from the end back to the start,
            // so the face given is the one toward the shooter, and the miss lies at the end
            // position.
            Vector3d vec3 = invalidContext.func_222253_b().func_178788_d(invalidContext.func_222250_a());
            return BlockRayTraceResult.func_216352_a(invalidContext.func_222250_a(), Direction.func_210769_a(vec3.field_72450_a, vec3.field_72448_b, vec3.field_72449_c), new BlockPos(invalidContext.func_222250_a()));
        }));
    }

    @Unique
    private static boolean comboResetsPortals(CombinationFizzlerMode mode) {
        // Combination modes that reset portals; for portal shots this file treats them the same as
        // the blocking modes and gives them the solid field shape.
        return mode == CombinationFizzlerMode.COPY_CUBE_RESET
                || mode == CombinationFizzlerMode.BASE_BRIDAZO_FIZZLER
                || mode == CombinationFizzlerMode.DARK_FIZZLER
                || mode == CombinationFizzlerMode.DEATH_FIZZLER
                || mode == CombinationFizzlerMode.FIZZLE_PROOF_CUBE;
    }

    @Unique
    private static boolean comboBlocksPortalShot(CombinationFizzlerMode mode) {
        // Modes whose field stops a portal shot without being in the reset group.
        return mode == CombinationFizzlerMode.MATTER_INQUISITION
                || mode == CombinationFizzlerMode.COMPRESSED_SMOKE
                || mode == CombinationFizzlerMode.CLOSED_SOLID
                || mode == CombinationFizzlerMode.MORALITY_SENSOR;
    }

    @Unique
    private static boolean comboAllowsPortalShot(CombinationFizzlerMode mode) {
        // Modes whose field lets a portal shot through; both combination blocks give them an empty
        // shape.
        return mode == CombinationFizzlerMode.FORCE_DEFLECTION
                || mode == CombinationFizzlerMode.PHYSICS_REPULSION
                || mode == CombinationFizzlerMode.LASER_FIELD
                || mode == CombinationFizzlerMode.LIGHT_DISRUPTION_FIELD
                || mode == CombinationFizzlerMode.REFRACTIVE_SMOKESCREEN_FIELD;
    }
}
