/*
 * Wraps another baked model and, for block states that TestElementDisableConfiguration reports as
 * visually disabled, swaps quad sprites for glacier replacements while every other call is
 * forwarded to the delegate. getQuads takes the delegate's quads and looks each quad's sprite up
 * in a per-instance identity map, which replacements() builds once from the kind key. Quads that
 * match are rebuilt by retexture, which rescales their UVs from the old sprite's area into the new
 * one. BakedQuad fields are read through Method handles that resolveAccessors looks up once and
 * shares across all instances; when a needed handle is missing, the quad is kept unchanged.
 */
package net.ralvazo.client.render.disabled;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.ralvazo.util.TestElementDisableConfiguration;
import net.minecraft.block.BlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.model.BakedQuad;
import net.minecraft.client.renderer.model.IBakedModel;
import net.minecraft.client.renderer.model.ItemCameraTransforms;
import net.minecraft.client.renderer.model.ItemOverrideList;
import net.minecraft.client.renderer.texture.AtlasTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockDisplayReader;
import net.minecraftforge.client.model.data.IDynamicBakedModel;
import net.minecraftforge.client.model.data.IModelData;

/**
 * Quad wrapper: when the block state is visually disabled, rewrite bridazo sprites to
 * {@code glacier:block/disabled/*}.
 *
 * <p>{@link BakedQuad} accessors (vertices, sprite, tint, direction, shade) are looked up via
 * reflection, trying both the mapped and the SRG method name.
 */
public final class DisabledTestElementModel implements IDynamicBakedModel {
    private static final String GLACIER_DISABLED_PREFIX = "block/disabled/";

    /**
     * Source of all quads and of every forwarded property; this wrapper never holds geometry of
     * its own.
     */
    private final IBakedModel delegate;
    /**
     * Selects the switch case in replacements(); a null key is stored as "", which hits the
     * default case, so the sprite map is empty and getQuads returns the delegate's quads
     * unchanged.
     */
    private final String kind;
    /**
     * Lazily built and then reused for the life of this instance, so atlas lookups happen only on
     * the first getQuads call that reaches replacements(); an empty result is cached too.
     */
    private Map<TextureAtlasSprite, TextureAtlasSprite> spriteMap;

    /**
     * Volatile flag read inside the synchronized resolveAccessors, so the five handles below are
     * looked up at most once per class.
     */
    private static volatile boolean accessorsResolved;
    /**
     * Each handle may stay null if neither candidate name resolves; getSprite needs the sprite
     * handle, retexture needs vertices, tint and direction, and shade is optional.
     */
    private static Method verticesAccessor;
    private static Method spriteAccessor;
    private static Method tintAccessor;
    private static Method directionAccessor;
    private static Method shadeAccessor;

    public DisabledTestElementModel(IBakedModel delegate, String bridazoKey) {
        this.delegate = delegate;
        this.kind = bridazoKey == null ? "" : bridazoKey;
    }

    /**
     * Accepts exactly the eight keys that have a case in replacements(); matching is
     * case-sensitive, and null or any other key returns false.
     */
    public static boolean supportsModelPath(String bridazoKey) {
        if (bridazoKey == null) {
            return false;
        }
        switch (bridazoKey) {
            case "super_button":
            case "standing_button":
            case "cube_dropper":
            case "antline_encoder":
            case "antline_decoder":
            case "antline_indicator":
            case "antline_timer":
            case "chamber_door":
                return true;
            default:
                return false;
        }
    }

    /**
     * Builds a fresh unmodifiable list of 18 glacier locations, matching the distinct targets that
     * replacements() maps to across all kinds.
     */
    public static List<ResourceLocation> requiredSprites() {
        List<ResourceLocation> list = new ArrayList<>();
        String[] names = {
                "super_button_bottom_2_disabled",
                "super_button_corner_1_disabled",
                "super_button_corner_2_disabled",
                "super_button_top_disabled",
                "standing_button_disabled",
                "standing_button_cover_disabled",
                "cube_dropper_ring_left_disabled",
                "cube_dropper_ring_right_disabled",
                "antline_encoder_disabled",
                "antline_decoder_disabled",
                "antline_indicator_disabled",
                "antline_indicator_reversed_off",
                "antline_timer_off",
                "chamber_door_bottom_sign",
                "chamber_door_middle_bottom_sign_disabled",
                "chamber_door_middle_top_sign_disabled",
                "chamber_door_side_bottom_sign_disabled",
                "chamber_door_side_top_sign_disabled"
        };
        for (String name : names) {
            list.add(new ResourceLocation("glacier", GLACIER_DISABLED_PREFIX + name));
        }
        return Collections.unmodifiableList(list);
    }

