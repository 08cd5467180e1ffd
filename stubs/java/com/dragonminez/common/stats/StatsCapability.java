// Stand-in for DragonMineZ's StatsCapability: the capability key of StatsData.
package com.dragonminez.common.stats;

public final class StatsCapability {
    public static final StatsCapability INSTANCE = new StatsCapability();

    private StatsCapability() {}
}
