/*
 * Wraps the trigger block's baked model and, when the tile reports portal detection, swaps the
 * stock screen faces for two generated portal screen quads. getModelData stores the tile's portal
 * flag in the model data, and getQuads reads it back. getQuads returns the delegate's quads
 * unchanged unless the flag is true, a state is given and the request is for the null side. In
 * that case it drops quads whose sprite is in the stock screen set and appends two quads chosen by
 * trigger state and axis. Sprites are read from quads through one reflected accessor shared by the
 * class, while the stock sprite set and the portal quads are built lazily and cached per instance.
 */
package net.ralvazo.client.render.trigger;

import com.google.common.collect.ImmutableList;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.ralvazo.common.sorted.trigger.PortalTriggerModeAccess;
import net.minecraft.block.BlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.model.BakedQuad;
import net.minecraft.client.renderer.model.IBakedModel;
import net.minecraft.client.renderer.model.ItemCameraTransforms;
import net.minecraft.client.renderer.model.ItemOverrideList;
import net.minecraft.client.renderer.texture.AtlasTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.vertex.VertexFormatElement;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.IBlockDisplayReader;
import net.minecraftforge.client.model.data.IDynamicBakedModel;
import net.minecraftforge.client.model.data.IModelData;
import net.minecraftforge.client.model.data.ModelDataMap;
import net.minecraftforge.client.model.data.ModelProperty;
import net.minecraftforge.client.model.pipeline.BakedQuadBuilder;
import net.bridazo.common.sorted.trigger.TriggerBlock;
import net.bridazo.common.sorted.trigger.TriggerState;

/**
 * Replaces the stock trigger screen quads with portal screen quads when the tile is in portal detection mode.
 */
public final class TriggerPortalFaceModel implements IDynamicBakedModel {

    /**
     * Carries the portal flag from getModelData to getQuads; it is static, so every instance reads
     * and writes the same key.
     */
    private static final ModelProperty<Boolean> PORTAL_MODE = new ModelProperty<>();

    /**
     * Supplies the base quad list for every request and answers all the non-quad model queries.
     */
    private final IBakedModel delegate;

    // Key: "state:axisName" e.g. "on:x", "off:z", "null:y".
    private final Map<String, List<BakedQuad>> portalScreenCache = new ConcurrentHashMap<>();
    /**
     * Null until the first isStockTriggerScreen call builds it; volatile so other render threads
     * see the assigned set.
     */
    private volatile Set<TextureAtlasSprite> vanillaScreenSprites;
    /**
     * Set to true after the single lookup attempt whether or not a method was found, so a failed
     * lookup is never retried.
     */
    private static volatile boolean quadSpriteAccessorResolved;
    /**
     * Stays null when neither candidate name resolves; getQuadSprite then always returns null, and
     * no quad is treated as a stock screen.
     */
    @Nullable
    private static Method quadSpriteAccessor;

    public TriggerPortalFaceModel(IBakedModel delegate) {
        this.delegate = delegate;
    }

    @Nonnull
    @Override
    public IModelData getModelData(@Nonnull IBlockDisplayReader world, @Nonnull BlockPos pos,
            @Nonnull BlockState state, @Nonnull IModelData tileData) {

        // When the tile is null or lacks PortalTriggerModeAccess, the instanceof check fails and
        // portal is false.
        TileEntity tile = world.func_175625_s(pos);
        boolean portal = tile instanceof PortalTriggerModeAccess
                && ((PortalTriggerModeAccess) tile).glacier$isPortalDetection();

        // The returned data holds only PORTAL_MODE; nothing from tileData is carried over.
        return new ModelDataMap.Builder().withInitial(PORTAL_MODE, portal).build();
    }

