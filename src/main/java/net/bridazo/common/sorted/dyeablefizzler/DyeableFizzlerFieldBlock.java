/*
 * A two-block-tall coloured field that spans between emitters along one axis and fizzles test
 * elements that touch it. Its outline shape is empty, and a separate thin plane, rotated according
 * to AXIS and ROTATED, describes the field itself. On the server, entity contact is filtered by
 * connection, distance and colour. The emitter controller is found by scanning along the axis in
 * both directions. A neighbour change removes the block unless both neighbours on the axis are a
 * matching field block or an active emitter facing it.
 */
package net.bridazo.common.sorted.dyeablefizzler;

import net.ralvazo.util.DyedFizzlerUtil;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.Entity;
import net.minecraft.item.DyeColor;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.EnumProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.bridazo.common.blocks.DoubleBlock;
import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.common.sorted.cube.glacier.CopyCubeBase;
import net.bridazo.common.sorted.fizzler.Fizzler;
import net.bridazo.core.math.Mat4;
import net.bridazo.core.math.Vec3;
import net.bridazo.core.math.VoxelShapeGroup;

public class DyeableFizzlerFieldBlock extends DoubleBlock implements Fizzler {
    /**
     * The axis the field runs along. Connection checks look one block each way on it, and the
     * controller scan walks along it in both directions.
     */
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.field_208148_A;
    /**
     * Adds a quarter turn to the field plane in getFieldShape and selects the alternative upper
     * direction; connected neighbours must have the same value.
     */
    public static final BooleanProperty ROTATED = BooleanProperty.func_177716_a("rotated");
    
    /**
     * Compared with equals against neighbouring fields and emitters, so only pieces with the same
     * name connect.
     */
    private final String colorName;
    
    public DyeableFizzlerFieldBlock(String colorName, AbstractBlock.Properties properties) {
        super(properties);
        
        this.colorName = colorName;
        
        // Default state: X axis, not rotated, lower half.
        this.func_180632_j(
            this.field_176227_L.func_177621_b()
                .func_206870_a(AXIS, Direction.Axis.X)
                .func_206870_a(ROTATED, false)
                .func_206870_a(HALF, DoubleBlockHalf.LOWER));
    }
    
