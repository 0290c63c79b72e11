/*
 * Extends the cube dropper tile entity so one activation can release a batch of several outputs,
 * spaced over ticks and drawn in order from a selection list of slots. There are two modes:
 * individual respawn, which keeps the released set topped up slot by slot, and batch (wait) mode,
 * which counts progress through the batch in glacier$stepBatchReleased; indicator wiring can drive
 * either mode step by step. The openDropper and closeDropper hooks decide when the door opens or
 * stays shut, the tick hooks spawn the remaining outputs and keep a stocked reserve of the right
 * slot, and the addEntity hooks swap in the slot's template and tag each spawned entity with its
 * slot. Every spawn goes through addEntity with glacier$selectionCursor set beforehand, and the
 * save and load hooks persist the cursor, batch progress and tracked UUIDs.
 */
package net.bridazo.mixin.glacier;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.ralvazo.util.CubeDropperConfiguration;
import net.ralvazo.util.CubeDropperStateHelper;
import net.ralvazo.util.CubeLockdown;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.common.sorted.antline.indicator.IndicatorInfo;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cubedropper.CubeDropperBlock;
import net.bridazo.common.sorted.cubedropper.CubeDropperTileEntity;
import net.minecraftforge.common.util.Constants;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CubeDropperTileEntity.class, remap = false)
public abstract class CubeDropperMultiOutputMixin {

	/**
	 * Keys under which the save hook writes this mixin's extra state into the tile's tag; the load
	 * hook reads the same keys back.
	 */
	@Unique private static final String glacier$uuidListNbt = "GlacierDropperEntityUUIDs";
	@Unique private static final String glacier$selectionCursorNbt = "GlacierDropperSelectionCursor";
	@Unique private static final String glacier$pendingBatchNbt = "GlacierDropperPendingBatchSpawns";
	@Unique private static final String glacier$stepReleasedNbt = "GlacierDropperStepReleased";
	@Unique private static final String glacier$blockedResumeNbt = "GlacierDropperBlockedBatchResume";
	@Unique private static final String glacier$waitAllReplacementOpenNbt = "GlacierDropperWaitAllReplacementOpen";
	@Unique private static final String glacier$waitAllIndicatorBatchActiveNbt = "GlacierDropperWaitAllIndicatorBatchActive";
	/**
	 * Key written into each spawned entity's persistent data, holding the selection slot it was
	 * built from; the slot lookups below prefer it over inferring a slot from list order.
	 */
	@Unique private static final String glacier$selectionSlotEntityNbt = "GlacierDropperSelectionSlot";
	@Unique private static final int glacier$initialSpawnDelay = 6;
	/**
	 * Ticks between spawns within one batch. With three outputs opened at game time T, the later
	 * two are due at T+6 and T+12, plus 2-tick retries if a spawn fails.
	 */
	@Unique private static final int glacier$spawnInterval = 6;
	/**
	 * After the last batch spawn, closeDropper is refused for this many ticks so the new entity
	 * can leave the door area.
	 */
	@Unique private static final int glacier$exitGraceTicks = 10;

	@Shadow public List<UUID> entityUUIDs;
	@Shadow public int openTicks;
	@Shadow public boolean wasActive;
	@Shadow public CompoundNBT entityNBT;
	@Shadow public abstract void addEntity();
	@Shadow public abstract void openDropper(CubeDropperBlock dropperBlock);
	@Shadow public abstract void closeDropper(CubeDropperBlock dropperBlock);

	/**
	 * Outputs of the current open window that still have to spawn. While it is above zero, the
	 * tick-head hook holds openTicks down and closeDropper is refused.
	 */
	@Unique private int glacier$pendingBatchSpawns;
	/**
	 * Game time at which the next batch spawn may be tried; 0 means nothing is scheduled.
	 */
	@Unique private long glacier$nextBatchSpawnGameTime;
	@Unique private long glacier$lastBatchSpawnGameTime;
	/**
	 * Set when the tick hook reopens the dropper on its own. openDropper reads it so that such a
	 * reopen in individual mode does not fizzle the entities already out.
	 */
	@Unique private boolean glacier$replacementOpen;
	/**
	 * Selection slot the next addEntity builds from. After each successful spawn, the addEntity
	 * return hook advances it modulo the selection size.
	 */
	@Unique private int glacier$selectionCursor;
	/**
	 * Root entityNBT saved while addEntity runs on a slot template; it is non-null only between
	 * the addEntity head and return hooks.
	 */
	@Unique private CompoundNBT glacier$selectionRootTemplate;
	@Unique private CompoundNBT glacier$activeSpawnTemplate;
	/**
	 * Size of entityUUIDs when addEntity began; the return hook compares against it to tell
	 * whether an entity was actually added.
	 */
	@Unique private int glacier$selectionSpawnUuidCount;
	/**
	 * Slot to tag the spawned entity with; it is -1 outside an addEntity call.
	 */
	@Unique private int glacier$activeSpawnSelectionSlot = -1;
	/**
	 * Wait mode: how many outputs of the current batch are already out. Each reader clamps it to
	 * 0..desired first, and desired minus this value gives the pending count.
	 */
	@Unique private int glacier$stepBatchReleased;
	/**
	 * Set when a non-indicator batch was cut off by a blocking cube. The tick hook then reopens
	 * once the output area is clear, and openDropper keeps the batch position instead of
	 * restarting it.
	 */
	@Unique private boolean glacier$blockedBatchResume;
	/**
	 * Saved, loaded and reset alongside the other flags; closeDropper reads it to skip reassigning
	 * the cursor when it is true.
	 */
	@Unique private boolean glacier$waitAllReplacementOpen;
	@Unique private boolean glacier$waitAllIndicatorBatchActive;
	/**
	 * UUIDs of the previous wait batch that are fizzling away. They are passed as the ignore list
	 * to the blocking and clearing checks so that the old cubes do not hold up the new batch.
	 */
	@Unique private final List<UUID> glacier$waitResetFizzlingUuids = new ArrayList<>();

	/*
	 * Whether an indicator activation may release a new step. Only a positive
	 * output count can be released.
	 */
	@Unique
	private boolean glacier$canReleaseIndicatorStep(CubeDropperTileEntity self) {
		// A new indicator step is allowed whenever the configured output count is positive, except
		// in one case: individual mode with mixed outputs and the released count already at that
		// number.
		int desired = CubeDropperConfiguration.getOutputCount(self);
		int released = CubeDropperConfiguration.countReleasedEntities(self);
		if (CubeDropperConfiguration.respawnsIndividually(self)) {
			// For example, with desired 2, two released entities and selection [a, b], the step is
			// refused. With selection [a, a] and equal options, it is allowed and openDropper
			// replaces one released entity.
			if (released >= desired) {
				/*
				 * A full individual batch with mixed selected outputs must not be
				 * released again.
				 */
				if (!glacier$selectedOutputsAreIdentical()) return false;
			}
			return desired > 0;
		}

		return desired > 0;
	}

