/*
 * Hands Mod Menu a constructor reference, so the parent screen Mod Menu supplies becomes
 * ConfigScreen's only argument.
 */
package az.azetiers.tiertagger.config;

import az.azetiers.tiertagger.gui.ConfigScreen;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Exposes the config screen to Mod Menu. */
public class ModMenuCompat implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ConfigScreen::new;
    }
}
