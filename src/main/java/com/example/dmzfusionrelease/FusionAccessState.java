/*
 * Keeps at most one Snapshot per player UUID in a synchronized static map, holding skill levels
 * and mutant values until takeAndClear hands them back once.
 */
package com.example.dmzfusionrelease;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class FusionAccessState {

    public static final class Snapshot {
        public final Map<String, Integer> originalSkillLevels;
        public final Double originalMutantPower;
        public final Integer originalMutantDuration;

        /**
         * Values are kept as passed, and the boxed power and duration may be null.
         */
        public Snapshot(Map<String, Integer> originalSkillLevels, Double originalMutantPower, Integer originalMutantDuration) {
            this.originalSkillLevels = originalSkillLevels;
            this.originalMutantPower = originalMutantPower;
            this.originalMutantDuration = originalMutantDuration;
        }
    }

    private static final Map<UUID, Snapshot> SNAPSHOTS = new HashMap<>();

    private FusionAccessState() {
    }

    public static synchronized void store(UUID playerUuid, Snapshot snapshot) {
        SNAPSHOTS.put(playerUuid, snapshot);
    }

    /**
     * Returns null when nothing is stored, including a second call for the same player.
     */
    public static synchronized Snapshot takeAndClear(UUID playerUuid) {
        return SNAPSHOTS.remove(playerUuid);
    }
}
