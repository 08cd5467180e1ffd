// Stand-in for DragonMineZ's Resources: the power release in percent.
package com.dragonminez.common.stats.character;

public class Resources {
    private int powerRelease = 100;

    public int getPowerRelease() {
        return powerRelease;
    }

    public void setPowerRelease(int powerRelease) {
        this.powerRelease = powerRelease;
    }
}
