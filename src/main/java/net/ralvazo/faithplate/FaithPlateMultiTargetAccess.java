/*
 * Contract for saving faith plate targets to NBT, applying them from NBT, and starting per-player
 * configuration.
 */
package net.ralvazo.faithplate;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.nbt.CompoundNBT;

public interface FaithPlateMultiTargetAccess {
	CompoundNBT glacier$snapshotFaithPlateTargets();

	void glacier$applyFaithPlateTargets(CompoundNBT tag);

	void glacier$beginFaithPlateTargetConfiguration(ServerPlayerEntity player, int entityId);
}
