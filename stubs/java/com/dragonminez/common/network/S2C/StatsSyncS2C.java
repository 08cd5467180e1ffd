// Stand-in for DragonMineZ's StatsSyncS2C: the packet that syncs a player's stats to clients.
package com.dragonminez.common.network.S2C;

import net.minecraft.server.level.ServerPlayer;

public class StatsSyncS2C {
    public final ServerPlayer player;

    public StatsSyncS2C(ServerPlayer player) {
        this.player = player;
    }
}
