/*
 * Checks that a config.json cut off mid-object is rejected as a whole, leaving every setting at
 * its default.
 */
package com.example.dmzfusionrelease;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MalformedConfigTest {

    @Test
    void malformedFileLeavesTheDefaults() throws Exception {
        // The text ends after "fusionThreshold", so parsing fails and even the complete 3.0 entry
        // before it is not applied.
        TestGame.start("malformed", "{\"partnerContributionMultiplier\": 3.0, \"fusionThreshold\": ");

        assertEquals(1.0, FusionReleaseConfig.getPartnerContributionMultiplier());
        assertEquals(7.5, FusionReleaseConfig.getFusionThresholdPercent(), 1e-9);
    }
}
