// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.util.math.vector.Quaternion;

/** Renderers by entity type. */
public class EntityRendererManager {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final EntityRenderer<Entity> fallback = new EntityRenderer<Entity>(this) { };
    private Quaternion cameraOrientation;

    /** renderer for an entity (a do-nothing renderer when none is registered) */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> func_78713_a(T entity) {
        EntityRenderer<?> r = entity == null ? null : renderers.get(entity.func_200600_R());
        return r != null ? (EntityRenderer<? super T>) r : fallback;
    }

    /** packed light at an entity: full bright in the stand-in */
    public <E extends Entity> int func_229085_a_(E entity, float partialTicks) {
        // The real manager reads block and sky light at the entity.
        return LightTexture.func_228451_a_(15, 15);
    }

    /** camera orientation */
    public Quaternion func_229098_b_() {
        if (cameraOrientation == null) cameraOrientation = new Quaternion(0.0F, 0.0F, 0.0F, 1.0F);
        return cameraOrientation;
    }
}
