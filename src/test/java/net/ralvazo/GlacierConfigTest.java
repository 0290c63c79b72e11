/*
 * Checks the mod's client and common config. It verifies that both files are registered with the
 * right type and spec, that the screen flash switch blocks flashes while fades still run, and how
 * the laser and glass cube block lists match ids, wildcards, case and spacing. The mod is loaded
 * once for the whole class. Each test that changes a value restores it in a finally block, and the
 * private client effect state is cleared after every test so a fade colour does not carry into the
 * next.
 */
package net.ralvazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.ralvazo.client.effect.GlacierCommandEffectsClient;
import net.ralvazo.example.GlacierStart;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J4 client config, J5 common config. */
class GlacierConfigTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    @AfterEach
    void clearClientEffects() throws Exception {
        // clear is a declared method reached by reflection and invoked with a null receiver, so it
        // must be static.
        java.lang.reflect.Method clear = GlacierCommandEffectsClient.class.getDeclaredMethod("clear");
        clear.setAccessible(true);
        clear.invoke(null);
    }

    /**
     * Reads a declared static field of GlacierCommandEffectsClient. Callers compare the boxed
     * value, so fadeRgb is checked as an Integer against an int literal.
     */
    private static Object client(String field) throws Exception {
        Field f = GlacierCommandEffectsClient.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    void bothConfigFilesAreRegisteredWithTheirSpecs() {
        // Configs are keyed by file name. A missing file gives null, and the chained call on it
        // then fails with an exception.
        Map<String, ModConfig> byFile = new HashMap<>();
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            byFile.put(config.getFileName(), config);
        }
        assertEquals(ModConfig.Type.CLIENT, byFile.get("glacier-client.toml").getType());
        assertEquals(GlacierConfig.CLIENT_SPEC, byFile.get("glacier-client.toml").getSpec());
        assertEquals(ModConfig.Type.COMMON, byFile.get("glacier-common.toml").getType());
        assertEquals(GlacierConfig.COMMON_SPEC, byFile.get("glacier-common.toml").getSpec());
        assertEquals("glacier", byFile.get("glacier-common.toml").getModId());
    }

    @Test
    void flashSwitchSilencesFlashesButNotFades() throws Exception {
        try {
            GlacierConfig.DISABLE_SCREEN_FLASH.set(true);
            GlacierStart.run("glacier fade @p fade in 1 #102030");
            assertEquals(0x102030, client("fadeRgb"));
            GlacierStart.run("glacier fade @p flash 1 #405060");
            // The flash is dropped, so the colour stays at the fade's 0x102030 instead of becoming
            // 0x405060.
            assertEquals(0x102030, client("fadeRgb"));
            GlacierConfig.DISABLE_SCREEN_FLASH.set(false);
            GlacierStart.run("glacier fade @p flash 1 #405060");
            // With the switch off, the same flash command now sets 0x405060.
            assertEquals(0x405060, client("fadeRgb"));
        } finally {
            GlacierConfig.DISABLE_SCREEN_FLASH.set(false);
        }
    }

    @Test
    void blockListsMatchExactIdsAndWildcards() {
        // The current lists are saved before any set, so the finally block can put them back.
        List<? extends String> passBlacklist = GlacierConfig.LASER_PASS_THROUGH_BLACKLIST.get();
        List<? extends String> solidWhitelist = GlacierConfig.LASER_SOLID_WHITELIST.get();
        try {
            // shipped defaults
            assertTrue(GlacierConfig.isGlassCubeSoftSurfaceWhitelisted(new ResourceLocation("minecraft", "red_wool")));
            assertTrue(GlacierConfig.isGlassCubeSoftSurfaceWhitelisted(new ResourceLocation("minecraft", "hay_block")));
            assertTrue(GlacierConfig.isGlassCubeSoftSurfaceWhitelisted(new ResourceLocation("bridazo", "repulsion_gel_block")));
            // red_wool matches but wool_stairs does not, so the defaults are not matched on a word
            // shared inside the path.
            assertFalse(GlacierConfig.isGlassCubeSoftSurfaceWhitelisted(new ResourceLocation("minecraft", "wool_stairs")));
            assertTrue(GlacierConfig.isLaserPassThroughWhitelisted(new ResourceLocation("bridazo", "force_deflection_field")));
            assertTrue(GlacierConfig.isLaserPassThroughBlacklisted(new ResourceLocation("apertureprops", "testing_window")));
            assertFalse(GlacierConfig.isLaserPassThroughBlacklisted(new ResourceLocation("minecraft", "glass")));

            // an old slantedportals entry still covers apertureprops, not the other way round
            GlacierConfig.LASER_PASS_THROUGH_BLACKLIST.set(Arrays.asList("slantedportals:*"));
            assertTrue(GlacierConfig.isLaserPassThroughBlacklisted(new ResourceLocation("apertureprops", "panel")));
            GlacierConfig.LASER_PASS_THROUGH_BLACKLIST.set(Arrays.asList("apertureprops:*"));
            assertFalse(GlacierConfig.isLaserPassThroughBlacklisted(new ResourceLocation("slantedportals", "panel")));

            // prefix, case, exact, and patterns that must not match
            GlacierConfig.LASER_SOLID_WHITELIST.set(Arrays.asList(" Bridazo:Force_* ", "minecraft:tall_grass", "*", "grass"));
            assertTrue(GlacierConfig.isLaserSolidWhitelisted(new ResourceLocation("bridazo", "force_field")));
            assertTrue(GlacierConfig.isLaserSolidWhitelisted(new ResourceLocation("minecraft", "tall_grass")));
            assertFalse(GlacierConfig.isLaserSolidWhitelisted(new ResourceLocation("minecraft", "grass")));
            assertFalse(GlacierConfig.isLaserSolidWhitelisted(new ResourceLocation("other", "force_field")));
            // A null id counts as not whitelisted rather than raising an error.
            assertFalse(GlacierConfig.isLaserSolidWhitelisted(null));
        } finally {
            setList(GlacierConfig.LASER_PASS_THROUGH_BLACKLIST, passBlacklist);
            setList(GlacierConfig.LASER_SOLID_WHITELIST, solidWhitelist);
        }
    }

    /**
     * Takes a raw ConfigValue, so a saved list can be put back whatever the value's declared
     * generic type is.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void setList(net.minecraftforge.common.ForgeConfigSpec.ConfigValue value, List<?> list) {
        value.set(list);
    }
}
