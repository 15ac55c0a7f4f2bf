/*
 * Checks what happens while the player is on a server: the first-join tour and its saved flag,
 * chat notices when listed players join, and tier-change notices after a refresh. It also checks
 * that the update-toast setting keeps these notices out of chat. One game serves the class with
 * live updates off, so each served change is pulled in by an explicit refresh.
 */
package az.azetiers.tiertagger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import az.azetiers.tiertagger.api.TierService;
import az.azetiers.tiertagger.config.ConfigManager;
import az.azetiers.tiertagger.gui.HubScreen;
import az.azetiers.tiertagger.gui.WelcomeScreen;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ServerSessionTest {
    /**
     * Component colours are 24-bit RGB with no alpha byte, so red is compared as 0xFF5555.
     */
    static final int RED = 0xFF5555;
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = Game.start("\"liveUpdates\": false");
    }

    @Test
    void firstJoinShowsTheTourAndFinishingItSavesAndOpensTheHub() throws Exception {
        game.run("join Leyla");
        assertInstanceOf(WelcomeScreen.class, game.screen());
        // Four forward clicks move from page 1 to page 5, where the start button appears.
        for (int page = 1; page < 5; page++) game.click("İrəli ›");
        game.click("Başla ▶");
        assertInstanceOf(HubScreen.class, game.screen());
        assertTrue(Files.readString(game.dir.resolve("config/azetiers.json")).contains("\"seenWelcome\": true"));

        game.run("esc");
        game.run("join Leyla");
        // With the flag saved, a second join opens nothing; the command still opens the tour.
        assertNull(game.screen());
        game.run("/azetiers welcome");
        assertInstanceOf(WelcomeScreen.class, game.screen());
    }

    @Test
    void aCheaterJoiningPrintsARedWarningAndAChampionABanner() {
        game.run("join Leyla");
        game.run("add Nicat");
        // Only the part holding the warning text must be red; the sound check needs the pling
        // among played sounds.
        assertEquals(RED, Game.color(game.chatLine("qoşuldu: Nicat  (Killaura)"), "Hilə siyahısından biri qoşuldu"));
        assertTrue(Minecraft.getInstance().getSoundManager().played.stream()
                .anyMatch(s -> s.sound() == SoundEvents.NOTE_BLOCK_PLING));
        game.run("add AzePro");
        game.chatLine("🏆 [AzeTiers] AzePro — Sezon #1 Çempionu serverə daxil oldu!");
        game.run("add Steve");
        // A name absent from the data gives no chat line at all.
        assertTrue(game.chat().stream().noneMatch(l -> l.contains("Steve")));
    }

    @Test
    void newTierChangesArePostedAndCheaterListOnesAsARedAlert() throws Exception {
        game.run("join Leyla");
        // Two newer entries go at the head of lastUpdates: a promotion and a cheater listing,
        // stamped now and one millisecond later.
        game.serve("\"lastUpdates\": [", "\"lastUpdates\": [{\"kit\": \"Axe\", \"name\": \"Elvin\", \"tier\": \"HT3\","
                + " \"direction\": \"promoted\", \"timestamp\": " + System.currentTimeMillis() + "}, {\"name\": \"Kamran\","
                + " \"direction\": \"cheater\", \"timestamp\": " + (System.currentTimeMillis() + 1) + "},");
        game.run("/azetiers refresh");
        game.chatLine("[AzeTiers] Elvin Axe kitində HT3 tierinə yüksəldi");
        assertEquals(RED, Game.color(game.chatLine("Kamran hilə siyahısına ALINDI!"), "hilə siyahısına ALINDI!"));
    }

    @Test
    void noticesStayOutOfChatWithUpdateToastsOff() throws Exception {
        game.run("join Leyla");
        ConfigManager.get().showUpdateToasts = false;
        game.serve("\"lastUpdates\": [", "\"lastUpdates\": [{\"kit\": \"SMP\", \"name\": \"Leyla\", \"tier\": \"LT1\","
                + " \"direction\": \"new\", \"timestamp\": " + System.currentTimeMillis() + "},");
        assertTrue(TierService.get().refreshAsync().get());
        // Absence cannot be awaited, so the test sleeps long enough for a notice to have appeared
        // before checking that none did.
        Thread.sleep(2500);
        assertFalse(game.chat().stream().anyMatch(l -> l.contains("SMP kitində LT1")));
        // Sets the toasts back on for later tests; this line runs only when the assertion above
        // passes.
        ConfigManager.get().showUpdateToasts = true;
    }
}
