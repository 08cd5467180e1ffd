package com.example.dmzfusionrelease;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Reads tunable values from config/dmzfusionrelease/config.json. If the file
 * doesn't exist yet, it's created with the built-in defaults. If it does exist
 * but is missing a key, that key's default here is used instead.
 */
public final class FusionReleaseConfig {

    private FusionReleaseConfig() {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static double partnerContributionMultiplier = 1.0;
    /**
     * Stored as a fraction: 0.075 is 7.5%. It is only used when fusionThresholdPercent is null.
     */
    private static double fusionThreshold = 0.075;
    // Percent form of fusionThreshold (e.g. 7.5 -> 7.5%); takes precedence over
    // fusionThreshold when set.
    private static Double fusionThresholdPercent = null;
    private static double unstableFusionMultiplierBoostPercent = 10.0;
    private static double unstableFusionDurationReductionPercent = 75.0;
    private static int minEarlyDefuseKeybindFusionLevel = 5;
    private static Set<String> fusionAffectedStats = defaultAffectedStats();
    private static Map<String, Double> fusionStatWeights = defaultStatWeights();
    private static Set<String> sharedSkillNames = defaultSharedSkillNames();

    // Built-in per-level tables; config.json's *ByLevel blocks override them.
    //   fusionMultiplierByLevel            - stat multiplier applied while fused
    //   minFusionDurationMinutesByLevel    - minimum fusion duration
    //   maxFusionDurationMinutesByLevel    - maximum fusion duration
    //   unstableFusionChancePercentByLevel - chance a fusion is "unstable"
    private static final TreeMap<Integer, Double> DEFAULT_MULTIPLIER_TABLE = defaultMultiplierTable();
    private static final TreeMap<Integer, Double> DEFAULT_MIN_DURATION_TABLE = defaultMinDurationTable();
    private static final TreeMap<Integer, Double> DEFAULT_MAX_DURATION_TABLE = defaultMaxDurationTable();
    private static final TreeMap<Integer, Double> DEFAULT_UNSTABLE_CHANCE_TABLE = defaultUnstableChanceTable();
    /**
     * A *ByLevel block replaces its whole table rather than merging. A block holding only {"3":
     * 2.0} leaves level 3 as the table's only entry.
     */
    private static TreeMap<Integer, Double> fusionMultiplierByLevel = DEFAULT_MULTIPLIER_TABLE;
    private static TreeMap<Integer, Double> minFusionDurationMinutesByLevel = DEFAULT_MIN_DURATION_TABLE;
    private static TreeMap<Integer, Double> maxFusionDurationMinutesByLevel = DEFAULT_MAX_DURATION_TABLE;
    private static TreeMap<Integer, Double> unstableFusionChancePercentByLevel = DEFAULT_UNSTABLE_CHANCE_TABLE;
    /**
     * This is only read inside the synchronized ensureLoaded. Every getter therefore takes the
     * class lock on each call.
     */
    private static boolean loaded = false;

    /** Default fusion multipliers for levels 1-5 (1.15x up to 2.25x). */
    private static TreeMap<Integer, Double> defaultMultiplierTable() {
        TreeMap<Integer, Double> table = new TreeMap<>();
        table.put(1, 1.15);
        table.put(2, 1.4);
        table.put(3, 1.65);
        table.put(4, 1.9);
        table.put(5, 2.25);
        return table;
    }

    /**
     * Levels 2-4 have no entry here; what they get is decided by FusionLevelScaling.lookup.
     */
    private static TreeMap<Integer, Double> defaultMinDurationTable() {
        TreeMap<Integer, Double> table = new TreeMap<>();
        table.put(1, 1.0);
        table.put(5, 20.0);
        return table;
    }

    private static TreeMap<Integer, Double> defaultMaxDurationTable() {
        TreeMap<Integer, Double> table = new TreeMap<>();
        table.put(1, 5.0);
        table.put(5, 30.0);
        return table;
    }

    /** Base chance (percent) that any fusion is "unstable": 0% at level 1, 5% at level 5. */
    private static TreeMap<Integer, Double> defaultUnstableChanceTable() {
        TreeMap<Integer, Double> table = new TreeMap<>();
        table.put(1, 0.0);
        table.put(5, 5.0);
        return table;
    }

    private static Set<String> defaultAffectedStats() {
        // LinkedHashSet keeps this order, so a freshly written config.json lists the stats in this
        // order.
        return new LinkedHashSet<>(List.of("STR", "SKP", "DEF", "STM", "VIT", "PWR", "ENE"));
    }

    /** Every affected stat gets an equal 1.0 weight by default. */
    private static Map<String, Double> defaultStatWeights() {
        // The weights are built from defaultAffectedStats, so every default stat has a matching
        // weight key.
        Map<String, Double> weights = new LinkedHashMap<>();
        for (String stat : defaultAffectedStats()) {
            weights.put(stat, 1.0);
        }
        return weights;
    }

    private static Set<String> defaultSharedSkillNames() {
        return new LinkedHashSet<>(List.of("instant_transmission"));
    }

    /** Ensures the config has been read from disk. Safe to call repeatedly; only the first call does any work. */
    public static synchronized void ensureLoaded() {
        if (loaded) {
            return;
        }
        // The directory is created under the Forge config root, so the file lands at
        // config/dmzfusionrelease/config.json. A failure here is only logged; the read or write of
        // the file below then fails and logs on its own.
        Path configDir = FMLPaths.CONFIGDIR.get().resolve("dmzfusionrelease");
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            System.err.println("[DMZFusingChanges] Failed to create config directory: " + e.getMessage());
        }
        Path file = configDir.resolve("config.json");
        if (Files.exists(file)) {
            try {
                String content = Files.readString(file, StandardCharsets.UTF_8);
                // Keys are applied one at a time. A RuntimeException partway through, such as a
                // root that isn't an object or a wrong value type, leaves the earlier keys with
                // their file values and the later ones at their defaults.
                JsonObject root = JsonParser.parseString(content).getAsJsonObject();
                if (root.has("partnerContributionMultiplier")) {
                    partnerContributionMultiplier = root.get("partnerContributionMultiplier").getAsDouble();
                }
                if (root.has("fusionThreshold")) {
                    fusionThreshold = root.get("fusionThreshold").getAsDouble();
                }
                // Percent key wins over the raw fraction key if both exist.
                if (root.has("fusionThresholdPercent")) {
                    fusionThresholdPercent = root.get("fusionThresholdPercent").getAsDouble();
                }
                if (root.has("unstableFusionMultiplierBoostPercent")) {
                    unstableFusionMultiplierBoostPercent = root.get("unstableFusionMultiplierBoostPercent").getAsDouble();
                }
                if (root.has("unstableFusionDurationReductionPercent")) {
                    unstableFusionDurationReductionPercent = root.get("unstableFusionDurationReductionPercent").getAsDouble();
                }
                if (root.has("minEarlyDefuseKeybindFusionLevel")) {
                    minEarlyDefuseKeybindFusionLevel = root.get("minEarlyDefuseKeybindFusionLevel").getAsInt();
                }
                if (root.has("fusionAffectedStats")) {
                    Set<String> parsed = new LinkedHashSet<>();
                    for (JsonElement element : root.get("fusionAffectedStats").getAsJsonArray()) {
                        // Because this is a set, duplicate stat names collapse to one entry.
                        parsed.add(element.getAsString());
                    }
                    // Leave the default (all stats) in place if explicitly set to an empty list -
                    // treating that as "no stats are ever affected" is more likely a typo than intended.
                    if (!parsed.isEmpty()) {
                        fusionAffectedStats = parsed;
                    } else {
                        System.err.println("[DMZFusingChanges] fusionAffectedStats in config.json was empty - using the default (all stats) instead.");
                    }
                }
                if (root.has("fusionStatWeights")) {
                    Map<String, Double> parsed = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> entry : root.get("fusionStatWeights").getAsJsonObject().entrySet()) {
                        try {
                            parsed.put(entry.getKey(), entry.getValue().getAsDouble());
                        } catch (RuntimeException e) {
                            // A bad entry here (non-numeric string, nested array/object)
                            // must not abort loading the rest of the config.
                            System.err.println("[DMZFusingChanges] Skipping invalid fusionStatWeights entry \"" + entry.getKey() + "\": " + e.getMessage());
                        }
                    }
                    // The map is replaced even when every entry was skipped. This is harmless,
                    // because getFusionStatWeight falls back to 1.0 for any affected stat without
                    // a weight.
                    fusionStatWeights = parsed;
                }
                if (root.has("sharedSkillNames")) {
                    Set<String> parsed = new LinkedHashSet<>();
                    for (JsonElement element : root.get("sharedSkillNames").getAsJsonArray()) {
                        parsed.add(element.getAsString());
                    }
                    // Unlike fusionAffectedStats, an empty list is accepted here and replaces the
                    // defaults.
                    sharedSkillNames = parsed;
                }
                if (root.has("fusionMultiplierByLevel")) {
                    fusionMultiplierByLevel = parseLevelTable(root.get("fusionMultiplierByLevel").getAsJsonObject(), DEFAULT_MULTIPLIER_TABLE);
                }
                if (root.has("minFusionDurationMinutesByLevel")) {
                    minFusionDurationMinutesByLevel = parseLevelTable(root.get("minFusionDurationMinutesByLevel").getAsJsonObject(), DEFAULT_MIN_DURATION_TABLE);
                }
                if (root.has("maxFusionDurationMinutesByLevel")) {
                    maxFusionDurationMinutesByLevel = parseLevelTable(root.get("maxFusionDurationMinutesByLevel").getAsJsonObject(), DEFAULT_MAX_DURATION_TABLE);
                }
                if (root.has("unstableFusionChancePercentByLevel")) {
                    unstableFusionChancePercentByLevel = parseLevelTable(root.get("unstableFusionChancePercentByLevel").getAsJsonObject(), DEFAULT_UNSTABLE_CHANCE_TABLE);
                }
            } catch (IOException e) {
                System.err.println("[DMZFusingChanges] Failed to read config.json, using defaults: " + e.getMessage());
            } catch (RuntimeException e) {
                System.err.println("[DMZFusingChanges] config.json is malformed, using defaults: " + e.getMessage());
            }
        } else {
            // Creating the default config fresh: write the threshold in its percent form.
            fusionThresholdPercent = 7.5;
            writeDefault(file);
        }
        // This is set even after a read or parse failure, so a bad file is never retried. No
        // method here clears the flag, so edits to config.json only take effect in a fresh run.
        loaded = true;
        System.out.println("[DMZFusingChanges] partnerContributionMultiplier = " + partnerContributionMultiplier
                + ", fusionThresholdPercent = " + getFusionThresholdPercent() + "%"
                + ", fusionMultiplierByLevel = " + fusionMultiplierByLevel
                + ", minDurationByLevel = " + minFusionDurationMinutesByLevel
                + ", maxDurationByLevel = " + maxFusionDurationMinutesByLevel
                + ", unstableChanceByLevel = " + unstableFusionChancePercentByLevel
                + ", unstableBoost = +" + unstableFusionMultiplierBoostPercent + "%"
                + ", unstableDurationCut = -" + unstableFusionDurationReductionPercent + "%"
                + ", minEarlyDefuseKeybindFusionLevel = " + minEarlyDefuseKeybindFusionLevel
                + ", fusionAffectedStats = " + fusionAffectedStats
                + ", fusionStatWeights = " + fusionStatWeights
                + ", sharedSkillNames = " + sharedSkillNames);
    }

    /**
     * Keys are trimmed, so " 3" and "3" both mean level 3, and the later of the two wins. A
     * non-numeric key or string value throws NumberFormatException; an object or null value throws
     * UnsupportedOperationException.
     */
    private static TreeMap<Integer, Double> parseLevelTable(JsonObject obj, TreeMap<Integer, Double> fallbackTable) {
        TreeMap<Integer, Double> table = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
            try {
                int level = Integer.parseInt(entry.getKey().trim());
                double value = entry.getValue().getAsDouble();
                table.put(level, value);
            } catch (NumberFormatException | UnsupportedOperationException e) {
                // Separate from the top-level RuntimeException catch in
                // ensureLoaded(): one malformed entry here (e.g. the key isn't a
                // number, or the value is an object instead of a number)
                // shouldn't discard the whole rest of the file.
                System.err.println("[DMZFusingChanges] Skipping invalid level table entry \"" + entry.getKey() + "\": " + e.getMessage());
            }
        }
        // Avoid an empty table breaking every level lookup; fall back to the built-in default instead.
        if (table.isEmpty()) {
            System.err.println("[DMZFusingChanges] A level table in config.json had no valid entries - using the default table instead.");
            // This hands back the shared default instance itself, not a copy.
            return fallbackTable;
        }
        return table;
    }

    private static void writeDefault(Path file) {
        JsonObject root = new JsonObject();
        root.addProperty("partnerContributionMultiplier", partnerContributionMultiplier);
        // A fresh file gets only the percent form of the threshold, never the fusionThreshold
        // fraction.
        root.addProperty("fusionThresholdPercent", fusionThresholdPercent);
        root.addProperty("unstableFusionMultiplierBoostPercent", unstableFusionMultiplierBoostPercent);
        root.addProperty("unstableFusionDurationReductionPercent", unstableFusionDurationReductionPercent);
        root.addProperty("minEarlyDefuseKeybindFusionLevel", minEarlyDefuseKeybindFusionLevel);
        JsonArray affectedStatsArray = new JsonArray();
        for (String stat : fusionAffectedStats) {
            affectedStatsArray.add(stat);
        }
        root.add("fusionAffectedStats", affectedStatsArray);
        JsonObject weightsObj = new JsonObject();
        for (Map.Entry<String, Double> entry : fusionStatWeights.entrySet()) {
            weightsObj.addProperty(entry.getKey(), entry.getValue());
        }
        root.add("fusionStatWeights", weightsObj);
        JsonArray sharedSkillsArray = new JsonArray();
        for (String skill : sharedSkillNames) {
            sharedSkillsArray.add(skill);
        }
        root.add("sharedSkillNames", sharedSkillsArray);
        root.add("fusionMultiplierByLevel", levelTableToJson(fusionMultiplierByLevel));
        root.add("minFusionDurationMinutesByLevel", levelTableToJson(minFusionDurationMinutesByLevel));
        root.add("maxFusionDurationMinutesByLevel", levelTableToJson(maxFusionDurationMinutesByLevel));
        root.add("unstableFusionChancePercentByLevel", levelTableToJson(unstableFusionChancePercentByLevel));
        try {
            // This is only reached when no config.json existed, so it never overwrites a user's
            // file.
            Files.writeString(file, GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[DMZFusingChanges] Failed to write default config.json: " + e.getMessage());
        }
    }

    private static JsonObject levelTableToJson(TreeMap<Integer, Double> table) {
        JsonObject obj = new JsonObject();
        for (Map.Entry<Integer, Double> entry : table.entrySet()) {
            // JSON object keys must be strings. parseLevelTable turns them back into ints.
            obj.addProperty(String.valueOf(entry.getKey()), entry.getValue());
        }
        return obj;
    }

    public static double getPartnerContributionMultiplier() {
        ensureLoaded();
        return partnerContributionMultiplier;
    }

    /**
     * The fusion threshold as a friendly percent value (e.g. 7.5 for 7.5%).
     * Prefers the explicit fusionThresholdPercent key from config.json if
     * present; otherwise derives it from the raw fusionThreshold fraction.
     */
    public static double getFusionThresholdPercent() {
        ensureLoaded();
        // Example: with no percent key and fusionThreshold 0.075, this returns 7.5.
        return fusionThresholdPercent != null ? fusionThresholdPercent : fusionThreshold * 100.0;
    }

    /** Fusion stat multiplier for the given fusion level, from the configured table. */
    public static double getFusionMultiplierForLevel(double level) {
        ensureLoaded();
        // The level is passed as a double. How levels between or outside the table keys resolve is
        // up to FusionLevelScaling.lookup.
        return FusionLevelScaling.lookup(level, fusionMultiplierByLevel);
    }

    public static double getMinFusionDurationMinutesForLevel(double level) {
        ensureLoaded();
        return FusionLevelScaling.lookup(level, minFusionDurationMinutesByLevel);
    }

    public static double getMaxFusionDurationMinutesForLevel(double level) {
        ensureLoaded();
        return FusionLevelScaling.lookup(level, maxFusionDurationMinutesByLevel);
    }

    /** Chance (percent, e.g. 0.0-100.0) that a fusion is "unstable", as a config table keyed by fusion level. */
    public static double getUnstableFusionChancePercentForLevel(double level) {
        ensureLoaded();
        return FusionLevelScaling.lookup(level, unstableFusionChancePercentByLevel);
    }

    /** Extra percentage points added to a fusion's multiplier when it rolls "unstable" (e.g. 10.0 means +10%). */
    public static double getUnstableFusionMultiplierBoostPercent() {
        ensureLoaded();
        return unstableFusionMultiplierBoostPercent;
    }

    /** Percentage of the normal fusion duration removed when a fusion rolls "unstable" (e.g. 75.0 means the timer ends 75% sooner). */
    public static double getUnstableFusionDurationReductionPercent() {
        ensureLoaded();
        return unstableFusionDurationReductionPercent;
    }

    /** Minimum fusion level required before the defuse keybind triggers an early defuse. */
    public static int getMinEarlyDefuseKeybindFusionLevel() {
        ensureLoaded();
        return minEarlyDefuseKeybindFusionLevel;
    }

    /** The set of stat keys the fusion multiplier is applied to. Stats not in this set are untouched. */
    public static Set<String> getFusionAffectedStats() {
        ensureLoaded();
        // This returns the stored set itself, so changes made by a caller change the config for
        // everyone.
        return fusionAffectedStats;
    }

    /**
     * The weight applied to a single stat's fusion multiplier. Defaults to 1.0
     * for affected stats without an explicit weight. Stats not in
     * getFusionAffectedStats() always get 0.0, regardless of what's set here.
     */
    public static double getFusionStatWeight(String stat) {
        ensureLoaded();
        // This check runs before the weight lookup. A weight configured for a stat outside
        // fusionAffectedStats is therefore never used.
        if (!fusionAffectedStats.contains(stat)) {
            return 0.0;
        }
        // Example: with STR affected and no STR weight configured, this returns 1.0.
        return fusionStatWeights.getOrDefault(stat, 1.0);
    }

    /** Skill names treated as shared during fusion. */
    public static Set<String> getSharedSkillNames() {
        ensureLoaded();
        return sharedSkillNames;
    }
}
