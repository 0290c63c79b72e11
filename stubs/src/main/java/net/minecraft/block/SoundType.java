// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.block;

import net.minecraft.util.SoundEvent;

public class SoundType {
    /**
     * Every argument is ignored.
     */
    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
    }
}
