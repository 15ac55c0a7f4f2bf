/*
 * Starts the game with no extra settings and follows the path from startup to display. It checks
 * the hub screen with its live status, the cache file written from the fetched data, an update
 * pushed over the event stream reaching TierService with no command, the refresh command's chat
 * reply, and tab completion of names and kits.
 */
package az.azetiers.tiertagger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import az.azetiers.tiertagger.api.TierService;
import az.azetiers.tiertagger.gui.HubScreen;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tiersite.SiteServer;

class StartTest {
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = Game.start("");
    }

    @Test
    void startsFromFabricModJsonFetchesTheSiteAndSaysLive() throws Exception {
        game.run("/azetiers");
        assertInstanceOf(HubScreen.class, game.screen());
        assertTrue(game.run("screen").contains("text \"● Canlı\""));
        assertTrue(Files.readString(game.dir.resolve("config/azetiers-cache.json")).contains("\"AzePro\""));
    }

    @Test
    void anUpdateEventOnTheSiteRefreshesWithoutACommand() throws Exception {
        // Waits for a client on the event stream first, because the test expects the served change
        // to arrive through that stream.
        Game.await(() -> SiteServer.LISTENERS.get() > 0, "the event stream");
        game.serve("{\"name\": \"Elvin\", \"tier\": \"LT5\"}", "{\"name\": \"Elvin\", \"tier\": \"HT1\"}");
        Game.await(() -> "HT1".equals(TierService.get().profile("Elvin").tierFor("Axe")), "the update");
    }

    @Test
    void refreshCommandReportsSuccess() {
        game.run("/azetiers refresh");
        game.chatLine("[AzeTiers] Tierlist yeniləndi ✓");
    }

    @Test
    void completesPlayerNamesAndKits() {
        // Completions come back as one space-joined string, as in "Sword SMP Speed" for the prefix
        // s.
        assertEquals("AzePro", game.run("complete /tier A"));
        assertEquals("Kamran", game.run("complete /azetiers compare AzePro k"));
        assertEquals("Sword SMP Speed", game.run("complete /azetiers tierlist s"));
    }
}
