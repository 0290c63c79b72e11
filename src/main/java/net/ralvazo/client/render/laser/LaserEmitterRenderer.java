/*
 * Renders laser emitter tile entities: first an emitter body model picked from the block kind,
 * then, when the tile reports beam segments, a stack of translucent crossed quads along each
 * segment. The per-frame render method reads the block state and hands off to one of four body
 * draws. Each body draw pushes a pose, translates to a pivot, rotates a north-authored model to
 * the FACING property (and, for lowered variants, to ROTATION), mirrors X and Y, draws with a tint
 * and pops. The beam pass makes segment ends emitter-relative, picks a fixed or color-derived
 * layer set, and sends every layer through a routine that builds two perpendicular quads and can
 * fade up to the last two blocks. The model instances are fields shared by every tile this
 * renderer draws, so per-tile setup is applied right before each draw.
 */
package net.ralvazo.client.render.laser;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Locale;

import net.ralvazo.common.sorted.laser.LaserEmitterBlock;
import net.ralvazo.common.sorted.laser.LaserEmitterTileEntity;
import net.ralvazo.common.sorted.laser.LaserSegment;
import net.ralvazo.common.sorted.laser.WallLaserEmitterBlock;
import net.ralvazo.init.BlockInit;
import net.ralvazo.util.DyedLaserUtil;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.ClippingHelper;
import net.minecraft.client.renderer.tileentity.TileEntityRenderer;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3f;

public class LaserEmitterRenderer extends TileEntityRenderer<LaserEmitterTileEntity> {

    /**
     * Floor on squared length below which a segment or a cross-product axis counts as degenerate;
     * a squared length of 1.0E-6 is a length of 0.001 blocks.
     */
    private static final double MIN_SEGMENT_LENGTH_SQ = 1.0E-6;
    /**
     * Length in blocks of the fading tail drawn at a segment end when the segment asks for it;
     * shorter segments fade over their whole length.
     */
    private static final double LASER_END_FADE_LENGTH = 2.0;
    /**
     * Returned by getViewDistance as the visual range.
     */
    private static final int LASER_VISUAL_VIEW_DISTANCE = 512;

    /**
     * Body textures come in normal and lowered pairs for three kinds, plain, hyperfluid and dyed;
     * getFullEmitterTexture and getWallEmitterTexture choose among them.
     */
    private static final ResourceLocation FULL_EMITTER_TEXTURE = new ResourceLocation("glacier", "textures/entity/laser_boxuv_full.png");
    private static final ResourceLocation FULL_EMITTER_LOWERED_TEXTURE = new ResourceLocation("glacier", "textures/entity/laser_boxuv_full_lowered.png");
    private static final ResourceLocation HYPERFLUID_FULL_EMITTER_TEXTURE = new ResourceLocation("glacier", "textures/entity/hyperfluid_laser_boxuv_full.png");
    private static final ResourceLocation HYPERFLUID_FULL_EMITTER_LOWERED_TEXTURE = new ResourceLocation("glacier", "textures/entity/hyperfluid_laser_boxuv_full_lowered.png");
    private static final ResourceLocation DYED_FULL_EMITTER_TEXTURE = new ResourceLocation("glacier", "textures/entity/dyed_laser_boxuv_full.png");
    private static final ResourceLocation DYED_FULL_EMITTER_LOWERED_TEXTURE = new ResourceLocation("glacier", "textures/entity/dyed_laser_boxuv_full_lowered.png");
    /**
     * Wall counterparts of the full-body texture pairs, chosen by getWallEmitterTexture.
     */
    private static final ResourceLocation WALL_EMITTER_TEXTURE = new ResourceLocation("glacier", "textures/entity/wall_laser_emitter_boxuv.png");
    private static final ResourceLocation WALL_EMITTER_LOWERED_TEXTURE = new ResourceLocation("glacier", "textures/entity/lowered_wall_laser_emitter_boxuv.png");
    private static final ResourceLocation HYPERFLUID_WALL_EMITTER_TEXTURE = new ResourceLocation("glacier", "textures/entity/hyperfluid_wall_laser_emitter_boxuv.png");
    private static final ResourceLocation HYPERFLUID_WALL_EMITTER_LOWERED_TEXTURE = new ResourceLocation("glacier", "textures/entity/hyperfluid_lowered_wall_laser_emitter_boxuv.png");
    private static final ResourceLocation DYED_WALL_EMITTER_TEXTURE = new ResourceLocation("glacier", "textures/entity/dyed_wall_laser_emitter_boxuv.png");
    private static final ResourceLocation DYED_WALL_EMITTER_LOWERED_TEXTURE = new ResourceLocation("glacier", "textures/entity/dyed_lowered_wall_laser_emitter_boxuv.png");

    private static final double PROTRUDING_FLOOR_CEILING_SINK = 0.5;

    /**
     * Two wall model instances built with the same constructor argument and picked by whether the
     * tile has an active beam; each keeps the lowered and animation setup last applied to it,
     * which renderWallEmitterModel redoes before every draw.
     */
    private final WallLaserEmitterModel wallInactiveModel = new WallLaserEmitterModel(true);
    private final WallLaserEmitterModel wallActiveModel = new WallLaserEmitterModel(true);
    /**
     * The lowered wall, full and lowered full models are single instances reused for every tile
     * drawn by this renderer.
     */
    private final WallLaserEmitterLoweredModel wallLoweredModel = new WallLaserEmitterLoweredModel();
    private final LaserEmitterFullCenteredModel fullEmitterModel = new LaserEmitterFullCenteredModel();
    private final LoweredLaserEmitterFullModel loweredFullEmitterModel = new LoweredLaserEmitterFullModel();

    public LaserEmitterRenderer(TileEntityRendererDispatcher rendererDispatcher) {
        super(rendererDispatcher);
    }

