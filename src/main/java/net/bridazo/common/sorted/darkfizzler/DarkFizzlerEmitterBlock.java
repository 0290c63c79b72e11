/*
 * Defines a two-block-high fizzler emitter whose state records its facing, a rotated flag, an
 * active flag and which half it is. getShapeGroup builds one set of shapes in a reference pose and
 * moves it into place with a matrix. The collision shape, the field shape used by isInsideField
 * and the Fizzler methods all come from that group. Placement picks the half and rotation from the
 * clicked face, the player's facing and sneaking, and rotate and mirror remap those values so the
 * pair stays consistent. An active emitter switches itself off once the block in front stops being
 * a matching field block or an active opposing emitter, and breaking either half drops one item at
 * the main position.
 */
package net.bridazo.common.sorted.darkfizzler;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.ralvazo.init.TileEntityTypeInit;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.item.ItemStack;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.DirectionProperty;
import net.minecraft.state.Property;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityType;
import net.minecraft.util.Direction;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.bridazo.common.blocks.DoubleBlock;
import net.bridazo.common.sorted.fizzler.Fizzler;
import net.bridazo.core.math.Mat4;
import net.bridazo.core.math.Vec3;
import net.bridazo.core.math.VoxelShapeGroup;
import net.bridazo.core.util.ModUtil;

public class DarkFizzlerEmitterBlock extends DoubleBlock implements Fizzler {
    /**
     * Side the emitter was placed against; the field or partner emitter is looked for one block in
     * this direction.
     */
    public static final DirectionProperty FACING = BlockStateProperties.field_208155_H;
    /**
     * Picks one of two orientations within the plane facing FACING, which also decides the axis
     * the two halves stack along (see getUpperDirection).
     */
    public static final BooleanProperty ROTATED = BooleanProperty.func_177716_a("rotated");
    /**
     * This class only ever clears it (in neighborChanged); while true, the shape uses the active
     * variant and isInsideField can report overlaps.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.func_177716_a("active");

    public DarkFizzlerEmitterBlock(AbstractBlock.Properties properties) {
        super(properties);
        // Default is facing north, unrotated, inactive, lower half; getStateForPlacement
        // overwrites facing, half and rotation.
        this.func_180632_j(this.field_176227_L.func_177621_b()
                .func_206870_a(FACING, Direction.NORTH).func_206870_a(ROTATED, false).func_206870_a(ACTIVE, false)
                .func_206870_a(HALF, DoubleBlockHalf.LOWER));
    }

    /**
     * Rebuilt on every call, so each shape query pays for building and transforming the group.
     * Coordinates are in sixteenths of a block in the reference pose: a plate at x 0–1 with its
     * 'active' extras, and a field slab spanning the block at z 7–9.
     */
    public VoxelShapeGroup getShapeGroup(BlockState state) {
        VoxelShapeGroup group = new VoxelShapeGroup.Builder()
                .add(0, 0, 3, 1, 16, 13)
                .addPart("active", VoxelShapes.func_197872_a(Block.func_208617_a(1, 0, 5, 3, 16, 11),
                        Block.func_208617_a(1, 0, 6.5, 4.5, 15, 9.5)))
                .addPart("field", 0, 0, 7, 16, 16, 9)
                .build();

        Direction facing = state.func_177229_b(FACING);
        boolean rotated = state.func_177229_b(ROTATED);
        boolean lower = state.func_177229_b(HALF) == DoubleBlockHalf.LOWER;

        // Translating by half a block, rotating and flipping, then translating back turns the
        // shapes about the block center so they stay inside the cell.
        Mat4 matrix = Mat4.identity();
        matrix.translate(new Vec3(0.5));

        if (facing.func_176740_k() == Direction.Axis.Y) {
            matrix.rotateDeg(Vector3f.field_229183_f_, (facing == Direction.UP) ? 90 : -90);
            if (!rotated)
                matrix.rotateDeg(Vector3f.field_229179_b_, (facing == Direction.UP) ? -90 : 90);
            // == binds tighter than ^, so y flips when exactly one of 'upper half' and 'facing
            // DOWN' holds: UP lower and DOWN upper keep y, UP upper and DOWN lower flip it.
            if (!lower ^ facing.func_176743_c() == Direction.AxisDirection.NEGATIVE)
                matrix.scale(1, -1, 1);
        } else {
            // The horizontal index is 0 south, 1 west, 2 north, 3 east, giving -90, -180, -270 and
            // -360 degrees about the y axis.
            int angle = -90 * facing.func_176736_b() - 90;
            matrix.rotateDeg(Vector3f.field_229181_d_, angle);
            if (rotated) {
                matrix.rotateDeg(Vector3f.field_229179_b_, -90);
                // True for EAST (X axis, positive) and NORTH (Z axis, negative), false for WEST
                // and SOUTH.
                if (facing.func_176740_k() == Direction.Axis.X ^ facing.func_176743_c() == Direction.AxisDirection.NEGATIVE)
                    matrix.scale(1, -1, 1);
            }
            // Comes right after the rotated-case flip, so for a rotated, lower, EAST-facing
            // emitter the two flips cancel.
            if (lower)
                matrix.scale(1, -1, 1);
        }
        
        matrix.translate(new Vec3(-0.5));

        return group.transform(matrix);
    }
    
