/*
 * The emitter block for the matter inquisition field: it defines the states of one half of a
 * two-block emitter, builds its outline and field shapes by transforming one reference pose, picks
 * FACING, ROTATED and HALF on placement, and fizzles touching test elements that are not
 * fizzle-proof while ACTIVE. Neighbour changes can only clear ACTIVE, when the block in front
 * stops continuing the field. Rotation and mirroring keep ROTATED and HALF consistent with the new
 * upper direction. In survival, breaking drops one emitter item at the main position, while the
 * harvest call is handed air so it adds no drop of its own.
 */
package net.bridazo.common.sorted.matterinquisitionfield;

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
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.item.ItemStack;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.DirectionProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.Mirror;
import net.minecraft.util.ResourceLocation;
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
import net.minecraftforge.registries.ForgeRegistries;
import net.bridazo.common.blocks.DoubleBlock;
import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.common.sorted.cube.fizzleproof.FizzleProofCube;
import net.bridazo.common.sorted.cube.glacier.CopyCubeBase;
import net.bridazo.common.sorted.fizzler.Fizzler;
import net.bridazo.core.math.Mat4;
import net.bridazo.core.math.Vec3;
import net.bridazo.core.math.VoxelShapeGroup;
import net.bridazo.core.util.ModUtil;

/**
 * Matter inquisition field emitter: fizzles every test element that is not fizzle-proof and stops portal
 * shots, but is no generic fizzler, so it does not reset portals or fizzle by scan.
 * <p>
 * One of a facing pair of two-block emitters; the pair spans matter inquisition field blocks between them while ACTIVE.
 * Only the main half of the emitter facing a positive direction owns the tile entity.
 */
public class MatterInquisitionFieldEmitterBlock extends DoubleBlock implements Fizzler {
    /**
     * Any of the six directions; the field and the partner emitter lie on the FACING side of this
     * block.
     */
    public static final DirectionProperty FACING = BlockStateProperties.field_208155_H;
    /**
     * Chooses which of the two axes across FACING the two halves stack along, as mapped in
     * getUpperDirection.
     */
    public static final BooleanProperty ROTATED = BooleanProperty.func_177716_a("rotated");
    /**
     * Whether the field is on; it selects the outline variant, gates contact fizzling and is
     * required of an emitter for a neighbour to count as connected.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.func_177716_a("active");

    public MatterInquisitionFieldEmitterBlock(AbstractBlock.Properties properties) {
        super(properties);
        this.func_180632_j(this.field_176227_L.func_177621_b()
                .func_206870_a(FACING, Direction.NORTH)
                .func_206870_a(ROTATED, false)
                .func_206870_a(ACTIVE, false)
                .func_206870_a(HALF, DoubleBlockHalf.LOWER));
    }

    /**
     * Shapes are built in a reference pose and turned about the block centre (translate by 0.5,
     * rotate or mirror, translate back), exactly like the other field emitters.
     */
    public VoxelShapeGroup getShapeGroup(BlockState state) {
        // Reference pose in sixteenths: a base plate at x 0 to 1, an "active" part of two boxes in
        // front of it, and a 2/16 "field" slab spanning x 0 to 16 at z 7 to 9.
        VoxelShapeGroup group = new VoxelShapeGroup.Builder()
                .add(0, 0, 3, 1, 16, 13)
                .addPart("active", VoxelShapes.func_197872_a(Block.func_208617_a(1, 0, 5, 3, 16, 11),
                        Block.func_208617_a(1, 0, 6.5, 4.5, 15, 9.5)))
                .addPart("field", 0, 0, 7, 16, 16, 9)
                .build();

        Direction facing = state.func_177229_b(FACING);
        boolean rotated = state.func_177229_b(ROTATED);
        boolean lower = state.func_177229_b(HALF) == DoubleBlockHalf.LOWER;

        Mat4 matrix = Mat4.identity();
        matrix.translate(new Vec3(0.5));
        if (facing.func_176740_k() == Direction.Axis.Y) {
            matrix.rotateDeg(Vector3f.field_229183_f_, facing == Direction.UP ? 90 : -90);
            if (!rotated)
                matrix.rotateDeg(Vector3f.field_229179_b_, facing == Direction.UP ? -90 : 90);
            // Mirrors vertically when exactly one holds: this is the upper half, or FACING points
            // in the negative direction.
            if (!lower ^ facing.func_176743_c() == Direction.AxisDirection.NEGATIVE)
                matrix.scale(1, -1, 1);
        } else {
            // With horizontal indices south 0, west 1, north 2, east 3, the angle is -90 for
            // south, -180 for west, -270 for north and -360 for east.
            int angle = facing.func_176736_b() * -90 - 90;
            matrix.rotateDeg(Vector3f.field_229181_d_, angle);
            if (rotated) {
                matrix.rotateDeg(Vector3f.field_229179_b_, -90);
                // For a rotated emitter this mirrors when the facing is positive X or negative Z,
                // for example EAST or NORTH, and not for WEST or SOUTH.
                if (facing.func_176740_k() == Direction.Axis.X ^ facing.func_176743_c() == Direction.AxisDirection.NEGATIVE)
                    matrix.scale(1, -1, 1);
            }
            // The lower half is the vertical mirror of the upper one.
            if (lower)
                matrix.scale(1, -1, 1);
        }
        matrix.translate(new Vec3(-0.5));

        return group.transform(matrix);
    }

