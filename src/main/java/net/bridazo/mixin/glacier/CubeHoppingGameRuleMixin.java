/*
 * Targets PlayerEntity but declares no members, so it changes nothing.
 */
package net.bridazo.mixin.glacier;

import net.minecraft.entity.player.PlayerEntity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(PlayerEntity.class)
public abstract class CubeHoppingGameRuleMixin {
}
