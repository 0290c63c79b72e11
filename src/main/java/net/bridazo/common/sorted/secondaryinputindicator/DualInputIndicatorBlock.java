package net.bridazo.common.sorted.secondaryinputindicator;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.item.ItemStack;
import net.minecraft.state.EnumProperty;
import net.minecraft.state.Property;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.AttachFace;
import net.minecraft.util.Direction;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.AntlineActivator;
import net.bridazo.common.sorted.antline.AntlineBlock;
import net.bridazo.common.sorted.antline.AntlineTileEntity;
import net.bridazo.common.sorted.antline.indicator.AntlineIndicatorBlock;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerMode;
import net.bridazo.core.init.SoundInit;
import net.bridazo.core.util.ModUtil;

/**
 * Indicator with two kinds of input for a combination fizzler. Antlines entering from the local
 * left or right side switch the fizzler to its secondary mode, like the secondary input indicator;
 * antlines entering from the local top or bottom gate the fizzler's power, like a normal indicator.
 * The block lights while any input is on, and MODE is a display state set from outside.
 */
public class DualInputIndicatorBlock extends AntlineIndicatorBlock {
    public static final EnumProperty<CombinationFizzlerMode> MODE = EnumProperty.func_177709_a("mode", CombinationFizzlerMode.class);

    public DualInputIndicatorBlock(AbstractBlock.Properties properties) {
        super(properties);
        // New placements start with no mode shown; MODE then changes only through setVisualMode.
        this.func_180632_j(this.func_176223_P().func_206870_a(MODE, CombinationFizzlerMode.NONE));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        super.func_206840_a(builder);
        builder.func_206894_a(new Property[]{MODE});
    }

    /**
     * Updates only on the server and only when MODE actually changes. A null mode is stored as
     * NONE.
     */
    public void setVisualMode(BlockState state, World world, BlockPos pos, CombinationFizzlerMode mode) {
        // Client worlds and states of other blocks, which lack MODE, are ignored rather than
        // failing on the property lookup.
        if (world == null || world.field_72995_K || state == null || !state.func_235901_b_(MODE)) {
            return;
        }
        CombinationFizzlerMode safeMode = mode == null ? CombinationFizzlerMode.NONE : mode;
        // An unchanged mode sends nothing, so repeated calls with the same mode cost no block
        // update.
        if (state.func_177229_b(MODE) != safeMode) {
            // Flag 2: clients see the change, neighbours are not notified.
            world.func_180501_a(pos, state.func_206870_a(MODE, safeMode), 2);
        }
    }

    @Override
    public void onAntlineActivation(boolean powered, BlockState state, World world, BlockPos pos) {
        // The powered argument is ignored: the lit state is recomputed from all four sides, so one
        // input going off does not darken the block while the other is still on.
        boolean isPowered = this.isAnyRawInputActive(state, world, pos);
        BlockState blockState = world.func_180495_p(pos);
        // Compared with the state now in the world rather than the argument; when nothing changes
        // there is no update and no sound.
        if ((Boolean)blockState.func_177229_b(ACTIVATED) == isPowered) {
            return;
        }
        world.func_175656_a(pos, blockState.func_206870_a((Property)ACTIVATED, isPowered));
        // ACTIVATED stores the raw reading and REVERSED only swaps the sound: a reversed indicator
        // going dark plays the activate sound, since false != true.
        this.playActivationSound(isPowered != (Boolean)blockState.func_177229_b(REVERSED), world, pos);
    }

    public void playActivationSound(boolean activated, World world, BlockPos pos) {
        world.func_184133_a(null, pos, (SoundEvent)(activated ? SoundInit.ANTLINE_INDICATOR_ACTIVATE : SoundInit.ANTLINE_INDICATOR_DEACTIVATE).get(),
                SoundCategory.BLOCKS, 3.0f, ModUtil.randomSlightSoundPitch());
    }

    public void func_190948_a(ItemStack stack, @Nullable IBlockReader reader, List<ITextComponent> tooltip, ITooltipFlag flag) {
        // Without CTRL held only the hint line is shown; the three description lines appear while
        // it is held.
        if (!Screen.func_231172_r_()) {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_control", new Object[]{"CTRL"}));
            return;
        }
        tooltip.add(new TranslationTextComponent("tooltip.glacier.dual_input_indicator_1"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.dual_input_indicator_2"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.dual_input_indicator_3"));
    }

    /**
     * True when the left or right side has a matching connection, powered or not.
     */
    public boolean hasModeSwitchConnection(BlockState state, World world, BlockPos pos) {
        return this.hasInputConnection(state, world, pos, this.getLocalRightDirection(state))
                || this.hasInputConnection(state, world, pos, this.getLocalLeftDirection(state));
    }

    /**
     * Reversal is applied once, to the combined left/right reading.
     */
    public boolean isModeSwitchActive(BlockState state, World world, BlockPos pos) {
        boolean rawPowered = this.isRawSideActive(state, world, pos, this.getLocalRightDirection(state))
                || this.isRawSideActive(state, world, pos, this.getLocalLeftDirection(state));
        // With REVERSED, one powered side gives false, and both sides off gives true.
        return this.isReversed(state) ? !rawPowered : rawPowered;
    }

