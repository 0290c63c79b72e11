// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.block;

import net.minecraft.util.SoundEvent;

public class SoundType {
    public static final SoundType field_185851_d = new SoundType(1.0F, 1.0F, null, null, null, null, null);

    public final float field_185860_m;
    public final float field_185861_n;
    private final SoundEvent breakSound;
    private final SoundEvent stepSound;
    private final SoundEvent placeSound;
    private final SoundEvent hitSound;
    private final SoundEvent fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
        this.field_185860_m = volume;
        this.field_185861_n = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
        this.fallSound = fallSound;
    }

    public float func_185843_a() { return field_185860_m; }
    public float func_185847_b() { return field_185861_n; }
    public SoundEvent func_185845_c() { return breakSound; }
    public SoundEvent func_185844_d() { return stepSound; }
    public SoundEvent func_185841_e() { return placeSound; }
    public SoundEvent func_185846_f() { return hitSound; }
    public SoundEvent func_185842_g() { return fallSound; }
}
