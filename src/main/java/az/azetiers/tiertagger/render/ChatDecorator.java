package az.azetiers.tiertagger.render;

import az.azetiers.tiertagger.api.PlayerProfile;
import az.azetiers.tiertagger.api.TierService;
import az.azetiers.tiertagger.config.AzeTiersConfig;
import az.azetiers.tiertagger.config.ConfigManager;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/**
 * Prefixes the compact tier tag onto the START of chat lines
 * when a known tagged player's name appears in the message.
 *
 * Names are matched against the tab list (online players).
 */
public final class ChatDecorator {
    private ChatDecorator() {}

    /**
     * Returns the message unchanged when the feature is off, there is no connection, or the text
     * is empty. Otherwise it prefixes at most one tag, for the online tagged player whose name
     * appears earliest.
     */
    public static Component decorate(Component message) {
        AzeTiersConfig cfg = ConfigManager.get();
        if (cfg == null || !cfg.enabled || !cfg.showInChat || message == null) return message;

        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() == null) return message;

        String plain = message.getString();
        if (plain == null || plain.isEmpty()) return message;

        // Find a name present in the message — PREFER the EARLIEST occurrence,
        // since the sender prefix usually comes first in the line.
        String bestName = null;
        // Starts at MAX_VALUE so any match wins at first. Because of the ">=" check below, a tie
        // at the same index keeps the player listed first.
        int bestIdx = Integer.MAX_VALUE;
        for (PlayerInfo info : mc.getConnection().getOnlinePlayers()) {
            if (info.getProfile() == null) continue;
            String name = info.getProfile().name();
            // Names of zero or one character are never matched.
            if (name == null || name.length() < 2) continue;
            int idx = indexOfIgnoreCase(plain, name);
            // The position is checked before the profile lookup, so lookups only happen for a
            // strictly earlier match.
            if (idx < 0 || idx >= bestIdx) continue;
            PlayerProfile profile = TierService.get().profile(name);
            if (profile == null) continue;
            if (TierText.compactTag(profile, cfg) == null) continue;
            bestIdx = idx;
            bestName = name;
        }
        if (bestName == null) return message;

        // Only the name was kept, so the profile is fetched again. The tag is checked for null
        // once more before use.
        PlayerProfile profile = TierService.get().profile(bestName);
        MutableComponent tag = TierText.compactTag(profile, cfg);
        if (tag == null) return message;

        // Prepend "tag " then the original content.
        return Component.empty()
                .append(Component.literal("").setStyle(Style.EMPTY))
                .append(tag)
                .append(Component.literal(" ").setStyle(Style.EMPTY))
                .append(message);
    }

    /** Case-insensitive search for the name as a whole word (both strings lowercased with Locale.ROOT). */
    private static int indexOfIgnoreCase(String haystack, String needle) {
        String h = haystack.toLowerCase(Locale.ROOT), n = needle.toLowerCase(Locale.ROOT);
        // Every occurrence is tried, each search moving one character on. For "bobx bob" and
        // needle "bob", index 0 fails because 'x' follows, and index 5 is returned.
        for (int i = h.indexOf(n); i >= 0; i = h.indexOf(n, i + 1)) {
            int end = i + n.length();
            if ((i == 0 || !nameChar(h.charAt(i - 1))) && (end == h.length() || !nameChar(h.charAt(end)))) return i;
        }
        return -1;
    }

    /**
     * Letters, digits and '_' count as part of a name, so "Steve" does not match inside "Steve_2".
     */
    private static boolean nameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }
}
