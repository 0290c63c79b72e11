/*
 * Supplies a new LetteringHostGeometry for every model that uses this loader, and takes nothing
 * from the model JSON.
 */
package net.bridazo.common.sorted.lettering;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import net.minecraft.resources.IResourceManager;
import net.minecraftforge.client.model.IModelLoader;

public class LetteringHostModelLoader implements IModelLoader<LetteringHostGeometry> {

    /**
     * The loader keeps no state, so a resource reload has nothing to reset.
     */
    @Override
    public void func_195410_a(IResourceManager resourceManager) {}

    @Override
    public LetteringHostGeometry read(JsonDeserializationContext deserializationContext, JsonObject modelContents) {
        return new LetteringHostGeometry();
    }
}
