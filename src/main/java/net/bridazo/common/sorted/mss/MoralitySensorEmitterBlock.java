/*
 * Drives a two-block sensor emitter whose orientation comes from FACING, ROTATED and HALF.
 * getShapeGroup turns one model into the oriented collision shape and field shape. On the server,
 * entities touching an active emitter are tested against an inflated field box and handed to a
 * MoralitySensorEmitterTileEntity controller. Wrench use also reaches that controller, toggling
 * power or detection mode. findController first checks the emitter's own two positions, then walks
 * up to 16 blocks ahead and behind. Breaking an active emitter, or losing a valid block in front
 * of it, shuts the sensor down.
 */
package net.bridazo.common.sorted.mss;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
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
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.bridazo.common.blocks.DoubleBlock;
import net.bridazo.common.blocks.PortalableBlock;
import net.bridazo.common.items.WrenchItem;
import net.bridazo.common.sorted.antline.AntlineActivator;
import net.bridazo.core.math.Mat4;
import net.bridazo.core.math.Vec3;
import net.bridazo.core.math.VoxelShapeGroup;
import net.bridazo.core.util.ModUtil;

/**
 * A DoubleBlock whose main position and second half are linked through getUpperDirection; it also
 * acts as an antline activator and is never portalable.
 */
public class MoralitySensorEmitterBlock extends DoubleBlock implements AntlineActivator, PortalableBlock {
    /**
     * Direction the emitter points; the antline sits on the opposite face (getHorsedOn) and the
     * connection check in neighborChanged looks one block this way.
     */
    public static final DirectionProperty FACING = BlockStateProperties.field_208155_H;
    /**
     * Chooses the alternative layout of the two halves; see getUpperDirection for the resulting
     * direction per facing axis.
     */
    public static final BooleanProperty ROTATED = BooleanProperty.func_177716_a("rotated");
    /**
     * Gates entity detection, the "active" shape variant, antline output and the neighbor checks.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.func_177716_a("active");
    /**
     * Only matters together with ACTIVE: the antline is active only when both are true.
     */
    public static final BooleanProperty POWERED = BooleanProperty.func_177716_a("powered");

    public MoralitySensorEmitterBlock(AbstractBlock.Properties properties) {
        super(properties);
        this.func_180632_j(this.field_176227_L.func_177621_b()
                .func_206870_a(FACING, Direction.NORTH)
                .func_206870_a(ROTATED, false)
                .func_206870_a(ACTIVE, false)
                .func_206870_a(POWERED, false)
                .func_206870_a(HALF, DoubleBlockHalf.LOWER)
        );
    }

    /**
     * The model is built in 0..16 pixel units with a thin base slab at x 0..1, an "active" part
     * and a full-height "field" plane at z 7..9. The matrix then reorients all parts around the
     * block center, and the group is rebuilt on every call.
     */
    public VoxelShapeGroup getShapeGroup(BlockState state) {
        VoxelShapeGroup shapes = new VoxelShapeGroup.Builder()
                .add(0, 0,  3,  1, 16, 13)
                .addPart("active", VoxelShapes.func_197872_a(
                        Block.func_208617_a( 1, 0,  5,  3, 16, 11),
                        Block.func_208617_a(1.0, 0.0, 6.5, 4.5, 15.0, 9.5)
                ))
                .addPart("field", 0, 0,  7, 16, 16,  9)
                .build();

        Direction facing = state.func_177229_b(FACING);
        boolean rotated = state.func_177229_b(ROTATED);
        boolean bottom = state.func_177229_b(HALF) == DoubleBlockHalf.LOWER;

        Mat4 matrix = Mat4.identity();
        // Moving to the center first makes every following rotation and mirror pivot on (0.5, 0.5,
        // 0.5); the translate at the end moves back.
        matrix.translate(new Vec3(0.5));
        if (facing.func_176740_k() == Direction.Axis.Y) {
            matrix.rotateDeg(Vector3f.field_229183_f_, facing == Direction.UP ? 90 : -90);
            if (!rotated) {
                matrix.rotateDeg(Vector3f.field_229179_b_, facing == Direction.UP ? -90 : 90);
            }

            // flip around y axis
            if (!bottom ^ facing.func_176743_c() == Direction.AxisDirection.NEGATIVE) {
                matrix.scale(1, -1, 1);
            }
        } else {
            // y rotation
            int rot = facing.func_176736_b() * -90 - 90;
            matrix.rotateDeg(Vector3f.field_229181_d_, rot);

            if (rotated) {
                matrix.rotateDeg(Vector3f.field_229179_b_, -90);

                // flip around y axis
                if (facing.func_176740_k() == Direction.Axis.X ^ facing.func_176743_c() == Direction.AxisDirection.NEGATIVE) {
                    matrix.scale(1, -1, 1);
                }
            }

            // move to bottom half if needs to be there
            if (bottom) {
                // For sideways facings the lower half is the upper half's model mirrored
                // vertically through the center.
                matrix.scale(1, -1, 1);
            }
        }
        matrix.translate(new Vec3(-0.5));

        return shapes.transform(matrix);
    }

