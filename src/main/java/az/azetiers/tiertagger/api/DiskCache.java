package az.azetiers.tiertagger.api;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * On-disk copy of the last raw JSON body, so the mod still
 * works offline (or when the host is down).
 *
 * Lives at <configDir>/azetiers-cache.json alongside the user config.
 */
public final class DiskCache {
    private static final Path FILE =
            FabricLoader.getInstance().getConfigDir().resolve("azetiers-cache.json");

    private DiskCache() {}

    public static void save(String rawJson) {
        // Null or blank bodies are not written, so the previous cache stays on disk.
        if (rawJson == null || rawJson.isBlank()) return;
        try {
            Files.createDirectories(FILE.getParent());
            // This overwrites the whole file with the new body.
            Files.writeString(FILE, rawJson, StandardCharsets.UTF_8);
        } catch (Exception e) {
            System.err.println("[AzeTiers] cache save failed: " + e.getMessage());
        }
    }

    /** Returns the last cached JSON, or null if absent/unreadable. */
    public static String load() {
        try {
            if (!Files.exists(FILE)) return null;
            return Files.readString(FILE, StandardCharsets.UTF_8);
        } catch (Exception e) {
            System.err.println("[AzeTiers] cache load failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns 0 when the file is missing or its time cannot be read.
     */
    public static long lastModified() {
        try {
            if (!Files.exists(FILE)) return 0L;
            return Files.getLastModifiedTime(FILE).toMillis();
        } catch (Exception e) {
            return 0L;
        }
    }
}