    @Override
    public VoxelShape func_220053_a(BlockState state, IBlockReader level, BlockPos pos, ISelectionContext context) {
        // The "active" part is only asked for while ACTIVE, so the outline changes with the field
        // state.
        return this.getShapeGroup(state).getVariant(state.func_177229_b(ACTIVE) ? "active" : "");
    }

    @Override
    public VoxelShape getFieldShape(BlockState state) {
        // The same transformed group supplies the field slab, so contact checks match the drawn
        // pose.
        return this.getShapeGroup(state).getPart("field");
    }

    @Override
    public Direction getUpperDirection(BlockState state) {
        Direction.Axis axis = state.func_177229_b(FACING).func_176740_k();
        boolean rotated = state.func_177229_b(ROTATED);

        // Example: FACING UP with ROTATED false gives SOUTH, so the second half sits one block
        // south; FACING EAST with ROTATED false gives UP.
        if (axis == Direction.Axis.Y)
            return rotated ? Direction.EAST : Direction.SOUTH;
        if (axis == Direction.Axis.X)
            return rotated ? Direction.SOUTH : Direction.UP;
        return rotated ? Direction.EAST : Direction.UP;
    }

    public boolean isInsideField(AxisAlignedBB box, BlockPos pos, BlockState state) {
        return false;
    }

    public boolean isActive(BlockState state) {
        return false;
    }

    /**
     * Server-only contact handler; the entity must overlap the field part of an ACTIVE emitter.
     */
    @Override
    public void func_196262_a(BlockState state, World world, BlockPos pos, Entity entity) {
        // Fizzling runs only on the server, and a null entity is ignored.
        if (world.field_72995_K || entity == null)
            return;
        if (!state.func_177229_b(ACTIVE))
            return;
        // Entering the block space is not enough: the field slab's bounding box, moved to this
        // position, must intersect the entity's box.
        if (!this.getFieldShape(state).func_197752_a().func_186670_a(pos).func_72326_a(entity.func_174813_aQ()))
            return;

        if (entity instanceof TestElementEntity && !isFizzleProofEntity(entity))
            ((TestElementEntity) entity).onTouchingFizzler();
    }

    /**
     * Fizzle-proof means the fizzle-proof cube class, a copy cube carrying a fizzle-proof profile,
     * or any entity whose registry path contains "fizzle_proof_cube".
     */
    private static boolean isFizzleProofEntity(Entity entity) {
        if (entity instanceof FizzleProofCube)
            return true;
        if (entity instanceof CopyCubeBase && ((CopyCubeBase) entity).isCopiedFizzleProofProfile())
            return true;
        // Registry lookup covers other fizzle-proof cube types by name; a missing key counts as
        // not fizzle-proof.
        ResourceLocation id = ForgeRegistries.ENTITIES.getKey(entity.func_200600_R());
        return id != null && id.func_110623_a().contains("fizzle_proof_cube");
    }

