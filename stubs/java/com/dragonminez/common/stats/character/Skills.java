// Stand-in for DragonMineZ's Skills: skill levels by name (0 when unlearned).
package com.dragonminez.common.stats.character;

import java.util.HashMap;
import java.util.Map;

public class Skills {
    private final Map<String, Integer> levels = new HashMap<>();

    public int getSkillLevel(String name) {
        return levels.getOrDefault(name, 0);
    }

    public void setSkillLevel(String name, int level) {
        levels.put(name, level);
    }
}
