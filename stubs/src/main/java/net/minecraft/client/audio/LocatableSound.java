// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.audio;

import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;

public class LocatableSound implements ISound {
    /** volume */
    protected float field_147662_b = 1.0F;
    /** pitch */
    protected float field_147663_c = 1.0F;
    /** x */
    protected double field_147660_d;
    /** y */
    protected double field_147661_e;
    /** z */
    protected double field_147658_f;
    /** repeat */
    protected boolean field_147659_g;
    /** repeat delay */
    protected int field_147665_h;

    /**
     * Sound and category are dropped.
     */
    protected LocatableSound(SoundEvent sound, SoundCategory category) {
    }
}
