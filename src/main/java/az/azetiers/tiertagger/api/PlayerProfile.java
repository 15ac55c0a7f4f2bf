package az.azetiers.tiertagger.api;

import az.azetiers.tiertagger.util.Achievements;
import az.azetiers.tiertagger.util.Champions;
import az.azetiers.tiertagger.util.Kits;
import az.azetiers.tiertagger.util.Tiers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayerProfile {
    public final String name;

    /** kitId → tier string for ALL kits the player is ranked on */
    public final Map<String, String> tiers = new LinkedHashMap<>();
    /** Kits the player has been retired from */
    public final List<String> retiredKits = new ArrayList<>();
    /** Raw badges from website */
    public final List<String> badges = new ArrayList<>();

    //  computed locally
    public int overallScore;
    public int subScore;
    public int overallRank;   //  rank among main kits
    public int subRank;       //  rank among sub kits
    /** Previous ranks from the last fetch. -1 = none. */
    public int prevOverallRank = -1;
    public int prevSubRank     = -1;
    public BannedEntry  banned;
    public CheaterEntry cheater;

    public PlayerProfile(String name) {
        this.name = name;
    }

    public boolean hasAnyTier() {
        return !tiers.isEmpty();
    }

    public boolean isRetired() {
        return !retiredKits.isEmpty();
    }

    /**
     * An expired ban is treated as not banned, even though the banned field stays set.
     */
    public boolean isBanned() {
        return banned != null && !banned.isExpired();
    }

    public boolean isCheater() {
        return cheater != null && !cheater.isExpired();
    }

    /** Recognised champion/HoF titles parsed from the player's badges. */
    public List<Champions> championBadges() {
        // Duplicates are dropped, keeping first-seen badge order. Badges that do not match are
        // skipped.
        List<Champions> out = new ArrayList<>();
        for (String b : badges) {
            Champions c = Champions.match(b);
            if (c != null && !out.contains(c)) out.add(c);
        }
        return out;
    }

    /**
     * Uses the same matching as championBadges but stops at the first hit without building a list.
     */
    public boolean isChampion() {
        for (String b : badges) if (Champions.match(b) != null) return true;
        return false;
    }
    public boolean isRetiredKit(String kit) {
        String c = Kits.canon(kit);
        // A kit name that Kits.canon cannot resolve (null) is never reported as retired.
        return c != null && retiredKits.contains(c);
    }

    /** Tier for a specific kit (canonical name). null if not ranked. */
    public String tierFor(String kit) {
        // The tiers map is keyed by canonical kit names, so input is canonicalised first.
        return tiers.get(Kits.canon(kit));
    }

    /**
     * Best tier among MAIN kits — used as default display.
     * Returns the highest-points tier string among all ranked main kits.
     */
    public String bestMainTier() {
        return bestTierIn(Kits.MAIN);
    }

    /**
     * Which main kit the best tier is from.
     */
    public String bestMainKit() {
        return bestKitIn(Kits.MAIN);
    }

    /** Best tier among a given kit list. */
    public String bestTierIn(List<String> allowedKits) {
        // Starting from -1, any tier with non-negative points can win. On equal points the earlier
        // kit in allowedKits wins, and the result is null when no kit is ranked.
        String best = null;
        int bestPts = -1;
        for (String kit : allowedKits) {
            String t = tiers.get(kit);
            if (t == null) continue;
            int p = Tiers.points(t);
            if (p > bestPts) {
                bestPts = p;
                best = t;
            }
        }
        return best;
    }

    /** Which kit has the best tier in this category. */
    public String bestKitIn(List<String> allowedKits) {
        // Uses the same scan and tie rule as bestTierIn, so the two always pick the same kit.
        String bestKit = null;
        int bestPts = -1;
        for (String kit : allowedKits) {
            String t = tiers.get(kit);
            if (t == null) continue;
            int p = Tiers.points(t);
            if (p > bestPts) {
                bestPts = p;
                bestKit = kit;
            }
        }
        return bestKit;
    }


    /**
     * Returns the tier to display for the given primary kit.
     * If primaryKit = "Overall", returns best main tier.
     * If primaryKit = specific kit, returns that kit's tier.
     */
    public String displayTier(String primaryKit) {
        // "Overall" is matched case-sensitively. Other values go through Kits.canon.
        if (primaryKit == null || primaryKit.equals("Overall")) {
            return bestMainTier();
        }
        return tiers.get(Kits.canon(primaryKit));
    }

    /** The kit the displayed tier comes from. */
    public String displayKit(String primaryKit) {
        if (primaryKit == null || primaryKit.equals("Overall")) {
            return bestMainKit();
        }
        return Kits.canon(primaryKit);
    }

    //  Achievement tier (score-based) 

    public Achievements achievement() {
        return Achievements.forScore(overallScore);
    }

    /** Returns count of main kits where player has a tier. */
    public int mainKitCount() {
        int n = 0;
        for (String k : Kits.MAIN) if (tiers.containsKey(k)) n++;
        return n;
    }

    /** List of all kits with tiers, main first then sub. */
    public List<String> tieredKits() {
        List<String> out = new ArrayList<>();
        for (String k : Kits.MAIN) if (tiers.containsKey(k)) out.add(k);
        for (String k : Kits.SUB) if (tiers.containsKey(k)) out.add(k);
        return out;
    }
}
