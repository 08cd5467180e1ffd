// Stand-in for DragonMineZ's StatsProvider: the StatsData attached to each player.
package com.dragonminez.common.stats;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.LazyOptional;

public final class StatsProvider {
    private static final Map<Player, StatsData> DATA = new HashMap<>();

    private StatsProvider() {}

    public static StatsData attach(Player player) {
        StatsData data = new StatsData(player);
        DATA.put(player, data);
        return data;
    }

    public static LazyOptional<StatsData> get(StatsCapability capability, Player player) {
        return LazyOptional.of(DATA.get(player));
    }
}