    @Nonnull
    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side,
            @Nonnull Random rand, @Nonnull IModelData extraData) {

        // Fetched first so that every early return hands back the delegate's list untouched.
        List<BakedQuad> base = delegate.getQuads(state, side, rand, extraData);
        // Null when extraData lacks the property, and Boolean.TRUE.equals treats that the same as
        // false.
        Boolean portal = extraData.getData(PORTAL_MODE);

        // Only the side == null request is rewritten, so stock screen quads the delegate returns
        // under a specific side stay in place.
        if (!Boolean.TRUE.equals(portal) || state == null || side != null) {
            return base;
        }
        // A state missing either property is passed through, because both property reads below
        // need them.
        if (!state.func_235901_b_(TriggerBlock.AXIS) || !state.func_235901_b_(TriggerBlock.STATE)) {
            return base;
        }

        // The extra capacity of 2 fits the two appended portal quads.
        List<BakedQuad> out = new ArrayList<>(base.size() + 2);
        for (BakedQuad quad : base) {
            if (!this.isStockTriggerScreen(quad)) {
                out.add(quad);
            }
        }
        // The portal quads go after all the kept quads.
        out.addAll(this.portalScreenQuads(state.func_177229_b(TriggerBlock.STATE), state.func_177229_b(TriggerBlock.AXIS)));
        return out;
    }

    /**
     * Returns false for a null quad or an unreadable sprite, so any quad it cannot identify is
     * kept.
     */
    private boolean isStockTriggerScreen(BakedQuad quad) {
        if (quad == null) return false;
        if (this.vanillaScreenSprites == null) {
            // Filled before it is published, so another render thread never sees a partial set.
            Set<TextureAtlasSprite> sprites = new HashSet<>();
            // Six lookups, two families times three states, for example
            // "bridazo:block/trigger_screen_mob_off".
            for (String family : new String[] { "player", "mob" }) {
                for (String state : new String[] { "null", "off", "on" }) {
                    sprites.add(sprite(new ResourceLocation("bridazo", "block/trigger_screen_" + family + "_" + state)));
                }
            }
            this.vanillaScreenSprites = sprites;
        }

        TextureAtlasSprite sprite = getQuadSprite(quad);
        return sprite != null && this.vanillaScreenSprites.contains(sprite);
    }

    @Nullable
    private static TextureAtlasSprite getQuadSprite(BakedQuad quad) {
        // Lock-free fast path; the synchronized resolver checks the flag again.
        if (!quadSpriteAccessorResolved) {
            resolveQuadSpriteAccessor();
        }

        Method accessor = quadSpriteAccessor;
        if (accessor == null) return null;

        try {
            // Any failure while invoking yields null, so the quad counts as non-stock and is kept.
            Object value = accessor.invoke(quad);
            return value instanceof TextureAtlasSprite ? (TextureAtlasSprite) value : null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    private static synchronized void resolveQuadSpriteAccessor() {
        // Rechecked under the lock so that threads which raced past the unlocked check resolve
        // only once.
        if (quadSpriteAccessorResolved) return;

        // The names are tried in order, and break stops at the first one found, so the second is
        // used only when the first is absent.
        for (String name : new String[] { "getSprite", "func_187508_a" }) {
            try {
                // getMethod finds only public methods, including inherited ones.
                Method method = BakedQuad.class.getMethod(name);
                method.setAccessible(true);
                quadSpriteAccessor = method;
                break;
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // Try obfuscated production name.
            }
        }
        // Set even when no name resolved.
        quadSpriteAccessorResolved = true;
    }

    /**
     * Builds the cache key from state and axis; ACTIVE on Z gives "on:z", and any state other than
     * ACTIVE or INACTIVE maps to "null".
     */
    private List<BakedQuad> portalScreenQuads(TriggerState triggerState, Direction.Axis axis) {
        String suffix = (triggerState == TriggerState.ACTIVE) ? "on"
                : (triggerState == TriggerState.INACTIVE) ? "off" : "null";
        String key = suffix + ":" + axis.func_176610_l();

        List<BakedQuad> cached = this.portalScreenCache.get(key);
        if (cached != null) return cached;

        // The sprite name follows the same suffix, for example
        // "bridazo:block/trigger_screen_portal_off".
        TextureAtlasSprite sprite = sprite(new ResourceLocation("bridazo", "block/trigger_screen_portal_" + suffix));
        List<BakedQuad> built = new ArrayList<>(2);

        // Portal screen rectangles: east (+X) and west (-X) faces, z 0.1875..0.8125, y 0.3125..0.8125.
        Vector3d e1 = v(0.628125011920929, 0.8125, 0.8125);
        Vector3d e2 = v(0.628125011920929, 0.3125, 0.8125);
        Vector3d e3 = v(0.628125011920929, 0.3125, 0.1875);
        Vector3d e4 = v(0.628125011920929, 0.8125, 0.1875);

        // The west corners run with z reversed compared with east, so the cross product in
        // createQuad points this face toward -X instead of +X.
        Vector3d w1 = v(0.37187498807907104, 0.8125, 0.1875);
        Vector3d w2 = v(0.37187498807907104, 0.3125, 0.1875);
        Vector3d w3 = v(0.37187498807907104, 0.3125, 0.8125);
        Vector3d w4 = v(0.37187498807907104, 0.8125, 0.8125);

        // For the Z axis, every corner is turned a quarter turn about x 0.5, z 0.5, so the east
        // quad now faces -Z.
        if (axis == Direction.Axis.Z) {
            e1 = rotateY90(e1); e2 = rotateY90(e2); e3 = rotateY90(e3); e4 = rotateY90(e4);
            w1 = rotateY90(w1); w2 = rotateY90(w2); w3 = rotateY90(w3); w4 = rotateY90(w4);
        }

        built.add(createQuad(e1, e2, e3, e4, sprite));
        built.add(createQuad(w1, w2, w3, w4, sprite));

        // Wrapped as unmodifiable because the same list is returned to every later caller with
        // this key.
        List<BakedQuad> immutable = Collections.unmodifiableList(built);
        this.portalScreenCache.put(key, immutable);
        return immutable;
    }

    private static TextureAtlasSprite sprite(ResourceLocation texture) {
        // The sprite is fetched from the client's atlas function on every call; only the callers'
        // caches keep results.
        return Minecraft.func_71410_x()
                .func_228015_a_(AtlasTexture.field_110575_b)
                .apply(texture);
    }

    /**
     * Maps (x, z) to (z, 1 − x); for example, e1 (0.628125, 0.8125, 0.8125) becomes about (0.8125,
     * 0.8125, 0.3719).
     */
    private static Vector3d rotateY90(Vector3d p) {
        double dx = p.field_72450_a - 0.5;
        double dz = p.field_72449_c - 0.5;
        return new Vector3d(0.5 + dz, p.field_72448_b, 0.5 - dx);
    }

    private static Vector3d v(double x, double y, double z) {
        return new Vector3d(x, y, z);
    }

    private static BakedQuad createQuad(Vector3d v1, Vector3d v2, Vector3d v3, Vector3d v4, TextureAtlasSprite sprite) {
        // The normal is (v3 − v2) × (v1 − v2), so vertex order sets the facing; for e1..e4 this is
        // (0, 0, −0.625) × (0, 0.5, 0) = (0.3125, 0, 0), normalized to (1, 0, 0).
        Vector3d normal = v3.func_178788_d(v2).func_72431_c(v1.func_178788_d(v2)).func_72432_b();
        BakedQuadBuilder builder = new BakedQuadBuilder(sprite);
        builder.setQuadOrientation(Direction.func_210769_a(normal.field_72450_a, normal.field_72448_b, normal.field_72449_c));
        builder.setApplyDiffuseLighting(true);
        // UV corners span 10 by 8 texels (u 1..11, v 1..9), matching the rectangle's 0.625 by 0.5
        // block size in sixteenths.
        putVertex(builder, normal, v1, 1.0f, 1.0f, sprite);
        putVertex(builder, normal, v2, 1.0f, 9.0f, sprite);
        putVertex(builder, normal, v3, 11.0f, 9.0f, sprite);
        putVertex(builder, normal, v4, 11.0f, 1.0f, sprite);
        return builder.build();
    }

    /**
     * Fills each element of the builder's vertex format in order, because put(i, …) must follow
     * the format's element index.
     */
    private static void putVertex(BakedQuadBuilder builder, Vector3d normal, Vector3d pos, float u, float v, TextureAtlasSprite sprite) {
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
                    // UV index 0 gets the texel coordinates mapped into the sprite's region, index
                    // 2 gets zeros, and any other UV index gets no values.
                    if (e.func_177369_e() == 0) builder.put(i, sprite.func_94214_a(u), sprite.func_94207_b(v));
                    else if (e.func_177369_e() == 2) builder.put(i, 0.0f, 0.0f);
                    else builder.put(i);
                    break;
                case NORMAL:
                    builder.put(i, (float) normal.field_72450_a, (float) normal.field_72448_b, (float) normal.field_72449_c);
                    break;
                // Elements not handled above are written with no values so that every index still
                // receives a put.
                default:
                    builder.put(i);
                    break;
            }
        }
    }

    /**
     * The remaining model queries are forwarded to the delegate unchanged.
     */
    @Override public boolean func_177555_b() { return this.delegate.func_177555_b(); }
    @Override public boolean func_177556_c() { return this.delegate.func_177556_c(); }
    @Override public boolean func_188618_c() { return this.delegate.func_188618_c(); }
    @Override public boolean func_230044_c_() { return this.delegate.func_230044_c_(); }
    @Override public TextureAtlasSprite func_177554_e() { return this.delegate.func_177554_e(); }
    @Override public ItemCameraTransforms func_177552_f() { return this.delegate.func_177552_f(); }
    @Override public TextureAtlasSprite getParticleTexture(@Nonnull IModelData data) { return this.delegate.getParticleTexture(data); }
    @Override public ItemOverrideList func_188617_f() { return this.delegate.func_188617_f(); }
}
