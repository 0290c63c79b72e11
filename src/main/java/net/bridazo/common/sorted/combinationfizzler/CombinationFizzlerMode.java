/*
 * Enumerates the combination fizzler behaviours, each with an id used as its serialized string and
 * a separate display name. byId turns a stored id back into a mode, and fromStack derives a mode
 * from an emitter item. Both answer NONE for anything they do not recognise, and NONE is the only
 * mode that isConfigured reports as unset.
 */
package net.bridazo.common.sorted.combinationfizzler;

import net.ralvazo.init.ItemInit;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public enum CombinationFizzlerMode implements IStringSerializable {
    NONE("none", "None"),
    BASE_BRIDAZO_FIZZLER("base_bridazo_fizzler", "Fizzler"),
    FIZZLE_PROOF_CUBE("fizzle_proof_cube_fizzler", "Fizzle Proof Cube Fizzler"),
    COMPRESSED_SMOKE("compressed_smoke_field", "Compressed Smoke Field"),
    FORCE_DEFLECTION("force_deflection_field", "Force Deflection Field"),
    MATTER_INQUISITION("matter_inquisition_field", "Matter Inquisition Field"),
    PHYSICS_REPULSION("physics_repulsion_field", "Physics Repulsion Field"),
    CLOSED_SOLID("closed_solid_field", "Closed Solid Field"),
    COPY_CUBE_RESET("copy_cube_reset", "Copy Cube Reset"),
    DEATH_FIZZLER("death_fizzler", "Death Fizzler"),
    DARK_FIZZLER("dark_fizzler", "Dark Fizzler"),
    LASER_FIELD("laser_field", "Laser Field"),
    LIGHT_DISRUPTION_FIELD("light_disruption_field", "Light Disruption Field"),
    REFRACTIVE_SMOKESCREEN_FIELD("refractive_smokescreen_field", "Refractive Smokescreen Field"),
    MORALITY_SENSOR("morality_sensitivity_sensor", "Mortality Sensitive Sensor");

    /**
     * The id is the value stored for the MODE block-state property, so renaming it changes how
     * saved states are read.
     */
    private final String id;
    private final String displayName;

    CombinationFizzlerMode(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    @Override
    public String func_176610_l() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isConfigured() {
        return this != NONE;
    }

    /**
     * Matches ids exactly; null or unknown ids give NONE, and mortality_sensitive_sensor is also
     * accepted for MORALITY_SENSOR.
     */
    public static CombinationFizzlerMode byId(String id) {
        if (id == null)
            return NONE;
        if ("mortality_sensitive_sensor".equals(id))
            return MORALITY_SENSOR;
        for (CombinationFizzlerMode mode : values()) {
            if (mode.id.equals(id))
                return mode;
        }
        return NONE;
    }

    /**
     * Compares the item with the registered emitter items first, then falls back to rules on its
     * registry path; a null or empty stack and an unregistered item give NONE. The base fizzler
     * has no item comparison and is reached only through the path rules.
     */
    public static CombinationFizzlerMode fromStack(ItemStack stack) {
        if (stack == null || stack.func_190926_b())
            return NONE;

        Item item = stack.func_77973_b();
        if (item == ItemInit.FIZZLE_PROOF_CUBE_FIZZLER_EMITTER.get())
            return FIZZLE_PROOF_CUBE;

        if (item == ItemInit.COMPRESSED_SMOKE_FIELD_EMITTER.get())
            return COMPRESSED_SMOKE;
        if (item == ItemInit.FORCE_DEFLECTION_FIELD_EMITTER.get())
            return FORCE_DEFLECTION;
        if (item == ItemInit.MATTER_INQUISITION_FIELD_EMITTER.get())
            return MATTER_INQUISITION;
        if (item == ItemInit.PHYSICS_REPULSION_FIELD_EMITTER.get())
            return PHYSICS_REPULSION;
        if (item == ItemInit.CLOSED_SOLID_FIELD_EMITTER.get())
            return CLOSED_SOLID;
        if (item == ItemInit.COPY_CUBE_RESET_EMITTER.get())
            return COPY_CUBE_RESET;
        if (item == ItemInit.DEATH_FIZZLER_EMITTER.get())
            return DEATH_FIZZLER;
        if (item == ItemInit.DARK_FIZZLER_EMITTER.get())
            return DARK_FIZZLER;
        if (item == ItemInit.LASER_FIELD_EMITTER.get())
            return LASER_FIELD;
        if (item == ItemInit.LIGHT_DISRUPTION_FIELD_EMITTER.get())
            return LIGHT_DISRUPTION_FIELD;
        if (item == ItemInit.REFRACTIVE_SMOKESCREEN_FIELD_EMITTER.get())
            return REFRACTIVE_SMOKESCREEN_FIELD;
        if (item == ItemInit.MORALITY_SENSOR_EMITTER.get())
            return MORALITY_SENSOR;

        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        if (id == null)
            return NONE;

        String path = id.func_110623_a();
        // In the "bridazo" namespace, both "fizzler_emitter" and "fizzler" map to the base
        // fizzler; in any other namespace only the three exact emitter paths below do.
        if (id.func_110624_b().equals("bridazo")
                && (path.equals("fizzler_emitter") || path.equals("fizzler")))
            return BASE_BRIDAZO_FIZZLER;

        // These exact paths are accepted in any namespace and are checked before the substring
        // rules below.
        if (path.equals("fizzler_emitter")
                || path.equals("base_fizzler_emitter")
                || path.equals("bridazo_fizzler_emitter"))
            return BASE_BRIDAZO_FIZZLER;

        // Substring rules in fixed order, first match wins; for example, a path
        // some_death_fizzler_emitter gives DEATH_FIZZLER.
        if (path.contains("fizzle_proof_cube_fizzler"))
            return FIZZLE_PROOF_CUBE;

        if (path.contains("compressed_smoke_field"))
            return COMPRESSED_SMOKE;
        if (path.contains("force_deflection_field"))
            return FORCE_DEFLECTION;
        if (path.contains("matter_inquisition_field"))
            return MATTER_INQUISITION;
        if (path.contains("physics_repulsion_field"))
            return PHYSICS_REPULSION;
        if (path.contains("closed_solid_field"))
            return CLOSED_SOLID;
        if (path.contains("copy_cube_reset"))
            return COPY_CUBE_RESET;
        if (path.contains("death_fizzler"))
            return DEATH_FIZZLER;
        if (path.contains("dark_fizzler"))
            return DARK_FIZZLER;
        if (path.contains("laser_field"))
            return LASER_FIELD;
        if (path.contains("light_disruption_field"))
            return LIGHT_DISRUPTION_FIELD;
        if (path.contains("refractive_smokescreen_field"))
            return REFRACTIVE_SMOKESCREEN_FIELD;
        // Three spellings all map to MORALITY_SENSOR.
        if (path.contains("mortality_sensitive_sensor") || path.contains("morality_sensitivity_sensor") || path.contains("morality_sensor"))
            return MORALITY_SENSOR;

        return NONE;
    }
}
