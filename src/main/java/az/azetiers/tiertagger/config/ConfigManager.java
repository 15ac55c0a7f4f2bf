/*
 * Keeps one lazily loaded AzeTiersConfig and persists it as pretty-printed JSON in the Fabric
 * config directory.
 */
package az.azetiers.tiertagger.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Reads/writes config/azetiers.json with Gson. Values are defaulted on load
 * and the result is written back straight away; a file that cannot be read
 * is first kept as azetiers.json.bak.
 */
public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("azetiers.json");

    private static AzeTiersConfig instance;

    private ConfigManager() {}

    /**
     * The first call triggers load, so callers get a non-null config; later calls return the same
     * object until load runs again.
     */
    public static AzeTiersConfig get() {
        if (instance == null) {
            load();
        }
        return instance;
    }

    public static synchronized void load() {
        AzeTiersConfig cfg = null;
        try {
            if (Files.exists(FILE)) {
                String json = Files.readString(FILE, StandardCharsets.UTF_8);
                // An empty file makes Gson return null, which falls through to a fresh default
                // config below.
                cfg = GSON.fromJson(json, AzeTiersConfig.class);
            }
        } catch (Exception e) {
            System.err.println("[AzeTiers] Failed to read config, using defaults (old file kept as azetiers.json.bak): " + e.getMessage());
            try {
                // The unreadable file is copied aside now because save at the end of load
                // overwrites it with defaults.
                Files.copy(FILE, FILE.resolveSibling("azetiers.json.bak"), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ignored) {}
        }
        if (cfg == null) {
            cfg = new AzeTiersConfig();
        }
        cfg.ensureDefaults();
        instance = cfg;
        save();
    }

    public static synchronized void save() {
        // Nothing is written until load has set an instance.
        if (instance == null) {
            return;
        }
        try {
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, GSON.toJson(instance), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[AzeTiers] Failed to save config: " + e.getMessage());
        }
    }
}
