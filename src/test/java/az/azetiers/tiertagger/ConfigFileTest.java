/*
 * Checks that loading a config file that does not parse keeps the user's text: after
 * ConfigManager.load meets a file with a trailing comma and an extra closing brace,
 * azetiers.json.bak must hold exactly those characters.
 */
package az.azetiers.tiertagger;

import static org.junit.jupiter.api.Assertions.assertEquals;

import az.azetiers.tiertagger.config.ConfigManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

class ConfigFileTest {
    @Test
    void aConfigFileThatCannotBeReadIsKeptBeforeTheDefaultsAreWritten() throws Exception {
        Path dir = Files.createTempDirectory("azetiers-config");
        // The loader gets the temporary directory first, because the paths below place the config
        // file under it.
        FabricLoader.getInstance().load(dir);
        String broken = "{\"apiBaseUrl\": \"http://127.0.0.1:1\", \"showInTab\": false,}}";
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/azetiers.json"), broken, StandardCharsets.UTF_8);
        ConfigManager.load();
        assertEquals(broken, Files.readString(dir.resolve("config/azetiers.json.bak"), StandardCharsets.UTF_8));
    }
}
