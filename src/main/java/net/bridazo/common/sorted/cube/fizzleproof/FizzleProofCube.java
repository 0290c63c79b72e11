/*
 * Cube entity that reacts only to the two fizzle-proof-cube fizzler block types. When
 * checkForFizzlers runs and the cube is not already fizzling, it builds one box spanning the
 * entity's previous and current positions and reads the block state at every position inside it.
 * It then asks each fizzler field or emitter block whether that swept box lies inside its field.
 * Any hit calls onTouchingFizzler, which hands the reaction to Cube.
 */
package net.bridazo.common.sorted.cube.fizzleproof;

import java.util.stream.Stream;

import net.ralvazo.init.ItemInit;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.fizzleproofcubefizzler.FizzleProofCubeFizzlerEmitterBlock;
import net.bridazo.common.sorted.fizzleproofcubefizzler.FizzleProofCubeFizzlerFieldBlock;
import net.bridazo.core.util.ModUtil;

public class FizzleProofCube extends Cube {
	public FizzleProofCube(EntityType<? extends LivingEntity> entityType, World level) {
		super((EntityType) entityType, level);
	}

	/**
	 * Once fizzling has started, checkForFizzlers returns at once, so the same cube does not keep
	 * re-entering onTouchingFizzler through this path.
	 */
	@Override
	public boolean shouldCheckForFizzlers() {
		return !isFizzling();
	}

	@Override
	public void checkForFizzlers(Entity entity) {
		if (!shouldCheckForFizzlers()){
			return;
		}
		
		// Joining the box at the old position with the current box covers the whole move of this
		// tick, so a fast cube that crosses a thin field within one tick is still caught.
		AxisAlignedBB oldBox = boundingBoxAtPos(entity, ModUtil.getOldPos(entity));
		AxisAlignedBB movementBox = entity.func_174813_aQ().func_111270_a(oldBox);
		Stream<BlockPos> collidedPositions = BlockPos.func_239581_a_(movementBox);
		
		// onTouchingFizzler can fire once for each matching block position in the same call.
		collidedPositions.forEach(pos -> {
			BlockState state = entity.field_70170_p.func_180495_p(pos);
			if (isInsideFizzleProofCubeFizzler(pos, state, movementBox)) {
				onTouchingFizzler();
			}
		});
	}
	
	/**
	 * Only the field and emitter blocks count, and each block's own isInsideField test decides the
	 * hit; any other block returns false.
	 */
	private boolean isInsideFizzleProofCubeFizzler(BlockPos pos, BlockState state, AxisAlignedBB box) {
		Block block = state.func_177230_c();
		if(block instanceof FizzleProofCubeFizzlerFieldBlock) return 
				((FizzleProofCubeFizzlerFieldBlock)block).isInsideField(box, pos, state);
		else if(block instanceof FizzleProofCubeFizzlerEmitterBlock) return
				((FizzleProofCubeFizzlerEmitterBlock)block).isInsideField(box, pos, state);
		return false;
	}

	@Override
	public void onTouchingFizzler() {
		super.onTouchingFizzler();
	}
	
	@Override
	public ItemStack getPickedResult(RayTraceResult target) {
		return new ItemStack(ItemInit.FIZZLE_PROOF_CUBE.get());
	}
}
