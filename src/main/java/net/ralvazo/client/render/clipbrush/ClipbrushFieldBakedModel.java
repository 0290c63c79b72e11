/*
 * Builds and caches textured face quads for a unit cube, either covering a whole face or clipped
 * to a sub-rectangle snapped to a 16-step grid. bakeQuadsOnce looks up each texture's sprite and
 * bakes one full quad per direction. It rebakes only when the texture is new or its sprite object
 * has changed, and a rebake also empties that texture's clipped cache. The bounded getQuad maps
 * box bounds to two grid ranges on the requested face. It returns the full quad when those ranges
 * cover the face, and otherwise builds the clipped quad once with genQuad and caches it. Both
 * getQuad overloads return null for textures that were never baked, so bakeQuadsOnce must run
 * first.
 */
package net.ralvazo.client.render.clipbrush;

import com.google.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.model.BakedQuad;
import net.minecraft.client.renderer.texture.AtlasTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.vertex.VertexFormatElement;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.client.model.pipeline.BakedQuadBuilder;

public final class ClipbrushFieldBakedModel {
    /**
     * Clipping happens in steps of 1/16 of the cube, so grid indices run from 0 to 16.
     */
    private static final int CLIP_GRID = 16;

    /**
     * Full-face quads, keyed by texture and then by direction.
     */
    private final Map<ResourceLocation, Map<Direction, BakedQuad>> bakedQuads = new HashMap<>();
    /**
     * Clipped quads per texture, keyed by side and the four grid bounds. This map is replaced by
     * an empty one whenever the texture is rebaked, so no quad built from an older sprite
     * survives.
     */
    private final Map<ResourceLocation, Map<String, BakedQuad>> clippedQuads = new HashMap<>();
    private final Map<ResourceLocation, TextureAtlasSprite> bakedSprites = new HashMap<>();

    public void bakeQuadsOnce(ResourceLocation... textures) {
        for (ResourceLocation texture : textures) {
            TextureAtlasSprite sprite = Minecraft.func_71410_x()
                    .func_228015_a_(AtlasTexture.field_110575_b)
                    .apply(texture);
            // The check is an identity comparison, so an equal but distinct sprite object still
            // triggers a rebake.
            if (bakedQuads.containsKey(texture) && bakedSprites.get(texture) == sprite) continue;

            Map<Direction, BakedQuad> perDirection = new HashMap<>();
            for (Direction direction : Direction.values()) {
                perDirection.put(direction, genQuad(direction, sprite, 0, CLIP_GRID, 0, CLIP_GRID));
            }
            bakedQuads.put(texture, perDirection);
            clippedQuads.put(texture, new HashMap<>());
            bakedSprites.put(texture, sprite);
        }
    }

    /**
     * Returns the unclipped face for the side, or null if the texture has never been baked.
     */
    public BakedQuad getQuad(Direction side, ResourceLocation texture) {
        Map<Direction, BakedQuad> perDirection = bakedQuads.get(texture);
        return perDirection == null ? null : perDirection.get(side);
    }

    /**
     * The two in-face axes depend on the side: X faces use (Z, Y), Y faces use (X, Z) and Z faces
     * use (X, Y), matching how genQuad reads first and second. For example, UP with X 0.25..0.75
     * and Z 0..1 gives first 4..12 and second 0..16.
     */
    public BakedQuad getQuad(Direction side, ResourceLocation texture,
                             float minX, float maxX,
                             float minY, float maxY,
                             float minZ, float maxZ) {
        int firstMin;
        int firstMax;
        int secondMin;
        int secondMax;
        // Judging by its X, Y and Z cases, this switch selects on the side's axis. Any value not
        // matched falls through to the Z mapping.
        switch (side.func_176740_k()) {
            case X:
                firstMin = grid(minZ);
                firstMax = grid(maxZ);
                secondMin = grid(minY);
                secondMax = grid(maxY);
                break;
            case Y:
                firstMin = grid(minX);
                firstMax = grid(maxX);
                secondMin = grid(minZ);
                secondMax = grid(maxZ);
                break;
            case Z:
            default:
                firstMin = grid(minX);
                firstMax = grid(maxX);
                secondMin = grid(minY);
                secondMax = grid(maxY);
                break;
        }
        // Bounds outside the cube are clamped to the face edge. For example, maxX 1.2 gives grid
        // 19, which is clamped to 16.
        firstMin = clampEdge(firstMin);
        firstMax = clampEdge(firstMax);
        secondMin = clampEdge(secondMin);
        secondMax = clampEdge(secondMax);

        // Ranges that are empty or inverted after snapping produce no quad. For example,
        // 0.30..0.33 rounds to 5..5.
        if (firstMax <= firstMin || secondMax <= secondMin) return null;
        // Full coverage reuses the quad pre-baked by bakeQuadsOnce instead of adding an entry to
        // the cache.
        if (firstMin == 0 && firstMax == CLIP_GRID && secondMin == 0 && secondMax == CLIP_GRID) {
            return getQuad(side, texture);
        }

        Map<String, BakedQuad> cache = clippedQuads.get(texture);
        TextureAtlasSprite sprite = bakedSprites.get(texture);
        // Both maps are filled together in bakeQuadsOnce, so either one being null means the
        // texture was never baked.
        if (cache == null || sprite == null) return null;

        // The key combines the side name with the snapped bounds, so any bounds that round to the
        // same grid cells share one cached quad.
        String key = side.func_176610_l() + ':' + firstMin + ':' + firstMax + ':' + secondMin + ':' + secondMax;
        BakedQuad cached = cache.get(key);
        if (cached != null) return cached;

        BakedQuad built = genQuad(side, sprite, firstMin, firstMax, secondMin, secondMax);
        cache.put(key, built);
        return built;
    }

