package az.azetiers.tiertagger.render;

import az.azetiers.tiertagger.api.PlayerProfile;
import az.azetiers.tiertagger.config.AzeTiersConfig;
import az.azetiers.tiertagger.util.Achievements;
import az.azetiers.tiertagger.util.Kits;
import az.azetiers.tiertagger.util.Tiers;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;

/**
 * SINGLE source of truth for every tier/kit text component.
 *
 * Keeping this one place means the nametag, tab, chat and GUI can NEVER disagree
 * on icons or colors. Tier colors are read from the config passed in.
 */
public final class TierText {
    private TierText() {}

    /** Minecraft font used by the icon sprites. */
    public static final Identifier ICON_FONT =
            Identifier.fromNamespaceAndPath("azetiers", "icons");

    /** Gray used for retired (faded) tier tokens instead of the per-tier color. */
    public static final int RETIRED_GRAY = 0xB4BCC6;

    /* ---------- colors ---------- */

    public static int color(String tier, AzeTiersConfig cfg) {
        // Masks to 24-bit RGB so high bits from the config are dropped, e.g. 0xFFFF4081 becomes
        // 0xFF4081.
        return cfg.tierColor(tier) & 0xFFFFFF;
    }

    /* ---------- icon glyphs (font-based sprites) ---------- */

    /**
     * The kit's font-icon glyph (a PUA char rendered with {@link #ICON_FONT}).
     * Returns an empty component when icons are disabled.
     */
    public static MutableComponent kitGlyph(String kit, AzeTiersConfig cfg) {
        // Returns an empty component rather than null, so callers can append it without a check.
        if (cfg == null || !cfg.useIconFont) return Component.empty();
        return Component.literal(Kits.glyphStr(kit))
                .setStyle(Style.EMPTY.withFont(new FontDescription.Resource(ICON_FONT)));
    }

    public static MutableComponent achievementGlyph(Achievements ach,
                                                    AzeTiersConfig cfg) {
        if (cfg == null || !cfg.useIconFont) return Component.empty();
        return Component.literal(String.valueOf(ach.glyph()))
                .setStyle(Style.EMPTY.withFont(new FontDescription.Resource(ICON_FONT)));
    }

    /* ---------- tier token ---------- */

    public static MutableComponent tierToken(String tier, AzeTiersConfig cfg) {
        return tierToken(tier, cfg, false);
    }

    /** @param retired when true the token is drawn in {@link #RETIRED_GRAY} and never bold */
    public static MutableComponent tierToken(String tier, AzeTiersConfig cfg, boolean retired) {
        // The label shows the trimmed, upper-cased tier, and the color is looked up with that same
        // form.
        String t = Tiers.normalize(tier);
        int c = retired ? RETIRED_GRAY : color(t, cfg);
        String label;
        // A null config is treated as BADGE. Unknown style names also get the bare label.
        switch (cfg != null ? cfg.tagStyle : "BADGE") {
            case "PLAIN":   label = t; break;
            case "BRACKET": label = "[" + t + "]"; break;
            case "BADGE":
            default:        label = t; break;
        }
        return Component.literal(label).setStyle(
                Style.EMPTY.withColor(TextColor.fromRgb(c))
                        .withBold("BADGE".equals(cfg != null ? cfg.tagStyle : "BADGE") && !retired));
    }



    /** Fade a color toward gray. */
    public static int fade(int rgb) {
        // Moves each channel 60% toward slate 0x6A7480, truncating. For 0xFFFFFF, red is 255 -
        // 89.4 = 165.6, which becomes 165. The result is 0xA5ABB2.
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        int gr = 0x6A, gg = 0x74, gb = 0x80; // muted slate
        float m = 0.6f;
        r = (int) (r + (gr - r) * m); g = (int) (g + (gg - g) * m); b = (int) (b + (gb - b) * m);
        return (r << 16) | (g << 8) | b;
    }

    /* ---------- compound tags ---------- */

    /**
     * The COMPACT inline tag: icon + tier-token.
     * If cycleKits is ON and the primary kit is Overall (or unset), rotates the
     * player's tiered kits every tagCycleSeconds. Returns null when there is no tier to show.
     */
    public static MutableComponent compactTag(PlayerProfile profile,
                                              AzeTiersConfig cfg) {
        // Null when there is no profile or no tier to show. cfg must be non-null, because it is
        // read without a check.
        if (profile == null) return null;
        String[] kt = pickKitTier(profile, cfg);
        if (kt == null || kt[1] == null) return null;
        String kit = kt[0], tier = kt[1];

        // Retired dimming applies only when dimRetiredKits is on and a kit is known.
        boolean retired = cfg.dimRetiredKits && kit != null && profile.isRetiredKit(kit);
        MutableComponent out = Component.empty();
        // The glyph and its trailing space need both showKitIcon and useIconFont. Otherwise
        // kitGlyph would be empty and leave a stray space.
        if (cfg.showKitIcon && kit != null && cfg.useIconFont) {
            out.append(kitGlyph(kit, cfg)).append(Component.literal(" ").setStyle(Style.EMPTY));
        }
        // retired → the tier token is grayed out
        out.append(tierToken(tier, cfg, retired));
        return out;
    }

