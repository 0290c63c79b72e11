// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.audio;

import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;

public class TickableSound extends LocatableSound implements ITickableSound {
    private boolean donePlaying;

    protected TickableSound(SoundEvent sound, SoundCategory category) {
        super(sound, category);
    }

    @Override
    public boolean func_147667_k() { return donePlaying; }

    @Override
    public void func_73660_a() { }

    /** finish playing */
    protected void func_239509_o_() { this.donePlaying = true; }
}
