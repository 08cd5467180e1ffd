/*
 * Checks that a level lookup returns an exact entry, interpolates linearly between neighbouring
 * keys and clamps beyond the ends of the table.
 */
package com.example.dmzfusionrelease;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class FusionLevelScalingTest {

    @Test
    void lookupIsExactInterpolatedAndClamped() {
        TreeMap<Integer, Double> table = new TreeMap<>(Map.of(2, 10.0, 4, 20.0, 8, 60.0));

        assertEquals(20.0, FusionLevelScaling.lookup(4, table));
        // Between keys 2 and 4: 10 + (3 − 2) / (4 − 2) × (20 − 10) = 15; 3.5 gives 17.5 the same
        // way, and 6 lies halfway from 20 to 60, so 40.
        assertEquals(15.0, FusionLevelScaling.lookup(3, table));
        assertEquals(17.5, FusionLevelScaling.lookup(3.5, table));
        assertEquals(40.0, FusionLevelScaling.lookup(6, table));
        // Below the lowest key or above the highest, the end value comes back unchanged.
        assertEquals(10.0, FusionLevelScaling.lookup(1, table));
        assertEquals(60.0, FusionLevelScaling.lookup(9, table));
    }
}