	@Unique
	private boolean glacier$selectedOutputsAreIdentical() {
		// True when every slot of the selection names the same entity id and has the same cube and
		// ice-pick option as slot 0, once the id and SelectionSlot keys are set aside. Zero or one
		// slot counts as identical.
		List<String> selected = CubeDropperConfiguration.readSelectionList(entityNBT);
		if (selected.size() <= 1) return true;
		String firstId = selected.get(0);
		CompoundNBT firstHammer = glacier$normalizedSlotOption(CubeDropperConfiguration.findCubeOption(entityNBT, 0, firstId), "EntityId");
		CompoundNBT firstIcePick = glacier$normalizedSlotOption(CubeDropperConfiguration.findIcePickOption(entityNBT, 0, firstId), "EntityTypeId");
		for (int slot = 1; slot < selected.size(); slot++) {
			String id = selected.get(slot);
			// Selection [a, a, b] fails here at slot 2, before any option lookup for that slot.
			if (!firstId.equals(id)) return false;
			CompoundNBT hammer = glacier$normalizedSlotOption(CubeDropperConfiguration.findCubeOption(entityNBT, slot, id), "EntityId");
			CompoundNBT icePick = glacier$normalizedSlotOption(CubeDropperConfiguration.findIcePickOption(entityNBT, slot, id), "EntityTypeId");
			if (!firstHammer.equals(hammer) || !firstIcePick.equals(icePick)) return false;
		}
		return true;
	}

	@Unique
	private CompoundNBT glacier$normalizedSlotOption(CompoundNBT option, String entityIdKey) {
		// A missing option normalises to an empty compound, so two slots that both lack an option
		// compare equal.
		CompoundNBT normalized = option == null ? new CompoundNBT() : option.func_74737_b();
		normalized.func_82580_o(entityIdKey);
		normalized.func_82580_o("SelectionSlot");
		return normalized;
	}

	@Unique
	private boolean glacier$isLiveWaitIndicatorBatch(CubeDropperTileEntity self, IndicatorInfo indicatorInfo) {
		// A wait-mode indicator batch is live only while every indicator is active and the door is
		// open. Individual-mode dropper setups never count.
		return self != null
				&& indicatorInfo != null
				&& indicatorInfo.hasIndicators
				&& indicatorInfo.allIndicatorsActivated
				&& !CubeDropperConfiguration.respawnsIndividually(self)
				&& this.openTicks > 0;
	}

	@Unique
	private boolean glacier$spawnWaitOutput(CubeDropperTileEntity self, int outputOrdinal) {
		// Points the cursor at the slot for the given batch ordinal and spawns through addEntity.
		// Success is judged only by growth of entityUUIDs, so a spawn that adds no UUID reports
		// false and the caller retries.
		if (!(self.func_145831_w() instanceof ServerWorld) || this.entityNBT == null) return false;
		List<String> selected = CubeDropperConfiguration.readSelectionList(this.entityNBT);
		if (!selected.isEmpty()) {
			this.glacier$selectionCursor = CubeDropperConfiguration.selectionSlotForOutputIndex(this.entityNBT, Math.max(0, outputOrdinal));
		}
		int before = this.entityUUIDs == null ? 0 : this.entityUUIDs.size();
		this.addEntity();
		int after = this.entityUUIDs == null ? 0 : this.entityUUIDs.size();
		return after > before;
	}

	@Unique
	private int glacier$findMissingSelectionSlot(CubeDropperTileEntity self) {
		// Finds the first slot, in output order, that has fewer released live entities than its
		// configured count, or -1 when every slot is satisfied. Entities still inside the dropper
		// and dead or missing entities are not counted.
		List<String> selected = CubeDropperConfiguration.readSelectionList(this.entityNBT);
		// Using at least 1 keeps both arrays non-empty and the floorMod divisor non-zero when
		// nothing is selected.
		int selectionSize = Math.max(1, selected.size());
		int desired = CubeDropperConfiguration.getOutputCount(self);
		int[] expected = new int[selectionSize];
		int[] releasedBySlot = new int[selectionSize];
		List<Integer> configuredCounts = CubeDropperConfiguration.readSelectionCounts(this.entityNBT, selectionSize);
		for (int slot = 0; slot < selectionSize; slot++) {
			// A missing count or a count below 1 means one entity is expected for that slot.
			expected[slot] = slot < configuredCounts.size() ? Math.max(1, configuredCounts.get(slot)) : 1;
		}

		if (self.func_145831_w() instanceof ServerWorld && this.entityUUIDs != null) {
			ServerWorld server = (ServerWorld) self.func_145831_w();
			int trackedCount = this.entityUUIDs.size();
			for (int i = 0; i < trackedCount; i++) {
				UUID uuid = this.entityUUIDs.get(i);
				Entity entity = uuid == null ? null : server.func_217461_a(uuid);
				if (entity == null || !entity.func_70089_S() || CubeDropperStateHelper.isInsideDropper(entity)) continue;
				CompoundNBT persistent = entity.getPersistentData();
				int slot;
				if (persistent.func_150297_b(glacier$selectionSlotEntityNbt, Constants.NBT.TAG_INT)) {
					slot = Math.floorMod(persistent.func_74762_e(glacier$selectionSlotEntityNbt), selectionSize);
				} else if (selectionSize == 1) {
					slot = 0;
				} else {
					// Untagged entity: infer its slot from tracking order relative to the cursor.
					slot = Math.floorMod(this.glacier$selectionCursor - (trackedCount - i), selectionSize);
				}
				releasedBySlot[slot]++;
			}
		}

		// Each output ordinal up to desired is mapped to its slot, so a slot whose count exceeds
		// how often it appears among the first desired outputs can still be reported missing.
		for (int output = 0; output < desired; output++) {
			int slot = CubeDropperConfiguration.selectionSlotForOutputIndex(this.entityNBT, output);
			if (releasedBySlot[slot] < expected[slot]) return slot;
		}
		return -1;
	}

	@Unique
	private boolean glacier$removeStockedReserve(CubeDropperTileEntity self) {
		// Removes every tracked entity still inside the dropper, calling func_70106_y on each, and
		// drops UUIDs that no longer resolve. The loop walks a copy so the tracked list can be
		// edited after it. Returns true only if some UUID was removed.
		if (!(self.func_145831_w() instanceof ServerWorld) || this.entityUUIDs == null) return false;
		ServerWorld server = (ServerWorld) self.func_145831_w();
		List<UUID> remove = new ArrayList<>();
		for (UUID uuid : new ArrayList<>(this.entityUUIDs)) {
			Entity entity = uuid == null ? null : server.func_217461_a(uuid);
			if (entity == null) {
				remove.add(uuid);
				continue;
			}
			if (!CubeDropperStateHelper.isInsideDropper(entity)) continue;
			entity.func_70106_y();
			remove.add(uuid);
		}
		if (remove.isEmpty()) return false;
		this.entityUUIDs.removeAll(remove);
		// func_70296_d runs only when the list changed, so a call with nothing to remove leaves
		// the tile untouched.
		self.func_70296_d();
		return true;
	}

	@Unique
	private int glacier$getStockedSelectionSlot(CubeDropperTileEntity self) {
		List<String> selected = CubeDropperConfiguration.readSelectionList(this.entityNBT);
		int selectionSize = Math.max(1, selected.size());
		if (self.func_145831_w() instanceof ServerWorld && this.entityUUIDs != null) {
			ServerWorld server = (ServerWorld) self.func_145831_w();
			for (int i = this.entityUUIDs.size() - 1; i >= 0; i--) {
				UUID uuid = this.entityUUIDs.get(i);
				Entity entity = uuid == null ? null : server.func_217461_a(uuid);
				if (entity == null || !entity.func_70089_S() || !CubeDropperStateHelper.isInsideDropper(entity)) continue;
				CompoundNBT persistent = entity.getPersistentData();
				if (persistent.func_150297_b(glacier$selectionSlotEntityNbt, Constants.NBT.TAG_INT)) {
					return Math.floorMod(persistent.func_74762_e(glacier$selectionSlotEntityNbt), selectionSize);
				}
				break;
			}
		}
		// For example, with cursor 0 and three slots, the fallback gives floorMod(-1, 3) = 2.
		return Math.floorMod(this.glacier$selectionCursor - 1, selectionSize);
	}

