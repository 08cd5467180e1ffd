// Stand-in for DragonMineZ's StatsData: a player's DMZ data (status, skills, effects, character, stats, bonuses, resources, cooldowns).
package com.dragonminez.common.stats;

import com.dragonminez.common.stats.character.BonusStats;
import com.dragonminez.common.stats.character.Character;
import com.dragonminez.common.stats.character.Cooldowns;
import com.dragonminez.common.stats.character.Effects;
import com.dragonminez.common.stats.character.Resources;
import com.dragonminez.common.stats.character.Skills;
import com.dragonminez.common.stats.character.Stats;
import com.dragonminez.common.stats.character.Status;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

public class StatsData {
    private final Player player;
    private final Status status = new Status();
    private final Skills skills = new Skills();
    private final Effects effects = new Effects();
    private final Character character = new Character();
    private final Stats stats = new Stats();
    private final BonusStats bonusStats = new BonusStats();
    private final Resources resources = new Resources();
    private final Cooldowns cooldowns = new Cooldowns();
    private final Map<String, Double> statScaling = new HashMap<>();

    public StatsData(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public Status getStatus() {
        return status;
    }

    public Skills getSkills() {
        return skills;
    }

    public Effects getEffects() {
        return effects;
    }

    public Character getCharacter() {
        return character;
    }

    public Stats getStats() {
        return stats;
    }

    public BonusStats getBonusStats() {
        return bonusStats;
    }

    public Resources getResources() {
        return resources;
    }

    public Cooldowns getCooldowns() {
        return cooldowns;
    }

    // The raw stats at the current power release.
    public double getBattlePowerExact() {
        return stats.getTotalStats() * resources.getPowerRelease() / 10.0;
    }

    // The race's scaling of a stat (1.0 unless set).
    public double getStatScaling(String stat) {
        return statScaling.getOrDefault(stat, 1.0);
    }

    public void setStatScaling(String stat, double scaling) {
        statScaling.put(stat, scaling);
    }
}
