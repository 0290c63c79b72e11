/*
 * Adds up to six trigger boundaries to TriggerTileEntity, each stored as a pair of corners in
 * quarter-block integers with a mode clamped to 0..2. Boundary 0 is kept in step with the native
 * fieldStart/fieldEnd in both directions. Writes to boundary 0 are floored into block positions by
 * glacier$syncNativeBoundaryZero, and a native setField call is captured back into boundary 0 at
 * four times its block coordinates. The native hasField and getField are answered from the
 * boundaries when any is set. Save and load round-trip the boundaries through NBT. Rotate and
 * mirror are replaced so that every set boundary moves on X and Z.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.common.sorted.trigger.TriggerQuarterFieldAccess;
import net.minecraft.block.BlockState;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.bridazo.common.sorted.trigger.TriggerBlock;
import net.bridazo.common.sorted.trigger.TriggerTileEntity;
import net.bridazo.common.sorted.trigger.TriggerType;
import net.minecraftforge.common.util.Constants;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TriggerTileEntity.class, remap = false)
public abstract class TriggerQuarterFieldMixin implements TriggerQuarterFieldAccess {
	@Shadow private BlockPos fieldStart;
	@Shadow private BlockPos fieldEnd;

	/**
	 * NBT key for the boundary count; load treats the list key below, not this one, as the sign
	 * that boundary data is present.
	 */
	@Unique private static final String glacier$COUNT = "GlacierTriggerBoundaryCount";
	@Unique private static final String glacier$LIST = "GlacierTriggerBoundaries";
	/**
	 * Stays within 1..6 on every write path, so boundary 0 always exists.
	 */
	@Unique private int glacier$boundaryCount = 1;
	/**
	 * Coordinates at index i only mean something while glacier$set[i] is true; readers check this
	 * flag and leave the arrays alone otherwise.
	 */
	@Unique private final boolean[] glacier$set = new boolean[6];
	// Field corners per boundary, in quarter-block units
	@Unique private final int[] glacier$sx = new int[6], glacier$sy = new int[6], glacier$sz = new int[6];
	/**
	 * Start and end corners need not be ordered; glacier$getField takes the min and max of each
	 * axis.
	 */
	@Unique private final int[] glacier$ex = new int[6], glacier$ey = new int[6], glacier$ez = new int[6];
	/**
	 * Read by the getter and written by every setter and by load, always clamped to 0..2.
	 */
	@Unique private final int[] glacier$mode = new int[6];

	@Override public int glacier$getBoundaryCount() { return glacier$boundaryCount; }
	/**
	 * Indexes outside the current count read as mode 0 and do not throw.
	 */
	@Override public int glacier$getBoundaryMode(int boundary) { return boundary >= 0 && boundary < glacier$boundaryCount ? Math.max(0, Math.min(2, glacier$mode[boundary])) : 0; }
	@Override public void glacier$setBoundaryMode(int boundary, int mode) {
		// Out-of-range indexes are ignored silently, with no dirty mark or update.
		if (boundary < 0 || boundary >= glacier$boundaryCount) return;
		glacier$mode[boundary] = Math.max(0, Math.min(2, mode));
		TriggerTileEntity self = (TriggerTileEntity)(Object)this;
		self.func_70296_d();
		glacier$notifyUpdate(self);
	}
	@Override public void glacier$setBoundaryCount(int requested) {
		int count = Math.max(1, Math.min(6, requested));
		// Shrinking clears the set flag and mode of every index from the new count up to 5. For
		// example, going from 4 to 2 clears indexes 2..5, so growing later exposes empty
		// boundaries instead of stale ones.
		if (count < glacier$boundaryCount) for (int i = count; i < 6; i++) { glacier$set[i] = false; glacier$mode[i] = 0; }
		glacier$boundaryCount = count; glacier$syncNativeBoundaryZero();
		TriggerTileEntity self = (TriggerTileEntity)(Object)this; self.func_70296_d(); glacier$notifyUpdate(self);
	}
	@Override public void glacier$setQuarterField(int boundary, int sx, int sy, int sz, int ex, int ey, int ez) {
		if (boundary < 0 || boundary >= glacier$boundaryCount) return;
		glacier$set[boundary] = true;
		glacier$sx[boundary] = sx; glacier$sy[boundary] = sy; glacier$sz[boundary] = sz;
		glacier$ex[boundary] = ex; glacier$ey[boundary] = ey; glacier$ez[boundary] = ez;
		// Only boundary 0 is mirrored into fieldStart/fieldEnd; other boundaries leave the native
		// field untouched.
		if (boundary == 0) glacier$syncNativeBoundaryZero();
		TriggerTileEntity self = (TriggerTileEntity)(Object)this; self.func_70296_d(); glacier$notifyUpdate(self);
	}
	@Override public int[] glacier$getQuarterField(int boundary) {
		// Returns a new array ordered sx, sy, sz, ex, ey, ez, or null when the boundary is out of
		// range or unset.
		return boundary >= 0 && boundary < glacier$boundaryCount && glacier$set[boundary] ? new int[]{glacier$sx[boundary],glacier$sy[boundary],glacier$sz[boundary],glacier$ex[boundary],glacier$ey[boundary],glacier$ez[boundary]} : null;
	}
	@Override public boolean glacier$hasField(int boundary) { return boundary >= 0 && boundary < glacier$boundaryCount && glacier$set[boundary]; }
	/**
	 * ORs all six coordinates and tests the low two bits, which is nonzero if any coordinate is
	 * not a multiple of 4. For example, 8|5 = 13 and 13&3 = 1, so the field counts as fractional.
	 * A negative multiple such as -4 also has low bits 00 in two's complement.
	 */
	@Override public boolean glacier$hasFractionalField(int boundary) { return glacier$hasField(boundary) && (((glacier$sx[boundary]|glacier$sy[boundary]|glacier$sz[boundary]|glacier$ex[boundary]|glacier$ey[boundary]|glacier$ez[boundary])&3)!=0); }
	@Override public AxisAlignedBB glacier$getField(int boundary) {
		if (!glacier$hasField(boundary)) return null;
		// Divides by 4.0 and adds one whole block past the max corner. For example, sx=4 and ex=6
		// give minX 1.0 and maxX 6/4.0+1 = 2.5.
		return new AxisAlignedBB(Math.min(glacier$sx[boundary],glacier$ex[boundary])/4.0,Math.min(glacier$sy[boundary],glacier$ey[boundary])/4.0,Math.min(glacier$sz[boundary],glacier$ez[boundary])/4.0,Math.max(glacier$sx[boundary],glacier$ex[boundary])/4.0+1,Math.max(glacier$sy[boundary],glacier$ey[boundary])/4.0+1,Math.max(glacier$sz[boundary],glacier$ez[boundary])/4.0+1);
	}
	// Mirrors boundary 0 into the original block-aligned field
	@Unique private void glacier$syncNativeBoundaryZero() {
		// floorDiv rounds negative quarters down, so -1 gives block -1 where plain division would
		// give 0. When boundary 0 is unset, the native corners are nulled.
		if (glacier$set[0]) { fieldStart=new BlockPos(Math.floorDiv(glacier$sx[0],4),Math.floorDiv(glacier$sy[0],4),Math.floorDiv(glacier$sz[0],4)); fieldEnd=new BlockPos(Math.floorDiv(glacier$ex[0],4),Math.floorDiv(glacier$ey[0],4),Math.floorDiv(glacier$ez[0],4)); }
		else { fieldStart=null; fieldEnd=null; }
	}
	@Unique private static void glacier$notifyUpdate(TriggerTileEntity self) {
		// Returns before any update when func_145831_w() is null.
		if (self.func_145831_w() == null) return;
		BlockState state = self.func_145831_w().func_180495_p(self.func_174877_v());
		// Passes the current state as both the old and the new state, with flag 3.
		self.func_145831_w().func_184138_a(self.func_174877_v(), state, state, 3);
	}
	@Inject(method = "getTriggerType", at = @At("HEAD"), cancellable = true, remap = false)
	private void glacier$liveTriggerType(CallbackInfoReturnable<TriggerType> cir) {
		TriggerTileEntity self = (TriggerTileEntity)(Object)this;
		if (self.func_145831_w() == null) return;
		BlockState state = self.func_145831_w().func_180495_p(self.func_174877_v());
		if (state.func_235901_b_(TriggerBlock.TYPE)) cir.setReturnValue(state.func_177229_b(TriggerBlock.TYPE));
	}
	@Inject(method = "setField", at = @At("TAIL"), remap = false)
	private void glacier$captureGridField(BlockPos start, BlockPos end, CallbackInfo ci) {
		// A null corner clears only boundary 0; the other boundaries keep their fields.
		if (start == null || end == null) { glacier$set[0] = false; return; }
		// Scaling block coordinates by 4 makes captured corners whole-block, so
		// glacier$hasFractionalField(0) is false after a native setField.
		glacier$set[0]=true;glacier$sx[0]=start.func_177958_n()*4;glacier$sy[0]=start.func_177956_o()*4;glacier$sz[0]=start.func_177952_p()*4;glacier$ex[0]=end.func_177958_n()*4;glacier$ey[0]=end.func_177956_o()*4;glacier$ez[0]=end.func_177952_p()*4;
	}
	@Inject(method = "hasField", at = @At("HEAD"), cancellable = true, remap = false)
	private void glacier$anyField(CallbackInfoReturnable<Boolean> cir) { for(int i=0;i<glacier$boundaryCount;i++) if(glacier$set[i]) { cir.setReturnValue(true); return; } }
	@Inject(method = "getField", at = @At("HEAD"), cancellable = true, remap = false)
	private void glacier$compatFieldBox(CallbackInfoReturnable<AxisAlignedBB> cir) { if(glacier$set[0]) {cir.setReturnValue(glacier$getField(0));return;} for(int i=1;i<glacier$boundaryCount;i++) if(glacier$set[i]) {cir.setReturnValue(glacier$getField(i));return;} }
	@Inject(method = {"save(Lnet/minecraft/nbt/CompoundNBT;)Lnet/minecraft/nbt/CompoundNBT;","func_189515_b(Lnet/minecraft/nbt/CompoundNBT;)Lnet/minecraft/nbt/CompoundNBT;"}, at = @At("TAIL"), require = 1, remap = false)
	private void glacier$saveFields(CompoundNBT nbt, CallbackInfoReturnable<CompoundNBT> cir) {
		// Mode is written through the getter, so it is clamped; the six coordinates are written
		// only for boundaries that have a field.
		nbt.func_74768_a(glacier$COUNT, glacier$boundaryCount); ListNBT list=new ListNBT();
		for(int i=0;i<glacier$boundaryCount;i++){CompoundNBT entry=new CompoundNBT();entry.func_74757_a("HasField",glacier$set[i]);entry.func_74768_a("Mode",glacier$getBoundaryMode(i));if(glacier$set[i]){entry.func_74768_a("SX",glacier$sx[i]);entry.func_74768_a("SY",glacier$sy[i]);entry.func_74768_a("SZ",glacier$sz[i]);entry.func_74768_a("EX",glacier$ex[i]);entry.func_74768_a("EY",glacier$ey[i]);entry.func_74768_a("EZ",glacier$ez[i]);}list.add(entry);} nbt.func_218657_a(glacier$LIST,list);
		// Repeats boundary 0 under flat keys, which load falls back to when the boundary list is
		// absent.
		if(glacier$set[0]){nbt.func_74768_a("GlacierTriggerStartQX",glacier$sx[0]);nbt.func_74768_a("GlacierTriggerStartQY",glacier$sy[0]);nbt.func_74768_a("GlacierTriggerStartQZ",glacier$sz[0]);nbt.func_74768_a("GlacierTriggerEndQX",glacier$ex[0]);nbt.func_74768_a("GlacierTriggerEndQY",glacier$ey[0]);nbt.func_74768_a("GlacierTriggerEndQZ",glacier$ez[0]);} }
	/**
	 * Runs at TAIL, so the original load has already left its values in fieldStart/fieldEnd before
	 * this method reads them in the fallback branch.
	 */
	@Inject(method = { "load(Lnet/minecraft/block/BlockState;Lnet/minecraft/nbt/CompoundNBT;)V", "func_230337_a_(Lnet/minecraft/block/BlockState;Lnet/minecraft/nbt/CompoundNBT;)V" }, at = @At("TAIL"), remap = false) private void glacier$loadFields(BlockState state, CompoundNBT nbt, CallbackInfo ci) {
		// Clears every flag and mode first, so nothing from the previous state survives a load
		// that lacks some entries.
		for(int i=0;i<6;i++){glacier$set[i]=false;glacier$mode[i]=0;}
		// A missing count key reads as 0 and clamps to 1. The loop stops at the shorter of the
		// count and the list size, so boundaries past the list stay unset. A missing Mode reads as
		// 0. Without the list, boundary 0 comes from the flat quarter keys, and failing those,
		// from the native corners times 4.
		if(nbt.func_150297_b(glacier$LIST,Constants.NBT.TAG_LIST)){glacier$boundaryCount=Math.max(1,Math.min(6,nbt.func_74762_e(glacier$COUNT)));ListNBT list=nbt.func_150295_c(glacier$LIST,Constants.NBT.TAG_COMPOUND);for(int i=0;i<glacier$boundaryCount&&i<list.size();i++){CompoundNBT entry=list.func_150305_b(i);glacier$mode[i]=entry.func_150297_b("Mode",Constants.NBT.TAG_INT)?Math.max(0,Math.min(2,entry.func_74762_e("Mode"))):0;if(entry.func_74767_n("HasField")){glacier$set[i]=true;glacier$sx[i]=entry.func_74762_e("SX");glacier$sy[i]=entry.func_74762_e("SY");glacier$sz[i]=entry.func_74762_e("SZ");glacier$ex[i]=entry.func_74762_e("EX");glacier$ey[i]=entry.func_74762_e("EY");glacier$ez[i]=entry.func_74762_e("EZ");}}}
		else{glacier$boundaryCount=1;if(nbt.func_150297_b("GlacierTriggerStartQX",Constants.NBT.TAG_INT)&&nbt.func_150297_b("GlacierTriggerEndQX",Constants.NBT.TAG_INT)){glacier$set[0]=true;glacier$sx[0]=nbt.func_74762_e("GlacierTriggerStartQX");glacier$sy[0]=nbt.func_74762_e("GlacierTriggerStartQY");glacier$sz[0]=nbt.func_74762_e("GlacierTriggerStartQZ");glacier$ex[0]=nbt.func_74762_e("GlacierTriggerEndQX");glacier$ey[0]=nbt.func_74762_e("GlacierTriggerEndQY");glacier$ez[0]=nbt.func_74762_e("GlacierTriggerEndQZ");}else if(fieldStart!=null&&fieldEnd!=null){glacier$set[0]=true;glacier$sx[0]=fieldStart.func_177958_n()*4;glacier$sy[0]=fieldStart.func_177956_o()*4;glacier$sz[0]=fieldStart.func_177952_p()*4;glacier$ex[0]=fieldEnd.func_177958_n()*4;glacier$ey[0]=fieldEnd.func_177956_o()*4;glacier$ez[0]=fieldEnd.func_177952_p()*4;}}
		// Rewrites the native corners from boundary 0 whichever branch ran, nulling them if
		// boundary 0 is still unset.
		glacier$syncNativeBoundaryZero(); }
	@Inject(method={"rotate(Lnet/minecraft/util/Rotation;)V","func_189667_a(Lnet/minecraft/util/Rotation;)V"}, at=@At("HEAD"), cancellable=true, require=0, remap=false) private void glacier$rotateAll(Rotation r, CallbackInfo ci) {
		// Each case maps X/Z with Y unchanged; CLOCKWISE_90 sends (x, z) to (-z, x), so a start of
		// (8, 0, 4) becomes (-4, 0, 8). Other values leave coordinates as they are. The cancel
		// keeps the original rotate from running, so the native corners come only from the sync.
		for(int i=0;i<glacier$boundaryCount;i++) if(glacier$set[i]){int sx=glacier$sx[i],sz=glacier$sz[i],ex=glacier$ex[i],ez=glacier$ez[i];switch(r){case CLOCKWISE_90:glacier$sx[i]=-sz;glacier$sz[i]=sx;glacier$ex[i]=-ez;glacier$ez[i]=ex;break;case CLOCKWISE_180:glacier$sx[i]=-sx;glacier$sz[i]=-sz;glacier$ex[i]=-ex;glacier$ez[i]=-ez;break;case COUNTERCLOCKWISE_90:glacier$sx[i]=sz;glacier$sz[i]=-sx;glacier$ex[i]=ez;glacier$ez[i]=-ex;break;default:break;}} glacier$syncNativeBoundaryZero();((TriggerTileEntity)(Object)this).func_70296_d();ci.cancel(); }
	@Inject(method={"mirror(Lnet/minecraft/util/Mirror;)V","func_189668_a(Lnet/minecraft/util/Mirror;)V"}, at=@At("HEAD"), cancellable=true, require=0, remap=false) private void glacier$mirrorAll(Mirror m, CallbackInfo ci) {
		// FRONT_BACK negates X and LEFT_RIGHT negates Z on both corners; any other value
		// multiplies by 1. The original mirror is cancelled after the sync.
		int mx=m==Mirror.FRONT_BACK?-1:1,mz=m==Mirror.LEFT_RIGHT?-1:1; for(int i=0;i<glacier$boundaryCount;i++) if(glacier$set[i]){glacier$sx[i]*=mx;glacier$ex[i]*=mx;glacier$sz[i]*=mz;glacier$ez[i]*=mz;} glacier$syncNativeBoundaryZero();((TriggerTileEntity)(Object)this).func_70296_d();ci.cancel(); }
}
