// Stand-in for DragonMineZ's ConfigManager: the loaded skills and server configs.
package com.dragonminez.common.config;

public final class ConfigManager {
    private static final SkillsConfig SKILLS = new SkillsConfig();
    private static final GeneralServerConfig SERVER = new GeneralServerConfig();

    private ConfigManager() {}

    public static SkillsConfig getSkillsConfig() {
        return SKILLS;
    }

    public static GeneralServerConfig getServerConfig() {
        return SERVER;
    }
}
