/*
 * Abstract base for cube entities whose charge drains tick by tick. On the server the count lives
 * in serverRemainingTicks, clamped to 0..totalChargeTicks. syncRemainingTicks mirrors it into the
 * REMAINING_TICKS data parameter, which clients read through getRemainingTicks. On each server
 * update the drain pauses while the cube sits last in a closed cube dropper or touches a powered
 * battery charger; the charger also adds 8 ticks. Otherwise the count drops by one and the cube
 * starts fizzling at zero. configureTimer and loading change the total and remaining charge, and
 * the charge stage derived from them picks the billboard texture.
 */
package net.bridazo.common.sorted.cube.glacier;

import java.util.function.Supplier;

import net.ralvazo.common.sorted.battery.BatteryChargerBlock;
import net.minecraft.block.BlockState;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cubedropper.CubeDropperTileEntity;

/**
 * The battery has four synced charge stages, split at 25%, 50% and 75%.
 * Timing out is handled on the server in {@link #func_70071_h_()}; clients
 * only read the synced timer and never run that countdown logic.
 */
public abstract class BatteryCubeBase extends Cube {

	/**
	 * Integer parameter that carries the remaining charge to clients; it is registered with a
	 * default of 0 in func_70088_a.
	 */
	private static final DataParameter<Integer> REMAINING_TICKS =
			EntityDataManager.func_187226_a(BatteryCubeBase.class, DataSerializers.field_187192_b);

	private static final String NBT_REMAINING_TICKS = "GlacierBatteryCubeRemainingTicks";
	private static final String NBT_TOTAL_TICKS = "GlacierBatteryCubeTotalTicks";
	private static final String NBT_TIMER_CONFIGURED = "GlacierBatteryCubeTimerConfigured";
	private static final String NBT_TIMER_PERMANENT = "GlacierBatteryCubeTimerPermanent";
	/**
	 * Between stage changes, a non-forced sync sends only when the age counter is a multiple of 5.
	 */
	private static final int TIMER_SYNC_INTERVAL_TICKS = 5;

	/**
	 * Charge length in ticks, always at least 1, so the ratio divisions never divide by zero.
	 */
	private int totalChargeTicks;
	/**
	 * Set by configureTimer; only a configured total is read back from saves.
	 */
	private boolean timerConfigured;
	private boolean timerPermanent;
	/**
	 * Resolved only when a pick result is requested, so the item need not exist when the entity is
	 * built.
	 */
	private final Supplier<? extends Item> pickupItem;
	private int serverRemainingTicks;
	/**
	 * Starts at -1, whose stage is -1 and matches no real stage, so the first non-forced sync
	 * always sends.
	 */
	private int lastSyncedRemainingTicks = -1;

	protected BatteryCubeBase(EntityType<? extends LivingEntity> type, World level, int totalChargeTicks, Supplier<? extends Item> pickupItem) {
		super((EntityType) type, level);
		// A total of 0 or less becomes 1.
		this.totalChargeTicks = Math.max(1, totalChargeTicks);
		this.pickupItem = pickupItem;
		this.serverRemainingTicks = this.totalChargeTicks;
		// Forced so the data parameter holds the full charge from the start; skipped if the data
		// manager is still null.
		this.syncRemainingTicks(true);
	}

	@Override
	protected void func_70088_a() {
		super.func_70088_a();
		this.field_70180_af.func_187214_a(REMAINING_TICKS, 0);
	}

	@Override
	public void func_70071_h_() {
		super.func_70071_h_();

		// Client copies never count down, because their value only changes through the synced
		// parameter.
		if (this.field_70170_p.field_72995_K || this.isFizzling())
			return;

		// Either condition skips the countdown for this update.
		if (this.isStoredInsideCubeDropper() || this.tryRechargeFromPoweredBatteryCharger())
			return;

		if (this.serverRemainingTicks > 0 && !this.timerPermanent) {
			--this.serverRemainingTicks;
			// Not forced, so most decrements stay on the server until the interval or a stage
			// change.
			this.syncRemainingTicks(false);
			if (this.serverRemainingTicks <= 0) {
				this.startFizzling();
				// Forced so clients see the zero charge at once.
				this.syncRemainingTicks(true);
			}
		}
	}

