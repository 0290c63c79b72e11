/*
 * Builds the mod's Forge client and common configuration specs in one static initializer, and
 * exposes typed getters plus block-id pattern matchers over the resulting values. The client
 * builder runs first, then the common builder. Each option is defined inside a pushed section,
 * which keeps repeated keys such as whitelist and blacklist apart. A startup copy of the
 * combine-tabs flag is read from disk before the static block runs and becomes that option's
 * default. Every is...Listed query funnels into matchesAny, which compares a block id against
 * exact ids, namespace wildcards, and contains, suffix and prefix wildcards.
 */
package net.ralvazo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Static-only holder: every field is assigned once in the static block below, and the private
 * constructor keeps instances from being made.
 */
public final class GlacierConfig {
    /**
     * Built from the client builder and holding only the sections pushed on it. COMMON_SPEC holds
     * the rest, so a value must be read from whichever spec its section was defined on.
     */
    public static final ForgeConfigSpec CLIENT_SPEC;
    public static final ForgeConfigSpec COMMON_SPEC;

    /**
     * Live client value, which may change after a reload. STARTUP_COMBINE_CREATIVE_TABS keeps the
     * value seen when this class was first initialised, and code that builds tabs at startup
     * should read that copy instead.
     */
    public static final ForgeConfigSpec.BooleanValue COMBINE_CREATIVE_TABS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_LASER_SPARK_PARTICLES;
    /**
     * Stored in degrees and limited to -180..180 by defineInRange. The
     * orbitCubeOrientation*Radians getters convert it to float radians on every call.
     */
    public static final ForgeConfigSpec.DoubleValue ORBIT_CUBE_ORIENTATION_X_DEGREES;
    public static final ForgeConfigSpec.DoubleValue ORBIT_CUBE_ORIENTATION_Y_DEGREES;
    public static final ForgeConfigSpec.DoubleValue ORBIT_CUBE_ORIENTATION_Z_DEGREES;

    public static final ForgeConfigSpec.BooleanValue DYED_TAB_HIDE_NON_WHITE_FIZZLERS;
    public static final ForgeConfigSpec.BooleanValue DYED_TAB_HIDE_NON_WHITE_REFLECTIVE_GLASS;
    public static final ForgeConfigSpec.BooleanValue DYED_TAB_HIDE_NON_WHITE_CUBES;
    public static final ForgeConfigSpec.BooleanValue DYED_TAB_HIDE_NON_WHITE_GLASS_CUBES;
    public static final ForgeConfigSpec.BooleanValue DYED_TAB_HIDE_NON_WHITE_LASERS;

    public static final ForgeConfigSpec.BooleanValue DISABLE_SCREEN_SHAKE;
    public static final ForgeConfigSpec.BooleanValue DISABLE_SCREEN_FLASH;
    public static final ForgeConfigSpec.BooleanValue DISABLE_CUBE_SCREEN_SHAKE;
    public static final ForgeConfigSpec.BooleanValue HIDE_FIZZLER_MODE_ICONS_ON_INDICATORS;

    /**
     * Each list holds raw pattern strings exactly as configured. They are lowercased and trimmed
     * only at match time in matchesAny, so the stored config keeps the user's own spelling.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> LASER_PASS_THROUGH_WHITELIST;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> LASER_PASS_THROUGH_BLACKLIST;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> LASER_REFLECTING_WHITELIST;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> LASER_REFLECTING_BLACKLIST;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> LASER_SOLID_WHITELIST;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> LASER_SOLID_BLACKLIST;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> GRAVITY_CHANGE_IMMUNITY_WHITELIST;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> GRAVITY_CHANGE_IMMUNITY_BLACKLIST;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> GLASS_CUBE_SOFT_SURFACE_WHITELIST;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> WATER_CUBE_PASS_THROUGH_WHITELIST;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> WATER_CUBE_PASS_THROUGH_BLACKLIST;

    public static final ForgeConfigSpec.BooleanValue ENABLE_BRIDAZO_CUBE_DROP_FIXES;
    /**
     * Limited to 2..100 with a default of 20. Callers receive the clamped int through
     * schrodingerMaxLinkedCubes.
     */
    public static final ForgeConfigSpec.IntValue SCHRODINGER_MAX_LINKED_CUBES;
    public static final ForgeConfigSpec.BooleanValue ENABLE_TURRET_VOICELINES;
    public static final ForgeConfigSpec.BooleanValue ENABLE_HYPERFLUID_REDIRECTION_GRAVITY;
    public static final ForgeConfigSpec.BooleanValue ENABLE_MODEL_BASED_CUBE_COLLISIONS;

