// Stand-in for Fabric Loader: the game directory, the fabric.mod.json files on the classpath and their entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import net.fabricmc.loader.impl.MixinWeaver;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    /** Like Fabric's, the launch directory unless the game is started with another. */
    private Path gameDir = Path.of("").toAbsolutePath();
    private final List<JsonObject> mods = new ArrayList<>();

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /** The host's part: reads every fabric.mod.json on the classpath and has the mixins it names applied. */
    public void load(Path gameDir) throws IOException {
        this.gameDir = gameDir.toAbsolutePath();
        Enumeration<URL> files = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
        while (files.hasMoreElements()) {
            JsonObject mod;
            try (InputStream in = files.nextElement().openStream()) {
                mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            mods.add(mod);
            System.out.println("[Fabric] Loading " + mod.get("id").getAsString() + " " + mod.get("version").getAsString());
            if (mod.has("mixins"))
                for (JsonElement config : mod.getAsJsonArray("mixins")) MixinWeaver.apply(config.getAsString());
        }
    }

    /** A new instance of each class that the mods list under this entrypoint key. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) continue;
            for (JsonElement e : entrypoints.getAsJsonArray(key)) {
                try {
                    out.add(type.cast(Class.forName(e.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("Cannot create entrypoint " + e.getAsString(), ex);
                }
            }
        }
        return out;
    }
}
