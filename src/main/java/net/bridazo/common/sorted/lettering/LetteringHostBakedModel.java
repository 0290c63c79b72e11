package net.bridazo.common.sorted.lettering;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.model.BakedQuad;
import net.minecraft.client.renderer.model.ItemCameraTransforms;
import net.minecraft.client.renderer.model.ItemOverrideList;
import net.minecraft.client.renderer.texture.AtlasTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.vertex.VertexFormatElement;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.client.model.data.IDynamicBakedModel;
import net.minecraftforge.client.model.data.IModelData;
import net.minecraftforge.client.model.pipeline.BakedQuadBuilder;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The lettering host's block model. It has no quads of its own: every LetterPart in the tile's
 * model data (LetteringHostTileEntity.LETTERING_PARTS_PROPERTY) becomes one quad on the inner side
 * of its face of the host cell, placed by offset and scale in sixteenths and tinted by its dye,
 * custom or rainbow colour. The face and colour maths follow LetteringHostTileEntityRenderer.
 */
public class LetteringHostBakedModel implements IDynamicBakedModel {
    /**
     * Quads sit 0.001 inside the cell faces, just in front of the neighbouring block's surface.
     */
    private static final float SURFACE_D = 0.001f;
    /**
     * SURFACE_U is 1 - SURFACE_D, so faces on opposite sides of the cell are inset by the same
     * 0.001.
     */
    private static final float SURFACE_U = 0.999f;
    /**
     * One rainbow cycle in milliseconds. The tile asks for a re-render every four ticks while a
     * rainbow part exists, so the colour steps along this cycle.
     */
    private static final long RAINBOW_PERIOD_MS = 4000L;

    private final ItemOverrideList overrides;
    private final ItemCameraTransforms transforms;
    /**
     * Quads of non-rainbow parts, keyed by everything that shapes them. Chunk meshes are built on
     * several threads, hence the concurrent map.
     */
    private final Map<String, BakedQuad> quadCache = new ConcurrentHashMap<>();

    public LetteringHostBakedModel(ItemOverrideList overrides, ItemCameraTransforms transforms) {
        this.overrides = overrides;
        this.transforms = transforms;
    }

    /**
     * Every letter sprite, "glacier:block/lettering/lettering_<id>", for every lettering block
     * registered under glacier. Used to stitch them into the block atlas.
     */
    public static Iterable<ResourceLocation> getAllTextures() {
        // The TreeSet drops letter ids shared by several blocks and gives the list a stable,
        // sorted order.
        Set<String> ids = new TreeSet<>();
        for (Block block : ForgeRegistries.BLOCKS.getValues()) {
            if (block instanceof LetteringBlock) {
                ids.add(((LetteringBlock) block).getLetterId());
            }
        }
        List<ResourceLocation> textures = new ArrayList<>(ids.size());
        for (String id : ids) {
            textures.add(letterTexture(id));
        }
        return Collections.unmodifiableList(textures);
    }

    public static ResourceLocation letterTexture(String letterId) {
        // Both stitching (getAllTextures) and quad building go through this method, so the sprite
        // names that are stitched always match the ones looked up.
        return new ResourceLocation("glacier", "block/lettering/lettering_" + letterId);
    }

