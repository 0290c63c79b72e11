/*
 * Tracks at most one voice sound per entity id on the client. Each handle call first stops and
 * forgets that entity's current voice and prunes finished entries. Then, unless stopOnly is set or
 * the id is null, it resolves the entity and the registered SoundEvent and plays a new
 * TurretVoiceEntitySound. A missing client world, sound handler, entity or registry entry ends the
 * call without playing anything.
 */
package net.ralvazo.client.sound;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Client-side stop-and-replace registry for turret voice sounds.
 *
 * A new voice for an entity cancels the entity's older voice sample instead
 * of stacking over it.
 */
@OnlyIn(Dist.CLIENT)
public final class TurretVoiceSoundClient {
    /**
     * Keyed by entity id rather than by entity, so a stop can be issued for an id whose entity is
     * no longer loaded. Entries leave the map only through stop or the cleanup pass.
     */
    private static final Map<Integer, TurretVoiceEntitySound> ACTIVE_TURRET_VOICES = new HashMap<>();

    private TurretVoiceSoundClient() {
    }

    public static void handle(int entityId, ResourceLocation soundId, int durationTicks, boolean stopOnly) {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft == null || minecraft.field_71441_e == null || minecraft.func_147118_V() == null) {
            return;
        }

        // A new event for the entity stops its previous one.
        stop(entityId);
        cleanupStoppedOrRemoved();

        if (stopOnly || soundId == null) {
            return;
        }

        Entity entity = minecraft.field_71441_e.func_73045_a(entityId);
        if (entity == null || !entity.func_70089_S()) {
            return;
        }

        // An id with no registry entry is ignored silently. By this point the previous voice has
        // already been stopped, so the entity simply goes quiet.
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(soundId);
        if (sound == null) {
            return;
        }

        TurretVoiceEntitySound instance = new TurretVoiceEntitySound(entity, sound, durationTicks);
        ACTIVE_TURRET_VOICES.put(entityId, instance);
        minecraft.func_147118_V().func_147682_a(instance);
    }

    private static void stop(int entityId) {
        Minecraft minecraft = Minecraft.func_71410_x();
        TurretVoiceEntitySound existing = ACTIVE_TURRET_VOICES.remove(entityId);
        if (existing == null || minecraft == null || minecraft.func_147118_V() == null) {
            return;
        }
        // The sound is marked done on itself and also stopped through the handler, so its own tick
        // will not carry it on.
        existing.stopNow();
        minecraft.func_147118_V().func_147683_b(existing);
    }

    private static void cleanupStoppedOrRemoved() {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft == null || minecraft.func_147118_V() == null) {
            return;
        }

        Iterator<Map.Entry<Integer, TurretVoiceEntitySound>> iterator = ACTIVE_TURRET_VOICES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, TurretVoiceEntitySound> entry = iterator.next();
            TurretVoiceEntitySound sound = entry.getValue();
            // Entries that are done or that the sound handler no longer reports as playing are
            // dropped, so the map does not hold on to voices that ended by themselves.
            if (sound == null || sound.func_147667_k() || !minecraft.func_147118_V().func_215294_c(sound)) {
                iterator.remove();
            }
        }
    }
}
