package net.bridazo.common.sorted.lettering;

import com.mojang.datafixers.util.Pair;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.client.renderer.model.IBakedModel;
import net.minecraft.client.renderer.model.IModelTransform;
import net.minecraft.client.renderer.model.IUnbakedModel;
import net.minecraft.client.renderer.model.ItemOverrideList;
import net.minecraft.client.renderer.model.ModelBakery;
import net.minecraft.client.renderer.model.RenderMaterial;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.IModelConfiguration;
import net.minecraftforge.client.model.geometry.IModelGeometry;

/**
 * Unbaked form of the lettering host's model, made by LetteringHostModelLoader. It reads nothing
 * from the model JSON: baking gives a LetteringHostBakedModel. It names no textures, since
 * LetteringHostModelClientEvents already stitches the letter sprites into the block atlas.
 */
public class LetteringHostGeometry implements IModelGeometry<LetteringHostGeometry> {

    @Override
    public IBakedModel bake(IModelConfiguration owner, ModelBakery bakery,
            Function<RenderMaterial, TextureAtlasSprite> spriteGetter, IModelTransform modelTransform,
            ItemOverrideList overrides, ResourceLocation modelLocation) {
        // Quads are made per tile later from model data, so baking only passes on the overrides
        // and the camera transforms.
        return new LetteringHostBakedModel(overrides, owner.getCameraTransforms());
    }

    @Override
    public Collection<RenderMaterial> getTextures(IModelConfiguration owner,
            Function<ResourceLocation, IUnbakedModel> modelGetter, Set<Pair<String, String>> missingTextureErrors) {
        // No sprites are requested during baking. The letter sprites must already be in the block
        // atlas when getQuads first runs.
        return Collections.emptyList();
    }
}