    /**
     * Only the unculled list carries letters: each quad belongs to the host's own cell, so no
     * neighbour may cull it.
     */
    @Nonnull
    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, @Nonnull Random rand,
            @Nonnull IModelData extraData) {
        // Culled lists stay empty for every side; all letters go into the null-side list.
        if (side != null) {
            return Collections.emptyList();
        }
        List<LetterPart> parts = extraData.getData(LetteringHostTileEntity.LETTERING_PARTS_PROPERTY);
        if (parts == null || parts.isEmpty()) {
            return Collections.emptyList();
        }
        List<BakedQuad> quads = new ArrayList<>(parts.size());
        for (LetterPart part : parts) {
            if (part == null) {
                continue;
            }
            // Rainbow quads are rebuilt on every call and never cached, because their colour
            // depends on the current time.
            if (part.isRainbow()) {
                quads.add(buildQuad(part));
                continue;
            }
            // The key covers every part field that buildQuad reads. A new field that changes the
            // quad must be added here, or parts that differ only in that field would share one
            // cached quad.
            String key = part.letterId + '|' + part.color + '|' + part.customColor + '|' + part.glowing + '|'
                    + part.scale + '|' + part.offsetX + '|' + part.offsetY + '|' + part.face + '|' + part.rotation;
            quads.add(this.quadCache.computeIfAbsent(key, k -> buildQuad(part)));
        }
        return quads;
    }

    private static BakedQuad buildQuad(LetterPart part) {
        TextureAtlasSprite sprite = Minecraft.func_71410_x()
                .func_228015_a_(AtlasTexture.field_110575_b)
                .apply(letterTexture(part.letterId));
        float[] rgb = partRgb(part);

        // Offsets and scale are in sixteenths of a block, as in the tile renderer.
        float minA = part.offsetX / 16.0f;
        float minB = part.offsetY / 16.0f;
        float maxA = (part.offsetX + part.scale) / 16.0f;
        float maxB = (part.offsetY + part.scale) / 16.0f;

        Vector3d[] corners = corners(part.face, part.rotation, minA, minB, maxA, maxB);
        return createQuad(corners, sprite, rgb, part.glowing);
    }

    /**
     * Corners in the order bottom-left, bottom-right, top-right, top-left of the glyph, wound so
     * the quad faces into the host cell. The four wall faces use the tile renderer's layout; the
     * floor and ceiling turn the glyph so its top points along the part's horizontal rotation.
     */
    private static Vector3d[] corners(Direction face, Direction rotation, float minA, float minB, float maxA,
            float maxB) {
        switch (face) {
            case NORTH:
                return new Vector3d[] {
                        new Vector3d(minA, minB, SURFACE_D), new Vector3d(maxA, minB, SURFACE_D),
                        new Vector3d(maxA, maxB, SURFACE_D), new Vector3d(minA, maxB, SURFACE_D) };
            case SOUTH:
                // The A corners are swapped because, seen from inside the cell looking south, +X
                // is on the viewer's left. The glyph still reads left to right, but offsetX now
                // counts from the viewer's right.
                return new Vector3d[] {
                        new Vector3d(maxA, minB, SURFACE_U), new Vector3d(minA, minB, SURFACE_U),
                        new Vector3d(minA, maxB, SURFACE_U), new Vector3d(maxA, maxB, SURFACE_U) };
            case EAST:
                // Looking east, +Z is on the viewer's right, so minA is the glyph's left edge, as
                // on NORTH.
                return new Vector3d[] {
                        new Vector3d(SURFACE_U, minB, minA), new Vector3d(SURFACE_U, minB, maxA),
                        new Vector3d(SURFACE_U, maxB, maxA), new Vector3d(SURFACE_U, maxB, minA) };
            case WEST:
                // Looking west, +Z is on the viewer's left, so the A corners are swapped as on
                // SOUTH.
                return new Vector3d[] {
                        new Vector3d(SURFACE_D, minB, maxA), new Vector3d(SURFACE_D, minB, minA),
                        new Vector3d(SURFACE_D, maxB, minA), new Vector3d(SURFACE_D, maxB, maxA) };
            case DOWN:
            case UP:
            default: {
                boolean floor = face == Direction.DOWN;
                // A null rotation is treated as NORTH.
                Direction top = rotation == null ? Direction.NORTH : rotation;
                double upX = top.func_82601_c();
                double upZ = top.func_82599_e();
                // Seen from above the glyph's right is the top turned clockwise; seen from below
                // it is mirrored, so the text still reads left to right.
                double rightX = floor ? -upZ : upZ;
                double rightZ = floor ? upX : -upX;
                double y = floor ? SURFACE_D : SURFACE_U;
                return new Vector3d[] {
                        flat(minA, minB, y, rightX, rightZ, upX, upZ),
                        flat(maxA, minB, y, rightX, rightZ, upX, upZ),
                        flat(maxA, maxB, y, rightX, rightZ, upX, upZ),
                        flat(minA, maxB, y, rightX, rightZ, upX, upZ) };
            }
        }
    }

    private static Vector3d flat(float a, float b, double y, double rightX, double rightZ, double upX, double upZ) {
        // Glyph coordinates are turned about the cell centre: a = b = 0.5 always lands on (0.5, y,
        // 0.5), whatever the rotation.
        return new Vector3d(0.5D + (a - 0.5D) * rightX + (b - 0.5D) * upX, y,
                0.5D + (a - 0.5D) * rightZ + (b - 0.5D) * upZ);
    }

    private static BakedQuad createQuad(Vector3d[] v, TextureAtlasSprite sprite, float[] rgb, boolean glowing) {
        // Normal = (v3 - v2) x (v1 - v2), pointing into the cell for every face above.
        Vector3d normal = v[2].func_178788_d(v[1]).func_72431_c(v[0].func_178788_d(v[1])).func_72432_b();
        BakedQuadBuilder builder = new BakedQuadBuilder(sprite);
        builder.setQuadOrientation(Direction.func_210769_a(normal.field_72450_a, normal.field_72448_b, normal.field_72449_c));
        // Glowing letters skip the directional shading so they read as lit.
        builder.setApplyDiffuseLighting(!glowing);
        // The texture's top maps to the glyph's top edge, as in the tile renderer.
        putVertex(builder, normal, v[0], 0.0f, 16.0f, sprite, rgb);
        putVertex(builder, normal, v[1], 16.0f, 16.0f, sprite, rgb);
        putVertex(builder, normal, v[2], 16.0f, 0.0f, sprite, rgb);
        putVertex(builder, normal, v[3], 0.0f, 0.0f, sprite, rgb);
        return builder.build();
    }

    private static void putVertex(BakedQuadBuilder builder, Vector3d normal, Vector3d pos, float u, float v,
            TextureAtlasSprite sprite, float[] rgb) {
        // Every element of the builder's format is given a value in format order, including
        // elements this model has no data for.
        ImmutableList<VertexFormatElement> elements = builder.getVertexFormat().func_227894_c_().asList();
        for (int i = 0; i < elements.size(); ++i) {
            VertexFormatElement e = elements.get(i);
            switch (e.func_177375_c()) {
                case POSITION:
                    builder.put(i, (float) pos.field_72450_a, (float) pos.field_72448_b, (float) pos.field_72449_c, 1.0f);
                    break;
                case COLOR:
                    builder.put(i, rgb[0], rgb[1], rgb[2], 1.0f);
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
     * Rainbow wins over a custom colour, which wins over the dye; glowing parts use the brighter
     * glow palette for dyes.
     */
    private static float[] partRgb(LetterPart part) {
        if (part.isRainbow()) {
            // The hue is the position within the 4000 ms cycle: 1000 ms into a cycle gives hue
            // 0.25.
            float hue = (System.currentTimeMillis() % RAINBOW_PERIOD_MS) / (float) RAINBOW_PERIOD_MS;
            return hsvToRgb(hue, 0.85f, 1.0f);
        }
        // A negative customColor means none is set. Otherwise it is packed 0xRRGGBB, so 0xFF8000
        // gives 255, 128, 0.
        if (part.customColor >= 0) {
            return LetteringHostTileEntityRenderer.rgb((part.customColor >> 16) & 0xFF, (part.customColor >> 8) & 0xFF,
                    part.customColor & 0xFF);
        }
        return part.glowing ? LetteringHostTileEntityRenderer.accurateGlowRgb(part.color)
                : LetteringHostTileEntityRenderer.accurateDyeRgb(part.color);
    }

    private static float[] hsvToRgb(float hue, float saturation, float value) {
        // Only the fractional part of the hue is used, so h lies in [0, 6) and sector in 0..5.
        // Example: hue 0.25 gives sector 1, f 0.5, and RGB about (0.575, 1, 0.15).
        float h = (hue - (float) Math.floor(hue)) * 6.0f;
        int sector = (int) h;
        float f = h - sector;
        float p = value * (1.0f - saturation);
        float q = value * (1.0f - saturation * f);
        float t = value * (1.0f - saturation * (1.0f - f));
        switch (sector) {
            case 0: return new float[] { value, t, p };
            case 1: return new float[] { q, value, p };
            case 2: return new float[] { p, value, t };
            case 3: return new float[] { p, q, value };
            case 4: return new float[] { t, p, value };
            default: return new float[] { value, p, q };
        }
    }

    @Override
    public boolean func_177555_b() {
        return false;
    }

    @Override
    public boolean func_177556_c() {
        return false;
    }

    @Override
    public boolean func_188618_c() {
        return false;
    }

    @Override
    public boolean func_230044_c_() {
        return true;
    }

    /**
     * The host cell has no texture of its own; breaking particles use the "a" glyph.
     */
    @Override
    public TextureAtlasSprite func_177554_e() {
        // This sprite exists only if some registered LetteringBlock has the id "a", because only
        // those ids are stitched.
        return Minecraft.func_71410_x().func_228015_a_(AtlasTexture.field_110575_b).apply(letterTexture("a"));
    }

    @Override
    public ItemCameraTransforms func_177552_f() {
        return this.transforms;
    }

    @Override
    public TextureAtlasSprite getParticleTexture(@Nonnull IModelData data) {
        List<LetterPart> parts = data.getData(LetteringHostTileEntity.LETTERING_PARTS_PROPERTY);
        // The first part's letter picks the particle sprite. A null or empty list, or a null first
        // part, falls back to the "a" glyph.
        if (parts != null && !parts.isEmpty() && parts.get(0) != null) {
            return Minecraft.func_71410_x().func_228015_a_(AtlasTexture.field_110575_b)
                    .apply(letterTexture(parts.get(0).letterId));
        }
        return func_177554_e();
    }

    @Override
    public ItemOverrideList func_188617_f() {
        return this.overrides;
    }
}