	@Unique
	private boolean glacier$fizzleReleasedSelectionSlot(CubeDropperTileEntity self, int targetSlot) {
		if (!(self.func_145831_w() instanceof ServerWorld) || this.entityUUIDs == null || targetSlot < 0) return false;
		ServerWorld server = (ServerWorld) self.func_145831_w();
		List<String> selected = CubeDropperConfiguration.readSelectionList(this.entityNBT);
		int selectionSize = Math.max(1, selected.size());
		List<UUID> stale = new ArrayList<>();
		int trackedCount = this.entityUUIDs.size();
		for (int i = 0; i < trackedCount; i++) {
			UUID uuid = this.entityUUIDs.get(i);
			Entity entity = uuid == null ? null : server.func_217461_a(uuid);
			if (entity == null) {
				stale.add(uuid);
				continue;
			}
			if (!entity.func_70089_S() || CubeDropperStateHelper.isInsideDropper(entity)) continue;

			CompoundNBT persistent = entity.getPersistentData();
			int slot;
			if (persistent.func_150297_b(glacier$selectionSlotEntityNbt, Constants.NBT.TAG_INT)) {
				slot = Math.floorMod(persistent.func_74762_e(glacier$selectionSlotEntityNbt), selectionSize);
			} else if (selected.isEmpty()) {
				slot = 0;
			} else {
				slot = Math.floorMod(this.glacier$selectionCursor - (trackedCount - i), selectionSize);
			}

			if (slot != targetSlot) continue;
			// Test elements get their own fizzle; any other entity type gets func_70106_y.
			if (entity instanceof TestElementEntity) {
				((TestElementEntity)entity).startFizzling();
			} else {
				entity.func_70106_y();
			}
			this.entityUUIDs.remove(uuid);
			// Only the stale UUIDs collected before the match are removed here; the loop stops at
			// the match.
			this.entityUUIDs.removeAll(stale);
			self.func_70296_d();
			return true;
		}
		if (!stale.isEmpty()) {
			this.entityUUIDs.removeAll(stale);
			self.func_70296_d();
		}
		return false;
	}

	@Unique
	private void glacier$clearWaitAllIndicatorBatch(CubeDropperTileEntity self) {
		if (!(self.func_145831_w() instanceof ServerWorld) || this.entityUUIDs == null) return;
		ServerWorld server = (ServerWorld) self.func_145831_w();
		for (UUID uuid : new ArrayList<>(this.entityUUIDs)) {
			Entity entity = uuid == null ? null : server.func_217461_a(uuid);
			if (entity == null) continue;
			if (CubeDropperStateHelper.isInsideDropper(entity)) {
				// Entities still inside the dropper are removed outright.
				entity.func_70106_y();
				continue;
			}
			if (entity instanceof TestElementEntity) {
				if (entity instanceof Cube) {
					CubeLockdown.setCollisionDisabled(entity, true);
				}
				((TestElementEntity)entity).startFizzling();
			} else if (entity.func_70089_S()) {
				entity.func_70106_y();
			}
		}
		this.entityUUIDs.clear();
		self.func_70296_d();
	}

	@Unique
	private boolean glacier$isWaitResetBlockedByOtherCube(CubeDropperTileEntity self, List<UUID> oldBatchUuids) {
		World level = self == null ? null : self.func_145831_w();
		if (!(level instanceof ServerWorld)) return false;
		BlockPos main = self.func_174877_v();
		AxisAlignedBB outputSlab = new AxisAlignedBB(
				main.func_177958_n(),
				main.func_177956_o() - 2.0D,
				main.func_177952_p(),
				main.func_177958_n() + 2.0D,
				main.func_177956_o() - 1.0D,
				main.func_177952_p() + 2.0D);
		return !level.func_175647_a(Cube.class, outputSlab, cube ->
				cube != null
				&& cube.func_70089_S()
				&& !CubeDropperStateHelper.isInsideDropper(cube)
				&& (oldBatchUuids == null || !oldBatchUuids.contains(cube.func_110124_au())))
				.isEmpty();
	}

