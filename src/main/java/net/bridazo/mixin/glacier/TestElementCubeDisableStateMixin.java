/*
 * Registers extra synced data for TestElementEntity and saves and loads three DisabledCubeState
 * flags (disabled, ungrabbable, collision disabled) in its NBT. Each hook does nothing unless the
 * entity implements DisabledCubeState at runtime. Saving either writes a flag as true or removes
 * its key, so false is never stored. The disabled flag overrides ungrabbable both when saving and
 * when loading, so a disabled cube never comes back ungrabbable. Collision disabled is independent
 * of both.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.DisabledCubeState;
import net.minecraft.nbt.CompoundNBT;
import net.bridazo.common.entities.TestElementEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TestElementEntity.class)
public abstract class TestElementCubeDisableStateMixin {

    /**
     * Runs at TAIL so the disabled data is defined after the entity's own synced data.
     */
    @Inject(method = "defineSynchedData()V", at = @At("TAIL"))
    private void glacier$defineCubeSetupData(CallbackInfo ci) {
        // The cast through Object lets the instanceof test run against the runtime class, since
        // this mixin class does not declare the interface itself.
        Object self = this;
        if (self instanceof DisabledCubeState) {
            ((DisabledCubeState) self).glacier$defineDisabledData();
        }
    }

    @Inject(method = "addAdditionalSaveData(Lnet/minecraft/nbt/CompoundNBT;)V", at = @At("TAIL"))
    private void glacier$saveCubeSetupTags(CompoundNBT nbt, CallbackInfo ci) {
        Object self = this;
        if (!(self instanceof DisabledCubeState)) {
            return;
        }

        DisabledCubeState state = (DisabledCubeState) self;
        boolean disabled = state.glacier$isDisabled();
        // Disabled wins here: a cube that is both disabled and ungrabbable saves only
        // GlacierDisabled.
        boolean ungrabbable = !disabled && state.glacier$isUngrabbable();
        boolean collisionDisabled = state.glacier$isCollisionDisabled();

        if (disabled) {
            nbt.func_74757_a("GlacierDisabled", true);
        } else {
            nbt.func_82580_o("GlacierDisabled");
        }

        if (ungrabbable) {
            nbt.func_74757_a("GlacierUngrabbable", true);
        } else {
            nbt.func_82580_o("GlacierUngrabbable");
        }

        if (collisionDisabled) {
            nbt.func_74757_a("GlacierCollisionDisabled", true);
        } else {
            nbt.func_82580_o("GlacierCollisionDisabled");
        }
    }

    @Inject(method = "readAdditionalSaveData(Lnet/minecraft/nbt/CompoundNBT;)V", at = @At("TAIL"))
    private void glacier$loadCubeSetupTags(CompoundNBT nbt, CallbackInfo ci) {
        Object self = this;
        if (!(self instanceof DisabledCubeState)) {
            return;
        }

        DisabledCubeState state = (DisabledCubeState) self;
        boolean disabled = nbt.func_74767_n("GlacierDisabled");
        // Applies the same precedence on load, so a tag holding both flags restores only disabled.
        boolean ungrabbable = !disabled && nbt.func_74767_n("GlacierUngrabbable");
        boolean collisionDisabled = nbt.func_74767_n("GlacierCollisionDisabled");
        state.glacier$setDisabled(disabled);
        state.glacier$setUngrabbable(ungrabbable);
        state.glacier$setCollisionDisabled(collisionDisabled);
    }
}
