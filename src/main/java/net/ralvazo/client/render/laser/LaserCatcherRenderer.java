/*
 * Draws each laser catcher tile entity every frame by picking one of eight cached models and a
 * texture from the block state, then placing the model through a chain of matrix transforms. The
 * render entry point reads the FACING and ENABLED properties and hands lowered full and lowered
 * wall blocks to their own routines; full and wall catchers are drawn inline. Every path keeps the
 * same order: push the pose, translate into the block, turn the north-built model to the attached
 * face, optionally roll it by the placement rotation, mirror X and Y, set the model's spin, draw,
 * then pop. Dyed blocks are tinted per channel, and all other blocks draw with a white tint.
 */
package net.ralvazo.client.render.laser;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.ralvazo.common.sorted.laser.LaserCatcherBlock;
import net.ralvazo.common.sorted.laser.LaserCatcherTileEntity;
import net.ralvazo.common.sorted.laser.LoweredLaserCatcherBlock;
import net.ralvazo.common.sorted.laser.LoweredWallLaserCatcherBlock;
import net.ralvazo.common.sorted.laser.WallLaserCatcherBlock;
import net.ralvazo.init.BlockInit;
import net.ralvazo.util.DyedLaserUtil;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.tileentity.TileEntityRenderer;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Vector3f;

/**
 * Holds no per-tile state; apart from the constructor, the only instance fields are the shared
 * model instances below.
 */
public class LaserCatcherRenderer extends TileEntityRenderer<LaserCatcherTileEntity> {
    /**
     * Each family (full, wall, lowered) has a plain, hyperfluid and dyed texture. The three
     * texture helpers below pick among them, and the lowered full and lowered wall paths share one
     * lowered set.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("glacier", "textures/entity/laser_catcher_boxuv_full.png");
    private static final ResourceLocation HYPERFLUID_TEXTURE = new ResourceLocation("glacier", "textures/entity/hyperfluid_laser_catcher_boxuv_full.png");
    private static final ResourceLocation WALL_TEXTURE = new ResourceLocation("glacier", "textures/entity/wall_laser_catcher_boxuv.png");
    private static final ResourceLocation HYPERFLUID_WALL_TEXTURE = new ResourceLocation("glacier", "textures/entity/hyperfluid_wall_laser_catcher_boxuv.png");
    private static final ResourceLocation LOWERED_TEXTURE = new ResourceLocation("glacier", "textures/entity/lowered_laser_catcher_boxuv.png");
    private static final ResourceLocation HYPERFLUID_LOWERED_TEXTURE = new ResourceLocation("glacier", "textures/entity/hyperfluid_lowered_laser_catcher_boxuv.png");
    private static final ResourceLocation DYED_TEXTURE = new ResourceLocation("glacier", "textures/entity/dyed_laser_catcher_boxuv_full.png");
    private static final ResourceLocation DYED_WALL_TEXTURE = new ResourceLocation("glacier", "textures/entity/dyed_wall_laser_catcher_boxuv.png");
    private static final ResourceLocation DYED_LOWERED_TEXTURE = new ResourceLocation("glacier", "textures/entity/dyed_lowered_laser_catcher_boxuv.png");
    
    private static final double PROTRUDING_FLOOR_CEILING_SINK = 0.5D;
    /**
     * Only the two lowered paths call this. It returns the same render type, for the given
     * texture, that the full and wall branches in render build directly.
     */
    private static RenderType loweredCatcherRenderType(ResourceLocation texture) {
        return RenderType.func_228644_e_(texture);
    }
    /**
     * Every catcher this renderer draws shares one instance per shape and state. The spin angle
     * must therefore be set on the model just before each draw, or the previous tile entity's pose
     * would be used.
     */
    private final LaserCatcherModel inactiveModel = new LaserCatcherModel(false);
    private final LaserCatcherModel activeModel = new LaserCatcherModel(true);
    private final WallLaserCatcherModel wallInactiveModel = new WallLaserCatcherModel(false);
    private final WallLaserCatcherModel wallActiveModel = new WallLaserCatcherModel(true);
    /**
     * The lowered models take no active flag; their active and inactive shapes are separate
     * classes.
     */
    private final LoweredLaserCatcherFullModel loweredFullInactiveModel = new LoweredLaserCatcherFullModel();
    private final LoweredLaserCatcherFullActiveModel loweredFullActiveModel = new LoweredLaserCatcherFullActiveModel();
    private final LoweredWallLaserCatcherModel loweredWallInactiveModel = new LoweredWallLaserCatcherModel();
    private final LoweredWallLaserCatcherActiveModel loweredWallActiveModel = new LoweredWallLaserCatcherActiveModel();

