/*
 * Implements a multi-block floor button that cube entities press by resting on it, and changes its
 * button mode when used with a wrench. initCubeShapes builds one shape group per facing and corner
 * into the static CUBE_SHAPES map, and getCubeShape and getTrigger read from that map. Entity
 * contact, scheduled ticks, wrench use and neighbor changes all go through checkCubePressed. That
 * method searches every position from getAllPositions for a valid touching cube, keeps PRESSED in
 * step with the result, and sets ACTIVE according to the current ButtonMode.
 */
package net.ralvazo.common.sorted.button;

import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.ralvazo.collision.ModelCubeCollisionResolver;
import net.ralvazo.util.IcePickConfig;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.state.Property;
import net.minecraft.tags.ITag;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.EntityPredicates;
import net.minecraft.util.Hand;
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
import net.minecraft.world.server.ServerWorld;
import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.common.items.WrenchItem;
import net.bridazo.common.sorted.button.ButtonMode;
import net.bridazo.common.sorted.button.QuadBlockCorner;
import net.bridazo.common.sorted.button.SuperButtonBlock;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.core.init.EntityTagInit;
import net.bridazo.core.math.BiHashMap;
import net.bridazo.core.math.Mat4;
import net.bridazo.core.math.Vec3;
import net.bridazo.core.math.VoxelShapeGroup;
import net.bridazo.core.util.ModUtil;

public class CubeSuperButtonBlock extends SuperButtonBlock {
    /**
     * Keyed by facing and corner; each value holds the fixed base plus the "normal", "pressed" and
     * "trigger" parts already rotated into place for that orientation.
     */
    private static final BiHashMap<Direction, QuadBlockCorner, VoxelShapeGroup> CUBE_SHAPES = new BiHashMap<>();
    private static final double QUADRANT_SEAM_OVERLAP = 0.25D;
    /**
     * Amount, in blocks, by which the trigger box is grown before searching for cubes; the exact
     * contact test is applied afterwards.
     */
    private static final double CUBE_QUERY_MARGIN = 8.0D;
    /**
     * Gap allowed by the physical-body touching test, so a cube resting just above the trigger
     * still counts as pressing.
     */
    private static final double CUBE_CONTACT_TOLERANCE = 0.025D;

    public CubeSuperButtonBlock(AbstractBlock.Properties properties) {
        super(properties);
        // Runs on every construction and fills the shared static map; puts for the same facing and
        // corner replace earlier entries.
        initCubeShapes();
    }

