/*
 * Appends the full tier tag from TierText.fullTag after a player's tab-list name, separated by two
 * spaces. The original component comes back untouched when the config is missing or off, the entry
 * or name is missing, or no tag applies.
 */
package az.azetiers.tiertagger.render;

import az.azetiers.tiertagger.api.PlayerProfile;
import az.azetiers.tiertagger.api.TierService;
import az.azetiers.tiertagger.config.AzeTiersConfig;
import az.azetiers.tiertagger.config.ConfigManager;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/** Appends the kit icon + tier to a player's name in the tab list. */
public final class TabDecorator {
    private TabDecorator() {}

    public static Component decorate(PlayerInfo entry, Component original) {
        AzeTiersConfig cfg = ConfigManager.get();
        if (cfg == null || !cfg.enabled || !cfg.showInTab) return original;
        if (entry == null || original == null) return original;

        String name = entry.getProfile() != null ? entry.getProfile().name() : null;
        if (name == null || name.isBlank()) return original;

        // The profile may be null for an unknown name; fullTag returns null then, so the check
        // below also covers that case.
        PlayerProfile profile = TierService.get().profile(name);
        // Full tag → TierText (icon + tier, plus "[HİLƏ]" cheater badge)
        MutableComponent tag = TierText.fullTag(profile, cfg);
        if (tag == null) return original;

        // A fresh empty root keeps the tag from being a child of original, so original's style is
        // not inherited by the tag.
        return Component.empty()
                .append(original)
                .append(Component.literal("  ").setStyle(Style.EMPTY))
                .append(tag);
    }
}
