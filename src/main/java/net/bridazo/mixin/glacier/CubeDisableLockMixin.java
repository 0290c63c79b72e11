/*
 * Adds four synced values to every Cube through the DisabledCubeState interface: disabled,
 * ungrabbable and collision-disabled booleans, plus an integer of ice-pick flags. Each getter and
 * setter reads or writes the cube's entity data, so glacier$defineDisabledData must register the
 * keys on the cube's data manager before any of them is used. Disabled and ungrabbable exclude
 * each other, because turning one on turns the other off. A HEAD hook on isPushable lets
 * CubeLockdown veto pushing.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.CubeLockdown;
import net.ralvazo.util.DisabledCubeState;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.bridazo.common.sorted.cube.Cube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Cube.class)
public abstract class CubeDisableLockMixin implements DisabledCubeState {
    /**
     * Each key is created once, statically, against Cube, so it is shared by every cube instance.
     */
    @Unique
    private static final DataParameter<Boolean> glacier$disabledData = EntityDataManager.func_187226_a(Cube.class, DataSerializers.field_187198_h);

    @Unique
    private static final DataParameter<Boolean> glacier$ungrabbableData = EntityDataManager.func_187226_a(Cube.class, DataSerializers.field_187198_h);

    @Unique
    private static final DataParameter<Boolean> glacier$collisionDisabledData = EntityDataManager.func_187226_a(Cube.class, DataSerializers.field_187198_h);

    @Unique
    private static final DataParameter<Integer> glacier$icePickFlagsData = EntityDataManager.func_187226_a(Cube.class, DataSerializers.field_187192_b);

    @Override
    public void glacier$defineDisabledData() {
        Cube cube = (Cube) (Object) this;
        // Defaults: all three booleans start false and the ice-pick flags start at 0.
        cube.func_184212_Q().func_187214_a(glacier$disabledData, false);
        cube.func_184212_Q().func_187214_a(glacier$ungrabbableData, false);
        cube.func_184212_Q().func_187214_a(glacier$collisionDisabledData, false);
        cube.func_184212_Q().func_187214_a(glacier$icePickFlagsData, 0);
    }

    @Override
    public boolean glacier$isDisabled() {
        return ((Cube) (Object) this).func_184212_Q().func_187225_a(glacier$disabledData);
    }

    @Override
    public void glacier$setDisabled(boolean disabled) {
        Cube cube = (Cube) (Object) this;
        cube.func_184212_Q().func_187227_b(glacier$disabledData, disabled);
        // Turning disabled on clears ungrabbable, so at most one of the two is set. Turning it off
        // leaves ungrabbable as it is.
        if (disabled) {
            cube.func_184212_Q().func_187227_b(glacier$ungrabbableData, false);
        }
    }

    @Override
    public boolean glacier$isUngrabbable() {
        return ((Cube) (Object) this).func_184212_Q().func_187225_a(glacier$ungrabbableData);
    }

    @Override
    public void glacier$setUngrabbable(boolean ungrabbable) {
        Cube cube = (Cube) (Object) this;
        cube.func_184212_Q().func_187227_b(glacier$ungrabbableData, ungrabbable);
        // Mirror of the disabled setter: turning ungrabbable on clears disabled.
        if (ungrabbable) {
            cube.func_184212_Q().func_187227_b(glacier$disabledData, false);
        }
    }

    @Override
    public boolean glacier$isCollisionDisabled() {
        return ((Cube) (Object) this).func_184212_Q().func_187225_a(glacier$collisionDisabledData);
    }

    @Override
    public void glacier$setCollisionDisabled(boolean collisionDisabled) {
        Cube cube = (Cube) (Object) this;
        // Collision-disabled is independent and does not touch either of the other flags.
        cube.func_184212_Q().func_187227_b(glacier$collisionDisabledData, collisionDisabled);
    }

    @Inject(
        method = "isPushable()Z",
        at = @At("HEAD"),
        cancellable = true)
    private void glacier$disabledCubeIsNotPushable(CallbackInfoReturnable<Boolean> cir) {
        // The hook only ever forces false. When CubeLockdown allows pushing, the original
        // isPushable result stands.
        if (CubeLockdown.hasNoEntityPush((Cube) (Object) this)) {
            cir.setReturnValue(false);
        }
    }

    @Override
    public int glacier$getIcePickFlags() {
        return ((Cube) (Object) this).func_184212_Q().func_187225_a(glacier$icePickFlagsData);
    }

    /**
     * Stores the whole int as given, with no masking or check of individual bits.
     */
    @Override
    public void glacier$setIcePickFlags(int flags) {
        ((Cube) (Object) this).func_184212_Q().func_187227_b(glacier$icePickFlagsData, flags);
    }
}
