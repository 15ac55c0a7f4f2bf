/*
 * Checks the shipped resources against the code that names them. The relative times must come out
 * as the language file words them. Every glyph the kits, achievements and overall tab use needs a
 * font provider whose file exists. Every texture identifier the code builds must resolve on the
 * class path.
 */
package az.azetiers.tiertagger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import az.azetiers.tiertagger.util.Achievements;
import az.azetiers.tiertagger.util.Champions;
import az.azetiers.tiertagger.util.Kits;
import az.azetiers.tiertagger.util.TimeUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class ResourcesTest {
    @Test
    void timeAgoReadsTheShippedLanguageFile() {
        long now = System.currentTimeMillis();
        // Each offset has one extra second, so the elapsed time sits safely past the minute, hour
        // or day boundary.
        assertEquals("indicə", TimeUtil.ago(now - 10_000));
        assertEquals("5 dəq əvvəl", TimeUtil.ago(now - 5 * 60_000 - 1000));
        assertEquals("3 saat əvvəl", TimeUtil.ago(now - 3 * 3_600_000 - 1000));
        assertEquals("2 gün əvvəl", TimeUtil.ago(now - 2 * 86_400_000 - 1000));
    }

    @Test
    void everyGlyphHasAnIconFontProviderAndEveryNamedTextureExists() {
        Map<Character, String> providers = new HashMap<>();
        for (JsonElement e : read("assets/azetiers/font/icons.json").getAsJsonArray("providers")) {
            JsonObject p = e.getAsJsonObject();
            // Only the first character of each provider is keyed, so two providers sharing a first
            // character would collapse into one entry.
            providers.put(p.getAsJsonArray("chars").get(0).getAsString().charAt(0), p.get("file").getAsString());
        }
        List<Character> glyphs = new ArrayList<>(List.of(Kits.glyph(Kits.OVERALL)));
        List<Identifier> textures = new ArrayList<>(List.of(Kits.trophyTexture(), Kits.medalTexture(1),
                Kits.medalTexture(2), Kits.medalTexture(3), Champions.ALL.get(0).texture()));
        for (String kit : Kits.all()) {
            glyphs.add(Kits.glyph(kit));
            textures.add(Kits.texture(kit));
        }
        for (Achievements a : Achievements.ALL) {
            glyphs.add(a.glyph());
            textures.add(a.texture());
        }
        for (char g : glyphs) {
            String file = providers.get(g);
            assertNotNull(file, "glyph " + (int) g);
            // Provider files name the azetiers namespace as a prefix, which is stripped to form
            // the path under textures.
            assertNotNull(resource("assets/azetiers/textures/" + file.substring("azetiers:".length())), file);
        }
        for (Identifier t : textures) assertNotNull(resource("assets/" + t.namespace() + "/" + t.path()), t.toString());
        // Exactly 23 distinct provider characters, so extra or missing providers fail even when
        // all lookups pass.
        assertEquals(23, providers.size());
    }

    static java.net.URL resource(String path) {
        return ResourcesTest.class.getClassLoader().getResource(path);
    }

    static JsonObject read(String path) {
        // A missing resource makes resource return null and fails here with a NullPointerException
        // rather than a clear message.
        try (var in = new InputStreamReader(resource(path).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
