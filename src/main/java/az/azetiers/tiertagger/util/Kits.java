/*
 * Holds the fixed kit catalog: main and sub name lists, display labels, icon-font glyphs and a
 * lowercase alias map, all filled in the static initializer. Each lookup method first passes its
 * input through canon via canonSafe, so any casing or surrounding whitespace of a known kit
 * resolves to its canonical key. Null or blank input becomes "" and lands on each method's
 * fallback. canon also writes unknown names into CANON, so that map grows at run time.
 */
package az.azetiers.tiertagger.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

/**
 * Canonical kit definitions (names, labels, font-icon glyphs) + alias cleanup.
 *
 * Two kit kinds: MAIN and SUB.
 */
public final class Kits {
    private Kits() {}

    public static final String OVERALL = "Overall";

    /**
     * all() returns these lists concatenated, MAIN first, so their order is the listing order.
     */
    public static final List<String> MAIN =
            List.of("NetheritePot", "DiamondPot", "Sword", "Axe", "Crystal", "UHC", "Mace", "SMP");
    public static final List<String> SUB =
            List.of("IronPot", "DiaSMP", "DiaCrystal", "Bedfight", "Minecart", "Speed", "OGV");

    /**
     * Keys must be canonical spellings because label() looks up the canon result.
     */
    private static final Map<String, String> LABELS = new LinkedHashMap<>();
    /** kit → PUA glyph used to render its sprite inline. */
    private static final Map<String, Character> GLYPHS = new LinkedHashMap<>();
    /** alias (lowercased) → canonical key */
    private static final Map<String, String> CANON = new ConcurrentHashMap<>();

    /**
     * Equals OVERALL's entry in GLYPHS; glyph() returns it for any kit without an entry, null
     * included.
     */
    public static final char GLYPH_OVERALL = '\uE000'; // fallback glyph

    static {
        // display labels
        LABELS.put("NetheritePot", "Netherite Pot");
        LABELS.put("DiamondPot",   "Diamond Pot");
        LABELS.put("Sword",        "Sword");
        LABELS.put("Axe",          "Axe");
        LABELS.put("Crystal",      "Crystal");
        LABELS.put("UHC",          "UHC");
        LABELS.put("Mace",         "Mace");
        LABELS.put("SMP",          "SMP");
        LABELS.put("IronPot",      "Iron Pot");
        LABELS.put("DiaSMP",       "Diamond SMP");
        LABELS.put("DiaCrystal",   "Diamond Crystal");
        LABELS.put("Bedfight",     "Bedfight");
        LABELS.put("Minecart",     "Minecart");
        LABELS.put("Speed",        "Speed");
        LABELS.put("OGV",          "OG Vanilla");

        // PUA glyphs (must match the icon font entries)
        GLYPHS.put(OVERALL,        '\uE000');
        GLYPHS.put("NetheritePot", '\uE001');
        GLYPHS.put("DiamondPot",   '\uE002');
        GLYPHS.put("Sword",        '\uE003');
        GLYPHS.put("Axe",          '\uE004');
        GLYPHS.put("Crystal",      '\uE005');
        GLYPHS.put("UHC",          '\uE006');
        GLYPHS.put("Mace",         '\uE007');
        GLYPHS.put("SMP",          '\uE008');
        GLYPHS.put("IronPot",      '\uE009');
        GLYPHS.put("DiaSMP",       '\uE00A');
        GLYPHS.put("DiaCrystal",   '\uE00B');
        GLYPHS.put("Bedfight",     '\uE00C');
        GLYPHS.put("Minecart",     '\uE00D');
        GLYPHS.put("Speed",        '\uE00E');
        GLYPHS.put("OGV",          '\uE00F');

        // canonical (lowercased variants → api keys)
        for (String k : MAIN) CANON.put(k.toLowerCase(Locale.ROOT), k);
        for (String k : SUB)  CANON.put(k.toLowerCase(Locale.ROOT), k);
        CANON.put("bedfight", "Bedfight");
        CANON.put("ogv", "OGV");
    }

    /**
     * Builds a new list on every call, so callers may change it without touching MAIN or SUB.
     */
    public static List<String> all() {
        List<String> out = new ArrayList<>(MAIN);
        out.addAll(SUB);
        return out;
    }

    /** Normalize any kit string to the canonical api key. null-safe. */
    public static String canon(String raw) {
        if (raw == null || raw.isBlank()) return null;
        // Trimming before lowercasing lets " SWORD " resolve to "Sword".
        String key = raw.trim().toLowerCase(Locale.ROOT);
        String found = CANON.get(key);
        if (found != null) return found;
        // unknown → remember as-is
        CANON.put(key, raw.trim());
        return raw.trim();
    }

    /**
     * Membership is exact-case on the canonical key; null or blank becomes "" and gives false, as
     * does any unknown kit.
     */
    public static boolean isSub(String kit) { return SUB.contains(canonSafe(kit)); }

    public static boolean isMain(String kit) { return MAIN.contains(canonSafe(kit)); }

    public static String label(String kit) {
        String c = canonSafe(kit);
        // Unknown kits use their canonical (first-seen) spelling as the label; null gives "".
        return LABELS.getOrDefault(c, c);
    }

    public static char glyph(String kit) {
        // Lookup by canonical key, so "sword" and "Sword" get the same glyph.
        Character g = GLYPHS.get(canonSafe(kit));
        return g == null ? GLYPH_OVERALL : g;
    }

    /** Glyph as a String (what font components use). */
    public static String glyphStr(String kit) {
        // A one-character string, the form kitGlyph feeds to a literal component.
        return String.valueOf(glyph(kit));
    }

    /** The custom PNG sprite for a kit (textures/icon/&lt;name&gt;.png); unknown kits get the trophy. */
    public static Identifier texture(String kit) {
        String c = canonSafe(kit);
        // c is never null here because canonSafe maps null to "", and a switch on a null String
        // would throw.
        String file = switch (c) {
            case "NetheritePot" -> "netheritepot";
            case "DiamondPot"   -> "diamondpot";
            case "Sword"        -> "sword";
            case "Axe"          -> "axe";
            case "Crystal"      -> "crystal";
            case "UHC"          -> "uhc";
            case "Mace"         -> "mace";
            case "SMP"          -> "smp";
            case "IronPot"      -> "ironpot";
            case "DiaSMP"       -> "diasmp";
            case "DiaCrystal"   -> "diacrystal";
            case "Bedfight"     -> "bedfight";
            case "Minecart"     -> "minecart";
            case "Speed"        -> "speed";
            case "OGV"          -> "ogv";
            default             -> "trophy";
        };
        return Identifier.fromNamespaceAndPath("azetiers", "textures/icon/" + file + ".png");
    }

    /** Fallback overall trophy sprite. */
    public static Identifier trophyTexture() {
        return Identifier.fromNamespaceAndPath("azetiers", "textures/icon/trophy.png");
    }

    /** Medal sprite for a 1st/2nd/3rd-place row; trophy otherwise. */
    public static Identifier medalTexture(int rank) {
        // Ranks 0, negative, or above 3 all get the trophy.
        String file = switch (rank) {
            case 1  -> "medal_gold";
            case 2  -> "medal_silver";
            case 3  -> "medal_bronze";
            default -> "trophy";
        };
        return Identifier.fromNamespaceAndPath("azetiers", "textures/icon/" + file + ".png");
    }

    /**
     * Note that this also goes through canon, so an unknown kit passed to any lookup is added to
     * CANON.
     */
    private static String canonSafe(String kit) {
        String c = canon(kit);
        return c == null ? "" : c;
    }
}
