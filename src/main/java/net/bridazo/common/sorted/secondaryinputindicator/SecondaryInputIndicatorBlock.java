/*
 * Implements an antline indicator that lights up when any of its four in-plane sides receives a
 * connected, active antline or activator input, and that also carries a combination fizzler MODE
 * for display. onAntlineActivation recomputes power from the sides, and writes ACTIVATED and plays
 * a sound only when the value changes. The side queries work out local top, right, bottom and left
 * from the attach face and horizontal facing. They then pass through checkDualInputSide, which
 * tests either a connection alone or a connection plus activity. isModeSwitchActive and
 * isAnyDualInputActive report the combined input with REVERSED applied, and the power-control
 * queries report nothing.
 */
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

public class SecondaryInputIndicatorBlock extends AntlineIndicatorBlock {
    /**
     * Mode shown by the block; none of the power logic in this class reads it.
     */
    public static final EnumProperty<CombinationFizzlerMode> MODE = EnumProperty.func_177709_a("mode", CombinationFizzlerMode.class);

    public SecondaryInputIndicatorBlock(AbstractBlock.Properties properties) {
        super(properties);
        // New placements start in NONE mode, on top of whatever defaults the parent class sets.
        this.func_180632_j(this.func_176223_P().func_206870_a(MODE, CombinationFizzlerMode.NONE));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        super.func_206840_a(builder);
        // Adds MODE after the parent's properties, so the inherited ACTIVATED, REVERSED and
        // orientation properties stay registered.
        builder.func_206894_a(new Property[]{MODE});
    }

    public void setVisualMode(BlockState state, World world, BlockPos pos, CombinationFizzlerMode mode) {
        // Mode changes happen on the server only. A null world or state, or a state lacking MODE
        // (for example another block now at pos), is ignored.
        if (world == null || world.field_72995_K || state == null || !state.func_235901_b_(MODE)) {
            return;
        }
        // A null mode resets the display to NONE.
        CombinationFizzlerMode safeMode = mode == null ? CombinationFizzlerMode.NONE : mode;
        if (state.func_177229_b(MODE) != safeMode) {
            // The write is skipped when the mode already matches. Flag 2 sends the new state to
            // clients without notifying neighbours.
            world.func_180501_a(pos, state.func_206870_a(MODE, safeMode), 2);
        }
    }

    @Override
    public void onAntlineActivation(boolean powered, BlockState state, World world, BlockPos pos) {
        // Power is recomputed from the four sides; the powered argument is not consulted.
        boolean isPowered = this.isAnyRawInputActive(state, world, pos);
        // Reads the stored state at pos, so the comparison and the update use what is currently in
        // the world.
        BlockState blockState = world.func_180495_p(pos);
        // No change means no state write and no sound.
        if ((Boolean)blockState.func_177229_b(ACTIVATED) == isPowered) {
            return;
        }
        world.func_175656_a(pos, blockState.func_206870_a((Property)ACTIVATED, isPowered));
        // The sound follows the visible result: activate when power differs from REVERSED. For
        // example, powered with REVERSED true plays the deactivate sound.
        this.playActivationSound(isPowered != (Boolean)blockState.func_177229_b(REVERSED), world, pos);
    }

    public void playActivationSound(boolean activated, World world, BlockPos pos) {
        // A volume of 3.0 lets the sound carry further than the default range, and ModUtil varies
        // the pitch slightly.
        world.func_184133_a(null, pos, (SoundEvent)(activated ? SoundInit.ANTLINE_INDICATOR_ACTIVATE : SoundInit.ANTLINE_INDICATOR_DEACTIVATE).get(),
                SoundCategory.BLOCKS, 3.0f, ModUtil.randomSlightSoundPitch());
    }

