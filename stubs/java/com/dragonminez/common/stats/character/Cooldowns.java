// Stand-in for DragonMineZ's Cooldowns: cooldown ticks by name.
package com.dragonminez.common.stats.character;

import java.util.HashMap;
import java.util.Map;

public class Cooldowns {
    private final Map<String, Integer> cooldowns = new HashMap<>();

    public void addCooldown(String name, int ticks) {
        cooldowns.put(name, ticks);
    }

    public int getCooldown(String name) {
        return cooldowns.getOrDefault(name, 0);
    }
}
