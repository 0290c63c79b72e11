/*
 * Checks the resource files that bind the mod's mixins, recipes and mod id against the compiled
 * classes and the registries. The first test reads glacier.mixins.json and requires each listed
 * name to be a distinct @Mixin class in the right list. It then walks every compiled class in the
 * package to find mixins with members that are not listed, allowing only a fixed set of known
 * exceptions. The second test reads the refmap named by that config and checks that each selector
 * or @At target naming a Minecraft member by its Mojang name has an SRG mapping, unless an SRG
 * twin sits beside it.
 */
package net.bridazo.mixin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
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
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;

/** The resources that make Forge and Mixin load the mod. */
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
                // Client mixins must sit in the client list and carry the glacier.client. prefix.
                // The equality fails both for a client name in mixins and for a common name in
                // client.
                assertEquals(list.equals("client"), name.startsWith("glacier.client."), name + " is in the wrong list");
                listed.add(name);
            }
        Set<String> unique = new HashSet<>(listed);
        // A name that appears twice, within one list or across both, makes the set smaller than
        // the list.
        assertEquals(unique.size(), listed.size(), "a mixin is listed twice");
        for (String name : listed) {
            // With initialize set to false the class is only loaded, so none of its static
            // initialisers run during the check.
            Class<?> type = Class.forName("net.bridazo.mixin." + name, false, LOADER);
            assertNotNull(type.getAnnotation(Mixin.class), name + " carries no @Mixin");
        }

        Set<String> unlisted = new TreeSet<>();
        Set<String> commonTwins = new TreeSet<>();
        for (String name : compiledClasses()) {
            Class<?> type = Class.forName("net.bridazo.mixin." + name, false, LOADER);
            // A class counts as a real mixin only if it has @Mixin and at least one non-synthetic
            // method or field. An empty @Mixin shell may be compiled, but it must stay unlisted.
            boolean mixinWithMembers = type.getAnnotation(Mixin.class) != null && hasMembers(type);
            if (!mixinWithMembers) {
                assertFalse(unique.contains(name), name + " is no mixin with members but is listed");
            } else if (!unique.contains(name)) {
                // For glacier.X this builds glacier.client.X. If that client copy is listed, X is
                // a common twin rather than a missing entry. Names that do not start with glacier.
                // are left unchanged by replaceFirst and go to unlisted.
                String client = name.replaceFirst("^glacier\\.", "glacier.client.");
                if (!client.equals(name) && unique.contains(client)) commonTwins.add(name);
                else unlisted.add(name);
            }
        }
        // a class mixin on the interface ICollisionReader, which Mixin refuses; its hook is World's as well
        assertEquals(new TreeSet<>(Collections.singleton("glacier.BridaZoCollisionReaderCubeFilterMixin")), unlisted,
                "compiled mixins missing from glacier.mixins.json");
        // of the duplicated mixins only the client copies are built and listed (a build that
        // still compiles the common copies may have them, but never listed)
        Set<String> duplicates = new TreeSet<>();
        // The loop below requires each duplicate's common name to be unlisted and its client name
        // to be listed. For example, glacier.TurretRealismMixin must be absent and
        // glacier.client.TurretRealismMixin present.
        duplicates.add("glacier.TestElementTurretPickupVoiceMixin");
        duplicates.add("glacier.TurretRealismMixin");
        // commonTwins is empty when the build leaves the common copies out, and containsAll then
        // passes.
        assertTrue(duplicates.containsAll(commonTwins), "unlisted common twins: " + commonTwins);
        for (String name : duplicates) {
            assertFalse(unique.contains(name));
            assertTrue(unique.contains(name.replace("glacier.", "glacier.client.")));
        }

        // The registries must be loaded before the recipe serializer lookups below.
        GlacierStart.load();
        for (String recipe : new String[] {"permanent_copy_cube", "resize_cube", "old_aperture_resize_cube", "tri_shot_portal_gun_modify"}) {
            // Each recipe's type string is read as a resource location, and a serializer missing
            // from the registry gives null.
            String type = json("data/glacier/recipes/" + recipe + ".json").get("type").getAsString();
            assertNotNull(ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(type)), recipe + " names no registered serializer");
        }

        // Multiline mode lets ^ match at the start of any line, so the first modId line in
        // mods.toml is captured, with spaces allowed around the equals sign.
        Matcher modId = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]*)\"").matcher(text("META-INF/mods.toml"));
        assertTrue(modId.find());
        assertEquals("glacier", modId.group(1));
    }

    /**
     * The game runs under SRG names, so a selector or @At target that names a Minecraft
     * member by its Mojang name, with no SRG name beside it, binds only through glacier.refmap.json.
     * Such a member is one of a Minecraft class, or one whose Mojang name the refmap maps elsewhere
     * (a parent class's override of a Minecraft method) on a class that is there.
     */
    @Test
    void everyMojangNamedMinecraftSelectorHasARefmapEntry() throws Exception {
        JsonObject config = json("glacier.mixins.json");
        JsonObject refmap = json(config.get("refmap").getAsString());
        JsonObject mappings = refmap.getAsJsonObject("mappings");
        // The refmap must hold the same table under mappings and under data.searge.
        assertEquals(mappings, refmap.getAsJsonObject("data").get("searge"));
        // mojangNames collects every member name that some mixin already maps; for example, a key
        // tick()V adds tick. minecraftMember uses this set to spot Mojang-named overrides on
        // classes outside Minecraft.
        Set<String> mojangNames = new HashSet<>();
        for (Map.Entry<String, JsonElement> mixin : mappings.entrySet())
            for (Map.Entry<String, JsonElement> entry : mixin.getValue().getAsJsonObject().entrySet())
                mojangNames.add(memberName(entry.getKey()));

        Set<String> unmapped = new TreeSet<>();
        for (String list : new String[] {"mixins", "client"})
            for (JsonElement e : config.getAsJsonArray(list)) {
                Class<?> type = Class.forName("net.bridazo.mixin." + e.getAsString(), false, LOADER);
                // Refmap keys are binary class names with dots turned into slashes. A mixin with
                // no entry gets an empty object, so every lookup against it fails to map.
                JsonElement own = mappings.get(type.getName().replace('.', '/'));
                JsonObject entries = own == null ? new JsonObject() : own.getAsJsonObject();
                Mixin mixin = type.getAnnotation(Mixin.class);
                List<String> targets = new ArrayList<>();
                // Targets are gathered from both the class literals in value and the string names
                // in targets.
                for (Class<?> target : mixin.value()) targets.add(target.getName());
                Collections.addAll(targets, mixin.targets());
                for (Method m : type.getDeclaredMethods())
                    for (Annotation a : m.getAnnotations()) {
                        List<String> selectors = new ArrayList<>();
                        // attribute returns null for annotations that have no method attribute, so
                        // only injector-style annotations contribute selectors here.
                        if (attribute(a, "method") != null) Collections.addAll(selectors, (String[]) attribute(a, "method"));
                        if (a instanceof Invoker) selectors.add(((Invoker) a).value());
                        if (a instanceof Accessor) selectors.add(((Accessor) a).value());
                        boolean srgTwin = false;
                        // If any selector of this annotation already names a func_ member, the
                        // annotation carries its SRG twin, and none of its selectors need a refmap
                        // entry.
                        for (String s : selectors) srgTwin |= memberName(s).startsWith("func_");
                        for (String s : selectors)
                            for (String target : targets)
                                if (!srgTwin && !s.isEmpty() && minecraftMember(target, memberName(s), mojangNames)
                                        && !mapsToSrg(entries, s, null)) unmapped.add(e.getAsString() + " " + s);
                        Object at = attribute(a, "at");
                        // The at attribute may be a single At or an array, depending on the
                        // annotation. Any other value yields no points.
                        for (At point : at instanceof At ? new At[] {(At) at} : at instanceof At[] ? (At[]) at : new At[0]) {
                            String t = point.target();
                            // Only targets written with an owner in L...; form are checked. The
                            // owner is converted from internal to dotted form for the Minecraft
                            // test, and the mapping must keep that same owner prefix.
                            if (t.startsWith("L") && minecraftMember(t.substring(1, t.indexOf(';')).replace('/', '.'), memberName(t), mojangNames)
                                    && !mapsToSrg(entries, t, t.substring(0, t.indexOf(';') + 1))) unmapped.add(e.getAsString() + " " + t);
                        }
                    }
            }
        // ServerWorld's tickPassenger: no SRG name for it is confirmed here (its hooks are require = 0)
        unmapped.remove("glacier.EntityTickHandlerMixin tickPassenger(Lnet/minecraft/entity/Entity;Lnet/minecraft/entity/Entity;)V");
        assertEquals(new TreeSet<>(), unmapped, "Mojang-named Minecraft selectors without an SRG entry in the refmap");
    }

    /**
     * Reads an annotation attribute by calling its accessor reflectively. An annotation without
     * that attribute gives null instead of an error.
     */
    private static Object attribute(Annotation a, String name) throws Exception {
        try {
            return a.annotationType().getMethod(name).invoke(a);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** The member a selector names: "tick()V" and "Lowner;tick()V" name tick, "Lowner;field:desc" names field. */
    private static String memberName(String selector) {
        // Splitting at the first ( or : drops the descriptor. If what remains begins with L and
        // holds a semicolon, everything up to the semicolon is the owner and is cut off. A plain
        // name such as Load()V therefore stays Load.
        String[] parts = selector.split("[(:]", 2);
        return parts[0].startsWith("L") && parts[0].contains(";") ? parts[0].substring(parts[0].indexOf(';') + 1) : parts[0];
    }

    private static boolean minecraftMember(String owner, String name, Set<String> mojangNames) {
        // SRG method and field names, and constructor or static-initialiser names starting with <,
        // never need a refmap entry.
        if (name.startsWith("func_") || name.startsWith("field_") || name.startsWith("<")) return false;
        // Owners under net.minecraft. always count. Any other owner counts only if its class
        // loads, it is outside java., and its member name is one the refmap maps for some mixin.
        // An owner whose class cannot be found does not count.
        if (owner.startsWith("net.minecraft.")) return true;
        try {
            Class.forName(owner, false, LOADER);
            return mojangNames.contains(name) && !owner.startsWith("java.");
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** The entry maps the selector to an SRG name, keeping the written descriptor and @At owner. */
    private static boolean mapsToSrg(JsonObject entries, String selector, String owner) {
        if (!entries.has(selector)) return false;
        String mapped = entries.get(selector).getAsString();
        String desc = selector.contains("(") ? selector.substring(selector.indexOf('(')) : "";
        // The mapped member must be a func_ name and must end with the selector's own descriptor;
        // for example, tick()V must map to something ending in ()V. A selector without ( has an
        // empty descriptor, which any mapping ends with. For @At targets the mapping must also
        // begin with the same Lowner;.
        return memberName(mapped).startsWith("func_") && mapped.endsWith(desc) && (owner == null || mapped.startsWith(owner));
    }

    private static boolean hasMembers(Class<?> type) {
        // Synthetic members are skipped, so only methods and fields the class declares itself make
        // it count as having members.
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
        // The walk starts with an empty prefix, so a class in the glacier subfolder becomes
        // glacier.Name, matching the form of the names in the config.
        collect(new File(anchor.toURI()).getParentFile(), "", names);
        return names;
    }

    private static void collect(File dir, String prefix, Set<String> names) {
        File[] files = dir.listFiles();
        // listFiles gives null for a path it cannot list, and that folder is then skipped.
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
            // The \A delimiter matches only at the start of the input, so one next() returns the
            // whole resource. An empty resource has no token and gives an empty string.
            Scanner s = new Scanner(new InputStreamReader(in, StandardCharsets.UTF_8)).useDelimiter("\\A");
            return s.hasNext() ? s.next() : "";
        }
    }
}