    /**
     * Returns true for every tile, whatever its state.
     */
    @Override
    public boolean func_188185_a(LaserEmitterTileEntity tileEntity) {
        return true;
    }

    /**
     * Reports the fixed visual range of 512.
     */
    public int getViewDistance() {
        return LASER_VISUAL_VIEW_DISTANCE;
    }

    /**
     * Ignores the clipping helper and the camera position and returns true.
     */
    public boolean shouldRender(LaserEmitterTileEntity tileEntity, ClippingHelper camera, double camX, double camY, double camZ) {
        return true;
    }

    /**
     * Per-frame draw. The body is drawn first; the beam pass returns early when the tile has no
     * segments, so an emitter without a beam costs only the body draw.
     */
    @Override
    public void func_225616_a_(LaserEmitterTileEntity tile, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer, int combinedLight, int combinedOverlay) {
        BlockState state = tile.func_195044_w();
        // An emitter counts as active when its segment list is non-empty; this one flag drives
        // both the wall model choice and the early return below.
        boolean hasActiveBeam = !tile.getBeamSegments().isEmpty();

        // The lowered test runs first, and isFullCenteredLaserEmitterBlock also excludes lowered
        // dyed blocks, so a block matches at most one of the two full-body branches.
        if (isFullLoweredLaserEmitterBlock(state.func_177230_c())) {
            renderLoweredFullEmitterModel(matrixStack, buffer, combinedLight, combinedOverlay, state);
        } else if (isFullCenteredLaserEmitterBlock(state.func_177230_c())) {
            renderFullCenteredEmitterModel(matrixStack, buffer, combinedLight, combinedOverlay, state);
        }

        // Wall emitters are tested apart from the full-body branches; lowered ones get the
        // rotation-aware pivot and roll.
        if (state.func_177230_c() instanceof WallLaserEmitterBlock) {
            if (isWallLaserEmitterLoweredBlock(state.func_177230_c())) {
                renderLoweredWallEmitterModel(tile, partialTicks, matrixStack, buffer, combinedLight, combinedOverlay, state, hasActiveBeam);
            } else {
                renderWallEmitterModel(tile, partialTicks, matrixStack, buffer, combinedLight, combinedOverlay, state, hasActiveBeam);
            }
        }

        if (!hasActiveBeam) {
            return;
        }

        // Every segment shares one vertex builder and one pose matrix, taken once before the loop.
        final RenderType laserRenderType = RenderType.func_228657_l_();
        IVertexBuilder vertexBuilder = buffer.getBuffer(laserRenderType);
        // The matrix is read after the body draws have popped their own transforms, so beam
        // coordinates start from the block origin.
        Matrix4f matrix = matrixStack.func_227866_c_().func_227870_a_();

        /*
         * Beam segments are in world coordinates; make them relative to the emitter block position.
         */
        Vector3d emitterOrigin = Vector3d.func_237491_b_(tile.func_174877_v());
        // Resolved once per render call and passed to every layer, where it selects the lower
        // alpha of each pair.
        boolean fabulousGraphicsMode = isFabulousGraphicsMode();
        // Read from the tile rather than the block and held fixed for the whole segment loop.
        final boolean hyperfluidEmitter = tile.isHyperfluidEmitter();
        List<LaserSegment> segments = tile.getBeamSegments();

        // Segments are drawn one by one; one of near-zero length is dropped inside the layer
        // routine without affecting the others.
        for (int i = 0; i < segments.size(); i++) {
            LaserSegment segment = segments.get(i);
            // The same fade flag goes to every layer of the segment, so all layers fade over the
            // same tail.
            boolean fadeEnd = segment.shouldFadeAtEnd();
            // Example: a world start at (10.5, 64.5, 3.5) for an emitter at (10, 64, 3) becomes
            // (0.5, 0.5, 0.5).
            Vector3d start = segment.getStart().func_178788_d(emitterOrigin);
            Vector3d end = segment.getEnd().func_178788_d(emitterOrigin);

            /*
             * Centered-beam layers.
             * Hyperfluid emitters use a fixed green layer stack; other lasers use the segment color.
             */
            if (hyperfluidEmitter) {
                // Four layers from outer to inner: half-width shrinks from 0.062 to 0.012, color
                // moves from saturated green toward near white, depth offset grows by 0.0008 per
                // layer and alpha rises; Fabulous mode takes the lower value, e.g. 0.28 instead of
                // 0.68 for the outer layer.
                drawCenteredBeamLayer(vertexBuilder, matrix, start, end, 0.08F, 1.00F, 0.00F, 0.062F, 0.0000, fabulousGraphicsMode ? 0.28F : 0.68F, fadeEnd);
                drawCenteredBeamLayer(vertexBuilder, matrix, start, end, 0.24F, 1.00F, 0.02F, 0.040F, 0.0008, fabulousGraphicsMode ? 0.40F : 0.80F, fadeEnd);
                drawCenteredBeamLayer(vertexBuilder, matrix, start, end, 0.52F, 1.00F, 0.18F, 0.024F, 0.0016, fabulousGraphicsMode ? 0.54F : 0.90F, fadeEnd);
                drawCenteredBeamLayer(vertexBuilder, matrix, start, end, 0.92F, 1.00F, 0.92F, 0.012F, 0.0024, fabulousGraphicsMode ? 0.68F : 0.96F, fadeEnd);
            } else {
                // Other emitters derive their layers from the segment's packed RGB color.
                drawColoredBeamLayerStack(vertexBuilder, matrix, start, end, segment.getColorRgb(), fabulousGraphicsMode, fadeEnd);
            }
        }

        // With the batching Impl buffer, the laser render type's batch is finished here, after all
        // of this tile's segments have been written.
        if (buffer instanceof IRenderTypeBuffer.Impl) {
            ((IRenderTypeBuffer.Impl) buffer).func_228462_a_(laserRenderType);
        }
    }

