/*
 * Defines a two-block emitter whose field, while ACTIVE, acts according to MODE. Depending on the
 * mode it resets copy cubes, fizzles test elements, hurts non-creative players, blocks movement or
 * gives out redstone power. Behaviour is read from block-state properties, and every shape comes
 * from one set of local boxes turned and mirrored by FACING, ROTATED and HALF. The emitter only
 * ever switches itself off, when the block in front stops forming a valid connection. Mode changes
 * go to a tile entity found at this pair's main position, or by scanning up to 16 blocks along the
 * facing axis for another emitter pair.
 */
package net.bridazo.common.sorted.combinationfizzler;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.ralvazo.init.TileEntityTypeInit;
import net.ralvazo.util.GlacierDamageSources;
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
import net.minecraft.state.EnumProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.Mirror;
import net.minecraft.util.ResourceLocation;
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
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.minecraftforge.registries.ForgeRegistries;
import net.bridazo.common.blocks.DoubleBlock;
import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.common.items.WrenchItem;
import net.bridazo.common.sorted.antline.AntlineActivator;
import net.bridazo.common.sorted.cube.fizzleproof.FizzleProofCube;
import net.bridazo.common.sorted.cube.glacier.CopyCubeBase;
import net.bridazo.common.sorted.fizzler.Fizzler;
import net.bridazo.core.math.Mat4;
import net.bridazo.core.math.Vec3;
import net.bridazo.core.math.VoxelShapeGroup;
import net.bridazo.core.util.ModUtil;

public class CombinationFizzlerEmitterBlock extends DoubleBlock implements Fizzler, AntlineActivator {
    /**
     * Any of the six directions, including UP and DOWN; neighbour checks look at the block one
     * step this way.
     */
    public static final DirectionProperty FACING = BlockStateProperties.field_208155_H;
    /**
     * Picks one of two orientations about the facing axis; getUpperDirection turns this flag and
     * the facing axis into the side where the upper half lies.
     */
    public static final BooleanProperty ROTATED = BooleanProperty.func_177716_a("rotated");
    /**
     * Gates the outline variant, collision, entity effects, scan checks and redstone output; this
     * class only ever sets it to false.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.func_177716_a("active");
    /**
     * Read only by isAntlineActive, together with ACTIVE and the MORALITY_SENSOR mode.
     */
    public static final BooleanProperty POWERED = BooleanProperty.func_177716_a("powered");
    public static final EnumProperty<CombinationFizzlerMode> MODE = EnumProperty.func_177709_a("mode", CombinationFizzlerMode.class);

    public CombinationFizzlerEmitterBlock(AbstractBlock.Properties properties) {
        super(properties);
        // Each property set here must also be registered in func_206840_a, or setting it on the
        // base state throws.
        this.func_180632_j(this.field_176227_L.func_177621_b()
                .func_206870_a(FACING, Direction.NORTH)
                .func_206870_a(ROTATED, false)
                .func_206870_a(ACTIVE, false)
                .func_206870_a(POWERED, false)
                .func_206870_a(MODE, CombinationFizzlerMode.NONE)
                .func_206870_a(HALF, DoubleBlockHalf.LOWER));
    }

