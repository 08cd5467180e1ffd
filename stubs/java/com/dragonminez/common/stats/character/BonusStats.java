// Stand-in for DragonMineZ's BonusStats: named bonuses per stat.
package com.dragonminez.common.stats.character;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BonusStats {
    private final Map<String, List<StatBonus>> bonuses = new HashMap<>();

    public static class StatBonus {
        public final String name;
        public final String operation;
        public final double value;
        public final boolean applyMultipliers;

        public StatBonus(String name, String operation, double value, boolean applyMultipliers) {
            this.name = name;
            this.operation = operation;
            this.value = value;
            this.applyMultipliers = applyMultipliers;
        }
    }

    public List<StatBonus> getBonuses(String stat) {
        return bonuses.computeIfAbsent(stat, key -> new ArrayList<>());
    }

    public void addBonus(String stat, String name, String operation, double value, boolean applyMultipliers) {
        getBonuses(stat).add(new StatBonus(name, operation, value, applyMultipliers));
    }

    // DMZ spreads such a bonus over the stat's parts; the stand-in keeps it whole.
    public void addBonusSplit(String stat, String name, String operation, double value, boolean applyMultipliers) {
        addBonus(stat, name, operation, value, applyMultipliers);
    }

    public void clearBonus(String stat, String namePrefix) {
        getBonuses(stat).removeIf(bonus -> bonus.name.startsWith(namePrefix));
    }

    public void removeAllBonuses(String name) {
        bonuses.values().forEach(list -> list.removeIf(bonus -> bonus.name.equals(name)));
    }
}