    /**
     * Matches the plain and hyperfluid centered emitters and dyed full emitters that are not the
     * lowered dyed kind.
     */
    private static boolean isFullCenteredLaserEmitterBlock(Block block) {
        return block == BlockInit.LASER_EMITTER.get()
                || block == BlockInit.HYPERFLUID_LASER_EMITTER.get()
                || (DyedLaserUtil.isFullDyedLaserEmitterBlock(block) && !DyedLaserUtil.isFullLoweredDyedLaserEmitterBlock(block));
    }

    /**
     * Lowered counterparts of the full emitter, dyed lowered ones included.
     */
    private static boolean isFullLoweredLaserEmitterBlock(Block block) {
        return block == BlockInit.LASER_EMITTER_LOWERED.get()
                || block == BlockInit.HYPERFLUID_LASER_EMITTER_LOWERED.get()
                || DyedLaserUtil.isFullLoweredDyedLaserEmitterBlock(block);
    }

    /**
     * Lowered wall emitters of all three kinds; other wall blocks go to renderWallEmitterModel.
     */
    private static boolean isWallLaserEmitterLoweredBlock(Block block) {
        return block == BlockInit.WALL_LASER_EMITTER_LOWERED.get()
                || block == BlockInit.HYPERFLUID_WALL_LASER_EMITTER_LOWERED.get()
                || DyedLaserUtil.isWallLoweredDyedLaserEmitterBlock(block);
    }

    /**
     * Matches only the four hyperfluid block kinds; the texture lookups test this before the dyed
     * check.
     */
    private static boolean isThermalHyperfluidLaserEmitterBlock(Block block) {
        return block == BlockInit.HYPERFLUID_LASER_EMITTER.get()
                || block == BlockInit.HYPERFLUID_LASER_EMITTER_LOWERED.get()
                || block == BlockInit.HYPERFLUID_WALL_LASER_EMITTER.get()
                || block == BlockInit.HYPERFLUID_WALL_LASER_EMITTER_LOWERED.get();
    }

    /**
     * Hyperfluid wins over dyed, so a block passing both checks gets the hyperfluid texture;
     * anything else gets the plain pair.
     */
    private static ResourceLocation getWallEmitterTexture(Block block, boolean lowered) {
        if (isThermalHyperfluidLaserEmitterBlock(block)) {
            return lowered ? HYPERFLUID_WALL_EMITTER_LOWERED_TEXTURE : HYPERFLUID_WALL_EMITTER_TEXTURE;
        }
        if (DyedLaserUtil.isDyedLaserBlock(block)) {
            return lowered ? DYED_WALL_EMITTER_LOWERED_TEXTURE : DYED_WALL_EMITTER_TEXTURE;
        }
        return lowered ? WALL_EMITTER_LOWERED_TEXTURE : WALL_EMITTER_TEXTURE;
    }

    /**
     * Same precedence as the wall lookup, applied to the full-body texture pairs.
     */
    private static ResourceLocation getFullEmitterTexture(Block block, boolean lowered) {
        if (isThermalHyperfluidLaserEmitterBlock(block)) {
            return lowered ? HYPERFLUID_FULL_EMITTER_LOWERED_TEXTURE : HYPERFLUID_FULL_EMITTER_TEXTURE;
        }
        if (DyedLaserUtil.isDyedLaserBlock(block)) {
            return lowered ? DYED_FULL_EMITTER_LOWERED_TEXTURE : DYED_FULL_EMITTER_TEXTURE;
        }
        return lowered ? FULL_EMITTER_LOWERED_TEXTURE : FULL_EMITTER_TEXTURE;
    }

    /**
     * Tint channels for the model draw: dyed blocks take the channel from DyedLaserUtil, every
     * other block stays untinted at 1.0.
     */
    private static float modelRed(Block block) {
        return DyedLaserUtil.isDyedLaserBlock(block) ? DyedLaserUtil.red(block) : 1.0F;
    }

    private static float modelGreen(Block block) {
        return DyedLaserUtil.isDyedLaserBlock(block) ? DyedLaserUtil.green(block) : 1.0F;
    }

    private static float modelBlue(Block block) {
        return DyedLaserUtil.isDyedLaserBlock(block) ? DyedLaserUtil.blue(block) : 1.0F;
    }

    /**
     * Nothing is drawn when the state lacks FACING. The push and pop around the draw keep its
     * translate, rotate and mirror from reaching the beam pass.
     */
    private void renderFullCenteredEmitterModel(MatrixStack matrixStack, IRenderTypeBuffer buffer, int combinedLight, int combinedOverlay, BlockState state) {
        if (!state.func_235901_b_(LaserEmitterBlock.FACING)) {
            return;
        }

        Direction facing = state.func_177229_b(LaserEmitterBlock.FACING);
        matrixStack.func_227860_a_();
        translateFullEmitterModelToFacing(matrixStack, facing);
        rotateNorthModelToFacing(matrixStack, facing);
        // Mirrors X and Y after the rotation in call order, so the flip acts in the model's own
        // frame before the rotation places it.
        matrixStack.func_227862_a_(-1.0F, -1.0F, 1.0F);

        fullEmitterModel.func_225598_a_(
                matrixStack,
                buffer.getBuffer(RenderType.func_228644_e_(getFullEmitterTexture(state.func_177230_c(), false))),
                combinedLight,
                combinedOverlay,
                modelRed(state.func_177230_c()),
                modelGreen(state.func_177230_c()),
                modelBlue(state.func_177230_c()),
                1.0F);
        matrixStack.func_227865_b_();
    }

