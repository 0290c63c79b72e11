// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.audio;

import java.util.ArrayList;
import java.util.List;

/** Keeps the set of sounds "playing"; nothing is heard. */
public class SoundHandler {
    private final List<ISound> playing = new ArrayList<>();

    /** play */
    public void func_147682_a(ISound sound) {
        if (sound != null && !playing.contains(sound)) playing.add(sound);
    }

    /** stop */
    public void func_147683_b(ISound sound) {
        playing.remove(sound);
    }

    /** is playing */
    public boolean func_215294_c(ISound sound) {
        return playing.contains(sound);
    }

    /** The sounds now playing (stand-in helper). */
    public List<ISound> getPlaying() {
        return new ArrayList<>(playing);
    }
}
