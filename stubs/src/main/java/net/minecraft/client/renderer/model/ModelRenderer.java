// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.model;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

/** A model part: rotation point, angles, boxes and children. Rendering walks the tree and draws nothing. */
public class ModelRenderer {
    /** rotation point x, y, z */
    public float field_78800_c, field_78797_d, field_78798_e;
    /** rotation angles x, y, z */
    public float field_78795_f, field_78796_g, field_78808_h;
    /** show model */
    public boolean field_78806_j = true;
    private int textureOffsetX, textureOffsetY;
    private final List<float[]> boxes = new ArrayList<>();
    private final List<ModelRenderer> children = new ArrayList<>();

    public ModelRenderer(Model model) { }

    /** set texture offset */
    public ModelRenderer func_78784_a(int x, int y) {
        this.textureOffsetX = x;
        this.textureOffsetY = y;
        return this;
    }

    /** add box (x, y, z, width, height, depth, grow, mirror) */
    public ModelRenderer func_228303_a_(float x, float y, float z, float width, float height, float depth, float delta, boolean mirror) {
        boxes.add(new float[] {x, y, z, width, height, depth, delta, textureOffsetX, textureOffsetY});
        return this;
    }

    /** add child */
    public void func_78792_a(ModelRenderer child) {
        children.add(child);
    }

    /** set rotation point */
    public void func_78793_a(float x, float y, float z) {
        this.field_78800_c = x;
        this.field_78797_d = y;
        this.field_78798_e = z;
    }

    /** render with colour */
    public void func_228309_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        if (!field_78806_j || (boxes.isEmpty() && children.isEmpty())) return;
        matrixStack.func_227860_a_();
        // Only the rotation point is applied; the real part also rotates and draws its boxes,
        // which this stub ignores.
        matrixStack.func_227861_a_(field_78800_c / 16.0F, field_78797_d / 16.0F, field_78798_e / 16.0F);
        for (ModelRenderer child : children) {
            child.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        matrixStack.func_227865_b_();
    }
}