    public LaserCatcherRenderer(TileEntityRendererDispatcher tileEntityRendererDispatcher) {
        super(tileEntityRendererDispatcher);
    }

    /**
     * Returning true marks this renderer as global, so the catcher is still drawn when its block's
     * own bounds are outside the view.
     */
    @Override
    public boolean func_188185_a(LaserCatcherTileEntity tileEntity) {
        return true;
    }

    public int getViewDistance() {
        return 512;
    }

    /**
     * Matches the two plain lowered full blocks by identity and leaves dyed ones to DyedLaserUtil.
     * render tests this before the wall check, so any block matched here takes the lowered full
     * path.
     */
    private static boolean isFullLoweredLaserCatcherBlock(net.minecraft.block.Block block) {
        return block == BlockInit.LASER_CATCHER_LOWERED.get()
                || block == BlockInit.HYPERFLUID_LASER_CATCHER_LOWERED.get()
                || DyedLaserUtil.isFullLoweredDyedLaserCatcherBlock(block);
    }

    /**
     * The same identity test for lowered wall blocks, checked second in render.
     */
    private static boolean isWallLoweredLaserCatcherBlock(net.minecraft.block.Block block) {
        return block == BlockInit.WALL_LASER_CATCHER_LOWERED.get()
                || block == BlockInit.HYPERFLUID_WALL_LASER_CATCHER_LOWERED.get()
                || DyedLaserUtil.isWallLoweredDyedLaserCatcherBlock(block);
    }

    /**
     * Covers all four hyperfluid variants. The texture helpers test this before the dyed check, so
     * a block matching both gets the hyperfluid texture.
     */
    private static boolean isThermalHyperfluidLaserCatcherBlock(net.minecraft.block.Block block) {
        return block == BlockInit.HYPERFLUID_LASER_CATCHER.get()
                || block == BlockInit.HYPERFLUID_LASER_CATCHER_LOWERED.get()
                || block == BlockInit.HYPERFLUID_WALL_LASER_CATCHER.get()
                || block == BlockInit.HYPERFLUID_WALL_LASER_CATCHER_LOWERED.get();
    }
    
    /**
     * Non-dyed blocks return 1.0, which, with the alpha of 1.0 passed at draw time, leaves the
     * texture's colors unchanged. Dyed blocks take their red channel from DyedLaserUtil.
     */
    private static float modelRed(net.minecraft.block.Block block) {
        return DyedLaserUtil.isDyedLaserBlock(block) ? DyedLaserUtil.red(block) : 1.0F;
    }
    
    /**
     * Same rule as modelRed, for the green channel.
     */
    private static float modelGreen(net.minecraft.block.Block block) {
        return DyedLaserUtil.isDyedLaserBlock(block) ? DyedLaserUtil.green(block) : 1.0F;
    }
    
    /**
     * Same rule as modelRed, for the blue channel.
     */
    private static float modelBlue(net.minecraft.block.Block block) {
        return DyedLaserUtil.isDyedLaserBlock(block) ? DyedLaserUtil.blue(block) : 1.0F;
    }
    
    /**
     * Precedence is hyperfluid, then dyed, then plain. For example, HYPERFLUID_LASER_CATCHER
     * returns HYPERFLUID_TEXTURE without consulting DyedLaserUtil.
     */
    private static ResourceLocation fullCatcherTexture(net.minecraft.block.Block block) {
        if (isThermalHyperfluidLaserCatcherBlock(block)) {
            return HYPERFLUID_TEXTURE;
        }
        if (DyedLaserUtil.isDyedLaserBlock(block)) {
            return DYED_TEXTURE;
        }
        return TEXTURE;
    }
    
    /**
     * Same precedence as fullCatcherTexture, applied to the wall textures.
     */
    private static ResourceLocation wallCatcherTexture(net.minecraft.block.Block block) {
        if (isThermalHyperfluidLaserCatcherBlock(block)) {
            return HYPERFLUID_WALL_TEXTURE;
        }
        if (DyedLaserUtil.isDyedLaserBlock(block)) {
            return DYED_WALL_TEXTURE;
        }
        return WALL_TEXTURE;
    }
    
