// Stand-in for Minecraft's AbstractClientPlayer: a player in the world.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

public abstract class AbstractClientPlayer {
    private final GameProfile profile;

    protected AbstractClientPlayer(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public UUID getUUID() {
        return profile.id();
    }
}
