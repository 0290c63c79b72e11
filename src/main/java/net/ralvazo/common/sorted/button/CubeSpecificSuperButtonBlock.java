/*
 * Makes a multi-part button that only cubes whose entity type id is in the allowed list on the
 * main part's tile entity can press, or any valid presser when that list is empty. Entity contact,
 * neighbour changes, the queued tick and wrench clicks all lead to checkFilteredPressed. It scans
 * every part's trigger box through isFilteredPressedAt and, when PRESSED changes, updates ACTIVE
 * by the MODE rules. While something presses, it queues another check every 10 ticks. The filter
 * is read through CubeSpecificSuperButtonConfiguration.findTile, which maps any part to the main
 * part's tile.
 */
package net.ralvazo.common.sorted.button;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.annotation.Nullable;

import net.ralvazo.collision.ModelCubeCollisionResolver;
import net.ralvazo.init.TileEntityTypeInit;
import net.ralvazo.util.CubeDropperConfiguration;
import net.ralvazo.util.TestElementDisableConfiguration;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.EntityPredicates;
import net.minecraft.util.Hand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.registries.ForgeRegistries;
import net.bridazo.common.sorted.button.ButtonMode;
import net.bridazo.common.sorted.button.SuperButtonBlock;
import net.bridazo.core.init.EntityTagInit;
import net.bridazo.core.util.ModUtil;

public class CubeSpecificSuperButtonBlock extends SuperButtonBlock
{
    /**
     * Widens the box given to the first cube query, so that query returns cubes near the trigger;
     * isPhysicalBodyTouching then decides actual contact, using MODEL_CONTACT_TOLERANCE.
     */
    private static final double MODEL_QUERY_MARGIN = 8.0D;
    private static final double MODEL_CONTACT_TOLERANCE = 0.025D;

    public CubeSpecificSuperButtonBlock(AbstractBlock.Properties properties)
    {
        super(properties);
    }

    @Override
    public void func_225534_a_(BlockState state, ServerWorld level, BlockPos pos, Random random)
    {
        // The queued check runs the filter scan again, and that scan queues itself once more while
        // a presser is still found, so the button notices when the presser leaves.
        this.checkFilteredPressed(state, level, pos);
    }

    @Override
    public void func_196262_a(BlockState state, World level, BlockPos pos, Entity entity)
    {
        // State changes are made only when field_72995_K is false.
        if (level.field_72995_K)
            return;

        // If any part already has a pending check for this block, the contact is left to that
        // check, so the full scan does not run on every entity contact while pressed.
        boolean hasScheduledTick = this.getAllPositions(state, pos).stream()
                .anyMatch(part -> level.func_205220_G_().func_205359_a(part, this));

        if (!hasScheduledTick)
            this.checkFilteredPressed(state, level, pos);
    }

    @Override
    public ActionResultType func_225533_a_(BlockState state, World world, BlockPos pos, PlayerEntity player, Hand hand, BlockRayTraceResult hit)
    {
        // Only a WrenchItem in the used hand does anything here; any other item returns PASS.
        if (!(player.func_184586_b(hand).func_77973_b() instanceof net.bridazo.common.items.WrenchItem))
            return ActionResultType.PASS;

        // In NORMAL the mode always cycles. In other modes it cycles only while not ACTIVE, so a
        // latched TOGGLE or PERSISTENT button is first just reset by the clears below, and the
        // next wrench use cycles it.
        boolean shouldCycle = state.func_177229_b(MODE) == ButtonMode.NORMAL || !state.func_177229_b(ACTIVE);

        if (shouldCycle)
        {
            ButtonMode newMode = this.cycleMode(state, world, pos);
            player.func_146105_b(new TranslationTextComponent("actionbar.bridazo.button_mode." + newMode.func_176610_l()), true);
        }

        // Clearing ACTIVE and PRESSED before the re-check lets a cube still on the button re-trigger
        // it under the mode now in effect.
        this.setBlockStateValue(ACTIVE, false, state, world, pos);
        // Reads the state back from the world, so each step builds on the value just written and
        // not on the state passed in.
        this.setBlockStateValue(PRESSED, false, world.func_180495_p(pos), world, pos);
        this.checkFilteredPressed(world.func_180495_p(pos), world, pos);
        net.bridazo.common.items.WrenchItem.playUseSound(world, hit.func_216347_e());
        this.updateAllNeighbors(world, pos, state);
        return ActionResultType.func_233537_a_(world.field_72995_K);
    }

