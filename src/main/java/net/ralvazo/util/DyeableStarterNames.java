/*
 * Maps an item to a replacement display name by checking each family's config switch in turn. For
 * the white variant of an enabled family it returns that family's translation key; otherwise it
 * returns null.
 */
package net.ralvazo.util;

import net.ralvazo.GlacierConfig;
import net.ralvazo.init.ItemInit;
import net.minecraft.item.DyeColor;
import net.minecraft.item.Item;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;

/**
 * Supplies generic "dyeable" display names for the white variant of each item family
 * when the matching config option hides the non-white dyed variants.
 */
public final class DyeableStarterNames {
    private DyeableStarterNames() {
    }

    /**
     * Items are compared by identity with the registered items, and the first matching branch
     * wins. Each family has its own switch, so turning one off leaves the other families'
     * overrides in place.
     */
    public static ITextComponent getOverrideName(Item item) {
        if (item == null) {
            return null;
        }

        // Only the white emitter is renamed; the other colours match no branch and get null.
        if (GlacierConfig.hideNonWhiteDyedFizzlers() && item == ItemInit.WHITE_FIZZLER_EMITTER.get()) {
            return new TranslationTextComponent("item.glacier.dyeable_fizzler");
        }

        // The glass block and the pane share one switch, but each has its own key.
        if (GlacierConfig.hideNonWhiteDyedReflectiveGlass()) {
            if (item == ItemInit.WHITE_STAINED_REFLECTIVE_GLASS.get()) {
                return new TranslationTextComponent("block.glacier.dyeable_reflective_glass");
            }
            if (item == ItemInit.WHITE_STAINED_REFLECTIVE_GLASS_PANE.get()) {
                return new TranslationTextComponent("block.glacier.dyeable_reflective_glass_pane");
            }
        }

        if (GlacierConfig.hideNonWhiteDyedCubes() && item == ItemInit.WHITE_CUBE.get()) {
            return new TranslationTextComponent("item.glacier.dyeable_cube");
        }

        if (GlacierConfig.hideNonWhiteDyedGlassCubes() && item == ItemInit.WHITE_STAINED_GLASS_CUBE.get()) {
            return new TranslationTextComponent("item.glacier.dyeable_glass_cube");
        }

        // Each laser branch takes the WHITE entry from a dye-keyed map and compares it with the
        // item. Nine laser variants share this one switch, each with its own key.
        if (GlacierConfig.hideNonWhiteDyedLasers()) {
            if (item == ItemInit.DYED_LASER_EMITTERS.get(DyeColor.WHITE).get()) {
                return new TranslationTextComponent("block.glacier.dyeable_laser_emitter");
            }
            if (item == ItemInit.DYED_LASER_EMITTERS_LOWERED.get(DyeColor.WHITE).get()) {
                return new TranslationTextComponent("block.glacier.dyeable_laser_emitter_lowered");
            }
            if (item == ItemInit.DYED_LASER_CATCHERS.get(DyeColor.WHITE).get()) {
                return new TranslationTextComponent("block.glacier.dyeable_laser_catcher");
            }
            if (item == ItemInit.DYED_LASER_CATCHERS_LOWERED.get(DyeColor.WHITE).get()) {
                return new TranslationTextComponent("block.glacier.dyeable_laser_catcher_lowered");
            }
            if (item == ItemInit.DYED_LASER_RELAYS.get(DyeColor.WHITE).get()) {
                return new TranslationTextComponent("block.glacier.dyeable_laser_relay");
            }
            if (item == ItemInit.DYED_WALL_LASER_EMITTERS.get(DyeColor.WHITE).get()) {
                return new TranslationTextComponent("block.glacier.dyeable_wall_laser_emitter");
            }
            if (item == ItemInit.DYED_WALL_LASER_EMITTERS_LOWERED.get(DyeColor.WHITE).get()) {
                return new TranslationTextComponent("block.glacier.dyeable_wall_laser_emitter_lowered");
            }
            if (item == ItemInit.DYED_WALL_LASER_CATCHERS.get(DyeColor.WHITE).get()) {
                return new TranslationTextComponent("block.glacier.dyeable_wall_laser_catcher");
            }
            if (item == ItemInit.DYED_WALL_LASER_CATCHERS_LOWERED.get(DyeColor.WHITE).get()) {
                return new TranslationTextComponent("block.glacier.dyeable_wall_laser_catcher_lowered");
            }
        }

        // Null means no override: either the family's switch is off, or the item is not one of
        // these white variants.
        return null;
    }
}