    @Override
    public VoxelShape func_220053_a(BlockState state, IBlockReader level, BlockPos pos, ISelectionContext context) {
        // The shape is recomputed from the state on each query, so no cached shape can go stale
        // when properties change.
        return getShapeGroup(state).getVariant(state.func_177229_b(ACTIVE) ? "active" : "");
    }

    /**
     * Gets the shape of the detection field.
     * @param state BlockState
     * @return Shape of the field
     */
    public VoxelShape getFieldShape(BlockState state) {
        // Returned already oriented, in block-local coordinates; getSensorDetectionBox offsets it
        // to world space.
        return getShapeGroup(state).getPart("field");
    }

    @Override
    public void func_196262_a(BlockState state, World world, BlockPos pos, Entity entity) {
        // Detection runs only on the server; the client never reaches the controller from here.
        if (world.field_72995_K) return;

        if (!state.func_177229_b(ACTIVE)) return;

        AxisAlignedBB detectionBox = this.getSensorDetectionBox(state, pos);
        // Touching the emitter's collision shape is not enough; the entity's box must also overlap
        // the inflated field box.
        if (!detectionBox.func_72326_a(entity.func_174813_aQ())) return;

        MoralitySensorEmitterTileEntity controller = this.findController(world, pos, state);
        if (controller == null) return;

        // Players and other entities go to separate controller handlers, so each detection mode
        // can be chosen there.
        if (entity instanceof PlayerEntity) {
            controller.onPlayerInside((PlayerEntity) entity);
        } else {
            controller.onEntityInside(entity);
        }
    }

    private AxisAlignedBB getSensorDetectionBox(BlockState state, BlockPos pos) {
        VoxelShape fieldShape = this.getFieldShape(state);

        // With no usable field shape, the whole block space grown by 0.02 on each side is used
        // instead.
        if (fieldShape == null || fieldShape.func_197766_b()) {
            return new AxisAlignedBB(pos).func_186662_g(0.02D);
        }

        AxisAlignedBB aabb = fieldShape.func_197752_a().func_186670_a(pos);
        double sizeX = aabb.func_216364_b();
        double sizeY = aabb.func_216360_c();
        double sizeZ = aabb.func_216362_d();
        // The thinnest axis is the field's thickness; a tolerance of 1e-5 lets near-equal sizes
        // count as thinnest too.
        double minSize = Math.min(sizeX, Math.min(sizeY, sizeZ));

        final double MIN_SIZE_THRESHOLD = 1.0E-5D;
        final double RADIAL_INFLATE = 0.35D;
        final double UNDETECTABLE_FACE_INFLATE = 0.02D;

        // Example: sizes 1, 1 and 0.125 give a minimum of 0.125, so Z grows by only 0.02 per side
        // while X and Y grow by 0.35. If two axes tie for thinnest, both get 0.02.
        double inflateX = (sizeX <= minSize + MIN_SIZE_THRESHOLD) ? UNDETECTABLE_FACE_INFLATE : RADIAL_INFLATE;
        double inflateY = (sizeY <= minSize + MIN_SIZE_THRESHOLD) ? UNDETECTABLE_FACE_INFLATE : RADIAL_INFLATE;
        double inflateZ = (sizeZ <= minSize + MIN_SIZE_THRESHOLD) ? UNDETECTABLE_FACE_INFLATE : RADIAL_INFLATE;

        return new AxisAlignedBB(
                aabb.field_72340_a - inflateX,
                aabb.field_72338_b - inflateY,
                aabb.field_72339_c - inflateZ,
                aabb.field_72336_d + inflateX,
                aabb.field_72337_e + inflateY,
                aabb.field_72334_f + inflateZ
        );
    }

