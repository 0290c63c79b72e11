/*
 * Holds static factories that build custom RenderType instances from a texture. The class extends
 * RenderType so that it can call the protected func_228633_a_ and read the inherited state fields.
 * All four factories pass the same vertex format, the arguments 7 and 256, and true and true. They
 * also share the same texture, field_228515_g_, field_228528_t_ and field_228530_v_ states, and
 * end with func_228728_a_(true). They differ in the object passed to func_228714_a_, in whether
 * func_228727_a_(field_228496_F_) is added, and in whether func_228721_a_(field_241712_U_) is
 * included.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.RenderState;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.ResourceLocation;

public final class GlacierCubeRenderTypes extends RenderType {
    /**
     * The constructor is private and throws after super returns, so no instance can be made.
     */
    private GlacierCubeRenderTypes(String name, VertexFormat format, int mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
        throw new UnsupportedOperationException("GlacierCubeRenderTypes only provides static factory methods");
    }

    /**
     * Uses field_228491_A_ for func_228714_a_ and adds no func_228727_a_ state.
     */
    public static RenderType itemEntityTranslucentNoCull(ResourceLocation texture) {
        // Each call builds a new TextureState and a new RenderType with both texture flags false.
        RenderState.TextureState textureState = new RenderState.TextureState(texture, false, false);
        return func_228633_a_("glacier_item_entity_translucent_no_cull", DefaultVertexFormats.field_227849_i_, 7, 256, true, true,
                RenderType.State.func_228694_a_()
                        .func_228724_a_(textureState)
                        .func_228726_a_(field_228515_g_)
                        .func_228721_a_(field_241712_U_)
                        .func_228714_a_(field_228491_A_)
                        .func_228719_a_(field_228528_t_)
                        .func_228722_a_(field_228530_v_)
                        .func_228728_a_(true));
    }

    /**
     * The only factory here that passes field_228534_z_ to func_228714_a_; it also adds
     * field_228496_F_.
     */
    public static RenderType itemEntityTranslucentCullNoDepth(ResourceLocation texture) {
        RenderState.TextureState textureState = new RenderState.TextureState(texture, false, false);
        return func_228633_a_("glacier_item_entity_translucent_cull_no_depth", DefaultVertexFormats.field_227849_i_, 7, 256,
                true, true,
                RenderType.State.func_228694_a_()
                        .func_228724_a_(textureState)
                        .func_228726_a_(field_228515_g_)
                        .func_228721_a_(field_241712_U_)
                        .func_228714_a_(field_228534_z_)
                        .func_228727_a_(field_228496_F_)
                        .func_228719_a_(field_228528_t_)
                        .func_228722_a_(field_228530_v_)
                        .func_228728_a_(true));
    }

    /**
     * Combines the field_228491_A_ state of the first factory with the field_228496_F_ state of
     * the second.
     */
    public static RenderType itemEntityTranslucentNoCullNoDepth(ResourceLocation texture) {
        RenderState.TextureState textureState = new RenderState.TextureState(texture, false, false);
        return func_228633_a_("glacier_item_entity_translucent_no_cull_no_depth", DefaultVertexFormats.field_227849_i_,
                7, 256, true, true,
                RenderType.State.func_228694_a_()
                        .func_228724_a_(textureState)
                        .func_228726_a_(field_228515_g_)
                        .func_228721_a_(field_241712_U_)
                        .func_228714_a_(field_228491_A_)
                        .func_228727_a_(field_228496_F_)
                        .func_228719_a_(field_228528_t_)
                        .func_228722_a_(field_228530_v_)
                        .func_228728_a_(true));
    }

    /**
     * Matches itemEntityTranslucentNoCullNoDepth except that it leaves out the
     * func_228721_a_(field_241712_U_) step.
     */
    public static RenderType lateWorldTranslucentNoCullNoDepth(ResourceLocation texture) {
        RenderState.TextureState textureState = new RenderState.TextureState(texture, false, false);
        return func_228633_a_("glacier_late_world_translucent_no_cull_no_depth", DefaultVertexFormats.field_227849_i_,
                7, 256, true, true,
                RenderType.State.func_228694_a_()
                        .func_228724_a_(textureState)
                        .func_228726_a_(field_228515_g_)
                        .func_228714_a_(field_228491_A_)
                        .func_228727_a_(field_228496_F_)
                        .func_228719_a_(field_228528_t_)
                        .func_228722_a_(field_228530_v_)
                        .func_228728_a_(true));
    }
}
