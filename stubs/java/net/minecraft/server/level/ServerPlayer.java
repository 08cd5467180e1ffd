// Stand-in for Minecraft's ServerPlayer: a player on a server, with its game mode, what it rides and the packets sent to it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private GameType gameMode = GameType.SURVIVAL;
    private Object vehicle;
    public final List<Object> packets = new ArrayList<>();

    // Joins the server's player list.
    public ServerPlayer(MinecraftServer server, String name) {
        super(name);
        this.server = server;
        // Minecraft adds players to this list at login, not on construction.
        server.m_6846_().add(this);
    }

    public MinecraftServer m_20194_() {
        return server;
    }

    public void m_8127_() {
        vehicle = null;
    }

    public boolean m_143403_(GameType gameMode) {
        boolean changed = this.gameMode != gameMode;
        this.gameMode = gameMode;
        return changed;
    }

    public GameType getGameMode() {
        return gameMode;
    }

    public void startRiding(Object vehicle) {
        this.vehicle = vehicle;
    }

    public Object getVehicle() {
        return vehicle;
    }
}