    @Override
    public Direction getUpperDirection(BlockState state) {
        Direction.Axis facingAxis = state.func_177229_b(FACING).func_176740_k();
        boolean rotated = state.func_177229_b(ROTATED);

        if (facingAxis == Direction.Axis.Y) {
            return rotated ? Direction.EAST : Direction.SOUTH;
        } else if (facingAxis == Direction.Axis.X) {
            return rotated ? Direction.SOUTH : Direction.UP;
        } else {
            return rotated ? Direction.EAST : Direction.UP;
        }
    }

    public boolean isPortalableOnFace(BlockState blockState, Direction face) {
        return false;
    }

    @Override
    public boolean func_149744_f(BlockState state) {
        return false;
    }

    @Override
    public int func_180656_a(BlockState state, IBlockReader level, BlockPos pos, Direction side) {
        return 0;
    }

    @Override
    public int func_176211_b(BlockState state, IBlockReader level, BlockPos pos, Direction side) {
        return 0;
    }

    @Override
    public boolean canConnectRedstone(BlockState state, IBlockReader world, BlockPos pos, @Nullable Direction side) {
        return true;
    }

    @Override
    public boolean isAntlineActive(BlockState state) {
        // Both flags are needed, so an active but unpowered sensor sends nothing down its antline.
        return state.func_177229_b(ACTIVE) && state.func_177229_b(POWERED);
    }

    @Override
    public Direction getHorsedOn(BlockState state) {
        return state.func_177229_b(FACING).func_176734_d();
    }

    @Override
    public boolean antlineConnectsInDirection(Direction direction, BlockState state) {
        // Connects in every direction not parallel to the mounting axis; e.g. facing NORTH mounts
        // on SOUTH (axis Z), so only EAST, WEST, UP and DOWN connect.
        return direction.func_176740_k() != this.getHorsedOn(state).func_176740_k();
    }

    @Override
    public ActionResultType func_225533_a_(BlockState state, World world, BlockPos pos, PlayerEntity player, Hand hand, BlockRayTraceResult ray) {
        // Any use without a wrench passes, leaving the interaction to other handlers.
        if (!WrenchItem.usedWrench(player, hand)) return ActionResultType.PASS;

        MoralitySensorEmitterTileEntity controller = this.findController(world, pos, state);
        // Without a controller the server shows a message and a fail sound, and both sides return
        // the sided success result so the use is still consumed.
        if (controller == null) {
            if (!world.field_72995_K) {
                player.func_146105_b(new TranslationTextComponent("message.glacier.mortality_sensitive_sensor.no_controller"), true);
                WrenchItem.playFailSound(world, ray.func_216347_e());
            }

            return ActionResultType.func_233537_a_(world.field_72995_K);
        }

        if (!world.field_72995_K) {
            // Sneaking toggles power; a plain wrench use switches the detection mode.
            if (player.func_225608_bj_()) {
                // A null result means the controller refused the toggle; true reports the "red"
                // message and false reports the "green" one.
                Boolean powered = controller.togglePoweredByWrench();
                if (powered != null) {
                    String message = powered
                            ? "message.glacier.mortality_sensitive_sensor.power.red"
                            : "message.glacier.mortality_sensitive_sensor.power.green";
                    player.func_146105_b(new TranslationTextComponent(message), true);
                    WrenchItem.playUseSound(world, ray.func_216347_e());
                } else {
                    player.func_146105_b(new TranslationTextComponent("message.glacier.mortality_sensitive_sensor.cannot_toggle"), true);
                    WrenchItem.playFailSound(world, ray.func_216347_e());
                }
            } else {
                MoralitySensorEmitterTileEntity.DetectionMode detectionMode = controller.toggleDetectionModeByWrench();
                // Any mode other than PLAYERS reports the entities message.
                String message = detectionMode == MoralitySensorEmitterTileEntity.DetectionMode.PLAYERS
                        ? "message.glacier.mortality_sensitive_sensor.mode.players"
                        : "message.glacier.mortality_sensitive_sensor.mode.entities";

                player.func_146105_b(new TranslationTextComponent(message), true);
                WrenchItem.playUseSound(world, ray.func_216347_e());
            }
        }

        return ActionResultType.func_233537_a_(world.field_72995_K);
    }

