/*
 * Builds the mod's creative item groups and decides which stacks each one lists. Each GlacierTab
 * holds a Kind. func_78018_a uses it to pick which static add* helpers append stacks to the list
 * it is given, and func_78016_d uses it to pick one stack. GlacierConfig is read at class
 * initialization, where combineCreativeTabsAtStartup decides whether the cube and fizzler groups
 * are built at all. It is read again each time a group is filled, where that flag and the hide
 * flags choose the entries. A separate anonymous group looks up items by namespaced id and adds
 * only those in the Forge item registry.
 */
package net.ralvazo;

import net.ralvazo.init.ItemInit;
import net.minecraft.item.Item;
import net.minecraft.item.ItemGroup;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.util.IItemProvider;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * An ItemGroup subclass whose only state is its Kind. The constructor is private, so the static
 * fields below create at most four instances.
 */
public class GlacierTab extends ItemGroup {

    /**
     * Selects the branch taken in both overridden methods. MAIN is also the catch-all, because
     * both methods handle it last, after checking the other three values.
     */
    private enum Kind {
        MAIN,
        CUBES,
        FIZZLERS,
        DYED
    }

    /**
     * The main group is always built. cubeTab and fizzlerTab return it when their own groups were
     * not built, and its fill then appends their items too.
     */
    public static final ItemGroup INSTANCE = new GlacierTab("glacier", Kind.MAIN);

    /**
     * Null when combineCreativeTabsAtStartup returns true while the class initializes, so no
     * separate cube group is built. The field is static final and the flag is read once here, so
     * later config changes do not create or remove this group. Callers go through cubeTab, which
     * never returns null.
     */
    public static final ItemGroup CUBES =
            GlacierConfig.combineCreativeTabsAtStartup()
                    ? null
                    : new GlacierTab("glacier_cubes", Kind.CUBES);

    /**
     * Follows the same rule as CUBES, decided by its own call to combineCreativeTabsAtStartup
     * during class initialization. fizzlerTab supplies INSTANCE in its place when it is null.
     */
    public static final ItemGroup FIZZLERS =
            GlacierConfig.combineCreativeTabsAtStartup()
                    ? null
                    : new GlacierTab("glacier_fizzlers", Kind.FIZZLERS);

    /**
     * The dyed group is built whatever the config says. The hide flags only trim what it lists
     * when it is filled.
     */
    public static final ItemGroup DYED = new GlacierTab("glacier_dyed", Kind.DYED);

    /**
     * Fixed at construction and read by func_78016_d and func_78018_a to choose their branch.
     */
    private final Kind kind;

    /**
     * The label is passed unchanged to the ItemGroup constructor. Because the constructor is
     * private, no code outside this class can add another Kind-based group.
     */
    private GlacierTab(String label, Kind kind) {
        super(label);
        this.kind = kind;
    }

    /**
     * Returns the cube group, or INSTANCE when CUBES was left null. For example, with combining on
     * at startup this returns INSTANCE, and INSTANCE's fill then appends addCubeItems after the
     * main and fizzler lists.
     */
    public static ItemGroup cubeTab() {
        return CUBES != null ? CUBES : INSTANCE;
    }

    /**
     * The fizzler counterpart of cubeTab: returns FIZZLERS if it was built, otherwise INSTANCE.
     */
    public static ItemGroup fizzlerTab() {
        return FIZZLERS != null ? FIZZLERS : INSTANCE;
    }

    /**
     * No fallback is needed, because INSTANCE is assigned unconditionally during class
     * initialization.
     */
    public static ItemGroup glacierTab() {
        return INSTANCE;
    }

    /**
     * DYED is assigned unconditionally, so this never returns null once the class is initialized.
     */
    public static ItemGroup dyedTab() {
        return DYED;
    }

