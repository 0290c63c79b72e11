/*
 * Draws each laser relay tile with one shared LaserRelayModel. It reads the facing and enabled
 * flag from the block state and checks whether the block behind the relay is anything but air. It
 * then sets the model's visibility and spin, and moves and turns the matrix so the model points
 * along the facing before drawing it. The block picks the texture and tint: the hyperfluid relay,
 * dyed relays, or the plain relay.
 */
package net.ralvazo.client.render.laser;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.ralvazo.common.sorted.laser.LaserRelayBlock;
import net.ralvazo.common.sorted.laser.LaserRelayTileEntity;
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
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraft.world.World;

public class LaserRelayRenderer extends TileEntityRenderer<LaserRelayTileEntity> {
	private static final ResourceLocation TEXTURE =
			new ResourceLocation("glacier", "textures/entity/laser_relay_boxuv.png");
	private static final ResourceLocation HYPERFLUID_TEXTURE =
			new ResourceLocation("glacier", "textures/entity/hyperfluid_laser_relay_boxuv.png");
	private static final ResourceLocation DYED_TEXTURE =
			new ResourceLocation("glacier", "textures/entity/dyed_laser_relay_boxuv.png");

	private static final double SUPPORT_EMBED = 0.43125D;
	private static final double BOTTOM_SUPPORT_FLUSH_ADJUST = 0.015625D;
	/**
	 * Half a block, used to centre the model on the two axes across the facing.
	 */
	private static final double CENTER = 0.5D;

	/**
	 * One model serves every relay, so render resets all three of its settings on each call.
	 */
	private final LaserRelayModel model = new LaserRelayModel();

	public LaserRelayRenderer(TileEntityRendererDispatcher dispatcher) {
		super(dispatcher);
	}

	/**
	 * Returning true marks this as a global renderer, so the relay isn't skipped just because its
	 * own block bounds are out of view.
	 */
	@Override
	public boolean func_188185_a(LaserRelayTileEntity tile) {
		return true;
	}

	public int getViewDistance() {
		return 512;
	}

	@Override
	public void func_225616_a_(LaserRelayTileEntity tile, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer,
					   int packedLight, int overlay) {
		BlockState state = tile.func_195044_w();
		// A tile whose state no longer holds a relay block is skipped, since reading FACING or
		// ENABLED from another block's state would throw.
		if (!(state.func_177230_c() instanceof LaserRelayBlock)) return;

		Direction facing = state.func_177229_b(LaserRelayBlock.FACING);
		boolean active = state.func_177229_b(LaserRelayBlock.ENABLED);
		boolean mountedAgainstBlock = isMountedAgainstBlock(tile, facing);

		model.setMountedAgainstBlock(mountedAgainstBlock);
		model.setRelayActiveModel(active);
		// The tile supplies the spin angle for this frame from partialTicks.
		model.setupRelayAnimation(tile.getClientRelaySpinAngle(partialTicks));

		// This push pairs with the pop at the end, so the translation, rotation and scale don't
		// carry into later rendering.
		matrixStack.func_227860_a_();
		translateToFacingOrigin(matrixStack, facing);
		rotateToFacing(matrixStack, facing);
		// Negating X and Y is a 180° turn about Z that stands the Y-down model upright. For UP,
		// bone's pivot at 19.525/16 ≈ 1.2203 ends at 1.56875 − 1.2203 ≈ 0.348 blocks above the
		// block's floor.
		matrixStack.func_227862_a_(-1.0F, -1.0F, 1.0F);

		// The three tint channels multiply the texture colour; alpha stays 1.
		ResourceLocation texture = getRelayTexture(state.func_177230_c());
		model.func_225598_a_(matrixStack, buffer.getBuffer(RenderType.func_228644_e_(texture)),
				packedLight, overlay, modelRed(state.func_177230_c()),
				modelGreen(state.func_177230_c()), modelBlue(state.func_177230_c()), 1.0F);

		matrixStack.func_227865_b_();
	}

	private static ResourceLocation getRelayTexture(Block block) {
		// Checked in order: hyperfluid first, then dyed, else the plain texture.
		if (block == BlockInit.HYPERFLUID_LASER_RELAY.get()) return HYPERFLUID_TEXTURE;
		if (DyedLaserUtil.isDyedLaserRelayBlock(block)) return DYED_TEXTURE;
		return TEXTURE;
	}

	/**
	 * Non-dyed relays get 1.0 on every channel, which leaves the texture colour unchanged.
	 */
	private static float modelRed(Block block) {
		return DyedLaserUtil.isDyedLaserRelayBlock(block) ? DyedLaserUtil.red(block) : 1.0F;
	}

	private static float modelGreen(Block block) {
		return DyedLaserUtil.isDyedLaserRelayBlock(block) ? DyedLaserUtil.green(block) : 1.0F;
	}

	private static float modelBlue(Block block) {
		return DyedLaserUtil.isDyedLaserRelayBlock(block) ? DyedLaserUtil.blue(block) : 1.0F;
	}

	private static boolean isMountedAgainstBlock(LaserRelayTileEntity tile, Direction facing) {
		World world = tile.func_145831_w();
		// With no world, the relay is drawn unmounted, showing the cap and inside.
		if (world == null) return false;

		// The support is the neighbour opposite the facing, for example the block below for UP;
		// anything but air counts as a mount.
		BlockPos supportPos = tile.func_174877_v().func_177972_a(facing.func_176734_d());
		return !world.func_175623_d(supportPos);
	}

	// Moves the model origin so its support sits against the neighbouring block face.
	private static void translateToFacingOrigin(MatrixStack matrixStack, Direction facing) {
		// Offsets are in blocks: 1.56875 is 0.56875 past the far face and -0.56875 is the same
		// distance past the near face. DOWN's -0.584375 goes 0.015625 further than that.
		switch (facing) {
			case DOWN:
				matrixStack.func_227861_a_(CENTER, -0.584375D, CENTER);
				break;
			case SOUTH:
				matrixStack.func_227861_a_(CENTER, CENTER, 1.56875D);
				break;
			case NORTH:
				matrixStack.func_227861_a_(CENTER, CENTER, -0.56875D);
				break;
			case EAST:
				matrixStack.func_227861_a_(1.56875D, CENTER, CENTER);
				break;
			case WEST:
				matrixStack.func_227861_a_(-0.56875D, CENTER, CENTER);
				break;
			case UP:
			default:
				matrixStack.func_227861_a_(CENTER, 1.56875D, CENTER);
				break;
		}
	}

	/**
	 * The turn pivots on the origin set by translateToFacingOrigin, so it must follow that call.
	 * UP is the unrotated pose, DOWN turns 180° about X, SOUTH and NORTH ±90° about X, and EAST
	 * and WEST ∓90° about Z.
	 */
	private static void rotateToFacing(MatrixStack matrixStack, Direction facing) {
		switch (facing) {
			case DOWN:
				matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(180.0F));
				break;
			case SOUTH:
				matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(90.0F));
				break;
			case NORTH:
				matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-90.0F));
				break;
			case EAST:
				matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(-90.0F));
				break;
			case WEST:
				matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(90.0F));
				break;
			case UP:
			default:
				break;
		}
	}

}
