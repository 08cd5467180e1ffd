package com.example.dmzfusionrelease;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FusionReleaseConfigTest {

    @BeforeAll
    static void start() throws Exception {
        // "fusionThreshold" is given as a fraction, 0.2, and read as 20 percent.
        TestGame.start("config", """
                {
                  "partnerContributionMultiplier": 2.0,
                  "fusionThreshold": 0.2,
                  "minEarlyDefuseKeybindFusionLevel": 3,
                  "fusionAffectedStats": [],
                  "fusionStatWeights": {"STR": 0.5, "SKP": {}},
                  "sharedSkillNames": ["kamehameha"],
                  "fusionMultiplierByLevel": {"1": 1.0, "x": 9.0, "3": {}, "5": 3.0},
                  "minFusionDurationMinutesByLevel": {"a": 1.0}
                }
                """);
    }

    @Test
    void overridesAreRead() {
        // Each value here overrides a default, such as the minimum keybind level of 5.
        assertEquals(2.0, FusionReleaseConfig.getPartnerContributionMultiplier());
        assertEquals(20.0, FusionReleaseConfig.getFusionThresholdPercent(), 1e-9);
        assertEquals(3, FusionReleaseConfig.getMinEarlyDefuseKeybindFusionLevel());
        assertEquals(Set.of("kamehameha"), FusionReleaseConfig.getSharedSkillNames());
    }

    @Test
    void badEntriesAreSkippedAndEmptyOnesFallBack() {
        // "SKP" is skipped, so it keeps the 1.0 of a stat without a weight.
        assertEquals(0.5, FusionReleaseConfig.getFusionStatWeight("STR"));
        assertEquals(1.0, FusionReleaseConfig.getFusionStatWeight("SKP"));
        // The empty list keeps all stats affected.
        assertEquals(7, FusionReleaseConfig.getFusionAffectedStats().size());
        // "x" and "3" are skipped: level 3 lies between 1 and 5.
        assertEquals(2.0, FusionReleaseConfig.getFusionMultiplierForLevel(3));
        // A table with no valid entry, or none at all, keeps the default.
        assertEquals(20.0, FusionReleaseConfig.getMinFusionDurationMinutesForLevel(5));
        // The maximum-duration table is absent, so its default of 30 minutes applies.
        assertEquals(30.0, FusionReleaseConfig.getMaxFusionDurationMinutesForLevel(5));
    }
}
