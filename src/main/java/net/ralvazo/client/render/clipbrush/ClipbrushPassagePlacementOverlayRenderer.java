/*
 * Draws a translucent, tinted, textured overlay over the face of a passage patch while a Clipbrush
 * passage is being placed. At the end of each world render, renderSelection reads the selection
 * state from ClipbrushZoneSelectionClient and asks the preview for its world-space patch on the
 * chosen boundary. putTexturedPatch then cuts that box into one quad per block cell, and quad and
 * vertex write those quads into a single shared static BufferBuilder. The builder is begun,
 * filled, finished, uploaded to one shared VertexBuffer and drawn inside the same call, so that
 * order must hold for every frame.
 */
package net.ralvazo.client.render.clipbrush;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import net.ralvazo.common.sorted.clipbrush.ClipbrushPassage;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneSelectionClient;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneTileEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.texture.AtlasTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.renderer.vertex.VertexBuffer;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Draws the authored Clipbrush passage patch as selected tile surfaces during placement.
 */
@Mod.EventBusSubscriber(modid = "glacier", value = Dist.CLIENT)
public final class ClipbrushPassagePlacementOverlayRenderer {

    /**
     * Texture used when the preview is not of type EXIT; the two textures, together with the tint
     * picked in renderSelection, tell the two passage types apart.
     */
    private static final ResourceLocation OUTSIDE =
            new ResourceLocation("glacier", "block/clipbrush_zone_field_outside");
    private static final ResourceLocation INSIDE =
            new ResourceLocation("glacier", "block/clipbrush_zone_field_inside");
    /**
     * Reused every frame: renderSelection begins it, vertex appends to it, and it is finished and
     * uploaded before drawing. The builder, the vertex buffer and the attribute setup all use the
     * same vertex format, and vertex writes position, texture and color in that order.
     */
    private static final BufferBuilder BUILDER = new BufferBuilder(8192);
    private static final VertexBuffer VERTEX_BUFFER = new VertexBuffer(DefaultVertexFormats.field_181709_i);

    private ClipbrushPassagePlacementOverlayRenderer() {
    }

