/*
 * Drives each panel screen through the shared Game: it opens the screen by command, reads the text
 * dump that "screen" returns, and clicks drawn labels. One game serves all tests in the class, so
 * a test that changes a config flag or the served data sets it back before it ends. Several checks
 * match whole dumps with (?s) patterns, which fixes the order in which texts are drawn as well as
 * their presence.
 */
package az.azetiers.tiertagger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import az.azetiers.tiertagger.api.TierService;
import az.azetiers.tiertagger.config.ConfigManager;
import az.azetiers.tiertagger.gui.CompareScreen;
import az.azetiers.tiertagger.gui.ConfigScreen;
import az.azetiers.tiertagger.gui.EvidenceScreen;
import az.azetiers.tiertagger.gui.HubScreen;
import az.azetiers.tiertagger.gui.LeaderboardScreen;
import az.azetiers.tiertagger.gui.ListScreen;
import az.azetiers.tiertagger.gui.ProfileScreen;
import az.azetiers.tiertagger.gui.SeasonScreen;
import az.azetiers.tiertagger.gui.TierlistScreen;
import az.azetiers.tiertagger.util.Kits;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Util;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PanelTest {
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        // The tour is marked as seen so joining or opening screens never shows it, and live
        // updates are off, so served data changes reach the client here only through the explicit
        // refreshes.
        game = Game.start("\"seenWelcome\": true, \"liveUpdates\": false");
    }

    /** Opens a screen by its command and returns what it draws. */
    static String open(String command) {
        game.run(command);
        return game.run("screen");
    }

    /**
     * The dump quotes every drawn text, so a plain substring match on the quoted form avoids hits
     * inside longer strings.
     */
    static void assertDrawn(String screen, String... texts) {
        for (String t : texts) assertTrue(screen.contains("text \"" + t + "\""), t + " in\n" + screen);
    }

    @Test
    void hubGreetsCountsShowsTheTopFiveAndItsButtonsOpenTheirScreens() {
        for (String command : new String[]{"/tier", "/azetiers hub", "/azetiers"}) {
            assertDrawn(open(command), "Xoş gəldin, Tester", "6 oyunçu · Sezon S2", "#1", "AzePro", "135 xal",
                    "#5", "Tural");
            assertInstanceOf(HubScreen.class, game.screen());
        }
        // Map.of has no set iteration order, so each button is checked from the hub and esc must
        // bring the hub back before the next one.
        Map<String, Class<?>> nav = Map.of("Tierlist", TierlistScreen.class, "Müqayisə", CompareScreen.class,
                "Sezon", SeasonScreen.class, "Hilə Siyahısı", ListScreen.class, "Retired", ListScreen.class,
                "Ayarlar", ConfigScreen.class);
        nav.forEach((button, screen) -> {
            game.click(button);
            assertInstanceOf(screen, game.screen(), button);
            game.run("esc");
            assertInstanceOf(HubScreen.class, game.screen());
        });
        game.click("Discord-a qoşul");
        // The Discord button must record exactly one opened link, with no browser involved.
        assertEquals(List.of("https://discord.example/azetiers"), Util.OPENED);
    }

    @Test
    void keyGOpensTheHubUnlessTurnedOff() {
        game.run("/azetiers");
        game.run("esc");
        assertNull(game.screen());
        // Turning the flag off must stop the key from opening anything; it is set back to true so
        // later tests see the default.
        ConfigManager.get().openHubOnKey = false;
        game.run("key g");
        assertNull(game.screen());
        ConfigManager.get().openHubOnKey = true;
        game.run("key g");
        assertInstanceOf(HubScreen.class, game.screen());
    }

    @Test
    void tierlistGroupsByTierWithMedalsScrollsAndOpensProfilesAndTheOverallTab() throws Exception {
        String screen = open("/azetiers tierlist sword");
        // Tiers appear in order with their point values, and each tier's medal comes before its
        // first player: gold with HT1, silver with LT2, bronze with HT5.
        assertTrue(screen.matches("(?s).*\"HT1  \\(60 xal\\)\".*medal_gold.*\"AzePro\".*\"LT2  \\(20 xal\\)\""
                + ".*medal_silver.*\"Kamran\".*\"HT5  \\(2 xal\\)\".*medal_bronze.*\"Tural\".*"), screen);
        game.click("Kamran");
        assertEquals("Kamran", game.screen().getTitle().getString());
        game.run("esc");
        game.click(Kits.glyphStr(Kits.OVERALL) + " Ümumi");
        assertInstanceOf(LeaderboardScreen.class, game.screen());

        // Inserts thirty LT5 players, P10 to P39, at the head of the Sword list, so the tier list
        // grows long enough to scroll.
        StringBuilder many = new StringBuilder("\"Sword\": [");
        for (int i = 10; i < 40; i++) many.append("{\"name\": \"P").append(i).append("\", \"tier\": \"LT5\"}, ");
        game.serve("\"Sword\": [", many.toString());
        // The finally block restores the original list and refreshes, so later tests in this class
        // see the sample data even if the scroll check fails.
        try {
            assertTrue(TierService.get().refreshAsync().get());
            int before = y(open("/azetiers tierlist Sword"), "Tural");
            // Three notches at the panel centre must lift Tural by exactly 72 pixels.
            game.run("scroll 400 300 -3");
            assertEquals(before - 72, y(game.run("screen"), "Tural"));
        } finally {
            game.serve(many.toString(), "\"Sword\": [");
            assertTrue(TierService.get().refreshAsync().get());
        }
    }

    /**
     * Takes the y coordinate of the first drawn match. The text goes into the pattern unquoted, so
     * callers pass only names without regex symbols.
     */
    static int y(String screen, String text) {
        Matcher m = Pattern.compile("text \"" + text + "\" -?\\d+,(-?\\d+)").matcher(screen);
        assertTrue(m.find(), text);
        return Integer.parseInt(m.group(1));
    }

    @Test
    void leaderboardShowsScoresAndRankDeltasSwitchesToSubAndOpensProfiles() {
        String screen = open("/azetiers leaderboard");
        // The tokens after each name are the rank change: "=" for no change, an up-arrow with a
        // count, or the new-entry marker.
        assertTrue(screen.matches("(?s).*\"#1\".*\"AzePro\" .*\"=\".*\"135 xal\".*\"#3\".*\"Leyla\" .*\"▲1\".*"
                + "\"36 xal\".*\"#4\".*\"Nicat\" .*\"YENİ\".*\"3 xal\".*"), screen);
        game.click("Sub");
        assertEquals("Sub Sıralama", game.screen().getTitle().getString());
        assertTrue(game.run("screen").matches("(?s).*\"Leyla\" .*\"24 xal\".*\"AzePro\" .*\"10 xal\".*"));
        game.click("AzePro");
        assertInstanceOf(ProfileScreen.class, game.screen());
        assertEquals("AzePro", game.screen().getTitle().getString());
    }

    @Test
    void seasonRanksTheCurrentSeasonWithDaysLeftAndSwitchesToSub() {
        String screen = open("/azetiers season");
        // Checks the season heading, the main ranking with three players, the days left and the
        // Sub switch.
        assertDrawn(screen, "Sezon S2", "Əsas sıralama · 3 oyunçu", "12 gün qalıb", "Sub");
        assertTrue(screen.matches("(?s).*\"AzePro\".*\"30 xal\".*\"Leyla\".*\"30 xal\".*\"Kamran\".*\"6 xal\".*"));
        game.click("Sub");
        assertDrawn(game.run("screen"), "Sub sıralama · 1 oyunçu", "Leyla", "4 xal", "Əsas");
    }

    @Test
    void cheaterListShowsReasonExpiryAndEvidenceAndOpensTheEvidenceCard() {
        // Each cheater row shows the reason and the evidence count. The permanent ban shows no
        // expiry date, while Tural's row shows one.
        assertDrawn(open("/azetiers hile"), "Nicat", "Daimi qadağa", "Killaura", "2 sübut",
                "Tural", "Bitmə: 01.01.2099", "Reach", "1 sübut");
        game.click("Tural");
        assertInstanceOf(EvidenceScreen.class, game.screen());
        assertDrawn(game.run("screen"), "Hilə Qeydi — Tural", "Reach", "Bitmə tarixi:  01.01.2099");
        game.run("esc");
        game.click("Nicat");
        assertDrawn(game.run("screen"), "Killaura", "Müddət:  DAİMİ");
    }

    @Test
    void retiredListShowsKitAndDateAndOpensTheProfile() {
        String screen = open("/azetiers retired");
        assertDrawn(screen, "Kamran", "Retired · Mace", "15.10.2026");
        // The retired row draws the mace icon texture as well as the kit name.
        assertTrue(screen.contains("texture azetiers:textures/icon/mace.png"));
        game.click("Kamran");
        assertEquals("Kamran", game.screen().getTitle().getString());
    }

    @Test
    void playerLookupPrintsASummaryAndOpensTheProfileCard() {
        String screen = open("/azetiers player AzePro");
        // The chat summary ends with the overall score and the achievement grade, the same "Wither
        // (135 xal)" the profile card draws.
        assertTrue(game.chatLine("[AzeTiers] AzePro → ").getString().endsWith("(135 xal, Wither)"));
        assertDrawn(screen, "Wither  (135 xal)", "#1 Ümumi  =", "Əsas Kitlər", "Netherite Pot", "HT2", "+30",
                "Sub Kitlər (Fun)", "Diamond SMP", "Nişanlar", "Veteran");
        assertTrue(screen.contains("texture azetiers:textures/gui/kubok1.png"));
        assertDrawn(open("/tier Kamran"), "Mace (retired)", "LT3");
        assertDrawn(open("/tier Tural"), "⚠ HİLƏ SİYAHISI", "Bitmə: 01.01.2099", "Reach", "1 sübut");
        assertDrawn(open("/tier Nobody"), "Tierlistdə deyil");
        game.chatLine("[AzeTiers] Nobody üçün tier tapılmadı.");
    }

    @Test
    void compareShowsPerKitTiersTotalsAndTheVerdictAndComparesAgain() {
        assertDrawn(open("/azetiers compare AzePro Kamran"), "HT1", "LT2", "HT3", "135 xal", "36 xal",
                "AzePro öndədir (3-2 kit)");
        // With no names the screen asks for both. After typing into both fields the Müqayisə
        // button compares, and with one name given Enter compares after the second is typed.
        assertDrawn(open("/azetiers compare"), "Hər iki oyunçunu daxil et");
        game.click("Oyunçu A");
        game.run("type Kamran");
        game.click("Oyunçu B");
        game.run("type AzePro");
        game.click("Müqayisə");
        assertDrawn(game.run("screen"), "AzePro öndədir (3-2 kit)");
        assertDrawn(open("/azetiers compare AzePro"), "Hər iki oyunçunu daxil et");
        game.click("Oyunçu B");
        game.run("type Leyla");
        game.run("enter");
        assertDrawn(game.run("screen"), "AzePro öndədir (3-0 kit)");
    }

    @Test
    void settingsToggleCycleAndStepThePreviewFollowsAndTheFileIsWritten() throws Exception {
        // The cycle stepper starts at 3, the tagCycleSeconds default, and one click steps it to 4.
        assertDrawn(open("/azetiers config"), "Önizləmə", "AzeOyunçu", "BADGE", "◄ 3 ►");
        game.click("Tab siyahısında");
        game.click("Etiket stili");
        game.click("Növbələmə aralığı (san)");
        String screen = game.run("screen");
        assertDrawn(screen, "BRACKET", "◄ 4 ►");
        // Switching to the BRACKET style must make the preview draw some text ending in a
        // bracketed tier such as [HT3].
        assertTrue(screen.matches("(?s).*text \"[^\"]*\\[[HL]T\\d]\" .*"), screen);
        String saved = Files.readString(game.dir.resolve("config/azetiers.json"));
        // Each click must already be written to the file; nothing here saves explicitly.
        assertTrue(saved.contains("\"showInTab\": false") && saved.contains("\"tagStyle\": \"BRACKET\"")
                && saved.contains("\"tagCycleSeconds\": 4"), saved);
        game.run("esc");
        game.run("modmenu");
        assertInstanceOf(ConfigScreen.class, game.screen());
    }

    @Test
    void panelBackgroundStaysStillWithAnimationOff() {
        game.run("/azetiers");
        ConfigManager.get().animatedBackground = false;
        // With animation off, two frames in a row must have identical fills; with it on, they must
        // differ.
        assertEquals(frame(), frame());
        ConfigManager.get().animatedBackground = true;
        assertNotEquals(frame(), frame());
    }

    /**
     * Renders one frame on the client thread and keeps only the fill records, so text and textures
     * cannot hide a background change.
     */
    static List<Record> frame() {
        return Game.onClient(() -> Minecraft.getInstance().gui.render().drawn).stream()
                .filter(r -> r instanceof GuiGraphicsExtractor.Fill).toList();
    }

    @Test
    void leaderboardDrawsAchievementIconsBeforeNamesWithBadgesOn() {
        ConfigManager.get().showBadges = false;
        assertFalse(open("/azetiers leaderboard").contains("ach_wither"));
        ConfigManager.get().showBadges = true;
        String screen = game.run("screen");
        // The 12x12 achievement icon must be drawn directly before the name, and the name's x must
        // be at least 12 past the icon's x.
        Matcher m = Pattern.compile("ach_wither.png (\\d+),\\d+ 12x12 of 64x64\ntext \"AzePro\" (\\d+),").matcher(screen);
        assertTrue(m.find(), screen);
        assertTrue(Integer.parseInt(m.group(2)) >= Integer.parseInt(m.group(1)) + 12, "icon before the name");
        assertTrue(screen.contains("ach_zombie"));
    }
}
