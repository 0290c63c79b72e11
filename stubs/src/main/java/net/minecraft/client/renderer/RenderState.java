// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer;

import net.minecraft.util.ResourceLocation;

/** A named piece of render state (no GL behind it). */
public class RenderState {
    protected final String field_228509_a_;

    protected static final RenderState field_228515_g_ = new RenderState("translucent_transparency", () -> { }, () -> { });
    protected static final RenderState field_228528_t_ = new RenderState("lightmap", () -> { }, () -> { });
    protected static final RenderState field_228530_v_ = new RenderState("overlay", () -> { }, () -> { });
    protected static final RenderState field_228534_z_ = new RenderState("cull", () -> { }, () -> { });
    protected static final RenderState field_228491_A_ = new RenderState("no_cull", () -> { }, () -> { });
    protected static final RenderState field_228496_F_ = new RenderState("color_write", () -> { }, () -> { });
    protected static final RenderState field_241712_U_ = new RenderState("item_entity_target", () -> { }, () -> { });

    /**
     * Both Runnables are dropped, so no setup or clear code ever runs, unlike Minecraft's
     * RenderState, which keeps them and runs them around drawing.
     */
    public RenderState(String name, Runnable setupState, Runnable clearState) {
        this.field_228509_a_ = name;
    }

    @Override
    public String toString() {
        return field_228509_a_;
    }

    public static class TextureState extends RenderState {
        public TextureState(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture", () -> { }, () -> { });
        }
    }
}
