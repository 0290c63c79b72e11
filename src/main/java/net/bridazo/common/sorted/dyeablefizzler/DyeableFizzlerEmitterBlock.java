/*
 * Defines a dyed fizzler emitter: a two-block-tall emitter whose block state stores its facing,
 * whether it is rotated, whether it is active and which half it is. The state drives everything
 * else: one shape group is built from it for collision and field tests, and placement, rotation
 * and mirroring keep FACING, ROTATED and HALF consistent with each other. An active emitter turns
 * itself off when the block in front of it is no longer a matching field or a matching active
 * emitter. A wrench click finds one shared controller tile entity for the pair and toggles its
 * fizzle mode. The tooltip explains both modes using the emitter's own color name.
 */
package net.bridazo.common.sorted.dyeablefizzler;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.ralvazo.init.TileEntityTypeInit;
import net.ralvazo.util.DyedFizzlerUtil;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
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
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.Direction.Axis;
import net.minecraft.util.Direction.AxisDirection;
import net.minecraft.util.Hand;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.bridazo.common.blocks.DoubleBlock;
import net.bridazo.common.items.WrenchItem;
import net.bridazo.common.sorted.fizzler.Fizzler;
import net.bridazo.core.math.Mat4;
import net.bridazo.core.math.Vec3;
import net.bridazo.core.math.VoxelShapeGroup;
import net.bridazo.core.util.ModUtil;

public class DyeableFizzlerEmitterBlock extends DoubleBlock implements Fizzler {
    /**
     * All six directions, unlike a horizontal-only facing; the Y-axis cases get their own branch
     * in the shape, placement and upper-direction code.
     */
    public static final DirectionProperty FACING = BlockStateProperties.field_208155_H;
    /**
     * Turns the emitter a quarter turn about its facing axis, which changes which neighbor holds
     * the other half.
     */
    public static final BooleanProperty ROTATED = BooleanProperty.func_177716_a("rotated");
    /**
     * Set while a field is projected; it selects the larger collision shape and enables the field
     * hit test.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.func_177716_a("active");

    private final String colorName;
    private final Supplier<Block> fieldBlockSupplier;

    public DyeableFizzlerEmitterBlock(String colorName, Supplier<Block> fieldBlockSupplier, AbstractBlock.Properties properties) {
        super(properties);
        this.colorName = colorName;
        this.fieldBlockSupplier = fieldBlockSupplier;
        // Default state is an inactive, unrotated lower half facing north.
        this.func_180632_j(this.field_176227_L.func_177621_b()
        .func_206870_a(FACING, Direction.NORTH)
        .func_206870_a(ROTATED, false)
        .func_206870_a(ACTIVE, false)
        .func_206870_a(HALF, DoubleBlockHalf.LOWER));
    }

    public String getColorName() { return this.colorName; }
    public Block getFieldBlock() { return this.fieldBlockSupplier.get(); }
    
    /**
     * Builds a fresh group on each call: a thin base plate, an "active" part that is the union of
     * two boxes, and a "field" slab through the middle. Block.box numbers are in sixteenths of a
     * block. The matrix is applied about the block center: it moves to 0.5, rotates and flips
     * there, then moves back.
     */
    public VoxelShapeGroup getShapeGroup(BlockState state) {
        VoxelShapeGroup group = new VoxelShapeGroup.Builder()
            .add(0.0d, 0.0d, 3.0d, 1.0d, 16.0d, 13.0d)
            .addPart("active", VoxelShapes.func_197872_a(
                Block.func_208617_a(1.0d, 0.0d, 5.0d, 3.0d, 16.0d, 11.0d),
                Block.func_208617_a(1.0d, 0.0d, 6.5d, 4.5d, 15.0d, 9.5d)))
            .addPart("field", 0.0d, 0.0d, 7.0d, 16.0d, 16.0d, 9.0d)
            .build();
        
        Direction facing = state.func_177229_b(FACING);
        boolean rotated = state.func_177229_b(ROTATED);
        boolean lower = state.func_177229_b(HALF) == DoubleBlockHalf.LOWER;
        Mat4 matrix = Mat4.identity();
        matrix.translate(new Vec3(0.5d));
        
        // Emitters on a floor or ceiling first turn about Z, then about X unless rotated, and are
        // flipped when exactly one of "upper half" and "facing down" holds.
        if(facing.func_176740_k() == Axis.Y) {
            matrix.rotateDeg(Vector3f.field_229183_f_, facing == Direction.UP ? 90.0f : -90.0f);
            if(!rotated) matrix.rotateDeg(Vector3f.field_229179_b_, facing == Direction.UP ? -90.0f : 90.0f);
            if(!lower ^ facing.func_176743_c() == Direction.AxisDirection.NEGATIVE) matrix.scale(1.0d, -1.0d, 1.0d);
        } else {
            // Horizontal index times -90 minus 90; for example SOUTH (index 0) gives -90, WEST
            // -180, NORTH -270 and EAST (index 3) -360.
            int angle = facing.func_176736_b() * -90 - 90;
            matrix.rotateDeg(Vector3f.field_229181_d_, angle);
            
            // A rotated wall emitter lies on its side, so the flip depends on both the facing axis
            // and its sign.
            if(rotated) {
                matrix.rotateDeg(Vector3f.field_229179_b_, -90.0f);
                if((facing.func_176740_k() == Axis.X) ^ (facing.func_176743_c() == Direction.AxisDirection.NEGATIVE)) {
                    matrix.scale(1.0d, -1.0d, 1.0d);
                }
            }
            
            // Lower halves are mirrored vertically so each half's geometry points toward the other
            // half.
            if(lower) matrix.scale(1.0d, -1.0d, 1.0d);
        }
        
        matrix.translate(new Vec3(-0.5d));
        return group.transform(matrix);
    }

