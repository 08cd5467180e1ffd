// Stand-in for DragonMineZ's server config: the gameplay settings that Metamoru reads.
package com.dragonminez.common.config;

public class GeneralServerConfig {
    private final GameplayConfig gameplay = new GameplayConfig();

    public GameplayConfig getGameplay() {
        return gameplay;
    }

    public static class GameplayConfig {
        // Largest gap between two fusing players' stat totals, as a fraction of the larger.
        private final Double metamoruFusionThreshold = 0.1;

        public Double getMetamoruFusionThreshold() {
            return metamoruFusionThreshold;
        }
    }
}
