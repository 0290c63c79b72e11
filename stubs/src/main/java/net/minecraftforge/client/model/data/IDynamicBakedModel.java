// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.client.model.data;

import net.minecraft.block.BlockState;
import net.minecraft.client.renderer.model.BakedQuad;
import net.minecraft.client.renderer.model.IBakedModel;
import net.minecraft.util.Direction;

import java.util.List;
import java.util.Random;

/** A baked model whose quads depend on the model data. */
public interface IDynamicBakedModel extends IBakedModel {
    @Override
    default List<BakedQuad> func_200117_a(BlockState state, Direction side, Random rand) {
        return getQuads(state, side, rand, new ModelDataMap.Builder().build());
    }

    @Override
    List<BakedQuad> getQuads(BlockState state, Direction side, Random rand, IModelData extraData);
}
