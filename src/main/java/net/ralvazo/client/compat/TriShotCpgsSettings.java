/*
 * Keeps two client-side settings, a tertiary skin id and a 24-bit RGB colour, in static fields
 * that are read lazily from a properties file under the game directory. Every public getter and
 * setter calls ensureLoaded first, so the file is read at most once per run. Each setter trims or
 * masks its input, writes both values back through save, then calls
 * CustomizablePortalGunSkinsCompat.onTertiarySettingsChanged.
 */
package net.ralvazo.client.compat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraft.item.DyeColor;

public final class TriShotCpgsSettings {
    private static boolean loaded;
    private static String tertiarySkin = "";
    /**
     * Masking with 0xFFFFFF keeps only the three colour bytes, so no alpha bits are stored here or
     * later written out.
     */
    private static int tertiaryRgb = DyeColor.LIME.getColorValue() & 0xFFFFFF;

    private TriShotCpgsSettings() {
    }

    public static String getTertiarySkinId() {
        ensureLoaded();
        return tertiarySkin == null ? "" : tertiarySkin.trim();
    }

    public static void setTertiarySkinId(String id) {
        ensureLoaded();
        tertiarySkin = id == null ? "" : id.trim();
        save();
        CustomizablePortalGunSkinsCompat.onTertiarySettingsChanged();
    }

    public static void clearTertiarySkin() {
        setTertiarySkinId("");
    }

    public static int getTertiaryRgb() {
        ensureLoaded();
        return tertiaryRgb & 0xFFFFFF;
    }

    public static void setTertiaryRgb(int rgb) {
        ensureLoaded();
        tertiaryRgb = rgb & 0xFFFFFF;
        save();
        CustomizablePortalGunSkinsCompat.onTertiarySettingsChanged();
    }

    public static void resetTertiaryColor() {
        setTertiaryRgb(DyeColor.LIME.getColorValue());
    }

    private static void ensureLoaded() {
        if (loaded) return;
        // The flag is set before reading, so a missing or unreadable file leaves the defaults in
        // place and is never retried.
        loaded = true;
        File file = file();
        if (!file.isFile()) return;

        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            properties.load(in);
            tertiarySkin = properties.getProperty("tertiarySkin", "").trim();
            // A missing, wrongly sized or non-hex colour entry falls back to LIME instead of
            // failing the load.
            tertiaryRgb = parseRgb(properties.getProperty("tertiaryColor"), DyeColor.LIME.getColorValue());
        } catch (Exception ignored) {
        }
    }

    private static void save() {
        ensureLoaded();
        Properties properties = new Properties();
        // Goes through the getter so the stored value is trimmed and never null.
        properties.setProperty("tertiarySkin", getTertiarySkinId());
        properties.setProperty("tertiaryColor", toHex(tertiaryRgb));

        File file = file();
        File parent = file.getParentFile();
        // Creates the bridazo folder on first save; write failures are ignored and the values
        // stay in memory only.
        if (parent != null) parent.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            properties.store(out, "Glacier Tri-Shot CPGS tertiary portal settings");
        } catch (IOException ignored) {
        }
    }

    /**
     * Accepts exactly six hex digits with an optional leading '#'; for example "#00ff88" gives
     * 0x00FF88, while "FFF" or null gives the fallback.
     */
    private static int parseRgb(String text, int fallback) {
        if (text == null) return fallback & 0xFFFFFF;
        String value = text.trim();
        if (value.startsWith("#")) value = value.substring(1);
        if (value.length() != 6) return fallback & 0xFFFFFF;
        try {
            return Integer.parseInt(value, 16) & 0xFFFFFF;
        } catch (NumberFormatException ignored) {
            return fallback & 0xFFFFFF;
        }
    }

    /**
     * Left-pads to six digits so the output always round-trips through parseRgb; 0x00FF00 becomes
     * "FF00" and then "#00FF00".
     */
    public static String toHex(int rgb) {
        String value = Integer.toHexString(rgb & 0xFFFFFF).toUpperCase();
        while (value.length() < 6) value = "0" + value;
        return "#" + value;
    }

    private static File file() {
        File gameDir = Minecraft.func_71410_x().field_71412_D;
        // The path is rebuilt on every call rather than cached.
        return new File(new File(gameDir, "bridazo"), "glacier_trishot_cpgs.properties");
    }
}
