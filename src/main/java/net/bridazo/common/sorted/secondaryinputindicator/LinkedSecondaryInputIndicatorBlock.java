package net.bridazo.common.sorted.secondaryinputindicator;

import java.util.List;

import javax.annotation.Nullable;

import net.ralvazo.util.LinkageIndicatorHelper;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;

/**
 * Linked version of the secondary input indicator: its mode-switch input reaches every combination
 * fizzler pair of its linkage group, not only the pair it sits next to. Inputs, display and MODE
 * work as in SecondaryInputIndicatorBlock; this class only keeps the linkage cache up to date.
 */
public class LinkedSecondaryInputIndicatorBlock extends SecondaryInputIndicatorBlock {

    public LinkedSecondaryInputIndicatorBlock(AbstractBlock.Properties properties) {
        super(properties);
    }

    /**
     * Placing the indicator builds its linkage group from the pair that lists it.
     */
    @Override
    public void func_220082_b(BlockState state, World world, BlockPos pos, BlockState oldState, boolean isMoving) {
        // The parent's placement handling runs before the group is rebuilt from this position.
        super.func_220082_b(state, world, pos, oldState, isMoving);
        LinkageIndicatorHelper.rebuildFromIndicator(world, pos);
    }

    /**
     * Any neighbour change may add or remove an emitter pair next to the group, so the group is
     * rebuilt; the helper itself ignores client worlds.
     */
    @Override
    public void func_220069_a(BlockState state, World world, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean isMoving) {
        super.func_220069_a(state, world, pos, neighborBlock, neighborPos, isMoving);
        // Rebuilt only after the parent's neighbour handling is done, so the group is read from
        // the state it leaves.
        LinkageIndicatorHelper.rebuildFromIndicator(world, pos);
    }

    /**
     * Only a real removal drops the group; a state change of this same block keeps it.
     */
    @Override
    public void func_196243_a(BlockState state, World world, BlockPos pos, BlockState newState, boolean isMoving) {
        // Blocks are compared, not states, so a state change such as lighting up keeps the group.
        if (state.func_177230_c() != newState.func_177230_c()) {
            LinkageIndicatorHelper.removeIndicator(world, pos);
        }
        // The group goes before the parent's removal handling runs.
        super.func_196243_a(state, world, pos, newState, isMoving);
    }

    @Override
    public void func_190948_a(ItemStack stack, @Nullable IBlockReader reader, List<ITextComponent> tooltip, ITooltipFlag flag) {
        // Without CTRL only the hint is added; the three linked_secondary_input_indicator lines
        // need it held.
        if (!Screen.func_231172_r_()) {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_control", new Object[]{"CTRL"}));
            return;
        }
        tooltip.add(new TranslationTextComponent("tooltip.glacier.linked_secondary_input_indicator_1"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.linked_secondary_input_indicator_2"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.linked_secondary_input_indicator_3"));
    }
}
