// Stand-in for Minecraft's RemotePlayer: another player in view.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(GameProfile profile) {
        super(profile);
    }
}