    /**
     * Like the centered draw plus a roll taken from ROTATION, which falls back to NORTH, meaning
     * no roll, when the state lacks that property.
     */
    private void renderLoweredFullEmitterModel(MatrixStack matrixStack, IRenderTypeBuffer buffer, int combinedLight, int combinedOverlay, BlockState state) {
        if (!state.func_235901_b_(LaserEmitterBlock.FACING)) {
            return;
        }

        Direction facing = state.func_177229_b(LaserEmitterBlock.FACING);
        Direction placementRotation = state.func_235901_b_(LaserEmitterBlock.ROTATION)
                ? state.func_177229_b(LaserEmitterBlock.ROTATION)
                : Direction.NORTH;
        matrixStack.func_227860_a_();

        translateFullEmitterModelToFacing(matrixStack, facing);
        rotateNorthModelToFacing(matrixStack, facing);
        // The roll comes after the facing rotation and before the mirror, so it turns the model
        // about its own axis.
        applyLoweredFullEmitterRoll(matrixStack, placementRotation);
        matrixStack.func_227862_a_(-1.0F, -1.0F, 1.0F);

        loweredFullEmitterModel.func_225598_a_(
                matrixStack,
                buffer.getBuffer(RenderType.func_228644_e_(getFullEmitterTexture(state.func_177230_c(), true))),
                combinedLight,
                combinedOverlay,
                modelRed(state.func_177230_c()),
                modelGreen(state.func_177230_c()),
                modelBlue(state.func_177230_c()),
                1.0F);
        matrixStack.func_227865_b_();
    }

    /**
     * UP and DOWN, which are then rotated about X, shift Z by +1.5 or -0.5 instead of lifting Y;
     * every horizontal facing shares the (0.5, 1.5, 0.5) pivot and leaves the turn to
     * rotateNorthModelToFacing.
     */
    private static void translateFullEmitterModelToFacing(MatrixStack matrixStack, Direction facing) {
        switch (facing) {
            case UP:
                matrixStack.func_227861_a_(0.5D, 0.5D, 1.5D);
                break;
            case DOWN:
                matrixStack.func_227861_a_(0.5D, 0.5D, -0.5D);
                break;
            case NORTH:
            case SOUTH:
            case EAST:
            case WEST:
            default:
                matrixStack.func_227861_a_(0.5D, 1.5D, 0.5D);
                break;
        }
    }

    /**
     * A null or NORTH rotation returns before any transform. Otherwise the roll about Z sits
     * between a one-block drop and a matching rise, so it turns about the point below the origin:
     * EAST gives 90 degrees, SOUTH 180, WEST 270, while UP and DOWN end with a net zero shift.
     */
    private static void applyLoweredFullEmitterRoll(MatrixStack matrixStack, Direction placementRotation) {
        Direction rotation = placementRotation == null ? Direction.NORTH : placementRotation;
        if (rotation == Direction.NORTH) {
            return;
        }

        // Shift to the roll pivot one block down, rotate, then shift back.
        matrixStack.func_227861_a_(0.0D, -1.0D, 0.0D);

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
            case UP:
            case DOWN:
            case NORTH:
            default:
                break;
        }