    /**
     * Builds a new stack on every call, chosen only by kind. CUBES gets the fizzle-proof cube,
     * FIZZLERS and MAIN get the morality sensor emitter, and DYED gets the light-blue fizzler
     * emitter. No config flag is read, so the result does not change when the combine or hide
     * flags do.
     */
    @Override
    public ItemStack func_78016_d() {
        if (kind == Kind.CUBES) {
            return new ItemStack((IItemProvider) ItemInit.FIZZLE_PROOF_CUBE.get());
        }

        if (kind == Kind.FIZZLERS) {
            return new ItemStack((IItemProvider) ItemInit.MORALITY_SENSOR_EMITTER.get());
        }

        // This stack is built directly rather than taken from the dyed list, so it is produced
        // whether or not hideNonWhiteDyedFizzlers keeps that emitter in the group.
        if (kind == Kind.DYED) {
            return new ItemStack((IItemProvider) ItemInit.LIGHT_BLUE_FIZZLER_EMITTER.get());
        }

        // Reached only for MAIN, because the three checks above cover every other Kind.
        return new ItemStack((IItemProvider) ItemInit.MORALITY_SENSOR_EMITTER.get());
    }

    /**
     * Appends this group's entries to the given list without removing anything, so entries already
     * in the list stay ahead of the new ones. Each non-MAIN kind fills only its own section and
     * returns at once, so the main branch never runs after it.
     */
    @Override
    public void func_78018_a(NonNullList<ItemStack> items) {
        if (kind == Kind.CUBES) {
            addCubeItems(items);
            return;
        }

        if (kind == Kind.FIZZLERS) {
            addFizzlerItems(items);
            return;
        }

        if (kind == Kind.DYED) {
            addDyedItems(items);
            return;
        }

        // Read at fill time, not at startup. With the flag true, MAIN appends its own items, then
        // the fizzler list, then the cube list. This gives the main group the entries that cubeTab
        // and fizzlerTab route to it when the separate groups were not built.
        if (GlacierConfig.combineCreativeTabsAtStartup()) {
            addMainItems(items);
            addFizzlerItems(items);
            addCubeItems(items);
        } else {
            addMainItems(items);
        }
    }

    /**
     * Appends the fixed main list of 38 stacks with plain add calls, so there is no duplicate
     * check. The runs are tools, turrets, indicators, machines, gels and glass, then laser blocks
     * in standard, wall, hyperfluid and hyperfluid wall sets. Each set has an emitter and catcher
     * with their lowered forms, and a relay follows the first and third sets.
     */
    private static void addMainItems(NonNullList<ItemStack> items) {
        items.add(new ItemStack((IItemProvider) ItemInit.HAMMER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.ICE_PICK.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.TRI_SHOT_PORTAL_GUN.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.GRIND_TURRET.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.INCENDIARY_TURRET.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.LINKAGE_INDICATOR.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.DUAL_INPUT_INDICATOR.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.SECONDARY_INPUT_INDICATOR.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.LINKED_DUAL_INPUT_INDICATOR.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.LINKED_SECONDARY_INPUT_INDICATOR.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.BATTERY_CHARGER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.SENDIFICATOR.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.CUBE_SUPER_BUTTON.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.CUBE_SPECIFIC_SUPER_BUTTON.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.CLIPBRUSH_ZONE.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.REFLECTION_GEL.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.ADHESION_GEL.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.COHESION_GEL.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.REFLECTIVE_GLASS.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.REFLECTIVE_GLASS_PANE.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.LASER_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.LASER_EMITTER_LOWERED.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.LASER_CATCHER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.LASER_CATCHER_LOWERED.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.LASER_RELAY.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.WALL_LASER_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.WALL_LASER_EMITTER_LOWERED.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.WALL_LASER_CATCHER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.WALL_LASER_CATCHER_LOWERED.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.HYPERFLUID_LASER_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.HYPERFLUID_LASER_EMITTER_LOWERED.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.HYPERFLUID_LASER_CATCHER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.HYPERFLUID_LASER_CATCHER_LOWERED.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.HYPERFLUID_LASER_RELAY.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.HYPERFLUID_WALL_LASER_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.HYPERFLUID_WALL_LASER_EMITTER_LOWERED.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.HYPERFLUID_WALL_LASER_CATCHER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.HYPERFLUID_WALL_LASER_CATCHER_LOWERED.get()));
    }