    // Creative tabs are built at startup, so combineCreativeTabs is read straight from the client
    // config file on disk; changing it needs a restart.
    private static final boolean STARTUP_COMBINE_CREATIVE_TABS = readStartupCombineCreativeTabs();

    static {
        // Every push is paired with a pop before the next section starts. Without the pop, later
        // defines would nest under the previous section, and the repeated whitelist/blacklist keys
        // in the common spec would collide or move to a different path.
        ForgeConfigSpec.Builder client = new ForgeConfigSpec.Builder();

        client.push("creative_tabs");
        // The default is the value already read from disk, so a missing or reset key falls back to
        // the startup state instead of flipping the tabs back to separate on the next load.
        COMBINE_CREATIVE_TABS = client
                .comment("When true, Glacier Cubes and Glacier Fizzlers tabs are not created. All Glacier items are shown in the main Glacier creative tab. Requires restart because Minecraft 1.16 creative tabs are built at startup.")
                .define("combineCreativeTabs", STARTUP_COMBINE_CREATIVE_TABS);
        client.pop();

        client.push("dyed_tab_clutter");
        DYED_TAB_HIDE_NON_WHITE_FIZZLERS = client
                .comment("When true, the Glacier Dyed creative tab hides non-white dyed fizzlers. The white fizzler remains visible as the dyeable starter item.")
                .define("hideNonWhiteDyedFizzlers", false);
        DYED_TAB_HIDE_NON_WHITE_REFLECTIVE_GLASS = client
                .comment("When true, the Glacier Dyed creative tab hides non-white dyed reflective glass blocks/panes. White reflective glass/panes remain visible as dyeable starter items.")
                .define("hideNonWhiteDyedReflectiveGlass", false);
        DYED_TAB_HIDE_NON_WHITE_CUBES = client
                .comment("When true, the Glacier Dyed creative tab hides non-white dyed storage cubes. The white cube remains visible as the dyeable starter item.")
                .define("hideNonWhiteDyedCubes", false);
        DYED_TAB_HIDE_NON_WHITE_GLASS_CUBES = client
                .comment("When true, the Glacier Dyed creative tab hides non-white dyed glass cubes. The white glass cube remains visible as the dyeable starter item.")
                .define("hideNonWhiteDyedGlassCubes", false);
        DYED_TAB_HIDE_NON_WHITE_LASERS = client
                .comment("When true, the Glacier Dyed creative tab hides non-white dyed laser hardware. The white laser hardware set remains visible as dyeable starter items.")
                .define("hideNonWhiteDyedLasers", false);
        client.pop();

        client.push("laser_visuals");
        ENABLE_LASER_SPARK_PARTICLES = client
                .comment("When true, Thermal Discouragement Beams spawn client-side firework-style spark particles when they hit surfaces. Set false to disable the laser spark particles for performance or visual preference.")
                .define("enableLaserSparkParticles", true);
        client.pop();
        client.push("orbit_cube_visuals");
        // defineInRange rejects values outside -180..180. The Y and Z entries below follow the
        // same range with a 0 default.
        ORBIT_CUBE_ORIENTATION_X_DEGREES = client
                .comment(
                        "Client-side Orbit Cube model orientation around its local X axis, in degrees.",
                        "Default 26.73 matches Saturn's axial tilt. Range -180 to 180.",
                        "The body and ring continue rotating together after this orientation is applied."
                )
                .defineInRange("orientationXDegrees", 26.73D, -180.0D, 180.0D);
        ORBIT_CUBE_ORIENTATION_Y_DEGREES = client
                .comment(
                        "Client-side Orbit Cube model orientation around its local Y axis, in degrees.",
                        "Default 0 keeps the current presentation. Range -180 to 180."
                )
                .defineInRange("orientationYDegrees", 0.0D, -180.0D, 180.0D);
        ORBIT_CUBE_ORIENTATION_Z_DEGREES = client
                .comment(
                        "Client-side Orbit Cube model orientation around its local Z axis, in degrees.",
                        "Default 0 keeps the current presentation. Range -180 to 180."
                )
                .defineInRange("orientationZDegrees", 0.0D, -180.0D, 180.0D);
        client.pop();

        client.push("screen_effects");
        DISABLE_SCREEN_SHAKE = client
                .comment("When true, screen shakes sent by /glacier screenshake are ignored on this client.")
                .define("disableScreenShake", false);
        DISABLE_SCREEN_FLASH = client
                .comment("When true, flash fades sent by /glacier fade are ignored on this client. Plain and smooth fades still play.")
                .define("disableScreenFlash", false);
        DISABLE_CUBE_SCREEN_SHAKE = client
                .comment("When true, heavy cube impacts no longer shake the screen on this client.")
                .define("disableCubeScreenShake", false);
        client.pop();

        client.push("indicator_visuals");
        HIDE_FIZZLER_MODE_ICONS_ON_INDICATORS = client
                .comment("When true, dual-input and secondary-input indicators render without their combination fizzler mode icon.")
                .define("hideFizzlerModeIconsOnIndicators", false);
        client.pop();
        // The client spec is finished here, so no later client define can be added to it; the
        // common builder below is a separate instance.
        CLIENT_SPEC = client.build();

        ForgeConfigSpec.Builder common = new ForgeConfigSpec.Builder();

        common.push("schrodingers_cube");
        // Limited to 2..100 with a default of 20.
        SCHRODINGER_MAX_LINKED_CUBES = common
                .comment(
                        "Maximum number of loaded Schrödinger's Cubes that can participate in one channel/network.",
                        "Default is 20. Minimum is 2. Maximum is 100.",
                        "No-channel cubes and one-cube channels still behave like normal Redirection Cubes."
                )
                .defineInRange("maxLinkedCubes", 20, 2, 100);
        common.pop();

        common.push("bridazo_cube_fixes");
        ENABLE_BRIDAZO_CUBE_DROP_FIXES = common
                .comment(
                        "When true, Glacier fixes BridaZo cube drop/release bugs.",
                        "Fixed behavior removes BridaZo's random horizontal cube drop kick and prevents cubes from turning left/right while they are only falling/settling after being dropped.",
                        "Default true = fixed behavior.",
                        "Set false to restore old/unfixed BridaZo behavior for testing or compatibility."
                )
                .define("enableCubeDropFixes", true);
        common.pop();

        common.push("turrets");
        ENABLE_TURRET_VOICELINES = common
                .comment(
                        "When true, Glacier turrets play Portal-style reaction voice lines for target acquisition, target loss, pickup, portal launch, disable, and laser contact.",
                        "Set false to silence the added voice lines while keeping turret gameplay interactions active."
                )
                .define("enableTurretVoicelines", true);
        common.pop();

        common.push("hyperfluid_laser");
        ENABLE_HYPERFLUID_REDIRECTION_GRAVITY = common
                .comment(
                        "When true, a Thermal Hyperfluid Redirection Cube changes the redirected beam's gravity direction to match that cube's Gravity Mod orientation.",
                        "When false, redirected Hyperfluid beams always keep normal world-down gravity while still redirecting normally.",
                        "Default false disables the gravity-direction redirection behavior."
                )
                .define("enableRedirectionCubeGravityDirection", false);
        common.pop();

        common.push("cube_collisions");
        ENABLE_MODEL_BASED_CUBE_COLLISIONS = common
                .comment(
                        "When true, players and cubes collide with a cube's model-shaped (oriented) box instead of BridaZo's axis-aligned box.",
                        "Set false to restore the original BridaZo cube collision."
                )
                .define("enableModelBasedCubeCollisions", true);
        common.pop();

        common.push("laser_pass_through");
        // The element validator accepts only String entries that are non-blank after trimming.
        // Surrounding spaces are still allowed because matchesAny trims each entry before
        // comparing it. The same validator is repeated on every list below.
        LASER_PASS_THROUGH_WHITELIST = common
                .comment(
                        "Extra blocks Thermal Discouragement Beams should pass through.",
                        "Entries can be exact ids like minecraft:glass, namespace wildcards like bridazo:*, or path wildcards like *force_deflection_field*.",
                        "Built-in pass-through still includes vanilla glass/stained glass/panes, barriers, chains, iron bars, Portal mesh/frame pieces, Force Deflection Fields, and Physics Repulsion Fields unless blacklisted.",
                        "Glass is pass-through by default and is no longer reflective by default."
                )
                .defineList("whitelist", Arrays.asList("*force_deflection_field*", "*physics_repulsion_field*"), value -> value instanceof String && !((String) value).trim().isEmpty());
        // The apertureprops:* default, combined with the alias lookup in
        // isLaserPassThroughBlacklisted, also catches ids that old configs wrote under
        // slantedportals.
        LASER_PASS_THROUGH_BLACKLIST = common
                .comment(
                        "Blocks Thermal Discouragement Beams must NOT pass through.",
                        "Blacklist wins over whitelist and built-in defaults.",
                        "Use exact ids or wildcards, same format as whitelist.",
                        "Default includes apertureprops:* because Slanted Portals has merged into ApertureProps, and its helper/collision blocks must not become generic laser-passable blocks. apertureprops:testing_window is a built-in pass-through exception.",
                        "Existing configs that still contain slantedportals:* are treated as an ApertureProps namespace alias for migration."
                )
                .defineList("blacklist", Arrays.asList("apertureprops:*"), value -> value instanceof String && !((String) value).trim().isEmpty());
        common.pop();

        common.push("laser_solid");
        LASER_SOLID_WHITELIST = common
                .comment(
                        "Blocks that should behave as solid laser blockers even if their normal Minecraft collision shape is empty or non-solid.",
                        "Use this for non-solid blocks that should still stop Thermal Discouragement Beams.",
                        "Entries can be exact ids like minecraft:tall_grass, namespace wildcards like modid:*, or path wildcards like *shield*.",
                        "Datapack whitelist tags are glacier:laser_solid_whitelist and glacier:laser_solid/whitelist.",
                        "Laser-solid is checked before pass-through, so a block listed here blocks unless it is laser-solid blacklisted."
                )
                .defineList("whitelist", Arrays.<String>asList(), value -> value instanceof String && !((String) value).trim().isEmpty());
        LASER_SOLID_BLACKLIST = common
                .comment(
                        "Blocks that must NOT be forced laser-solid.",
                        "Laser-solid blacklist wins over laser-solid whitelist and datapack solid tags.",
                        "Datapack blacklist tags are glacier:laser_solid_blacklist and glacier:laser_solid/blacklist."
                )
                .defineList("blacklist", Arrays.<String>asList(), value -> value instanceof String && !((String) value).trim().isEmpty());
        common.pop();

        common.push("laser_reflecting");
        LASER_REFLECTING_WHITELIST = common
                .comment(
                        "Blocks that should reflect Thermal Discouragement Beams like mirrors.",
                        "Entries can be exact ids like minecraft:glass, namespace wildcards like modid:*, or path wildcards like *mirror*.",
                        "Datapack whitelist tags are glacier:laser_reflecting_whitelist and glacier:laser_reflecting/whitelist.",
                        "Reflecting is checked before pass-through.",
                        "Vanilla glass is pass-through by default, not reflective.",
                        "If Vanilla Backport is loaded, cavesandcliffs:tinted_glass reflects by default unless reflecting-blacklisted."
                )
                .defineList("whitelist", Arrays.<String>asList(), value -> value instanceof String && !((String) value).trim().isEmpty());
        LASER_REFLECTING_BLACKLIST = common
                .comment(
                        "Blocks that must NOT reflect Thermal Discouragement Beams.",
                        "Reflecting blacklist wins over reflecting whitelist, datapack reflecting tags, and the default Vanilla Backport tinted glass reflection.",
                        "Datapack blacklist tags are glacier:laser_reflecting_blacklist and glacier:laser_reflecting/blacklist."
                )
                .defineList("blacklist", Arrays.<String>asList(), value -> value instanceof String && !((String) value).trim().isEmpty());
        common.pop();

        common.push("glass_cube_soft_surface");
        GLASS_CUBE_SOFT_SURFACE_WHITELIST = common
                .comment(
                        "Blocks Glass Cubes can safely land on without shattering.",
                        "Entries can be exact ids like minecraft:white_wool, namespace wildcards like minecraft:*, or path wildcards like *_carpet.",
                        "Built-in soft defaults include all vanilla wool blocks, carpets, hay blocks, slime blocks, honey blocks, and blocks whose path contains repulsion_gel or physics_repulsion_field. Two-block-deep water catches Glass Cubes through special landing logic.",
                        "Datapack whitelist tags are glacier:glass_cube_soft_surface, glacier:glass_cube_soft_surface_whitelist, and glacier:glass_cube_soft_surface/whitelist."
                )
                .defineList("whitelist", Arrays.asList("*_wool", "*_carpet", "minecraft:hay_block", "minecraft:slime_block", "minecraft:honey_block", "*repulsion_gel*", "*physics_repulsion_field*"), value -> value instanceof String && !((String) value).trim().isEmpty());
        common.pop();

        common.push("water_cube_pass_through");
        WATER_CUBE_PASS_THROUGH_WHITELIST = common
                .comment(
                        "Extra blocks Water Cubes should pass through.",
                        "Entries can be exact ids like minecraft:glass, namespace wildcards like modid:*, or path wildcards like *field*.",
                        "Built-in pass-through includes Force Deflection Fields and Combination Fizzlers in force deflection mode unless blacklisted.",
                        "Datapack whitelist tags are glacier:water_cube_pass_through, glacier:water_cube_pass_through_whitelist, and glacier:water_cube_pass_through/whitelist."
                )
                .defineList("whitelist", Arrays.<String>asList(), value -> value instanceof String && !((String) value).trim().isEmpty());
        WATER_CUBE_PASS_THROUGH_BLACKLIST = common
                .comment(
                        "Blocks Water Cubes must NOT pass through.",
                        "Blacklist wins over whitelist, datapack tags, and built-in defaults.",
                        "Datapack blacklist tags are glacier:water_cube_pass_through_blacklist and glacier:water_cube_pass_through/blacklist."
                )
                .defineList("blacklist", Arrays.<String>asList(), value -> value instanceof String && !((String) value).trim().isEmpty());
        common.pop();

        common.push("gravity_change_immunity");
        // The naming of this pair is reversed from the laser lists. The whitelist makes blocks
        // immune, so they are skipped as gravity targets. The blacklist opts blocks back in as
        // valid targets, even when they are immune through the whitelist, datapack tags, or
        // built-in BridaZo rules.
        GRAVITY_CHANGE_IMMUNITY_WHITELIST = common
                .comment(
                        "Blocks Gravity Changing Cubes must NOT pull toward / must ignore as gravity targets.",
                        "This is the immunity list: blocks listed here are skipped as gravity-direction targets.",
                        "Entries can be exact ids like minecraft:glass, namespace wildcards like modid:*, or path wildcards like *frame*.",
                        "Datapack whitelist tags are glacier:gravity_change_immunity, glacier:gravity_change_immunity_whitelist, and glacier:gravity_change_immunity/whitelist."
                )
                .defineList("whitelist", Arrays.<String>asList(), value -> value instanceof String && !((String) value).trim().isEmpty());
        GRAVITY_CHANGE_IMMUNITY_BLACKLIST = common
                .comment(
                        "Blocks Gravity Changing Cubes ARE allowed to pull toward / choose as gravity targets.",
                        "Use this to opt a block back in as a valid pull surface, even if it is listed by gravity-change-immunity whitelist/datapack tags or ignored by built-in BridaZo frame/platform rules.",
                        "Datapack blacklist tags are glacier:gravity_change_immunity_blacklist and glacier:gravity_change_immunity/blacklist."
                )
                .defineList("blacklist", Arrays.<String>asList(), value -> value instanceof String && !((String) value).trim().isEmpty());

        // Built last, after every common section has been popped. Adding a define after this line
        // would leave it outside the spec.
        COMMON_SPEC = common.build();
    }

