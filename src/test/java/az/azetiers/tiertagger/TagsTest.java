/*
 * Checks the tier tags the mod adds to tab-list names, chat lines and labels above heads. Startup
 * sets Sword as the primary kit with a 0.5 offset and 1.25 scale, adds Tester at LT3 to the served
 * Sword list, refreshes, and joins AzePro, Tural and Steve. Tester is the local player, labelled
 * only in third person. Each test turns one setting off and back on, since the game is shared.
 */
package az.azetiers.tiertagger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import az.azetiers.tiertagger.config.AzeTiersConfig;
import az.azetiers.tiertagger.config.ConfigManager;
import az.azetiers.tiertagger.util.Kits;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod's mixins as the stand-in host applies them; the primary kit is Sword, so tags do not cycle. */
class TagsTest {
    /**
     * The kit glyph and a space start every Sword tag, as in the glyph followed by "HT1".
     */
    static final String SWORD = Kits.glyphStr("Sword") + " ";
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = Game.start("\"seenWelcome\": true, \"liveUpdates\": false, \"primaryKit\": \"Sword\","
                + " \"nametagYOffset\": 0.5, \"nametagScale\": 1.25");
        game.serve("\"Sword\": [", "\"Sword\": [{\"name\": \"Tester\", \"tier\": \"LT3\"}, ");
        game.run("/azetiers refresh");
        game.chatLine("Tierlist yeniləndi");
        game.run("join AzePro Tural Steve");
    }

    @Test
    void tabListNamesEndWithKitIconAndTierAndCheatersWithTheirBadge() {
        AzeTiersConfig cfg = ConfigManager.get();
        List<String> tab = List.of(game.run("tab").split("\n"));
        // Name and tag are separated by two spaces in the tab list.
        assertTrue(tab.contains("AzePro  " + SWORD + "HT1"), tab.toString());
        assertTrue(tab.contains("Tural  " + SWORD + "HT5 [HİLƏ]"), tab.toString());
        assertTrue(tab.contains("Steve"), tab.toString());
        cfg.showInTab = false;
        // Without tags the names are plain, and the local player, Tester, is listed after the
        // joined ones.
        assertEquals(List.of("AzePro", "Tural", "Steve", "Tester"), List.of(game.run("tab").split("\n")));
        cfg.showInTab = true;
    }

    @Test
    void chatLinesNamingATaggedOnlinePlayerStartWithTheTag() {
        game.run("say <AzePro> salam hamıya");
        game.chatLine(SWORD + "HT1 <AzePro> salam hamıya");
        game.run("say Steve ilə Elvin burada");
        assertTrue(game.chat().contains("Steve ilə Elvin burada"));
        ConfigManager.get().showInChat = false;
        game.run("say <Tural> gg");
        assertTrue(game.chat().contains("<Tural> gg"));
        ConfigManager.get().showInChat = true;
    }

    @Test
    void tagsAboveHeadsAtTheConfiguredOffsetAndScaleAndOwnOnlyInThirdPerson() {
        String look = game.run("look");
        assertTrue(look.contains("AzePro: [\"AzePro\" at +0.00 x1.00, \"" + SWORD + "HT1\" at +0.50 x1.25]"), look);
        assertFalse(look.contains("Tester"), look);
        // CameraType cycles first person, back, then front, so one F5 reaches the back view.
        assertTrue(game.run("f5").contains("THIRD_PERSON"));
        assertTrue(game.run("look").contains("Tester: [\"" + SWORD + "LT3\" at +0.50 x1.25]"));
        ConfigManager.get().showOwnTagThirdPerson = false;
        // A dash means the local player gets no labels at all.
        assertTrue(game.run("look").contains("Tester: -"));
        ConfigManager.get().showOwnTagThirdPerson = true;
        // Two more presses pass the front view and wrap back to first person, hiding Tester's
        // label again.
        game.run("f5");
        game.run("f5");
        assertFalse(game.run("look").contains("Tester"));
    }
}
