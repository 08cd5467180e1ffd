// Stand-in for DragonMineZ's SkillsConfig: the names of the form and stack skills.
package com.dragonminez.common.config;

import java.util.List;

public class SkillsConfig {
    private final List<String> formSkills = List.of("superform");
    private final List<String> stackSkills = List.of("kaioken");

    public List<String> getFormSkills() {
        return formSkills;
    }

    public List<String> getStackSkills() {
        return stackSkills;
    }
}
