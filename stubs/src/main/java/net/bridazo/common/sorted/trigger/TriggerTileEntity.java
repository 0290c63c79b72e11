// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.trigger;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.block.BlockState;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityType;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;

/** Field of a trigger (two corners) and who is configuring it. */
public class TriggerTileEntity extends TileEntity {
    private int entityCount;
    private BlockPos fieldStart;
    private BlockPos fieldEnd;
    private TriggerType triggerType = TriggerType.PLAYER;
    ServerPlayerEntity configuringPlayer;

    public TriggerTileEntity(TileEntityType<?> type) {
        super(type);
    }

    public boolean hasField() {
        return fieldStart != null && fieldEnd != null;
    }

    public AxisAlignedBB getField() {
        if (!hasField()) return new AxisAlignedBB(func_174877_v());
        return new AxisAlignedBB(fieldStart).func_111270_a(new AxisAlignedBB(fieldEnd));
    }

    public void setField(BlockPos start, BlockPos end) {
        this.fieldStart = start;
        this.fieldEnd = end;
        func_70296_d();
    }

    public TriggerType getTriggerType() {
        return triggerType;
    }

    /** Reads the type from the block state. */
    public void updateTriggerType() {
        BlockState state = func_195044_w();
        if (state.func_235901_b_(TriggerBlock.TYPE)) triggerType = state.func_177229_b(TriggerBlock.TYPE);
        func_70296_d();
    }

    public boolean isBeingConfigured() {
        return configuringPlayer != null;
    }

    public ServerPlayerEntity getConfiguringPlayer() {
        return configuringPlayer;
    }

    @Override
    public CompoundNBT func_189515_b(CompoundNBT nbt) {
        super.func_189515_b(nbt);
        nbt.func_74768_a("EntityCount", entityCount);
        nbt.func_74778_a("Type", triggerType.name());
        if (hasField()) {
            nbt.func_74768_a("StartX", fieldStart.func_177958_n());
            nbt.func_74768_a("StartY", fieldStart.func_177956_o());
            nbt.func_74768_a("StartZ", fieldStart.func_177952_p());
            nbt.func_74768_a("EndX", fieldEnd.func_177958_n());
            nbt.func_74768_a("EndY", fieldEnd.func_177956_o());
            nbt.func_74768_a("EndZ", fieldEnd.func_177952_p());
        }
        return nbt;
    }

    @Override
    public void func_230337_a_(BlockState state, CompoundNBT nbt) {
        super.func_230337_a_(state, nbt);
        entityCount = nbt.func_74762_e("EntityCount");
        if (nbt.func_74764_b("Type")) triggerType = TriggerType.valueOf(nbt.func_74779_i("Type"));
        if (nbt.func_74764_b("StartX")) {
            fieldStart = new BlockPos(nbt.func_74762_e("StartX"), nbt.func_74762_e("StartY"), nbt.func_74762_e("StartZ"));
            fieldEnd = new BlockPos(nbt.func_74762_e("EndX"), nbt.func_74762_e("EndY"), nbt.func_74762_e("EndZ"));
        } else {
            fieldStart = null;
            fieldEnd = null;
        }
    }
}
