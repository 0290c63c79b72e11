// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.client.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import net.minecraft.resources.IResourceManager;
import net.minecraftforge.client.model.geometry.IModelGeometry;

/** Reads a custom model from its JSON. */
public interface IModelLoader<T extends IModelGeometry<T>> {
    /** Called when resources reload. */
    default void func_195410_a(IResourceManager resourceManager) {
    }

    T read(JsonDeserializationContext deserializationContext, JsonObject modelContents);
}