	@Inject(method = "openDropper", at = @At("HEAD"), cancellable = true, require = 1)
	private void glacier$openConfiguredBatch(CubeDropperBlock dropperBlock, CallbackInfo ci) {
		CubeDropperTileEntity self = (CubeDropperTileEntity) (Object) this;
		World level = self.func_145831_w();
		if (!(level instanceof ServerWorld)) return;

		BlockState state = self.func_195044_w();
		IndicatorInfo indicatorInfo = self.checkIndicators(state, level, self.func_174877_v());
		// With indicators present, a release happens only on activation. Being active but already
		// active last time is refused unless a finished wait batch needs restarting.
		boolean indicatorStepped = indicatorInfo.hasIndicators;
		if (indicatorStepped) {
			boolean active = indicatorInfo.allIndicatorsActivated;
			int desired = CubeDropperConfiguration.getOutputCount(self);
			boolean individual = CubeDropperConfiguration.respawnsIndividually(self);
			// The restart case applies when a wait batch was fully released, every released entity
			// is gone and a reserve is stocked, so the held activation may start a new batch.
			boolean waitAllCompletedRestart = !individual
					&& this.wasActive
					&& this.glacier$stepBatchReleased >= desired
					&&
					CubeDropperConfiguration.countReleasedEntities(self) == 0
					&&
					CubeDropperConfiguration.countStockedEntities(self) > 0;
			if (!active || (this.wasActive && !waitAllCompletedRestart)) {
				ci.cancel();
				return;
			}
			if (!glacier$canReleaseIndicatorStep(self)) {
				ci.cancel();
				return;
			}

			if (!individual) {
				// The old UUIDs are copied before the batch is cleared, because clearing empties
				// entityUUIDs. The copy lets the blocking checks ignore cubes that are still
				// fizzling away.
				List<UUID> oldBatchUuids = this.entityUUIDs == null ? new ArrayList<>() : new ArrayList<>(this.entityUUIDs);
				this.glacier$waitResetFizzlingUuids.clear();
				this.glacier$waitResetFizzlingUuids.addAll(oldBatchUuids);
				glacier$clearWaitAllIndicatorBatch(self);
				this.glacier$pendingBatchSpawns = 0;
				this.glacier$nextBatchSpawnGameTime = 0L;
				this.glacier$lastBatchSpawnGameTime = 0L;
				this.glacier$replacementOpen = false;
				this.glacier$blockedBatchResume = false;
				this.glacier$waitAllReplacementOpen = false;
				this.glacier$waitAllIndicatorBatchActive = false;
				this.glacier$stepBatchReleased = 0;
				this.glacier$selectionCursor = 0;
				// A foreign cube in the output box stops the restart. The old batch stays cleared
				// and all counters stay at zero, so the next activation starts fresh.
				if (glacier$isWaitResetBlockedByOtherCube(self, oldBatchUuids)) {
					this.glacier$waitResetFizzlingUuids.clear();
					self.func_70296_d();
					ci.cancel();
					return;
				}
				if (this.entityNBT == null || desired <= 0) {
					this.glacier$waitResetFizzlingUuids.clear();
					ci.cancel();
					return;
				}

				// Ordinal 0 is spawned as the first output; if nothing spawns, or no reserve ends
				// up stocked, the door stays shut.
				boolean firstSpawned = glacier$spawnWaitOutput(self, 0);
				int stocked = CubeDropperConfiguration.countStockedEntities(self);
				if (!firstSpawned || stocked <= 0) {
					this.glacier$waitResetFizzlingUuids.clear();
					ci.cancel();
					return;
				}

				dropperBlock.setOpen(true, state, level, self.func_174877_v());
				this.openTicks = 1;
				CubeDropperStateHelper.releaseTrackedStockedEntities(self);
				// For example, with desired 3 at game time 100: one output is released now, the
				// step becomes 1, two are pending, and the tick hook spawns the next at 106.
				this.glacier$stepBatchReleased = 1;
				this.glacier$pendingBatchSpawns = Math.max(0, desired - 1);
				this.glacier$waitAllIndicatorBatchActive = true;
				long now = level.func_82737_E();
				this.glacier$nextBatchSpawnGameTime = now + glacier$spawnInterval;
				this.glacier$lastBatchSpawnGameTime = now;
				CubeDropperConfiguration.activatePendingChannels(self);
				CubeDropperConfiguration.ejectOpenChamberEntities(self);
				self.func_70296_d();
				ci.cancel();
				return;
			}
			// Individual mode with indicators releases only the stocked reserve, one per
			// activation. Pending spawns and the next spawn time stay at zero, so the tick hook
			// adds nothing more.
			if (CubeDropperConfiguration.isOutputSpaceBlockedByCube(self)) {
				ci.cancel();
				return;
			}
			int stocked = CubeDropperConfiguration.countStockedEntities(self);
			if (stocked <= 0) {
				ci.cancel();
				return;
			}
			int releasedBeforeOpen = CubeDropperConfiguration.countReleasedEntities(self);
			// When the released set is already full, the released entity sharing the reserve's
			// slot is fizzled first, so the reserve takes its place. For example, with desired 2
			// and slots [a, b] out and a stocked b, the released b is the one that goes.
			if (releasedBeforeOpen >= desired) {
				int stockedSelectionSlot = glacier$getStockedSelectionSlot(self);
				glacier$fizzleReleasedSelectionSlot(self, stockedSelectionSlot);
			}

			dropperBlock.setOpen(true, state, level, self.func_174877_v());
			this.openTicks = 1;
			CubeDropperStateHelper.releaseTrackedStockedEntities(self);
			this.glacier$pendingBatchSpawns = 0;
			this.glacier$blockedBatchResume = false;
			this.glacier$replacementOpen = false;
			this.glacier$waitAllIndicatorBatchActive = false;
			long now = level.func_82737_E();
			this.glacier$nextBatchSpawnGameTime = 0L;
			this.glacier$lastBatchSpawnGameTime = now;
			CubeDropperConfiguration.activatePendingChannels(self);
			CubeDropperConfiguration.ejectOpenChamberEntities(self);
			self.func_70296_d();
			ci.cancel();
			return;
		}

		// Non-indicator path, started by a plain activation or by the tick hook's own reopen.
		boolean resumingBlockedBatch = this.glacier$blockedBatchResume;

		boolean individual = CubeDropperConfiguration.respawnsIndividually(self);
		int desired = CubeDropperConfiguration.getOutputCount(self);
		int released = CubeDropperConfiguration.countReleasedEntities(self);
		int stocked = CubeDropperConfiguration.countStockedEntities(self);
		int selectionSize = CubeDropperConfiguration.readSelectionList(this.entityNBT).size();
		if (!individual) {
			this.glacier$stepBatchReleased = Math.max(0, Math.min(this.glacier$stepBatchReleased, desired));
			// A wait batch that was fully released can only restart once none of its entities are
			// still out. The step and cursor then return to slot 0, and a reserve built for
			// another slot is replaced.
			if (!resumingBlockedBatch && this.glacier$stepBatchReleased >= desired) {
				if (released > 0) {
					ci.cancel();
					return;
				}
				// The previous batch is fully released and gone: restart from the first slot.
				this.glacier$stepBatchReleased = 0;
				this.glacier$selectionCursor = 0;
				if (stocked > 0 && glacier$getStockedSelectionSlot(self) != 0) {
					glacier$removeStockedReserve(self);
					stocked = 0;
				}
				if (stocked == 0 && this.entityNBT != null) {
					addEntity();
					stocked = CubeDropperConfiguration.countStockedEntities(self);
				}
			}
			// The stocked reserve must match the slot of the ordinal about to be released; if it
			// does not, it is discarded and rebuilt with the cursor on that slot.
			if (this.glacier$stepBatchReleased < desired && selectionSize > 0) {
				int expectedSlot = CubeDropperConfiguration.selectionSlotForOutputIndex(this.entityNBT, this.glacier$stepBatchReleased);
				if (stocked > 0 && glacier$getStockedSelectionSlot(self) != expectedSlot) {
					glacier$removeStockedReserve(self);
					stocked = 0;
				}
				if (stocked == 0) {
					this.glacier$selectionCursor = expectedSlot;
					addEntity();
					stocked = CubeDropperConfiguration.countStockedEntities(self);
				}
			}
		} else if (!resumingBlockedBatch && !this.glacier$replacementOpen && !this.wasActive) {
			CubeDropperConfiguration.fizzleReleasedEntities(self);
			released = CubeDropperConfiguration.countReleasedEntities(self);
			stocked = CubeDropperConfiguration.countStockedEntities(self);
		}
		// A blocking cube defers the release. The resume flag makes the tick hook reopen once the
		// area clears, and the step count is left as it is.
		if (CubeDropperConfiguration.isOutputSpaceBlockedByCube(self)) {
			this.glacier$blockedBatchResume = true;
			self.func_70296_d();
			ci.cancel();
			return;
		}
		if (stocked <= 0) {
			ci.cancel();
			return;
		}

		// The reserve being released now covers output index 0, so the cursor moves to the slot
		// for index 1, the next one to spawn.
		if (individual && selectionSize > 0 && !resumingBlockedBatch) this.glacier$selectionCursor = stocked > 0 ? CubeDropperConfiguration.selectionSlotForOutputIndex(this.entityNBT, 1) : 0;
		dropperBlock.setOpen(true, state, level, self.func_174877_v());
		this.openTicks = 1;
		CubeDropperStateHelper.releaseTrackedStockedEntities(self);
		if (!individual) {
			// For example, with desired 3 and a step of 0, the step becomes 1 and two spawns
			// remain pending.
			if (this.glacier$stepBatchReleased < desired) this.glacier$stepBatchReleased++;
			this.glacier$pendingBatchSpawns = Math.max(0, desired - this.glacier$stepBatchReleased);
		} else {
			int missing = Math.max(0, desired - released);
			// The reserve released now covers one missing entity. For example, with desired 4, 1
			// released and 1 stocked, missing is 3 and pending becomes 2.
			this.glacier$pendingBatchSpawns = Math.max(0, missing - Math.min(1, stocked));
		}
		long now = level.func_82737_E();
		this.glacier$nextBatchSpawnGameTime = now + glacier$spawnInterval;
		this.glacier$lastBatchSpawnGameTime = now;
		this.glacier$replacementOpen = false;
		this.glacier$blockedBatchResume = false;
		CubeDropperConfiguration.activatePendingChannels(self);
		CubeDropperConfiguration.ejectOpenChamberEntities(self);
		self.func_70296_d();
		ci.cancel();
	}

