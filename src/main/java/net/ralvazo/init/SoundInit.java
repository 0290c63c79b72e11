/*
 * Registers the mod's sound events through a DeferredRegister in the glacier namespace. The early
 * entries spell out the SoundEvent supplier inline, while the turret voices go through the private
 * register helper, which builds the same supplier from one name. Both forms give a SoundEvent
 * whose ResourceLocation path equals its registry name. Every field is a RegistryObject, so its
 * SoundEvent exists only after Forge's registration event has run the suppliers, and it must be
 * read with get().
 */
package net.ralvazo.init;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class SoundInit {
    
    /**
     * Namespace glacier here must match the namespace given to each ResourceLocation below, or the
     * registry name and the sound id would diverge.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "glacier");
    
    /**
     * The registry name and the ResourceLocation path are typed separately here, so a change to
     * one must be made to the other. register(String) avoids this by using one string for both.
     */
    public static final RegistryObject<SoundEvent> MORALITY_SENSOR_BELL = SOUND_EVENTS.register("morality_sensitivity_sensor.bell", () -> new SoundEvent(new ResourceLocation("glacier", "morality_sensitivity_sensor.bell")));
    
    /**
     * Entry names mix dots and slashes, and the whole string, such as cube.uwu, becomes the path
     * of glacier:cube.uwu.
     */
    public static final RegistryObject<SoundEvent> UWU = SOUND_EVENTS.register("cube.uwu", () -> new SoundEvent(new ResourceLocation("glacier", "cube.uwu")));
    
    /**
     * The slash stays part of the path, so laser/emitter_activate becomes
     * glacier:laser/emitter_activate.
     */
    public static final RegistryObject<SoundEvent> LASER_EMITTER_ACTIVATE = SOUND_EVENTS.register("laser/emitter_activate", () -> new SoundEvent(new ResourceLocation("glacier", "laser/emitter_activate")));
    public static final RegistryObject<SoundEvent> LASER_NODE_ACTIVATE = SOUND_EVENTS.register("laser/node_activate", () -> new SoundEvent(new ResourceLocation("glacier", "laser/node_activate")));
    public static final RegistryObject<SoundEvent> LASER_NODE_DEACTIVATE = SOUND_EVENTS.register("laser/node_deactivate", () -> new SoundEvent(new ResourceLocation("glacier", "laser/node_deactivate")));
    
    public static final RegistryObject<SoundEvent> LASER_BEAM_MUSIC = SOUND_EVENTS.register("laser/beam_music", () -> new SoundEvent(new ResourceLocation("glacier", "laser/beam_music")));
    public static final RegistryObject<SoundEvent> LASER_NODE_MUSIC = SOUND_EVENTS.register("laser/node_music", () -> new SoundEvent(new ResourceLocation("glacier", "laser/node_music")));
    
    /**
     * The three triple-laser entries differ only by the trailing digit 1, 2 or 3, in both strings.
     */
    public static final RegistryObject<SoundEvent> LASER_TRIPLE_SOUND_1 = SOUND_EVENTS.register("laser/triple_laser_sound_demo_1", () -> new SoundEvent(new ResourceLocation("glacier", "laser/triple_laser_sound_demo_1")));
    public static final RegistryObject<SoundEvent> LASER_TRIPLE_SOUND_2 = SOUND_EVENTS.register("laser/triple_laser_sound_demo_2", () -> new SoundEvent(new ResourceLocation("glacier", "laser/triple_laser_sound_demo_2")));
    public static final RegistryObject<SoundEvent> LASER_TRIPLE_SOUND_3 = SOUND_EVENTS.register("laser/triple_laser_sound_demo_3", () -> new SoundEvent(new ResourceLocation("glacier", "laser/triple_laser_sound_demo_3")));
    
    /**
     * Each turret voice uses the helper. For example, turret.voice.active yields both the registry
     * name and the sound id glacier:turret.voice.active.
     */
    public static final RegistryObject<SoundEvent> TURRET_VOICE_ACTIVE = register("turret.voice.active");
    public static final RegistryObject<SoundEvent> TURRET_VOICE_AUTOSEARCH = register("turret.voice.autosearch");
    public static final RegistryObject<SoundEvent> TURRET_VOICE_DEPLOY = register("turret.voice.deploy");
    public static final RegistryObject<SoundEvent> TURRET_VOICE_DISABLED = register("turret.voice.disabled");
    public static final RegistryObject<SoundEvent> TURRET_VOICE_FIZZLER = register("turret.voice.fizzler");
    public static final RegistryObject<SoundEvent> TURRET_VOICE_PICKUP = register("turret.voice.pickup");
    public static final RegistryObject<SoundEvent> TURRET_VOICE_RETIRE = register("turret.voice.retire");
    public static final RegistryObject<SoundEvent> TURRET_VOICE_SEARCH = register("turret.voice.search");
    public static final RegistryObject<SoundEvent> TURRET_VOICE_TIPPED = register("turret.voice.tipped");
    public static final RegistryObject<SoundEvent> TURRET_VOICE_LAUNCHED = register("turret.voice.launched");
    public static final RegistryObject<SoundEvent> TURRET_VOICE_SHOT_BY_LASER = register("turret.voice.shot_by_laser");
    
    /**
     * The lambda captures name, so the ResourceLocation is built only when the supplier runs, and
     * it always shares its path with the registry entry created from the same string.
     */
    private static RegistryObject<SoundEvent> register(String name){
        return SOUND_EVENTS.register(name, () -> new SoundEvent(new ResourceLocation("glacier", name)));
    }
}