    /**
     * True when the top or bottom side has a matching connection, powered or not.
     */
    public boolean hasPowerControlConnection(BlockState state, World world, BlockPos pos) {
        return this.hasInputConnection(state, world, pos, this.getLocalTopDirection(state))
                || this.hasInputConnection(state, world, pos, this.getLocalBottomDirection(state));
    }

    /**
     * Reversal is applied once, to the combined top/bottom reading.
     */
    public boolean isPowerControlActive(BlockState state, World world, BlockPos pos) {
        boolean rawPowered = this.isRawSideActive(state, world, pos, this.getLocalTopDirection(state))
                || this.isRawSideActive(state, world, pos, this.getLocalBottomDirection(state));
        // Same rule as the mode switch: top and bottom are joined first, then reversed once.
        return this.isReversed(state) ? !rawPowered : rawPowered;
    }

    /**
     * No reversal here, so the lit state follows the lines themselves.
     */
    private boolean isAnyRawInputActive(BlockState state, World world, BlockPos pos) {
        return this.isRawSideActive(state, world, pos, this.getLocalTopDirection(state))
                || this.isRawSideActive(state, world, pos, this.getLocalRightDirection(state))
                || this.isRawSideActive(state, world, pos, this.getLocalBottomDirection(state))
                || this.isRawSideActive(state, world, pos, this.getLocalLeftDirection(state));
    }

    private boolean isRawSideActive(BlockState state, World world, BlockPos pos, Direction sideDirection) {
        return this.hasInputConnection(state, world, pos, sideDirection)
                && this.checkInputSide(state, world, pos, sideDirection, true);
    }

    private boolean isReversed(BlockState state) {
        // Also false for a null state or one without REVERSED, instead of throwing.
        return state != null && state.func_235901_b_(REVERSED) && (Boolean)state.func_177229_b(REVERSED);
    }

    private boolean hasInputConnection(BlockState state, World world, BlockPos pos, Direction sideDirection) {
        return this.checkInputSide(state, world, pos, sideDirection, false);
    }

    // A side counts only if the neighbouring activator or antline connects back on the same surface.
    private boolean checkInputSide(BlockState state, World world, BlockPos pos, Direction sideDirection, boolean requireActive) {
        // A side the indicator itself does not connect on is never an input, whatever lies beyond
        // it.
        if (world == null || pos == null || state == null || sideDirection == null || !this.antlineConnectsInDirection(sideDirection, state)) {
            return false;
        }
        // facing is the surface the indicator is mounted on; the neighbour must sit on the same
        // one.
        Direction facing = this.getHorsedOn(state);
        BlockPos otherPos = pos.func_177972_a(sideDirection);
        BlockState otherState = world.func_180495_p(otherPos);
        Block otherBlock = otherState.func_177230_c();
        // An activator counts when it connects back towards this indicator and is mounted on the
        // same surface.
        if (otherBlock instanceof AntlineActivator
                && ((AntlineActivator)otherBlock).antlineConnectsInDirection(sideDirection.func_176734_d(), otherState)
                && ((AntlineActivator)otherBlock).getHorsedOn(otherState) == facing
                && !this.ignoreAntlineActivationFromBlock(otherState)) {
            // With requireActive false this only tests the connection, which is how
            // hasInputConnection reads a side.
            return !requireActive || ((AntlineActivator)otherBlock).isAntlineActive(otherState);
        }
        if (!(otherBlock instanceof AntlineBlock) || this.ignoreAntlineActivationFromBlock(otherState)) {
            return false;
        }
        // An antline block without its tile entity gives no input.
        if (!(world.func_175625_s(otherPos) instanceof AntlineTileEntity)) {
            return false;
        }
        AntlineTileEntity tile = (AntlineTileEntity)world.func_175625_s(otherPos);
        // Only the antline side on the indicator's own face counts, and it must point back here.
        AntlineTileEntity.Side antlineSide = (AntlineTileEntity.Side)tile.getSideMap().get(facing);
        if (antlineSide != null && antlineSide.hasConnection(sideDirection.func_176734_d())) {
            return !requireActive || antlineSide.isActive();
        }
        return false;
    }

    /**
     * Screen-up of the indicator as a world direction: UP on a wall, the facing on the floor, and
     * the reversed facing on the ceiling.
     */
    private Direction getLocalTopDirection(BlockState state) {
        // Example: on the floor facing north, top is north and bottom south; on the ceiling facing
        // north, top is south.
        AttachFace attachFace = state.func_177229_b(field_196366_M);
        Direction facing = state.func_177229_b(field_185512_D);
        if (attachFace == AttachFace.WALL) {
            return Direction.UP;
        }
        if (attachFace == AttachFace.CEILING) {
            return facing.func_176734_d();
        }
        return facing;
    }

    private Direction getLocalBottomDirection(BlockState state) {
        return this.getLocalTopDirection(state).func_176734_d();
    }

    private Direction getLocalRightDirection(BlockState state) {
        AttachFace attachFace = state.func_177229_b(field_196366_M);
        Direction facing = state.func_177229_b(field_185512_D);
        // On the ceiling the turn goes the other way, because the indicator is seen from below and
        // left and right swap.
        if (attachFace == AttachFace.CEILING) {
            return facing.func_176735_f();
        }
        return facing.func_176746_e();
    }

    private Direction getLocalLeftDirection(BlockState state) {
        return this.getLocalRightDirection(state).func_176734_d();
    }
}