    @Override
    public VoxelShape func_220053_a(BlockState state, IBlockReader level, BlockPos pos, ISelectionContext context) {
        // Uses the "active" variant only while ACTIVE is set; otherwise the variant named by the
        // empty string.
        return getShapeGroup(state).getVariant(state.func_177229_b(ACTIVE) ? "active" : "");
    }

    public VoxelShape getFieldShape(BlockState state) {
        return getShapeGroup(state).getPart("field");
    }

    /**
     * Direction from the lower half to the upper half. Unrotated, this is UP for wall emitters and
     * SOUTH for floor or ceiling ones; rotated, it is EAST except for X-facing emitters, which use
     * SOUTH.
     */
    public Direction getUpperDirection(BlockState state) {
        Axis axis = state.func_177229_b(FACING).func_176740_k();
        boolean rotated = state.func_177229_b(ROTATED);
        if(axis == Axis.Y) return rotated ? Direction.EAST : Direction.SOUTH;
        if(axis == Axis.X) return rotated ? Direction.SOUTH : Direction.UP;
        return rotated ? Direction.EAST : Direction.UP;
    }

    /**
     * Tests only the bounding box of the field shape, moved to pos, against the entity's box, and
     * is always false while inactive.
     */
    public boolean isInsideField(AxisAlignedBB box, BlockPos pos, BlockState state) {
        return state.func_177229_b(ACTIVE) && this.getFieldShape(state).func_197752_a().func_186670_a(pos).func_72326_a(box);
    }

    public boolean isActive(BlockState state) {
        return state.func_177229_b(ACTIVE);
    }

    @Override
    public void func_196262_a(BlockState state, World world, BlockPos pos, Entity entity) {
    }

