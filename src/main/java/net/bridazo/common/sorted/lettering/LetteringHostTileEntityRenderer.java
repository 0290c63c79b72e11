/*
 * Draws a letter part as one textured, tinted quad just inside its wall face of the block. It uses
 * a table of dye colours, plus a separate table for glowing parts. renderPart chooses the texture
 * from letterId and the colour from one of the tables, then converts pixel offsets to block units.
 * drawFace then places the four corners on the face plane, and quad and v emit the vertices.
 */
package net.bridazo.common.sorted.lettering;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.tileentity.TileEntityRenderer;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.item.DyeColor;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Matrix4f;

public class LetteringHostTileEntityRenderer extends TileEntityRenderer<LetteringHostTileEntity> {
    /**
     * Insets along the face axis: NORTH and WEST sit at 0.001, SOUTH and EAST at 0.999, so every
     * quad lies just inside the block's bounds.
     */
    private static final float ANTLINE_SURFACE_D = 0.001f;
    private static final float ANTLINE_SURFACE_U = 0.999f;

    public LetteringHostTileEntityRenderer(TileEntityRendererDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void func_225616_a_(LetteringHostTileEntity te, float partialTicks, MatrixStack matrixStack,
            IRenderTypeBuffer buffer, int light, int overlay) {
    }

    private void renderPart(LetterPart part, MatrixStack ms, IRenderTypeBuffer buffer, int light) {
        // letterId is joined into the file name, so each letter has its own texture under the
        // glacier namespace.
        ResourceLocation texture = new ResourceLocation("glacier",
                "textures/block/lettering/lettering_" + part.letterId + ".png");
        IVertexBuilder vb = buffer.getBuffer(RenderType.func_228644_e_(texture));

        float[] rgb = accurateDyeRgb(part.color);
        float r = rgb[0];
        float g = rgb[1];
        float b = rgb[2];
        // Glowing parts take their colour from the glow table instead of the dye table; light is
        // passed through unchanged either way.
        if (part.glowing) {
            float[] glow = accurateGlowRgb(part.color);
            r = glow[0];
            g = glow[1];
            b = glow[2];
        }

        // Offsets and scale are in sixteenths of a block, so offsetX 4 with scale 8 spans 0.25 to
        // 0.75; A is the horizontal axis of the face and B the vertical.
        float minA = part.offsetX / 16.0f;
        float minB = part.offsetY / 16.0f;
        float maxA = (part.offsetX + part.scale) / 16.0f;
        float maxB = (part.offsetY + part.scale) / 16.0f;

        drawFace(ms, vb, part.face, part.rotation, minA, minB, maxA, maxB, r, g, b, 1.0f, light);
    }

    static float[] accurateDyeRgb(DyeColor color) {
        // A null colour falls back to the WHITE entry, and the default branch returns the same
        // values.
        if (color == null) color = DyeColor.WHITE;
        switch (color) {
            case WHITE: return rgb(249, 255, 254);
            case ORANGE: return rgb(249, 128, 29);
            case MAGENTA: return rgb(199, 78, 189);
            case LIGHT_BLUE: return rgb(58, 179, 218);
            case YELLOW: return rgb(254, 216, 61);
            case LIME: return rgb(128, 199, 31);
            case PINK: return rgb(243, 139, 170);
            case GRAY: return rgb(71, 79, 82);
            case LIGHT_GRAY: return rgb(157, 157, 151);
            case CYAN: return rgb(22, 156, 156);
            case PURPLE: return rgb(137, 50, 184);
            case BLUE: return rgb(60, 68, 170);
            case BROWN: return rgb(131, 84, 50);
            case GREEN: return rgb(94, 124, 22);
            case RED: return rgb(176, 46, 38);
            case BLACK: return rgb(29, 29, 33);
            default: return rgb(249, 255, 254);
        }
    }

    static float[] accurateGlowRgb(DyeColor color) {
        // Table used for glowing parts, with the same WHITE fallback for null and unlisted values.
        if (color == null) color = DyeColor.WHITE;
        switch (color) {
            case WHITE: return rgb(255, 255, 245);
            case ORANGE: return rgb(255, 150, 45);
            case MAGENTA: return rgb(235, 95, 225);
            case LIGHT_BLUE: return rgb(90, 210, 255);
            case YELLOW: return rgb(255, 235, 75);
            case LIME: return rgb(155, 235, 55);
            case PINK: return rgb(255, 165, 195);
            case GRAY: return rgb(100, 110, 115);
            case LIGHT_GRAY: return rgb(190, 190, 185);
            case CYAN: return rgb(35, 205, 205);
            case PURPLE: return rgb(170, 80, 230);
            case BLUE: return rgb(85, 95, 225);
            case BROWN: return rgb(165, 105, 60);
            case GREEN: return rgb(120, 160, 35);
            case RED: return rgb(230, 65, 55);
            case BLACK: return rgb(55, 55, 65);
            default: return rgb(255, 255, 245);
        }
    }

    static float[] rgb(int r, int g, int b) {
        // Scales 0-255 channels to 0-1 floats; for example, 128 gives about 0.502.
        return new float[]{r / 255.0f, g / 255.0f, b / 255.0f};
    }

    private static void drawFace(MatrixStack ms, IVertexBuilder vb, Direction face, Direction rotation,
            float minA, float minB, float maxA, float maxB, float r, float g, float b, float a, int light) {
        // A runs along x for NORTH and SOUTH and along z for EAST and WEST, while B always runs
        // along y. SOUTH and WEST list their corners from maxA rather than minA, so the texture's
        // u axis runs the opposite way there. UP, DOWN and any other face draw nothing.
        MatrixStack.Entry e = ms.func_227866_c_();
        float z = ANTLINE_SURFACE_D;

        switch (face) {
            case NORTH:
                quad(vb, e, minA, minB, z,
                        maxA, minB, z,
                        maxA, maxB, z,
                        minA, maxB, z, r, g, b, a, light);
                break;
            case SOUTH:
                quad(vb, e, maxA, minB, ANTLINE_SURFACE_U,
                        minA, minB, ANTLINE_SURFACE_U,
                        minA, maxB, ANTLINE_SURFACE_U,
                        maxA, maxB, ANTLINE_SURFACE_U, r, g, b, a, light);
                break;
            case EAST:
                quad(vb, e, ANTLINE_SURFACE_U, minB, minA,
                        ANTLINE_SURFACE_U, minB, maxA,
                        ANTLINE_SURFACE_U, maxB, maxA,
                        ANTLINE_SURFACE_U, maxB, minA, r, g, b, a, light);
                break;
            case WEST:
                quad(vb, e, z, minB, maxA,
                        z, minB, minA,
                        z, maxB, minA,
                        z, maxB, maxA, r, g, b, a, light);
                break;
            default:
                return;
        }
    }

    private static void quad(IVertexBuilder vb, MatrixStack.Entry e,
            float x1, float y1, float z1,
            float x2, float y2, float z2,
            float x3, float y3, float z3,
            float x4, float y4, float z4,
            float r, float g, float b, float a, int light) {
        // Texture coordinates go (0,1), (1,1), (1,0), (0,0), so the first two vertices, both at
        // minB, take the v = 1 edge and the whole texture stretches over the quad.
        v(vb, e, x1, y1, z1, 0.0f, 1.0f, r, g, b, a, light);
        v(vb, e, x2, y2, z2, 1.0f, 1.0f, r, g, b, a, light);
        v(vb, e, x3, y3, z3, 1.0f, 0.0f, r, g, b, a, light);
        v(vb, e, x4, y4, z4, 0.0f, 0.0f, r, g, b, a, light);
    }

    private static void v(IVertexBuilder vb, MatrixStack.Entry e,
            float x, float y, float z, float u, float v,
            float r, float g, float b, float a, int light) {
        // Every vertex uses the entry's pose matrix, OverlayTexture.field_229196_a_, the given
        // light, and 0, 1, 0 with e.func_227872_b_(), whatever the face.
        Matrix4f pose = e.func_227870_a_();
        vb.func_227888_a_(pose, x, y, z)
                .func_227885_a_(r, g, b, a)
                .func_225583_a_(u, v)
                .func_227891_b_(OverlayTexture.field_229196_a_)
                .func_227886_a_(light)
                .func_227887_a_(e.func_227872_b_(), 0f, 1f, 0f)
                .func_181675_d();
    }

}
