/*
 * Turns a fusion level into a value from a sparse level table by interpolating between neighbours.
 * It also averages two partners' levels to give that input.
 */
package com.example.dmzfusionrelease;

import java.util.Map;
import java.util.TreeMap;

public final class FusionLevelScaling {

    private FusionLevelScaling() {
    }

    // Linear interpolation between the neighbouring table entries, clamped to the first/last entry.
    public static double lookup(double level, TreeMap<Integer, Double> table) {
        if (table.isEmpty()) {
            return 0.0D;
        }
        int asInt = (int) Math.round(level);
        if (level == asInt && table.containsKey(asInt)) {
            return table.get(asInt);
        }
        // Example with table {10:1.0, 20:2.0}: level 15 gives t 0.5 and 1.5. Level 5 has no floor
        // entry and returns 1.0, and level 25 has no ceiling entry and returns 2.0.
        Map.Entry<Integer, Double> lower = table.floorEntry((int) Math.floor(level));
        Map.Entry<Integer, Double> upper = table.ceilingEntry((int) Math.ceil(level));
        if (lower == null) return table.firstEntry().getValue();
        if (upper == null) return table.lastEntry().getValue();
        if (lower.getKey().equals(upper.getKey())) return lower.getValue();
        double t = (level - lower.getKey()) / (upper.getKey() - lower.getKey());
        return lower.getValue() + t * (upper.getValue() - lower.getValue());
    }

    public static double averageLevel(int leaderFusionLevel, int partnerFusionLevel) {
        // Dividing by 2.0 keeps halves, so levels 3 and 4 give 3.5.
        return (leaderFusionLevel + partnerFusionLevel) / 2.0D;
    }
}