    @Override
    public void func_220069_a(BlockState state, World world, BlockPos pos, Block block, BlockPos otherPos, boolean b) {
        // Only an active emitter can lose its connection, so inactive ones skip the neighbor
        // lookup.
        if(!state.func_177229_b(ACTIVE)) return;
        Direction direction = state.func_177229_b(FACING);
        BlockState neighbor = world.func_180495_p(pos.func_177972_a(direction));
        // The block directly in front must still be part of this field; otherwise the emitter
        // switches off and notifies neighbors so the rest of the field can react.
        if(!this.isValidConnection(state, neighbor)) {
            setBlockStateValue(ACTIVE, false, state, world, pos);
            updateAllNeighbors(world, pos, state);
        }
    }

    /**
     * A field block matches when it has the same color, an AXIS equal to this facing's axis, and
     * the same ROTATED and HALF. An emitter matches when it has the same color, faces the opposite
     * way, has the same HALF and ROTATED and is itself active. Anything else fails.
     */
    public boolean isValidConnection(BlockState state, BlockState neighbor) {
        if(neighbor.func_177230_c() instanceof DyeableFizzlerFieldBlock) {
            DyeableFizzlerFieldBlock other = (DyeableFizzlerFieldBlock)neighbor.func_177230_c();
            return other.getColorName().equals(this.colorName)
                && neighbor.func_177229_b(DyeableFizzlerFieldBlock.AXIS) == state.func_177229_b(FACING).func_176740_k()
                && neighbor.func_177229_b(DyeableFizzlerFieldBlock.ROTATED) == state.func_177229_b(ROTATED)
                && neighbor.func_177229_b(DyeableFizzlerFieldBlock.HALF) == state.func_177229_b(HALF);
        }
        if(neighbor.func_177230_c() instanceof DyeableFizzlerEmitterBlock) {
            DyeableFizzlerEmitterBlock other = (DyeableFizzlerEmitterBlock)neighbor.func_177230_c();
            return other.getColorName().equals(this.colorName)
                && neighbor.func_177229_b(FACING) == state.func_177229_b(FACING).func_176734_d()
                && neighbor.func_177229_b(HALF) == state.func_177229_b(HALF)
                && neighbor.func_177229_b(ROTATED) == state.func_177229_b(ROTATED)
                && neighbor.func_177229_b(ACTIVE);
        }
        return false;
    }

    @Override
    public BlockState func_196258_a(BlockItemUseContext context) {
        // The emitter faces out of the face that was clicked.
        Direction clickedFace = context.func_196000_l();
        BlockState state = this.func_176223_P().func_206870_a(FACING, clickedFace);

        // On a floor or ceiling the pair runs along the player's horizontal axis, and ROTATED is
        // set when that axis is X.
        if(clickedFace.func_176740_k() == Axis.Y) {
            boolean rotated = context.func_195992_f().func_176740_k() == Axis.X;
            Optional<DoubleBlockHalf> half = this.getPlacementHalf(context, Direction.func_211699_a(context.func_195992_f().func_176740_k(), AxisDirection.POSITIVE));
            // Returning null cancels placement when neither half can fit.
            if(!half.isPresent()) return null;
            return state.func_206870_a(HALF, half.get()).func_206870_a(ROTATED, rotated);
        }

        PlayerEntity player = context.func_195999_j();
        // Crouching asks for the pair to lie horizontally along the wall instead of standing
        // vertically.
        final boolean prefersHorizontal = player != null && player.func_225608_bj_();
        Optional<DoubleBlockHalf> verticalTopHalf = this.getPlacementHalf(context, Direction.UP);
        // The horizontal layout runs along the clicked face's clockwise axis; for a NORTH face
        // this is X, so the upper half is sought toward EAST.
        Optional<DoubleBlockHalf> horizontalTopHalf = this.getPlacementHalf(context, Direction.func_211699_a(clickedFace.func_176746_e().func_176740_k(), AxisDirection.POSITIVE));
        if(!verticalTopHalf.isPresent() && !horizontalTopHalf.isPresent()) return null;

        // Horizontal wins when preferred and possible, or when vertical is impossible; the null
        // check above ensures at least one option exists.
        boolean willBeHorizontal = (prefersHorizontal && horizontalTopHalf.isPresent()) || !verticalTopHalf.isPresent();
        return state.func_206870_a(HALF, willBeHorizontal ? horizontalTopHalf.get() : verticalTopHalf.get()).func_206870_a(ROTATED, willBeHorizontal);
    }

