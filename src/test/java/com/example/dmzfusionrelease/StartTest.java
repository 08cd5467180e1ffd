/*
 * Starts the mod with no config file and reads back what start writes to the mod's config folder:
 * a config.json filled with defaults and a fusion-debug.log holding the build tag line.
 */
package com.example.dmzfusionrelease;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void startWritesDefaultConfigAndLogsBuildTag() throws Exception {
        // With a null config no config.json exists before loading, so any file read below was
        // written by the mod.
        Path modConfigDir = TestGame.start("start", null);

        JsonObject config = JsonParser.parseString(Files.readString(modConfigDir.resolve("config.json"))).getAsJsonObject();
        assertEquals(7.5, config.get("fusionThresholdPercent").getAsDouble());
        assertEquals(5, config.get("minEarlyDefuseKeybindFusionLevel").getAsInt());
        // Seven affected stats are listed by default; an empty list in a config also falls back to
        // all seven.
        assertEquals(7, config.get("fusionAffectedStats").getAsJsonArray().size());
        assertTrue(Files.readString(modConfigDir.resolve("fusion-debug.log")).contains("Loaded build: 2026-09-03-fresh-rebuild-1"));
    }
}
