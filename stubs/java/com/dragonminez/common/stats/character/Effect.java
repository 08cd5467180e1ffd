// Stand-in for DragonMineZ's Effect: a DMZ effect's power and duration.
package com.dragonminez.common.stats.character;

public class Effect {
    private final double power;
    private final int duration;

    public Effect(double power, int duration) {
        this.power = power;
        this.duration = duration;
    }

    public double getPower() {
        return power;
    }

    public int getDuration() {
        return duration;
    }
}
