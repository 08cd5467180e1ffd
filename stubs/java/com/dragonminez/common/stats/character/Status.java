// Stand-in for DragonMineZ's Status: the fusion state of a player.
package com.dragonminez.common.stats.character;

import java.util.UUID;

public class Status {
    private boolean fused;
    private boolean fusionLeader;
    private UUID fusionPartnerUUID;
    private int fusionTimer;

    public boolean isFused() {
        return fused;
    }

    public void setFused(boolean fused) {
        this.fused = fused;
    }

    public boolean isFusionLeader() {
        return fusionLeader;
    }

    public void setFusionLeader(boolean fusionLeader) {
        this.fusionLeader = fusionLeader;
    }

    public UUID getFusionPartnerUUID() {
        return fusionPartnerUUID;
    }

    public void setFusionPartnerUUID(UUID fusionPartnerUUID) {
        this.fusionPartnerUUID = fusionPartnerUUID;
    }

    public int getFusionTimer() {
        return fusionTimer;
    }

    public void setFusionTimer(int fusionTimer) {
        this.fusionTimer = fusionTimer;
    }
}