    /**
     * Appends 14 fizzler stacks in a fixed order with no duplicate check. The first one matches
     * the stack func_78016_d builds for FIZZLERS and MAIN. func_78018_a calls this at most once
     * per fill: from FIZZLERS, or from MAIN when combining is on.
     */
    private static void addFizzlerItems(NonNullList<ItemStack> items) {
        items.add(new ItemStack((IItemProvider) ItemInit.MORALITY_SENSOR_EMITTER.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.FIZZLE_PROOF_CUBE_FIZZLER_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.DARK_FIZZLER_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.LIGHT_DISRUPTION_FIELD_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.REFRACTIVE_SMOKESCREEN_FIELD_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.COMPRESSED_SMOKE_FIELD_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.FORCE_DEFLECTION_FIELD_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.MATTER_INQUISITION_FIELD_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.PHYSICS_REPULSION_FIELD_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.CLOSED_SOLID_FIELD_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.DEATH_FIZZLER_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.LASER_FIELD_EMITTER.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.COPY_CUBE_RESET_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.COMBINATION_FIZZLER_EMITTER.get()));
    }

    /**
     * Fills the dyed group in four sections: fizzler emitters, reflective glass and panes, cubes
     * and glass cubes, then lasers, followed by lettering. Each of the first three sections always
     * includes its white entries. The hide flags drop only the other colours.
     */
    private static void addDyedItems(NonNullList<ItemStack> items) {
        addDyedFizzlerItems(items);
        addDyedReflectiveGlassItems(items);
        addDyedCubeItems(items);

        // The flag switches between two lists supplied by ItemInit rather than filtering a single
        // list. Order within each list is the order ItemInit returns, and entries are added with
        // no duplicate check.
        if (GlacierConfig.hideNonWhiteDyedLasers()) {
            for (RegistryObject<Item> dyedLaserItem : ItemInit.getWhiteDyedLaserItemsInTabOrder()) {
                items.add(new ItemStack((IItemProvider) dyedLaserItem.get()));
            }
        } else {
            for (RegistryObject<Item> dyedLaserItem : ItemInit.getDyedLaserItemsInTabOrder()) {
                items.add(new ItemStack((IItemProvider) dyedLaserItem.get()));
            }
        }

        // Lettering comes last and goes through addIfMissing, so a lettering stack that matches
        // one added by an earlier section is skipped rather than repeated.
        addGlacierLetteringItemsToDyedTab(items);
    }

    /**
     * White is added before the flag is checked, so it always appears. With
     * hideNonWhiteDyedFizzlers true the section is 1 stack; otherwise it is 16, from white through
     * orange to black.
     */
    private static void addDyedFizzlerItems(NonNullList<ItemStack> items) {
        items.add(new ItemStack((IItemProvider) ItemInit.WHITE_FIZZLER_EMITTER.get()));

        // Any entry that must appear even when the flag is set has to be added above this return.
        if (GlacierConfig.hideNonWhiteDyedFizzlers()) {
            return;
        }

        items.add(new ItemStack((IItemProvider) ItemInit.ORANGE_FIZZLER_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.MAGENTA_FIZZLER_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.LIGHT_BLUE_FIZZLER_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.YELLOW_FIZZLER_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.LIME_FIZZLER_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.PINK_FIZZLER_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.GRAY_FIZZLER_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.LIGHT_GRAY_FIZZLER_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.CYAN_FIZZLER_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.PURPLE_FIZZLER_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.BLUE_FIZZLER_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.BROWN_FIZZLER_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.GREEN_FIZZLER_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.RED_FIZZLER_EMITTER.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.BLACK_FIZZLER_EMITTER.get()));
    }