	/**
	 * Scans the 5 by 5 by 5 block area around the cube (125 positions) and stops at the first
	 * dropper that holds it.
	 */
	private boolean isStoredInsideCubeDropper() {
		if (this.field_70170_p == null || this.field_70170_p.field_72995_K)
			return false;
		BlockPos center = this.func_233580_cy_();
		for (BlockPos pos : BlockPos.func_218278_a(center.func_177982_a(-2, -2, -2), center.func_177982_a(2, 2, 2))) {
			TileEntity tileEntity = this.field_70170_p.func_175625_s(pos);
			if (tileEntity instanceof CubeDropperTileEntity && this.isStoredInDropper((CubeDropperTileEntity)tileEntity))
				return true;
		}
		return false;
	}

	private boolean isStoredInDropper(CubeDropperTileEntity dropper) {
		if (dropper.openTicks == 0 && !dropper.entityUUIDs.isEmpty()) {
			// Only the most recently added UUID counts, and only while the dropper's openTicks is
			// 0.
			return this.func_110124_au().equals(dropper.entityUUIDs.get(dropper.entityUUIDs.size() - 1));
		}
		return false;
	}

	private boolean tryRechargeFromPoweredBatteryCharger() {
		if (this.field_70170_p == null || this.field_70170_p.field_72995_K || this.isFizzling())
			return false;

		// Grown by 0.02 on each side, so a cube resting flush against the charge box still touches
		// it.
		AxisAlignedBB cubeBox = this.func_174813_aQ().func_186662_g(0.02D);
		BlockPos center = this.func_233580_cy_();
		// 3 by 3 by 3 area; the first matching charger ends the scan.
		for (BlockPos pos : BlockPos.func_218278_a(center.func_177982_a(-1, -1, -1), center.func_177982_a(1, 1, 1))) {
			BlockState state = this.field_70170_p.func_180495_p(pos);
			if (state.func_177230_c() instanceof BatteryChargerBlock
					&& state.func_235901_b_(BatteryChargerBlock.POWERED)
					&& state.func_177229_b(BatteryChargerBlock.POWERED)
					&& BatteryChargerBlock.getChargeBox(pos, state).func_72326_a(cubeBox)) {
				// Returns true even when already full, so a powered charger still holds the
				// charge. For example, 195 of 200 rises to 200 and then stays there.
				this.rechargeBatteryTicks(8);
				return true;
			}
		}
		return false;
	}

	@Override
	public void func_213281_b(CompoundNBT nbt) {
		super.func_213281_b(nbt);
		// On the client the server count is not kept, so the synced value is written instead.
		nbt.func_74768_a(NBT_REMAINING_TICKS, this.field_70170_p != null && this.field_70170_p.field_72995_K ? this.getRemainingTicks() : this.serverRemainingTicks);
		nbt.func_74768_a(NBT_TOTAL_TICKS, this.totalChargeTicks);
		nbt.func_74757_a(NBT_TIMER_CONFIGURED, this.timerConfigured);
		nbt.func_74757_a(NBT_TIMER_PERMANENT, this.timerPermanent);
	}

	@Override
	public void func_70037_a(CompoundNBT nbt) {
		super.func_70037_a(nbt);
		// The saved total is ignored here unless it was set through configureTimer; the remaining
		// time is clamped to this entity's own total, so older or larger saves cannot overfill it.
		if (nbt.func_74767_n(NBT_TIMER_CONFIGURED) && nbt.func_74764_b(NBT_TOTAL_TICKS)) {
			this.timerConfigured = true;
			this.totalChargeTicks = Math.max(1, nbt.func_74762_e(NBT_TOTAL_TICKS));
		}
		// A missing key reads as false, so saves without the flag load as draining batteries.
		this.timerPermanent = nbt.func_74767_n(NBT_TIMER_PERMANENT);
		if (nbt.func_74764_b(NBT_REMAINING_TICKS)) {
			// With a total of 100, a saved 150 loads as 100 and a saved negative value loads as 0.
			this.serverRemainingTicks = this.clampRemainingTicks(nbt.func_74762_e(NBT_REMAINING_TICKS));
			this.syncRemainingTicks(true);
		}
	}

