/*
 * Places the clip-brush zone block and handles clicks on it: a low base slab with an upright plate
 * whose orientation follows the AXIS state, each block owning a ClipbrushZoneTileEntity.
 * Right-clicking with a wrench on the server hands the player and the tile to ClipbrushNetwork to
 * start a selection, with a sound that reports whether it started.
 */
package net.ralvazo.common.sorted.clipbrush;

import javax.annotation.Nullable;

import net.ralvazo.init.TileEntityTypeInit;
import net.ralvazo.network.ClipbrushNetwork;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.EnumProperty;
import net.minecraft.state.Property;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.bridazo.common.items.WrenchItem;
import net.bridazo.core.util.ModUtil;

public class ClipbrushZoneBlock extends Block {
	public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.field_208199_z;
	/**
	 * ENABLED and CONFIGURED are only registered and given defaults here (true and false); nothing
	 * in this class reads them.
	 */
	public static final BooleanProperty ENABLED = BooleanProperty.func_177716_a("enabled");
	public static final BooleanProperty CONFIGURED = BooleanProperty.func_177716_a("configured");

	/**
	 * Shapes are in sixteenths of a block: the base covers 1 to 15 on X and Z and 0 to 5 on Y.
	 */
	public static final VoxelShape SHAPE_BASE = Block.func_208617_a(
			1.0D, 0.0D, 1.0D,
			15.0D, 5.0D, 15.0D
	);

	/**
	 * SHAPE_X adds a plate 4 units thick on X (6 to 10) standing from 5 to 14 high; SHAPE_Z is the
	 * same plate turned to be thin on Z.
	 */
	public static final VoxelShape SHAPE_X = VoxelShapes.func_197872_a(
			SHAPE_BASE,
			Block.func_208617_a(
					6.0D, 5.0D, 2.0D,
					10.0D, 14.0D, 14.0D
			)
	);

	public static final VoxelShape SHAPE_Z = VoxelShapes.func_197872_a(
			SHAPE_BASE,
			Block.func_208617_a(
					2.0D, 5.0D, 6.0D,
					14.0D, 14.0D, 10.0D
			)
	);

	public ClipbrushZoneBlock(AbstractBlock.Properties properties) {
		super(properties);

		this.func_180632_j(this.field_176227_L.func_177621_b()
				.func_206870_a(AXIS, Direction.Axis.X).func_206870_a(ENABLED, true)
				.func_206870_a(CONFIGURED, false));
	}

	@Override
	protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
		// Every property set in the constructor's default state must be registered here, or
		// setting it would throw.
		builder.func_206894_a(new Property[]{
				AXIS,
				ENABLED,
				CONFIGURED
		});
	}

	@Override
	public VoxelShape func_220053_a(BlockState state, IBlockReader world, BlockPos pos, ISelectionContext context) {
		Direction.Axis axis = state.func_177229_b(AXIS);

		// Every axis other than Z gets SHAPE_X.
		return axis == Direction.Axis.Z ? SHAPE_Z : SHAPE_X;
	}

	@Override
	public ActionResultType func_225533_a_(BlockState state, World level, BlockPos pos, PlayerEntity player, Hand hand, BlockRayTraceResult hit) {
		// Non-wrench clicks and blocks without a zone tile pass, letting normal item use go ahead.
		if (!WrenchItem.usedWrench(player, hand)) {
			return ActionResultType.PASS;
		}

		TileEntity tile = level.func_175625_s(pos);

		if (!(tile instanceof ClipbrushZoneTileEntity)) {
			return ActionResultType.PASS;
		}

		// The client returns PASS and does no work; the selection starts only on the server, with
		// a ServerPlayerEntity.
		if (level.field_72995_K) {
			return ActionResultType.PASS;
		}

		if (!(player instanceof ServerPlayerEntity)) {
			return ActionResultType.PASS;
		}

		if (ClipbrushNetwork.startSelection((ServerPlayerEntity) player, ((ClipbrushZoneTileEntity) tile))) {
			WrenchItem.playUseSound(level, hit.func_216347_e());
		} else {
			WrenchItem.playFailSound(level, hit.func_216347_e());
		}

		// SUCCESS is returned whether or not the selection started; only the sound differs.
		return ActionResultType.SUCCESS;
	}

	@Nullable
	@Override
	public BlockState func_196258_a(BlockItemUseContext context) {
		// The plate's axis comes from the axis of the placement's facing direction; ENABLED and
		// CONFIGURED keep their defaults.
		return this.func_176223_P()
				.func_206870_a(AXIS, context.func_195992_f().func_176740_k());
	}

	@Override
	public boolean hasTileEntity(BlockState state) {
		return true;
	}

	@Nullable
	@Override
	public TileEntity createTileEntity(BlockState state, IBlockReader world) {
		// Each block gets a fresh tile from the registered CLIPBRUSH_ZONE type.
		return TileEntityTypeInit.CLIPBRUSH_ZONE.get().func_200968_a();
	}

	@Override
	public BlockState func_185499_a(BlockState state, Rotation rotation) {
		// When ModUtil's amount for the rotation is odd, AXIS is cycled to its next value; even
		// amounts leave the state unchanged.
		return ModUtil.getRotationAmount(rotation) % 2 == 1
				? state.func_235896_a_(AXIS)
				: state;
	}

	@Override
	public boolean func_149744_f(BlockState state) {
		return false;
	}
}
