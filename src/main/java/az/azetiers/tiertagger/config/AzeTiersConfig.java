package az.azetiers.tiertagger.config;

import az.azetiers.tiertagger.util.Kits;
import az.azetiers.tiertagger.util.Tiers;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Persisted settings (config/azetiers.json). Gson fills missing/new fields from
 * these defaults on load, and {@link #ensureDefaults()} backfills sane values so
 * older configs keep working when fields are added.
 */
public class AzeTiersConfig {
    // Behaviour.
    public boolean enabled = true;
    public boolean showAboveHead = true;
    public boolean showInTab = true;
    public boolean showInChat = true;
    /** Show your own tier over your head in third-person view. */
    public boolean showOwnTagThirdPerson = true;
    public boolean showForOfflineData = true;

    // --- Tag appearance ---
    /** How the above-head tag is rendered: BADGE, BRACKET or PLAIN. */
    public String tagStyle = "BADGE";
    /** Draw the selected primary kit's icon next to the tag. */
    public boolean showKitIcon = true;
    /** Draw the achievement icon before the name in panel lists. */
    public boolean showBadges = true;
    /** Dim retired kit rows in profiles so active ones stand out. */
    public boolean dimRetiredKits = true;
    /** Tag confirmed cheaters in the above-head tag and tab list. */
    public boolean showCheaterTag = true;
    /** Alert when a confirmed cheater joins your server session. */
    public boolean cheaterJoinAlerts = true;
    /** Whether the first-run welcome/tour has been dismissed. */
    public boolean seenWelcome = false;
    /** Use the icon font for tier badges. */
    public boolean useIconFont = true;

    public String primaryKit = "Overall";
    /** Cycle the above-head tag through all main kits instead of one. */
    public boolean cycleKits = true;
    public int tagCycleSeconds = 3;
    public double nametagScale = 0.9;
    /** Vertical lift of the tag above the head. */
    public double nametagYOffset = 0.3;
    /** Render a bust of the player in their profile card. */
    public boolean showBustInProfile = true;

    // Panel appearance.
    /** Animate the panel background. Off = static. */
    public boolean animatedBackground = true;
    /** Accent colour (ARGB). */
    public int accentColor = 0xFF4FC3F7;
    /** Panel container fill (ARGB). */
    public int panelColor = 0xE60E1420;
    /** Show rank-movement glyphs on the leaderboard. */
    public boolean showRankDeltas = true;
    /** UI sounds on panel interaction. */
    public boolean playSounds = true;

    /** Per-tier color overrides (ARGB). Unset tiers fall back to Tiers defaults. */
    public Map<String, Integer> tierColors = new LinkedHashMap<>();

    /** Kits folded into the Overall score. Empty = every kit. */
    public Set<String> kitFilter = new LinkedHashSet<>();
    /** Include sub-kit tiers in the Overall score. */
    public boolean includeSubKitsInOverall = false;

    // Data + behaviour
    public String apiBaseUrl = "https://tierdata.example";
    /** Skin render service: heads from {@code <base>/avatar/<name>}, busts from {@code <base>/body/<name>}. */
    public String skinBaseUrl = "https://mc-heads.net";
    public int refreshSeconds = 300;
    public long ttlMinutes = 30;
    /** Receive live updates from the backend. */
    public boolean liveUpdates = true;
    /** Show update toasts. */
    public boolean showUpdateToasts = true;
    public boolean openHubOnKey = true;

    public static final String[] TAG_STYLES = {"BADGE", "BRACKET", "PLAIN"};

    private static final String DEFAULT_BASE = "https://tierdata.example";

    /** Backfill defaults/sanitize after Gson load so missing or bad values never strand the user. */
    public void ensureDefaults() {
        if (tierColors == null) {
            tierColors = new LinkedHashMap<>();
        }
        for (String tier : Tiers.ORDER) {
            // putIfAbsent keeps the user's overrides; the OR forces the alpha byte to fully
            // opaque.
            tierColors.putIfAbsent(tier, 0xFF000000 | Tiers.defaultColor(tier));
        }
        if (kitFilter == null) {
            kitFilter = new LinkedHashSet<>();
        }
        // An empty filter is replaced by the main kits here, so a loaded config never keeps an
        // empty filter.
        if (kitFilter.isEmpty()) {
            kitFilter.addAll(Kits.MAIN);
        }
        apiBaseUrl = sanitizeBase(apiBaseUrl);
        if (primaryKit == null || primaryKit.isBlank()) {
            primaryKit = "Overall";
        }
        if (tagStyle == null) {
            tagStyle = "BADGE";
        }
        // Refresh interval floor: for example, 10 becomes 30 seconds.
        if (refreshSeconds < 30) {
            refreshSeconds = 30;
        }
        if (nametagScale <= 0) {
            nametagScale = 0.9;
        }
        // Values below 1 go back to the default of 3, not to 1.
        if (tagCycleSeconds < 1) {
            tagCycleSeconds = 3;
        }
        // accentColor/panelColor: keep the user's value as-is — any ARGB int is valid.
    }

    public int tierColor(String tier) {
        Integer c = tierColors.get(Tiers.normalize(tier));
        // The stored value is looked up under the normalized tier name. A stored colour with a
        // zero alpha byte is made opaque, for example 0x00FF0000 becomes 0xFFFF0000.
        return c == null ? 0xFF000000 | Tiers.defaultColor(tier) : ((c & 0xFF000000) == 0 ? 0xFF000000 | c : c);
    }

    /** Whether a kit's points should be folded into the player's Overall score. */
    public boolean isKitAggregated(String kit) {
        String c = Kits.canon(kit);
        if (c == null) {
            return false;
        }
        // Only the canonical kit name is checked, and a kit with no canonical name is never
        // aggregated.
        if (!(kitFilter == null || kitFilter.isEmpty()) && kitFilter.contains(c)) {
            return true;
        }
        // Empty filter => every kit counts
        return kitFilter == null || kitFilter.isEmpty();
    }

    /** Data endpoint URL; any /api path in the configured base is dropped first. */
    public String dataUrl() {
        return trimBase() + "/api/data";
    }

    /** Live-update events endpoint URL. */
    public String eventsUrl() {
        return trimBase() + "/api/events";
    }

    private String trimBase() {
        String b = sanitizeBase(apiBaseUrl);
        while (b.endsWith("/")) {
            b = b.substring(0, b.length() - 1);
        }
        return b;
    }

    /** Keep just the scheme://host[:port] — drops any /api/... path the user may have typed. */
    public static String sanitizeBase(String url) {
        if (url == null || url.isBlank()) {
            return DEFAULT_BASE;
        }
        String u = url.trim();
        int api = u.indexOf("/api", u.indexOf("://") + 3);
        if (api > 0) {
            u = u.substring(0, api);
        }
        // Everything from the first '{' onward is cut off.
        int brace = u.indexOf('{');
        if (brace > 0) {
            u = u.substring(0, brace);
        }
        while (u.endsWith("/")) {
            u = u.substring(0, u.length() - 1);
        }
        try {
            URI parsed = URI.create(u);
            if (parsed.getScheme() == null || parsed.getHost() == null) {
                return DEFAULT_BASE;
            }
            String base = parsed.getScheme() + "://" + parsed.getHost();
            if (parsed.getPort() > 0) {
                base += ":" + parsed.getPort();
            }
            return base;
        } catch (Exception e) {
            return DEFAULT_BASE;
        }
    }
}