    @Override
    public void func_220069_a(BlockState state, World world, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean isMoving) {
        // Only an active emitter can lose its connection, and only the block directly in front is
        // checked.
        if (!state.func_177229_b(ACTIVE))
            return;
        Direction facing = state.func_177229_b(FACING);
        BlockState neighborState = world.func_180495_p(pos.func_177972_a(facing));
        // Clearing ACTIVE and notifying neighbours lets the field blocks and the partner re-check
        // their own connections.
        if (!this.isValidConnection(state, neighborState)) {
            this.setBlockStateValue(ACTIVE, false, state, world, pos);
            this.updateAllNeighbors(world, pos, state);
        }
    }

    /**
     * True only when the block in front continues this exact field: a field segment on FACING's
     * axis with the same ROTATED and HALF, or an adjacent active partner.
     */
    public boolean isValidConnection(BlockState state, BlockState neighborState) {
        if (neighborState.func_177230_c() instanceof MatterInquisitionFieldFieldBlock) {
            return neighborState.func_177229_b(MatterInquisitionFieldFieldBlock.AXIS) == state.func_177229_b(FACING).func_176740_k()
                    && neighborState.func_177229_b(MatterInquisitionFieldFieldBlock.ROTATED) == state.func_177229_b(ROTATED)
                    && neighborState.func_177229_b(MatterInquisitionFieldFieldBlock.HALF) == state.func_177229_b(HALF);
        } else if (neighborState.func_177230_c() instanceof MatterInquisitionFieldEmitterBlock) {
            // A partner directly in front must face back at this one, share HALF and ROTATED, and
            // be active itself.
            return neighborState.func_177229_b(FACING) == state.func_177229_b(FACING).func_176734_d()
                    && neighborState.func_177229_b(HALF) == state.func_177229_b(HALF)
                    && neighborState.func_177229_b(ROTATED) == state.func_177229_b(ROTATED)
                    && neighborState.func_177229_b(ACTIVE);
        }
        return false;
    }

    @Override
    public BlockState func_196258_a(BlockItemUseContext context) {
        // The clicked face becomes FACING, so the field extends away from the surface the emitter
        // is placed on.
        Direction clickedFace = context.func_196000_l();
        BlockState state = this.func_176223_P().func_206870_a(FACING, clickedFace);

        if (clickedFace.func_176740_k() == Direction.Axis.Y) {
            // On floors and ceilings the player's horizontal facing picks the axis of the pair.
            boolean rotated = context.func_195992_f().func_176740_k() == Direction.Axis.X;
            Optional<DoubleBlockHalf> half = this.getPlacementHalf(context, Direction.func_211699_a(
                    context.func_195992_f().func_176740_k(), Direction.AxisDirection.POSITIVE));
            // An empty result means the second half has no room; returning null cancels placement.
            if (!half.isPresent())
                return null;
            return state.func_206870_a(HALF, half.get()).func_206870_a(ROTATED, rotated);
        } else {
            // A crouching player prefers a sideways pair on walls.
            PlayerEntity player = context.func_195999_j();
            boolean prefersHorizontal = player != null && player.func_225608_bj_();
            Optional<DoubleBlockHalf> verticalTopHalf = this.getPlacementHalf(context, Direction.UP);
            Optional<DoubleBlockHalf> horizontalTopHalf = this.getPlacementHalf(context,
                    Direction.func_211699_a(clickedFace.func_176746_e().func_176740_k(), Direction.AxisDirection.POSITIVE));
            if (!verticalTopHalf.isPresent() && !horizontalTopHalf.isPresent())
                return null;
            // Horizontal when the player crouches and it fits, or when vertical does not fit; a
            // standing player with room above always gets a vertical pair, and the earlier check
            // makes the chosen Optional present.
            boolean willBeHorizontal = prefersHorizontal && horizontalTopHalf.isPresent() || !verticalTopHalf.isPresent();
            return state.func_206870_a(HALF, willBeHorizontal ? horizontalTopHalf.get() : verticalTopHalf.get())
                    .func_206870_a(ROTATED, willBeHorizontal);
        }
    }

