// Stand-in for DragonMineZ's FusionLogic: its Metamoru fusion and defuse, with each call that the mod's mixins target.
package com.dragonminez.server.util;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.network.NetworkHandler;
import com.dragonminez.common.network.S2C.StatsSyncS2C;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

public final class FusionLogic {
    // DMZ's own fusion length and cooldown, in ticks, and its fused effect.
    public static final int FUSION_DURATION_TICKS = 6000;
    public static final int FUSION_COOLDOWN_TICKS = 12000;
    public static final MobEffect FUSED = new MobEffect();

    private FusionLogic() {}

    public static boolean executeMetamoru(ServerPlayer leader, ServerPlayer partner, StatsData lData, StatsData pData) {
        if (!lData.getCharacter().getRace().equals(pData.getCharacter().getRace())) return false;
        double threshold = ConfigManager.getServerConfig().getGameplay().getMetamoruFusionThreshold();
        int leaderTotal = lData.getStats().getTotalStats();
        int partnerTotal = pData.getStats().getTotalStats();
        if (Math.abs(leaderTotal - partnerTotal) > Math.max(leaderTotal, partnerTotal) * threshold) return false;
        lData.getStatus().setFusionTimer(FUSION_DURATION_TICKS);
        leader.addEffect(new MobEffectInstance(FUSED, FUSION_DURATION_TICKS, 0, false, true));
        applyFusion(leader, partner, lData, pData, "METAMORU",
                lData.getSkills().getSkillLevel("fusion"), pData.getSkills().getSkillLevel("fusion"));
        return true;
    }

    public static void applyFusion(ServerPlayer leader, ServerPlayer partner, StatsData lData, StatsData pData,
                                   String type, int lvl1, int lvl2) {
        lData.getStatus().setFused(true);
        lData.getStatus().setFusionLeader(true);
        lData.getStatus().setFusionPartnerUUID(partner.m_20148_());
        pData.getStatus().setFused(true);
        pData.getStatus().setFusionLeader(false);
        pData.getStatus().setFusionPartnerUUID(leader.m_20148_());
        mixAppearance(lData, pData);
        calculateAndApplyStats(lData, pData, type, lvl1, lvl2);
    }

    // DMZ blends the two looks here; the stand-in keeps the leader's.
    public static void mixAppearance(StatsData lData, StatsData pData) {
    }

    // DMZ's own bonus: the partner's stat total spread over the leader's stats.
    public static void calculateAndApplyStats(StatsData lData, StatsData pData, String type, int lvl1, int lvl2) {
        for (String stat : new String[]{"STR", "SKP", "DEF", "VIT", "PWR", "ENE"}) {
            lData.getBonusStats().addBonus(stat, "FusionBonus", "+", pData.getStats().getTotalStats() / 6.0, true);
        }
    }

    // Ends the fusion of the caller and its online partner; the partner UUID stays in place.
    public static void endFusion(ServerPlayer player, StatsData data, boolean forcedByDeath) {
        ServerPlayer partner = player.m_20194_().m_6846_().m_11259_(data.getStatus().getFusionPartnerUUID());
        for (ServerPlayer fighter : partner == null ? List.of(player) : List.of(player, partner)) {
            StatsData fighterData = fighter == player ? data : StatsProvider.get(StatsCapability.INSTANCE, fighter).resolve().orElse(null);
            if (fighterData == null) continue;
            fighterData.getStatus().setFused(false);
            fighterData.getStatus().setFusionLeader(false);
            fighterData.getStatus().setFusionTimer(0);
            fighterData.getBonusStats().removeAllBonuses("FusionBonus");
            fighterData.getCooldowns().addCooldown("FusionCooldown", FUSION_COOLDOWN_TICKS);
            NetworkHandler.sendToTrackingEntityAndSelf(new StatsSyncS2C(fighter), fighter);
        }
    }
}
