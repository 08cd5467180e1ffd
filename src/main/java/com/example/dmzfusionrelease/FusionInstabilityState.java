/*
 * Records per leader UUID whether fusion rolled unstable, in a synchronized static map.
 */
package com.example.dmzfusionrelease;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class FusionInstabilityState {

    private static final Map<UUID, Boolean> UNSTABLE = new HashMap<>();

    private FusionInstabilityState() {
    }

    public static synchronized void store(UUID leader, boolean rolledUnstable) {
        UNSTABLE.put(leader, rolledUnstable);
    }

    public static synchronized boolean isUnstable(UUID leader) {
        // Missing entries count as stable, so this is false before any store and after clear.
        return Boolean.TRUE.equals(UNSTABLE.get(leader));
    }

    public static synchronized void clear(UUID leader) {
        UNSTABLE.remove(leader);
    }
}