    @Override
    @Nonnull
    public IModelData getModelData(@Nonnull IBlockDisplayReader world, @Nonnull BlockPos pos, @Nonnull BlockState state, @Nonnull IModelData tileData) {
        // A delegate that is not dynamic has no model data of its own, so the tile data is passed
        // through untouched.
        return delegate instanceof IDynamicBakedModel
                ? ((IDynamicBakedModel) delegate).getModelData(world, pos, state, tileData)
                : tileData;
    }

    @Override
    @Nonnull
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, @Nonnull Random rand, @Nonnull IModelData extraData) {
        List<BakedQuad> base = delegate.getQuads(state, side, rand, extraData);
        // Item rendering (null state), states that are not disabled and empty quad lists all
        // return the delegate's list itself, with no copy.
        if (state == null || !TestElementDisableConfiguration.isVisuallyDisabled(state) || base.isEmpty()) {
            return base;
        }
        Map<TextureAtlasSprite, TextureAtlasSprite> map = replacements();
        if (map.isEmpty()) {
            return base;
        }
        // Copy-on-write: out stays null until the first quad whose sprite has a different
        // replacement. For example, with base [a, b, c] where only b maps, out becomes [a], then
        // the new b, then c; if nothing maps, base is returned.
        List<BakedQuad> out = null;
        for (int i = 0; i < base.size(); i++) {
            BakedQuad quad = base.get(i);
            TextureAtlasSprite oldSprite = getSprite(quad);
            TextureAtlasSprite newSprite = oldSprite == null ? null : map.get(oldSprite);
            // A quad with no readable sprite, no entry or a same-object entry is kept; it is only
            // appended once copying has begun.
            if (newSprite == null || newSprite == oldSprite) {
                if (out != null) {
                    out.add(quad);
                }
                continue;
            }
            BakedQuad copy = retexture(quad, oldSprite, newSprite);
            if (out == null) {
                // Backfills the quads before index i that were skipped while out was still null,
                // so the output keeps the delegate's order.
                out = new ArrayList<>(base.size());
                for (int j = 0; j < i; j++) {
                    out.add(base.get(j));
                }
            }
            // If retexture fails, the original quad is kept in place, so the output always has the
            // same size as base.
            out.add(copy != null ? copy : quad);
        }
        return out == null ? base : out;
    }

    private Map<TextureAtlasSprite, TextureAtlasSprite> replacements() {
        if (spriteMap != null) {
            return spriteMap;
        }
        // Insertion-ordered map of bridazo source to glacier target. Several sources may share one
        // target, such as the off and on states both mapping to the disabled sprite.
        Map<ResourceLocation, ResourceLocation> texHps = new LinkedHashMap<>();
        switch (kind) {
            case "super_button":
                map(texHps, "super_button_corner_1", "super_button_corner_1_disabled");
                map(texHps, "super_button_corner_1_active", "super_button_corner_1_disabled");
                map(texHps, "super_button_corner_2", "super_button_corner_2_disabled");
                map(texHps, "super_button_corner_2_active", "super_button_corner_2_disabled");
                map(texHps, "super_button_bottom_2", "super_button_bottom_2_disabled");
                map(texHps, "super_button_bottom_2_active", "super_button_bottom_2_disabled");
                map(texHps, "super_button_top_normal", "super_button_top_disabled");
                map(texHps, "super_button_top_persistent", "super_button_top_disabled");
                map(texHps, "super_button_top_toggle", "super_button_top_disabled");
                break;
            case "standing_button":
                map(texHps, "standing_button_off", "standing_button_disabled");
                map(texHps, "standing_button_on", "standing_button_disabled");
                map(texHps, "standing_button_cover_normal", "standing_button_cover_disabled");
                map(texHps, "standing_button_cover_persistent", "standing_button_cover_disabled");
                map(texHps, "standing_button_cover_toggle", "standing_button_cover_disabled");
                break;
            case "cube_dropper":
                map(texHps, "cube_dropper_ring_left", "cube_dropper_ring_left_disabled");
                map(texHps, "cube_dropper_ring_left_active", "cube_dropper_ring_left_disabled");
                map(texHps, "cube_dropper_ring_right", "cube_dropper_ring_right_disabled");
                map(texHps, "cube_dropper_ring_right_active", "cube_dropper_ring_right_disabled");
                break;
            case "antline_encoder":
                map(texHps, "antline_encoder_off", "antline_encoder_disabled");
                map(texHps, "antline_encoder_on", "antline_encoder_disabled");
                break;
            case "antline_decoder":
                map(texHps, "antline_decoder_off", "antline_decoder_disabled");
                map(texHps, "antline_decoder_on", "antline_decoder_disabled");
                break;
            case "antline_indicator":
                map(texHps, "antline_indicator_off", "antline_indicator_disabled");
                map(texHps, "antline_indicator_on", "antline_indicator_disabled");
                // This entry maps a sprite to its own name in the glacier namespace. That still
                // counts as a replacement, because the source is the bridazo sprite.
                map(texHps, "antline_indicator_reversed_off", "antline_indicator_reversed_off");
                map(texHps, "antline_indicator_reversed_on", "antline_indicator_reversed_off");
                break;
            case "antline_timer":
                map(texHps, "antline_timer_off", "antline_timer_off");
                map(texHps, "antline_timer_reversed_off", "antline_timer_off");
                // Inclusive bounds: 11 timer frames, 0 to 10, and 9 reversed frames, 0 to 8, all
                // collapse onto antline_timer_off.
                for (int i = 0; i <= 10; i++) {
                    map(texHps, "antline_timer_" + i, "antline_timer_off");
                }
                for (int i = 0; i <= 8; i++) {
                    map(texHps, "antline_timer_reversed_" + i, "antline_timer_off");
                }
                break;
            case "chamber_door":
                map(texHps, "chamber_door_bottom_sign", "chamber_door_bottom_sign");
                map(texHps, "chamber_door_middle_bottom_sign", "chamber_door_middle_bottom_sign_disabled");
                map(texHps, "chamber_door_middle_top_sign", "chamber_door_middle_top_sign_disabled");
                map(texHps, "chamber_door_side_bottom_sign", "chamber_door_side_bottom_sign_disabled");
                map(texHps, "chamber_door_side_top_sign", "chamber_door_side_top_sign_disabled");
                break;
            default:
                break;
        }
        // Keyed by object identity, so getQuads matches only the exact sprite instances that this
        // atlas lookup returned.
        IdentityHashMap<TextureAtlasSprite, TextureAtlasSprite> built = new IdentityHashMap<>();
        // Every source and target location below is resolved through this one atlas lookup
        // function, fetched from the client at build time.
        Function<ResourceLocation, TextureAtlasSprite> atlas = Minecraft.func_71410_x()
                .func_228015_a_(AtlasTexture.field_110575_b);
        for (Map.Entry<ResourceLocation, ResourceLocation> e : texHps.entrySet()) {
            TextureAtlasSprite oldS = atlas.apply(e.getKey());
            TextureAtlasSprite newS = atlas.apply(e.getValue());
            // A pair is dropped when either side resolves to null, so that source sprite is never
            // replaced by this instance, even if the atlas changes later.
            if (oldS != null && newS != null) {
                built.put(oldS, newS);
            }
        }
        spriteMap = built;
        return spriteMap;
    }

    /**
     * The key is the bridazo sprite location and the value is the replacement under
     * glacier:block/disabled/. A later put for the same key overwrites the earlier one.
     */
    private static void map(Map<ResourceLocation, ResourceLocation> texHps, String portalBaseName, String disabledBaseName) {
        // For example, "antline_timer_3" becomes bridazo:block/antline_timer_3 mapped to
        // glacier:block/disabled/antline_timer_off.
        texHps.put(
                new ResourceLocation("bridazo", "block/" + portalBaseName),
                new ResourceLocation("glacier", GLACIER_DISABLED_PREFIX + disabledBaseName));
    }

    @Nullable
    private static BakedQuad retexture(BakedQuad quad, TextureAtlasSprite oldSprite, TextureAtlasSprite newSprite) {
        resolveAccessors();
        // Without vertices, tint or direction no new quad can be built; null tells getQuads to
        // keep the original.
        if (verticesAccessor == null || tintAccessor == null || directionAccessor == null) {
            return null;
        }
        try {
            Object v = verticesAccessor.invoke(quad);
            if (!(v instanceof int[])) {
                return null;
            }
            int[] src = (int[]) v;
            // Four vertices must split the array into equal strides that reach index 5. For
            // example, 32 ints give a stride of 8, so vertex 2 starts at 16 and its UV is at 20
            // and 21.
            if (src.length < 24 || (src.length % 4) != 0) {
                return null;
            }
            // Cloned so the delegate's quad keeps its own vertex data; only the copy is rewritten.
            int[] data = src.clone();
            int stride = data.length / 4;
            if (stride < 6) {
                return null;
            }
            // func_94214_a and func_94207_b are sampled at 0 and 16 to get the old sprite's span,
            // which the loop below inverts linearly.
            float oU0 = oldSprite.func_94214_a(0.0D);
            float oU1 = oldSprite.func_94214_a(16.0D);
            float oV0 = oldSprite.func_94207_b(0.0D);
            float oV1 = oldSprite.func_94207_b(16.0D);
            float du = oU1 - oU0;
            float dv = oV1 - oV0;
            // A sprite with near-zero width or height would cause division by zero below, so
            // retexturing is abandoned.
            if (Math.abs(du) < 1.0E-8F || Math.abs(dv) < 1.0E-8F) {
                return null;
            }
            for (int s = 0; s < 4; s++) {
                int j = s * stride;
                float u = Float.intBitsToFloat(data[j + 4]);
                float t = Float.intBitsToFloat(data[j + 5]);
                // The atlas UV is turned back into a 0–16 local coordinate and re-projected onto
                // the new sprite. For example, with oU0 = 0.25 and du = 0.25, u = 0.375 gives pu =
                // 8, which is placed at the new sprite's local 8.
                double pu = ((u - oU0) / du) * 16.0D;
                double pv = ((t - oV0) / dv) * 16.0D;
                data[j + 4] = Float.floatToRawIntBits(newSprite.func_94214_a(pu));
                data[j + 5] = Float.floatToRawIntBits(newSprite.func_94207_b(pv));
            }
            int tint = ((Number) tintAccessor.invoke(quad)).intValue();
            Direction dir = (Direction) directionAccessor.invoke(quad);
            // If there is no shade accessor, or it returns something other than a Boolean, the new
            // quad is shaded.
            boolean shade = true;
            if (shadeAccessor != null) {
                Object sh = shadeAccessor.invoke(quad);
                if (sh instanceof Boolean) {
                    shade = (Boolean) sh;
                }
            }
            return new BakedQuad(data, tint, dir, newSprite, shade);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    @Nullable
    private static TextureAtlasSprite getSprite(BakedQuad quad) {
        // Accessors are resolved lazily on first use; if the sprite accessor cannot be found, no
        // quad is ever matched and getQuads passes everything through.
        resolveAccessors();
        if (spriteAccessor == null) {
            return null;
        }
        try {
            Object s = spriteAccessor.invoke(quad);
            return s instanceof TextureAtlasSprite ? (TextureAtlasSprite) s : null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    private static synchronized void resolveAccessors() {
        if (accessorsResolved) {
            return;
        }
        verticesAccessor = find(BakedQuad.class, "getVertices", "func_178209_a");
        spriteAccessor = find(BakedQuad.class, "getSprite", "func_187508_a");
        tintAccessor = find(BakedQuad.class, "getTintIndex", "func_178211_c");
        directionAccessor = find(BakedQuad.class, "getDirection", "func_178210_d");
        shadeAccessor = find(BakedQuad.class, "isShade", "func_239287_f_");
        accessorsResolved = true;
    }

    @Nullable
    private static Method find(Class<?> cls, String... candidateNames) {
        for (String name : candidateNames) {
            try {
                Method method = cls.getMethod(name);
                method.setAccessible(true);
                return method;
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // try next candidate name
            }
        }
        return null;
    }

    /**
     * All remaining overrides forward straight to the delegate, so only quads differ when the
     * state is disabled; the particle texture is not replaced.
     */
    @Override
    public boolean func_177555_b() {
        return delegate.func_177555_b();
    }

    @Override
    public boolean func_177556_c() {
        return delegate.func_177556_c();
    }

    @Override
    public boolean func_188618_c() {
        return delegate.func_188618_c();
    }

    @Override
    public boolean func_230044_c_() {
        return delegate.func_230044_c_();
    }

    @Override
    public TextureAtlasSprite func_177554_e() {
        return delegate.func_177554_e();
    }

    @Override
    public ItemCameraTransforms func_177552_f() {
        return delegate.func_177552_f();
    }

    @Override
    public TextureAtlasSprite getParticleTexture(@Nonnull IModelData data) {
        return delegate.getParticleTexture(data);
    }

    @Override
    public ItemOverrideList func_188617_f() {
        return delegate.func_188617_f();
    }
}