    @Override
    public VoxelShape func_220053_a(BlockState state, IBlockReader reader, BlockPos pos, ISelectionContext context) {
        VoxelShapeGroup group = this.getShapeGroup(state);
        // Picks the 'active' variant while ACTIVE is set and the unnamed base variant otherwise.
        return group.getVariant(state.func_177229_b(ACTIVE) ? "active" : "");
    }
    
    @Override
    public VoxelShape getFieldShape(BlockState state) {
        VoxelShapeGroup group = this.getShapeGroup(state);
        // Only the 'field' part, already posed by getShapeGroup, in block-local coordinates.
        return group.getPart("field");
    }

    @Override
    public Direction getUpperDirection(BlockState state) {
        // Returns the positive direction the halves stack along, the same one given to
        // getPlacementHalf at placement: floor and ceiling emitters use south, or east when
        // rotated; wall emitters use up, or south (X-facing) and east (Z-facing) when rotated.
        // rotate and mirror compare it before and after to decide whether HALF swaps.
        Direction.Axis axis = state.func_177229_b(FACING).func_176740_k();
        boolean rotated = state.func_177229_b(ROTATED);

        if (axis == Direction.Axis.Y)
            return rotated ? Direction.EAST : Direction.SOUTH;

        if (axis == Direction.Axis.X)
            return rotated ? Direction.SOUTH : Direction.UP;

        return rotated ? Direction.EAST : Direction.UP;
    }

    public boolean isInsideField(AxisAlignedBB box, BlockPos pos, BlockState state) {
        boolean active = state.func_177229_b(ACTIVE);
        // Inactive emitters return false without building shapes; otherwise the field's bounding
        // box, shifted to pos, is tested for overlap, so a multi-box field counts as its whole
        // bounding box.
        return active && getFieldShape(state).func_197752_a().func_186670_a(pos).func_72326_a(box);
    }
    
    public boolean isActive(BlockState state) {
        return state.func_177229_b(ACTIVE);
    }

    @Override
    public void func_220069_a(BlockState blockState, World level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean isMoving) {
        // Only an active emitter can lose its connection; inactive ones ignore neighbor updates.
        boolean active = blockState.func_177229_b(ACTIVE);
        if (!active)
            return;
        
        Direction facing = blockState.func_177229_b(FACING);
        // Only the block directly in front is checked; changes beside or behind leave the emitter
        // on.
        BlockPos fieldPos = pos.func_177972_a(facing);
        BlockState fieldState = level.func_180495_p(fieldPos);
        boolean valid = isValidConnection(blockState, fieldState);

        if (!valid) {
            // ACTIVE is written false before the neighbor update, so blocks reacting to that
            // update and reading this emitter see it inactive.
            this.setBlockStateValue(ACTIVE, false, blockState, level, pos);
            updateAllNeighbors(level, pos, blockState);
        }
    }
    
