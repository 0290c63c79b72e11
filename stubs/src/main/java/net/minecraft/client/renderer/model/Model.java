// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.model;

import java.util.function.Function;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.ResourceLocation;

/** A model with a texture size and a render-type factory; rendering does nothing by default. */
public class Model {
    protected final Function<ResourceLocation, RenderType> field_228281_q_;
    /** texture width */
    public int field_78090_t = 64;
    /** texture height */
    public int field_78089_u = 32;

    public Model(Function<ResourceLocation, RenderType> renderTypeFactory) {
        this.field_228281_q_ = renderTypeFactory;
    }

    /** render type for a texture */
    public final RenderType func_228282_a_(ResourceLocation texture) {
        return field_228281_q_.apply(texture);
    }

    /** render */
    public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) { }
}