    private void initCubeShapes() {
        // The top sits two pixels up; pressedTop repeats these boxes one pixel lower, which is the
        // visible travel when pressed.
        VoxelShape normalTop = VoxelShapes.func_216384_a(
                modelCollisionBox(9.25D, 2.0D, 7.0D, 16.25D, 5.0D, 9.25D),
                modelCollisionBox(9.25D, 2.0D, 9.25D, 16.25D, 3.01D, 16.25D),
                modelCollisionBox(7.0D, 2.0D, 7.0D, 9.25D, 5.0D, 16.25D)
        ).func_197753_c();
        VoxelShape pressedTop = VoxelShapes.func_216384_a(
                modelCollisionBox(9.25D, 1.0D, 7.0D, 16.25D, 4.0D, 9.25D),
                modelCollisionBox(9.25D, 1.0D, 9.25D, 16.25D, 2.01D, 16.25D),
                modelCollisionBox(7.0D, 1.0D, 7.0D, 9.25D, 4.0D, 16.25D)
        ).func_197753_c();
        VoxelShape fixedBase = VoxelShapes.func_216384_a(
                modelCollisionBox(4.0D, 0.0D, 4.0D, 9.25D, 3.0D, 16.25D),
                modelCollisionBox(9.25D, 0.0D, 4.0D, 16.25D, 3.0D, 9.25D),
                modelCollisionBox(0.0D, 0.0D, 13.5D, 4.0D, 2.0D, 16.25D),
                modelCollisionBox(13.5D, 0.0D, 0.0D, 16.25D, 2.0D, 4.0D)
        ).func_197753_c();

        // The base is always present, while only one of "normal" or "pressed" is picked per state;
        // "trigger" is read separately for cube detection.
        VoxelShapeGroup shape = new VoxelShapeGroup.Builder()
                .add(fixedBase)
                .addPart("normal", normalTop)
                .addPart("pressed", pressedTop)
                .addPart("trigger", modelCollisionBox(9.5D, 3.01D, 9.5D, 16.25D, 4.0D, 16.25D))
                .build();

        for (Direction facing : Direction.values()) {
            for (QuadBlockCorner corner : QuadBlockCorner.values()) {
                // The transform is built around the block centre (translate +0.5, rotate,
                // translate -0.5), so rotations and mirrors keep the shape inside the block.
                Mat4 matrix = Mat4.identity();
                matrix.translate(new Vec3(0.5D));
                // For negative facings the scale is the normal times 2 plus 1, e.g. DOWN gives
                // (0,-1,0)*2+1 = (1,-1,1), which mirrors only along that axis; the corner rotation
                // is then shifted by -90 degrees.
                if (facing.func_176743_c() == Direction.AxisDirection.NEGATIVE) {
                    matrix.scale(new Vec3(facing.func_176730_m()).mul(2.0D).add(1.0D));
                    matrix.rotateDeg(new Vec3(facing.func_176730_m()).to3f(), corner.getRot() - 90);
                } else {
                    matrix.rotateDeg(new Vec3(facing.func_176730_m()).to3f(), corner.getRot());
                }
                // X and Z facings get extra fixed rotations to turn the upward-built model onto
                // that side; the final 90-degree turn applies to every facing.
                if (facing.func_176740_k() == Direction.Axis.X) {
                    matrix.rotateDeg(Vector3f.field_229183_f_, -90.0F)
                          .rotateDeg(Vector3f.field_229181_d_, 90.0F);
                }
                if (facing.func_176740_k() == Direction.Axis.Z) {
                    matrix.rotateDeg(Vector3f.field_229179_b_, 90.0F);
                }
                matrix.rotateDeg(Vector3f.field_229181_d_, 90.0F);
                matrix.translate(new Vec3(-0.5D));
                // Each entry is transformed from a clone, so the shared template group stays
                // untransformed for the next orientation.
                CUBE_SHAPES.put(facing, corner, shape.clone().transform(matrix));
            }
        }
    }