    /**
     * One flag governs both blocks and panes, and it is read twice. The first read wraps the 15
     * coloured glass blocks so execution still reaches the white pane. The second ends early,
     * before the coloured panes. With the flag true the section is 2 stacks (white glass, white
     * pane); with it false it is 32, with all glass blocks before any pane.
     */
    private static void addDyedReflectiveGlassItems(NonNullList<ItemStack> items) {
        items.add(new ItemStack((IItemProvider) ItemInit.WHITE_STAINED_REFLECTIVE_GLASS.get()));

        if (!GlacierConfig.hideNonWhiteDyedReflectiveGlass()) {
            items.add(new ItemStack((IItemProvider) ItemInit.ORANGE_STAINED_REFLECTIVE_GLASS.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.MAGENTA_STAINED_REFLECTIVE_GLASS.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.LIGHT_BLUE_STAINED_REFLECTIVE_GLASS.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.YELLOW_STAINED_REFLECTIVE_GLASS.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.LIME_STAINED_REFLECTIVE_GLASS.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.PINK_STAINED_REFLECTIVE_GLASS.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.GRAY_STAINED_REFLECTIVE_GLASS.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.LIGHT_GRAY_STAINED_REFLECTIVE_GLASS.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.CYAN_STAINED_REFLECTIVE_GLASS.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.PURPLE_STAINED_REFLECTIVE_GLASS.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.BLUE_STAINED_REFLECTIVE_GLASS.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.BROWN_STAINED_REFLECTIVE_GLASS.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.GREEN_STAINED_REFLECTIVE_GLASS.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.RED_STAINED_REFLECTIVE_GLASS.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.BLACK_STAINED_REFLECTIVE_GLASS.get()));
        }

        // Added between the two flag checks, so it follows the glass blocks in both
        // configurations.
        items.add(new ItemStack((IItemProvider) ItemInit.WHITE_STAINED_REFLECTIVE_GLASS_PANE.get()));

        if (GlacierConfig.hideNonWhiteDyedReflectiveGlass()) {
            return;
        }

        items.add(new ItemStack((IItemProvider) ItemInit.ORANGE_STAINED_REFLECTIVE_GLASS_PANE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.MAGENTA_STAINED_REFLECTIVE_GLASS_PANE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.LIGHT_BLUE_STAINED_REFLECTIVE_GLASS_PANE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.YELLOW_STAINED_REFLECTIVE_GLASS_PANE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.LIME_STAINED_REFLECTIVE_GLASS_PANE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.PINK_STAINED_REFLECTIVE_GLASS_PANE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.GRAY_STAINED_REFLECTIVE_GLASS_PANE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.LIGHT_GRAY_STAINED_REFLECTIVE_GLASS_PANE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.CYAN_STAINED_REFLECTIVE_GLASS_PANE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.PURPLE_STAINED_REFLECTIVE_GLASS_PANE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.BLUE_STAINED_REFLECTIVE_GLASS_PANE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.BROWN_STAINED_REFLECTIVE_GLASS_PANE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.GREEN_STAINED_REFLECTIVE_GLASS_PANE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.RED_STAINED_REFLECTIVE_GLASS_PANE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.BLACK_STAINED_REFLECTIVE_GLASS_PANE.get()));
    }

    /**
     * Two independent flags apply: hideNonWhiteDyedCubes trims the plain cubes and
     * hideNonWhiteDyedGlassCubes trims the stained glass cubes. Hiding only the plain ones gives
     * the white cube, the white glass cube, then 15 coloured glass cubes, 17 stacks. Hiding both
     * gives 2, and hiding neither gives 32.
     */
    private static void addDyedCubeItems(NonNullList<ItemStack> items) {
        items.add(new ItemStack((IItemProvider) ItemInit.WHITE_CUBE.get()));

        if (!GlacierConfig.hideNonWhiteDyedCubes()) {
            items.add(new ItemStack((IItemProvider) ItemInit.ORANGE_CUBE.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.MAGENTA_CUBE.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.LIGHT_BLUE_CUBE.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.YELLOW_CUBE.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.LIME_CUBE.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.PINK_CUBE.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.GRAY_CUBE.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.LIGHT_GRAY_CUBE.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.CYAN_CUBE.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.PURPLE_CUBE.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.BLUE_CUBE.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.BROWN_CUBE.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.GREEN_CUBE.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.RED_CUBE.get()));
            items.add(new ItemStack((IItemProvider) ItemInit.BLACK_CUBE.get()));
        }

        // Added after the plain-cube block whatever hideNonWhiteDyedCubes says, so the glass-cube
        // run always starts with white.
        items.add(new ItemStack((IItemProvider) ItemInit.WHITE_STAINED_GLASS_CUBE.get()));

        if (GlacierConfig.hideNonWhiteDyedGlassCubes()) {
            return;
        }

        items.add(new ItemStack((IItemProvider) ItemInit.ORANGE_STAINED_GLASS_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.MAGENTA_STAINED_GLASS_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.LIGHT_BLUE_STAINED_GLASS_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.YELLOW_STAINED_GLASS_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.LIME_STAINED_GLASS_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.PINK_STAINED_GLASS_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.GRAY_STAINED_GLASS_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.LIGHT_GRAY_STAINED_GLASS_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.CYAN_STAINED_GLASS_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.PURPLE_STAINED_GLASS_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.BLUE_STAINED_GLASS_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.BROWN_STAINED_GLASS_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.GREEN_STAINED_GLASS_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.RED_STAINED_GLASS_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.BLACK_STAINED_GLASS_CUBE.get()));
    }