	@Inject(method = { "tick()V", "func_73660_a()V" }, at = @At("HEAD"), require = 1, remap = false)
	private void glacier$extendOpenWindowForPendingBatch(CallbackInfo ci) {
		if (this.openTicks <= 0 || this.glacier$pendingBatchSpawns <= 0) return;
		// Keep the door open while outputs of the batch are still pending.
		if (this.openTicks >= 19) this.openTicks = 18;
	}

	@Inject(method = { "tick()V", "func_73660_a()V" }, at = @At("TAIL"), require = 1, remap = false)
	private void glacier$releaseConfiguredBatchOverTime(CallbackInfo ci) {
		CubeDropperTileEntity self = (CubeDropperTileEntity) (Object) this;
		if (!(self.func_145831_w() instanceof ServerWorld)) return;

		BlockState state = self.func_195044_w();
		if (!(state.func_177230_c() instanceof CubeDropperBlock)) return;
		CubeDropperBlock dropperBlock = (CubeDropperBlock) state.func_177230_c();
		IndicatorInfo indicatorInfo = self.checkIndicators(state, self.func_145831_w(), self.func_174877_v());
		boolean indicatorStepped = indicatorInfo.hasIndicators;

		if (this.openTicks == 0 && this.entityNBT != null) {
			boolean individual = CubeDropperConfiguration.respawnsIndividually(self);
			boolean identicalOutputs = glacier$selectedOutputsAreIdentical();
			int desired = CubeDropperConfiguration.getOutputCount(self);
			int released = CubeDropperConfiguration.countReleasedEntities(self);
			int stocked = CubeDropperConfiguration.countStockedEntities(self);
			// Individual mode with mixed slots and a complete released set must not gain a new
			// reserve.
			boolean fullMixedIndividual = individual && !identicalOutputs && released >= desired;

			if (!individual) {
				int selectionSize = CubeDropperConfiguration.readSelectionList(this.entityNBT).size();
				this.glacier$stepBatchReleased = Math.max(0, Math.min(this.glacier$stepBatchReleased, desired));
				// In wait mode the reserve must belong to the slot of the next ordinal. Here only
				// the cursor is set; the stocked == 0 branch below then spawns it.
				if (this.glacier$stepBatchReleased < desired && selectionSize > 0) {
					int expectedReserveSlot = CubeDropperConfiguration.selectionSlotForOutputIndex(this.entityNBT, this.glacier$stepBatchReleased);
					if (stocked > 0 && glacier$getStockedSelectionSlot(self) != expectedReserveSlot) {
						glacier$removeStockedReserve(self);
						stocked = 0;
					}
					if (stocked == 0) this.glacier$selectionCursor = expectedReserveSlot;
				}
			}

			if (fullMixedIndividual) {
				// The mixed batch is complete: never top up here, only drop an extra reserve.
				if (stocked > 0) glacier$removeStockedReserve(self);
			} else if (individual && !identicalOutputs) {
				// Mixed individual outputs build the reserve for the first slot still short of its
				// count, replacing a reserve of any other slot.
				int missingSlot = glacier$findMissingSelectionSlot(self);
				if (missingSlot >= 0) {
					if (stocked > 0 && glacier$getStockedSelectionSlot(self) != missingSlot) {
						glacier$removeStockedReserve(self);
						stocked = 0;
					}
					if (stocked == 0) {
						this.glacier$selectionCursor = missingSlot;
						int before = this.entityUUIDs == null ? 0 : this.entityUUIDs.size();
						this.addEntity();
						int after = this.entityUUIDs == null ? 0 : this.entityUUIDs.size();
						if (after > before) self.func_70296_d();
					}
				}
			} else if (stocked == 0) {
				int before = this.entityUUIDs == null ? 0 : this.entityUUIDs.size();
				this.addEntity();
				int after = this.entityUUIDs == null ? 0 : this.entityUUIDs.size();
				if (after > before) self.func_70296_d();
			}
		}

		if (glacier$isLiveWaitIndicatorBatch(self, indicatorInfo)) {
			int desired = CubeDropperConfiguration.getOutputCount(self);
			this.glacier$stepBatchReleased = Math.max(0, Math.min(this.glacier$stepBatchReleased, desired));
			// While the batch is live, pending is derived from the step every tick. A spawn that
			// is pending but has no time set is scheduled one interval from now.
			this.glacier$pendingBatchSpawns = Math.max(0, desired - this.glacier$stepBatchReleased);
			if (this.glacier$pendingBatchSpawns > 0 && this.glacier$nextBatchSpawnGameTime <= 0L) {
				long now = self.func_145831_w().func_82737_E();
				this.glacier$nextBatchSpawnGameTime = now + glacier$spawnInterval;
			}
			this.glacier$waitAllIndicatorBatchActive = true;
		}

		// The return skips the rest of this tick, because openDropper has just reset the timing
		// fields.
		if (this.openTicks == 0 && this.glacier$blockedBatchResume && !indicatorStepped && !CubeDropperConfiguration.isAutomaticOutputSpaceBlockedByCube(self, null, true)) {
			this.glacier$replacementOpen = true;
			this.openDropper(dropperBlock);
			return;
		}

		if (this.openTicks > 0) {
			// Clamp the open window so it stays bounded.
			if (this.openTicks > 21) this.openTicks = 21;
			CubeDropperConfiguration.ejectOpenChamberEntities(self);
			boolean waitIndicatorBatch = glacier$isLiveWaitIndicatorBatch(self, indicatorInfo);
			List<UUID> waitResetIgnore = waitIndicatorBatch ? this.glacier$waitResetFizzlingUuids : null;
			// Indicator setups outside a live wait batch use the plain blocking check. Other cases
			// use the automatic check, which ignores the fizzling old batch and is told whether
			// spawns are still pending.
			boolean outputBlocked = indicatorStepped && !waitIndicatorBatch
					? CubeDropperConfiguration.isOutputSpaceBlockedByCube(self)
					: CubeDropperConfiguration.isAutomaticOutputSpaceBlockedByCube(self, waitResetIgnore, this.glacier$pendingBatchSpawns > 0);
			boolean cubeStillClearingDropper = CubeDropperConfiguration.isCubeStillClearingDropper(self, waitResetIgnore);
			if (outputBlocked) {
				// Only a non-indicator batch with spawns left is marked to resume. A live wait
				// batch is abandoned outright and its ignore list dropped.
				this.glacier$blockedBatchResume = !indicatorStepped && this.glacier$pendingBatchSpawns > 0;
				if (waitIndicatorBatch) {
					this.glacier$pendingBatchSpawns = 0;
					this.glacier$waitAllIndicatorBatchActive = false;
					this.glacier$waitResetFizzlingUuids.clear();
				}
				this.closeDropper(dropperBlock);
				self.func_70296_d();
				return;
			}

			long now = self.func_145831_w().func_82737_E();
			// Spawn the remaining outputs of the current batch at the spawn interval.
			if ((!indicatorStepped || waitIndicatorBatch) && this.glacier$pendingBatchSpawns > 0 && now >= this.glacier$nextBatchSpawnGameTime) {
				if (!outputBlocked && !cubeStillClearingDropper) {
					// Individual mode spawns the first selection slot still missing from
					// the released entities; other modes follow the batch ordinal.
					boolean individual = CubeDropperConfiguration.respawnsIndividually(self);
					if (individual) {
						int missingSlot = glacier$findMissingSelectionSlot(self);
						if (missingSlot < 0) {
							this.glacier$pendingBatchSpawns = 0;
							self.func_70296_d();
							return;
						}
						this.glacier$selectionCursor = missingSlot;
					}
					int before = this.entityUUIDs == null ? 0 : this.entityUUIDs.size();
					// The && stops spawnWaitOutput from being called in individual mode, where
					// addEntity is called directly with the cursor already on the missing slot.
					boolean spawnedWaitOutput = !individual && glacier$spawnWaitOutput(self, this.glacier$stepBatchReleased);
					if (individual) {
						addEntity();
					}
					int after = this.entityUUIDs == null ? 0 : this.entityUUIDs.size();
					if (spawnedWaitOutput || after > before) {
						if (!individual) {
							int desired = CubeDropperConfiguration.getOutputCount(self);
							if (this.glacier$stepBatchReleased < desired) this.glacier$stepBatchReleased++;
							this.glacier$pendingBatchSpawns = Math.max(0, desired - this.glacier$stepBatchReleased);
						} else {
							int desired = CubeDropperConfiguration.getOutputCount(self);
							int releasedNow = CubeDropperConfiguration.countReleasedEntities(self);
							int stockedNow = CubeDropperConfiguration.countStockedEntities(self);
							// For example, with desired 4, 2 released and 1 stocked after the
							// spawn, one spawn is still pending.
							this.glacier$pendingBatchSpawns = Math.max(0, desired - releasedNow - stockedNow);
						}
						this.glacier$lastBatchSpawnGameTime = now;
						this.glacier$nextBatchSpawnGameTime = now + glacier$spawnInterval;
						CubeDropperConfiguration.activatePendingChannels(self);
						CubeDropperConfiguration.ejectOpenChamberEntities(self);
					} else {
						// A spawn that added no entity is retried two ticks later rather than a
						// full interval later.
						this.glacier$nextBatchSpawnGameTime = now + 2L;
					}
				} else {
					// A cube is still clearing the dropper; retry shortly.
					this.glacier$nextBatchSpawnGameTime = now + 2L;
				}
				self.func_70296_d();
			}
			return;
		}
		// A closed individual dropper without indicators reopens itself whenever released entities
		// are short and a reserve is stocked. replacementOpen is set first so that openDropper
		// keeps the released entities.
		if (!indicatorStepped && CubeDropperConfiguration.respawnsIndividually(self) && this.entityNBT != null) {
			int desired = CubeDropperConfiguration.getOutputCount(self);
			int released = CubeDropperConfiguration.countReleasedEntities(self);
			int stocked = CubeDropperConfiguration.countStockedEntities(self);
			if (released < desired && stocked > 0) {
				this.glacier$replacementOpen = true;
				this.openDropper(dropperBlock);
			}
			return;
		}
	}