	/**
	 * Returns true only if the stored charge rose. With a total of 200, adding 8 at 200 returns
	 * false, and adding 8 at 195 clamps to 200 and returns true. Client calls, non-positive
	 * amounts and fizzling cubes are refused.
	 */
	public boolean rechargeBatteryTicks(int ticks) {
		if (this.field_70170_p == null || this.field_70170_p.field_72995_K || ticks <= 0 || this.isFizzling())
			return false;

		int before = this.serverRemainingTicks;
		this.setRemainingTicks(before + ticks);
		return this.serverRemainingTicks > before;
	}

	public int getRemainingTicks() {
		if (this.field_70170_p == null || this.field_70170_p.field_72995_K)
			return Math.max(0, this.field_70180_af.func_187225_a(REMAINING_TICKS));
		return Math.max(0, this.serverRemainingTicks);
	}

	/**
	 * Clamps to 0..totalChargeTicks and always pushes the value to clients.
	 */
	protected void setRemainingTicks(int ticks) {
		this.serverRemainingTicks = this.clampRemainingTicks(ticks);
		this.syncRemainingTicks(true);
	}

	private int clampRemainingTicks(int ticks) {
		return Math.max(0, Math.min(this.totalChargeTicks, ticks));
	}

	/**
	 * Also writes the clamped value back, so serverRemainingTicks stays in range after the total
	 * shrinks.
	 */
	private void syncRemainingTicks(boolean force) {
		if (this.field_70180_af == null)
			return;

		int clamped = this.clampRemainingTicks(this.serverRemainingTicks);
		this.serverRemainingTicks = clamped;
		// Skips the send only if all four hold: not forced, charge above zero, age counter off the
		// interval, and stage unchanged since the last send.
		if (!force
				&& clamped > 0
				&& this.field_70173_aa % TIMER_SYNC_INTERVAL_TICKS != 0
				&& this.getChargeStage(clamped) == this.getChargeStage(this.lastSyncedRemainingTicks)) {
			return;
		}

		this.field_70180_af.func_187227_b(REMAINING_TICKS, clamped);
		this.lastSyncedRemainingTicks = clamped;
	}

	/**
	 * Stage 3 is above 75%, 2 above 50%, 1 above 25%, else 0, and exact boundaries fall to the
	 * lower stage. With a total of 100, 76 gives 3, 75 gives 2 and 25 gives 0.
	 */
	private int getChargeStage(int remainingTicks) {
		if (remainingTicks < 0)
			return -1;
		float ratio = this.totalChargeTicks <= 0 ? 0.0F : (float)remainingTicks / (float)this.totalChargeTicks;
		if (ratio > 0.75F)
			return 3;
		if (ratio > 0.50F)
			return 2;
		if (ratio > 0.25F)
			return 1;
		return 0;
	}

	public boolean isTimerPermanent() {
		return this.timerPermanent;
	}

	public int getConfiguredTimerSeconds() {
		// Integer division rounds down, so a total of 30 ticks reports 1 second.
		return this.totalChargeTicks / 20;
	}

	/**
	 * Sets a new charge length and refills the battery; a permanent battery never drains.
	 */
	public void configureTimer(int seconds, boolean permanent) {
		this.timerConfigured = true;
		this.timerPermanent = permanent;
		// Uses 20 ticks per second; zero or negative seconds give a total of 1 tick. Refilling
		// after the total is set keeps the refill from being clamped to the old total.
		this.totalChargeTicks = Math.max(1, seconds * 20);
		this.setRemainingTicks(this.totalChargeTicks);
	}

	public int getTotalChargeTicks() {
		return this.totalChargeTicks;
	}

	public float getChargeRatio() {
		// Stays between 0 and 1 because the remaining value is clamped to the total.
		return this.totalChargeTicks <= 0 ? 0.0F : (float)this.getRemainingTicks() / (float)this.totalChargeTicks;
	}

	public int getBillboardChargeStage() {
		// Called client-side by the indicator layer, where it reads the synced value.
		return this.getChargeStage(this.getRemainingTicks());
	}

	@Override
	public ItemStack getPickedResult(RayTraceResult target) {
		return new ItemStack(this.pickupItem.get());
	}

	public ResourceLocation getBatteryCubeId() {
		return this.func_200600_R().getRegistryName();
	}
}
