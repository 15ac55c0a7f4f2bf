/*
 * Checks how skin images reach the screen. All three tests share one game (welcome seen, live
 * updates off), open a profile or the leaderboard by command, then poll the "screen" dump until
 * that player's texture line appears. A failed fetch stays recorded until the refresh button is
 * clicked.
 */
package az.azetiers.tiertagger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import az.azetiers.tiertagger.skin.BustManager;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Heads and busts from the skin service stand-in, which serves one 8x8 head and one 16x32 body (AzePro). */
class SkinTest {
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        game = Game.start("\"seenWelcome\": true, \"liveUpdates\": false");
    }

    @Test
    void profileDrawsTheBustWithTheImagesSize() {
        game.run("/tier azepro");
        Game.await(() -> game.run("screen").contains("texture azetiers:body/azepro "), "the bust");
        // Captures the drawn width and height; "of 16x32" is the source image's size.
        Matcher m = Pattern.compile("texture azetiers:body/azepro \\d+,\\d+ (\\d+)x(\\d+) of 16x32").matcher(game.run("screen"));
        assertTrue(m.find());
        // The drawn size must keep the 16x32 source's 1:2 ratio, so 40 wide means 80 high.
        assertEquals(2 * Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), "aspect kept");
    }

    @Test
    void aMissingSkinIsRememberedAsFailedUntilRefreshFetchesItAgain() throws Exception {
        game.run("/tier Ghost");
        Game.await(() -> game.run("screen").contains("text \"Skin tapılmadı\""), "the failure");
        // The image now exists for ghost, yet after the half-second wait below the earlier failure
        // is still recorded and shown, not retried.
        Files.copy(game.site.resolve("body/azepro"), game.site.resolve("body/ghost"));
        Thread.sleep(500);
        assertTrue(BustManager.get().isFailed("GHOST"));
        assertTrue(game.run("screen").contains("text \"Skin tapılmadı\""));
        // Only this click fetches the image again, which then shows up as a texture under the
        // lowercase name.
        game.click("↻ Yenilə");
        Game.await(() -> game.run("screen").contains("texture azetiers:body/ghost "), "the bust fetched again");
    }

    @Test
    void listRowsDrawAHeadOnceItHasArrived() {
        game.run("/azetiers leaderboard");
        Game.await(() -> game.run("screen").contains("texture azetiers:avatar/azepro "), "the head");
        assertTrue(game.run("screen").contains("texture azetiers:avatar/azepro 72,49 18x18 of 8x8"));
    }
}
