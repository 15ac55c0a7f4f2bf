// Stand-in for Minecraft's tab list: the name shown for each player (where mixins hook).
package net.minecraft.client.gui.components;

import net.fabricmc.loader.impl.MixinWeaver;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

public class PlayerTabOverlay {
    public Component getNameForDisplay(PlayerInfo info) {
        return MixinWeaver.invoke(this, "getNameForDisplay", new Object[]{info},
                args -> Component.literal(((PlayerInfo) args[0]).getProfile().name()));
    }
}
