/*
 * Exposes Entity's collide method so callers can pass a movement vector and receive it back
 * clipped against collisions.
 */
package net.bridazo.mixin.glacier;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.vector.Vector3d;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Entity.class)
public interface EntityCollisionInvoker {
    @Invoker("collide")
    Vector3d glacier$clipMovementAgainstCollisions(Vector3d movement);
}
