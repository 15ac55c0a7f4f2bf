package az.azetiers.tiertagger.render;

import az.azetiers.tiertagger.api.PlayerProfile;
import az.azetiers.tiertagger.api.TierService;
import az.azetiers.tiertagger.config.AzeTiersConfig;
import az.azetiers.tiertagger.config.ConfigManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;

/**
 * Builds the "above the head" Component. Which icon + which tier is decided
 * entirely by {@link TierText}; this class only picks the player + y-offset.
 */
public final class NametagRenderer {
    private NametagRenderer() {}

    /**
     * Returns null when nothing should be drawn: the feature is off, own tag in first person or
     * with showOwnTagThirdPerson off, a blank name, no profile, or fullTag yields null.
     */
    public static Component tagFor(AbstractClientPlayer player) {
        AzeTiersConfig cfg = ConfigManager.get();
        if (cfg == null || !cfg.enabled || !cfg.showAboveHead) return null;

        Minecraft mc = Minecraft.getInstance();
        // The own player is recognised by UUID, not by name.
        boolean isSelf = mc.player != null && player.getUUID().equals(mc.player.getUUID());
        if (isSelf) {
            if (!cfg.showOwnTagThirdPerson) return null;
            // Own tag only in third person (so you can see your own badge)
            if (mc.options == null || mc.options.getCameraType().isFirstPerson()) return null;
        }

        String name = player.getGameProfile() != null ? player.getGameProfile().name() : null;
        if (name == null || name.isBlank()) return null;

        PlayerProfile profile = TierService.get().profile(name);
        if (profile == null) return null;

        // Full tag → TierText: "[icon] TIER", plus "[HİLƏ]" when cheater-tag is on
        return TierText.fullTag(profile, cfg);
    }

    /**
     * Falls back to 0.3 when no config is loaded.
     */
    public static double yOffset() {
        AzeTiersConfig cfg = ConfigManager.get();
        return cfg != null ? cfg.nametagYOffset : 0.3;
    }
}