    /**
     * Same precedence again, applied to the lowered textures; both lowered model families use the
     * result.
     */
    private static ResourceLocation loweredCatcherTexture(net.minecraft.block.Block block) {
        if (isThermalHyperfluidLaserCatcherBlock(block)) {
            return HYPERFLUID_LOWERED_TEXTURE;
        }
        if (DyedLaserUtil.isDyedLaserBlock(block)) {
            return DYED_LOWERED_TEXTURE;
        }
        return LOWERED_TEXTURE;
    }

    @Override
    public void func_225616_a_(LaserCatcherTileEntity tileEntity, float partialTick, MatrixStack matrixStack,
                               IRenderTypeBuffer renderTypeBuffer, int packedLight, int packedOverlay) {
        // The block-state lookup happens before any push, so returning here leaves the matrix
        // stack untouched.
        BlockState blockState = tileEntity.func_195044_w();
        // FACING and ENABLED are read below only once the block is known to be a
        // LaserCatcherBlock; any other block draws nothing.
        if (!(blockState.func_177230_c() instanceof LaserCatcherBlock)) {
            return;
        }

        // This single direction drives both the translation and the rotation steps below.
        Direction attachedFace = blockState.func_177229_b(LaserCatcherBlock.FACING);
        boolean enabled = blockState.func_177229_b(LaserCatcherBlock.ENABLED);
        // The lowered routines push and pop their own pose, so render returns immediately after
        // calling them and never touches the stack itself on those paths.
        if (isFullLoweredLaserCatcherBlock(blockState.func_177230_c())) {
            renderLoweredFullCatcher(tileEntity, partialTick, matrixStack, renderTypeBuffer, packedLight,
                    packedOverlay, blockState, attachedFace, enabled);
            return;
        }
        if (isWallLoweredLaserCatcherBlock(blockState.func_177230_c())) {
            renderLoweredWallCatcher(tileEntity, partialTick, matrixStack, renderTypeBuffer, packedLight,
                    packedOverlay, blockState, attachedFace, enabled);
            return;
        }
        // Any block that is neither lowered nor a WallLaserCatcherBlock is drawn as a full
        // catcher.
        boolean wallCatcher = blockState.func_177230_c() instanceof WallLaserCatcherBlock;

        matrixStack.func_227860_a_();
        // The translation comes before the rotation, so its offsets, such as (0.5, 0.5, 1.5) for
        // UP, are in block coordinates, and the rotation that follows pivots about that point.
        translateCatcherModelToFacing(matrixStack, attachedFace, wallCatcher);
        rotateNorthModelToFacing(matrixStack, attachedFace);
        // Scaling X and Y by -1 equals a 180 degree turn about Z. It is applied last, so it acts
        // on model coordinates before the rotation and translation do.
        matrixStack.func_227862_a_(-1.0F, -1.0F, 1.0F);

        if (wallCatcher) {
            // ENABLED only swaps the model instance; texture, tint and render type do not depend
            // on it.
            WallLaserCatcherModel wallModel = enabled ? wallActiveModel : wallInactiveModel;
            // The spin angle for this frame comes from the tile entity and partialTick and is set
            // on the shared model just before it draws.
            wallModel.setupCatcherAnimation(tileEntity.getClientCatcherSpinAngle(partialTick));
            ResourceLocation wallTexture = wallCatcherTexture(blockState.func_177230_c());
            // Uses the caller's packed light and overlay, the dye tint, and full alpha.
            wallModel.func_225598_a_(matrixStack,
                    renderTypeBuffer.getBuffer(RenderType.func_228644_e_(wallTexture)),
                    packedLight, packedOverlay,
                    modelRed(blockState.func_177230_c()),
                    modelGreen(blockState.func_177230_c()),
                    modelBlue(blockState.func_177230_c()), 1.0F);
        } else {
            LaserCatcherModel model = enabled ? activeModel : inactiveModel;
            ResourceLocation catcherTexture = fullCatcherTexture(blockState.func_177230_c());
            // Here too the spin is set immediately before drawing, because the model instance is
            // shared.
            model.setupCatcherAnimation(tileEntity.getClientCatcherSpinAngle(partialTick));
            model.func_225598_a_(matrixStack,
                    renderTypeBuffer.getBuffer(RenderType.func_228644_e_(catcherTexture)),
                    packedLight, packedOverlay,
                    modelRed(blockState.func_177230_c()),
                    modelGreen(blockState.func_177230_c()),
                    modelBlue(blockState.func_177230_c()), 1.0F);
        }

        // Pops the pose pushed above; both branches reach this line.
        matrixStack.func_227865_b_();
    }
    
