// Stand-in for Minecraft's client (not served): only what glacier uses.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.renderer.model.BakedQuad;
import net.minecraft.util.math.vector.Matrix3f;
import net.minecraft.util.math.vector.Matrix4f;

/** Vertex sink. Every element call returns this builder; nothing is drawn. */
public interface IVertexBuilder {
    /** position */
    default IVertexBuilder func_225582_a_(double x, double y, double z) { return this; }
    /** colour (int) */
    default IVertexBuilder func_225586_a_(int red, int green, int blue, int alpha) { return this; }
    /** texture */
    default IVertexBuilder func_225583_a_(float u, float v) { return this; }
    /** end of vertex */
    default void func_181675_d() { }
    /** colour (float) */
    default IVertexBuilder func_227885_a_(float red, float green, float blue, float alpha) { return this; }
    /** packed light */
    default IVertexBuilder func_227886_a_(int packedLight) { return this; }
    /** packed overlay */
    default IVertexBuilder func_227891_b_(int packedOverlay) { return this; }
    /** position through a pose matrix */
    default IVertexBuilder func_227888_a_(Matrix4f matrix, float x, float y, float z) { return this; }
    /** normal through a normal matrix */
    default IVertexBuilder func_227887_a_(Matrix3f matrix, float x, float y, float z) { return this; }
    /** adds a baked quad */
    default void func_227889_a_(MatrixStack.Entry entry, BakedQuad quad, float red, float green, float blue, int packedLight, int packedOverlay) { }
}
