// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.core.util;

/** An RGB colour. */
public class Colour {
    private final int rgb;

    public Colour(int rgb) {
        this.rgb = rgb & 0xFFFFFF;
    }

    public int getRGB() {
        return rgb;
    }

}