    /**
     * A field block connects when its axis equals the facing axis and its rotation and half match;
     * an emitter connects only when it faces straight back at this one, matches half and rotation,
     * and is itself active. Any other block breaks the connection.
     */
    public boolean isValidConnection(BlockState blockState, BlockState neighborState) {
        if (neighborState.func_177230_c() instanceof DarkFizzlerFieldBlock) {
            return neighborState.func_177229_b(DarkFizzlerFieldBlock.AXIS) == blockState.func_177229_b(FACING).func_176740_k()
                    && neighborState.func_177229_b(DarkFizzlerFieldBlock.ROTATED) == blockState.func_177229_b(ROTATED)
                    && neighborState.func_177229_b(DarkFizzlerFieldBlock.HALF) == blockState.func_177229_b(HALF);
        } else if (neighborState.func_177230_c() instanceof DarkFizzlerEmitterBlock) {
            return neighborState.func_177229_b(FACING) == blockState.func_177229_b(FACING).func_176734_d()
                    && neighborState.func_177229_b(HALF) == blockState.func_177229_b(HALF)
                    && neighborState.func_177229_b(ROTATED) == blockState.func_177229_b(ROTATED)
                    && neighborState.func_177229_b(ACTIVE);
        } else {
            return false;
        }
    }
    
    @Override
    public BlockState func_196258_a(BlockItemUseContext context) {
        // The clicked face becomes FACING, so the emitter points away from the block it was placed
        // on.
        Direction face = context.func_196000_l();
        BlockState state = this.func_176223_P().func_206870_a(FACING, face);

        if (face.func_176740_k() == Direction.Axis.Y) {
            // On floors and ceilings, rotated is set when the player faces east or west, and
            // halves are sought along that axis's positive direction; if getPlacementHalf finds
            // none, null cancels placement.
            boolean rotated = context.func_195992_f().func_176740_k() == Direction.Axis.X;
            
            Optional<DoubleBlockHalf> opHalf = this.getPlacementHalf(
                    context, Direction.func_211699_a(context.func_195992_f().func_176740_k(), Direction.AxisDirection.POSITIVE));
            if (!opHalf.isPresent()) return null;
            
            return state.func_206870_a(HALF, opHalf.get()).func_206870_a(ROTATED, rotated);
        } else {
            PlayerEntity player = context.func_195999_j();
            // On walls, sneaking asks for the sideways layout; a null player counts as not
            // sneaking.
            boolean lookingHorizontal = player != null && player.func_225608_bj_();
            Optional<DoubleBlockHalf> opHalf0 = this.getPlacementHalf(context, Direction.UP);
            // The sideways candidate stacks along the positive direction of the axis clockwise of
            // the face: face NORTH or SOUTH tries EAST, face EAST or WEST tries SOUTH.
            Optional<DoubleBlockHalf> opHalf1 = this.getPlacementHalf(
                    context, Direction.func_211699_a(face.func_176746_e().func_176740_k(), Direction.AxisDirection.POSITIVE));
            if (!opHalf0.isPresent() && !opHalf1.isPresent()) return null;
            
            // Sideways is used when sneaking and it fits, or when stacking upward does not; e.g.
            // not sneaking with only opHalf1 present still gives rotated true. The null return
            // above guarantees the chosen get() has a value.
            boolean horizontal = lookingHorizontal && opHalf1.isPresent() || !opHalf0.isPresent();
            return state.func_206870_a(HALF, horizontal ? opHalf1.get() : opHalf0.get())
                    .func_206870_a(ROTATED, horizontal);
        }
    }
    
    @Override
    public boolean lookDirectionInfluencesLocation() {
        return true;
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(FACING, ROTATED, ACTIVE, HALF);
    }
    
    public boolean hasTileEntity(BlockState state) {
        // Only the main half of an emitter facing up, south or east gets a tile entity; two
        // emitters facing each other face opposite ways, so only one of a connected pair carries
        // one.
        return isMainBlock(state) && state.func_177229_b(FACING).func_176743_c() == Direction.AxisDirection.POSITIVE;
    }