    /**
     * Lookup order is this emitter's own positions, then up to 16 blocks from the main position
     * along FACING, then the same distance the opposite way; the first controller found wins.
     */
    public MoralitySensorEmitterTileEntity findController(World world, BlockPos pos, BlockState state) {
        MoralitySensorEmitterTileEntity local = this.tileAtOwnEmitter(world, pos, state);
        if (local != null) return local;

        BlockPos mainPos = this.getMainPosition(state, pos);
        Direction facing = state.func_177229_b(FACING);

        MoralitySensorEmitterTileEntity found = this.scanForController(world, mainPos, facing);
        if (found != null) return found;

        return this.scanForController(world, mainPos, facing.func_176734_d());
    }

    // Walks along the field looking for an emitter that holds a controller
    private MoralitySensorEmitterTileEntity scanForController(World world, BlockPos start, Direction dir) {
        // Distances 1 to 16 are checked. Field blocks and blocks whose material reports
        // replaceable are skipped over, and any other block ends the scan with null. An emitter
        // without a controller tile does not end the scan.
        for (int i = 1; i <= 16; i++) {
            BlockPos check = start.func_177967_a(dir, i);
            BlockState checkState = world.func_180495_p(check);

            if (checkState.func_177230_c() instanceof MoralitySensorEmitterBlock) {
                MoralitySensorEmitterTileEntity te = ((MoralitySensorEmitterBlock) checkState.func_177230_c()).tileAtOwnEmitter(world, check, checkState);
                if (te != null) return te;
            } else if (checkState.func_177230_c() instanceof MoralitySensorFieldBlock || checkState.func_185904_a().func_76222_j()) {
                continue;
            } else {
                return null;
            }
        }
        return null;
    }

    public MoralitySensorEmitterTileEntity findOwnController(World world, BlockPos pos, BlockState state) {
        return this.tileAtOwnEmitter(world, pos, state);
    }

    /**
     * Tries the tile at the main position, then at the neighbor in the upper direction, so either
     * half of a pair can supply the controller.
     */
    private MoralitySensorEmitterTileEntity tileAtOwnEmitter(World world, BlockPos pos, BlockState state) {
        BlockPos mainPos = this.getMainPosition(state, pos);

        MoralitySensorEmitterTileEntity main = tileAt(world, mainPos);
        if (main != null) return main;

        Direction upperDirection = this.getUpperDirection(state);
        MoralitySensorEmitterTileEntity upper = tileAt(world, mainPos.func_177972_a(upperDirection));
        if (upper != null) return upper;

        return null;
    }

    private MoralitySensorEmitterTileEntity tileAt(World world, BlockPos pos) {
        TileEntity te = world.func_175625_s(pos);
        // A tile of any other type counts as absent.
        return te instanceof MoralitySensorEmitterTileEntity ? (MoralitySensorEmitterTileEntity) te : null;
    }

