// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.core.init;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class SoundInit {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "bridazo");

    public static final RegistryObject<SoundEvent> FIZZLER_ACTIVATE = register("fizzler.activate");
    public static final RegistryObject<SoundEvent> FIZZLER_DEACTIVATE = register("fizzler.deactivate");
    public static final RegistryObject<SoundEvent> ANTLINE_INDICATOR_ACTIVATE = register("antline_indicator.activate");
    public static final RegistryObject<SoundEvent> ANTLINE_INDICATOR_DEACTIVATE = register("antline_indicator.deactivate");
    public static final RegistryObject<SoundEvent> CUBE_HIT = register("cube.hit");
    public static final RegistryObject<SoundEvent> ENTITY_FIZZLE = register("entity.fizzle");
    public static final RegistryObject<SoundEvent> GEL_BREAK = register("gel.break");
    public static final RegistryObject<SoundEvent> GEL_STEP = register("gel.step");
    public static final RegistryObject<SoundEvent> REPULSION_GEL_BOUNCE = register("repulsion_gel.bounce");
    public static final RegistryObject<SoundEvent> PORTALGUN_FIZZLE = register("portalgun.fizzle");
    public static final RegistryObject<SoundEvent> TURRET_FIRE = register("turret.fire");
    public static final RegistryObject<SoundEvent> TURRET_FIRE_FAIL = register("turret.fire_fail");
    public static final RegistryObject<SoundEvent> WRENCH_USE = register("wrench.use");
    public static final RegistryObject<SoundEvent> WRENCH_FAIL = register("wrench.fail");
    public static final RegistryObject<SoundEvent> BUTTON_PRESS = register("button.press");
    public static final RegistryObject<SoundEvent> BUTTON_RELEASE = register("button.release");
    public static final RegistryObject<SoundEvent> BUTTON_ACTIVATE = register("button.activate");
    public static final RegistryObject<SoundEvent> BUTTON_DEACTIVATE = register("button.deactivate");


    private static RegistryObject<SoundEvent> register(String name) {
        return SOUND_EVENTS.register(name, () -> new SoundEvent(new ResourceLocation("bridazo", name)));
    }
}