    /**
     * Never called; the class is used only through its static members.
     */
    private GlacierConfig() {
    }

    /**
     * Reads the current spec value on each call, so it follows config reloads. It can differ from
     * combineCreativeTabsAtStartup once the file is edited while the game runs.
     */
    public static boolean combineCreativeTabs() {
        return COMBINE_CREATIVE_TABS.get();
    }

    /**
     * Frozen at class initialisation and never updated afterwards, so it matches whatever tab
     * layout was built at startup.
     */
    public static boolean combineCreativeTabsAtStartup() {
        return STARTUP_COMBINE_CREATIVE_TABS;
    }

    public static boolean laserSparkParticlesEnabled() {
        return ENABLE_LASER_SPARK_PARTICLES.get();
    }

    /**
     * Example: the default 26.73 degrees gives 26.73 × π / 180 ≈ 0.4665 radians, and 180 gives
     * about 3.1416. The cast to float drops precision that the caller's rendering does not need.
     */
    public static float orbitCubeOrientationXRadians() {
        return (float) Math.toRadians(ORBIT_CUBE_ORIENTATION_X_DEGREES.get());
    }

    public static float orbitCubeOrientationYRadians() {
        return (float) Math.toRadians(ORBIT_CUBE_ORIENTATION_Y_DEGREES.get());
    }

