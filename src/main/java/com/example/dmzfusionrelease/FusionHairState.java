/*
 * Keeps one CustomHair per leader UUID for a single later retrieval.
 */
package com.example.dmzfusionrelease;

import com.dragonminez.common.hair.CustomHair;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class FusionHairState {

    private static final Map<UUID, CustomHair> ORIGINAL_HAIR = new HashMap<>();

    private FusionHairState() {
    }

    public static synchronized void store(UUID leader, CustomHair originalHair) {
        // A null hair leaves any earlier entry in place.
        if (originalHair == null) {
            return;
        }
        // Stores a new CustomHair loaded from the saved form, not the passed object.
        CustomHair copy = new CustomHair();
        copy.load(originalHair.save());
        ORIGINAL_HAIR.put(leader, copy);
    }

    public static synchronized CustomHair takeAndClear(UUID leader) {
        return ORIGINAL_HAIR.remove(leader);
    }
}