    // Converts model pixel coordinates to a block-space box, mirrored on X and Z.
    private static VoxelShape modelCollisionBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        // Example: minX 9.25 and maxX 16.25 give an X range from (16-16.25)/16 = -0.015625 to
        // (16-9.25)/16 = 0.421875. Y is only divided by 16.
        return VoxelShapes.func_197873_a((16.0D - maxX) / 16.0D, minY / 16.0D, (16.0D - maxZ) / 16.0D,
                (16.0D - minX) / 16.0D, maxY / 16.0D, (16.0D - minZ) / 16.0D);
    }

    private VoxelShapeGroup getCubeShapeGroup(BlockState state) {
        return CUBE_SHAPES.get(state.func_177229_b(FACING), state.func_177229_b(CORNER));
    }

    private VoxelShape getCubeShape(BlockState state) {
        VoxelShapeGroup group = getCubeShapeGroup(state);
        // A facing and corner pair with no map entry falls back to func_197880_a rather than
        // failing.
        if (group == null) return VoxelShapes.func_197880_a();
        // The PRESSED property picks the lowered top; both outline and collision use this one
        // shape.
        VoxelShape shape = group.getVariant(state.func_177229_b(PRESSED) ? "pressed" : "normal");
        return shape != null ? shape.func_197753_c() : VoxelShapes.func_197880_a();
    }

    @Override
    public VoxelShape func_220053_a(BlockState state, IBlockReader world, BlockPos pos, ISelectionContext context) {
        return getCubeShape(state);
    }

    public VoxelShape func_220071_b(BlockState state, IBlockReader world, BlockPos pos, ISelectionContext context) {
        return getCubeShape(state);
    }

    @Override
    public AxisAlignedBB getTrigger(BlockState state, BlockPos pos) {
        VoxelShapeGroup group = getCubeShapeGroup(state);
        // The trigger part's bounds are offset to the block position. Without a group, the whole
        // block cell is used instead.
        return group == null ? new AxisAlignedBB(pos) : group.getPart("trigger").func_197752_a().func_186670_a(pos);
    }

    public void func_225534_a_(BlockState state, ServerWorld level, BlockPos pos, Random random) {
        checkCubePressed(state, level, pos);
    }

    public void func_196262_a(BlockState state, World level, BlockPos pos, Entity entity) {
        if (level.field_72995_K) return;

        // If any part of the button already has a tick pending for this block, the entity callback
        // skips the recheck and leaves it to that tick, so repeated contact does not trigger a
        // check every time.
        boolean hasScheduledTick = getAllPositions(state, pos).stream()
                .anyMatch(part -> level.func_205220_G_().func_205359_a(part, this));
        if (!hasScheduledTick) {
            checkCubePressed(state, level, pos);
        }
    }

    public ActionResultType func_225533_a_(BlockState state, World world, BlockPos pos, PlayerEntity player, Hand hand, BlockRayTraceResult hit) {
        // Only a held WrenchItem interacts with the button; any other item passes, so normal item
        // use goes on.
        if (!(player.func_184586_b(hand).func_77973_b() instanceof WrenchItem)) return ActionResultType.PASS;

        // A latched button in PERSISTENT or TOGGLE mode is first reset by the wrench without
        // changing mode; the next use then cycles the mode.
        boolean shouldCycle = state.func_177229_b(MODE) == ButtonMode.NORMAL || !state.func_177229_b(ACTIVE);
        if (shouldCycle) {
            ButtonMode newMode = cycleMode(state, world, pos);
            player.func_146105_b(new TranslationTextComponent("actionbar.bridazo.button_mode." + newMode.func_176610_l()), true);
        }

        // ACTIVE and PRESSED are cleared before the recheck, so a cube still on the button sets
        // them again right away under the current mode.
        setBlockStateValue(ACTIVE, false, state, world, pos);
        // The world state is read again after each write, because setBlockStateValue has already
        // replaced the state read earlier.
        setBlockStateValue(PRESSED, false, world.func_180495_p(pos), world, pos);
        checkCubePressed(world.func_180495_p(pos), world, pos);
        WrenchItem.playUseSound(world, hit.func_216347_e());
        updateAllNeighbors(world, pos, state);
        return ActionResultType.func_233537_a_(world.field_72995_K);
    }

    @Override
    public void func_220069_a(BlockState state, World level, BlockPos pos, Block block, BlockPos neighborPos, boolean moving) {
        if (level.field_72995_K) return;

        if (!state.func_196955_c(level, pos)) {
            level.func_241212_a_(pos, true, null, 0);
        }

        Direction facing = state.func_177229_b(FACING);
        // Only positions that still hold this block are checked, each for a signal coming from the
        // neighbour behind it, opposite the facing.
        boolean isPowered = getAllPositions(state, pos).stream()
                .filter(part -> level.func_180495_p(part).func_177230_c() == this)
                .anyMatch(part -> level.func_175709_b(part.func_177972_a(facing.func_176734_d()), facing));

        // A powered input clears a latched ACTIVE state, which resets PERSISTENT and TOGGLE
        // buttons.
        if (isPowered && state.func_177229_b(ACTIVE)) {
            setBlockStateValue(ACTIVE, false, state, level, pos);
            updateAllNeighbors(level, pos, state);
            playPressSound(level, pos, false);
        }

        // The press is still rechecked after a reset, so a cube resting on the button in NORMAL
        // mode keeps it active.
        checkCubePressed(state, level, pos);
    }

    private void checkCubePressed(BlockState state, World level, BlockPos pos) {
        List<BlockPos> blocks = getAllPositions(state, pos);
        boolean wasPressed = state.func_177229_b(PRESSED);
        boolean wasActive = state.func_177229_b(ACTIVE);
        ButtonMode mode = state.func_177229_b(MODE);

        boolean pressed = blocks.stream().anyMatch(cornerPos -> isCubePressingAt(level, cornerPos));
        if (pressed) {
            // While a cube is present, a tick 10 ticks ahead is rescheduled each time, so the
            // button keeps polling and notices when the cube leaves.
            level.func_205220_G_().func_205360_a(pos, this, 10);
        }

        // Past this point work is done only when PRESSED changes, so sounds and neighbour updates
        // happen once per press or release.
        if (wasPressed == pressed) return;

        setBlockStateValue(PRESSED, pressed, state, level, pos);
        playPressSound(level, pos, pressed);

        // NORMAL follows PRESSED both ways. PERSISTENT switches on at the first press and stays
        // on. TOGGLE flips ACTIVE on each press. In the last two modes, releasing the button
        // leaves ACTIVE unchanged.
        if (mode == ButtonMode.NORMAL) {
            setBlockStateValue(ACTIVE, pressed, state, level, pos);
            playActivationSound(level, pos, pressed);
        } else if (mode == ButtonMode.PERSISTENT && pressed && !wasActive) {
            setBlockStateValue(ACTIVE, true, state, level, pos);
            playActivationSound(level, pos, true);
        } else if (mode == ButtonMode.TOGGLE && pressed) {
            setBlockStateValue(ACTIVE, !wasActive, state, level, pos);
            playActivationSound(level, pos, !wasActive);
        }

        updateAllNeighbors(level, pos, state);
    }

    private boolean isCubePressingAt(World level, BlockPos pos) {
        BlockState state = level.func_180495_p(pos);
        // Parts whose position no longer holds this block can never count as pressed.
        if (state.func_177230_c() != this) return false;

        AxisAlignedBB trigger = getTrigger(state, pos);
        // The coarse search box is the trigger grown by 8 blocks; a cube counts only if it passes
        // isValidCubePresser and its physical body touches the trigger within 0.025.
        List<Cube> cubes = level.func_175647_a(Cube.class, trigger.func_186662_g(CUBE_QUERY_MARGIN),
                cube -> isValidCubePresser(cube) && ModelCubeCollisionResolver.isPhysicalBodyTouching(cube, trigger, CUBE_CONTACT_TOLERANCE));
        return !cubes.isEmpty();
    }

    private static boolean isValidCubePresser(Cube cube) {
        // A cube is rejected if it is null, fails func_70089_S or the EntityPredicates check, has
        // the BUTTON_NO_PRESS tag, is a TestElementEntity that is fizzling, or is ignored by
        // IcePickConfig.
        return cube != null
                && cube.func_70089_S()
                && EntityPredicates.field_180132_d.test(cube)
                && !cube.func_200600_R().func_220341_a((ITag<EntityType<?>>) EntityTagInit.BUTTON_NO_PRESS)
                && (!(cube instanceof TestElementEntity) || !((TestElementEntity) cube).isFizzling())
                && !IcePickConfig.ignoresButtons(cube);
    }

    @Override
    public void func_190948_a(ItemStack stack, @Nullable IBlockReader world, List<ITextComponent> tooltip, ITooltipFlag flag) {
        // The hold-control hint is shown until Screen.func_231172_r_ returns true; after that, the
        // full "super_button" tooltip lines are shown.
        if (!Screen.func_231172_r_()) {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
        } else {
            ModUtil.addTooltip("super_button", tooltip);
        }
    }
}
