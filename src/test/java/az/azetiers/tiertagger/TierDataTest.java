/*
 * Writes a hand-made dataset to the file the site serves, refreshes TierService once and checks
 * the resulting Dataset. It covers merged kit lists, scores and ranks, retired kits, badges, ban
 * and cheater flags, date parsing and rank baselines. All tests read the shared snapshot d. The
 * failed-fetch test rewrites the file and reloads d in a finally block, so later tests still see
 * the data.
 */
package az.azetiers.tiertagger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import az.azetiers.tiertagger.api.Dataset;
import az.azetiers.tiertagger.api.KitEntry;
import az.azetiers.tiertagger.api.PlayerProfile;
import az.azetiers.tiertagger.api.TierService;
import az.azetiers.tiertagger.util.Champions;
import az.azetiers.tiertagger.util.TimeUtil;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** How TierService reads, indexes and ranks what the site serves. */
class TierDataTest {
    /**
     * Each field tests one edge. They include duplicate and differently cased names and kits, an
     * empty name, and values given as a string or an array. Others are a single object where a
     * list is expected, expiry as zero or a past date, times as ISO or epoch, and a non-numeric
     * baseline.
     */
    static final String DATA = """
            {"kits": {
               "Sword": [{"name": "Ali", "tier": "LT3"}, {"name": "ali", "tier": "ht2"}, {"name": "Cem", "tier": "LT5"}],
               "sword": [{"name": "Ali", "tier": "LT5", "ts": 5}],
               "Axe": [{"name": "Bora", "tier": "HT2"}, {"name": "", "tier": "HT1"}],
               "IronPot": [{"name": "Ali", "tier": "HT1"}]},
             "retired": {"Ali": "mace", "Dana": ["Sword", "Axe"]},
             "badges": {"ali": "Çempion", "Bora": ["Veteran", "Veteran"]},
             "banned": [{"name": "Eli", "reason": "Fly", "bannedAt": "2026-01-02T03:04:05Z", "evidence": "a", "expiresAt": 0}],
             "cheaters": {"name": "Fuad", "addedAt": 1700000000000, "evidence": ["a", "b"], "expiresAt": "2000-01-01"},
             "latestRetired": [{"name": "Dana", "kits": "Axe", "date": "2026-10-15"}],
             "lastUpdates": [{"kit": "sword", "name": "Ali", "tier": "HT2", "direction": "up", "timestamp": 1},
                             {"name": "Cem", "direction": "new", "timestamp": "2026-03-01T00:00:00Z"}],
             "rankBaseline": {"main": {"Bora": 3, "Cem": "x"}, "sub": {"ali": 2}}}
            """;
    static Game game;
    static Dataset d;

    @BeforeAll
    static void start() throws Exception {
        game = Game.start("\"liveUpdates\": false");
        Files.writeString(game.data, DATA);
        assertTrue(TierService.get().refreshAsync().get());
        d = TierService.get().data();
    }

    @Test
    void duplicateKitEntriesKeepTheBestTierUnderTheCanonicalKit() {
        // Ali's three Sword entries (LT3, ht2, and LT5 under the lowercase key) become one entry
        // with the best tier, HT2, spelled as in that entry. The unnamed Axe entry is dropped.
        assertEquals(List.of(new KitEntry("ali", "HT2", null), new KitEntry("Cem", "LT5", null)), d.kit("Sword"));
        assertEquals(List.of(new KitEntry("Bora", "HT2", null)), d.kit("Axe"));
        assertEquals("HT2", d.profile("ALI").tierFor("sword"));
    }

    @Test
    void mainAndSubScoresAndRanksWithTiesByName() {
        PlayerProfile ali = d.profile("ali"), bora = d.profile("Bora"), cem = d.profile("Cem");
        assertEquals(List.of(ali, bora, cem), d.overallRanking);
        // ali's Sword HT2 and Bora's Axe HT2 both score 30 and Cem's LT5 gives 1; the tie is
        // broken by name.
        assertEquals(List.of(30, 30, 1), List.of(ali.overallScore, bora.overallScore, cem.overallScore));
        assertEquals(List.of(1, 2, 3), List.of(ali.overallRank, bora.overallRank, cem.overallRank));
        assertEquals(List.of(ali), d.subRanking);
        // Ali's HT1 in IronPot counts only toward the sub score, 60, and Bora, with no sub tier,
        // gets rank 0.
        assertEquals(60, ali.subScore);
        assertEquals(1, ali.subRank);
        assertEquals(0, bora.subRank);
    }

    @Test
    void retiredKitsAndBadgesAreMergedIntoProfilesFromAStringOrAnArray() {
        assertEquals(List.of("Mace"), d.profile("Ali").retiredKits);
        assertEquals(List.of("Sword", "Axe"), d.profile("Dana").retiredKits);
        assertFalse(d.profile("Dana").hasAnyTier());
        assertEquals(List.of(Champions.ALL.get(0)), d.profile("Ali").championBadges());
        assertEquals(List.of("Veteran"), d.profile("Bora").badges);
        assertEquals("Axe", d.latestRetired.get(0).kit());
    }

    @Test
    void banAndCheaterFlagsFollowTheirExpiry() {
        PlayerProfile eli = d.profile("Eli"), fuad = d.profile("Fuad");
        assertTrue(eli.isBanned());
        // An expiresAt of 0 marks a permanent ban, and a single evidence string becomes a one-item
        // list.
        assertTrue(eli.banned.isPermanent());
        assertEquals(List.of("a"), eli.banned.evidence());
        assertEquals(List.of("a", "b"), fuad.cheater.evidence());
        // Fuad's cheater entry is one object, not a list, and its expiry date has already passed.
        assertFalse(fuad.isCheater(), "expired in 2000");
        assertFalse(eli.isCheater() || fuad.isBanned());
    }

    @Test
    void rankBaselinesGiveThePreviousRanks() {
        assertEquals(3, d.profile("Bora").prevOverallRank);
        assertEquals(2, d.profile("Ali").prevSubRank);
        // Ali is absent from the main baseline and Cem's value is not a number, so both give -1.
        assertEquals(-1, d.profile("Ali").prevOverallRank);
        assertEquals(-1, d.profile("Cem").prevOverallRank, "not a number");
    }

    @Test
    void datesAreReadAsIsoOrEpochAndUpdatesSortNewestFirst() {
        assertEquals(1767323045000L, d.profile("Eli").banned.bannedAt());
        assertEquals(1700000000000L, d.profile("Fuad").cheater.addedAt());
        assertEquals(TimeUtil.parseIso("2026-10-15"), d.latestRetired.get(0).date());
        // Cem's ISO time is far later than Ali's timestamp of 1 ms, so Cem comes first.
        assertEquals(List.of("Cem", "Ali"), d.lastUpdates.stream().map(u -> u.name()).toList());
        assertEquals(1772323200000L, d.lastUpdates.get(0).timestamp());
        assertEquals("Sword", d.lastUpdates.get(1).kit());
        assertNull(d.lastUpdates.get(0).kit());
    }

    @Test
    void aFailedFetchKeepsTheLastDataAndSetsLastError() throws Exception {
        Files.delete(game.data);
        try {
            assertFalse(TierService.get().refreshAsync().get());
            // Deleting the file makes the site answer 404, which is reported as the exception
            // class and message.
            assertEquals("RuntimeException: HTTP 404", TierService.get().lastError());
            assertFalse(TierService.get().lastFetchOk());
            assertEquals(d, TierService.get().data());
        } finally {
            Files.writeString(game.data, DATA);
            assertTrue(TierService.get().refreshAsync().get());
            d = TierService.get().data();
        }
    }
}