    @Override
    public BlockState func_196258_a(BlockItemUseContext ctx) {
        // The clicked face becomes FACING. Whenever getPlacementHalf finds no room for a half,
        // null is returned and placement is refused.
        Direction facing = ctx.func_196000_l();
        BlockState state = this.func_176223_P().func_206870_a(FACING, facing);

        if (facing.func_176740_k() == Direction.Axis.Y) {
            // On floors and ceilings the layout follows the player's horizontal facing: looking
            // along X sets ROTATED, and the half is measured along that axis's positive direction.
            boolean rotated = ctx.func_195992_f().func_176740_k() == Direction.Axis.X;
            Optional<DoubleBlockHalf> half = this.getPlacementHalf(ctx, Direction.func_211699_a(
                    ctx.func_195992_f().func_176740_k(),
                    Direction.AxisDirection.POSITIVE
            ));
            if (!half.isPresent()) return null;

            return state
                    .func_206870_a(HALF, half.get())
                    .func_206870_a(ROTATED, rotated);
        } else {
            PlayerEntity player = ctx.func_195999_j();
            // Sneaking asks for the sideways layout; a missing player counts as not sneaking.
            boolean prefersHorizontal = player != null && player.func_225608_bj_();

            Optional<DoubleBlockHalf> verticalTopHalf = this.getPlacementHalf(ctx, Direction.UP);
            // The clockwise neighbor of the facing gives the horizontal axis across the wall; e.g.
            // NORTH turns to EAST, so the check runs along positive X.
            Optional<DoubleBlockHalf> horizontalTopHalf = this.getPlacementHalf(ctx, Direction.func_211699_a(
                    facing.func_176746_e().func_176740_k(),
                    Direction.AxisDirection.POSITIVE
            ));

            if (!verticalTopHalf.isPresent() && !horizontalTopHalf.isPresent()) return null;

            // Parsed as (prefers && horizontal fits) || vertical does not fit. Sneaking with no
            // sideways room still gives the vertical layout, and no vertical room forces sideways
            // even without sneaking.
            boolean willBeHorizontal = prefersHorizontal && horizontalTopHalf.isPresent()
                    || !verticalTopHalf.isPresent();

            return state
                    .func_206870_a(HALF, willBeHorizontal ? horizontalTopHalf.get() : verticalTopHalf.get())
                    .func_206870_a(ROTATED, willBeHorizontal);
        }
    }

    public boolean lookDirectionInfluencesLocation() {
        return true;
    }

    @Override
    public void func_176208_a(World world, BlockPos pos, BlockState state, PlayerEntity player) {
        // Only an active emitter on the server whose controller has a completed span shuts the
        // sensor down. This happens before the superclass removal runs.
        if (!world.field_72995_K && state.func_177229_b(ACTIVE)) {
            MoralitySensorEmitterTileEntity controller = this.findController(world, pos, state);
            if (controller != null && controller.hasKnownCompletedSpan()) {
                controller.shutDownSensorFromBrokenField();
            }
        }
        super.func_176208_a(world, pos, state, player);
    }

    @Override
    public void func_220069_a(BlockState state, World world, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean isMoving) {
        if (world.field_72995_K) return;
        if (!state.func_177229_b(ACTIVE)) return;

        // Only the block directly in front along FACING is checked; changes elsewhere leave the
        // state untouched.
        Direction direction = state.func_177229_b(FACING);
        BlockState neighbor = world.func_180495_p(pos.func_177972_a(direction));
        if (!this.isValidConnection(state, neighbor)) {
            MoralitySensorEmitterTileEntity controller = this.findController(world, pos, state);
            if (controller != null) {
                controller.shutDownSensorFromBrokenField();
            } else {
                // With no controller to shut things down, this emitter clears its own ACTIVE and
                // POWERED flags. It stores the state with flag 2 and then notifies its neighbors.
                BlockState powerOff = state.func_206870_a(ACTIVE, false).func_206870_a(POWERED, false);
                world.func_180501_a(pos, powerOff, 2);
                world.func_195593_d(pos, this);
            }
        }
    }

