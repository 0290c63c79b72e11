/*
 * Mixes into TestElementEntity without adding members or injections, so the entity is unchanged.
 */
package net.bridazo.mixin.glacier;

import net.bridazo.common.entities.TestElementEntity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = TestElementEntity.class, remap = false)
public abstract class TestElementCubeHoldPhysicsMixin {
}
