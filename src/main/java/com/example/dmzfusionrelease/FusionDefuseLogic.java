/*
 * Ends a player's fusion through FusionLogic.endFusion and logs each stage to the debug log. It
 * also offers a wrapper that reports the result to a command source.
 */
package com.example.dmzfusionrelease;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.server.util.FusionLogic;

import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class FusionDefuseLogic {

    private FusionDefuseLogic() {
    }

    /**
     * Returns false when StatsData cannot be resolved or the player is neither fused nor holds a
     * partner UUID; otherwise returns true after endFusion. Any exception from endFusion reaches
     * the caller.
     */
    public static boolean defuse(ServerPlayer target) {
        Optional<StatsData> dataOpt = StatsProvider.get(StatsCapability.INSTANCE, target).resolve();
        if (dataOpt.isEmpty()) {
            FusionDebugLog.line("defuse(" + target.m_7755_().getString()
                    + "): StatsData not resolved, aborting.");
            return false;
        }
        StatsData data = dataOpt.get();

        FusionDebugLog.line("defuse(" + target.m_7755_().getString()
                + "): isFused=" + data.getStatus().isFused()
                + " fusionPartnerUUID=" + data.getStatus().getFusionPartnerUUID()
                + " isFusionLeader=" + data.getStatus().isFusionLeader());

        // Either flag alone is enough to go on, so a leftover partner UUID with isFused false
        // still leads to endFusion.
        if (!data.getStatus().isFused() && data.getStatus().getFusionPartnerUUID() == null) {
            FusionDebugLog.line("defuse(" + target.m_7755_().getString()
                    + "): not fused, no-op.");
            return false;
        }

        FusionDebugLog.line("defuse(" + target.m_7755_().getString()
                + "): calling FusionLogic.endFusion now.");

        FusionLogic.endFusion(target, data, false);

        // Only logged if endFusion did not throw.
        FusionDebugLog.line("defuse(" + target.m_7755_().getString()
                + "): FusionLogic.endFusion returned normally.");

        return true;
    }

    public static boolean defuseWithFeedback(CommandSourceStack source, ServerPlayer target) {
        boolean success = defuse(target);
        if (success) {
            source.m_288197_(() -> Component.m_237113_("Ended " + target.m_7755_().getString() + "'s fusion."), true);
        } else {
            // Also reached when StatsData is missing, so this message covers both false cases.
            source.m_81352_(Component.m_237113_(target.m_7755_().getString() + " is not currently fused."));
        }
        return success;
    }
}
