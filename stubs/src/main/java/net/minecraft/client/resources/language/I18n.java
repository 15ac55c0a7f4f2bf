// Stand-in for Minecraft's I18n: the assets/*/lang/en_us.json files on the classpath, arguments formatted in.
package net.minecraft.client.resources.language;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class I18n {
    private static Map<String, String> language;

    private I18n() {}

    public static String get(String key, Object... args) {
        String pattern = language().get(key);
        // A pattern whose arguments do not fit makes String.format throw here; Minecraft's I18n
        // catches that and returns a format-error text.
        return pattern == null ? key : String.format(pattern, args);
    }

    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        language = new HashMap<>();
        try {
            for (URL url : Collections.list(I18n.class.getClassLoader().getResources("assets"))) {
                URI uri = url.toURI();
                Path assets = uri.getScheme().equals("jar")
                        ? FileSystems.newFileSystem(uri, Map.of()).getPath("/assets") : Path.of(uri);
                try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(assets)) {
                    for (Path ns : namespaces) {
                        // Only en_us is loaded, whatever language is chosen, and only once from
                        // the classpath rather than from resource packs on reload.
                        Path file = ns.resolve("lang/en_us.json");
                        if (!Files.exists(file)) continue;
                        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet())
                                language.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            System.err.println("[I18n] cannot read languages: " + e);
        }
        return language;
    }
}