    @Override
    public void func_220069_a(BlockState state, World level, BlockPos pos, Block block, BlockPos neighborPos, boolean moving)
    {
        if (level.field_72995_K)
            return;

        if (!state.func_196955_c(level, pos))
            level.func_241212_a_(pos, true, null, 0);

        // Each part is tested on the side behind it, opposite FACING, and parts that are no longer
        // this block are skipped.
        Direction facing = state.func_177229_b(FACING);
        // Redstone power behind any part of the button resets an active button.
        boolean isPowered = this.getAllPositions(state, pos).stream()
                .filter(part -> level.func_180495_p(part).func_177230_c() == this)
                .anyMatch(part -> level.func_175709_b(part.func_177972_a(facing.func_176734_d()), facing));

        // Power only resets. It never sets ACTIVE, and an inactive button is left as it is; the
        // press sound with false marks the release.
        if (isPowered && state.func_177229_b(ACTIVE))
        {
            this.setBlockStateValue(ACTIVE, false, state, level, pos);
            this.updateAllNeighbors(level, pos, state);
            this.playPressSound(level, pos, false);
        }

        this.checkFilteredPressed(state, level, pos);
    }

    /**
     * Returns without any change while the element is disabled. With no tile, or with an empty
     * allowed list, allowedSet is empty, and isFilteredPressedAt then accepts any valid presser.
     */
    private void checkFilteredPressed(BlockState state, World level, BlockPos pos)
    {
        if (TestElementDisableConfiguration.isDisabled(state))
            return;

        List<BlockPos> blocks = this.getAllPositions(state, pos);
        boolean wasPressed = state.func_177229_b(PRESSED);
        boolean wasActive = state.func_177229_b(ACTIVE);
        ButtonMode mode = state.func_177229_b(MODE);
        CubeSpecificSuperButtonTileEntity tile = CubeSpecificSuperButtonConfiguration.findTile(level, pos);
        List<String> allowed = tile == null ? Collections.emptyList() : tile.getAllowedCubeIds();
        Set<String> allowedSet = allowed.isEmpty() ? Collections.emptySet() : new HashSet<>(allowed);
        boolean pressed = blocks.stream()
                .anyMatch(cornerPos -> this.isFilteredPressedAt(level, cornerPos, allowedSet));

        // Queues the next check 10 ticks ahead on every pressed scan, even when nothing changed,
        // because the presser leaving is only noticed by this repeat.
        if (pressed)
            level.func_205220_G_().func_205360_a(pos, this, 10);

        // Only a change of PRESSED goes on; a steady press or a steady release leaves everything
        // as it is.
        if (wasPressed == pressed)
            return;

        this.setBlockStateValue(PRESSED, pressed, state, level, pos);
        this.playPressSound(level, pos, pressed);

        // NORMAL copies PRESSED into ACTIVE. PERSISTENT only turns ACTIVE on at a press and never
        // off here. TOGGLE flips ACTIVE on each press and ignores releases: ACTIVE false, press
        // gives true, release leaves true, next press gives false.
        if (mode == ButtonMode.NORMAL)
        {
            this.setBlockStateValue(ACTIVE, pressed, state, level, pos);
            this.playActivationSound(level, pos, pressed);
        }
        else if (mode == ButtonMode.PERSISTENT && pressed && !wasActive)
        {
            this.setBlockStateValue(ACTIVE, true, state, level, pos);
            this.playActivationSound(level, pos, true);
        }
        else if (mode == ButtonMode.TOGGLE && pressed)
        {
            this.setBlockStateValue(ACTIVE, !wasActive, state, level, pos);
            this.playActivationSound(level, pos, !wasActive);
        }

        // Neighbours are updated after every PRESSED change, even when ACTIVE stayed the same.
        this.updateAllNeighbors(level, pos, state);
    }