    /**
     * Builds the group anew on each call and then moves it into world orientation about the block
     * centre, so outline, collision and field tests all share one layout.
     */
    public VoxelShapeGroup getShapeGroup(BlockState state) {
        // Local units are sixteenths: a full-height plate at x 0–1, z 3–13; an "active" part
        // sticking out to x 4.5; and a "field" plane two units thick (z 7–9) crossing the whole
        // block in x and y.
        VoxelShapeGroup group = new VoxelShapeGroup.Builder()
                .add(0, 0, 3D, 1, 16, 13D)
                .addPart("active", VoxelShapes.func_197872_a(
                        Block.func_208617_a(1F, 0, 5F, 3F, 16, 11F),
                        Block.func_208617_a(1F, 0, 6.5F, 4.5F, 15, 9.5F)))
                .addPart("field", 0, 0, 7, 16, 16, 9)
                .build();
        Direction facing = state.func_177229_b(FACING);
        boolean rotated = state.func_177229_b(ROTATED);
        boolean lower = state.func_177229_b(HALF) == DoubleBlockHalf.LOWER;
        Mat4 matrix = Mat4.identity();
        // Moving to the centre here and back afterwards makes every rotation and scale turn about
        // the block centre rather than the corner.
        matrix.translate(new Vec3(0.5D));

        // For UP or DOWN the model gets a quarter turn about Z, then another about X unless
        // ROTATED; it is mirrored in Y when exactly one of "upper half" and "facing DOWN" holds,
        // e.g. upper half facing UP mirrors, lower half facing UP does not.
        if(facing.func_176740_k() == Direction.Axis.Y) {
            matrix.rotateDeg(Vector3f.field_229183_f_, facing == Direction.UP ? 90 : -90);
            if(!rotated) matrix.rotateDeg(Vector3f.field_229179_b_, facing == Direction.UP ? -90 : 90);
            if((!lower) ^ (facing.func_176743_c() == Direction.AxisDirection.NEGATIVE)) matrix.scale(1, -1, 1);
        } else {
            // Horizontal index gives the yaw: SOUTH 0 → -90, WEST 1 → -180, NORTH 2 → -270, EAST 3
            // → -360, which is the same as no turn.
            int angle = facing.func_176736_b() * -90 - 90;
            matrix.rotateDeg(Vector3f.field_229181_d_, angle);
            if(rotated) {
                matrix.rotateDeg(Vector3f.field_229179_b_, -90);
                // Mirrors when exactly one of "X axis" and "negative direction" holds: EAST and
                // NORTH mirror, WEST and SOUTH do not.
                if((facing.func_176740_k() == Direction.Axis.X) ^ (facing.func_176743_c() == Direction.AxisDirection.NEGATIVE)) matrix.scale(1, -1, 1);
            }
            // The lower half uses the Y-mirrored model, so one model serves both halves.
            if(lower) matrix.scale(1, -1, 1);
        }

        matrix.translate(new Vec3(-0.5D));
        return group.transform(matrix);
    }

    @Override
    public VoxelShape func_220053_a(BlockState state, IBlockReader level, BlockPos pos, ISelectionContext context) {
        // Outline shape; the "active" part is asked for only while ACTIVE.
        return getShapeGroup(state).getVariant(state.func_177229_b(ACTIVE) ? "active" : "");
    }

    @Override
    public VoxelShape func_220071_b(BlockState state, IBlockReader level, BlockPos pos, ISelectionContext context) {
        // Collision exists only while ACTIVE in a blocking mode; FORCE_DEFLECTION and CLOSED_SOLID
        // then block every entity, even a context with no entity.
        if(!state.func_177229_b(ACTIVE) || !usesPhysicalCollision(state.func_177229_b(MODE))) return VoxelShapes.func_197880_a();
        // Smoke stops only players; a null entity is not a PlayerEntity, so it gets no collision
        // here.
        if(state.func_177229_b(MODE) == CombinationFizzlerMode.COMPRESSED_SMOKE && !(context.getEntity() instanceof PlayerEntity)) return VoxelShapes.func_197880_a();
        // Repulsion is the reverse: it stops everything except players, a null entity included.
        if(state.func_177229_b(MODE) == CombinationFizzlerMode.PHYSICS_REPULSION && context.getEntity() instanceof PlayerEntity) return VoxelShapes.func_197880_a();
        return getFieldShape(state);
    }

    /**
     * The modes whose field has collision; none of them is in usesFizzlerScan.
     */
    private static boolean usesPhysicalCollision(CombinationFizzlerMode mode) {
        return mode == CombinationFizzlerMode.COMPRESSED_SMOKE
                || mode == CombinationFizzlerMode.FORCE_DEFLECTION
                || mode == CombinationFizzlerMode.PHYSICS_REPULSION
                || mode == CombinationFizzlerMode.CLOSED_SOLID;
    }

