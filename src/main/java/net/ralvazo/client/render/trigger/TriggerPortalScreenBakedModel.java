/*
 * Draws a portal screen directly into a render buffer as two quads, east and west, instead of
 * going through a block model. render gets the quads for a texture from getOrBake. For the Z axis
 * it turns the pose 90 degrees about a pivot at x 0.5, z 0.5. It then submits both quads to the
 * same buffer with the caller's light and overlay. Quads are cached per texture together with the
 * sprite they were baked from, and they are rebuilt when the atlas returns a different sprite
 * object.
 */
package net.ralvazo.client.render.trigger;

import com.google.common.collect.ImmutableList;
import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.model.BakedQuad;
import net.minecraft.client.renderer.texture.AtlasTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.vertex.VertexFormatElement;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3f;
import net.minecraftforge.client.model.pipeline.BakedQuadBuilder;

public final class TriggerPortalScreenBakedModel {

    /**
     * X planes of the two faces, about 0.259 apart; the y and z bounds give a rectangle 0.5 high
     * and 0.625 wide.
     */
    private static final float SCREEN_WEST_X = 0.37037498f;
    private static final float SCREEN_EAST_X = 0.629625f;
    private static final float SCREEN_MIN_Y = 0.3125f;
    private static final float SCREEN_MAX_Y = 0.8125f;
    private static final float SCREEN_MIN_Z = 0.1875f;
    private static final float SCREEN_MAX_Z = 0.8125f;

    /**
     * Holds baked quads per texture; an entry is reused only while sprites holds the same sprite
     * object for that texture.
     */
    private final Map<ResourceLocation, ScreenQuads> cache = new HashMap<>();
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();

    public void render(ResourceLocation texture, Direction.Axis axis, MatrixStack matrix, 
            IRenderTypeBuffer buffer, int light, int overlay) {
        // Null when the atlas gives no sprite, and then nothing is drawn.
        ScreenQuads quads = this.getOrBake(texture);
        if (quads == null) return;

        // Pushes the pose; the pop at the end restores it, so the rotation does not leak to the
        // caller.
        matrix.func_227860_a_();
        if (axis == Direction.Axis.Z) {
            // Translate, rotate, translate back, so the turn pivots at the block's center column
            // instead of its corner.
            matrix.func_227861_a_(0.5, 0.0, 0.5);
            matrix.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(90.0f));
            matrix.func_227861_a_(-0.5, 0.0, -0.5);
        }

