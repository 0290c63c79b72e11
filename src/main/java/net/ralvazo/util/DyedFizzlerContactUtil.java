/*
 * Decides whether an entity touching a dyeable fizzler emitter or field block is fizzled. Both
 * public checks find the block's controller tile entity and confirm the entity's box is inside the
 * field. They then compare the block's color, the controller's fizzlesMatchingColor setting and
 * the entity's cube color through DyedFizzlerUtil.shouldFizzleCube. shouldFizzleColoredCube only
 * answers for colored entities, while handleTestElementInside acts on TestElementEntity instances
 * and also fizzles uncolored ones that are not fizzle-proof. Both stop early when the world's
 * field_72995_K flag is set or IcePickConfig.ignoresFizzlers exempts the entity.
 */
package net.ralvazo.util;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.item.DyeColor;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.common.sorted.cube.glacier.CopyCubeBase;
import net.bridazo.common.sorted.dyeablefizzler.DyeableFizzlerEmitterBlock;
import net.bridazo.common.sorted.dyeablefizzler.DyeableFizzlerEmitterTileEntity;
import net.bridazo.common.sorted.dyeablefizzler.DyeableFizzlerFieldBlock;

public final class DyedFizzlerContactUtil
{
    private DyedFizzlerContactUtil() {}

    public static boolean isDyedFizzler(Block block)
    {
        return block instanceof DyeableFizzlerEmitterBlock
                || block instanceof DyeableFizzlerFieldBlock;
    }

    /**
     * Returns true only when every argument is present and the entity has a cube color, so
     * uncolored entities always get false here.
     */
    public static boolean shouldFizzleColoredCube(Entity entity, BlockPos pos, BlockState state, AxisAlignedBB box)
    {
        if (entity == null || entity.field_70170_p == null || pos == null || state == null || box == null)
            return false;

        if (entity.field_70170_p.field_72995_K)
            return false;

        if (IcePickConfig.ignoresFizzlers(entity))
            return false;

        DyeColor cubeColor = DyedFizzlerUtil.getCubeColor(entity);

        if (cubeColor == null)
            return false;

        Block block = state.func_177230_c();
        DyeableFizzlerEmitterTileEntity controller;

        if (block instanceof DyeableFizzlerEmitterBlock)
        {
            DyeableFizzlerEmitterBlock emitter = (DyeableFizzlerEmitterBlock) block;

            if (!emitter.isInsideField(box, pos, state))
                return false;

            controller = emitter.getSharedController(entity.field_70170_p, pos, state);
        }
        else if (block instanceof DyeableFizzlerFieldBlock)
        {
            DyeableFizzlerFieldBlock field = (DyeableFizzlerFieldBlock) block;

            // Field blocks must pass hasActiveConnection before the geometry test and the
            // controller search run.
            if (!field.hasActiveConnection(entity.field_70170_p, pos, state))
                return false;

            if (!field.isInsideField(box, pos, state))
                return false;

            controller = field.findController(entity.field_70170_p, pos, state);
        }
        else
        {
            return false;
        }

        // Without a controller there is no fizzlesMatchingColor setting to consult, so nothing
        // fizzles.
        if (controller == null)
            return false;

        DyeColor fizzlerColor = DyedFizzlerUtil.getColorForBlock(block);
        return DyedFizzlerUtil.shouldFizzleCube(fizzlerColor, controller.fizzlesMatchingColor(), cubeColor);
    }

    public static void handleTestElementInside(BlockState state, World world, BlockPos pos, Entity entity)
    {
        if (world == null || world.field_72995_K || entity == null || !(entity instanceof TestElementEntity))
            return;

        if (IcePickConfig.ignoresFizzlers(entity))
            return;

        Block block = state.func_177230_c();

        if (!isDyedFizzler(block))
            return;

        // Here the entity's own box from func_174813_aQ is tested, whereas shouldFizzleColoredCube
        // uses the box its caller passes in.
        AxisAlignedBB entityBox = entity.func_174813_aQ();
        DyeableFizzlerEmitterTileEntity controller;

        if (block instanceof DyeableFizzlerEmitterBlock)
        {
            DyeableFizzlerEmitterBlock emitter = (DyeableFizzlerEmitterBlock) block;

            if (!emitter.isInsideField(entityBox, pos, state))
                return;

            controller = emitter.getSharedController(world, pos, state);
        }
        else
        {
            // isDyedFizzler has already admitted only emitter and field blocks, so anything that
            // is not an emitter is a field block here.
            DyeableFizzlerFieldBlock field = (DyeableFizzlerFieldBlock) block;

            if (!field.hasActiveConnection(world, pos, state))
                return;

            if (!field.isInsideField(entityBox, pos, state))
                return;

            controller = field.findController(world, pos, state);
        }

        if (controller == null)
            return;

        DyeColor cubeColor = DyedFizzlerUtil.getCubeColor(entity);

        // A colored entity is judged only by the color rule and never reaches the fizzle-proof
        // check below.
        if (cubeColor != null)
        {
            DyeColor fizzlerColor = DyedFizzlerUtil.getColorForBlock(block);

            if (DyedFizzlerUtil.shouldFizzleCube(fizzlerColor, controller.fizzlesMatchingColor(), cubeColor))
                ((TestElementEntity) entity).onTouchingFizzler();

            return;
        }

        // Uncolored test elements fizzle on contact unless isFizzleProofCube exempts them.
        if (!isFizzleProofCube(entity))
            ((TestElementEntity) entity).onTouchingFizzler();
    }

    /**
     * A copy cube holding a copied fizzle-proof profile is exempt. So is any entity whose registry
     * path, in any namespace, contains fizzle_proof_cube.
     */
    private static boolean isFizzleProofCube(Entity entity)
    {
        if (entity instanceof CopyCubeBase && ((CopyCubeBase) entity).isCopiedFizzleProofProfile())
            return true;

        ResourceLocation id = entity.func_200600_R().getRegistryName();
        return id != null && id.func_110623_a().contains("fizzle_proof_cube");
    }
}