    /**
     * Rebuilds the whole group to read one part, so each call costs a full transform.
     */
    public VoxelShape getFieldShape(BlockState state) {
        return getShapeGroup(state).getPart("field");
    }

    /**
     * Side on which the upper half lies, e.g. facing NORTH (Z axis) gives UP, or EAST when
     * ROTATED; facing UP or DOWN gives SOUTH, or EAST when ROTATED.
     */
    public Direction getUpperDirection(BlockState state) {
        Direction.Axis axis = state.func_177229_b(FACING).func_176740_k();
        boolean rotated = state.func_177229_b(ROTATED);
        if(axis == Direction.Axis.Y) return rotated ? Direction.EAST : Direction.SOUTH;
        else if(axis == Direction.Axis.X) return rotated ? Direction.SOUTH : Direction.UP;
        else return rotated ? Direction.EAST : Direction.UP;                                                            // Z
    }
    
    /**
     * Uses the field's enclosing box moved to pos, so a box must reach the two-unit plane, not
     * only the block space.
     */
    public boolean isInsideField(AxisAlignedBB box, BlockPos pos, BlockState state) {
        return state.func_177229_b(ACTIVE)
                && usesFizzlerScan(state.func_177229_b(MODE))
                && getFieldShape(state).func_197752_a().func_186670_a(pos).func_72326_a(box);
    }

    /**
     * Modes that count as a fizzler for scans; MATTER_INQUISITION and LASER_FIELD are left out,
     * though func_196262_a still acts on them.
     */
    private static boolean usesFizzlerScan(CombinationFizzlerMode mode) {
        return mode == CombinationFizzlerMode.COPY_CUBE_RESET
                || mode == CombinationFizzlerMode.BASE_BRIDAZO_FIZZLER
                || mode == CombinationFizzlerMode.DARK_FIZZLER
                || mode == CombinationFizzlerMode.DEATH_FIZZLER
                || mode == CombinationFizzlerMode.FIZZLE_PROOF_CUBE;
    }

    /**
     * Same test as isInsideField, without the box.
     */
    public boolean isActive(BlockState state) {
        return state.func_177229_b(ACTIVE)
                && usesFizzlerScan(state.func_177229_b(MODE));
    }

    /**
     * Always reports itself as a power source; the strength is decided below.
     */
    @Override public boolean func_149744_f(BlockState state) { return true; }
    
    /**
     * Weak power is 15 on every side while antline-active, else 0.
     */
    @Override
    public int func_180656_a(BlockState state, IBlockReader level, BlockPos pos, Direction side) {
        return isAntlineActive(state) ? 15 : 0;
    }
    
    /**
     * Strong power follows the same rule, so both kinds of redstone read agree.
     */
    @Override
    public int func_176211_b(BlockState state, IBlockReader level, BlockPos pos, Direction side) {
        return isAntlineActive(state) ? 15 : 0;
    }
    
    @Override public boolean canConnectRedstone(BlockState state, IBlockReader world, BlockPos pos, @Nullable Direction side) { return true; }
    
    /**
     * All three must hold: ACTIVE, MORALITY_SENSOR mode and POWERED.
     */
    @Override
    public boolean isAntlineActive(BlockState state) {
        return state.func_177229_b(ACTIVE)
                && state.func_177229_b(MODE) == CombinationFizzlerMode.MORALITY_SENSOR
                && state.func_177229_b(POWERED);
    }
    
    /**
     * Opposite of the upper side, e.g. a horizontal emitter that is not ROTATED sits on DOWN.
     */
    @Override public Direction getHorsedOn(BlockState state) { return getUpperDirection(state).func_176734_d(); }

    /**
     * Connects on both axes other than the one it sits on; sitting on DOWN gives the four
     * horizontal directions.
     */
    @Override public boolean antlineConnectsInDirection(Direction direction, BlockState state) { return direction.func_176740_k() != getHorsedOn(state).func_176740_k(); }
    
