// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.door;

import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.bridazo.common.sorted.antline.indicator.IndicatorInfo;
import net.minecraft.block.BlockState;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityType;

/** Opens its door while all linked indicators are active. */
public class ChamberDoorTileEntity extends TileEntity implements ITickableTileEntity, IndicatorActivated {
    public ChamberDoorTileEntity(TileEntityType<?> type) {
        super(type);
    }

    @Override
    public void func_73660_a() {
        if (field_145850_b == null || field_145850_b.field_72995_K) return;
        BlockState state = func_195044_w();
        if (!(state.func_177230_c() instanceof ChamberDoorBlock)) return;
        IndicatorInfo info = checkIndicators(state, field_145850_b, func_174877_v());
        boolean open = info.hasIndicators && info.allIndicatorsActivated;
        if (state.func_177229_b(ChamberDoorBlock.OPEN) != open)
            ((ChamberDoorBlock) state.func_177230_c()).setOpen(open, state, field_145850_b, func_174877_v());
    }
}
