/*
 * Converts a trigger's detection settings to and from a compound tag that holds up to six boundary
 * slots, each with a HasBoundary flag and a Mode of 0, 1 or 2, mirrored at the root by a TYPE_NBT
 * string of player, mob or portal. snapshot builds such a tag from a live trigger, and the
 * boundary helpers read and edit it with counts and indices kept in range. applyHammer writes the
 * tag back: it sets per-slot modes through TriggerQuarterFieldAccess and turns slot 0's mode into
 * the block's TriggerType and the portal-detection flag. The root string follows slot 0 through
 * setBoundaryMode, and loadBoundaryModeIntoRoot and storeRootModeIntoBoundary copy a mode between
 * the string and any slot.
 */
package net.ralvazo.common.sorted.trigger;

import net.minecraft.block.BlockState;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.math.BlockPos;
import net.bridazo.common.sorted.trigger.TriggerBlock;
import net.bridazo.common.sorted.trigger.TriggerTileEntity;
import net.bridazo.common.sorted.trigger.TriggerType;
import net.minecraftforge.common.util.Constants;

public final class PortalTriggerConfiguration {
    public static final String TARGET_TRIGGER_NBT = "TargetPortalTrigger";
    public static final String TARGET_POS_NBT = "PortalTriggerPos";
    public static final String TYPE_NBT = "PortalTriggerType";
    public static final String BOUNDARY_COUNT_NBT = "BoundaryCount";
    public static final String BOUNDARIES_NBT = "BoundarySlots";
    public static final String BOUNDARY_EDIT_INDEX_NBT = "BoundaryEditIndex";
    public static final int MAX_BOUNDARIES = 6;
    private PortalTriggerConfiguration() {}
    /**
     * A null tag or a missing int count gives 1, and stored values are clamped into
     * 1..MAX_BOUNDARIES, so a stored 0 reads as 1 and a stored 9 reads as 6; callers can rely on
     * at least one slot.
     */
    public static int boundaryCount(CompoundNBT nbt){return nbt==null?1:Math.max(1,Math.min(MAX_BOUNDARIES,nbt.func_150297_b(BOUNDARY_COUNT_NBT,Constants.NBT.TAG_INT)?nbt.func_74762_e(BOUNDARY_COUNT_NBT):1));}
    /**
     * The index is clamped against the current count, not its own stored bounds, so a stored 4
     * with a count of 3 reads as 2, and a null tag or a missing index gives 0.
     */
    public static int boundaryEditIndex(CompoundNBT nbt){int count=boundaryCount(nbt);int index=nbt!=null&&nbt.func_150297_b(BOUNDARY_EDIT_INDEX_NBT,Constants.NBT.TAG_INT)?nbt.func_74762_e(BOUNDARY_EDIT_INDEX_NBT):0;return Math.max(0,Math.min(count-1,index));}
    public static void setBoundaryEditIndex(CompoundNBT nbt,int index){if(nbt!=null)nbt.func_74768_a(BOUNDARY_EDIT_INDEX_NBT,Math.max(0,Math.min(boundaryCount(nbt)-1,index)));}
    /**
     * Out-of-range indices give 0. A stored slot with an int Mode answers with that Mode clamped
     * to 0..2; otherwise the root type string decides, with portal giving 2, mob giving 1 and any
     * other string 0, compared ignoring case.
     */
    public static int boundaryMode(CompoundNBT nbt,int index){
        if(nbt==null||index<0||index>=boundaryCount(nbt))return 0;
        ListNBT list=nbt.func_150295_c(BOUNDARIES_NBT,Constants.NBT.TAG_COMPOUND);
        if(index<list.size()&&list.func_150305_b(index).func_150297_b("Mode",Constants.NBT.TAG_INT))return Math.max(0,Math.min(2,list.func_150305_b(index).func_74762_e("Mode")));
        String type=nbt.func_74779_i(TYPE_NBT);
        return "portal".equalsIgnoreCase(type)?2:"mob".equalsIgnoreCase(type)?1:0;
    }
    /**
     * boundaryList is used first so the slot exists even when the stored list is shorter than the
     * count, and the rebuilt list is then stored back; only slot 0 also rewrites the root type
     * string.
     */
    public static void setBoundaryMode(CompoundNBT nbt,int index,int mode){
        if(nbt==null||index<0||index>=boundaryCount(nbt))return;
        ListNBT list=boundaryList(nbt);
        list.func_150305_b(index).func_74768_a("Mode",Math.max(0,Math.min(2,mode)));
        nbt.func_218657_a(BOUNDARIES_NBT,list);
        if(index==0)nbt.func_74778_a(TYPE_NBT,mode==2?"portal":mode==1?"mob":"player");
    }
    /**
     * The edit index is stored first and then read back clamped, so a request for slot 7 with a
     * count of 3 loads slot 2's mode into the root string, and a negative request loads slot 0.
     */
    public static void loadBoundaryModeIntoRoot(CompoundNBT nbt,int index){
        if(nbt==null)return;setBoundaryEditIndex(nbt,index);
        int mode=boundaryMode(nbt,boundaryEditIndex(nbt));nbt.func_74778_a(TYPE_NBT,mode==2?"portal":mode==1?"mob":"player");
    }
    /**
     * Maps the root string back to 0, 1 or 2 for the given slot; for slot 0, setBoundaryMode then
     * rewrites the string in lowercase.
     */
    public static void storeRootModeIntoBoundary(CompoundNBT nbt,int index){
        if(nbt==null)return;String type=nbt.func_74779_i(TYPE_NBT);
        setBoundaryMode(nbt,index,"portal".equalsIgnoreCase(type)?2:"mob".equalsIgnoreCase(type)?1:0);
    }
    /**
     * A stored slot answers from its own flag; when the list is shorter than the count, only slot
     * 0 falls back to the root HasBoundary flag and every other slot reports false.
     */
    public static boolean boundaryHasField(CompoundNBT nbt,int index){
        if(nbt==null||index<0||index>=boundaryCount(nbt))return false;
        ListNBT list=nbt.func_150295_c(BOUNDARIES_NBT,Constants.NBT.TAG_COMPOUND);
        if(index<list.size())return list.func_150305_b(index).func_74767_n("HasBoundary");
        return index==0&&nbt.func_74767_n("HasBoundary");
    }
    /**
     * Builds a new list of exactly boundaryCount slots and fills in missing keys: slot 0's
     * HasBoundary defaults to the root flag, other slots default to false, and a missing Mode
     * comes from the root type string. Callers store the result under BOUNDARIES_NBT themselves.
     */
    private static ListNBT boundaryList(CompoundNBT nbt){
        ListNBT old=nbt==null?new ListNBT():nbt.func_150295_c(BOUNDARIES_NBT,Constants.NBT.TAG_COMPOUND);
        int count=boundaryCount(nbt);ListNBT out=new ListNBT();
        for(int i=0;i<count;i++){
            CompoundNBT slot=i<old.size()?old.func_150305_b(i).func_74737_b():new CompoundNBT();
            if(i==0&&!slot.func_74764_b("HasBoundary"))slot.func_74757_a("HasBoundary", nbt!=null&&nbt.func_74767_n("HasBoundary"));
            if(!slot.func_74764_b("HasBoundary"))slot.func_74757_a("HasBoundary",false);
            if(!slot.func_150297_b("Mode",Constants.NBT.TAG_INT)){String type=nbt==null?"player":nbt.func_74779_i(TYPE_NBT);slot.func_74768_a("Mode","portal".equalsIgnoreCase(type)?2:"mob".equalsIgnoreCase(type)?1:0);}
            out.add(slot);
        }
        return out;
    }
    /**
     * Existing slots are normalised through boundaryList before resizing. Growing keeps them and
     * adds slots with HasBoundary false and Mode 0, while shrinking drops the tail. The edit index
     * is then clamped to the new count, and the root HasBoundary becomes the OR of all slot flags,
     * so shrinking from 4 to 2 with only slot 3 set clears it.
     */
    public static void setBoundaryCount(CompoundNBT nbt,int requested){
        if(nbt==null)return;int old=nbt.func_150297_b(BOUNDARY_EDIT_INDEX_NBT,Constants.NBT.TAG_INT)?nbt.func_74762_e(BOUNDARY_EDIT_INDEX_NBT):0;
        ListNBT source=boundaryList(nbt);int count=Math.max(1,Math.min(MAX_BOUNDARIES,requested));
        ListNBT out=new ListNBT();
        for(int i=0;i<count;i++){CompoundNBT slot=i<source.size()?source.func_150305_b(i).func_74737_b():new CompoundNBT();if(!slot.func_74764_b("HasBoundary"))slot.func_74757_a("HasBoundary",false);if(!slot.func_150297_b("Mode",Constants.NBT.TAG_INT))slot.func_74768_a("Mode",0);out.add(slot);}
        nbt.func_74768_a(BOUNDARY_COUNT_NBT,count);nbt.func_218657_a(BOUNDARIES_NBT,out);nbt.func_74768_a(BOUNDARY_EDIT_INDEX_NBT,Math.max(0,Math.min(count-1,old)));boolean any=false;for(int i=0;i<out.size();i++)any |= out.func_150305_b(i).func_74767_n("HasBoundary");nbt.func_74757_a("HasBoundary",any);
    }
    /**
     * Returns null when the trigger or its func_145831_w() result is null; the edit index in the
     * result always starts at 0.
     */
    public static CompoundNBT snapshot(TriggerTileEntity trigger) {
        if (trigger == null || trigger.func_145831_w() == null) return null;
        CompoundNBT nbt = new CompoundNBT();
        nbt.func_74768_a("EntityId", -1);
        nbt.func_74757_a(TARGET_TRIGGER_NBT, true);
        nbt.func_74772_a(TARGET_POS_NBT, trigger.func_174877_v().func_218275_a());
        TriggerQuarterFieldAccess access = trigger instanceof TriggerQuarterFieldAccess ? (TriggerQuarterFieldAccess) trigger : null;
        // A trigger without TriggerQuarterFieldAccess is treated as having one slot, whose flag
        // comes from hasField and whose Mode stays 0 until the block type is read below.
        int count=access==null?1:access.glacier$getBoundaryCount();
        nbt.func_74768_a(BOUNDARY_COUNT_NBT,count);ListNBT slots=new ListNBT();boolean any=false;
        for(int i=0;i<count;i++){boolean has=access==null?(i==0&&trigger.hasField()):access.glacier$hasField(i);CompoundNBT s=new CompoundNBT();s.func_74757_a("HasBoundary",has);s.func_74768_a("Mode",access==null?0:access.glacier$getBoundaryMode(i));slots.add(s);any|=has;}
        nbt.func_218657_a(BOUNDARIES_NBT,slots);nbt.func_74757_a("HasBoundary",any);nbt.func_74768_a(BOUNDARY_EDIT_INDEX_NBT,0);
        BlockState state = trigger.func_145831_w().func_180495_p(trigger.func_174877_v());
        // When the block state has the TYPE property, it takes precedence over the tile entity's
        // own trigger type.
        TriggerType type = state.func_235901_b_(TriggerBlock.TYPE) ? state.func_177229_b(TriggerBlock.TYPE) : trigger.getTriggerType();
        boolean portal = trigger instanceof PortalTriggerModeAccess && ((PortalTriggerModeAccess) trigger).glacier$isPortalDetection();
        nbt.func_74778_a(TYPE_NBT, portal ? "portal" : type.func_176610_l());
        // For a single slot, or when there is no per-slot access, slot 0's Mode comes from the
        // block type and the portal flag instead of the accessor: portal gives 2, MOB gives 1,
        // anything else 0.
        if(access==null||count==1){ListNBT modes=nbt.func_150295_c(BOUNDARIES_NBT,Constants.NBT.TAG_COMPOUND);if(!modes.isEmpty())modes.func_150305_b(0).func_74768_a("Mode",portal?2:type==TriggerType.MOB?1:0);nbt.func_218657_a(BOUNDARIES_NBT,modes);}
        return nbt;
    }
    public static void applyHammer(TriggerTileEntity trigger, CompoundNBT nbt) {
        if (trigger == null || nbt == null || trigger.func_145831_w() == null) return;
        TriggerQuarterFieldAccess access=trigger instanceof TriggerQuarterFieldAccess?(TriggerQuarterFieldAccess)trigger:null;
        int count=boundaryCount(nbt);
        if(access!=null){access.glacier$setBoundaryCount(count);for(int i=0;i<count;i++)access.glacier$setBoundaryMode(i,boundaryMode(nbt,i));}
        // Only slot 0 drives the block: mode 0 maps to PLAYER, and modes 1 and 2 both map to MOB,
        // with mode 2 also turning portal detection on.
        int primary=boundaryMode(nbt,0);boolean portalDetection=primary==2;TriggerType type=primary==0?TriggerType.PLAYER:TriggerType.MOB;
        BlockPos pos = trigger.func_174877_v();
        BlockState state = trigger.func_145831_w().func_180495_p(pos);
        // Without the TYPE property the method returns here, after the slot count and modes have
        // already been pushed to the accessor; the portal flag, updateTriggerType and func_70296_d
        // are then skipped.
        if (!state.func_235901_b_(TriggerBlock.TYPE)) return;
        // The block state is replaced only when its type differs from the one derived above.
        if (state.func_177229_b(TriggerBlock.TYPE) != type) {
            trigger.func_145831_w().func_175656_a(pos, state.func_206870_a(TriggerBlock.TYPE, type));
        }
        if (trigger instanceof PortalTriggerModeAccess) ((PortalTriggerModeAccess) trigger).glacier$setPortalDetection(portalDetection);
        trigger.updateTriggerType();
        trigger.func_70296_d();
    }
}