	@Inject(method = "addEntity", at = @At("HEAD"), require = 1)
	private void glacier$selectOrderedCubeTemplate(CallbackInfo ci) {
		this.glacier$selectionRootTemplate = null;
		this.glacier$activeSpawnTemplate = null;
		this.glacier$activeSpawnSelectionSlot = -1;
		this.glacier$selectionSpawnUuidCount = this.entityUUIDs == null ? 0 : this.entityUUIDs.size();
		if (this.entityNBT == null) return;

		List<String> selected = CubeDropperConfiguration.readSelectionList(this.entityNBT);
		CubeDropperTileEntity self = (CubeDropperTileEntity) (Object) this;
		int desired = CubeDropperConfiguration.getOutputCount(self);
		// In wait mode, while the batch is unfinished, the slot is fixed by the step, whatever
		// value the cursor held.
		boolean waitInitialDeployment = !CubeDropperConfiguration.respawnsIndividually(self)
				&& this.glacier$stepBatchReleased < desired
				&& !selected.isEmpty();
		if (waitInitialDeployment) {
			// WAIT batches pick the slot by the output ordinal within the batch.
			this.glacier$selectionCursor = CubeDropperConfiguration.selectionSlotForOutputIndex(this.entityNBT, this.glacier$stepBatchReleased);
		} else if (this.openTicks == 0 && (this.entityUUIDs == null || this.entityUUIDs.isEmpty())) {
			this.glacier$selectionCursor = 0;
			this.glacier$blockedBatchResume = false;
		}
		// With an empty selection the entity is tagged with slot 0 and spawned from the unchanged
		// entityNBT.
		this.glacier$activeSpawnSelectionSlot = selected.isEmpty() ? 0 : Math.floorMod(this.glacier$selectionCursor, selected.size());
		if (selected.isEmpty()) return;

		this.glacier$selectionRootTemplate = this.entityNBT;
		this.glacier$activeSpawnTemplate = CubeDropperConfiguration.buildSelectionSpawnTemplate(this.entityNBT, this.glacier$selectionCursor);
		if (this.glacier$activeSpawnTemplate != null) {
			// Spawn from the selected slot's template; the root template is restored on return.
			this.entityNBT = this.glacier$activeSpawnTemplate;
		}
	}

	@Inject(method = "addEntity", at = @At("RETURN"), require = 1)
	private void glacier$restoreSpawnedTemplateBehavior(CallbackInfo ci) {
		CubeDropperTileEntity self = (CubeDropperTileEntity) (Object) this;
		CompoundNBT behaviorTemplate = this.glacier$activeSpawnTemplate != null ? this.glacier$activeSpawnTemplate : this.entityNBT;
		CubeDropperConfiguration.reassertSpawnedTemplateBehavior(self, behaviorTemplate);
		boolean spawned = this.entityUUIDs != null && this.entityUUIDs.size() > this.glacier$selectionSpawnUuidCount;
		if (spawned && this.glacier$activeSpawnSelectionSlot >= 0 && self.func_145831_w() instanceof ServerWorld && !this.entityUUIDs.isEmpty()) {
			UUID uuid = this.entityUUIDs.get(this.entityUUIDs.size() - 1);
			Entity spawnedEntity = ((ServerWorld) self.func_145831_w()).func_217461_a(uuid);
			if (spawnedEntity != null) {
				spawnedEntity.getPersistentData().func_74768_a(glacier$selectionSlotEntityNbt, this.glacier$activeSpawnSelectionSlot);
				if (this.openTicks == 0) CubeDropperStateHelper.markStocked(spawnedEntity, self);
				else CubeDropperStateHelper.markReleased(spawnedEntity);
			}
		}
		if (this.glacier$selectionRootTemplate != null) {
			this.entityNBT = this.glacier$selectionRootTemplate;
			int selectionSize = CubeDropperConfiguration.readSelectionList(this.entityNBT).size();
			// The cursor advances only on a successful spawn. For example, with three slots and
			// cursor 2, it wraps to 0.
			if (spawned && selectionSize > 0) this.glacier$selectionCursor = (this.glacier$selectionCursor + 1) % selectionSize;
		}
		this.glacier$selectionRootTemplate = null;
		this.glacier$activeSpawnTemplate = null;
		this.glacier$activeSpawnSelectionSlot = -1;
	}

