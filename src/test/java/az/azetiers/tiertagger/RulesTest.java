/*
 * Unit checks of pure rules with no game running: cleaning the API base URL, backfilling config
 * defaults, making tier colours opaque, canonical kit names, achievement cut-offs, champion badge
 * matching, date parsing and choosing the displayed tier.
 */
package az.azetiers.tiertagger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import az.azetiers.tiertagger.api.PlayerProfile;
import az.azetiers.tiertagger.config.AzeTiersConfig;
import az.azetiers.tiertagger.util.Achievements;
import az.azetiers.tiertagger.util.Champions;
import az.azetiers.tiertagger.util.Kits;
import az.azetiers.tiertagger.util.TimeUtil;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class RulesTest {
    @Test
    void configKeepsOnlySchemeHostAndPortOfTheApiBase() {
        // Surrounding spaces and any path are dropped, leaving scheme, host and port.
        assertEquals("https://x.example", AzeTiersConfig.sanitizeBase(" https://x.example/api/data "));
        assertEquals("http://127.0.0.1:8080", AzeTiersConfig.sanitizeBase("http://127.0.0.1:8080/"));
        assertEquals("https://x.example", AzeTiersConfig.sanitizeBase("https://x.example/{path}"));
        assertEquals("https://api.x.example", AzeTiersConfig.sanitizeBase("https://api.x.example/api/data"));
        // Text that does not parse as a URL, and the empty string, both fall back to the default
        // base.
        assertEquals("https://tierdata.example", AzeTiersConfig.sanitizeBase("not a url"));
        assertEquals("https://tierdata.example", AzeTiersConfig.sanitizeBase(""));
        AzeTiersConfig cfg = new AzeTiersConfig();
        cfg.apiBaseUrl = "https://x.example:8443/api/v1/";
        // The configured path is ignored; the fixed /api/data and /api/events paths go onto the
        // cleaned base, keeping the 8443 port.
        assertEquals("https://x.example:8443/api/data", cfg.dataUrl());
        assertEquals("https://x.example:8443/api/events", cfg.eventsUrl());
    }

    @Test
    void configDefaultsBackfillMissingAndBadValues() {
        AzeTiersConfig cfg = new AzeTiersConfig();
        cfg.tierColors = null;
        cfg.kitFilter = null;
        cfg.primaryKit = " ";
        cfg.tagStyle = null;
        cfg.refreshSeconds = 5;
        cfg.nametagScale = 0;
        cfg.tagCycleSeconds = 0;
        cfg.apiBaseUrl = "http://h.example/api/x";
        // Nulls, a blank kit, style or URL, and out-of-range numbers are replaced: refreshSeconds
        // 5 comes back as 30, scale 0 as 0.9, cycle 0 as 3, and the URL loses its path.
        cfg.ensureDefaults();
        assertEquals(10, cfg.tierColors.size());
        assertEquals(Kits.MAIN, List.copyOf(cfg.kitFilter));
        assertEquals(List.of("Overall", "BADGE", 30, 0.9, 3, "http://h.example"), List.of(cfg.primaryKit,
                cfg.tagStyle, cfg.refreshSeconds, cfg.nametagScale, cfg.tagCycleSeconds, cfg.apiBaseUrl));
    }

    @Test
    void tierColorsAreOpaqueOverridesOrTheDefaults() {
        AzeTiersConfig cfg = new AzeTiersConfig();
        cfg.tierColors.put("HT1", 0x123456);
        // An override with zero alpha, like 0x123456, is returned as 0xFF123456, while one with
        // alpha 0x80 keeps it. The key " ht1 " is trimmed and upper-cased before lookup.
        cfg.tierColors.put("LT1", 0x80123456);
        assertEquals(0xFF123456, cfg.tierColor(" ht1 "));
        assertEquals(0x80123456, cfg.tierColor("LT1"));
        assertEquals(0xFF2980B9, cfg.tierColor("LT5"));
        // A tier with no colour, such as XX, gets grey 0xFFAAAAAA.
        assertEquals(0xFFAAAAAA, cfg.tierColor("XX"));
    }

    @Test
    void kitNamesAreCanonicalised() {
        assertEquals(List.of("Sword", "OGV", "DiaSMP", "Boxing"),
                Stream.of("sword", " ogv ", "DIASMP", "Boxing").map(Kits::canon).toList());
        assertNull(Kits.canon(" "));
        assertNull(Kits.canon(null));
    }

    @Test
    void achievementGradesStartAtTheirCutOffs() {
        // Each grade begins at its cut-off: 400 Dragon, 250 Warden, 100 Wither, 50 Golem, 20
        // Enderman, 10 Pigman. Anything below, negatives included, is Zombie.
        assertEquals(List.of("Dragon", "Warden", "Warden", "Wither", "Golem", "Enderman", "Pigman", "Zombie", "Zombie"),
                Stream.of(400, 399, 250, 100, 50, 20, 10, 9, -5).map(s -> Achievements.forScore(s).name()).toList());
    }

    @Test
    void championsAreMatchedByBadgeName() {
        Champions first = Champions.ALL.get(0);
        // Matching ignores case and spaces and accepts either language's word for champion
        // anywhere in the badge.
        assertEquals(first, Champions.match(" turnir çempionu sezon #1 "));
        assertEquals(first, Champions.match("Çempion"));
        assertEquals(first, Champions.match("champion"));
        assertNull(Champions.match("Veteran"));
        assertNull(Champions.match(null));
    }

    @Test
    void isoDatesAndDaysUntil() {
        assertEquals(1767323045000L, TimeUtil.parseIso("2026-01-02T03:04:05Z"));
        long day = LocalDate.of(2026, 1, 2).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // A date alone, or a date followed by a non-ISO time, gives local midnight of that day;
        // unparseable text and null give 0.
        assertEquals(day, TimeUtil.parseIso("2026-01-02"));
        assertEquals(day, TimeUtil.parseIso("2026-01-02 10:00"));
        assertEquals(0L, TimeUtil.parseIso("soon"));
        assertEquals(0L, TimeUtil.parseIso(null));
        // Thirty-six hours ahead counts as 2 days, so part days round up; a past time gives 0.
        assertEquals(2L, TimeUtil.daysUntil(System.currentTimeMillis() + 36 * 3_600_000L));
        assertEquals(0L, TimeUtil.daysUntil(System.currentTimeMillis() - 1000));
    }

    @Test
    void displayTierIsTheBestMainTierOrThePrimaryKits() {
        PlayerProfile p = new PlayerProfile("Ali");
        p.tiers.put("Sword", "LT2");
        p.tiers.put("Axe", "HT2");
        p.tiers.put("IronPot", "HT1");
        // IronPot's HT1 is ignored for the main tier, so the best of Sword LT2 and Axe HT2 is HT2,
        // and Overall or null shows that with Axe as the kit.
        assertEquals("HT2", p.bestMainTier());
        assertEquals("HT2", p.displayTier("Overall"));
        assertEquals("HT2", p.displayTier(null));
        assertEquals("Axe", p.displayKit("Overall"));
        // Kit lookup goes through canonical names, so "ironpot" finds IronPot; a kit with no tier
        // gives null.
        assertEquals("HT1", p.displayTier("ironpot"));
        assertNull(p.displayTier("Mace"));
    }
}
