// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.entity.model;

import java.util.function.Function;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.model.Model;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

public class EntityModel<T extends Entity> extends Model {
    protected EntityModel() {
        // Defaults to entity translucent cull, while Minecraft's default is entity cutout no cull.
        this(RenderType::func_228644_e_);
    }

    protected EntityModel(Function<ResourceLocation, RenderType> renderTypeFactory) {
        super(renderTypeFactory);
    }

    /** set rotation angles */
    public void func_225597_a_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) { }
}
