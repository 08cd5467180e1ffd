/*
 * Remembers one duration in ticks per leader UUID. peek reads it without removing it, takeAndClear
 * removes and returns it, and both give null when none is stored.
 */
package com.example.dmzfusionrelease;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class FusionDurationState {

    private static final Map<UUID, Integer> ORIGINAL_DURATION_TICKS = new HashMap<>();

    private FusionDurationState() {
    }

    public static synchronized void store(UUID leader, int durationTicks) {
        ORIGINAL_DURATION_TICKS.put(leader, durationTicks);
    }

    public static synchronized Integer peek(UUID leader) {
        return ORIGINAL_DURATION_TICKS.get(leader);
    }

    public static synchronized Integer takeAndClear(UUID leader) {
        return ORIGINAL_DURATION_TICKS.remove(leader);
    }
}