    /**
     * Runs on the server only and needs ACTIVE plus overlap between the entity box and the field's
     * enclosing box; the mode then picks the effect.
     */
    @Override
    public void func_196262_a(BlockState state, World world, BlockPos pos, Entity entity) {
        if(world.field_72995_K || entity == null) return;
        if(!state.func_177229_b(ACTIVE)) return;
        if(!getFieldShape(state).func_197752_a().func_186670_a(pos).func_72326_a(entity.func_174813_aQ())) return;

        CombinationFizzlerMode mode = state.func_177229_b(MODE);
        switch(mode) {
            // Only copy cubes are affected; their copied state is reset rather than fizzled.
            case COPY_CUBE_RESET:
                if(entity instanceof CopyCubeBase)
                    ((CopyCubeBase) entity).resetCopiedState();
                break;
            case MATTER_INQUISITION:
                if(entity instanceof TestElementEntity && !isFizzleProofEntity(entity))
                    ((TestElementEntity) entity).onTouchingFizzler();
                break;
            // Non-creative players take Float.MAX_VALUE damage from the FIZZLED source; other test
            // elements are fizzled unless fizzle-proof.
            case DEATH_FIZZLER:
                if(entity instanceof PlayerEntity) {
                    PlayerEntity player = (PlayerEntity) entity;
                    if(!player.func_184812_l_())
                        player.func_70097_a(GlacierDamageSources.FIZZLED, Float.MAX_VALUE);
                } else if(entity instanceof TestElementEntity && !isFizzleProofEntity(entity)) {
                    ((TestElementEntity) entity).onTouchingFizzler();
                }
                break;
            case BASE_BRIDAZO_FIZZLER:
            case DARK_FIZZLER:
                if(entity instanceof TestElementEntity && !isFizzleProofEntity(entity))
                    ((TestElementEntity) entity).onTouchingFizzler();
                break;
            // The filter is inverted: only fizzle-proof elements are fizzled.
            case FIZZLE_PROOF_CUBE:
                if(entity instanceof TestElementEntity && isFizzleProofEntity(entity))
                    ((TestElementEntity) entity).onTouchingFizzler();
                break;
            // Affects players only, with the same lethal damage as DEATH_FIZZLER.
            case LASER_FIELD:
                if(entity instanceof PlayerEntity) {
                    PlayerEntity player = (PlayerEntity) entity;
                    if(!player.func_184812_l_())
                        player.func_70097_a(GlacierDamageSources.FIZZLED, Float.MAX_VALUE);
                }
                break;
            // The collision-only modes, MORALITY_SENSOR and NONE have no touch effect.
            default:
                break;
        }
    }

    /**
     * Any one of three tests is enough: the class, a copy cube holding a fizzle-proof copied
     * profile, or a registry path containing "fizzle_proof_cube". An unregistered type gives a
     * null key and so false.
     */
    private static boolean isFizzleProofEntity(Entity entity) {
        if(entity instanceof FizzleProofCube) return true;
        if(entity instanceof CopyCubeBase && ((CopyCubeBase) entity).isCopiedFizzleProofProfile()) return true;
        ResourceLocation id = ForgeRegistries.ENTITIES.getKey(entity.func_200600_R());
        return id != null && id.func_110623_a().contains("fizzle_proof_cube");
    }
    
    /**
     * Only switches off: when the block in front no longer forms a valid connection, ACTIVE is
     * cleared and neighbours are notified. It is never switched on here.
     */
    @Override
    public void func_220069_a(BlockState state, World world, BlockPos pos, Block block, BlockPos neighbourPos, boolean isMoving) {
        if(state.func_177229_b(ACTIVE)) {
            Direction direction = state.func_177229_b(FACING);
            BlockState neighbourState = world.func_180495_p(pos.func_177972_a(direction));
            if(!isValidConnection(state, neighbourState)) {
                setBlockStateValue(ACTIVE, false, state, world, pos);
                // Passes the state from before the change.
                updateAllNeighbors(world, pos, state);
            }
        }
    }
    
