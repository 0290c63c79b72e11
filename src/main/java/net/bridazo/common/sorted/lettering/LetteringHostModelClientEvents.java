/*
 * Client-only registration on the mod bus. At model registration it registers
 * LetteringHostModelLoader under glacier:lettering_host. Before textures are stitched, it adds
 * every texture listed by LetteringHostBakedModel.getAllTextures to the atlas identified by
 * AtlasTexture.field_110575_b.
 */
package net.bridazo.common.sorted.lettering;

import net.minecraft.client.renderer.texture.AtlasTexture;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.client.model.ModelLoaderRegistry;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class LetteringHostModelClientEvents {
    @SubscribeEvent
    public static void onModelRegistry(ModelRegistryEvent event) {
        ModelLoaderRegistry.registerLoader(
                new ResourceLocation("glacier", "lettering_host"),
                new LetteringHostModelLoader()
        );
    }

    @SubscribeEvent
    public static void onTextureStitch(TextureStitchEvent.Pre event) {
        // Stitch events for other atlases are skipped, so the sprites are added only to this one.
        if (event.getMap().func_229223_g_() == AtlasTexture.field_110575_b) {
            for (ResourceLocation texture : LetteringHostBakedModel.getAllTextures()) {
                event.addSprite(texture);
            }
        }
    }
}
