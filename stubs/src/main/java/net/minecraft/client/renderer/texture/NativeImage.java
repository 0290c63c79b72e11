// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** An image kept as ABGR ints (red in the lowest byte). */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** read a PNG */
    public static NativeImage func_195713_a(InputStream stream) throws IOException {
        BufferedImage img = ImageIO.read(stream);
        if (img == null) throw new IOException("Not an image");
        NativeImage out = new NativeImage(img.getWidth(), img.getHeight(), false);
        for (int y = 0; y < out.height; y++) {
            for (int x = 0; x < out.width; x++) {
                int argb = img.getRGB(x, y);
                int a = argb >>> 24, r = argb >> 16 & 0xFF, g = argb >> 8 & 0xFF, b = argb & 0xFF;
                out.pixels[y * out.width + x] = a << 24 | b << 16 | g << 8 | r;
            }
        }
        return out;
    }

    /** width */
    public int func_195702_a() { return width; }
    /** height */
    public int func_195714_b() { return height; }
    /** pixel (ABGR) */
    public int func_195709_a(int x, int y) { return pixels[y * width + x]; }
    /** set pixel (ABGR) */
    public void func_195700_a(int x, int y, int abgr) { pixels[y * width + x] = abgr; }

    /**
     * Nothing is freed and pixels stay readable, unlike the real image, whose native memory is
     * released.
     */
    @Override
    public void close() { }
}