    public boolean lookDirectionInfluencesLocation() {
        return true;
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(FACING, ROTATED, ACTIVE, HALF);
    }

    /**
     * Only the main block of an emitter facing a positive direction holds the controller, so of
     * two emitters facing each other only one qualifies.
     */
    @Override
    public boolean hasTileEntity(BlockState state) {
        return this.isMainBlock(state) && state.func_177229_b(FACING).func_176743_c() == Direction.AxisDirection.POSITIVE;
    }

    @Nullable
    @Override
    public TileEntity createTileEntity(BlockState state, IBlockReader world) {
        return this.hasTileEntity(state) ? TileEntityTypeInit.DYEABLE_FIZZLER_EMITTER.get().func_200968_a() : null;
    }

    @Override
    public BlockState func_185499_a(BlockState state, Rotation rotation) {
        Direction upperDirection = this.getUpperDirection(state);
        Direction facing = state.func_177229_b(FACING);

        // For a wall emitter an odd rotation amount swaps the axis the pair lies along, so ROTATED
        // is toggled.
        if(facing.func_176740_k().func_200128_b() && (ModUtil.getRotationAmount(rotation) % 2) == 1) {
            state = state.func_235896_a_(ROTATED);
        }

        // If rotation moves the upper direction to the opposite sign (for example SOUTH rotated
        // 180 becomes NORTH), the roles of the two halves swap, so HALF is cycled.
        if(upperDirection.func_176743_c() != rotation.func_185831_a(upperDirection).func_176743_c()) {
            state = state.func_235896_a_(HALF);
        }

        return state.func_206870_a(FACING, rotation.func_185831_a(facing));
    }

    @Override
    public BlockState func_185471_a(BlockState state, Mirror mirror) {
        Direction upperDirection = this.getUpperDirection(state);
        Direction facing = state.func_177229_b(FACING);

        // A mirror that moves the upper direction swaps which half is on top.
        if(mirror.func_185803_b(upperDirection) != upperDirection) {
            state = state.func_235896_a_(HALF);
        }

        // A changed facing is replaced by its opposite, since a mirror only reverses a direction.
        if(mirror.func_185803_b(facing) != facing) {
            state = state.func_206870_a(FACING, facing.func_176734_d());
        }

        return state;
    }

    @Override
    public ActionResultType func_225533_a_(BlockState state, World world, BlockPos pos, PlayerEntity player, Hand hand, BlockRayTraceResult hit) {
        // Only a wrench is handled here; any other item falls through to the parent behavior.
        if(WrenchItem.usedWrench(player, hand)) {
            DyeableFizzlerEmitterTileEntity controller = this.getSharedController(world, pos, state);

            if(controller == null) {
                // Messages and sounds happen only on the server; the client just reports success
                // for the hand animation.
                if(!world.field_72995_K) {
                    player.func_146105_b(new StringTextComponent("Dyed Fizzler: NO CONTROLLER"), true);
                    WrenchItem.playFailSound(world, hit.func_216347_e());
                }
                return ActionResultType.func_233537_a_(world.field_72995_K);
            }

            if(!world.field_72995_K) {
                // The controller toggles and returns the new mode, and that mode's name is shown
                // in the action bar.
                boolean mode = controller.toggleFizzleModeByWrench();
                player.func_146105_b(new StringTextComponent("Dyed Fizzler: " + DyedFizzlerUtil.modeName(mode)), true);
                WrenchItem.playUseSound(world, hit.func_216347_e());
            }

            return ActionResultType.func_233537_a_(world.field_72995_K);
        }

        return super.func_225533_a_(state, world, pos, player, hand, hit);
    }

