package net.bridazo.mixin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.ralvazo.example.GlacierStart;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.Mixin;

/** Issue 12: the resources that make Forge and Mixin load the mod. */
class MixinConfigTest {
    private static final ClassLoader LOADER = MixinConfigTest.class.getClassLoader();

    @Test
    void mixinConfigRecipesAndModsTomlMatchTheBuild() throws Exception {
        JsonObject config = json("glacier.mixins.json");
        assertEquals("net.bridazo.mixin", config.get("package").getAsString());
        List<String> listed = new ArrayList<>();
        for (String list : new String[] {"mixins", "client"})
            for (JsonElement e : config.getAsJsonArray(list)) {
                String name = e.getAsString();
                assertEquals(list.equals("client"), name.startsWith("glacier.client."), name + " is in the wrong list");
                listed.add(name);
            }
        Set<String> unique = new HashSet<>(listed);
        assertEquals(unique.size(), listed.size(), "a mixin is listed twice");
        for (String name : listed) {
            Class<?> type = Class.forName("net.bridazo.mixin." + name, false, LOADER);
            assertNotNull(type.getAnnotation(Mixin.class), name + " carries no @Mixin");
        }

        Set<String> unlisted = new TreeSet<>();
        Set<String> commonTwins = new TreeSet<>();
        for (String name : compiledClasses()) {
            Class<?> type = Class.forName("net.bridazo.mixin." + name, false, LOADER);
            boolean mixinWithMembers = type.getAnnotation(Mixin.class) != null && hasMembers(type);
            if (!mixinWithMembers) {
                assertFalse(unique.contains(name), name + " is no mixin with members but is listed");
            } else if (!unique.contains(name)) {
                String client = name.replaceFirst("^glacier\\.", "glacier.client.");
                if (!client.equals(name) && unique.contains(client)) commonTwins.add(name);
                else unlisted.add(name);
            }
        }
        assertEquals(new TreeSet<>(), unlisted, "compiled mixins missing from glacier.mixins.json");
        // of the duplicated mixins only the client copies are built and listed (a build that
        // still compiles the common copies may have them, but never listed)
        Set<String> duplicates = new TreeSet<>();
        duplicates.add("glacier.TestElementTurretPickupVoiceMixin");
        duplicates.add("glacier.TurretRealismMixin");
        assertTrue(duplicates.containsAll(commonTwins), "unlisted common twins: " + commonTwins);
        for (String name : duplicates) {
            assertFalse(unique.contains(name));
            assertTrue(unique.contains(name.replace("glacier.", "glacier.client.")));
        }

        GlacierStart.load();
        for (String recipe : new String[] {"permanent_copy_cube", "resize_cube", "old_aperture_resize_cube", "tri_shot_portal_gun_modify"}) {
            String type = json("data/glacier/recipes/" + recipe + ".json").get("type").getAsString();
            assertNotNull(ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(type)), recipe + " names no registered serializer");
        }

        Matcher modId = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]*)\"").matcher(text("META-INF/mods.toml"));
        assertTrue(modId.find());
        assertEquals("glacier", modId.group(1));
    }

    private static boolean hasMembers(Class<?> type) {
        for (Method m : type.getDeclaredMethods()) if (!m.isSynthetic()) return true;
        for (Field f : type.getDeclaredFields()) if (!f.isSynthetic()) return true;
        return false;
    }

    /** Top-level compiled classes under net/bridazo/mixin, relative to that package. */
    private static Set<String> compiledClasses() throws Exception {
        Set<String> names = new TreeSet<>();
        // the main classes' folder (the test classes share the package)
        URL anchor = LOADER.getResource("net/bridazo/mixin/PortalGunFizzlerClipMixin.class");
        assertNotNull(anchor);
        collect(new File(anchor.toURI()).getParentFile(), "", names);
        return names;
    }

    private static void collect(File dir, String prefix, Set<String> names) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) collect(f, prefix + f.getName() + ".", names);
            else if (f.getName().endsWith(".class") && !f.getName().contains("$"))
                names.add(prefix + f.getName().substring(0, f.getName().length() - 6));
        }
    }

    private static JsonObject json(String path) throws Exception {
        return new JsonParser().parse(text(path)).getAsJsonObject();
    }

    private static String text(String path) throws Exception {
        try (InputStream in = LOADER.getResourceAsStream(path)) {
            assertNotNull(in, path + " is not on the classpath");
            Scanner s = new Scanner(new InputStreamReader(in, StandardCharsets.UTF_8)).useDelimiter("\\A");
            return s.hasNext() ? s.next() : "";
        }
    }
}