    /**
     * LOWEST priority makes this run after other handlers of the same event, so the overlay is
     * drawn over what they rendered.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void renderSelection(RenderWorldLastEvent event) {
        if (!ClipbrushZoneSelectionClient.isPassageSelecting()) return;

        ClipbrushZoneTileEntity zone = ClipbrushZoneSelectionClient.selected();
        ClipbrushPassage preview = ClipbrushZoneSelectionClient.getPassagePreview();
        int boundary = ClipbrushZoneSelectionClient.boundaryIndex();
        Minecraft mc = Minecraft.func_71410_x();
        // Nothing is drawn without a loaded world, a selected zone and a preview, and the boundary
        // index must lie in 0 until getBoundaryCount(), because getWorldPatch is only called with
        // a valid index.
        if (mc.field_71441_e == null || zone == null || preview == null
                || boundary < 0 || boundary >= zone.getBoundaryCount()) return;
        AxisAlignedBB patch = preview.getWorldPatch(zone, boundary);
        if (patch == null) return;
        // EXIT passages use the inside texture with a red tint (ff,1a,1a); all other types use the
        // outside texture with a green tint (1a,ff,2e).
        ResourceLocation textureId = preview.getType() == ClipbrushPassage.Type.EXIT
                ? INSIDE : OUTSIDE;
        TextureAtlasSprite sprite = mc.func_228015_a_(AtlasTexture.field_110575_b)
                .apply(textureId);
        if (sprite == null) return;

        // Vertices are written relative to the camera position because the event's matrix stack is
        // camera-relative; the matrix is applied per vertex in vertex().
        Vector3d camera = mc.field_71460_t.func_215316_n().func_216785_c();
        MatrixStack stack = event.getMatrixStack();
        Matrix4f matrix = stack.func_227866_c_().func_227870_a_();
        int red = preview.getType() == ClipbrushPassage.Type.EXIT ? 0xff : 0x1a;
        int green = preview.getType() == ClipbrushPassage.Type.EXIT ? 0x1a : 0xff;
        int blue = preview.getType() == ClipbrushPassage.Type.EXIT ? 0x1a : 0x2e;

        // 7 = GL_QUADS
        BUILDER.func_181668_a(7, DefaultVertexFormats.field_181709_i);
        // Fills BUILDER with GL_QUADS vertices; the builder must already be begun with the same
        // mode and format.
        putTexturedPatch(matrix, patch, preview.getFace(), camera, sprite, red, green, blue);
        BUILDER.func_178977_d();
        VERTEX_BUFFER.func_227875_a_(BUILDER);

        // With depth testing off and depth writes off, the overlay shows through blocks and does
        // not hide anything drawn later; with culling off, each quad is visible from both sides
        // whatever its winding.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableTexture();
        mc.field_71446_o.func_110577_a(AtlasTexture.field_110575_b);
        // The finally block turns culling, depth writes and depth testing back on and blending
        // off, even if drawing throws, so later rendering is not left in this state.
        try {
            VERTEX_BUFFER.func_177359_a();
            DefaultVertexFormats.field_181709_i.func_227892_a_(0L);
            // A unit scale matrix is passed because the stack transform was already applied to
            // each vertex when it was written.
            VERTEX_BUFFER.func_227874_a_(Matrix4f.func_226593_a_(1f, 1f, 1f), 7);
            DefaultVertexFormats.field_181709_i.func_227895_d_();
            VertexBuffer.func_177361_b();
        } finally {
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.disableBlend();
            RenderSystem.enableDepthTest();
        }
    }

    /**
     * The plane sits at the patch's centre along the face axis and is pushed 0.0035 out along the
     * face normal, so it lies just off a surface at that position instead of flickering against
     * it. The patch is then split into unit block cells, each cell clipped to the patch, with
     * texture coordinates taken from the position inside the cell, so the texture repeats once per
     * block. Example: y from 0.5 to 2.25 gives cells 0, 1 and 2; cell 0 spans 0.5 to 1 (v 0.5 to
     * 1) and cell 2 spans 2 to 2.25 (v 0 to 0.25).
     */
    private static void putTexturedPatch(Matrix4f matrix, AxisAlignedBB patch, Direction face,
            Vector3d camera, TextureAtlasSprite sprite, int red, int green, int blue) {
        final double offset = 0.0035;
        double ox = face.func_82601_c() * offset;
        double oy = face.func_96559_d() * offset;
        double oz = face.func_82599_e() * offset;
        if (face.func_176740_k() == Direction.Axis.X) {
            double fx = (patch.field_72340_a + patch.field_72336_d) * 0.5 + ox;
            for (int y = floorCell(patch.field_72338_b); y < ceilCell(patch.field_72337_e); ++y) {
                double ay = Math.max(patch.field_72338_b, y);
                double by = Math.min(patch.field_72337_e, y + 1.0);
                // v is flipped as 1 - v in the side-face branches, so the texture's top edge is
                // placed at the higher y.
                float vN = (float) (ay - y);
                float vX = (float) (by - y);
                for (int z = floorCell(patch.field_72339_c); z < ceilCell(patch.field_72334_f); ++z) {
                    double az = Math.max(patch.field_72339_c, z);
                    double bz = Math.min(patch.field_72334_f, z + 1.0);
                    float uN = (float) (az - z);
                    float uX = (float) (bz - z);
                    // The EAST quad lists its corners from high z to low z and uses 1 - u,
                    // mirroring u relative to the WEST branch, so u runs the other way along z.
                    if (face == Direction.EAST) {
                        quad(matrix, sprite, fx - camera.field_72450_a, by - camera.field_72448_b, bz - camera.field_72449_c,
                                1f - uX, 1f - vX,
                                fx - camera.field_72450_a, ay - camera.field_72448_b, bz - camera.field_72449_c, 1f - uX, 1f - vN,
                                fx - camera.field_72450_a, ay - camera.field_72448_b, az - camera.field_72449_c, 1f - uN, 1f - vN,
                                fx - camera.field_72450_a, by - camera.field_72448_b, az - camera.field_72449_c, 1f - uN, 1f - vX,
                                red, green, blue);
                    }
                    else {
                        quad(matrix, sprite, fx - camera.field_72450_a, by - camera.field_72448_b, az - camera.field_72449_c,
                                uN, 1f - vX,
                                fx - camera.field_72450_a, ay - camera.field_72448_b, az - camera.field_72449_c, uN, 1f - vN,
                                fx - camera.field_72450_a, ay - camera.field_72448_b, bz - camera.field_72449_c, uX, 1f - vN,
                                fx - camera.field_72450_a, by - camera.field_72448_b, bz - camera.field_72449_c, uX, 1f - vX,
                                red, green, blue);
                    }
                }
            }
        }
        else if (face.func_176740_k() == Direction.Axis.Y) {
            double fy = (patch.field_72338_b + patch.field_72337_e) * 0.5 + oy;
            for (int z = floorCell(patch.field_72339_c); z < ceilCell(patch.field_72334_f); ++z) {
                double az = Math.max(patch.field_72339_c, z);
                double bz = Math.min(patch.field_72334_f, z + 1.0);
                float vN = (float) (az - z);
                float vX = (float) (bz - z);
                for (int x = floorCell(patch.field_72340_a); x < ceilCell(patch.field_72336_d); ++x) {
                    double ax = Math.max(patch.field_72340_a, x);
                    double bx = Math.min(patch.field_72336_d, x + 1.0);
                    float uN = (float) (ax - x);
                    float uX = (float) (bx - x);
                    // UP uses v as is, with z increasing; DOWN reverses the z order and uses 1 -
                    // v.
                    if (face == Direction.UP) {
                        quad(matrix, sprite, ax - camera.field_72450_a, fy - camera.field_72448_b, az - camera.field_72449_c,
                                uN, vN,
                                ax - camera.field_72450_a, fy - camera.field_72448_b, bz - camera.field_72449_c, uN, vX,
                                bx - camera.field_72450_a, fy - camera.field_72448_b, bz - camera.field_72449_c, uX, vX,
                                bx - camera.field_72450_a, fy - camera.field_72448_b, az - camera.field_72449_c, uX, vN,
                                red, green, blue);
                    }
                    else {
                        quad(matrix, sprite, ax - camera.field_72450_a, fy - camera.field_72448_b, bz - camera.field_72449_c,
                                uN, 1f - vX,
                                ax - camera.field_72450_a, fy - camera.field_72448_b, az - camera.field_72449_c, uN, 1f - vN,
                                bx - camera.field_72450_a, fy - camera.field_72448_b, az - camera.field_72449_c, uX, 1f - vN,
                                bx - camera.field_72450_a, fy - camera.field_72448_b, bz - camera.field_72449_c, uX, 1f - vX,
                                red, green, blue);
                    }
                }
            }
        }
        else {
            double fz = (patch.field_72339_c + patch.field_72334_f) * 0.5 + oz;
            for (int y = floorCell(patch.field_72338_b); y < ceilCell(patch.field_72337_e); ++y) {
                double ay = Math.max(patch.field_72338_b, y);
                double by = Math.min(patch.field_72337_e, y + 1.0);
                float vN = (float) (ay - y);
                float vX = (float) (by - y);
                for (int x = floorCell(patch.field_72340_a); x < ceilCell(patch.field_72336_d); ++x) {
                    double ax = Math.max(patch.field_72340_a, x);
                    double bx = Math.min(patch.field_72336_d, x + 1.0);
                    float uN = (float) (ax - x);
                    float uX = (float) (bx - x);
                    // SOUTH lists corners from low x to high x with u as is; the other z face
                    // (NORTH) goes from high x to low x with 1 - u, mirroring the texture along x.
                    if (face == Direction.SOUTH) {
                        quad(matrix, sprite, ax - camera.field_72450_a, by - camera.field_72448_b, fz - camera.field_72449_c,
                                uN, 1f - vX,
                                ax - camera.field_72450_a, ay - camera.field_72448_b, fz - camera.field_72449_c, uN, 1f - vN,
                                bx - camera.field_72450_a, ay - camera.field_72448_b, fz - camera.field_72449_c, uX, 1f - vN,
                                bx - camera.field_72450_a, by - camera.field_72448_b, fz - camera.field_72449_c, uX, 1f - vX,
                                red, green, blue);
                    }
                    else {
                        quad(matrix, sprite, bx - camera.field_72450_a, by - camera.field_72448_b, fz - camera.field_72449_c,
                                1f - uX, 1f - vX,
                                bx - camera.field_72450_a, ay - camera.field_72448_b, fz - camera.field_72449_c, 1f - uX, 1f - vN,
                                ax - camera.field_72450_a, ay - camera.field_72448_b, fz - camera.field_72449_c, 1f - uN, 1f - vN,
                                ax - camera.field_72450_a, by - camera.field_72448_b, fz - camera.field_72449_c, 1f - uN, 1f - vX,
                                red, green, blue);
                    }
                }
            }
        }
    }