    /**
     * Math.round rounds halves upward, so 0.03125 * 16 = 0.5 becomes 1.
     */
    private static int grid(float value) {
        return Math.round(value * CLIP_GRID);
    }

    private static int clampEdge(int value) {
        return Math.max(0, Math.min(CLIP_GRID, value));
    }

    /**
     * Walks the builder's vertex format in order and writes each element according to its usage.
     * It writes the position, a color with alpha 1, and the normal. UV element 0 gets the
     * sprite-mapped texture coordinate and UV element 2 gets zeros. Every other element is written
     * with no values.
     */
    private void putVertex(BakedQuadBuilder builder, Vector3d normal,
                           double x, double y, double z,
                           float u, float v,
                           TextureAtlasSprite sprite,
                           float r, float g, float b) {
        ImmutableList<VertexFormatElement> elements = builder.getVertexFormat().func_227894_c_().asList();
        for (int j = 0; j < elements.size(); j++) {
            VertexFormatElement e = elements.get(j);
            switch (e.func_177375_c()) {
                case POSITION:
                    builder.put(j, (float) x, (float) y, (float) z, 1.0f);
                    break;
                case COLOR:
                    builder.put(j, r, g, b, 1.0f);
                    break;
                case UV:
                    switch (e.func_177369_e()) {
                        case 0:
                            builder.put(j, sprite.func_94214_a(u), sprite.func_94207_b(v));
                            break;
                        case 2:
                            builder.put(j, 0f, 0f);
                            break;
                        default:
                            builder.put(j);
                            break;
                    }
                    break;
                case NORMAL:
                    builder.put(j, (float) normal.field_72450_a, (float) normal.field_72448_b, (float) normal.field_72449_c);
                    break;
                default:
                    builder.put(j);
                    break;
            }
        }
    }

    private BakedQuad createQuad(Vector3d v1, Vector3d v2, Vector3d v3, Vector3d v4,
                                  TextureAtlasSprite sprite,
                                  float u1, float v1Uv, float u2, float v2Uv,
                                  float u3, float v3Uv, float u4, float v4Uv) {
        // Face normal from the cross product of two edges meeting at v2.
        Vector3d normal = v3.func_178788_d(v2).func_72431_c(v1.func_178788_d(v2)).func_72432_b();

        // The normal's sign depends on the corner order genQuad passes in, so reversing that order
        // would point the face the other way.
        BakedQuadBuilder builder = new BakedQuadBuilder(sprite);
        builder.setQuadOrientation(Direction.func_210769_a(
                normal.field_72450_a, normal.field_72448_b, normal.field_72449_c));

        putVertex(builder, normal, v1.field_72450_a, v1.field_72448_b, v1.field_72449_c, u1, v1Uv, sprite,
                1.0f, 1.0f, 1.0f);
        putVertex(builder, normal, v2.field_72450_a, v2.field_72448_b, v2.field_72449_c, u2, v2Uv, sprite,
                1.0f, 1.0f, 1.0f);
        putVertex(builder, normal, v3.field_72450_a, v3.field_72448_b, v3.field_72449_c, u3, v3Uv, sprite,
                1.0f, 1.0f, 1.0f);
        putVertex(builder, normal, v4.field_72450_a, v4.field_72448_b, v4.field_72449_c, u4, v4Uv, sprite,
                1.0f, 1.0f, 1.0f);

        return builder.build();
    }

    private Vector3d v(double x, double y, double z) {
        return new Vector3d(x, y, z);
    }

