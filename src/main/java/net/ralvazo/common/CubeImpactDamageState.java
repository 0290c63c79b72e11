/*
 * Exposes one call that tries to begin a cube impact on an entity and reports whether it did.
 */
package net.ralvazo.common;

import net.minecraft.entity.Entity;

public interface CubeImpactDamageState {
    boolean glacier$tryBeginCubeImpact(Entity entity);
}