	/*
	 * In individual mode with mixed outputs, point the selection cursor at the
	 * first missing slot so the next reserve spawn fills it.
	 */
	@Unique
	private void glacier$prepareMixedIndividualReserve(CubeDropperTileEntity self) {
		// Only individual mode with mixed slots and a released set that is not yet full moves the
		// cursor; otherwise the cursor is left unchanged.
		if (!CubeDropperConfiguration.respawnsIndividually(self) || glacier$selectedOutputsAreIdentical()) return;
		int released = CubeDropperConfiguration.countReleasedEntities(self);
		int desired = CubeDropperConfiguration.getOutputCount(self);
		if (released >= desired) return;
		int missingSlot = glacier$findMissingSelectionSlot(self);
		if (missingSlot >= 0) this.glacier$selectionCursor = missingSlot;
	}

	@Inject(method = "closeDropper", at = @At("HEAD"), cancellable = true, require = 1)
	private void glacier$holdDoorForWholeBatch(CubeDropperBlock dropperBlock, CallbackInfo ci) {
		CubeDropperTileEntity self = (CubeDropperTileEntity) (Object) this;
		if (!(self.func_145831_w() instanceof ServerWorld) || this.openTicks <= 0) return;
		CubeDropperConfiguration.ejectOpenChamberEntities(self);
		IndicatorInfo indicatorInfo = self.checkIndicators(self.func_195044_w(), self.func_145831_w(), self.func_174877_v());
		boolean indicatorStepped = indicatorInfo.hasIndicators;
		boolean waitIndicatorBatch = glacier$isLiveWaitIndicatorBatch(self, indicatorInfo);
		if (waitIndicatorBatch) {
			int desired = CubeDropperConfiguration.getOutputCount(self);
			this.glacier$stepBatchReleased = Math.max(0, Math.min(this.glacier$stepBatchReleased, desired));
			this.glacier$pendingBatchSpawns = Math.max(0, desired - this.glacier$stepBatchReleased);
		}
		boolean waitingForSpawn = this.glacier$pendingBatchSpawns > 0;
		List<UUID> waitResetIgnore = waitIndicatorBatch ? this.glacier$waitResetFizzlingUuids : null;
		boolean cubeStillClearingDropper = CubeDropperConfiguration.isCubeStillClearingDropper(self, waitResetIgnore);
		boolean trackedCubeStillExiting = CubeDropperConfiguration.isTrackedCubeStillExitingDropper(self, waitResetIgnore);
		// For example, with the last batch spawn at time 100, closing is refused up to time 109.
		boolean inExitGrace = self.func_145831_w().func_82737_E() < this.glacier$lastBatchSpawnGameTime + glacier$exitGraceTicks;
		boolean outputSpaceBlocked = indicatorStepped && !waitIndicatorBatch
				? CubeDropperConfiguration.isOutputSpaceBlockedByCube(self)
				: CubeDropperConfiguration.isAutomaticOutputSpaceBlockedByCube(self, waitResetIgnore, waitingForSpawn);
		if (outputSpaceBlocked) {
			// The resume flag is set only for non-indicator batches that still have spawns left.
			this.glacier$blockedBatchResume = !indicatorStepped && waitingForSpawn;
			if (waitIndicatorBatch) {
				this.glacier$pendingBatchSpawns = 0;
				this.glacier$waitAllIndicatorBatchActive = false;
				this.glacier$waitResetFizzlingUuids.clear();
			}
			if (indicatorStepped && !CubeDropperConfiguration.respawnsIndividually(self)) {
				int desired = CubeDropperConfiguration.getOutputCount(self);
				int selectionSize = CubeDropperConfiguration.readSelectionList(this.entityNBT).size();
				if (!this.glacier$waitAllReplacementOpen && selectionSize > 0) {
					// A fully released wait batch points the next reserve at slot 0; otherwise it
					// points at the slot of the next ordinal.
					this.glacier$selectionCursor = this.glacier$stepBatchReleased >= desired
							? 0
							: CubeDropperConfiguration.selectionSlotForOutputIndex(this.entityNBT, this.glacier$stepBatchReleased);
				}
			}
			glacier$prepareMixedIndividualReserve(self);
			return;
		}
		if (cubeStillClearingDropper || trackedCubeStillExiting) {
			ci.cancel();
			return;
		}
		if (waitIndicatorBatch && waitingForSpawn) {
			ci.cancel();
			return;
		}
		// Indicator setups close once the grace period ends, even with spawns still pending
		// outside a live wait batch.
		if (indicatorStepped) {
			if (inExitGrace) {
				ci.cancel();
				return;
			}
			if (!CubeDropperConfiguration.respawnsIndividually(self)) {
				int desired = CubeDropperConfiguration.getOutputCount(self);
				int selectionSize = CubeDropperConfiguration.readSelectionList(this.entityNBT).size();
				if (!this.glacier$waitAllReplacementOpen && selectionSize > 0) {
					this.glacier$selectionCursor = this.glacier$stepBatchReleased >= desired
							? 0
							: CubeDropperConfiguration.selectionSlotForOutputIndex(this.entityNBT, this.glacier$stepBatchReleased);
				}
			}
			glacier$prepareMixedIndividualReserve(self);
			return;
		}
		if (waitingForSpawn || inExitGrace) {
			ci.cancel();
			return;
		}
		if (CubeDropperConfiguration.respawnsIndividually(self)) {
			glacier$prepareMixedIndividualReserve(self);
		} else {
			// Plain wait mode restarts the cursor at slot 0 when the door closes normally.
			this.glacier$selectionCursor = 0;
		}
	}

	@Inject(method = "closeDropper", at = @At("RETURN"), require = 1)
	private void glacier$finishConfiguredBatch(CubeDropperBlock dropperBlock, CallbackInfo ci) {
		CubeDropperTileEntity self = (CubeDropperTileEntity) (Object) this;
		if (self.func_145831_w() instanceof ServerWorld
				&& this.entityNBT != null
				&& CubeDropperConfiguration.respawnsIndividually(self)
				&& !glacier$selectedOutputsAreIdentical()
				&& CubeDropperConfiguration.countReleasedEntities(self) >= CubeDropperConfiguration.getOutputCount(self)) {
			// A fully released mixed batch discards any prepared reserve.
			glacier$removeStockedReserve(self);
		}
		this.glacier$pendingBatchSpawns = 0;
		this.glacier$nextBatchSpawnGameTime = 0L;
		this.glacier$lastBatchSpawnGameTime = 0L;
		this.glacier$replacementOpen = false;
		this.glacier$waitAllReplacementOpen = false;
		this.glacier$waitAllIndicatorBatchActive = false;
		this.glacier$waitResetFizzlingUuids.clear();
	}

	@Inject(method = "removeAllEntities", at = @At("HEAD"), require = 1)
	private void glacier$resetOrderedDeploymentOnRemoveAll(CallbackInfo ci) {
		this.glacier$pendingBatchSpawns = 0;
		this.glacier$nextBatchSpawnGameTime = 0L;
		this.glacier$lastBatchSpawnGameTime = 0L;
		this.glacier$replacementOpen = false;
		this.glacier$selectionCursor = 0;
		this.glacier$stepBatchReleased = 0;
		this.glacier$blockedBatchResume = false;
		this.glacier$waitAllReplacementOpen = false;
		this.glacier$waitAllIndicatorBatchActive = false;
		this.glacier$waitResetFizzlingUuids.clear();
	}

