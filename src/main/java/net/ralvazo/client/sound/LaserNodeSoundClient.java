/*
 * Keeps at most one looping node sound per tile entity on the client. tick starts a
 * LaserNodeLoopSound when a node is enabled and not yet tracked, and stop removes the entry and
 * halts that sound through the sound handler. The map is weakly keyed, so an entry for a tile
 * entity that gets collected drops out without a stop call.
 */
package net.ralvazo.client.sound;

import java.util.Map;
import java.util.WeakHashMap;

import net.ralvazo.init.SoundInit;
import net.minecraft.client.Minecraft;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Starts and stops the loop sound of each laser node according to its enabled state.
 */
@OnlyIn(Dist.CLIENT)
public class LaserNodeSoundClient {
    private static final Map<TileEntity, LaserNodeLoopSound> ACTIVE_NODE_SOUNDS = new WeakHashMap<>();

    public static void tick(TileEntity tileEntity, boolean enabled) {
        if (tileEntity == null) {
            return;
        }
        if (enabled && !tileEntity.func_145837_r()) {
            // A node that is already tracked is skipped, so repeated ticks while enabled do not
            // stack duplicate loops.
            if (ACTIVE_NODE_SOUNDS.containsKey(tileEntity)) {
                return;
            }
            LaserNodeLoopSound sound = new LaserNodeLoopSound(tileEntity, SoundInit.LASER_NODE_MUSIC.get());
            ACTIVE_NODE_SOUNDS.put(tileEntity, sound);
            Minecraft.func_71410_x().func_147118_V().func_147682_a(sound);
            return;
        }
        // Disabled or removed nodes fall through to stop, which does nothing when no sound is
        // tracked.
        stop(tileEntity);
    }

    public static void stop(TileEntity tileEntity) {
        if (tileEntity == null) {
            return;
        }
        LaserNodeLoopSound sound = ACTIVE_NODE_SOUNDS.remove(tileEntity);
        if (sound != null) {
            Minecraft.func_71410_x().func_147118_V().func_147683_b(sound);
        }
    }
}
