// Stand-in for DragonMineZ's Effects: a player's DMZ effects by name.
package com.dragonminez.common.stats.character;

import java.util.HashMap;
import java.util.Map;

public class Effects {
    private final Map<String, Effect> effects = new HashMap<>();

    public boolean hasEffect(String name) {
        return effects.containsKey(name);
    }

    public Effect getEffect(String name) {
        return effects.get(name);
    }

    public void addEffect(String name, double power, int duration) {
        effects.put(name, new Effect(power, duration));
    }

    public void removeEffect(String name) {
        effects.remove(name);
    }
}