    /**
     * Uses the same translation and facing rotation as a full catcher, then rolls the model about
     * a shifted pivot.
     */
    private void renderLoweredFullCatcher(LaserCatcherTileEntity tileEntity, float partialTick, MatrixStack matrixStack,
                                          IRenderTypeBuffer renderTypeBuffer, int packedLight, int packedOverlay,
                                          BlockState blockState, Direction attachedFace, boolean enabled) {
        // A state without ROTATION falls back to NORTH. NORTH means no roll, so the model is
        // placed exactly like a full catcher.
        Direction placementRotation = blockState.func_235901_b_(LoweredLaserCatcherBlock.ROTATION)
                ? blockState.func_177229_b(LoweredLaserCatcherBlock.ROTATION)
                : Direction.NORTH;

        matrixStack.func_227860_a_();
        translateCatcherModelToFacing(matrixStack, attachedFace, false);
        rotateNorthModelToFacing(matrixStack, attachedFace);
        // The roll comes after the facing rotation, so it turns about the model's local Z axis
        // rather than a world axis.
        applyLoweredFullRoll(matrixStack, placementRotation);
        matrixStack.func_227862_a_(-1.0F, -1.0F, 1.0F);

        // The branches differ only in the model instance; texture, tint and render type are
        // identical.
        if (enabled) {
            loweredFullActiveModel.setupCatcherAnimation(tileEntity.getClientCatcherSpinAngle(partialTick));
            loweredFullActiveModel.func_225598_a_(matrixStack,
                    renderTypeBuffer.getBuffer(loweredCatcherRenderType(loweredCatcherTexture(blockState.func_177230_c()))),
                    packedLight, packedOverlay,
                    modelRed(blockState.func_177230_c()),
                    modelGreen(blockState.func_177230_c()),
                    modelBlue(blockState.func_177230_c()), 1.0F);
        } else {
            loweredFullInactiveModel.setupCatcherAnimation(tileEntity.getClientCatcherSpinAngle(partialTick));
            loweredFullInactiveModel.func_225598_a_(matrixStack,
                    renderTypeBuffer.getBuffer(loweredCatcherRenderType(loweredCatcherTexture(blockState.func_177230_c()))),
                    packedLight, packedOverlay,
                    modelRed(blockState.func_177230_c()),
                    modelGreen(blockState.func_177230_c()),
                    modelBlue(blockState.func_177230_c()), 1.0F);
        }

        // Balances the push at the start of this method.
        matrixStack.func_227865_b_();
    }
    
    /**
     * Draws lowered wall catchers. Here the roll is applied without a pivot shift, so the
     * translation step must already account for the roll.
     */
    private void renderLoweredWallCatcher(LaserCatcherTileEntity tileEntity, float partialTick, MatrixStack matrixStack,
                                          IRenderTypeBuffer renderTypeBuffer, int packedLight, int packedOverlay,
                                          BlockState blockState, Direction attachedFace, boolean enabled) {
        // Same NORTH fallback as the lowered full path when the state lacks ROTATION.
        Direction placementRotation = blockState.func_235901_b_(LoweredWallLaserCatcherBlock.ROTATION)
                ? blockState.func_177229_b(LoweredWallLaserCatcherBlock.ROTATION)
                : Direction.NORTH;

        matrixStack.func_227860_a_();
        // The offset depends on both the face and the rotation, because the unpivoted roll below
        // would otherwise move the model out of the block.
        translateLoweredWallModelToFacing(matrixStack, attachedFace, placementRotation);
        rotateNorthModelToFacing(matrixStack, attachedFace);
        applyLoweredRoll(matrixStack, placementRotation);
        // Same final mirroring of X and Y as the other paths.
        matrixStack.func_227862_a_(-1.0F, -1.0F, 1.0F);

        if (enabled) {
            loweredWallActiveModel.setupCatcherAnimation(tileEntity.getClientCatcherSpinAngle(partialTick));
            loweredWallActiveModel.func_225598_a_(matrixStack,
                    renderTypeBuffer.getBuffer(loweredCatcherRenderType(loweredCatcherTexture(blockState.func_177230_c()))),
                    packedLight, packedOverlay,
                    modelRed(blockState.func_177230_c()),
                    modelGreen(blockState.func_177230_c()),
                    modelBlue(blockState.func_177230_c()), 1.0F);
        } else {
            loweredWallInactiveModel.setupCatcherAnimation(tileEntity.getClientCatcherSpinAngle(partialTick));
            loweredWallInactiveModel.func_225598_a_(matrixStack,
                    renderTypeBuffer.getBuffer(loweredCatcherRenderType(loweredCatcherTexture(blockState.func_177230_c()))),
                    packedLight, packedOverlay,
                    modelRed(blockState.func_177230_c()),
                    modelGreen(blockState.func_177230_c()),
                    modelBlue(blockState.func_177230_c()), 1.0F);
        }

        // Balances the push at the start of this method.
        matrixStack.func_227865_b_();
    }

