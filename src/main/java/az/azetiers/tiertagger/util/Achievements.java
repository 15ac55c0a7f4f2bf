/*
 * Maps an integer score to one of seven grades by scanning ALL and returning the first grade whose
 * inclusive minimum the score meets. Each grade then derives its sprite path, icon-font glyph and
 * accent color from its id alone.
 */
package az.azetiers.tiertagger.util;

import java.util.List;

import net.minecraft.resources.Identifier;

/**
 * Achievement grades (Dragon / Warden / Wither / Golem / Enderman / Pigman / Zombie)
 * by score. Cutoffs are inclusive (>=).
 */
public record Achievements(String id, String name, int min) {

    /**
     * Must stay sorted by descending min, because forScore returns the first match; e.g. score 60
     * fails dragon, warden and wither, then matches golem (50).
     */
    public static final List<Achievements> ALL = List.of(
            new Achievements("dragon",   "Dragon",   400),
            new Achievements("warden",   "Warden",   250),
            new Achievements("wither",   "Wither",   100),
            new Achievements("golem",    "Golem",     50),
            new Achievements("enderman", "Enderman",  20),
            new Achievements("pigman",   "Pigman",    10),
            new Achievements("zombie",   "Zombie",     0)
    );

    public static Achievements forScore(int score) {
        for (Achievements a : ALL) if (score >= a.min) return a;
        // Only negative scores reach this, since zombie's min is 0; they still get the last entry.
        return ALL.get(ALL.size() - 1); // Zombie floor
    }

    /**
     * Path is built from the id, e.g. "warden" gives textures/icon/ach_warden.png.
     */
    public Identifier texture() {
        return Identifier.fromNamespaceAndPath("azetiers",
                "textures/icon/ach_" + id + ".png");
    }

    /** Font glyph in PUA. */
    public char glyph() {
        // Any id not listed, zombie included, falls to the default glyph; color() below uses the
        // same fallback.
        return switch (id) {
            case "dragon"   -> '\uE010';
            case "warden"   -> '\uE011';
            case "wither"   -> '\uE012';
            case "golem"    -> '\uE013';
            case "enderman" -> '\uE014';
            case "pigman"   -> '\uE015';
            default         -> '\uE016'; // zombie
        };
    }

    /** RGB accent color. */
    public int color() {
        return switch (id) {
            case "dragon"   -> 0xBA68C8;
            case "warden"   -> 0x26C6DA;
            case "wither"   -> 0x8D6E63;
            case "golem"    -> 0xEF9A9A;
            case "enderman" -> 0xCE93D8;
            case "pigman"   -> 0xFFAB91;
            default         -> 0x81C784; // zombie
        };
    }
}