    @Nullable
    public DyeableFizzlerEmitterTileEntity getSharedController(World world, BlockPos pos, BlockState state) {
        if(!(state.func_177230_c() instanceof DyeableFizzlerEmitterBlock)) return null;

        BlockPos mainPos = this.getMainPosition(state, pos);
        BlockState mainState = world.func_180495_p(mainPos);
        if(!(mainState.func_177230_c() instanceof DyeableFizzlerEmitterBlock)) return null;

        DyeableFizzlerEmitterBlock mainEmitter = (DyeableFizzlerEmitterBlock)mainState.func_177230_c();
        DyeableFizzlerEmitterTileEntity localCanonical = mainEmitter.getCanonicalControllerAt(world, mainPos, mainState);
        if(localCanonical != null) return localCanonical;

        // Look for a controller on the emitter across the field, first ahead, then behind.
        Direction facing = mainState.func_177229_b(FACING);
        DyeableFizzlerEmitterTileEntity found = this.scanForCanonicalController(world, mainPos, mainState, facing);
        if(found != null) return found;
        found = this.scanForCanonicalController(world, mainPos, mainState, facing.func_176734_d());
        if(found != null) return found;

        return this.getLegacyControllerAt(world, mainPos, mainState);
    }

    @Nullable
    private DyeableFizzlerEmitterTileEntity scanForCanonicalController(World world, BlockPos start, BlockState sourceState, Direction direction) {
        DyeableFizzlerEmitterBlock sourceEmitter = (DyeableFizzlerEmitterBlock)sourceState.func_177230_c();

        for(int i = 1; i <= 16; ++i) {
            BlockPos check = start.func_177967_a(direction, i);
            BlockState checkState = world.func_180495_p(check);

            if(checkState.func_177230_c() instanceof DyeableFizzlerFieldBlock || checkState.func_185904_a().func_76222_j()) continue;

            if(checkState.func_177230_c() instanceof DyeableFizzlerEmitterBlock) {
                DyeableFizzlerEmitterBlock other = (DyeableFizzlerEmitterBlock)checkState.func_177230_c();
                if(!other.getColorName().equals(sourceEmitter.getColorName()) || checkState.func_177229_b(ROTATED) != sourceState.func_177229_b(ROTATED)) return null;

                BlockPos otherMainPos = other.getMainPosition(checkState, check);
                BlockState otherMainState = world.func_180495_p(otherMainPos);
                return other.getCanonicalControllerAt(world, otherMainPos, otherMainState);
            }

            return null;
        }

        return null;
    }

    @Nullable
    private DyeableFizzlerEmitterTileEntity getCanonicalControllerAt(World world, BlockPos mainPos, BlockState mainState) {
        if(!(mainState.func_177230_c() instanceof DyeableFizzlerEmitterBlock)) return null;
        DyeableFizzlerEmitterBlock emitter = (DyeableFizzlerEmitterBlock)mainState.func_177230_c();
        if(!emitter.getColorName().equals(this.colorName)) return null;
        if(mainState.func_177229_b(HALF) != DoubleBlockHalf.LOWER) return null;
        if(mainState.func_177229_b(FACING).func_176743_c() != Direction.AxisDirection.POSITIVE) return null;

        TileEntity tileEntity = world.func_175625_s(mainPos);
        return tileEntity instanceof DyeableFizzlerEmitterTileEntity ? (DyeableFizzlerEmitterTileEntity)tileEntity : null;
    }

