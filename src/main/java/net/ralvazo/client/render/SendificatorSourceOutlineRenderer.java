/*
 * Draws translucent box outlines each frame from the entries SendificatorFadeClient returns for
 * the current partial tick. Each entry's box becomes two nested, rotated, camera-relative boxes of
 * colored quads. All of them are collected in the shared BUILDER and drawn once through the shared
 * VERTEX_BUFFER. putCubeHologram sizes and tints the two boxes, and putRotatedBox computes eight
 * corners through transform and emits six faces through quad and vertex. Render state is changed
 * only around the draw and is restored in a finally block, so a failing draw still puts it back.
 */
package net.ralvazo.client.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.ralvazo.client.SendificatorFadeClient;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.renderer.vertex.VertexBuffer;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "glacier", value = Dist.CLIENT)
public final class SendificatorSourceOutlineRenderer {
    /**
     * Static and reused on every call instead of being allocated per frame; 32768 is its starting
     * capacity in bytes.
     */
    private static final BufferBuilder BUILDER = new BufferBuilder(32768);
    private static final VertexBuffer VERTEX_BUFFER = new VertexBuffer(DefaultVertexFormats.field_181706_f);

    private SendificatorSourceOutlineRenderer() {
    }

    /**
     * LOWEST priority makes this handler run after the other subscribers to the same event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void renderSourceOutline(RenderWorldLastEvent event) {
        List<SendificatorFadeClient.SourceOutline> ghosts =
                SendificatorFadeClient.getSourceOutlines(event.getPartialTicks());
        // Returning here, before any buffer or render state is touched, means frames with no
        // outlines do no rendering work.
        if (ghosts.isEmpty()) return;

        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71441_e == null) return;

        Vector3d camera = minecraft.field_71460_t.func_215316_n().func_216785_c();
        // The pose matrix is applied to each vertex as it is written in vertex(), so the positions
        // reach the buffer already fully transformed.
        Matrix4f matrix = event.getMatrixStack().func_227866_c_().func_227870_a_();

        BUILDER.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        for (SendificatorFadeClient.SourceOutline ghost : ghosts) {
            AxisAlignedBB box = ghost.getBox();
            // An entry without a box is skipped, and the rest of the frame is still drawn.
            if (box == null) continue;
            putCubeHologram(matrix, box, camera, ghost.getYaw(), ghost.getPitch(), ghost.getAlpha());
        }
        // Every outline shares this one buffer, so the whole list is uploaded and drawn once per
        // frame rather than once per entry.
        BUILDER.func_178977_d();
        VERTEX_BUFFER.func_227875_a_(BUILDER);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth writes are off so overlapping translucent faces do not hide each other, and
        // culling is off so the back faces of each box are drawn as well.
        RenderSystem.depthMask(false);
        RenderSystem.disableTexture();
        RenderSystem.disableCull();
        try {
            VERTEX_BUFFER.func_177359_a();
            DefaultVertexFormats.field_181706_f.func_227892_a_(0L);
            VERTEX_BUFFER.func_227874_a_(Matrix4f.func_226593_a_(1.0f, 1.0f, 1.0f), 7);
            DefaultVertexFormats.field_181706_f.func_227895_d_();
            VertexBuffer.func_177361_b();
        } finally {
            // These calls reverse the four state changes made before the try block, so later
            // rendering is unaffected.
            RenderSystem.enableCull();
            RenderSystem.enableTexture();
            RenderSystem.depthMask(true);
            RenderSystem.disableBlend();
        }
    }

    /**
     * Center and half-extents come from the min and max corners: X from 0 to 1 gives cx 0.5 and hx
     * 0.5. The outer shell uses 88% of the half-extents (hx 0.44) with alpha*64, and the inner
     * shell uses 70% (hx 0.35) with alpha*26. An alpha of 1.0 therefore yields 64 and 26.
     */
    private static void putCubeHologram(Matrix4f matrix,
                                        AxisAlignedBB box,
                                        Vector3d camera,
                                        float yaw,
                                        float pitch,
                                        float alpha) {
        double cx = (box.field_72340_a + box.field_72336_d) * 0.5;
        double cy = (box.field_72338_b + box.field_72337_e) * 0.5;
        double cz = (box.field_72339_c + box.field_72334_f) * 0.5;
        double hx = (box.field_72336_d - box.field_72340_a) * 0.5;
        double hy = (box.field_72337_e - box.field_72338_b) * 0.5;
        double hz = (box.field_72334_f - box.field_72339_c) * 0.5;

        int outerAlpha = clampAlpha(alpha * 64.0f);
        int innerAlpha = clampAlpha(alpha * 26.0f);
        putRotatedBox(matrix, camera, cx, cy, cz, hx * 0.88, hy * 0.88, hz * 0.88, yaw, pitch, 194, 255, 86, outerAlpha);
        putRotatedBox(matrix, camera, cx, cy, cz, hx * 0.70, hy * 0.70, hz * 0.70, yaw, pitch, 88, 255, 118, innerAlpha);
    }

