// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.ResourceLocation;

/** A render layer: name and vertex format. Factories hand back one instance per name and texture. */
public class RenderType extends RenderState {
    private static final Map<String, RenderType> CACHE = new HashMap<>();

    private final VertexFormat format;

    /**
     * Mode, buffer size, the crumbling and sort flags and both Runnables are ignored here, while
     * Minecraft's constructor keeps them.
     */
    public RenderType(String name, VertexFormat format, int mode, int bufferSize, boolean affectsCrumbling,
            boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        this(name, format);
    }

    private RenderType(String name, VertexFormat format) {
        super(name, () -> { }, () -> { });
        this.format = format;
    }

    private static RenderType get(String name, VertexFormat format, ResourceLocation texture) {
        String key = texture == null ? name : name + ":" + texture;
        synchronized (CACHE) {
            RenderType type = CACHE.get(key);
            if (type == null) {
                type = new RenderType(name, format);
                CACHE.put(key, type);
            }
            return type;
        }
    }

    /** builds a custom type from a state */
    public static RenderType func_228633_a_(String name, VertexFormat format, int mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, State state) {
        // Returns a new type on every call and drops the state, unlike Minecraft, where the
        // returned type holds the state that sets up its drawing.
        return new RenderType(name, format);
    }

    /** cutout block layer */
    public static RenderType func_228643_e_() { return get("cutout", DefaultVertexFormats.field_176600_a, null); }
    /** translucent block layer */
    public static RenderType func_228645_f_() { return get("translucent", DefaultVertexFormats.field_176600_a, null); }
    /** lines-like laser type */
    public static RenderType func_228657_l_() { return get("lightning", DefaultVertexFormats.field_181706_f, null); }
    /** translucent moving block */
    public static RenderType func_239269_g_() { return get("translucent_moving_block", DefaultVertexFormats.field_176600_a, null); }
    /** entity cutout no cull */
    public static RenderType func_228638_b_(ResourceLocation t) { return get("entity_cutout_no_cull", DefaultVertexFormats.field_227849_i_, t); }
    /** entity translucent */
    public static RenderType func_228640_c_(ResourceLocation t) { return get("entity_translucent", DefaultVertexFormats.field_227849_i_, t); }
    /** entity translucent cull */
    public static RenderType func_228644_e_(ResourceLocation t) { return get("entity_translucent_cull", DefaultVertexFormats.field_227849_i_, t); }
    /** energy swirl-like emissive type */
    public static RenderType func_228654_j_(ResourceLocation t) { return get("beacon_beam_like", DefaultVertexFormats.field_227849_i_, t); }

    /** vertex format */
    public VertexFormat func_228663_p_() { return format; }

    public static final class State {
        /** builder */
        public static Builder func_228694_a_() {
            return new Builder();
        }

        public static final class Builder {
            /**
             * Each setter here ignores its argument and returns the builder, while Minecraft's
             * builder records each state piece in the State it builds.
             */
            public Builder func_228724_a_(RenderState.TextureState state) { return this; }
            public Builder func_228726_a_(RenderState state) { return this; }
            public Builder func_228721_a_(RenderState state) { return this; }
            public Builder func_228714_a_(RenderState state) { return this; }
            public Builder func_228719_a_(RenderState state) { return this; }
            public Builder func_228722_a_(RenderState state) { return this; }
            public Builder func_228727_a_(RenderState state) { return this; }

            /** build */
            public State func_228728_a_(boolean outline) {
                return new State();
            }
        }
    }
}
