// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.core.init;

import net.minecraft.block.SoundType;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

public class SoundTypeInit {
    public static final SoundType GEL = new SoundType(1.0F, 1.0F, sound("gel.break"), sound("gel.step"),
            sound("gel.place"), sound("gel.hit"), sound("gel.fall"));

    private static SoundEvent sound(String name) {
        return new SoundEvent(new ResourceLocation("bridazo", name));
    }
}