	@Inject(method = "resetDropper", at = @At("HEAD"), cancellable = true, require = 1)
	private void glacier$resetWholeReleasedBatch(CallbackInfo ci) {
		CubeDropperTileEntity self = (CubeDropperTileEntity) (Object) this;
		if (!(self.func_145831_w() instanceof ServerWorld)) return;
		this.glacier$pendingBatchSpawns = 0;
		this.glacier$nextBatchSpawnGameTime = 0L;
		this.glacier$lastBatchSpawnGameTime = 0L;
		this.glacier$replacementOpen = false;
		this.glacier$stepBatchReleased = 0;
		this.glacier$blockedBatchResume = false;
		this.glacier$waitAllReplacementOpen = false;
		this.glacier$waitAllIndicatorBatchActive = false;
		this.glacier$waitResetFizzlingUuids.clear();
		CubeDropperConfiguration.fizzleReleasedEntities(self);
		ci.cancel();
	}

	@Inject(method = { "save(Lnet/minecraft/nbt/CompoundNBT;)Lnet/minecraft/nbt/CompoundNBT;", "func_189515_b(Lnet/minecraft/nbt/CompoundNBT;)Lnet/minecraft/nbt/CompoundNBT;" }, at = @At("RETURN"), require = 1, remap = false)
	private void glacier$saveAllTrackedCubeUuids(CompoundNBT nbt, CallbackInfoReturnable<CompoundNBT> cir) {
		ListNBT list = new ListNBT();
		if (this.entityUUIDs != null) {
			for (UUID uuid : this.entityUUIDs) {
				if (uuid == null) continue;
				CompoundNBT entry = new CompoundNBT();
				entry.func_186854_a("Id", uuid);
				list.add(entry);
			}
		}
		CompoundNBT out = cir.getReturnValue();
		out.func_218657_a(glacier$uuidListNbt, list);
		out.func_74768_a(glacier$selectionCursorNbt, this.glacier$selectionCursor);
		out.func_74768_a(glacier$pendingBatchNbt, this.glacier$pendingBatchSpawns);
		out.func_74768_a(glacier$stepReleasedNbt, this.glacier$stepBatchReleased);
		out.func_82580_o("GlacierDropperPendingStep");
		out.func_74757_a(glacier$blockedResumeNbt, this.glacier$blockedBatchResume);
		out.func_74757_a(glacier$waitAllReplacementOpenNbt, this.glacier$waitAllReplacementOpen);
		out.func_74757_a(glacier$waitAllIndicatorBatchActiveNbt, this.glacier$waitAllIndicatorBatchActive);
	}

	@Inject(method = { "load(Lnet/minecraft/block/BlockState;Lnet/minecraft/nbt/CompoundNBT;)V", "func_230337_a_(Lnet/minecraft/block/BlockState;Lnet/minecraft/nbt/CompoundNBT;)V" }, at = @At("RETURN"), require = 1, remap = false)
	private void glacier$loadAllTrackedCubeUuids(BlockState state, CompoundNBT nbt, CallbackInfo ci) {
		// Without the UUID list key nothing is restored, and the original's loaded state stands.
		// With it, entityUUIDs is fully replaced, even by an empty list.
		if (!nbt.func_150297_b(glacier$uuidListNbt, Constants.NBT.TAG_LIST)) return;
		ListNBT list = nbt.func_150295_c(glacier$uuidListNbt, Constants.NBT.TAG_COMPOUND);
		List<UUID> restored = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			CompoundNBT entry = list.func_150305_b(i);
			if (entry.func_186855_b("Id")) restored.add(entry.func_186857_a("Id"));
		}
		this.entityUUIDs.clear();
		this.entityUUIDs.addAll(restored);

		int selectionSize = CubeDropperConfiguration.readSelectionList(this.entityNBT).size();
		if (nbt.func_74764_b(glacier$selectionCursorNbt)) {
			// A stored cursor is reduced modulo the current selection size, so a shorter selection
			// after reload still gives a valid slot.
			this.glacier$selectionCursor = selectionSize <= 0 ? 0 : Math.floorMod(nbt.func_74762_e(glacier$selectionCursorNbt), selectionSize);
		} else if (selectionSize > 0) {
			// No stored cursor: derive it from the tracked entities.
			this.glacier$selectionCursor = this.openTicks > 0
				? CubeDropperConfiguration.selectionSlotForOutputIndex(this.entityNBT, entityUUIDs.size())
				: (entityUUIDs.isEmpty() ? 0 : CubeDropperConfiguration.selectionSlotForOutputIndex(this.entityNBT, 1));
		} else {
			this.glacier$selectionCursor = 0;
		}
		this.glacier$stepBatchReleased = Math.max(0, nbt.func_74762_e(glacier$stepReleasedNbt));
		this.glacier$blockedBatchResume = nbt.func_74767_n(glacier$blockedResumeNbt);
		this.glacier$waitAllReplacementOpen = nbt.func_74767_n(glacier$waitAllReplacementOpenNbt);
		this.glacier$waitAllIndicatorBatchActive = nbt.func_74767_n(glacier$waitAllIndicatorBatchActiveNbt);
		CubeDropperTileEntity self = (CubeDropperTileEntity) (Object) this;
		if (this.openTicks > 0) {
			int desired = CubeDropperConfiguration.getOutputCount(self);
			if (!CubeDropperConfiguration.respawnsIndividually(self)) {
				// When no step was stored but a pending count was, the step is rebuilt as desired
				// minus pending. For example, with desired 4 and pending 1, the step is 3.
				if (this.glacier$stepBatchReleased <= 0 && nbt.func_74764_b(glacier$pendingBatchNbt)) {
					int oldPending = Math.max(0, Math.min(desired, nbt.func_74762_e(glacier$pendingBatchNbt)));
					if (oldPending < desired) this.glacier$stepBatchReleased = desired - oldPending;
				}
				this.glacier$stepBatchReleased = Math.max(0, Math.min(this.glacier$stepBatchReleased, desired));
				this.glacier$pendingBatchSpawns = Math.max(0, desired - this.glacier$stepBatchReleased);
			} else if (nbt.func_74764_b(glacier$pendingBatchNbt)) {
				this.glacier$pendingBatchSpawns = Math.max(0, nbt.func_74762_e(glacier$pendingBatchNbt));
			} else {
				int released = CubeDropperConfiguration.countReleasedEntities(self);
				int stocked = CubeDropperConfiguration.countStockedEntities(self);
				int missing = Math.max(0, desired - released);
				this.glacier$pendingBatchSpawns = Math.max(0, missing - Math.min(1, stocked));
			}
			// Spawns resume one interval after load time; a tile with no world uses time 0.
			long now = self.func_145831_w() == null ? 0L : self.func_145831_w().func_82737_E();
			this.glacier$nextBatchSpawnGameTime = now + glacier$spawnInterval;
			this.glacier$lastBatchSpawnGameTime = now;
		} else {
			this.glacier$pendingBatchSpawns = 0;
			this.glacier$nextBatchSpawnGameTime = 0L;
			this.glacier$lastBatchSpawnGameTime = 0L;
			this.glacier$waitAllIndicatorBatchActive = false;
		}
		// A reopen by the tick hook is never carried across a load.
		this.glacier$replacementOpen = false;
	}

}
