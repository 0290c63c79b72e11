// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.autoportal;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.block.BlockState;
import java.util.UUID;

import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.bridazo.common.sorted.portal.PortalEnd;
import net.bridazo.common.sorted.portal.PortalEntity;
import net.bridazo.common.sorted.portal.PortalManager;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityType;

/** Link of an auto portal panel to a portal gun (gunUUID, end, colours). */
public class AutoPortalTileEntity extends TileEntity implements IndicatorActivated {
    public UUID gunUUID;
    public PortalEnd end = PortalEnd.PRIMARY;
    public Integer primaryColor;
    public Integer secondaryColor;
    public UUID lastOpenedUUID;

    public AutoPortalTileEntity(TileEntityType<?> type) {
        super(type);
    }

    public void link(UUID gunUUID, PortalEnd end, int primaryColor, int secondaryColor) {
        this.gunUUID = gunUUID;
        this.end = end;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        sendUpdate();
    }

    /** Closes the portal this panel opened last. */
    public void closePortal() {
        if (gunUUID != null) {
            PortalEntity portal = PortalManager.getInstance().get(gunUUID, end);
            if (portal != null && lastOpenedUUID != null && lastOpenedUUID.equals(portal.func_110124_au()))
                PortalManager.getInstance().scheduleRemoval(portal);
        }
        lastOpenedUUID = null;
        sendUpdate();
    }

    /** Marks the panel changed and tells clients. */
    public void sendUpdate() {
        func_70296_d();
        if (field_145850_b != null)
            field_145850_b.func_184138_a(func_174877_v(), func_195044_w(), func_195044_w(), 3);
    }

    @Override
    public CompoundNBT func_189515_b(CompoundNBT nbt) {
        super.func_189515_b(nbt);
        if (gunUUID != null) nbt.func_186854_a("GunUUID", gunUUID);
        nbt.func_74778_a("End", end.name());
        if (primaryColor != null) nbt.func_74768_a("PrimaryColor", primaryColor);
        if (secondaryColor != null) nbt.func_74768_a("SecondaryColor", secondaryColor);
        if (lastOpenedUUID != null) nbt.func_186854_a("LastOpened", lastOpenedUUID);
        return nbt;
    }

    @Override
    public void func_230337_a_(BlockState state, CompoundNBT nbt) {
        super.func_230337_a_(state, nbt);
        gunUUID = nbt.func_186855_b("GunUUID") ? nbt.func_186857_a("GunUUID") : null;
        end = nbt.func_74764_b("End") ? PortalEnd.valueOf(nbt.func_74779_i("End")) : PortalEnd.PRIMARY;
        primaryColor = nbt.func_74764_b("PrimaryColor") ? nbt.func_74762_e("PrimaryColor") : null;
        secondaryColor = nbt.func_74764_b("SecondaryColor") ? nbt.func_74762_e("SecondaryColor") : null;
        lastOpenedUUID = nbt.func_186855_b("LastOpened") ? nbt.func_186857_a("LastOpened") : null;
    }
}