    /**
     * Offsets are applied before the model is mirrored, so a value like 1.5 in Y is a block-space
     * position, not a model-space one.
     */
    private static void translateCatcherModelToFacing(MatrixStack matrixStack, Direction attachedFace, boolean wallCatcher) {
        if (wallCatcher) {
            // Wall catcher models are laid out against a local north wall.
            translateWallMountedNorthModelToFacing(matrixStack, attachedFace);
            return;
        }

        switch (attachedFace) {
            case DOWN:
                // DOWN and UP shift along Z in opposite directions (-0.5 versus 1.5), matching the
                // opposite X rotations that rotateNorthModelToFacing applies afterwards.
                matrixStack.func_227861_a_(0.5D, 0.5D, -0.5D);
                break;
            case UP:
                matrixStack.func_227861_a_(0.5D, 0.5D, 1.5D);
                break;
            case NORTH:
            case SOUTH:
            case WEST:
            case EAST:
            default:
                // All horizontal faces share this point, centered in X and Z. The Y rotation that
                // follows pivots about it, i.e. about the block's vertical center line.
                matrixStack.func_227861_a_(0.5D, 1.5D, 0.5D);
                break;
        }
    }

    /**
     * Gives the same offsets as the full catcher branch. It is also the fallback for lowered wall
     * blocks that no rotation-specific case handles.
     */
    private static void translateWallMountedNorthModelToFacing(MatrixStack matrixStack, Direction attachedFace) {
        switch (attachedFace) {
            case DOWN:
                matrixStack.func_227861_a_(0.5D, 0.5D, -0.5D);
                break;
            case UP:
                matrixStack.func_227861_a_(0.5D, 0.5D, 1.5D);
                break;
            case NORTH:
            case SOUTH:
            case WEST:
            case EAST:
            default:
                matrixStack.func_227861_a_(0.5D, 1.5D, 0.5D);
                break;
        }
    }
    
