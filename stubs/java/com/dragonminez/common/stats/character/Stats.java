// Stand-in for DragonMineZ's Stats: the six raw stats.
package com.dragonminez.common.stats.character;

public class Stats {
    private int strength;
    private int strikePower;
    private int resistance;
    private int vitality;
    private int kiPower;
    private int energy;

    public void setAll(int strength, int strikePower, int resistance, int vitality, int kiPower, int energy) {
        this.strength = strength;
        this.strikePower = strikePower;
        this.resistance = resistance;
        this.vitality = vitality;
        this.kiPower = kiPower;
        this.energy = energy;
    }

    public int getStrength() {
        return strength;
    }

    public int getStrikePower() {
        return strikePower;
    }

    public int getResistance() {
        return resistance;
    }

    public int getVitality() {
        return vitality;
    }

    public int getKiPower() {
        return kiPower;
    }

    public int getEnergy() {
        return energy;
    }

    public int getTotalStats() {
        return strength + strikePower + resistance + vitality + kiPower + energy;
    }
}