    public void func_190948_a(ItemStack stack, @Nullable IBlockReader reader, List<ITextComponent> tooltip, ITooltipFlag flag) {
        // Without the control key held, only a hint naming CTRL is shown; holding it lists the
        // five description lines.
        if (!Screen.func_231172_r_()) {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_control", new Object[]{"CTRL"}));
            return;
        }
        tooltip.add(new TranslationTextComponent("tooltip.glacier.secondary_input_indicator_1"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.secondary_input_indicator_2"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.secondary_input_indicator_3"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.secondary_input_indicator_4"));
        tooltip.add(new TranslationTextComponent("tooltip.glacier.secondary_input_indicator_5"));
    }

    public boolean hasModeSwitchConnection(BlockState state, World world, BlockPos pos) {
        // True when any local side has a connected antline or activator, whether or not it is
        // powered.
        return this.hasDualInputConnection(state, world, pos, this.getLocalTopDirection(state))
                || this.hasDualInputConnection(state, world, pos, this.getLocalRightDirection(state))
                || this.hasDualInputConnection(state, world, pos, this.getLocalBottomDirection(state))
                || this.hasDualInputConnection(state, world, pos, this.getLocalLeftDirection(state));
    }

    public boolean isModeSwitchActive(BlockState state, World world, BlockPos pos) {
        // REVERSED inverts the combined input, so no powered side with REVERSED true reports
        // active.
        boolean rawPowered = this.isAnyRawInputActive(state, world, pos);
        return this.isReversed(state) ? !rawPowered : rawPowered;
    }

    /**
     * This block exposes no power-control input, so both power-control queries answer false.
     */
    public boolean hasPowerControlConnection(BlockState state, World world, BlockPos pos) {
        return false;
    }

    public boolean isPowerControlActive(BlockState state, World world, BlockPos pos) {
        return false;
    }

    private boolean isAnyRawInputActive(BlockState state, World world, BlockPos pos) {
        // Checks the sides in the order top, right, bottom, left and stops at the first active
        // one.
        return this.isRawSideActive(state, world, pos, this.getLocalTopDirection(state))
                || this.isRawSideActive(state, world, pos, this.getLocalRightDirection(state))
                || this.isRawSideActive(state, world, pos, this.getLocalBottomDirection(state))
                || this.isRawSideActive(state, world, pos, this.getLocalLeftDirection(state));
    }

    private boolean isRawSideActive(BlockState state, World world, BlockPos pos, Direction sideDirection) {
        // A side counts only when it is both connected and reporting active.
        return this.hasDualInputConnection(state, world, pos, sideDirection)
                && this.isDualInputSideActive(state, world, pos, sideDirection);
    }

    public boolean isAnyDualInputActive(BlockState state, World world, BlockPos pos) {
        // Delegates, so callers asking for dual input see the REVERSED-adjusted value.
        return this.isModeSwitchActive(state, world, pos);
    }

    private boolean isModeSwitchSideActive(BlockState state, World world, BlockPos pos, Direction sideDirection) {
        if (!this.hasDualInputConnection(state, world, pos, sideDirection)) {
            return false;
        }
        boolean active = this.isDualInputSideActive(state, world, pos, sideDirection);
        return this.isReversed(state) ? !active : active;
    }

    private boolean isReversed(BlockState state) {
        // A null state, or one without REVERSED, counts as not reversed instead of throwing.
        return state != null && state.func_235901_b_(REVERSED) && (Boolean)state.func_177229_b(REVERSED);
    }

    /**
     * Both helpers share checkDualInputSide: false asks only for a connection, and true also
     * requires activity.
     */
    private boolean hasDualInputConnection(BlockState state, World world, BlockPos pos, Direction sideDirection) {
        return this.checkDualInputSide(state, world, pos, sideDirection, false);
    }

    private boolean isDualInputSideActive(BlockState state, World world, BlockPos pos, Direction sideDirection) {
        return this.checkDualInputSide(state, world, pos, sideDirection, true);
    }

    // A side counts only if the neighbouring activator or antline connects back on the same surface.
    private boolean checkDualInputSide(BlockState state, World world, BlockPos pos, Direction sideDirection, boolean requireActive) {
        // This block must itself expose an antline connection toward sideDirection before the
        // neighbour is looked at.
        if (world == null || pos == null || state == null || sideDirection == null || !this.antlineConnectsInDirection(sideDirection, state)) {
            return false;
        }
        // The surface this block is mounted on; the neighbour must report the same one.
        Direction facing = this.getHorsedOn(state);
        BlockPos otherPos = pos.func_177972_a(sideDirection);
        BlockState otherState = world.func_180495_p(otherPos);
        Block otherBlock = otherState.func_177230_c();
        // An activator qualifies when it connects back toward this block, sits on the same surface
        // and is not filtered out by ignoreAntlineActivationFromBlock.
        if (otherBlock instanceof AntlineActivator
                && ((AntlineActivator)otherBlock).antlineConnectsInDirection(sideDirection.func_176734_d(), otherState)
                && ((AntlineActivator)otherBlock).getHorsedOn(otherState) == facing
                && !this.ignoreAntlineActivationFromBlock(otherState)) {
            // With requireActive false, the connection alone answers true.
            return !requireActive || ((AntlineActivator)otherBlock).isAntlineActive(otherState);
        }
        // Otherwise only an antline block can still qualify, and only if its tile entity is an
        // AntlineTileEntity.
        if (!(otherBlock instanceof AntlineBlock) || this.ignoreAntlineActivationFromBlock(otherState)) {
            return false;
        }
        if (!(world.func_175625_s(otherPos) instanceof AntlineTileEntity)) {
            return false;
        }
        AntlineTileEntity tile = (AntlineTileEntity)world.func_175625_s(otherPos);
        // The antline keeps one Side per surface, keyed by direction. Only the segment on this
        // block's surface is checked, and it must link toward this block.
        AntlineTileEntity.Side antlineSide = (AntlineTileEntity.Side)tile.getSideMap().get(facing);
        if (antlineSide != null && antlineSide.hasConnection(sideDirection.func_176734_d())) {
            return !requireActive || antlineSide.isActive();
        }
        return false;
    }

    private Direction getLocalTopDirection(BlockState state) {
        // Wall mounts use UP as top, ceiling mounts flip the facing, and floor mounts use it
        // unchanged. For example, floor facing NORTH gives top NORTH and bottom SOUTH.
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
        // Floor and wall take the clockwise turn of facing and ceiling takes the counter-clockwise
        // one, so the ceiling layout is mirrored. For example, wall facing NORTH gives right EAST
        // and left WEST.
        AttachFace attachFace = state.func_177229_b(field_196366_M);
        Direction facing = state.func_177229_b(field_185512_D);
        if (attachFace == AttachFace.WALL) {
            return facing.func_176746_e();
        }
        if (attachFace == AttachFace.CEILING) {
            return facing.func_176735_f();
        }
        return facing.func_176746_e();
    }

    private Direction getLocalLeftDirection(BlockState state) {
        return this.getLocalRightDirection(state).func_176734_d();
    }
}