    private static void translateLoweredWallModelToFacing(MatrixStack matrixStack, Direction attachedFace,
                                                          Direction placementRotation) {
        // Null maps to NORTH, the unrolled placement.
        Direction rotation = placementRotation == null ? Direction.NORTH : placementRotation;
        // Only horizontal faces enter this switch; UP and DOWN go on to their own tables below.
        if (attachedFace.func_176740_k().func_176722_c()) {
            // Horizontal facings: the placement rotation turns the model around the facing axis.
            switch (rotation) {
                // A SOUTH roll is 180 degrees, so one offset serves every horizontal face:
                // centered, with Y at -0.5 instead of the unrolled 1.5.
                case SOUTH:
                    matrixStack.func_227861_a_(0.5D, -0.5D, 0.5D);
                    return;
                // Traced example: face EAST with rotation EAST translates by (0.5, 0.5, -0.5),
                // then turns -90 degrees about Y, then rolls 90 degrees about Z.
                case EAST:
                    // The inner default catches NORTH, the only horizontal face without its own
                    // case.
                    switch (attachedFace) {
                        case SOUTH:
                            matrixStack.func_227861_a_(1.5D, 0.5D, 0.5D);
                            break;
                        case EAST:
                            matrixStack.func_227861_a_(0.5D, 0.5D, -0.5D);
                            break;
                        case WEST:
                            matrixStack.func_227861_a_(0.5D, 0.5D, 1.5D);
                            break;
                        default:
                            matrixStack.func_227861_a_(-0.5D, 0.5D, 0.5D);
                            break;
                    }
                    return;
                // WEST reflects the EAST offsets. For example, face SOUTH gets -0.5 in X here
                // instead of 1.5.
                case WEST:
                    switch (attachedFace) {
                        case SOUTH:
                            matrixStack.func_227861_a_(-0.5D, 0.5D, 0.5D);
                            break;
                        case EAST:
                            matrixStack.func_227861_a_(0.5D, 0.5D, 1.5D);
                            break;
                        case WEST:
                            matrixStack.func_227861_a_(0.5D, 0.5D, -0.5D);
                            break;
                        default:
                            matrixStack.func_227861_a_(1.5D, 0.5D, 0.5D);
                            break;
                    }
                    return;
                // A NORTH rotation leaves both switches without translating and ends at the final
                // fallback, which gives (0.5, 1.5, 0.5).
                case NORTH:
                default:
                    break;
            }
        }

        // Floor and ceiling: the placement rotation picks the offset within the face.
        if (attachedFace == Direction.UP) {
            // NORTH keeps the plain UP offset (0.5, 0.5, 1.5); SOUTH moves to the opposite Z edge,
            // and EAST and WEST move to the X edges.
            switch (rotation) {
                case NORTH:
                default:
                    matrixStack.func_227861_a_(0.5D, 0.5D, 1.5D);
                    return;
                case SOUTH:
                    matrixStack.func_227861_a_(0.5D, 0.5D, -0.5D);
                    return;
                case EAST:
                    matrixStack.func_227861_a_(-0.5D, 0.5D, 0.5D);
                    return;
                case WEST:
                    matrixStack.func_227861_a_(1.5D, 0.5D, 0.5D);
                    return;
            }
        }

        // DOWN swaps UP's NORTH and SOUTH Z offsets, while EAST and WEST keep the same X offsets
        // as UP.
        if (attachedFace == Direction.DOWN) {
            switch (rotation) {
                case NORTH:
                default:
                    matrixStack.func_227861_a_(0.5D, 0.5D, -0.5D);
                    return;
                case SOUTH:
                    matrixStack.func_227861_a_(0.5D, 0.5D, 1.5D);
                    return;
                case EAST:
                    matrixStack.func_227861_a_(-0.5D, 0.5D, 0.5D);
                    return;
                case WEST:
                    matrixStack.func_227861_a_(1.5D, 0.5D, 0.5D);
                    return;
            }
        }

        // Reached only by a horizontal face with a NORTH rotation, since every UP and DOWN case
        // above returns.
        translateWallMountedNorthModelToFacing(matrixStack, attachedFace);
    }

    /**
     * Each rotation pivots about the origin set by the preceding translation. Horizontal faces
     * turn about Y, UP and DOWN tilt about X, and NORTH leaves the pose unchanged.
     */
    private static void rotateNorthModelToFacing(MatrixStack matrixStack, Direction attachedFace) {
        switch (attachedFace) {
            case SOUTH:
                // SOUTH turns 180 degrees about Y; EAST turns -90 and WEST +90.
                matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(180.0F));
                break;
            case EAST:
                matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(-90.0F));
                break;
            case WEST:
                matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(90.0F));
                break;
            case UP:
                // UP tilts +90 degrees about X and DOWN -90, pairing with the opposite Z offsets
                // chosen in the translate helpers.
                matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(90.0F));
                break;
            case DOWN:
                matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-90.0F));
                break;
            case NORTH:
            default:
                break;
        }
    }
    
    /**
     * Shifts down one unit, rolls, then shifts back, so the roll pivots one unit below the
     * facing-rotated origin rather than at it. NORTH and null return early.
     */
    private static void applyLoweredFullRoll(MatrixStack matrixStack, Direction placementRotation) {
        Direction rotation = placementRotation == null ? Direction.NORTH : placementRotation;
        if (rotation == Direction.NORTH) {
            return;
        }

        // This shift and the one after the roll must stay paired; dropping either one leaves the
        // model displaced by a unit.
        matrixStack.func_227861_a_(0.0D, -1.0D, 0.0D);
        applyLoweredRoll(matrixStack, rotation);
        matrixStack.func_227861_a_(0.0D, 1.0D, 0.0D);
    }

    /**
     * Rolls about Z: SOUTH by 180 degrees, EAST by 90, and WEST by 270, a quarter turn opposite to
     * EAST. NORTH and null leave the pose alone.
     */
    private static void applyLoweredRoll(MatrixStack matrixStack, Direction placementRotation) {
        Direction rotation = placementRotation == null ? Direction.NORTH : placementRotation;
        // The lowered wall path calls this directly, while applyLoweredFullRoll wraps it in its
        // one-unit pivot shift.
        switch (rotation) {
            case SOUTH:
                matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(180.0F));
                break;
            case EAST:
                matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(90.0F));
                break;
            case WEST:
                matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(270.0F));
                break;
            case NORTH:
            default:
                break;
        }
    }
}
