// Stand-in for Minecraft's ClientPacketListener: the connection to a server and its online players.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener {
    private final Map<String, PlayerInfo> players = new LinkedHashMap<>();

    public Collection<PlayerInfo> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    /** A player joins; offline-mode id from the name, as a server without sign-in gives. */
    public PlayerInfo add(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return players.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new PlayerInfo(new GameProfile(id, name)));
    }

    public PlayerInfo remove(String name) {
        return players.remove(name.toLowerCase(Locale.ROOT));
    }
}
