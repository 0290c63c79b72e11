// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.model.IBakedModel;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

import java.util.Map;

/** Posted on the mod bus once the models are baked; listeners may replace them. */
public class ModelBakeEvent extends Event {
    private final Map<ResourceLocation, IBakedModel> modelRegistry;

    public ModelBakeEvent(Map<ResourceLocation, IBakedModel> modelRegistry) {
        this.modelRegistry = modelRegistry;
    }

    public Map<ResourceLocation, IBakedModel> getModelRegistry() {
        return modelRegistry;
    }
}