    public static float orbitCubeOrientationZRadians() {
        return (float) Math.toRadians(ORBIT_CUBE_ORIENTATION_Z_DEGREES.get());
    }

    public static boolean hyperfluidRedirectionGravityEnabled() {
        return ENABLE_HYPERFLUID_REDIRECTION_GRAVITY.get();
    }

    public static boolean hideNonWhiteDyedFizzlers() {
        return DYED_TAB_HIDE_NON_WHITE_FIZZLERS.get();
    }

    public static boolean hideNonWhiteDyedReflectiveGlass() {
        return DYED_TAB_HIDE_NON_WHITE_REFLECTIVE_GLASS.get();
    }

    public static boolean hideNonWhiteDyedCubes() {
        return DYED_TAB_HIDE_NON_WHITE_CUBES.get();
    }

    public static boolean hideNonWhiteDyedGlassCubes() {
        return DYED_TAB_HIDE_NON_WHITE_GLASS_CUBES.get();
    }

    public static boolean hideNonWhiteDyedLasers() {
        return DYED_TAB_HIDE_NON_WHITE_LASERS.get();
    }

    public static boolean modelBasedCubeCollisionsEnabled() {
        return ENABLE_MODEL_BASED_CUBE_COLLISIONS.get();
    }

    public static boolean bridaZoCubeDropFixesEnabled() {
        return ENABLE_BRIDAZO_CUBE_DROP_FIXES.get();
    }

