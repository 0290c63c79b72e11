// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.faithplate;

import net.minecraft.client.renderer.model.RenderMaterial;
import net.minecraft.client.renderer.texture.AtlasTexture;
import net.minecraft.util.ResourceLocation;

/** Client renderer of faith plates; holds the plate currently being configured. */
public class FaithPlateTER {
    public static final RenderMaterial MATERIAL_BLUE = material("entity/faithplate/faithplate_blue");
    public static final RenderMaterial MATERIAL_ORANGE = material("entity/faithplate/faithplate_orange");
    public static final RenderMaterial MATERIAL_BLUE_E = material("entity/faithplate/faithplate_blue_emission");
    public static final RenderMaterial MATERIAL_ORANGE_E = material("entity/faithplate/faithplate_orange_emission");

    /** The plate the local player is configuring, or null. */
    public static FaithPlateTileEntity selected;

    private static RenderMaterial material(String path) {
        return new RenderMaterial(AtlasTexture.field_110575_b, new ResourceLocation("bridazo", path));
    }
}