    /** @return {kitName, tier} for the tag that currently applies, or null. */
    private static String[] pickKitTier(PlayerProfile p, AzeTiersConfig cfg) {
        // A null primaryKit counts as Overall.
        boolean overall = cfg.primaryKit == null || cfg.primaryKit.equals("Overall");
        if (overall && cfg.cycleKits) {
            List<String> kits = p.tieredKits();
            if (kits.isEmpty()) return null;
            // The period is at least one second. The index comes from the wall clock, so every
            // caller in the same period shows the same kit. With 5 s and 3 kits at 17000 ms: 17000
            // / 5000 = 3, and 3 % 3 = 0, giving the first kit.
            long period = Math.max(1, cfg.tagCycleSeconds) * 1000L;
            int idx = (int) ((System.currentTimeMillis() / period) % kits.size());
            String kit = kits.get(idx);
            // The tier taken from p.tiers may be null, and compactTag then returns null.
            return new String[]{kit, p.tiers.get(kit)};
        }
        String tier = p.displayTier(cfg.primaryKit);
        if (tier == null) return null;
        return new String[]{p.displayKit(cfg.primaryKit), tier};
    }

    /** Cheater badge: bold red "[HİLƏ]". */
    public static MutableComponent cheaterBadge() {
        return Component.literal("[HİLƏ]").setStyle(
                Style.EMPTY.withColor(0xFF3B3B).withBold(true));
    }

    /**
     * Full tag: the compact icon+tier tag, followed by the cheater badge ("[HİLƏ]")
     * when showCheaterTag is ON and the player is banned or a cheater.
     */
    public static MutableComponent fullTag(PlayerProfile profile,
                                           AzeTiersConfig cfg) {
        if (profile == null) return null;
        MutableComponent tier = compactTag(profile, cfg);
        // The badge appears for banned or cheating players only when showCheaterTag is on.
        boolean cheater = cfg.showCheaterTag && (profile.isBanned() || profile.isCheater());
        if (!cheater) return tier;            // normal: just icon+tier

        // Cheater: (icon+tier if any) + "[HİLƏ]" side by side
        MutableComponent out = Component.empty();
        // The badge is shown even without a tier. The separating space is added only when a tier
        // precedes it.
        if (tier != null) out.append(tier).append(Component.literal(" ").setStyle(Style.EMPTY));
        out.append(cheaterBadge());
        return out;
    }

    /** Chat prefix variant: tag + trailing space, or null (chat stays untouched). */
    public static MutableComponent chatPrefix(PlayerProfile profile,
                                              AzeTiersConfig cfg) {
        // Null means the caller leaves chat untouched.
        MutableComponent tag = compactTag(profile, cfg);
        if (tag == null) return null;
        return Component.literal("").append(tag).append(Component.literal(" ").setStyle(Style.EMPTY));
    }

    /* ---------- GUI-only ---------- */

    /** Colored bold tier word. */
    public static MutableComponent guiBadge(String tier, AzeTiersConfig cfg) {
        return guiBadge(tier, cfg, false);
    }

    public static MutableComponent guiBadge(String tier, AzeTiersConfig cfg, boolean retired) {
        int c = retired ? RETIRED_GRAY : color(tier, cfg);
        return Component.literal(Tiers.normalize(tier))
                .setStyle(Style.EMPTY.withColor(TextColor.fromRgb(c)).withBold(true));
    }

    public static MutableComponent name(String name, int rgb) {
        return Component.literal(name).setStyle(Style.EMPTY.withColor(TextColor.fromRgb(rgb)));
    }

    public static MutableComponent gray(String s) {
        return Component.literal(s).withStyle(ChatFormatting.GRAY);
    }

    public static MutableComponent accent(String s, AzeTiersConfig cfg) {
        // Masked to 24-bit RGB, like color().
        return Component.literal(s).setStyle(Style.EMPTY.withColor(TextColor.fromRgb(cfg.accentColor & 0xFFFFFF)));
    }
}