    @Nullable
    private DyeableFizzlerEmitterTileEntity getLegacyControllerAt(World world, BlockPos mainPos, BlockState mainState) {
        TileEntity direct = world.func_175625_s(mainPos);
        if(direct instanceof DyeableFizzlerEmitterTileEntity) return (DyeableFizzlerEmitterTileEntity)direct;

        if(!(mainState.func_177230_c() instanceof DyeableFizzlerEmitterBlock)) return null;
        Direction up = ((DyeableFizzlerEmitterBlock)mainState.func_177230_c()).getUpperDirection(mainState);
        TileEntity upper = world.func_175625_s(mainPos.func_177972_a(up));
        return upper instanceof DyeableFizzlerEmitterTileEntity ? (DyeableFizzlerEmitterTileEntity)upper : null;
    }

    @Override
    public void func_190948_a(ItemStack stack, @Nullable IBlockReader level, List<ITextComponent> tooltip, ITooltipFlag flag) {
        // Full details appear only while the control key is held; otherwise a single hint line
        // asks for it.
        if(!Screen.func_231172_r_()) {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
            return;
        }

        // The color word in each mode line carries the dye's text color.
        DyeText dye = this.getDyeText();
        tooltip.add(new StringTextComponent("§7Dyed Fizzlers can be configured with a §6Wrench§7."));
        tooltip.add(new StringTextComponent("§7- Same-color mode: fizzles ")
            .func_230529_a_(new StringTextComponent(dye.displayName + " Cubes").func_240699_a_(dye.formatting))
            .func_230529_a_(new StringTextComponent("§7 and lets other dyed colors pass.")));
        tooltip.add(new StringTextComponent("§7- Other-colors mode: lets ")
            .func_230529_a_(new StringTextComponent(dye.displayName + " Cubes").func_240699_a_(dye.formatting))
            .func_230529_a_(new StringTextComponent("§7 pass and fizzles all other dyed colors.")));
    }

    /**
     * Maps the sixteen dye names to a display name and chat color; an unknown name is shown as
     * given, in gray.
     */
    private DyeText getDyeText() {
        if("white".equals(this.colorName)) return new DyeText("White", TextFormatting.WHITE);
        if("orange".equals(this.colorName)) return new DyeText("Orange", TextFormatting.GOLD);
        if("magenta".equals(this.colorName)) return new DyeText("Magenta", TextFormatting.LIGHT_PURPLE);
        if("light_blue".equals(this.colorName)) return new DyeText("Light Blue", TextFormatting.AQUA);
        if("yellow".equals(this.colorName)) return new DyeText("Yellow", TextFormatting.YELLOW);
        if("lime".equals(this.colorName)) return new DyeText("Lime", TextFormatting.GREEN);
        if("pink".equals(this.colorName)) return new DyeText("Pink", TextFormatting.LIGHT_PURPLE);
        if("gray".equals(this.colorName)) return new DyeText("Gray", TextFormatting.DARK_GRAY);
        if("light_gray".equals(this.colorName)) return new DyeText("Light Gray", TextFormatting.GRAY);
        if("cyan".equals(this.colorName)) return new DyeText("Cyan", TextFormatting.DARK_AQUA);
        if("purple".equals(this.colorName)) return new DyeText("Purple", TextFormatting.DARK_PURPLE);
        if("blue".equals(this.colorName)) return new DyeText("Blue", TextFormatting.BLUE);
        if("brown".equals(this.colorName)) return new DyeText("Brown", TextFormatting.GOLD);
        if("green".equals(this.colorName)) return new DyeText("Green", TextFormatting.DARK_GREEN);
        if("red".equals(this.colorName)) return new DyeText("Red", TextFormatting.RED);
        if("black".equals(this.colorName)) return new DyeText("Black", TextFormatting.BLACK);
        return new DyeText(this.colorName, TextFormatting.GRAY);
    }

    /**
     * Display name and chat formatting pair used only by the tooltip.
     */
    private static final class DyeText {
        private final String displayName;
        private final TextFormatting formatting;

        private DyeText(String displayName, TextFormatting formatting) {
            this.displayName = displayName;
            this.formatting = formatting;
        }
    }
}
