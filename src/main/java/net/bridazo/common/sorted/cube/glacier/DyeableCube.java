/*
 * A cube entity whose dye color comes from its registered entity type, and whose pick-block item
 * follows from that color. Its fizzler check tests every block inside the union of the entity's
 * previous and current bounding boxes, so blocks crossed during a move count as well as those at
 * the end. Dyeable fizzler field and emitter blocks are ignored, and every other block is judged
 * by Cube's test. Once isFizzling reports true, no further checks run.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.EntityInit;
import net.ralvazo.init.ItemInit;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.DyeColor;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.dyeablefizzler.DyeableFizzlerEmitterBlock;
import net.bridazo.common.sorted.dyeablefizzler.DyeableFizzlerFieldBlock;
import net.bridazo.core.util.ModUtil;

public class DyeableCube extends Cube {
	public DyeableCube(EntityType<? extends LivingEntity> entityType, World level) {
		super((EntityType) entityType, level);
	}
	
	@Override
	public boolean shouldCheckForFizzlers() {
		return !isFizzling();
	}
	
	@Override
	public void checkForFizzlers(Entity entity) {
		// Repeats the gate because this method can be called directly and not only through the
		// parent's flow.
		if(!shouldCheckForFizzlers()) {
			return;
		}
		
		// The passed entity's box and world are used throughout, not this cube's own fields.
		AxisAlignedBB oldBox = boundingBoxAtPos(entity, ModUtil.getOldPos(entity));
		// Union of old and current boxes: if the old box spans x 0 to 1 and the current one spans
		// x 3 to 4, the union spans 0 to 4, so the columns passed on the way are tested too.
		AxisAlignedBB movementBox = entity.func_174813_aQ().func_111270_a(oldBox);
		// anyMatch stops at the first block that counts as a fizzler, so onTouchingFizzler runs at
		// most once per call.
		boolean shouldFizzle = BlockPos.func_239581_a_(movementBox).anyMatch(pos -> {
			BlockState state = entity.field_70170_p.func_180495_p(pos);
			return isInsideFizzler(pos, state, movementBox);
		});
		if(shouldFizzle) {
			onTouchingFizzler();
		}
	}
	
	@Override
	public boolean isInsideFizzler(BlockPos pos, BlockState state, AxisAlignedBB box) {
		Block block = state.func_177230_c();
		// These two block kinds never count as fizzlers for this cube, whatever their color; all
		// other blocks go to Cube's own test.
		if(block instanceof DyeableFizzlerFieldBlock
			|| block instanceof DyeableFizzlerEmitterBlock) return false;
		return super.isInsideFizzler(pos, state, box);
	}
	
	/**
	 * Compares the entity type by identity against the sixteen registered colored cube types; any
	 * other type, such as when this class backs a different entity, gives null.
	 */
	public DyeColor getDyedCubeColor() {
		EntityType<?> type = func_200600_R();
		if      (type == EntityInit.WHITE_CUBE.get()) return DyeColor.WHITE;
		else if (type == EntityInit.ORANGE_CUBE.get()) return DyeColor.ORANGE;
		else if (type == EntityInit.MAGENTA_CUBE.get()) return DyeColor.MAGENTA;
		else if (type == EntityInit.LIGHT_BLUE_CUBE.get()) return DyeColor.LIGHT_BLUE;
		else if (type == EntityInit.YELLOW_CUBE.get()) return DyeColor.YELLOW;
		else if (type == EntityInit.LIME_CUBE.get()) return DyeColor.LIME;
		else if (type == EntityInit.PINK_CUBE.get()) return DyeColor.PINK;
		else if (type == EntityInit.GRAY_CUBE.get()) return DyeColor.GRAY;
		else if (type == EntityInit.LIGHT_GRAY_CUBE.get()) return DyeColor.LIGHT_GRAY;
		else if (type == EntityInit.CYAN_CUBE.get()) return DyeColor.CYAN;
		else if (type == EntityInit.PURPLE_CUBE.get()) return DyeColor.PURPLE;
		else if (type == EntityInit.BLUE_CUBE.get()) return DyeColor.BLUE;
		else if (type == EntityInit.BROWN_CUBE.get()) return DyeColor.BROWN;
		else if (type == EntityInit.GREEN_CUBE.get()) return DyeColor.GREEN;
		else if (type == EntityInit.RED_CUBE.get()) return DyeColor.RED;
		else if (type == EntityInit.BLACK_CUBE.get()) return DyeColor.BLACK;
		
		return null;
	}
	
	@Override
	public ItemStack getPickedResult(RayTraceResult target) {
		// A null color from getDyedCubeColor matches none of the branches and falls through to the
		// fizzle-proof item; for example, GREEN_CUBE gives GREEN and then the green cube item.
		DyeColor color = getDyedCubeColor();
		if (color == DyeColor.WHITE)           return new ItemStack(ItemInit.WHITE_CUBE.get());
		else if (color == DyeColor.ORANGE)     return new ItemStack(ItemInit.ORANGE_CUBE.get());
		else if (color == DyeColor.MAGENTA)    return new ItemStack(ItemInit.MAGENTA_CUBE.get());
		else if (color == DyeColor.LIGHT_BLUE) return new ItemStack(ItemInit.LIGHT_BLUE_CUBE.get());
		else if (color == DyeColor.YELLOW)     return new ItemStack(ItemInit.YELLOW_CUBE.get());
		else if (color == DyeColor.LIME)       return new ItemStack(ItemInit.LIME_CUBE.get());
		else if (color == DyeColor.PINK)       return new ItemStack(ItemInit.PINK_CUBE.get());
		else if (color == DyeColor.GRAY)       return new ItemStack(ItemInit.GRAY_CUBE.get());
		else if (color == DyeColor.LIGHT_GRAY) return new ItemStack(ItemInit.LIGHT_GRAY_CUBE.get());
		else if (color == DyeColor.CYAN)       return new ItemStack(ItemInit.CYAN_CUBE.get());
		else if (color == DyeColor.PURPLE)     return new ItemStack(ItemInit.PURPLE_CUBE.get());
		else if (color == DyeColor.BLUE)       return new ItemStack(ItemInit.BLUE_CUBE.get());
		else if (color == DyeColor.BROWN)      return new ItemStack(ItemInit.BROWN_CUBE.get());
		else if (color == DyeColor.GREEN)      return new ItemStack(ItemInit.GREEN_CUBE.get());
		else if (color == DyeColor.RED)        return new ItemStack(ItemInit.RED_CUBE.get());
		else if (color == DyeColor.BLACK)      return new ItemStack(ItemInit.BLACK_CUBE.get());
		
		return new ItemStack(ItemInit.FIZZLE_PROOF_CUBE.get());
	}
}