    /**
     * Rounds the value, then clamps it to 0..220. For example, alpha 4.0 gives 256 for the outer
     * shell, which is capped at 220.
     */
    private static int clampAlpha(float alpha) {
        return Math.max(0, Math.min(220, Math.round(alpha)));
    }

    /**
     * Corner index is 4*(sx>0) + 2*(sy>0) + (sz>0), so p[0] is (-,-,-) and p[7] is (+,+,+). Each
     * quad takes the four corners that share one sign: 0,1,3,2 is the sx=-1 face and 4,6,7,5 is
     * sx=+1. Then come sy=-1 and sy=+1, and finally sz=-1 (the even indices) and sz=+1.
     */
    private static void putRotatedBox(Matrix4f matrix,
                                      Vector3d camera,
                                      double cx,
                                      double cy,
                                      double cz,
                                      double hx,
                                      double hy,
                                      double hz,
                                      float yaw,
                                      float pitch,
                                      int red,
                                      int green,
                                      int blue,
                                      int alpha) {
        double[][] p = new double[8][];
        int i = 0;
        for (int sx : new int[] { -1, 1 }) {
            for (int sy : new int[] { -1, 1 }) {
                for (int sz : new int[] { -1, 1 }) {
                    p[i++] = transform(cx, cy, cz, sx * hx, sy * hy, sz * hz, yaw, pitch, camera);
                }
            }
        }
        quad(matrix, p[0], p[1], p[3], p[2], red, green, blue, alpha);
        quad(matrix, p[4], p[6], p[7], p[5], red, green, blue, alpha);
        quad(matrix, p[0], p[4], p[5], p[1], red, green, blue, alpha);
        quad(matrix, p[2], p[3], p[7], p[6], red, green, blue, alpha);
        quad(matrix, p[0], p[2], p[6], p[4], red, green, blue, alpha);
        quad(matrix, p[1], p[5], p[7], p[3], red, green, blue, alpha);
    }

    /**
     * Rotates the offset about the vertical axis by 180 - yaw degrees, then about the X axis by
     * pitch, then adds the center and subtracts the camera. With yaw 180 and pitch 0 both angles
     * are zero, so the offset passes through unchanged. Swapping the two rotations would tilt the
     * box around a different axis.
     */
    private static double[] transform(double cx,
                                      double cy,
                                      double cz,
                                      double x,
                                      double y,
                                      double z,
                                      float yaw,
                                      float pitch,
                                      Vector3d camera) {
        double yawRad = Math.toRadians(180.0 - yaw);
        double pitchRad = Math.toRadians(pitch);

        double cosY = Math.cos(yawRad);
        double sinY = Math.sin(yawRad);
        double x1 = x * cosY + z * sinY;
        double z1 = -x * sinY + z * cosY;

        double cosP = Math.cos(pitchRad);
        double sinP = Math.sin(pitchRad);
        double y2 = y * cosP - z1 * sinP;
        double z2 = y * sinP + z1 * cosP;

        return new double[] {
                cx + x1 - camera.field_72450_a,
                cy + y2 - camera.field_72448_b,
                cz + z2 - camera.field_72449_c
        };
    }

    /**
     * Vertices are emitted in the order given, so each face's four corners stay consecutive in the
     * buffer.
     */
    private static void quad(Matrix4f matrix,
                             double[] a,
                             double[] b,
                             double[] c,
                             double[] d,
                             int red,
                             int green,
                             int blue,
                             int alpha) {
        vertex(matrix, a, red, green, blue, alpha);
        vertex(matrix, b, red, green, blue, alpha);
        vertex(matrix, c, red, green, blue, alpha);
        vertex(matrix, d, red, green, blue, alpha);
    }

    private static void vertex(Matrix4f matrix,
                               double[] p,
                               int red,
                               int green,
                               int blue,
                               int alpha) {
        // Alpha is clamped again to 0..255 here, although values coming from clampAlpha never
        // exceed 220.
        BUILDER.func_227888_a_(matrix, (float) p[0], (float) p[1], (float) p[2])
                .func_225586_a_(red, green, blue, Math.max(0, Math.min(255, alpha)))
                .func_181675_d();
    }
}
