/*
 * Decides which cubes use the model-based collision profile, and loads that profile once from a
 * bundled JSON resource when the class initializes. If that load fails, it falls back to a
 * built-in 13-pixel cube. getProfile returns null, meaning original collision, when the config is
 * off, when the cube's NBT flag asks for original collision, or when a non-down-gravity cube is
 * not under cube physics control. It also returns null while a fling is still inside its clearance
 * window. beginFaithPlateLaunch must be called at launch time to record when that window ends.
 */
package net.ralvazo.collision;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.ralvazo.GlacierConfig;
import net.ralvazo.compat.GravityModCompat;
import net.minecraft.entity.Entity;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.faithplate.Flingable;

public final class ModelCubeCollisionProfiles {
    public static final String ORIGINAL_COLLISION_NBT = "GlacierUseOriginalCubeCollision";
    private static final Gson GSON = new Gson();

    private static final ModelCubeCollisionProfile STANDARD_PROFILE =
            loadRequired("/data/glacier/cube_collision_profiles/portal_cube.json");

    /**
     * Weak keys let entries disappear once a cube is no longer referenced elsewhere; the map is
     * synchronized so it can be read and written from more than one thread.
     */
    private static final Map<Cube, Integer> FAITH_PLATE_LEGACY_UNTIL_TICK =
            Collections.synchronizedMap(new WeakHashMap<>());

    private static final int FAITH_PLATE_CLEARANCE_TICKS = 3;

    private ModelCubeCollisionProfiles() {
    }

    public static boolean usesModelCollision(Entity entity) {
        return entity instanceof Cube && getProfile((Cube) entity) != null;
    }

    public static ModelCubeCollisionProfile getProfile(Cube cube) {
        if (cube == null
                || !GlacierConfig.modelBasedCubeCollisionsEnabled()
                || usesOriginalCollision(cube)) {
            return null;
        }
        if (GravityModCompat.isNonDownGravity(cube) && !GravityModCompat.isCubePhysicsControlling(cube)) {
            return null;
        }

        // While flinging, keep the original collision unless a launch was registered and its clearance ticks have passed
        if (isBridaZoBallisticFlight(cube)) {
            Integer faithPlateGraceUntil = FAITH_PLATE_LEGACY_UNTIL_TICK.get(cube);
            if (faithPlateGraceUntil == null) {
                return null;
            }
            // Example: a launch at tick 100 stores 103, so ticks 100 through 103 keep the original
            // collision and the model profile applies from tick 104.
            if (cube.field_70173_aa <= faithPlateGraceUntil) {
                return null;
            }
        } else {
            // A cube that is not flinging has its entry removed, so each new fling needs a fresh
            // beginFaithPlateLaunch call before it can switch to the model profile.
            FAITH_PLATE_LEGACY_UNTIL_TICK.remove(cube);
        }

        return STANDARD_PROFILE;
    }

    public static void beginFaithPlateLaunch(Cube cube) {
        if (cube == null) {
            return;
        }
        FAITH_PLATE_LEGACY_UNTIL_TICK.put(cube, cube.field_70173_aa + FAITH_PLATE_CLEARANCE_TICKS);
    }

    private static boolean isBridaZoBallisticFlight(Cube cube) {
        return cube instanceof Flingable && ((Flingable) cube).isFlinging();
    }

    public static boolean usesOriginalCollision(Cube cube) {
        return cube.getPersistentData().func_74767_n(ORIGINAL_COLLISION_NBT);
    }

    private static ModelCubeCollisionProfile loadRequired(String path) {
        ModelCubeCollisionProfile profile = loadOptional(path);
        if (profile != null) {
            return profile;
        }

        return createSafeFallback();
    }

    /**
     * Any exception while reading or parsing, including a non-numeric value in a vector, makes the
     * whole load return null rather than fail class initialization.
     */
    private static ModelCubeCollisionProfile loadOptional(String path) {
        try (InputStream stream = ModelCubeCollisionProfiles.class.getResourceAsStream(path)) {
            if (stream == null) {
                return null;
            }

            try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                if (root == null) {
                    return null;
                }

                // A missing or non-primitive field uses these defaults, which match the built-in
                // fallback profile.
                double width = getDouble(root, "model_width_pixels", 13.0);
                double height = getDouble(root, "model_height_pixels", 13.0);
                double baseEntityWidth = getDouble(root, "base_entity_width", 0.8);
                double baseEntityHeight = getDouble(root, "base_entity_height", 0.8);
                double pixelsPerBlock = getDouble(root, "pixels_per_block", 16.0);

                JsonArray array = root.getAsJsonArray("boxes");
                if (array == null || array.size() == 0) {
                    return null;
                }

                List<ModelCubeCollisionProfile.LocalBox> boxes = new ArrayList<>();
                for (JsonElement element : array) {
                    // Elements that are not objects, and boxes whose from or to is not a
                    // three-element array, are skipped; the load fails only if no usable box
                    // remains.
                    if (!element.isJsonObject()) {
                        continue;
                    }

                    JsonObject box = element.getAsJsonObject();
                    double[] from = readVector(box.getAsJsonArray("from"));
                    double[] to = readVector(box.getAsJsonArray("to"));
                    if (from == null || to == null) {
                        continue;
                    }

                    boxes.add(new ModelCubeCollisionProfile.LocalBox(
                            from[0], from[1], from[2], to[0], to[1], to[2]
                    ));
                }

                return boxes.isEmpty() ? null : new ModelCubeCollisionProfile(width, height, baseEntityWidth, baseEntityHeight, pixelsPerBlock, boxes);
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    private static double getDouble(JsonObject root, String key, double fallback) {
        JsonElement value = root.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsDouble() : fallback;
    }

    private static double[] readVector(JsonArray array) {
        if (array == null || array.size() != 3) {
            return null;
        }

        return new double[]{array.get(0).getAsDouble(), array.get(1).getAsDouble(), array.get(2).getAsDouble()};
    }

    private static ModelCubeCollisionProfile createSafeFallback() {
        // A single box from -6.5 to 6.5 pixels gives, at 16 pixels per block and base size 0.8, a
        // cube 0.8125 blocks wide on an entity of that size.
        List<ModelCubeCollisionProfile.LocalBox> boxes = Collections.singletonList(
                new ModelCubeCollisionProfile.LocalBox(-6.5, -6.5, -6.5, 6.5, 6.5, 6.5)
        );
        return new ModelCubeCollisionProfile(13.0, 13.0, 0.8, 0.8, 16.0, boxes);
    }
}