        matrixStack.func_227861_a_(0.0D, 1.0D, 0.0D);
    }

    /**
     * Draws the block's own baked model rolled 90 degrees about the facing's axis, only for
     * horizontal facings with EAST or WEST rotation; any other state, or one missing either
     * property, returns without drawing.
     */
    private void renderRotatedFullLoweredEmitterSideModel(MatrixStack matrixStack, IRenderTypeBuffer buffer, int combinedLight, int combinedOverlay, BlockState state) {
        if (!state.func_235901_b_(LaserEmitterBlock.ROTATION) || !state.func_235901_b_(LaserEmitterBlock.FACING)) {
            return;
        }

        Direction facing = state.func_177229_b(LaserEmitterBlock.FACING);
        if (!facing.func_176740_k().func_176722_c()) {
            return;
        }

        Direction rotation = state.func_177229_b(LaserEmitterBlock.ROTATION);
        if (rotation != Direction.EAST && rotation != Direction.WEST) {
            return;
        }

        /*
         * Rotate around the horizontal axis of the facing; the sign flips for negative-facing sides.
         */
        float degrees = rotation == Direction.EAST ? -90.0F : 90.0F;
        if (facing.func_176743_c() == Direction.AxisDirection.NEGATIVE) {
            degrees = -degrees;
        }

        // The baked model is drawn from a copy of the state with ROTATION reset to NORTH, so only
        // the matrix supplies the roll.
        BlockState modelState = state.func_206870_a(LaserEmitterBlock.ROTATION, Direction.NORTH);

        matrixStack.func_227860_a_();
        // Moving to the block centre and back after the rotation makes the roll pivot on the block
        // centre.
        matrixStack.func_227861_a_(0.5D, 0.5D, 0.5D);

        switch (facing.func_176740_k()) {
            case X:
                matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(degrees));
                break;
            case Y:
                matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(degrees));
                break;
            case Z:
            default:
                matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(degrees));
                break;
        }

        matrixStack.func_227861_a_(-0.5D, -0.5D, -0.5D);
        // Renders the state's block model through the game's block renderer using the current
        // pose, buffer, light and overlay.
        Minecraft.func_71410_x().func_175602_ab().func_228791_a_(modelState, matrixStack, buffer, combinedLight, combinedOverlay);
        matrixStack.func_227865_b_();
    }

    /**
     * FACING is read without the presence check the full-body draws make; the only caller reaches
     * this for WallLaserEmitterBlock states.
     */
    private void renderWallEmitterModel(LaserEmitterTileEntity tile, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer, int combinedLight, int combinedOverlay, BlockState state, boolean hasActiveBeam) {
        Direction facing = state.func_177229_b(LaserEmitterBlock.FACING);
        boolean loweredModel = isWallLaserEmitterLoweredBlock(state.func_177230_c());
        Direction placementRotation = state.func_235901_b_(LaserEmitterBlock.ROTATION)
                ? state.func_177229_b(LaserEmitterBlock.ROTATION)
                : Direction.NORTH;
        // The instance follows the beam state; the animation clock is world game time plus partial
        // ticks, or 0 when the tile has no world.
        WallLaserEmitterModel model = hasActiveBeam ? wallActiveModel : wallInactiveModel;
        // The lowered flag, facing and rotation are set on the shared instance before each draw so
        // a previous tile's setup does not carry over.
        model.setLoweredVisual(loweredModel, facing, placementRotation);
        model.setupEmitterAnimation(hasActiveBeam,
                tile.func_145831_w() == null ? 0.0F : tile.func_145831_w().func_82737_E() + partialTicks);

        matrixStack.func_227860_a_();
        translateWallMountedNorthModelToFacing(matrixStack, facing);
        rotateNorthModelToFacing(matrixStack, facing);
        matrixStack.func_227862_a_(-1.0F, -1.0F, 1.0F);

        model.func_225598_a_(
                matrixStack,
                buffer.getBuffer(RenderType.func_228644_e_(getWallEmitterTexture(state.func_177230_c(), false))),
                combinedLight,
                combinedOverlay,
                modelRed(state.func_177230_c()),
                modelGreen(state.func_177230_c()),
                modelBlue(state.func_177230_c()),
                1.0F);
        matrixStack.func_227865_b_();
    }

    /**
     * The pivot depends on both FACING and ROTATION, and a Z roll comes between the facing
     * rotation and the mirror.
     */
    private void renderLoweredWallEmitterModel(LaserEmitterTileEntity tile, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer, int combinedLight, int combinedOverlay, BlockState state, boolean hasActiveBeam) {
        Direction facing = state.func_177229_b(LaserEmitterBlock.FACING);
        Direction placementRotation = state.func_235901_b_(LaserEmitterBlock.ROTATION)
                ? state.func_177229_b(LaserEmitterBlock.ROTATION)
                : Direction.NORTH;
        // This model gets only the animation setup; no lowered-visual call is made on it.
        wallLoweredModel.setupEmitterAnimation(hasActiveBeam,
                tile.func_145831_w() == null ? 0.0F : tile.func_145831_w().func_82737_E() + partialTicks);

        matrixStack.func_227860_a_();
        // Order is translate, rotate to facing, roll, mirror; rolling before the facing rotation
        // in call order would turn about a world axis instead of the model's.
        translateLoweredWallEmitterModelToFacing(matrixStack, facing, placementRotation);
        rotateNorthModelToFacing(matrixStack, facing);
        applyLoweredWallEmitterRoll(matrixStack, facing, placementRotation);
        matrixStack.func_227862_a_(-1.0F, -1.0F, 1.0F);

        wallLoweredModel.func_225598_a_(
                matrixStack,
                buffer.getBuffer(RenderType.func_228644_e_(getWallEmitterTexture(state.func_177230_c(), true))),
                combinedLight,
                combinedOverlay,
                modelRed(state.func_177230_c()),
                modelGreen(state.func_177230_c()),
                modelBlue(state.func_177230_c()),
                1.0F);
        matrixStack.func_227865_b_();
    }

    /**
     * A null rotation counts as NORTH. Horizontal facings with SOUTH, EAST or WEST return from
     * their own offsets, UP and DOWN use per-rotation tables, and a horizontal facing with NORTH
     * falls through to the regular wall pivot.
     */
    private static void translateLoweredWallEmitterModelToFacing(MatrixStack matrixStack, Direction facing, Direction placementRotation) {
        Direction rotation = placementRotation == null ? Direction.NORTH : placementRotation;

        if (facing.func_176740_k().func_176722_c()) {
            switch (rotation) {
                case SOUTH:
                    // SOUTH uses one pivot for every horizontal facing, one block below the block
                    // centre and two below the regular (0.5, 1.5, 0.5) pivot.
                    matrixStack.func_227861_a_(0.5D, -0.5D, 0.5D);
                    return;
                case EAST:
                    // EAST and WEST pivots sit one block beside the centre and mirror each other:
                    // facing NORTH with EAST gives x -0.5, with WEST x 1.5.
                    switch (facing) {
                        case SOUTH:
                            matrixStack.func_227861_a_(1.5D, 0.5D, 0.5D);
                            return;
                        case EAST:
                            matrixStack.func_227861_a_(0.5D, 0.5D, -0.5D);
                            return;
                        case WEST:
                            matrixStack.func_227861_a_(0.5D, 0.5D, 1.5D);
                            return;
                        case NORTH:
                        default:
                            matrixStack.func_227861_a_(-0.5D, 0.5D, 0.5D);
                            return;
                    }
                case WEST:
                    switch (facing) {
                        case SOUTH:
                            matrixStack.func_227861_a_(-0.5D, 0.5D, 0.5D);
                            return;
                        case EAST:
                            matrixStack.func_227861_a_(0.5D, 0.5D, 1.5D);
                            return;
                        case WEST:
                            matrixStack.func_227861_a_(0.5D, 0.5D, -0.5D);
                            return;
                        case NORTH:
                        default:
                            matrixStack.func_227861_a_(1.5D, 0.5D, 0.5D);
                            return;
                    }
                case UP:
                case DOWN:
                case NORTH:
                default:
                    break;
            }
        }

        // Floor-mounted wall emitters.
        if (facing == Direction.UP) {
            // On the floor, NORTH and the default share the regular wall pivot's z of 1.5; SOUTH
            // moves to z -0.5 and EAST or WEST to x -0.5 or 1.5.
            switch (rotation) {
                case SOUTH:
                    matrixStack.func_227861_a_(0.5D, 0.5D, -0.5D);
                    break;
                case EAST:
                    matrixStack.func_227861_a_(-0.5D, 0.5D, 0.5D);
                    break;
                case WEST:
                    matrixStack.func_227861_a_(1.5D, 0.5D, 0.5D);
                    break;
                case UP:
                case DOWN:
                case NORTH:
                default:
                    matrixStack.func_227861_a_(0.5D, 0.5D, 1.5D);
                    break;
            }
            return;
        }

        // Ceiling-mounted wall emitters.
        if (facing == Direction.DOWN) {
            // On the ceiling the Z offsets swap relative to the floor, NORTH -0.5 and SOUTH 1.5,
            // while EAST and WEST match the floor values.
            switch (rotation) {
                case SOUTH:
                    matrixStack.func_227861_a_(0.5D, 0.5D, 1.5D);
                    break;
                case EAST:
                    matrixStack.func_227861_a_(-0.5D, 0.5D, 0.5D);
                    break;
                case WEST:
                    matrixStack.func_227861_a_(1.5D, 0.5D, 0.5D);
                    break;
                case UP:
                case DOWN:
                case NORTH:
                default:
                    matrixStack.func_227861_a_(0.5D, 0.5D, -0.5D);
                    break;
            }
            return;
        }

        // Side walls without an offset rotation use the regular wall-mounted pivot.
        translateWallMountedNorthModelToFacing(matrixStack, facing);
    }

    /**
     * Applies a Z roll of 180 degrees for SOUTH, 90 for EAST and 270 for WEST, and none for NORTH,
     * UP, DOWN or null; the horizontal and non-horizontal branches carry identical tables.
     */
    private static void applyLoweredWallEmitterRoll(MatrixStack matrixStack, Direction facing, Direction placementRotation) {
        Direction rotation = placementRotation == null ? Direction.NORTH : placementRotation;

        if (facing.func_176740_k().func_176722_c()) {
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
                case UP:
                case DOWN:
                case NORTH:
                default:
                    break;
            }
            return;
        }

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
            case UP:
            case DOWN:
            case NORTH:
            default:
                break;
        }
    }

    /**
     * Moves the pivot of a north-authored wall-mounted model according to the attached face.
     */
    private static void translateWallMountedNorthModelToFacing(MatrixStack matrixStack, Direction facing) {
        // Same offsets as translateFullEmitterModelToFacing: UP and DOWN shift Z, horizontal faces
        // lift Y by 1.5.
        switch (facing) {
            case UP:
                matrixStack.func_227861_a_(0.5D, 0.5D, 1.5D);
                break;
            case DOWN:
                matrixStack.func_227861_a_(0.5D, 0.5D, -0.5D);
                break;
            case NORTH:
            case SOUTH:
            case EAST:
            case WEST:
            default:
                matrixStack.func_227861_a_(0.5D, 1.5D, 0.5D);
                break;
        }
    }

    /** Rotate a render-space north-facing block model into the requested attached-face direction. */
    private static void rotateNorthModelToFacing(MatrixStack matrixStack, Direction facing) {
        // UP and DOWN turn about X by +90 and -90 degrees; horizontal faces turn about Y, SOUTH
        // 180, EAST -90, WEST 90; NORTH is the authored orientation and gets no turn.
        switch (facing) {
            case UP:
                matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(90.0F));
                break;
            case DOWN:
                matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-90.0F));
                break;
            case SOUTH:
                matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(180.0F));
                break;
            case EAST:
                matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(-90.0F));
                break;
            case WEST:
                matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(90.0F));
                break;
            case NORTH:
            default:
                break;
        }
    }

    /**
     * Detects Fabulous graphics in two reflective passes. The first looks for a static boolean
     * method on the game class under either accepted name and returns its result; the second runs
     * when no such method is found or anything throws, and scans the settings fields. Any
     * exception in the second pass also ends in false.
     */
    private static boolean isFabulousGraphicsMode() {
        try {
            for (Method method : Minecraft.class.getDeclaredMethods()) {
                int modifiers = method.getModifiers();
                if (method.getReturnType() != boolean.class || !Modifier.isStatic(modifiers)) {
                    continue;
                }

                if (method.getName().equals("useShaderTransparency") || method.getName().equals("func_228018_at_")) {
                    method.setAccessible(true);
                    // Boolean.TRUE.equals turns a null or non-Boolean result into false instead of
                    // throwing.
                    return Boolean.TRUE.equals(method.invoke(null));
                }
            }
        } catch (Throwable ignored) {
            // Fall through to the game settings check.
        }

        /*
         * Fallback: look for a Fabulous graphics value among the game settings fields.
         */
        try {
            Object settings = Minecraft.func_71410_x().field_71474_y;
            for (Field field : settings.getClass().getDeclaredFields()) {
                // Every declared field is read, graphics-related or not; null values are skipped
                // and any value whose lowercase text contains the word counts.
                field.setAccessible(true);
                Object value = field.get(settings);
                if (value != null && value.toString().toLowerCase(Locale.ROOT).contains("fabulous")) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
            // Treat as not Fabulous.
        }

        return false;
    }

    /**
     * Draws the transparent multi-layer beam stack for a laser color.
     */
    private static void drawColoredBeamLayerStack(IVertexBuilder vertexBuilder, Matrix4f matrix, Vector3d start, Vector3d end, int colorRgb, boolean fabulousGraphicsMode, boolean fadeAtEnd) {
        // Unpacks 0xRRGGBB into 0 to 1 channels, masking off bits above 24. Example: 0xFF8000
        // gives red 1.0, green 128/255 ≈ 0.502, blue 0.0.
        float red = ((colorRgb >> 16) & 0xFF) / 255.0F;
        float green = ((colorRgb >> 8) & 0xFF) / 255.0F;
        float blue = (colorRgb & 0xFF) / 255.0F;

        // Black is tested on the packed value, and its own four layers are drawn in place of the
        // color-derived ones.
        if (DyedLaserUtil.isBlackLaserRgb(colorRgb)) {
            // Black lasers use fixed dark, slightly blue layers instead of the segment color.
            drawCenteredBeamLayer(vertexBuilder, matrix, start, end, 0.045F, 0.045F, 0.052F, 0.070F, 0.0000, fabulousGraphicsMode ? 0.32F : 0.72F, fadeAtEnd);
            drawCenteredBeamLayer(vertexBuilder, matrix, start, end, 0.075F, 0.075F, 0.090F, 0.048F, 0.0008, fabulousGraphicsMode ? 0.44F : 0.84F, fadeAtEnd);
            drawCenteredBeamLayer(vertexBuilder, matrix, start, end, 0.125F, 0.125F, 0.145F, 0.028F, 0.0016, fabulousGraphicsMode ? 0.56F : 0.92F, fadeAtEnd);
            drawCenteredBeamLayer(vertexBuilder, matrix, start, end, 0.220F, 0.220F, 0.250F, 0.012F, 0.0024, fabulousGraphicsMode ? 0.68F : 0.96F, fadeAtEnd);
            return;
        }

        // The outer two layers use the raw color at the two lowest alphas.
        drawCenteredBeamLayer(vertexBuilder, matrix, start, end, red, green, blue, 0.062F, 0.0000, fabulousGraphicsMode ? 0.26F : 0.64F, fadeAtEnd);
        drawCenteredBeamLayer(vertexBuilder, matrix, start, end, red, green, blue, 0.040F, 0.0008, fabulousGraphicsMode ? 0.38F : 0.78F, fadeAtEnd);
        // Inner layers brighten each channel and clamp at 1.0: for 0xFF8000 the third layer is
        // (1.0, 0.682, 0.18) and the core (1.0, 1.0, 0.72), a whitish centre.
        drawCenteredBeamLayer(vertexBuilder, matrix, start, end,
                Math.min(1.0F, red + 0.18F), Math.min(1.0F, green + 0.18F), Math.min(1.0F, blue + 0.18F),
                0.024F, 0.0016, fabulousGraphicsMode ? 0.52F : 0.88F, fadeAtEnd);
        drawCenteredBeamLayer(vertexBuilder, matrix, start, end,
                Math.min(1.0F, red + 0.72F), Math.min(1.0F, green + 0.72F), Math.min(1.0F, blue + 0.72F),
                0.012F, 0.0024, fabulousGraphicsMode ? 0.66F : 0.94F, fadeAtEnd);
    }

    /**
     * Draw a centered crossed-rectangle beam layer around a single logical line segment.
     */
    private static void drawCenteredBeamLayer(IVertexBuilder vertexBuilder, Matrix4f matrix, Vector3d start, Vector3d end,
            float red, float green, float blue, float halfWidth, double forwardOffset, float alpha) {
        // Non-fading overload; forwards with fadeAtEnd false.
        drawCenteredBeamLayer(vertexBuilder, matrix, start, end, red, green, blue, halfWidth, forwardOffset, alpha, false);
    }

    /**
     * Draw a centered beam layer. When requested, the final part of the segment fades to transparent.
     */
    private static void drawCenteredBeamLayer(IVertexBuilder vertexBuilder, Matrix4f matrix, Vector3d start, Vector3d end,
            float red, float green, float blue, float halfWidth, double forwardOffset, float alpha, boolean fadeAtEnd) {
        // A segment with squared length at most 1.0E-6 draws nothing.
        Vector3d delta = end.func_178788_d(start);
        if (delta.func_189985_c() <= MIN_SEGMENT_LENGTH_SQ) {
            return;
        }

        double segmentLength = delta.func_72433_c();
        Vector3d forward = delta.func_72432_b();
        // Picks a reference that is not nearly parallel to the beam: world up unless the beam's Y
        // part is 0.9 or more in size, then world X. Example: a straight-up beam (0, 1, 0) crossed
        // with X gives axisA (0, 0, -1).
        Vector3d reference = Math.abs(forward.field_72448_b) < 0.9D ? new Vector3d(0.0D, 1.0D, 0.0D) : new Vector3d(1.0D, 0.0D, 0.0D);
        Vector3d axisA = forward.func_72431_c(reference);
        // Fallback cross with Z when the first cross product is still degenerate.
        if (axisA.func_189985_c() <= MIN_SEGMENT_LENGTH_SQ) {
            axisA = forward.func_72431_c(new Vector3d(0.0D, 0.0D, 1.0D));
        }
        axisA = axisA.func_72432_b();
        // axisA and axisB are unit vectors at right angles to the beam and to each other; the two
        // crossed quads spread along them.
        Vector3d axisB = axisA.func_72431_c(forward).func_72432_b();

        /*
         * Offset each layer slightly along the beam's diagonal so the layer edges do not coincide.
         */
        Vector3d depthOffset = axisA.func_178787_e(axisB).func_72432_b().func_186678_a(forwardOffset);
        // With forwardOffset 0 the layer stays on the segment; 0.0024 shifts both ends 0.0024
        // blocks along the diagonal between the two axes.
        Vector3d layerStart = start.func_178787_e(depthOffset);
        Vector3d layerEnd = end.func_178787_e(depthOffset);

        // Each quad reaches halfWidth to either side of the line, so a layer is twice halfWidth
        // wide in both crossed planes; 0.062 gives 0.124 blocks.
        Vector3d a = axisA.func_186678_a(halfWidth);
        Vector3d b = axisB.func_186678_a(halfWidth);

        // Without a fade the layer is two full-length quads, each drawn two-sided, so eight
        // vertices per quad.
        if (!fadeAtEnd || segmentLength <= MIN_SEGMENT_LENGTH_SQ) {
            drawCenteredQuad(vertexBuilder, matrix, layerStart, layerEnd, a, red, green, blue, alpha);
            drawCenteredQuad(vertexBuilder, matrix, layerStart, layerEnd, b, red, green, blue, alpha);
            return;
        }

        // The fade covers min(2, length) blocks at the end. Example: length 5 gives a 3-block
        // solid part then a 2-block fade; length 1.5 fades over the whole 1.5.
        double fadeLength = Math.min(LASER_END_FADE_LENGTH, segmentLength);
        Vector3d fadeStart = layerEnd.func_178788_d(forward.func_186678_a(fadeLength));

        // The solid part is drawn only when it would be longer than 0.001 blocks; a length of
        // 2.0005 draws only the fade.
        if (segmentLength > fadeLength + 0.001D) {
            drawCenteredQuad(vertexBuilder, matrix, layerStart, fadeStart, a, red, green, blue, alpha);
            drawCenteredQuad(vertexBuilder, matrix, layerStart, fadeStart, b, red, green, blue, alpha);
        }

        // The tail runs from the layer alpha at fadeStart to 0 at the end, blended across the
        // quad.
        drawCenteredQuadFade(vertexBuilder, matrix, fadeStart, layerEnd, a, red, green, blue, alpha, 0.0F);
        drawCenteredQuadFade(vertexBuilder, matrix, fadeStart, layerEnd, b, red, green, blue, alpha, 0.0F);
    }

    /**
     * Corners come from moving start and end by plus and minus offset, so the quad lies in the
     * plane of the beam and the offset; the first winding is s0, s1, e1, e0.
     */
    private static void drawCenteredQuad(IVertexBuilder vertexBuilder, Matrix4f matrix, Vector3d start, Vector3d end, Vector3d offset,
                                         float red, float green, float blue, float alpha) {
        Vector3d s0 = start.func_178788_d(offset);
        Vector3d s1 = start.func_178787_e(offset);
        Vector3d e1 = end.func_178787_e(offset);
        Vector3d e0 = end.func_178788_d(offset);

        vertex(vertexBuilder, matrix, s0.field_72450_a, s0.field_72448_b, s0.field_72449_c, red, green, blue, alpha);
        vertex(vertexBuilder, matrix, s1.field_72450_a, s1.field_72448_b, s1.field_72449_c, red, green, blue, alpha);
        vertex(vertexBuilder, matrix, e1.field_72450_a, e1.field_72448_b, e1.field_72449_c, red, green, blue, alpha);
        vertex(vertexBuilder, matrix, e0.field_72450_a, e0.field_72448_b, e0.field_72449_c, red, green, blue, alpha);

        /*
         * Emit the reversed winding as well so the quad is visible from both sides.
         */
        vertex(vertexBuilder, matrix, s1.field_72450_a, s1.field_72448_b, s1.field_72449_c, red, green, blue, alpha);
        vertex(vertexBuilder, matrix, s0.field_72450_a, s0.field_72448_b, s0.field_72449_c, red, green, blue, alpha);
        vertex(vertexBuilder, matrix, e0.field_72450_a, e0.field_72448_b, e0.field_72449_c, red, green, blue, alpha);
        vertex(vertexBuilder, matrix, e1.field_72450_a, e1.field_72448_b, e1.field_72449_c, red, green, blue, alpha);
    }

    /**
     * Same corners and double winding as drawCenteredQuad, but the start edge takes startAlpha and
     * the end edge endAlpha.
     */
    private static void drawCenteredQuadFade(IVertexBuilder vertexBuilder, Matrix4f matrix, Vector3d start, Vector3d end, Vector3d offset,
                                             float red, float green, float blue, float startAlpha, float endAlpha) {
        Vector3d s0 = start.func_178788_d(offset);
        Vector3d s1 = start.func_178787_e(offset);
        Vector3d e1 = end.func_178787_e(offset);
        Vector3d e0 = end.func_178788_d(offset);

        vertex(vertexBuilder, matrix, s0.field_72450_a, s0.field_72448_b, s0.field_72449_c, red, green, blue, startAlpha);
        vertex(vertexBuilder, matrix, s1.field_72450_a, s1.field_72448_b, s1.field_72449_c, red, green, blue, startAlpha);
        vertex(vertexBuilder, matrix, e1.field_72450_a, e1.field_72448_b, e1.field_72449_c, red, green, blue, endAlpha);
        vertex(vertexBuilder, matrix, e0.field_72450_a, e0.field_72448_b, e0.field_72449_c, red, green, blue, endAlpha);

        /* Reversed winding makes both sides of the tail fade. */
        vertex(vertexBuilder, matrix, s1.field_72450_a, s1.field_72448_b, s1.field_72449_c, red, green, blue, startAlpha);
        vertex(vertexBuilder, matrix, s0.field_72450_a, s0.field_72448_b, s0.field_72449_c, red, green, blue, startAlpha);
        vertex(vertexBuilder, matrix, e0.field_72450_a, e0.field_72448_b, e0.field_72449_c, red, green, blue, endAlpha);
        vertex(vertexBuilder, matrix, e1.field_72450_a, e1.field_72448_b, e1.field_72449_c, red, green, blue, endAlpha);
    }

    /**
     * Each vertex carries only a position, transformed by the pose matrix and narrowed to float,
     * and a color before it is ended.
     */
    private static void vertex(IVertexBuilder vertexBuilder, Matrix4f matrix, double x, double y, double z,
                               float red, float green, float blue, float alpha) {
        vertexBuilder.func_227888_a_(matrix, (float) x, (float) y, (float) z).func_227885_a_(red, green, blue, alpha).func_181675_d();
    }
}
