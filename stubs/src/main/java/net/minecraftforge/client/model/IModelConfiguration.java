// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.client.model;

import net.minecraft.client.renderer.model.ItemCameraTransforms;

/** What a model JSON says about the model being baked. */
public interface IModelConfiguration {
    ItemCameraTransforms getCameraTransforms();
}