    /**
     * Already clamped to 2..100 by the spec, so callers need no extra bounds check.
     */
    public static int schrodingerMaxLinkedCubes() {
        return SCHRODINGER_MAX_LINKED_CUBES.get();
    }

    public static boolean turretVoicelinesEnabled() {
        return ENABLE_TURRET_VOICELINES.get();
    }

    /**
     * Checks the configured blacklist directly first. For an apertureprops id it then checks again
     * under the slantedportals namespace, so either spelling in the config blocks the same block.
     */
    public static boolean isLaserPassThroughBlacklisted(ResourceLocation id) {
        List<? extends String> patterns = LASER_PASS_THROUGH_BLACKLIST.get();
        // A direct hit returns at once, so the alias lookup below only runs when no pattern
        // matched the real id.
        if (matchesAny(id, patterns)) {
            return true;
        }
        // Older configs may still list slantedportals entries; treat them as an alias of the
        // apertureprops namespace.
        if (id != null && "apertureprops".equalsIgnoreCase(id.func_110624_b())) {
            // Example: apertureprops:testing_window finds no direct match, is rebuilt as
            // slantedportals:testing_window, and then matches an old slantedportals:* entry. The
            // lookup goes one way only: slantedportals ids are not retried as apertureprops.
            return matchesAny(new ResourceLocation("slantedportals", id.func_110623_a()), patterns);
        }
        return false;
    }

