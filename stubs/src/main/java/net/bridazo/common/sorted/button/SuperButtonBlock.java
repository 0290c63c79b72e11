// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.button;

import net.bridazo.common.blocks.OmnidirectionalQuadBlock;
import net.bridazo.common.sorted.antline.AntlineActivator;
import net.bridazo.core.init.SoundInit;
import net.bridazo.core.util.ModUtil;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.EnumProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.util.Direction;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.world.IBlockReader;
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

    /** The box in which entities press the button: over this part's plate, a pixel above its top. */
    public AxisAlignedBB getTrigger(BlockState state, BlockPos pos) {
        return plate(state.func_177229_b(FACING), 3 / 16.0D).func_186670_a(pos);
    }

    /** Each part is a thin plate against the face it is mounted on. */
    @Override
    public VoxelShape func_220053_a(BlockState state, IBlockReader world, BlockPos pos, ISelectionContext context) {
        return VoxelShapes.func_197881_a(plate(state.func_177229_b(FACING), 2 / 16.0D));
    }

    /** A slab of the given depth lying against the side opposite facing. */
    private static AxisAlignedBB plate(Direction facing, double depth) {
        double lo = facing.func_176743_c() == Direction.AxisDirection.POSITIVE ? 0.0D : 1.0D - depth;
        Direction.Axis axis = facing.func_176740_k();
        return new AxisAlignedBB(axis == Direction.Axis.X ? lo : 0.0D, axis == Direction.Axis.Y ? lo : 0.0D, axis == Direction.Axis.Z ? lo : 0.0D,
                axis == Direction.Axis.X ? lo + depth : 1.0D, axis == Direction.Axis.Y ? lo + depth : 1.0D, axis == Direction.Axis.Z ? lo + depth : 1.0D);
    }

    /** The parts do not turn with the placer (glacier lays out button shapes by FACING and CORNER alone): DIRECTION stays NORTH. */
    @Override
    public BlockState func_196258_a(BlockItemUseContext context) {
        BlockState state = super.func_196258_a(context);
        return state == null ? null : state.func_206870_a(DIRECTION, Direction.NORTH);
    }

    @Override
    public boolean isCornerPlaceable(BlockItemUseContext context, QuadBlockCorner corner) {
        for (BlockPos p : getAllBlocks(context.func_195995_a(), corner, context.func_196000_l(), Direction.NORTH))
            if (!ModUtil.canPlaceAt(context, p)) return false;
        return true;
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
