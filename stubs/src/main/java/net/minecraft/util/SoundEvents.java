// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util;

public class SoundEvents {
    public static final SoundEvent field_187537_bA = sound("entity.item.pickup");
    public static final SoundEvent field_187539_bB = sound("entity.item_frame.add_item");
    public static final SoundEvent field_187561_bM = sound("entity.item_frame.remove_item");
    public static final SoundEvent field_187604_bf = sound("entity.generic.extinguish_fire");
    public static final SoundEvent field_187658_bx = sound("entity.experience_orb.pickup");
    public static final SoundEvent field_187904_gd = sound("entity.villager.no");

    /**
     * Creates unregistered events; the game registers each in the sound registry.
     */
    private static SoundEvent sound(String name) {
        return new SoundEvent(new ResourceLocation(name));
    }
}