    @Nullable
    public TileEntity createTileEntity(BlockState state, IBlockReader world) {
        return hasTileEntity(state) ?
                TileEntityTypeInit.DARK_FIZZLER_EMITTER.get().func_200968_a() : null;
    }
    
    @Override
    public BlockState func_185499_a(BlockState state, Rotation rotation) {
        Direction upperDirection = this.getUpperDirection(state);
        Direction facing = state.func_177229_b(FACING);

        // An odd number of quarter turns swaps the in-plane orientation of floor and ceiling
        // emitters, so ROTATED toggles; wall emitters keep theirs.
        if (facing.func_176740_k().func_200128_b() &&
                ModUtil.getRotationAmount(rotation) % 2 == 1)
            state = state.func_235896_a_(ROTATED);
            
        // If the rotation turns the stacking direction from positive to negative (e.g. EAST to
        // WEST under a half turn), the halves swap roles and HALF toggles.
        if (upperDirection.func_176743_c() != rotation.func_185831_a(upperDirection).func_176743_c())
            state = state.func_235896_a_(HALF);

        return state.func_206870_a(FACING, rotation.func_185831_a(facing));
    }

    @Override
    public BlockState func_185471_a(BlockState state, Mirror mirror) {
        Direction upperDirection = this.getUpperDirection(state);
        Direction facing = state.func_177229_b(FACING);

        // Mirroring follows the same rule: a reflected stacking direction swaps HALF, and a
        // reflected facing becomes its opposite, since a mirror only reverses directions along its
        // axis.
        if (mirror.func_185803_b(upperDirection) != upperDirection)
            state = state.func_235896_a_(HALF);

        if (mirror.func_185803_b(facing) != facing)
            state = state.func_206870_a(FACING, facing.func_176734_d());

        return state;
    }
    
    @Override
    public void func_176208_a(World world, BlockPos pos, BlockState blockState, PlayerEntity player) {
        // Drops are spawned only on the server.
        if (world.field_72995_K)
            return;
        // Creative breaking goes through preventCreativeDropFromMainPart; survival breaking drops
        // one item at the main half, whichever half the player broke.
        if (player.func_184812_l_())
            preventCreativeDropFromMainPart(world, pos, blockState, player);
        else
            this.glacier$dropOneEmitterItem(world, pos, blockState, player);
    }
    private void glacier$dropOneEmitterItem(World world, BlockPos pos, BlockState blockState, PlayerEntity player) {
        BlockPos mainPos = this.getMainPosition(blockState, pos);
        Block.func_180635_a(world, mainPos,
                new ItemStack(this.func_199767_j()));
    }

    /**
     * Passing the air state makes super compute drops for air, which yield nothing, while it still
     * runs with the real player, tile and tool.
     */
    @Override
    public void func_180657_a(World world, PlayerEntity player, BlockPos pos, BlockState blockState, @Nullable TileEntity tile, ItemStack itemStack) {
        // Don't let vanilla drop whole item - we want only one
        super.func_180657_a(world, player, pos, Blocks.field_150350_a.func_176223_P(), tile, itemStack);
    }
    
    @Override
    public void func_190948_a(ItemStack stack, @Nullable IBlockReader reader, List<ITextComponent> components, ITooltipFlag flag) {
        // Without Ctrl held, only a hint line with "CTRL" as its argument is shown; holding Ctrl
        // shows seven description lines instead.
        if (!Screen.func_231172_r_()) {
            components.add(new TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
        } else {
            components.add(new TranslationTextComponent("tooltip.glacier.dark_fizzler_emitter_1"));
            components.add(new TranslationTextComponent("tooltip.glacier.dark_fizzler_emitter_2"));
            components.add(new TranslationTextComponent("tooltip.glacier.dark_fizzler_emitter_3"));
            components.add(new TranslationTextComponent("tooltip.glacier.dark_fizzler_emitter_4"));
            components.add(new TranslationTextComponent("tooltip.glacier.dark_fizzler_emitter_5"));
            components.add(new TranslationTextComponent("tooltip.glacier.dark_fizzler_emitter_6"));
            components.add(new TranslationTextComponent("tooltip.glacier.dark_fizzler_emitter_7"));
        }
    }
}