    public static boolean isLaserPassThroughWhitelisted(ResourceLocation id) {
        // Like every other list query here, it returns false for a null id and has no alias
        // handling.
        return matchesAny(id, LASER_PASS_THROUGH_WHITELIST.get());
    }

    public static boolean isLaserReflectingBlacklisted(ResourceLocation id) {
        return matchesAny(id, LASER_REFLECTING_BLACKLIST.get());
    }

    public static boolean isLaserReflectingWhitelisted(ResourceLocation id) {
        return matchesAny(id, LASER_REFLECTING_WHITELIST.get());
    }

    public static boolean isLaserSolidBlacklisted(ResourceLocation id) {
        return matchesAny(id, LASER_SOLID_BLACKLIST.get());
    }

    public static boolean isLaserSolidWhitelisted(ResourceLocation id) {
        return matchesAny(id, LASER_SOLID_WHITELIST.get());
    }

    /**
     * Per the section comment above, a true result here opts the block back in as a gravity
     * target, so callers are expected to check it after the immunity whitelist.
     */
    public static boolean isGravityChangeImmunityBlacklisted(ResourceLocation id) {
        return matchesAny(id, GRAVITY_CHANGE_IMMUNITY_BLACKLIST.get());
    }

    public static boolean isGlassCubeSoftSurfaceWhitelisted(ResourceLocation id) {
        return matchesAny(id, GLASS_CUBE_SOFT_SURFACE_WHITELIST.get());
    }

