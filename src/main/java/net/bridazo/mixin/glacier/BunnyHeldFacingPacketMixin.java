/*
 * Applies to TestElementEntity but declares nothing, so it changes no behaviour.
 */
package net.bridazo.mixin.glacier;

import net.bridazo.common.entities.TestElementEntity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = TestElementEntity.class, remap = false)
public abstract class BunnyHeldFacingPacketMixin {

}
