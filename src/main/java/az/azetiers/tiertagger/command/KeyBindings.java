/*
 * Adds one key mapping, defaulting to G under its own category, and polls it at the end of every
 * client tick to open the panel.
 */
package az.azetiers.tiertagger.command;

import az.azetiers.tiertagger.config.ConfigManager;
import az.azetiers.tiertagger.gui.HubScreen;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

public final class KeyBindings {
    private KeyBindings() {}

    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("azetiers", "main"));

    private static KeyMapping openHub;

    public static void register() {
        openHub = KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.azetiers.hub", InputConstants.Type.KEYSYM, InputConstants.KEY_G, CATEGORY));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Clicks are drained in a loop so all queued presses are used up this tick. Presses
            // made while a screen is open, or with openHubOnKey off, are consumed and discarded,
            // not carried over.
            while (openHub.consumeClick()) {
                if (ConfigManager.get().openHubOnKey && client.gui.screen() == null) {
                    client.gui.setScreen(new HubScreen());
                }
            }
        });
    }
}
