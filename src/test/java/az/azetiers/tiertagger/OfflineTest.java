/*
 * Starts the client with the site stopped and a disk cache copied from the sample data. It then
 * checks that the sample scores load and that a failed refresh reports its exception and keeps the
 * cached scores.
 */
package az.azetiers.tiertagger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import az.azetiers.tiertagger.api.TierService;

import org.junit.jupiter.api.Test;

class OfflineTest {
    @Test
    void withTheSiteDownStartsFromTheDiskCacheAndRefreshSaysWhyItFailed() throws Exception {
        Game game = Game.start("", false);
        assertEquals(135, TierService.get().profile("AzePro").overallScore);
        game.run("/azetiers");
        assertTrue(game.run("screen").contains("text \"● Keş (oflayn)\""));

        game.run("/azetiers refresh");
        String line = game.chatLine("Yeniləmə alınmadı").getString();
        // The pattern needs an exception class name after the dash and the cache suffix at the
        // very end.
        assertTrue(line.matches(".*Yeniləmə alınmadı — \\w+Exception.* \\(keşdən istifadə olunur\\)"), line);
        assertEquals(135, TierService.get().profile("AzePro").overallScore);
    }
}
