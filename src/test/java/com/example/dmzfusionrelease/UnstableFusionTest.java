/*
 * Forces an unstable fusion with a 100% chance and a fixed ten-minute level-1 duration, then
 * checks that the leader's timer, FUSED effect and multiplier carry the default unstable changes.
 */
package com.example.dmzfusionrelease;

import static com.example.dmzfusionrelease.TestGame.bonus;
import static example.FusionExample.stats;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dragonminez.server.util.FusionLogic;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class UnstableFusionTest {

    @Test
    void unstableFusionIsShorterAndStronger() throws Exception {
        TestGame.start("unstable", """
                {
                  "minFusionDurationMinutesByLevel": {"1": 10.0},
                  "maxFusionDurationMinutesByLevel": {"1": 10.0},
                  "unstableFusionChancePercentByLevel": {"1": 100.0}
                }
                """);

        // A fresh server keeps this leader apart from players of other tests.
        ServerPlayer goku = TestGame.fuse(new MinecraftServer(), "Goku", "Piccolo", 1);

        // 10 minutes less the default 75%; the level 1 multiplier plus the default 10%.
        assertEquals(3000, stats(goku).getStatus().getFusionTimer());
        assertEquals(3000, goku.getEffect(FusionLogic.FUSED).getDuration());
        // The extra 10% multiplies the level multiplier: 1.15 × 1.10 = 1.265.
        assertEquals(1.15 * 1.10, bonus(goku, "STR", "VanillaFusionReleaseSuppression"), 1e-9);
    }
}