        // Both quads use the same render type and white color factors and take the current pose
        // entry after any rotation.
        buffer.getBuffer(RenderType.func_228643_e_()).func_227889_a_(matrix.func_227866_c_(), quads.east, 1.0f, 1.0f, 1.0f, light, overlay);
        buffer.getBuffer(RenderType.func_228643_e_()).func_227889_a_(matrix.func_227866_c_(), quads.west, 1.0f, 1.0f, 1.0f, light, overlay);
        matrix.func_227865_b_();
    }

    private ScreenQuads getOrBake(ResourceLocation texture) {
        TextureAtlasSprite sprite = Minecraft.func_71410_x()
                .func_228015_a_(AtlasTexture.field_110575_b)
                .apply(texture);
        if (sprite == null) return null;

        ScreenQuads cached = this.cache.get(texture);
        // Identity comparison, so a new sprite object for the same texture, for example after the
        // atlas is rebuilt, forces a rebake.
        if (cached != null && this.sprites.get(texture) == sprite) return cached;

        ScreenQuads built = new ScreenQuads(makeEast(sprite), makeWest(sprite));
        this.cache.put(texture, built);
        this.sprites.put(texture, sprite);
        return built;
    }

    private BakedQuad makeEast(TextureAtlasSprite sprite) {
        Vector3d v1 = v(SCREEN_EAST_X, SCREEN_MAX_Y, SCREEN_MAX_Z);
        Vector3d v2 = v(SCREEN_EAST_X, SCREEN_MIN_Y, SCREEN_MAX_Z);
        Vector3d v3 = v(SCREEN_EAST_X, SCREEN_MIN_Y, SCREEN_MIN_Z);
        Vector3d v4 = v(SCREEN_EAST_X, SCREEN_MAX_Y, SCREEN_MIN_Z);
        // The UV corners (1,1), (1,9), (11,9), (11,1) cover a 10 by 8 texel window of the sprite.
        return createQuad(v1, v2, v3, v4, sprite, 1.0f, 1.0f, 1.0f, 9.0f, 11.0f, 9.0f, 11.0f, 1.0f);
    }

    private BakedQuad makeWest(TextureAtlasSprite sprite) {
        // Z runs from min to max here, opposite to makeEast, so the computed normal points toward
        // -X.
        Vector3d v1 = v(SCREEN_WEST_X, SCREEN_MAX_Y, SCREEN_MIN_Z);
        Vector3d v2 = v(SCREEN_WEST_X, SCREEN_MIN_Y, SCREEN_MIN_Z);
        Vector3d v3 = v(SCREEN_WEST_X, SCREEN_MIN_Y, SCREEN_MAX_Z);
        Vector3d v4 = v(SCREEN_WEST_X, SCREEN_MAX_Y, SCREEN_MAX_Z);
        return createQuad(v1, v2, v3, v4, sprite, 1.0f, 1.0f, 1.0f, 9.0f, 11.0f, 9.0f, 11.0f, 1.0f);
    }

    private static Vector3d v(double x, double y, double z) {
        return new Vector3d(x, y, z);
    }

    private BakedQuad createQuad(Vector3d v1, Vector3d v2, Vector3d v3, Vector3d v4,
            TextureAtlasSprite sprite, float uA, float vA, float uB, float vB,
            float uC, float vC, float uD, float vD) {
        // The normal is (v3 − v2) × (v1 − v2), and it sets both the quad orientation and each
        // vertex's normal.
        Vector3d normal = v3.func_178788_d(v2).func_72431_c(v1.func_178788_d(v2)).func_72432_b();
        BakedQuadBuilder builder = new BakedQuadBuilder(sprite);
        builder.setQuadOrientation(Direction.func_210769_a(normal.field_72450_a, normal.field_72448_b, normal.field_72449_c));
        putVertex(builder, normal, v1, uA, vA, sprite);
        putVertex(builder, normal, v2, uB, vB, sprite);
        putVertex(builder, normal, v3, uC, vC, sprite);
        putVertex(builder, normal, v4, uD, vD, sprite);
        return builder.build();
    }

    /**
     * Writes each vertex-format element by index; UV index 0 gets sprite-mapped texels, UV index 2
     * gets zeros, and other elements get no values.
     */
    private void putVertex(BakedQuadBuilder builder, Vector3d normal, Vector3d pos, float u, float v, TextureAtlasSprite sprite) {
        ImmutableList<VertexFormatElement> elements = builder.getVertexFormat().func_227894_c_().asList();
        for (int i = 0; i < elements.size(); ++i) {
            VertexFormatElement e = elements.get(i);
            switch (e.func_177375_c()) {
                case POSITION:
                    builder.put(i, (float) pos.field_72450_a, (float) pos.field_72448_b, (float) pos.field_72449_c, 1.0f);
                    break;
                case COLOR:
                    builder.put(i, 1.0f, 1.0f, 1.0f, 1.0f);
                    break;
                case UV:
                    if (e.func_177369_e() == 0) builder.put(i, sprite.func_94214_a(u), sprite.func_94207_b(v));
                    else if (e.func_177369_e() == 2) builder.put(i, 0.0f, 0.0f);
                    else builder.put(i);
                    break;
                case NORMAL:
                    builder.put(i, (float) normal.field_72450_a, (float) normal.field_72448_b, (float) normal.field_72449_c);
                    break;
                default:
                    builder.put(i);
                    break;
            }
        }
    }

    /**
     * Pairs the two faces baked from one sprite so they are cached and replaced together.
     */
    private static final class ScreenQuads {
        private final BakedQuad east;
        private final BakedQuad west;
        private ScreenQuads(BakedQuad east, BakedQuad west) {
            this.east = east;
            this.west = west;
        }
    }
}