    private BakedQuad genQuad(Direction side, TextureAtlasSprite sprite,
                               int firstMinQ, int firstMaxQ, int secondMinQ, int secondMaxQ) {
        // Faces sit slightly outside the unit cube.
        double l = -0.001, r = 1.001;
        // Grid indices become 0..1 fractions: for example, 4 becomes 0.25 and 16 becomes 1.0.
        float firstMin = firstMinQ / (float) CLIP_GRID;
        float firstMax = firstMaxQ / (float) CLIP_GRID;
        float secondMin = secondMinQ / (float) CLIP_GRID;
        float secondMax = secondMaxQ / (float) CLIP_GRID;
        // UVs are the face coordinates scaled to the 0..16 range the sprite expects, then mapped
        // through the sprite.
        float tw = 16.0f;
        float th = 16.0f;

        switch (side) {
            // UP uses U = x and V = z. With x 0.25..0.75, U runs from 4 to 12.
            case UP: {
                float x0 = firstMin;
                float x1 = firstMax;
                float z0 = secondMin;
                float z1 = secondMax;
                return createQuad(
                        v(x0, r, z0), v(x0, r, z1), v(x1, r, z1), v(x1, r, z0),
                        sprite,
                        x0 * tw, z0 * th,
                        x0 * tw, z1 * th,
                        x1 * tw, z1 * th,
                        x1 * tw, z0 * th
                );
            }
            // DOWN keeps U = x but uses V = 1 - z, mirroring its V relative to UP.
            case DOWN: {
                float x0 = firstMin;
                float x1 = firstMax;
                float z0 = secondMin;
                float z1 = secondMax;
                return createQuad(
                        v(x0, l, z1), v(x0, l, z0), v(x1, l, z0), v(x1, l, z1),
                        sprite,
                        x0 * tw, (1.0f - z1) * th,
                        x0 * tw, (1.0f - z0) * th,
                        x1 * tw, (1.0f - z0) * th,
                        x1 * tw, (1.0f - z1) * th
                );
            }
            // EAST uses U = 1 - z and V = 1 - y. For example, z 0..0.5 gives U 8..16, and y1 = 1
            // maps to V 0.
            case EAST: {
                float z0 = firstMin;
                float z1 = firstMax;
                float y0 = secondMin;
                float y1 = secondMax;
                return createQuad(
                        v(r, y1, z1), v(r, y0, z1), v(r, y0, z0), v(r, y1, z0),
                        sprite,
                        (1.0f - z1) * tw, (1.0f - y1) * th,
                        (1.0f - z1) * tw, (1.0f - y0) * th,
                        (1.0f - z0) * tw, (1.0f - y0) * th,
                        (1.0f - z0) * tw, (1.0f - y1) * th
                );
            }
            // WEST uses U = z directly, mirrored relative to EAST, with V = 1 - y.
            case WEST: {
                float z0 = firstMin;
                float z1 = firstMax;
                float y0 = secondMin;
                float y1 = secondMax;
                return createQuad(
                        v(l, y1, z0), v(l, y0, z0), v(l, y0, z1), v(l, y1, z1),
                        sprite,
                        z0 * tw, (1.0f - y1) * th,
                        z0 * tw, (1.0f - y0) * th,
                        z1 * tw, (1.0f - y0) * th,
                        z1 * tw, (1.0f - y1) * th
                );
            }
            // NORTH uses U = 1 - x, mirrored relative to SOUTH, while V = 1 - y as on the side
            // faces.
            case NORTH: {
                float x0 = firstMin;
                float x1 = firstMax;
                float y0 = secondMin;
                float y1 = secondMax;
                return createQuad(
                        v(x1, y1, l), v(x1, y0, l), v(x0, y0, l), v(x0, y1, l),
                        sprite,
                        (1.0f - x1) * tw, (1.0f - y1) * th,
                        (1.0f - x1) * tw, (1.0f - y0) * th,
                        (1.0f - x0) * tw, (1.0f - y0) * th,
                        (1.0f - x0) * tw, (1.0f - y1) * th
                );
            }
            // SOUTH uses U = x and V = 1 - y, so the face's top edge (y1) gets the smallest V.
            case SOUTH: {
                float x0 = firstMin;
                float x1 = firstMax;
                float y0 = secondMin;
                float y1 = secondMax;
                return createQuad(
                        v(x0, y1, r), v(x0, y0, r), v(x1, y0, r), v(x1, y1, r),
                        sprite,
                        x0 * tw, (1.0f - y1) * th,
                        x0 * tw, (1.0f - y0) * th,
                        x1 * tw, (1.0f - y0) * th,
                        x1 * tw, (1.0f - y1) * th
                );
            }
            default:
                throw new IllegalArgumentException("Unsupported field face: " + side);
        }
    }

}
