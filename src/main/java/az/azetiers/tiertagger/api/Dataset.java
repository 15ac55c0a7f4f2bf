package az.azetiers.tiertagger.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Snapshot of the downloaded tier data.
 *
 *   kits          — kit → ranked entries
 *   seasonData    — season id → kit → ranked entries
 *   banned        — banned players
 *   cheaters      — players on the hile siyahısı
 *   latestRetired — recent retirements
 *   lastUpdates   — recent tier changes
 *   seasonKey     — current active season id
 *   profiles      — Map<lowerName, PlayerProfile> built client-side
 *   rankings      — merged top-player rankings
 */
public final class Dataset {

    /** kit → all ranked entries for that kit */
    public final Map<String, List<KitEntry>> kits = new LinkedHashMap<>();

    /** seasonId → kit → ranked entries */
    public final Map<String, Map<String, List<KitEntry>>> seasonData = new LinkedHashMap<>();

    public final List<BannedEntry>   banned        = new ArrayList<>();
    public final List<CheaterEntry>  cheaters      = new ArrayList<>();
    public final List<RetiredEvent>  latestRetired = new ArrayList<>();
    public final List<UpdateEntry>   lastUpdates   = new ArrayList<>();
    /** Site announcements. */
    public final List<String>        announcements = new ArrayList<>();

    /**
     * An empty key makes currentSeason() return an empty map.
     */
    public String seasonKey = "";
    /** Days left in the current season (0 if unknown/absent). */
    public int    seasonDaysLeft = 0;
    /** Server Discord invite (empty if unknown). */
    public String discordUrl = "";
    /** Previous rank per player at the last fetch. */
    public final Map<String, Integer> rankBaselineMain = new LinkedHashMap<>();
    public final Map<String, Integer> rankBaselineSub  = new LinkedHashMap<>();

    //  built client-side
    public long fetchedAt;

    public final Map<String, PlayerProfile> profiles = new LinkedHashMap<>();
    public final List<PlayerProfile> overallRanking  = new ArrayList<>();
    public final List<PlayerProfile> subRanking      = new ArrayList<>();

    /**
     * Profiles are keyed by lowercase name using Locale.ROOT, so lookup ignores case. A null name
     * returns null.
     */
    public PlayerProfile profile(String name) {
        if (name == null) return null;
        return profiles.get(name.toLowerCase(Locale.ROOT));
    }

    /**
     * An unknown kit returns an immutable empty list rather than null.
     */
    public List<KitEntry> kit(String kitId) {
        return kits.getOrDefault(kitId, Collections.emptyList());
    }

    /**
     * If seasonKey is empty or not present in seasonData, this returns an empty immutable map.
     */
    public Map<String, List<KitEntry>> currentSeason() {
        return seasonData.getOrDefault(seasonKey, Collections.emptyMap());
    }

    /**
     * Only kits and profiles are checked. A dataset that has only ban, cheater or update lists
     * still counts as empty.
     */
    public boolean isEmpty() {
        return kits.isEmpty() && profiles.isEmpty();
    }
}