    /**
     * Appends the cube list used by the CUBES group, and by MAIN after the fizzlers when combining
     * is on, with no duplicate checks. Variants sit next to their base cube. Timed copy cubes run
     * from 5S to 30S, followed by the permanent copy cube. Timed battery cubes run from 5S to 60S,
     * followed by the unsuffixed battery cube.
     */
    private static void addCubeItems(NonNullList<ItemStack> items) {
        items.add(new ItemStack((IItemProvider) ItemInit.DIRTY_CUBE.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.DIRTY_COMPANION_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.OLD_APERTURE_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.OLD_APERTURE_COMPANION_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.OLD_APERTURE_DIRTY_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.OLD_APERTURE_DIRTY_COMPANION_CUBE.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.EVIL_COMPANION_CUBE.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.FIZZLE_PROOF_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.DIRTY_FIZZLE_PROOF_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.OLD_APERTURE_FIZZLE_PROOF_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.XOKO_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.DIRTY_XOKO_CUBE.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.GOPRO_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.DIRTY_GOPRO_CUBE.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.SPACE_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.DIRTY_SPACE_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.OLD_APERTURE_SPACE_CUBE.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.ORBIT_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.ACTIVATOR_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.DIRTY_ACTIVATOR_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.OLD_APERTURE_ACTIVATOR_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.FIRE_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.DIRTY_FIRE_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.OLD_APERTURE_FIRE_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.ICE_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.DIRTY_ICE_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.OLD_APERTURE_ICE_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.NULL_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.DIRTY_NULL_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.HOPPING_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.BUNNY_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.AMA_BUNNY_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.AIR_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.ASCENSION_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.BOULDER_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.FIZZLE_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.WATER_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.GRAVITY_CHANGING_CUBE.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.COPY_CUBE_5S.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.COPY_CUBE_10S.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.COPY_CUBE_15S.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.COPY_CUBE_20S.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.COPY_CUBE_30S.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.PERMANENT_COPY_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.KLEK_CUBE.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.BATTERY_CUBE_5S.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.BATTERY_CUBE_10S.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.BATTERY_CUBE_15S.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.BATTERY_CUBE_20S.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.BATTERY_CUBE_30S.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.BATTERY_CUBE_60S.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.BATTERY_CUBE.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.QUARTER_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.SMALL_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.POINT_EIGHT_FIVE_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.MEDIUM_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.ONE_POINT_EIGHT_FIVE_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.BIG_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.HUGE_CUBE.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.RESIZE_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.DIRTY_RESIZE_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.OLD_APERTURE_RESIZE_CUBE.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.GLASS_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.REFLECTIVE_GLASS_CUBE.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.WIRE_MESH_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.DIRTY_WIRE_MESH_CUBE.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.REDIRECTION_CUBE.get()));
        items.add(new ItemStack((IItemProvider) ItemInit.HYPERFLUID_REDIRECTION_CUBE.get()));

        items.add(new ItemStack((IItemProvider) ItemInit.SCHRODINGERS_CUBE.get()));
    }
    /**
     * Passes each lettering item's func_190903_i stack to addIfMissing: uppercase, lowercase,
     * digits, punctuation and symbols, and finally the three pixel items. addIfMissing scans the
     * whole list, so each of these 91 calls walks every stack the dyed group added before it,
     * including earlier lettering.
     */
    private static void addGlacierLetteringItemsToDyedTab(NonNullList<ItemStack> items){
        addIfMissing(items, ItemInit.LETTERING_A.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_B.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_C.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_D.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_E.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_F.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_G.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_H.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_I.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_J.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_K.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_L.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_M.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_N.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_O.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_P.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_Q.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_R.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_S.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_T.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_U.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_V.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_W.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_X.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_Y.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_Z.get().func_190903_i());

        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_A.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_B.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_C.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_D.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_E.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_F.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_G.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_H.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_I.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_J.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_K.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_L.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_M.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_N.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_O.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_P.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_Q.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_R.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_S.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_T.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_U.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_V.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_W.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_X.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_Y.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LOWERCASE_Z.get().func_190903_i());

        addIfMissing(items, ItemInit.LETTERING_0.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_1.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_2.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_3.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_4.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_5.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_6.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_7.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_8.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_9.get().func_190903_i());

        addIfMissing(items, ItemInit.LETTERING_EXCLAMATION.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_QUESTION.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_FULL_STOP.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_COMMA.get().func_190903_i());

