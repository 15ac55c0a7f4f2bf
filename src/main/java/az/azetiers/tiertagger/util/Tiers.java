package az.azetiers.tiertagger.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Static tier catalog: order, points, and the built-in default colors. */
public final class Tiers {
    private Tiers() {}

    /** Canonical tier badges, highest → lowest (used for sorting). */
    public static final List<String> ORDER =
            List.of("HT1", "LT1", "HT2", "LT2", "HT3", "LT3", "HT4", "LT4", "HT5", "LT5");

    /** Points awarded per tier. */
    private static final Map<String, Integer> POINTS = new LinkedHashMap<>();
    /** Built-in default colors per tier. */
    private static final Map<String, Integer> COLORS = new LinkedHashMap<>();

    static {
        // Points fall from 60 for HT1 to 1 for LT5, and each tier scores strictly below the one
        // above it.
        POINTS.put("HT1", 60); POINTS.put("LT1", 45);
        POINTS.put("HT2", 30); POINTS.put("LT2", 20);
        POINTS.put("HT3", 10); POINTS.put("LT3", 6);
        POINTS.put("HT4", 4);  POINTS.put("LT4", 3);
        POINTS.put("HT5", 2);  POINTS.put("LT5", 1);

        COLORS.put("HT1", 0xFF4081);
        COLORS.put("LT1", 0xEC407A);
        COLORS.put("HT2", 0xD2A6FF);
        COLORS.put("LT2", 0xAF7AC5);
        COLORS.put("HT3", 0xFFD700);
        COLORS.put("LT3", 0xF39C12);
        COLORS.put("HT4", 0x69F0AE);
        COLORS.put("LT4", 0x2ECC71);
        COLORS.put("HT5", 0x4FC3F7);
        COLORS.put("LT5", 0x2980B9);
    }

    /**
     * The input is normalized first, so " ht2" scores 30. Unknown tiers score 0.
     */
    public static int points(String tier) {
        Integer p = POINTS.get(normalize(tier));
        return p == null ? 0 : p;
    }

    /** Sort index — lower is better. Unknown tiers sort last. */
    public static int orderIndex(String tier) {
        int i = ORDER.indexOf(normalize(tier));
        // Unknown tiers return Integer.MAX_VALUE, so compare indexes with Integer.compare.
        // Subtracting two of them can overflow.
        return i < 0 ? Integer.MAX_VALUE : i;
    }

    public static boolean isValid(String tier) {
        // Case and surrounding spaces are ignored. Null is never valid.
        return tier != null && POINTS.containsKey(normalize(tier));
    }

    /** Built-in default color for a tier, or a muted gray if unknown. */
    public static int defaultColor(String tier) {
        Integer c = COLORS.get(normalize(tier));
        return c == null ? 0xAAAAAA : c;
    }

    /** Full default color map, in order. */
    public static Map<String, Integer> defaultColorMap() {
        // Returns a copy, so edits by callers never change the built-in defaults.
        return new LinkedHashMap<>(COLORS);
    }

    public static String normalize(String tier) {
        // Null becomes "", which matches no tier. Locale.ROOT keeps the result independent of the
        // default locale.
        return tier == null ? "" : tier.trim().toUpperCase(Locale.ROOT);
    }
}
