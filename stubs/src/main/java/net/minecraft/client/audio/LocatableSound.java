// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.audio;

import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;

public class LocatableSound implements ISound {
    protected final SoundEvent field_184367_a;
    protected final SoundCategory field_147669_l;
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

    protected LocatableSound(SoundEvent sound, SoundCategory category) {
        this.field_184367_a = sound;
        this.field_147669_l = category;
    }

    public SoundEvent getSound() { return field_184367_a; }
    public float getVolume() { return field_147662_b; }
    public float getPitch() { return field_147663_c; }
    public double getX() { return field_147660_d; }
    public double getY() { return field_147661_e; }
    public double getZ() { return field_147658_f; }
}
