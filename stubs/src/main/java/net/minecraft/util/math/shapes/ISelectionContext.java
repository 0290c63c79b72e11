// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util.math.shapes;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;

public interface ISelectionContext {
    @Nullable
    default Entity getEntity() {
        return null;
    }

    /**
     * New object per call; Minecraft returns one shared instance.
     */
    static ISelectionContext func_216377_a() {
        return func_216374_a(null);
    }

    static ISelectionContext func_216374_a(Entity entity) {
        return new ISelectionContext() {
            @Override
            public Entity getEntity() {
                return entity;
            }
        };
    }
}
