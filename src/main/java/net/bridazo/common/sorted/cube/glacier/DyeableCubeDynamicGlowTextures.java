package net.bridazo.common.sorted.cube.glacier;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import net.ralvazo.util.DyedFizzlerUtil;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.NativeImage;
import net.minecraft.item.DyeColor;
import net.minecraft.resources.IResource;
import net.minecraft.util.ResourceLocation;

/**
 * Glow textures for the sixteen dyed cubes, one per colour and active state, generated at client
 * startup by tinting the two grey storage-cube glow masks with the dye's colour. A colour whose
 * texture could not be generated (for example because the mask is missing) falls back to a static
 * "textures/entity/cube/<colour>_cube[_active]_glow.png".
 */
public final class DyeableCubeDynamicGlowTextures {
    private static final ResourceLocation GLOW_MASK =
            new ResourceLocation("glacier", "textures/entity/cube/dyeable_cube_glow.png");
    private static final ResourceLocation ACTIVE_GLOW_MASK =
            new ResourceLocation("glacier", "textures/entity/cube/dyeable_cube_active_glow.png");

    /**
     * Holds only colours whose texture was actually generated and registered. A missing entry
     * sends getGlow to the static file.
     */
    private static final Map<DyeColor, ResourceLocation> GLOW = new EnumMap<>(DyeColor.class);
    private static final Map<DyeColor, ResourceLocation> ACTIVE_GLOW = new EnumMap<>(DyeColor.class);

    private DyeableCubeDynamicGlowTextures() {
    }

    /**
     * Builds and registers every colour's two glow textures. Runs once in client setup, before any
     * cube renderer asks for a glow; calling it again rebuilds the textures from the masks.
     */
    public static synchronized void registerStartupTextures() {
        // Each colour gets its inactive and active texture. A failure for one leaves the others
        // registered.
        for (DyeColor color : DyeColor.values()) {
            register(color, false);
            register(color, true);
        }
    }

    /**
     * Never null. A null colour is treated as white, as DyedFizzlerUtil does.
     */
    public static synchronized ResourceLocation getGlow(DyeColor color, boolean active) {
        // Each colour's static fallback path is built fresh on every call for colours that have no
        // generated entry.
        DyeColor key = color == null ? DyeColor.WHITE : color;
        ResourceLocation generated = (active ? ACTIVE_GLOW : GLOW).get(key);
        return generated != null ? generated : staticGlow(key, active);
    }

    private static ResourceLocation staticGlow(DyeColor color, boolean active) {
        return new ResourceLocation("glacier", "textures/entity/cube/" + color.func_176762_d()
                + "_cube" + (active ? "_active" : "") + "_glow.png");
    }

    private static void register(DyeColor color, boolean active) {
        Map<DyeColor, ResourceLocation> target = active ? ACTIVE_GLOW : GLOW;
        // Removed before any failure can return, so a failed rebuild falls back to the static
        // texture and never keeps an old location.
        target.remove(color);
        Minecraft minecraft = Minecraft.func_71410_x();
        // Without a client instance nothing is generated, and getGlow uses the static paths.
        if (minecraft == null) {
            return;
        }
        // Read fresh on each call, because tint changes the image in place and the DynamicTexture
        // is built from it.
        NativeImage image = readMask(minecraft, active ? ACTIVE_GLOW_MASK : GLOW_MASK);
        if (image == null) {
            return;
        }
        tint(image, DyedFizzlerUtil.getRgb(color));
        // One location per colour and state, with "_active" appended for the active one.
        // Registering again reuses the same location.
        ResourceLocation location = new ResourceLocation("glacier",
                "dynamic/dyeable_cube_glow/" + color.func_176762_d() + (active ? "_active" : ""));
        minecraft.func_110434_K().func_229263_a_(location, new DynamicTexture(image));
        target.put(color, location);
    }

    /**
     * Any failure to find, open or decode the mask yields null. Try-with-resources closes both the
     * stream and the resource.
     */
    private static NativeImage readMask(Minecraft minecraft, ResourceLocation mask) {
        try (IResource resource = minecraft.func_195551_G().func_199002_a(mask);
             InputStream stream = resource.func_199027_b()) {
            return NativeImage.func_195713_a(stream);
        } catch (Exception missing) {
            return null;
        }
    }

    /**
     * Multiplies every pixel by the dye colour and keeps its alpha. NativeImage stores pixels as
     * ABGR, so red is the lowest byte.
     */
    private static void tint(NativeImage image, int rgb) {
        // rgb is 0xRRGGBB. For example, a grey pixel of 200 tinted by (255, 128, 0) becomes (200,
        // 100, 0). 200 * 128 / 255 rounds down to 100. A result never exceeds the mask value, so
        // it stays within 8 bits.
        int tintR = (rgb >> 16) & 0xFF;
        int tintG = (rgb >> 8) & 0xFF;
        int tintB = rgb & 0xFF;
        for (int y = 0; y < image.func_195714_b(); y++) {
            for (int x = 0; x < image.func_195702_a(); x++) {
                int abgr = image.func_195709_a(x, y);
                // The unsigned shift keeps alpha positive even when its top bit is set.
                int a = (abgr >>> 24) & 0xFF;
                int b = ((abgr >> 16) & 0xFF) * tintB / 255;
                int g = ((abgr >> 8) & 0xFF) * tintG / 255;
                int r = (abgr & 0xFF) * tintR / 255;
                image.func_195700_a(x, y, (a << 24) | (b << 16) | (g << 8) | r);
            }
        }
    }
}
