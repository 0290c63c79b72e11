// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.entity.Entity;

public interface IEntityRenderer<T extends Entity, M extends EntityModel<T>> {
    /** entity model */
    M func_217764_d();
}
