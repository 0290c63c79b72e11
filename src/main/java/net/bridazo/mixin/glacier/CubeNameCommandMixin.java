/*
 * After any entity's custom name is set, treats the new name as a cube command and applies the
 * matching lockdown state at once. This happens only on the server side and only for entities
 * CubeLockdown accepts as command elements.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.CubeLockdown;
import net.minecraft.entity.Entity;
import net.minecraft.util.text.ITextComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class CubeNameCommandMixin {
    @Inject(
        method = "setCustomName(Lnet/minecraft/util/text/ITextComponent;)V",
        at = @At("TAIL"))
    private void glacier$consumeCubeNameCommandImmediately(ITextComponent name, CallbackInfo ci) {
        // Casting through Object lets the mixin test itself as an Entity. A null name does
        // nothing.
        Object self = this;
        if (!(self instanceof Entity) || name == null) {
            return;
        }

        Entity element = (Entity) self;
        if (!CubeLockdown.isCommandElement(element) || element.field_70170_p == null || element.field_70170_p.field_72995_K) {
            return;
        }

        String requestedName = name.getString();

        // Only the first matching command applies. An enable name clears all command states, and
        // any other name changes nothing here.
        if (CubeLockdown.isDisableName(requestedName)) {
            CubeLockdown.setDisabledCube(element, true);
        } else if (CubeLockdown.isUngrabbableName(requestedName)) {
            CubeLockdown.setUngrabbableCube(element, true);
        } else if (CubeLockdown.isCollisionName(requestedName)) {
            CubeLockdown.setCollisionDisabled(element, true);
        } else if (CubeLockdown.isEnableName(requestedName)) {
            CubeLockdown.clearCubeCommandStates(element, true);
        }
    }
}
