// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.cubedropper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityType;
import net.minecraft.world.server.ServerWorld;

/** Remembers the entity to drop (entityNBT) and the entities it dropped (entityUUIDs). */
public class CubeDropperTileEntity extends TileEntity implements IndicatorActivated {
    public CompoundNBT entityNBT = new CompoundNBT();
    public List<UUID> entityUUIDs = new ArrayList<>();
    public int openTicks;
    public boolean wasActive;

    public CubeDropperTileEntity(TileEntityType<?> type) {
        super(type);
    }

    /** Removes every entity this dropper has dropped. */
    public void removeAllEntities() {
        if (field_145850_b instanceof ServerWorld) {
            for (UUID uuid : entityUUIDs) {
                Entity entity = ((ServerWorld) field_145850_b).func_217461_a(uuid);
                if (entity != null) entity.func_70106_y();
            }
        }
        entityUUIDs.clear();
        func_70296_d();
    }

    public void openDropper(CubeDropperBlock block) {
        BlockState state = func_195044_w();
        block.setOpen(true, state, field_145850_b, func_174877_v());
        openTicks = 1;
    }

    public void closeDropper(CubeDropperBlock block) {
        BlockState state = func_195044_w();
        block.setOpen(false, state, field_145850_b, func_174877_v());
        openTicks = 0;
    }

    @Override
    public CompoundNBT func_189515_b(CompoundNBT nbt) {
        super.func_189515_b(nbt);
        nbt.func_218657_a("EntityNBT", entityNBT);
        nbt.func_74768_a("EntityCount", entityUUIDs.size());
        for (int i = 0; i < entityUUIDs.size(); i++) nbt.func_186854_a("Entity" + i, entityUUIDs.get(i));
        nbt.func_74768_a("OpenTicks", openTicks);
        nbt.func_74757_a("WasActive", wasActive);
        return nbt;
    }

    @Override
    public void func_230337_a_(BlockState state, CompoundNBT nbt) {
        super.func_230337_a_(state, nbt);
        entityNBT = nbt.func_74775_l("EntityNBT");
        entityUUIDs.clear();
        int count = nbt.func_74762_e("EntityCount");
        for (int i = 0; i < count; i++) if (nbt.func_186855_b("Entity" + i)) entityUUIDs.add(nbt.func_186857_a("Entity" + i));
        openTicks = nbt.func_74762_e("OpenTicks");
        wasActive = nbt.func_74767_n("WasActive");
    }
}