    /**
     * A valid connection is a field block with the same axis, ROTATED and HALF, or an active
     * emitter facing back with the same HALF and ROTATED. For example, an EAST emitter matches a
     * WEST emitter only when that one is active.
     */
    public boolean isValidConnection(BlockState state, BlockState other) {
        if (other.func_177230_c() instanceof MoralitySensorFieldBlock) {
            return other.func_177229_b(MoralitySensorFieldBlock.AXIS) == state.func_177229_b(FACING).func_176740_k() &&
                    other.func_177229_b(MoralitySensorFieldBlock.ROTATED) == state.func_177229_b(ROTATED) &&
                    other.func_177229_b(MoralitySensorFieldBlock.HALF) == state.func_177229_b(HALF);
        } else if (other.func_177230_c() instanceof MoralitySensorEmitterBlock) {
            return other.func_177229_b(FACING) == state.func_177229_b(FACING).func_176734_d() &&
                    other.func_177229_b(HALF) == state.func_177229_b(HALF) &&
                    other.func_177229_b(ROTATED) == state.func_177229_b(ROTATED) &&
                    other.func_177229_b(ACTIVE);
        } else {
            return false;
        }
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        // HALF is declared in DoubleBlock but must be registered here with the other properties.
        builder.func_206894_a(FACING, ROTATED, ACTIVE, POWERED, HALF);
    }

    @Override
    public boolean hasTileEntity(BlockState state) {
        // Only the main block facing a positive direction (EAST, SOUTH or UP) gets a tile, so in a
        // pair of emitters facing each other only one can hold the controller.
        return this.isMainBlock(state) && state.func_177229_b(FACING).func_176743_c() == Direction.AxisDirection.POSITIVE;
    }

    @Nullable
    @Override
    public TileEntity createTileEntity(BlockState state, IBlockReader world) {
        return this.hasTileEntity(state) ? MoralitySensorEmitterTileEntity.create() : null;
    }

    @Override
    public BlockState func_185499_a(BlockState state, Rotation rotation) {
        // Get the orientation of the block
        Direction upperDirection = this.getUpperDirection(state);
        Direction facingDirection = state.func_177229_b(FACING);

        // If vertical and rotated 90 degrees, toggle rotated
        if (facingDirection.func_176740_k().func_200128_b() && ModUtil.getRotationAmount(rotation) % 2 == 1) {
            state = state.func_235896_a_(ROTATED);
        }

        // If the rotation flips the axis direction of the upper half, toggle the block's half property
        if (upperDirection.func_176743_c() != rotation.func_185831_a(upperDirection).func_176743_c()) {
            state = state.func_235896_a_(HALF);
        }

        // Rotate the block along its existing facing value
        return state.func_206870_a(FACING, rotation.func_185831_a(facingDirection));
    }

    @Override
    public BlockState func_185471_a(BlockState state, Mirror mirror) {
        // Get the orientation of the block
        Direction upperDirection = this.getUpperDirection(state);
        Direction facingDirection = state.func_177229_b(FACING);

        // If the upper direction is affected by the mirror, toggle half property
        if (mirror.func_185803_b(upperDirection) != upperDirection) {
            state = state.func_235896_a_(HALF);
        }

        // If the facing direction is affected by the mirror, flip it
        if (mirror.func_185803_b(facingDirection) != facingDirection) {
            // A mirror that changes the facing can only reverse it along its axis, so the opposite
            // direction is used.
            state = state.func_206870_a(FACING, facingDirection.func_176734_d());
        }

        return state;
    }

    @Override
    public void func_190948_a(ItemStack stack, @Nullable IBlockReader level, List<ITextComponent> tooltip, ITooltipFlag flag) {
        // The tooltip text is supplied by MoralitySensorTooltip, whatever the stack or flag.
        MoralitySensorTooltip.addTooltip(tooltip);
    }
}
