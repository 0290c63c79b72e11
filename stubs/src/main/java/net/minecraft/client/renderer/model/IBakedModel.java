// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.model;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.block.BlockState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockDisplayReader;
import net.minecraftforge.client.model.data.IModelData;

/** A baked model, with Forge's model-data extensions as default methods. */
public interface IBakedModel {
    /** quads */
    default List<BakedQuad> func_200117_a(BlockState state, Direction side, Random rand) {
        return Collections.emptyList();
    }
    /** ambient occlusion */
    default boolean func_177555_b() { return true; }
    /** gui 3d */
    default boolean func_177556_c() { return false; }
    /** side lit */
    default boolean func_230044_c_() { return true; }
    /** built-in renderer */
    default boolean func_188618_c() { return false; }
    /** particle texture */
    default TextureAtlasSprite func_177554_e() { return new TextureAtlasSprite(null, 16, 16); }
    /** camera transforms */
    default ItemCameraTransforms func_177552_f() { return ItemCameraTransforms.field_178357_a; }
    /** overrides */
    default ItemOverrideList func_188617_f() { return ItemOverrideList.field_188022_a; }

    default List<BakedQuad> getQuads(BlockState state, Direction side, Random rand, IModelData extraData) {
        return func_200117_a(state, side, rand);
    }

    default TextureAtlasSprite getParticleTexture(IModelData data) {
        return func_177554_e();
    }

    default IModelData getModelData(IBlockDisplayReader world, BlockPos pos, BlockState state, IModelData tileData) {
        return tileData;
    }
}
