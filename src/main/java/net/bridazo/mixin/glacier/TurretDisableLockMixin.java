/*
 * Stores four per-turret values in the turret's synchronized entity data (three booleans and one
 * int) and exposes them through the DisabledCubeState interface. glacier$defineDisabledData
 * registers each entry with its default, false or 0, and must run before any getter or setter,
 * because those only read or write the entries it created. The setters keep the disabled and
 * ungrabbable flags mutually exclusive, while the collision flag and the ice-pick value are
 * independent of both.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.DisabledCubeState;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.bridazo.common.sorted.turret.TurretEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(TurretEntity.class)
public abstract class TurretDisableLockMixin implements DisabledCubeState {

    @Unique
    private static final DataParameter<Boolean> glacier$disabledData =
            EntityDataManager.func_187226_a(TurretEntity.class, DataSerializers.field_187198_h);
    @Unique
    private static final DataParameter<Boolean> glacier$ungrabbableData =
            EntityDataManager.func_187226_a(TurretEntity.class, DataSerializers.field_187198_h);
    @Unique
    private static final DataParameter<Boolean> glacier$collisionDisabledData =
            EntityDataManager.func_187226_a(TurretEntity.class, DataSerializers.field_187198_h);

    /**
     * Holds a whole int that is stored and returned unchanged; no bits are interpreted in this
     * class.
     */
    @Unique
    private static final DataParameter<Integer> glacier$icePickFlagsData = EntityDataManager.func_187226_a(TurretEntity.class, DataSerializers.field_187192_b);

    @Override
    public void glacier$defineDisabledData() {
        TurretEntity turret = (TurretEntity)(Object)this;
        // Register the flags with the turret's EntityDataManager.
        turret.func_184212_Q().func_187214_a(glacier$disabledData, false);
        turret.func_184212_Q().func_187214_a(glacier$ungrabbableData, false);
        turret.func_184212_Q().func_187214_a(glacier$collisionDisabledData, false);
        turret.func_184212_Q().func_187214_a(glacier$icePickFlagsData, 0);
    }

    @Override
    public boolean glacier$isDisabled() {
        TurretEntity turret = (TurretEntity)(Object)this;
        return turret.func_184212_Q().func_187225_a(glacier$disabledData);
    }

    @Override
    public void glacier$setDisabled(boolean newValue) {
        TurretEntity turret = (TurretEntity)(Object)this;
        turret.func_184212_Q().func_187227_b(glacier$disabledData, newValue);
        // Turning disabled on clears ungrabbable, so at most one of the two is true: with
        // ungrabbable=true, setDisabled(true) leaves disabled=true and ungrabbable=false. Passing
        // false leaves ungrabbable untouched.
        if (newValue) {
            turret.func_184212_Q().func_187227_b(glacier$ungrabbableData, false);
        }
    }

    @Override
    public boolean glacier$isUngrabbable() {
        TurretEntity turret = (TurretEntity)(Object)this;
        return turret.func_184212_Q().func_187225_a(glacier$ungrabbableData);
    }

    @Override
    public void glacier$setUngrabbable(boolean newValue) {
        TurretEntity turret = (TurretEntity)(Object)this;
        turret.func_184212_Q().func_187227_b(glacier$ungrabbableData, newValue);
        // Mirrors the rule in glacier$setDisabled: enabling ungrabbable switches disabled off, and
        // clearing ungrabbable changes nothing else.
        if (newValue) {
            turret.func_184212_Q().func_187227_b(glacier$disabledData, false);
        }
    }

    @Override
    public boolean glacier$isCollisionDisabled() {
        TurretEntity turret = (TurretEntity)(Object)this;
        return turret.func_184212_Q().func_187225_a(glacier$collisionDisabledData);
    }

    @Override
    public void glacier$setCollisionDisabled(boolean newValue) {
        TurretEntity turret = (TurretEntity)(Object)this;
        turret.func_184212_Q().func_187227_b(glacier$collisionDisabledData, newValue);
    }

    @Override
    public int glacier$getIcePickFlags() {
        return ((TurretEntity) (Object) this).func_184212_Q().func_187225_a(glacier$icePickFlagsData);
    }

    @Override
    public void glacier$setIcePickFlags(int flags) {
        ((TurretEntity) (Object) this).func_184212_Q().func_187227_b(glacier$icePickFlagsData, flags);
    }
}
