// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.faithplate;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.block.BlockState;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityType;
import net.minecraft.util.Direction;
import net.minecraft.util.math.vector.Vector3d;

/** Launches entities to a target point; players configure the target. */
public class FaithPlateTileEntity extends TileEntity implements IndicatorActivated {
    private static final Set<UUID> CONFIGURING = new HashSet<>();

    private Vector3d targetPos;
    private Direction targetFace;
    private Float height;
    private UUID configuringPlayer;

    public FaithPlateTileEntity(TileEntityType<?> type) {
        super(type);
    }

    public static boolean isPlayerConfiguring(PlayerEntity player) {
        return CONFIGURING.contains(player.func_110124_au());
    }

    public void startConfiguration(ServerPlayerEntity player) {
        endConfiguration();
        configuringPlayer = player.func_110124_au();
        CONFIGURING.add(configuringPlayer);
    }

    public void endConfiguration() {
        if (configuringPlayer != null) CONFIGURING.remove(configuringPlayer);
        configuringPlayer = null;
    }

    /** Throws the entity so that it lands on the target point. */
    public void launchEntity(Entity entity) {
        if (targetPos == null) return;
        Vector3d from = entity.func_213303_ch();
        double dx = targetPos.field_72450_a - from.field_72450_a;
        double dz = targetPos.field_72449_c - from.field_72449_c;
        double dy = targetPos.field_72448_b - from.field_72448_b;
        double h = Math.max(height == null ? 1.0 : height, dy + 0.5);
        double g = 0.08;
        double vy = Math.sqrt(2 * g * Math.max(h, 0.1));
        double tUp = vy / g;
        double tDown = Math.sqrt(2 * Math.max(h - dy, 0.01) / g);
        double t = tUp + tDown;
        entity.func_213317_d(new Vector3d(dx / t, vy, dz / t));
        if (entity instanceof Flingable) ((Flingable) entity).setFlinging(true);
    }

    @Override
    public CompoundNBT func_189515_b(CompoundNBT nbt) {
        super.func_189515_b(nbt);
        if (targetPos != null) {
            nbt.func_74780_a("TargetX", targetPos.field_72450_a);
            nbt.func_74780_a("TargetY", targetPos.field_72448_b);
            nbt.func_74780_a("TargetZ", targetPos.field_72449_c);
        }
        if (targetFace != null) nbt.func_74768_a("TargetFace", targetFace.ordinal());
        if (height != null) nbt.func_74776_a("Height", height);
        return nbt;
    }

    @Override
    public void func_230337_a_(BlockState state, CompoundNBT nbt) {
        super.func_230337_a_(state, nbt);
        targetPos = nbt.func_74764_b("TargetX")
                ? new Vector3d(nbt.func_74769_h("TargetX"), nbt.func_74769_h("TargetY"), nbt.func_74769_h("TargetZ")) : null;
        targetFace = nbt.func_74764_b("TargetFace") ? Direction.values()[nbt.func_74762_e("TargetFace")] : null;
        height = nbt.func_74764_b("Height") ? nbt.func_74760_g("Height") : null;
    }
}