        addIfMissing(items, ItemInit.LETTERING_ADDITION.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_SUBTRACT.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_EQUAL.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_UNDERSCORE.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_MIDDLESCORE.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_UPPERSCORE.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_HASHTAG.get().func_190903_i());

        addIfMissing(items, ItemInit.LETTERING_LEFT_BRACKET.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_RIGHT_BRACKET.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LEFT_PARANTHESIS.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_RIGHT_PARANTHESIS.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_LESS_THAN.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_GREATER_THAN.get().func_190903_i());

        addIfMissing(items, ItemInit.LETTERING_BAR.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_COLON.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_SEMICOLON.get().func_190903_i());

        addIfMissing(items, ItemInit.LETTERING_SLASH.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_BACKWARD_SLASH.get().func_190903_i());

        addIfMissing(items, ItemInit.LETTERING_LEFT_BRACE.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_RIGHT_BRACE.get().func_190903_i());

        addIfMissing(items, ItemInit.LETTERING_APOSTROPHE.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_QUOTATION.get().func_190903_i());

        addIfMissing(items, ItemInit.LETTERING_PIXEL.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_BRIGHTER_PIXEL.get().func_190903_i());
        addIfMissing(items, ItemInit.LETTERING_DARKER_PIXEL.get().func_190903_i());
    }

    /**
     * Shared append used only by the lettering and id-lookup paths. A null stack, or one for which
     * func_190926_b is true, adds nothing. Otherwise the stack is added only if func_179545_c
     * matches no stack already in the list. The scan is linear, so n calls on a growing list take
     * on the order of n squared comparisons.
     */
    private static void addIfMissing(NonNullList<ItemStack> items, ItemStack stack) {
        if (stack == null || stack.func_190926_b()) {
            return;
        }

        // Returns on the first match. The earliest matching stack stays in the list and any later
        // matching stack is dropped, so call order decides which entry appears.
        for (ItemStack existing : items) {
            if (ItemStack.func_179545_c(existing, stack)) {
                return;
            }
        }

        items.add(stack);
    }

    /**
     * An anonymous ItemGroup rather than a GlacierTab, so it has no Kind and fills itself only
     * through addLetterDyeingItems. It is declared after the GlacierTab fields, so it is created
     * after them during class initialization. Its stack comes from a vanilla Items field, not from
     * this mod's registry objects.
     */
    public static final ItemGroup LETTER_DYEING_TAB =
            new ItemGroup("glacier_letter_dyeing") {
                @Override
                public ItemStack func_78016_d() {
                    return new ItemStack(Items.field_222069_lA);
                }

                @Override
                public void func_78018_a(NonNullList<ItemStack> items) {
                    // The anonymous class is nested inside GlacierTab, so it can call this private
                    // static helper.
                    GlacierTab.addLetterDyeingItems(items);
                }
            };

    public static ItemGroup letterDyeingTab() {
        return LETTER_DYEING_TAB;
    }

    /**
     * Lists items grouped by colour under the comment headings, each looked up by namespaced id
     * through addRegistryItem. Nothing sorts the list, so position in this method is the only
     * order. An id missing from the registry adds nothing and only shifts later entries forward.
     * The final length therefore depends on which mods are installed.
     */
    private static void addLetterDyeingItems(NonNullList<ItemStack> items) {
        // White
        addRegistryItem(items, "minecraft:white_dye");
        addRegistryItem(items, "minecraft:paper");
        addRegistryItem(items, "minecraft:ghast_tear");
        addRegistryItem(items, "minecraft:sugar");
        addRegistryItem(items, "minecraft:snowball");
        addRegistryItem(items, "minecraft:quartz");
        addRegistryItem(items, "minecraft:prismarine_crystals");
        addRegistryItem(items, "minecraft:phantom_membrane");

        // Iron ingot and the nether star close the white group. They sit under the White heading
        // only because of where they appear here.
        addRegistryItem(items, "minecraft:iron_ingot");
        addRegistryItem(items, "minecraft:nether_star");

        // Light gray
        addRegistryItem(items, "minecraft:light_gray_dye");
        addRegistryItem(items, "minecraft:flint");

        // Gray
        addRegistryItem(items, "minecraft:gray_dye");
        addRegistryItem(items, "minecraft:clay_ball");
        addRegistryItem(items, "minecraft:gunpowder");
        addRegistryItem(items, "minecraft:netherite_ingot");
        addRegistryItem(items, "minecraft:charcoal");
        addRegistryItem(items, "minecraft:fire_charge");
        addRegistryItem(items, "minecraft:acacia_log");

        // Black
        addRegistryItem(items, "minecraft:black_dye");
        addRegistryItem(items, "minecraft:obsidian");
        addRegistryItem(items, "minecraft:wither_rose");
        addRegistryItem(items, "minecraft:netherite_scrap");

        // Pink and red
        addRegistryItem(items, "minecraft:pink_tulip");
        addRegistryItem(items, "minecraft:pink_dye");
        addRegistryItem(items, "minecraft:apple");
        addRegistryItem(items, "minecraft:red_dye");
        addRegistryItem(items, "minecraft:melon_slice");
        addRegistryItem(items, "minecraft:redstone");
        addRegistryItem(items, "minecraft:nether_wart");
        addRegistryItem(items, "minecraft:fermented_spider_eye");
        addRegistryItem(items, "minecraft:nautilus_shell");
        addRegistryItem(items, "minecraft:netherrack");
        addRegistryItem(items, "minecraft:nether_brick");

        // Orange
        addRegistryItem(items, "minecraft:carrot");
        addRegistryItem(items, "minecraft:blaze_powder");
        addRegistryItem(items, "minecraft:orange_dye");
        addRegistryItem(items, "minecraft:tropical_fish");
        // Ids outside the minecraft namespace appear where their colour fits. Each one is added
        // only if some installed mod has registered that exact id.
        addRegistryItem(items, "cavesandcliffs:glow_berries");
        addRegistryItem(items, "cavesandcliffs:raw_copper");
        addRegistryItem(items, "minecraft:brick");
        addRegistryItem(items, "minecraft:sunflower");
        addRegistryItem(items, "minecraft:pufferfish");
        addRegistryItem(items, "minecraft:magma_cream");
        addRegistryItem(items, "cavesandcliffs:copper_ingot");

        addRegistryItem(items, "minecraft:cookie");
        // Alternative ids are listed side by side. Every registered one is tried, and a stack is
        // dropped only when func_179545_c matches it with an earlier entry.
        addRegistryItem(items, "bridazo:bullets");
        addRegistryItem(items, "bridazo:bullet");
        addRegistryItem(items, "portal:bullets");
        addRegistryItem(items, "portal:bullet");

        // Yellow
        addRegistryItem(items, "minecraft:pumpkin");
        addRegistryItem(items, "minecraft:acacia_planks");
        addRegistryItem(items, "minecraft:leather");
        addRegistryItem(items, "minecraft:blaze_rod");
        addRegistryItem(items, "minecraft:enchanted_golden_apple");
        addRegistryItem(items, "cavesandcliffs:raw_iron");
        addRegistryItem(items, "cavesandcliffs:raw_gold");
        addRegistryItem(items, "minecraft:yellow_dye");
        addRegistryItem(items, "minecraft:gold_ingot");
        addRegistryItem(items, "minecraft:glowstone");
        addRegistryItem(items, "minecraft:honey_bottle");
        addRegistryItem(items, "minecraft:potato");
        addRegistryItem(items, "minecraft:clock");
        addRegistryItem(items, "minecraft:totem_of_undying");
        addRegistryItem(items, "minecraft:wheat");
        addRegistryItem(items, "minecraft:birch_planks");
        addRegistryItem(items, "minecraft:end_stone");
        addRegistryItem(items, "minecraft:sponge");
        addRegistryItem(items, "minecraft:egg");

        // Green
        addRegistryItem(items, "minecraft:lime_dye");
        addRegistryItem(items, "minecraft:bamboo");
        addRegistryItem(items, "minecraft:experience_bottle");
        addRegistryItem(items, "minecraft:poisonous_potato");
        addRegistryItem(items, "minecraft:scute");
        addRegistryItem(items, "minecraft:emerald");
        addRegistryItem(items, "minecraft:slime_ball");
        addRegistryItem(items, "minecraft:green_dye");
        addRegistryItem(items, "minecraft:grass_block");
        // cyan_dye is placed in the green block, and antline ids from two namespaces follow it.
        // Placement here, not the heading, fixes the order.
        addRegistryItem(items, "minecraft:cyan_dye");
        addRegistryItem(items, "bridazo:antline");
        addRegistryItem(items, "bridazo:antlines");
        addRegistryItem(items, "bridazo:wall_antline");
        addRegistryItem(items, "bridazo:wall_antlines");
        addRegistryItem(items, "bridazo:antline_block");
        addRegistryItem(items, "bridazo:antline_item");
        addRegistryItem(items, "portal:antline");
        addRegistryItem(items, "portal:antlines");
        addRegistryItem(items, "portal:wall_antline");
        addRegistryItem(items, "portal:wall_antlines");
        addRegistryItem(items, "minecraft:prismarine_shard");
        addRegistryItem(items, "minecraft:heart_of_the_sea");

        // Blue
        addRegistryItem(items, "minecraft:ender_pearl");
        addRegistryItem(items, "minecraft:ender_eye");
        addRegistryItem(items, "minecraft:eye_of_ender");
        addRegistryItem(items, "minecraft:light_blue_dye");
        addRegistryItem(items, "minecraft:diamond");
        addRegistryItem(items, "minecraft:blue_dye");
        addRegistryItem(items, "minecraft:lapis_lazuli");

        // Purple
        addRegistryItem(items, "minecraft:purple_dye");
        addRegistryItem(items, "minecraft:crying_obsidian");

        // Amethyst-like comes before magenta-like.
        addRegistryItem(items, "cavesandcliffs:amethyst_shard");
        addRegistryItem(items, "vanillabackport:amethyst_shard");
        addRegistryItem(items, "vanilla_backport:amethyst_shard");
        addRegistryItem(items, "backport:amethyst_shard");

        addRegistryItem(items, "minecraft:dragon_egg");
        addRegistryItem(items, "minecraft:crimson_stem");
        addRegistryItem(items, "minecraft:warped_stem");
        addRegistryItem(items, "minecraft:crimson_planks");
        addRegistryItem(items, "minecraft:warped_planks");
        addRegistryItem(items, "minecraft:magenta_dye");
        addRegistryItem(items, "minecraft:chorus_fruit");
        addRegistryItem(items, "minecraft:popped_chorus_fruit");
        addRegistryItem(items, "minecraft:shulker_shell");

        // Brown
        addRegistryItem(items, "minecraft:brown_dye");
        addRegistryItem(items, "minecraft:rabbit_foot");
        addRegistryItem(items, "minecraft:oak_planks");
        addRegistryItem(items, "minecraft:oak_log");
        addRegistryItem(items, "minecraft:birch_log");
        addRegistryItem(items, "minecraft:jungle_planks");
        addRegistryItem(items, "minecraft:jungle_log");
        addRegistryItem(items, "backport:pointed_dripstone");
        addRegistryItem(items, "cavesandcliffs:pointed_dripstone");
        addRegistryItem(items, "vanillabackport:pointed_dripstone");
        addRegistryItem(items, "vanilla_backport:pointed_dripstone");
        addRegistryItem(items, "minecraft:spruce_planks");
        addRegistryItem(items, "minecraft:spruce_log");
        addRegistryItem(items, "minecraft:dark_oak_planks");
        addRegistryItem(items, "minecraft:dark_oak_log");
        addRegistryItem(items, "minecraft:book");
        addRegistryItem(items, "minecraft:rotten_flesh");
        addRegistryItem(items, "minecraft:bowl");
    }
    // Items from mods that are not installed are skipped.
    private static void addRegistryItem(NonNullList<ItemStack> items, String id) {
        // The id is parsed on every call, and the registry lookups below are keyed by this
        // location.
        ResourceLocation location = new ResourceLocation(id);

        // containsKey is checked before getValue, so an unregistered id returns here before any
        // item is fetched or any stack is built.
        if (!ForgeRegistries.ITEMS.containsKey(location)) {
            return;
        }

        Item item = ForgeRegistries.ITEMS.getValue(location);
        // A second guard: even with the key present, a null value from the registry adds nothing.
        if (item == null) {
            return;
        }

        ItemStack stack = new ItemStack(item);
        // Stacks for which func_190926_b is true are filtered here as well as in addIfMissing. Any
        // other stack goes through addIfMissing, so an item that already appears earlier in the
        // list is not added again.
        if (!stack.func_190926_b()) {
            addIfMissing(items, stack);
        }
    }
}