    /**
     * A field block must match this axis, ROTATED and HALF. An emitter must face back at this one,
     * match HALF and ROTATED, and itself be ACTIVE. Anything else, air included, is invalid.
     */
    public boolean isValidConnection(BlockState state, BlockState neighbourState) {
        if(neighbourState.func_177230_c() instanceof CombinationFizzlerFieldBlock) {
            return neighbourState.func_177229_b(CombinationFizzlerFieldBlock.AXIS) == state.func_177229_b(FACING).func_176740_k()
                    && neighbourState.func_177229_b(CombinationFizzlerFieldBlock.ROTATED) == state.func_177229_b(ROTATED)
                    && neighbourState.func_177229_b(CombinationFizzlerFieldBlock.HALF) == state.func_177229_b(HALF);
        }
        if(neighbourState.func_177230_c() instanceof CombinationFizzlerEmitterBlock) {
            return neighbourState.func_177229_b(FACING) == state.func_177229_b(FACING).func_176734_d()
                    && neighbourState.func_177229_b(HALF) == state.func_177229_b(HALF)
                    && neighbourState.func_177229_b(ROTATED) == state.func_177229_b(ROTATED)
                    && neighbourState.func_177229_b(ACTIVE);
        }
        return false;
    }
    
    @Nullable
    @Override
    public BlockState func_196258_a(BlockItemUseContext context) {
        // FACING is the clicked face, so the emitter points away from the surface it was placed
        // on.
        Direction clickedFace = context.func_196000_l();
        BlockState state = this.func_176223_P().func_206870_a(FACING, clickedFace);
        if(clickedFace.func_176740_k() == Direction.Axis.Y) {
            // On a floor or ceiling, ROTATED is set when the player faces east or west, and the
            // half is chosen along that axis's positive direction.
            boolean rotated = context.func_195992_f().func_176740_k() == Direction.Axis.X;
            Optional<DoubleBlockHalf> half = getPlacementHalf(context, Direction.func_211699_a(context.func_195992_f().func_176740_k(), Direction.AxisDirection.POSITIVE));

            // A null result cancels placement when getPlacementHalf finds no half.
            if(!half.isPresent()) return null;
            return state.func_206870_a(HALF, half.get()).func_206870_a(ROTATED, rotated);
        } else {
            PlayerEntity player = context.func_195999_j();
            // Sneaking asks for the sideways (ROTATED) layout instead of the upright one.
            boolean prefersHorizontal = player != null && player.func_225608_bj_();
            Optional<DoubleBlockHalf> verticalTopHalf = getPlacementHalf(context, Direction.UP);
            // Sideways layout runs along the clicked face turned clockwise, e.g. NORTH → EAST → X
            // axis → EAST, which matches getUpperDirection for a rotated Z-facing emitter.
            Optional<DoubleBlockHalf> horizontalTopHalf = getPlacementHalf(context, Direction.func_211699_a(clickedFace.func_176746_e().func_176740_k(), Direction.AxisDirection.POSITIVE));

            if(!verticalTopHalf.isPresent() && !horizontalTopHalf.isPresent()) return null;
            boolean willBeHorizontal = (prefersHorizontal && horizontalTopHalf.isPresent()) || !verticalTopHalf.isPresent();
            return state.func_206870_a(HALF, willBeHorizontal ? horizontalTopHalf.get() : verticalTopHalf.get()).func_206870_a(ROTATED, willBeHorizontal);
        }
    }

