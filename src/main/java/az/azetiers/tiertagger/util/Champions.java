package az.azetiers.tiertagger.util;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.Identifier;

/**
 * Tournament champions (e.g. Sezon 1 champion). Unlike achievements
 * this is NOT score-based; the mod identifies it by its badge NAME.
 */
public record Champions(String id, String badgeName, String shortLabel, String texturePath) {

    public static final List<Champions> ALL = List.of(
            new Champions("sezon1", "Turnir Çempionu Sezon #1", "Sezon #1 Çempionu", "textures/gui/kubok1.png")
    );

    public Identifier texture() { return Identifier.fromNamespaceAndPath("azetiers", texturePath); }

    /** Finds the champion by NAME (case-insensitive). null if not a tournament badge. */
    public static Champions match(String badge) {
        // Null or blank badges never match.
        if (badge == null || badge.isBlank()) return null;
        String b = badge.trim();
        // The badge name must match in full after trimming, ignoring case.
        for (Champions c : ALL) if (c.badgeName().equalsIgnoreCase(b)) return c;
        // fallback: generic "champion" badge → first champion entry
        String low = b.toLowerCase(Locale.ROOT);
        // Generic champion words map to the first entry. Lowercasing uses Locale.ROOT, so
        // "ÇEMPION" also matches.
        if ((low.equals("çempion") || low.equals("cempion") || low.equals("champion")) && !ALL.isEmpty()) {
            return ALL.get(0);
        }
        return null;
    }
}