    /**
     * Emits the four corners in the given order; under GL_QUADS each group of four consecutive
     * vertices forms one quad.
     */
    private static void quad(Matrix4f matrix, TextureAtlasSprite sprite,
            double x1, double y1, double z1, float u1, float v1,
            double x2, double y2, double z2, float u2, float v2,
            double x3, double y3, double z3, float u3, float v3,
            double x4, double y4, double z4, float u4, float v4,
            int red, int green, int blue) {
        vertex(matrix, sprite, x1, y1, z1, u1, v1, red, green, blue);
        vertex(matrix, sprite, x2, y2, z2, u2, v2, red, green, blue);
        vertex(matrix, sprite, x3, y3, z3, u3, v3, red, green, blue);
        vertex(matrix, sprite, x4, y4, z4, u4, v4, red, green, blue);
    }

    /**
     * u and v are in 0..1 within a block cell; scaling by 16 maps them onto the sprite's full
     * 16-unit range in the atlas. Alpha is fixed at 196 of 255, so the tint stays see-through.
     */
    private static void vertex(Matrix4f matrix, TextureAtlasSprite sprite,
            double x, double y, double z, float u, float v, int red, int green, int blue) {
        BUILDER.func_227888_a_(matrix, (float) x, (float) y, (float) z)
                .func_225583_a_(sprite.func_94214_a(u * 16.0f),
                        sprite.func_94207_b(v * 16.0f))
                .func_225586_a_(red, green, blue, 196)
                .func_181675_d();
    }

    /**
     * The small epsilon keeps a bound that sits a hair below a whole number from being floored to
     * the cell below. For example, 2.99999999 becomes cell 3 instead of 2, which would otherwise
     * add a near-zero-width sliver quad.
     */
    private static int floorCell(double value) {
        return (int) Math.floor(value + 1.0e-7);
    }

    /**
     * Mirror of floorCell: 3.0000000001 gives 3, not 4, so the loop stops at the last real cell.
     */
    private static int ceilCell(double value) {
        return (int) Math.ceil(value - 1.0e-7);
    }
}
