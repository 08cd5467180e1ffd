// Stand-in for Minecraft's PlayerList: the players online on a server.
package net.minecraft.server.players;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();

    public void add(ServerPlayer player) {
        players.put(player.m_20148_(), player);
    }

    public ServerPlayer m_11259_(UUID uuid) {
        return players.get(uuid);
    }

    public ServerPlayer getPlayerByName(String name) {
        // Matching is case-sensitive here; Minecraft's PlayerList ignores case.
        return players.values().stream().filter(p -> p.m_7755_().getString().equals(name)).findFirst().orElse(null);
    }
}