    public static boolean isGravityChangeImmunityWhitelisted(ResourceLocation id) {
        return matchesAny(id, GRAVITY_CHANGE_IMMUNITY_WHITELIST.get());
    }

    public static boolean isWaterCubePassThroughBlacklisted(ResourceLocation id) {
        return matchesAny(id, WATER_CUBE_PASS_THROUGH_BLACKLIST.get());
    }

    public static boolean isWaterCubePassThroughWhitelisted(ResourceLocation id) {
        return matchesAny(id, WATER_CUBE_PASS_THROUGH_WHITELIST.get());
    }

    /**
     * Returns true as soon as any pattern matches, trying the rules in a fixed order per pattern:
     * exact id, namespace wildcard, contains, suffix, then prefix. A null id or null list matches
     * nothing.
     */
    private static boolean matchesAny(ResourceLocation id, List<? extends String> patterns) {
        if (id == null || patterns == null) {
            return false;
        }

        // Lowercasing both sides with Locale.ROOT makes matching case-insensitive and independent
        // of the system locale. For example, Minecraft:White_Wool in the config still matches
        // minecraft:white_wool.
        String full = id.toString().toLowerCase(Locale.ROOT);
        String namespace = id.func_110624_b().toLowerCase(Locale.ROOT);
        String path = id.func_110623_a().toLowerCase(Locale.ROOT);

        for (String raw : patterns) {
            // Null and blank entries are skipped rather than treated as match-everything, so one
            // bad entry cannot blacklist every block.
            if (raw == null) {
                continue;
            }
            // Trimming here lets padded entries like " minecraft:glass " match. A lone "*" reaches
            // none of the wildcard branches below, because each needs more than one character, so
            // it matches nothing.
            String pattern = raw.trim().toLowerCase(Locale.ROOT);
            if (pattern.isEmpty()) {
                continue;
            }

            // Exact block id, e.g. minecraft:white_wool or apertureprops:testing_window.
            if (pattern.equals(full)) {
                // Exact matches are compared against the whole namespace:path text.
                return true;
            }

            // Namespace wildcard, e.g. bridazo:* or minecraft:*.
            if (pattern.endsWith(":*") && namespace.equals(pattern.substring(0, pattern.length() - 2))) {
                // Example: minecraft:* loses its last two characters to become minecraft, which
                // must equal namespace exactly. minecraft2:stone therefore does not match.
                return true;
            }

            // Contains wildcard, e.g. *force_deflection_field* or *repulsion_gel*.
            if (pattern.startsWith("*") && pattern.endsWith("*") && pattern.length() > 2) {
                // Strips one star from each end; *repulsion_gel* gives the needle repulsion_gel.
                // The length check keeps ** out of this branch.
                String needle = pattern.substring(1, pattern.length() - 1);
                // Searching full as well as path lets a needle span the colon, so *mymod:gel* can
                // match while path alone never would.
                if (full.contains(needle) || path.contains(needle)) {
                    return true;
                }
                // Skipping ahead means a pattern starting and ending with a star is judged only as
                // a contains wildcard and never retried as a suffix or prefix.
                continue;
            }

            // Suffix wildcard, e.g. *_wool or *_carpet.
            if (pattern.startsWith("*") && pattern.length() > 1) {
                // Example: *_wool gives the needle _wool, and minecraft:white_wool matches because
                // its path white_wool ends with it.
                String needle = pattern.substring(1);
                if (full.endsWith(needle) || path.endsWith(needle)) {
                    return true;
                }
                // Leading-star patterns stop here, so the prefix rule below only sees patterns
                // with a trailing star and no leading one.
                continue;
            }

            // Prefix wildcard, e.g. bridazo:force_*.
            if (pattern.endsWith("*") && pattern.length() > 1) {
                // Example: mymod:force_* gives mymod:force_, and mymod:force_field matches through
                // full.startsWith.
                String needle = pattern.substring(0, pattern.length() - 1);
                // The path check lets a pattern without a namespace, such as force_*, match that
                // path prefix in any namespace.
                if (full.startsWith(needle) || path.startsWith(needle)) {
                    return true;
                }
            }
        }
        // Also reached for an empty list, so an empty whitelist adds nothing and an empty
        // blacklist blocks nothing.
        return false;
    }

    private static boolean readStartupCombineCreativeTabs() {
        // Resolved against the process working directory, not an absolute location.
        Path configPath = Paths.get("config", "glacier-client.toml");
        // A missing file yields false, the same as the first-run default written back through the
        // define above.
        if (!Files.exists(configPath)) {
            return false;
        }
        try {
            // The first line whose trimmed text starts with the key decides the result, even if a
            // later line sets it differently. Section headers are ignored, so the key's section
            // does not matter.
            for (String rawLine : Files.readAllLines(configPath, StandardCharsets.UTF_8)) {
                String line = rawLine.trim();
                // A commented-out line keeps its leading # after trimming, so it does not count as
                // the key.
                if (line.startsWith("combineCreativeTabs")) {
                    String[] parts = line.split("=", 2);
                    // Splits at the first = only. For combineCreativeTabs = true, parts[1] is "
                    // true", which trims to true and parses as true; parseBoolean ignores case,
                    // and any other text gives false.
                    return parts.length == 2 && Boolean.parseBoolean(parts[1].trim());
                }
            }
        } catch (IOException ignored) {
            // A read failure is treated like a missing file, so class initialisation never fails
            // because of this disk read.
            return false;
        }
        return false;
    }
}
