// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.button;

import net.bridazo.common.blocks.OmnidirectionalQuadBlock;
import net.bridazo.common.sorted.antline.AntlineActivator;
import net.bridazo.core.init.SoundInit;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.EnumProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.util.Direction;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** 2x2 floor button; MODE, ACTIVE (output) and PRESSED are kept on every part. */
public class SuperButtonBlock extends OmnidirectionalQuadBlock implements AntlineActivator {
    public static final EnumProperty<ButtonMode> MODE = EnumProperty.func_177709_a("mode", ButtonMode.class);
    public static final BooleanProperty ACTIVE = BooleanProperty.func_177716_a("active");
    public static final BooleanProperty PRESSED = BooleanProperty.func_177716_a("pressed");

    public SuperButtonBlock(AbstractBlock.Properties properties) {
        super(properties);
        this.func_180632_j(this.field_176227_L.func_177621_b().func_206870_a(FACING, Direction.UP)
                .func_206870_a(DIRECTION, Direction.NORTH).func_206870_a(CORNER, QuadBlockCorner.UP_LEFT)
                .func_206870_a(MODE, ButtonMode.NORMAL).func_206870_a(ACTIVE, false).func_206870_a(PRESSED, false));
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(FACING, DIRECTION, CORNER, MODE, ACTIVE, PRESSED);
    }

    /** Switches every part to the next mode and returns it. */
    public ButtonMode cycleMode(BlockState state, World world, BlockPos pos) {
        ButtonMode mode = state.func_177229_b(MODE).next();
        setBlockStateValue(MODE, mode, state, world, pos);
        return mode;
    }

    /** The box in which entities press the button. */
    public AxisAlignedBB getTrigger(BlockState state, BlockPos pos) {
        return new AxisAlignedBB(getMainPosition(state, pos));
    }

    public void playPressSound(World world, BlockPos pos, boolean pressed) {
        world.func_184133_a(null, pos, pressed ? SoundInit.BUTTON_PRESS.get() : SoundInit.BUTTON_RELEASE.get(),
                SoundCategory.BLOCKS, 1.0F, 1.0F);
    }

    public void playActivationSound(World world, BlockPos pos, boolean active) {
        world.func_184133_a(null, pos, active ? SoundInit.BUTTON_ACTIVATE.get() : SoundInit.BUTTON_DEACTIVATE.get(),
                SoundCategory.BLOCKS, 1.0F, 1.0F);
    }

    @Override
    public boolean isAntlineActive(BlockState state) {
        return state.func_177229_b(ACTIVE);
    }

    @Override
    public Direction getHorsedOn(BlockState state) {
        return state.func_177229_b(FACING).func_176734_d();
    }
}