    /**
     * A position that is no longer this block counts as not pressed. Cube entities are checked
     * first, by model contact, and a non-empty filter also limits them to the listed type ids. If
     * none of them touch, a non-empty filter accepts other listed entity types only if
     * CubeDropperConfiguration supports them as cubes. An empty filter instead accepts any other
     * valid living presser.
     */
    private boolean isFilteredPressedAt(World level, BlockPos pos, Set<String> allowedCubeIds)
    {
        BlockState state = level.func_180495_p(pos);

        if (state.func_177230_c() != this)
            return false;

        AxisAlignedBB trigger = this.getTrigger(state, pos);
        List<net.bridazo.common.sorted.cube.Cube> cubes = level.func_175647_a(net.bridazo.common.sorted.cube.Cube.class,
                trigger.func_186662_g(MODEL_QUERY_MARGIN),
                cube ->
                {
                    if (!isValidPresser(cube))
                        return false;

                    ResourceLocation typeId = ForgeRegistries.ENTITIES.getKey(cube.func_200600_R());
                    // Ids are compared as the ResourceLocation string in namespace:path form. An
                    // entity type with no registry key never matches a non-empty filter.
                    if (!allowedCubeIds.isEmpty() && (typeId == null || !allowedCubeIds.contains(typeId.toString())))
                        return false;

                    return ModelCubeCollisionResolver.isPhysicalBodyTouching(cube, trigger, MODEL_CONTACT_TOLERANCE);
                });

        if (!cubes.isEmpty())
            return true;

        if (!allowedCubeIds.isEmpty())
        {
            List<Entity> externalCubes = level.func_175674_a(null, trigger, entity ->
            {
                // Cube instances are left out here because the first query already checked them.
                // The following tests repeat isValidPresser by hand, since these entities need not
                // be LivingEntity.
                if (entity == null || entity instanceof net.bridazo.common.sorted.cube.Cube || !entity.func_70089_S())
                    return false;

                ResourceLocation typeId = ForgeRegistries.ENTITIES.getKey(entity.func_200600_R());
                if (typeId == null || !allowedCubeIds.contains(typeId.toString()))
                    return false;

                if (!CubeDropperConfiguration.isSupportedCubeEntity(entity))
                    return false;

                if (entity.func_200600_R().func_220341_a(EntityTagInit.BUTTON_NO_PRESS))
                    return false;

                if (entity instanceof net.bridazo.common.entities.TestElementEntity
                        && ((net.bridazo.common.entities.TestElementEntity) entity).isFizzling())
                    return false;

                if (net.ralvazo.util.IcePickConfig.ignoresButtons(entity))
                    return false;

                // Plain bounding-box overlap with the unwidened trigger, unlike the model contact
                // test used for Cube.
                return entity.func_174813_aQ().func_72326_a(trigger);
            });

            return !externalCubes.isEmpty();
        }

        // Reached only with an empty filter: any living entity that is not a Cube, passes
        // isValidPresser and overlaps the trigger counts.
        List<LivingEntity> otherLiving = level.func_175647_a(LivingEntity.class, trigger, entity ->
                !(entity instanceof net.bridazo.common.sorted.cube.Cube) && isValidPresser(entity)
                && entity.func_174813_aQ().func_72326_a(trigger));

        return !otherLiving.isEmpty();
    }

    /**
     * Shared presser rules: passes EntityPredicates.field_180132_d, its type is not tagged
     * BUTTON_NO_PRESS, it is not a fizzling TestElementEntity and IcePickConfig does not make it
     * ignore buttons.
     */
    private static boolean isValidPresser(net.minecraft.entity.LivingEntity entity)
    {
        return entity != null
                && EntityPredicates.field_180132_d.test(entity)
                && !entity.func_200600_R().func_220341_a(EntityTagInit.BUTTON_NO_PRESS)
                && !(entity instanceof net.bridazo.common.entities.TestElementEntity
                    && ((net.bridazo.common.entities.TestElementEntity) entity).isFizzling())
                && !net.ralvazo.util.IcePickConfig.ignoresButtons(entity);
    }

    @Override
    public boolean hasTileEntity(BlockState state)
    {
        // Only the main part carries the tile; other parts reach it through findTile and
        // getMainPosition.
        return isMainBlock(state);
    }

    @Nullable
    @Override
    public TileEntity createTileEntity(BlockState state, IBlockReader world)
    {
        return isMainBlock(state) ? TileEntityTypeInit.CUBE_SPECIFIC_SUPER_BUTTON.get().func_200968_a()
                : null;
    }

    @Override
    public void func_190948_a(ItemStack stack, @Nullable IBlockReader world, List<ITextComponent> tooltip, ITooltipFlag flag)
    {
        // The full description appears only while func_231172_r_ is true; otherwise the tooltip
        // shows a hint naming CTRL.
        if (!net.minecraft.client.gui.screen.Screen.func_231172_r_())
            tooltip.add(new net.minecraft.util.text.TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
        else
        {
            ModUtil.addTooltip("super_button", tooltip);
            tooltip.add(new net.minecraft.util.text.TranslationTextComponent("tooltip.glacier.cube_specific_super_button_filter"));
        }
    }

}