    public boolean lookDirectionInfluencesLocation() { return true; }
    
    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(FACING, ROTATED, ACTIVE, POWERED, HALF, MODE);
    }

    /**
     * Only the main half whose FACING is UP, SOUTH or EAST holds the tile entity; every other half
     * has none.
     */
    @Override public boolean hasTileEntity(BlockState state) { return isMainBlock(state) && state.func_177229_b(FACING).func_176743_c() == Direction.AxisDirection.POSITIVE; }
    @Nullable @Override public TileEntity createTileEntity(BlockState state, IBlockReader world) { return hasTileEntity(state) ? TileEntityTypeInit.COMBINATION_FIZZLER_EMITTER.get().func_200968_a() : null; }

    @Override
    public ActionResultType func_225533_a_(BlockState state, World world, BlockPos pos, PlayerEntity player, Hand hand, BlockRayTraceResult hit) {
        // A mode item takes priority over the wrench; sneaking writes the secondary mode instead
        // of the primary.
        CombinationFizzlerMode mode = CombinationFizzlerMode.fromStack(player.func_184586_b(hand));
        if(mode != CombinationFizzlerMode.NONE)
            return configureModeFromStack(state, world, pos, player, hand, player.func_225608_bj_());

        if(!WrenchItem.usedWrench(player, hand))
            return ActionResultType.PASS;

        CombinationFizzlerEmitterTileEntity controller = getController(world, pos, state);
        // Server only; the status goes to the action bar. Without a controller nothing is shown,
        // but the wrench use still counts as handled.
        if(!world.field_72995_K && controller != null)
            player.func_146105_b(new StringTextComponent(
                    "Combination Fizzler: Primary=" + controller.getPrimaryMode().getDisplayName()
                            + ", Secondary=" + controller.getSecondaryMode().getDisplayName()
                            + ", Active=" + controller.getActiveMode().getDisplayName()
                            + ", Power=" + (controller.isControlPowerActive() ? "ON" : "OFF")
                            + ", ModeSwitch=" + (controller.isModeSwitchActive() ? "SECONDARY" : "PRIMARY")),
                    true);

        // Succeeds on the client and consumes on the server, so the hand swings once.
        return ActionResultType.func_233537_a_(world.field_72995_K);
    }

    /**
     * Reads the mode again, so it can be called directly. With no controller it still reports
     * success and changes nothing.
     */
    public ActionResultType configureModeFromStack(BlockState state, World world, BlockPos pos, PlayerEntity player, Hand hand, boolean setSecondary) {
        CombinationFizzlerMode mode = CombinationFizzlerMode.fromStack(player.func_184586_b(hand));
        if(mode == CombinationFizzlerMode.NONE)
            return ActionResultType.PASS;

        CombinationFizzlerEmitterTileEntity controller = getController(world, pos, state);
        if(controller == null)
            return ActionResultType.func_233537_a_(world.field_72995_K);

        if(!world.field_72995_K) {
            if(setSecondary) {
                controller.setSecondaryMode(mode);
                player.func_146105_b(new StringTextComponent("Combination Fizzler secondary set to " + mode.getDisplayName()), true);
            } else {
                controller.setPrimaryMode(mode);
                player.func_146105_b(new StringTextComponent("Combination Fizzler primary set to " + mode.getDisplayName()), true);
            }
        }
        return ActionResultType.func_233537_a_(world.field_72995_K);
    }

    @Nullable
    public CombinationFizzlerEmitterTileEntity getController(World world, BlockPos pos, BlockState state) {
        CombinationFizzlerEmitterTileEntity local = getControllerAtMainPosition(world, getMainPosition(state, pos));
        if(local != null)
            return local;

        Direction clickedFacing = state.func_177229_b(FACING);
        Direction upDirection = getUpperDirection(state);
        BlockPos mainPos = getMainPosition(state, pos);
        CombinationFizzlerEmitterTileEntity found = scanForController(world, mainPos, clickedFacing, upDirection);
        if(found != null)
            return found;

        return scanForController(world, mainPos, clickedFacing.func_176734_d(), upDirection);
    }

    @Nullable
    private CombinationFizzlerEmitterTileEntity scanForController(World world, BlockPos mainPos,
            Direction scanDirection, Direction upDirection) {
        for(int i = 1; i <= 16; i++) {
            BlockPos lowerPos = mainPos.func_177967_a(scanDirection, i);
            BlockPos upperPos = lowerPos.func_177972_a(upDirection);
            BlockState lowerState = world.func_180495_p(lowerPos);
            BlockState upperState = world.func_180495_p(upperPos);

            // Both halves must be this block type with facing on the scan axis; the upper half is
            // looked for using the up direction of the starting pair.
            if(lowerState.func_177230_c() == this && upperState.func_177230_c() == this
                    && lowerState.func_177229_b(FACING).func_176740_k() == scanDirection.func_176740_k()
                    && upperState.func_177229_b(FACING).func_176740_k() == scanDirection.func_176740_k()) {
                CombinationFizzlerEmitterTileEntity controller = getControllerAtMainPosition(world,
                        getMainPosition(lowerState, lowerPos));
                if(controller != null)
                    return controller;
            }

            // Scanning goes on through field blocks, emitters and replaceable blocks such as air,
            // and stops at the first other block.
            if(!(lowerState.func_177230_c() instanceof CombinationFizzlerFieldBlock)
                    && lowerState.func_177230_c() != this
                    && !lowerState.func_185904_a().func_76222_j())
                break;
        }
        return null;
    }

    @Nullable
    private CombinationFizzlerEmitterTileEntity getControllerAtMainPosition(World world, BlockPos mainPos) {
        BlockState mainState = world.func_180495_p(mainPos);
        // Checks the block type and hasTileEntity first, so a stray tile entity at a non-main
        // position is never returned.
        if(mainState.func_177230_c() == this && hasTileEntity(mainState)) {
            TileEntity te = world.func_175625_s(mainPos);
            return te instanceof CombinationFizzlerEmitterTileEntity
                    ? (CombinationFizzlerEmitterTileEntity) te
                    : null;
        }
        return null;
    }
    
    @Override
    public BlockState func_185499_a(BlockState state, Rotation rotation) {
        Direction upperDirection = getUpperDirection(state);
        Direction facing = state.func_177229_b(FACING);
        if(facing.func_176740_k().func_200128_b() && (ModUtil.getRotationAmount(rotation) % 2 == 1))
            state = state.func_235896_a_(ROTATED);
        if(upperDirection.func_176743_c() != rotation.func_185831_a(upperDirection).func_176743_c())
            state = state.func_235896_a_(HALF);
        return state.func_206870_a(FACING, rotation.func_185831_a(facing));
    }
    
    @Override
    public BlockState func_185471_a(BlockState state, Mirror mirror) {
        Direction upperDirection = getUpperDirection(state);
        Direction facing = state.func_177229_b(FACING);
        if(mirror.func_185803_b(upperDirection) != upperDirection) state = state.func_235896_a_(HALF);
        if(mirror.func_185803_b(facing) != facing) state = state.func_206870_a(FACING, facing.func_176734_d());
        return state;
    }

    @Override
    public void func_190948_a(ItemStack stack, @Nullable IBlockReader reader, List<ITextComponent> tooltip, ITooltipFlag flag) {
        if(!Screen.func_231172_r_()) {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
        } else {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.combination_fizzler_1"));
            tooltip.add(new TranslationTextComponent("tooltip.glacier.combination_fizzler_2"));
            tooltip.add(new TranslationTextComponent("tooltip.glacier.combination_fizzler_3"));
            tooltip.add(new TranslationTextComponent("tooltip.glacier.combination_fizzler_4"));
            tooltip.add(new TranslationTextComponent("tooltip.glacier.combination_fizzler_5"));
            tooltip.add(new TranslationTextComponent("tooltip.glacier.combination_fizzler_6"));
            tooltip.add(new TranslationTextComponent("tooltip.glacier.combination_fizzler_7"));
            tooltip.add(new TranslationTextComponent("tooltip.glacier.combination_fizzler_8"));
            tooltip.add(new TranslationTextComponent("tooltip.glacier.combination_fizzler_9"));
        }
    }
}