    public String getColorName() {
        return this.colorName;
    }
    
    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(AXIS, ROTATED, HALF);
    }
    
    @Override
    public VoxelShape func_220053_a(BlockState state, IBlockReader level, BlockPos pos, ISelectionContext context) {
        return VoxelShapes.func_197880_a();
    }
    
    @Override
    public VoxelShape getFieldShape(BlockState state) {
        // The slab spans 7 to 9 on one side and full height and depth, a thin plane through the
        // middle of the cell.
        VoxelShapeGroup group = new VoxelShapeGroup.Builder()
            .add(7, 0, 0, 9, 16, 16).build();
        
        Direction.Axis axis = state.func_177229_b(AXIS);
        boolean rotated = state.func_177229_b(ROTATED);
        
        // The translate, rotate, translate-back sequence turns the plane about the cell centre
        // rather than a corner; dropping either translate would move the plane out of the block.
        // With axis Z and ROTATED false, no rotation applies and the plane keeps its built
        // orientation.
        Mat4 matrix = Mat4.identity();
        matrix.translate(new Vec3(.5));
        if (axis == Direction.Axis.X)
            matrix.rotateDeg(Vector3f.field_229181_d_, 90);
        if (axis == Direction.Axis.Y)
            matrix.rotateDeg(Vector3f.field_229179_b_, 90);
        if (rotated)
            matrix.rotateDeg(Vector3f.field_229183_f_, 90);
        matrix.translate(new Vec3(-.5));
        group = group.transform(matrix);
        
        return group.getShape();
    }
    
    @Override
    public Direction getUpperDirection(BlockState state) {
        // Example: axis X with ROTATED true gives SOUTH; axis Z falls through to the final line,
        // so it gives EAST when rotated and UP otherwise.
        Direction.Axis axis = state.func_177229_b(AXIS);
        boolean rotated = state.func_177229_b(ROTATED);
        
        if (axis == Direction.Axis.Y) {
            return rotated ? Direction.EAST : Direction.SOUTH;
        } else if (axis == Direction.Axis.X) {
            return rotated ? Direction.SOUTH : Direction.UP;
        }
        return rotated ? Direction.EAST : Direction.UP;
    }
    
    public boolean isInsideField(AxisAlignedBB box, BlockPos pos, BlockState state) {
        // Tests only the bounding box of the field shape, moved to pos, against the given box, not
        // the exact voxel shape.
        VoxelShape shape = this.getFieldShape(state);
        AxisAlignedBB shapeBox = shape.func_197752_a().func_186670_a(pos);
        return shapeBox.func_72326_a(box);
    }
    
    public boolean isActive(BlockState state) {
        // Returns true for every state.
        return true;
    }
    
    @Override
    public void func_196262_a(BlockState state, World level, BlockPos pos, Entity entity) {
        // The client returns early, so only the server decides on fizzling.
        if (level.field_72995_K)
            return;
        
        if (!this.hasActiveConnection(level, pos, state))
            return;
        
        // Growing by .35 on every side makes a box from -0.35 to 1.35 relative to pos. An entity
        // must overlap it even after the block's own contact callback fires.
        AxisAlignedBB area = new AxisAlignedBB(pos).func_186662_g(.35);
        AxisAlignedBB box = entity.func_174813_aQ();
        if (!area.func_72326_a(box))
            return;
        
        // A non-null colour means the entity is a coloured cube. The emitter's mode then decides
        // the outcome, and the return at the end of this branch keeps such entities out of the
        // generic path below.
        DyeColor entityColor = DyedFizzlerUtil.getCubeColor(entity);
        if (entityColor != null) {
            DyeableFizzlerEmitterTileEntity controller = findController(level, pos, state);
            if (controller == null) return;
            
            DyeColor fizzlerColor = DyedFizzlerUtil.getColorForBlock(state.func_177230_c());
            if (fizzlerColor == null) return;
            
            boolean shouldFizzle = false;
            // Example: with a red field, a red cube is fizzled only when the controller fizzles
            // matching colours, and a blue cube only when it does not.
            if (controller.fizzlesMatchingColor()) {
                shouldFizzle = entityColor == fizzlerColor;
            } else {
                shouldFizzle = entityColor != fizzlerColor;
            }
            
            if (shouldFizzle && entity instanceof TestElementEntity) {
                ((TestElementEntity) entity).onTouchingFizzler();
            }
            return;
        }
        
        // Entities without a colour: any test element is fizzled unless it counts as fizzle-proof.
        if (entity instanceof TestElementEntity && !isFizzleProofCube(entity)) {
            ((TestElementEntity) entity).onTouchingFizzler();
        }
    }
    
    public DyeableFizzlerEmitterTileEntity findController(World level, BlockPos pos, BlockState state) {
        // Scans toward the positive end of the axis first and falls back to the negative end only
        // if that scan yields null.
        Direction axisDirection = Direction.func_211699_a(state.func_177229_b(AXIS), Direction.AxisDirection.POSITIVE);
        
        DyeableFizzlerEmitterTileEntity controller = scanForSharedController(level, pos, axisDirection);
        if (controller != null) return controller;
        
        return scanForSharedController(level, pos, axisDirection.func_176734_d());
    }
    
    // Walks along the field up to 16 blocks for an emitter, stopping at any non-replaceable non-field block
    private DyeableFizzlerEmitterTileEntity scanForSharedController(World level, BlockPos start, Direction direction) {
        // The scan returns at the first emitter found, even if that emitter has no shared
        // controller, so it never looks past an emitter. Field blocks and replaceable blocks are
        // passed over.
        for (int i = 1; i <= 16; i++) {
            BlockPos check = start.func_177967_a(direction, i);
            BlockState checkState = level.func_180495_p(check);
            
            if (checkState.func_177230_c() instanceof DyeableFizzlerEmitterBlock) {
                DyeableFizzlerEmitterBlock emitter = (DyeableFizzlerEmitterBlock) checkState.func_177230_c();
                return emitter.getSharedController(level, check, checkState);
            }
            
            if (!(checkState.func_177230_c() instanceof DyeableFizzlerFieldBlock) && !checkState.func_185904_a().func_76222_j()) {
                return null;
            }
        }
        return null;
    }
    
    private boolean isFizzleProofCube(Entity entity) {
        // A copy cube counts as fizzle-proof when it carries a copied fizzle-proof profile.
        // Otherwise the entity type's registry path is checked.
        if (entity instanceof CopyCubeBase && ((CopyCubeBase) entity).isCopiedFizzleProofProfile()) {
            return true;
        }
        
        ResourceLocation key = entity.func_200600_R().getRegistryName();
        // A substring match, so any registered type whose path contains "fizzle_proof_cube"
        // qualifies; a type with no registry name does not.
        return key != null && key.func_110623_a().contains("fizzle_proof_cube");
    }
    
    public boolean hasActiveConnection(World level, BlockPos pos, BlockState state) {
        Direction facing = Direction.func_211699_a(state.func_177229_b(AXIS), Direction.AxisDirection.POSITIVE);
        
        BlockState leftBlock = level.func_180495_p(pos.func_177972_a(facing));
        BlockState rightBlock = level.func_180495_p(pos.func_177972_a(facing.func_176734_d()));
        
        boolean hasLeft = isValidConnection(state, leftBlock, facing);
        boolean hasRight = isValidConnection(state, rightBlock, facing.func_176734_d());
        
        // Both sides must pass; one valid neighbour is not enough.
        return hasLeft && hasRight;
    }
    
    @Override
    public void func_220069_a(BlockState state, World level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        Direction facing = Direction.func_211699_a(state.func_177229_b(AXIS), Direction.AxisDirection.POSITIVE);
        
        BlockState leftBlock = level.func_180495_p(pos.func_177972_a(facing));
        BlockState rightBlock = level.func_180495_p(pos.func_177972_a(facing.func_176734_d()));
        
        boolean hasLeft = isValidConnection(state, leftBlock, facing);
        boolean hasRight = isValidConnection(state, rightBlock, facing.func_176734_d());
        
        if (!hasLeft || !hasRight) {
            // Uses the same test as hasActiveConnection. Replacing this block with air notifies
            // its neighbours, so the next field block on the line fails its own check, and a break
            // anywhere clears the field piece by piece.
            level.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
        }
    }
    
    public boolean isValidConnection(BlockState state, BlockState neighbor, Direction direction) {
        if (neighbor.func_177230_c() instanceof DyeableFizzlerFieldBlock) {
            DyeableFizzlerFieldBlock other = (DyeableFizzlerFieldBlock) neighbor.func_177230_c();
            // A field neighbour must have the same colour name and equal AXIS, ROTATED and HALF,
            // so the upper and lower rows connect separately.
            return other.getColorName().equals(this.colorName) &&
                   neighbor.func_177229_b(AXIS) == state.func_177229_b(AXIS) &&
                   neighbor.func_177229_b(ROTATED) == state.func_177229_b(ROTATED) &&
                   neighbor.func_177229_b(HALF) == state.func_177229_b(HALF);
        }
        if (neighbor.func_177230_c() instanceof DyeableFizzlerEmitterBlock) {
            DyeableFizzlerEmitterBlock other = (DyeableFizzlerEmitterBlock) neighbor.func_177230_c();
            // An emitter must have the same colour name and face back toward this block. For
            // example, on the X axis the emitter to the east must face WEST. It must also match
            // ROTATED and HALF and be ACTIVE.
            return other.getColorName().equals(this.colorName) &&
                   neighbor.func_177229_b(DyeableFizzlerEmitterBlock.FACING) == direction.func_176734_d() &&
                   neighbor.func_177229_b(DyeableFizzlerEmitterBlock.ROTATED) == state.func_177229_b(ROTATED) &&
                   neighbor.func_177229_b(DyeableFizzlerEmitterBlock.HALF) == state.func_177229_b(HALF) &&
                   neighbor.func_177229_b(DyeableFizzlerEmitterBlock.ACTIVE);
        }
        
        // Any other block, including air, breaks the connection.
        return false;
    }
}
