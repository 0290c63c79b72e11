// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.resources;

import java.io.IOException;

import net.minecraft.util.ResourceLocation;

public interface IResourceManager {
    IResource func_199002_a(ResourceLocation location) throws IOException;
}