    @Override
    public boolean lookDirectionInfluencesLocation() {
        // Tells the placement helper that the player's look direction affects where the second
        // half goes.
        return true;
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(FACING, ROTATED, ACTIVE, HALF);
    }

    /**
     * Only one emitter of a facing pair owns the tile entity, so activation runs once per pair.
     */
    @Override
    public boolean hasTileEntity(BlockState state) {
        // main part, facing east, south or up
        return this.isMainBlock(state) && state.func_177229_b(FACING).func_176743_c() == Direction.AxisDirection.POSITIVE;
    }

    @Nullable
    @Override
    public TileEntity createTileEntity(BlockState state, IBlockReader world) {
        // Every other half gets no tile entity, matching hasTileEntity.
        return this.hasTileEntity(state) ? TileEntityTypeInit.MATTER_INQUISITION_FIELD_EMITTER.get().func_200968_a() : null;
    }

    @Override
    public BlockState func_185499_a(BlockState state, Rotation rotation) {
        Direction upperDirection = this.getUpperDirection(state);
        Direction facing = state.func_177229_b(FACING);
        // For horizontal facings an odd rotation amount toggles ROTATED.
        if (facing.func_176740_k().func_200128_b() && ModUtil.getRotationAmount(rotation) % 2 == 1)
            state = state.func_235896_a_(ROTATED);
        // The halves swap when rotation flips the sign of the upper direction; for example SOUTH
        // turned a quarter clockwise becomes WEST, so the upper half is now the lower one.
        if (upperDirection.func_176743_c() != rotation.func_185831_a(upperDirection).func_176743_c())
            state = state.func_235896_a_(HALF);
        return state.func_206870_a(FACING, rotation.func_185831_a(facing));
    }

    @Override
    public BlockState func_185471_a(BlockState state, Mirror mirror) {
        Direction upperDirection = this.getUpperDirection(state);
        Direction facing = state.func_177229_b(FACING);
        // Same rule for mirroring: if the upper direction is reflected, HALF is toggled, and a
        // reflected FACING is reversed.
        if (mirror.func_185803_b(upperDirection) != upperDirection)
            state = state.func_235896_a_(HALF);
        if (mirror.func_185803_b(facing) != facing)
            state = state.func_206870_a(FACING, facing.func_176734_d());
        return state;
    }

    @Override
    public void func_176208_a(World world, BlockPos pos, BlockState blockState, PlayerEntity player) {
        // Drop handling is server-only.
        if (world.field_72995_K)
            return;
        // In creative the main part is kept from dropping; otherwise one emitter item is spawned.
        if (player.func_184812_l_())
            this.preventCreativeDropFromMainPart(world, pos, blockState, player);
        else
            this.glacier$dropOneEmitterItem(world, pos, blockState, player);
    }

    private void glacier$dropOneEmitterItem(World world, BlockPos pos, BlockState blockState, PlayerEntity player) {
        // The item spawns at the main half's position whichever half was broken.
        BlockPos mainPos = this.getMainPosition(blockState, pos);
        Block.func_180635_a(world, mainPos, new ItemStack(this.func_199767_j()));
    }

    @Override
    public void func_180657_a(World world, PlayerEntity player, BlockPos pos, BlockState blockState, @Nullable TileEntity tileEntity, ItemStack stack) {
        // passes an air state, so the item is only dropped by glacier$dropOneEmitterItem
        super.func_180657_a(world, player, pos, Blocks.field_150350_a.func_176223_P(), tileEntity, stack);
    }

    @Override
    public void func_190948_a(ItemStack stack, @Nullable IBlockReader reader, List<ITextComponent> list, ITooltipFlag flag) {
        // Without Control held, only a hint to hold Control is shown; holding it shows the three
        // description lines.
        if (!Screen.func_231172_r_()) {
            list.add(new TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
        } else {
            list.add(new TranslationTextComponent("tooltip.glacier.matter_inquisition_field_emitter_1"));
            list.add(new TranslationTextComponent("tooltip.glacier.matter_inquisition_field_emitter_2"));
            list.add(new TranslationTextComponent("tooltip.glacier.matter_inquisition_field_emitter_3"));
        }
    }
}
