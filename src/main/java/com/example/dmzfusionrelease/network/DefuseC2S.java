/*
 * Carries an empty request from client to server to end a fusion early. On the server it resolves
 * the sender's stats, compares their fusion skill level with the configured minimum, and only then
 * passes the player to FusionDefuseLogic.defuse. The packet has no fields, so encode writes
 * nothing and the buffer constructor reads nothing; the two must change together if data is ever
 * added.
 */
package com.example.dmzfusionrelease.network;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.example.dmzfusionrelease.FusionDebugLog;
import com.example.dmzfusionrelease.FusionDefuseLogic;
import com.example.dmzfusionrelease.FusionReleaseConfig;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DefuseC2S {

    public DefuseC2S() {}

    /**
     * Used as the decoder in FusionReleaseNetwork.register; it reads nothing, matching encode.
     */
    public DefuseC2S(FriendlyByteBuf buf) {}

    public static void encode(DefuseC2S msg, FriendlyByteBuf buf) {
        // Nenhum dado a enviar - o pacote e apenas um gatilho.
    }

    public static void handle(DefuseC2S msg, Supplier<NetworkEvent.Context> ctx) {
        // The checks and the defuse run as queued work rather than directly in the handler, so
        // player and capability state are touched on the main server thread.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) {
                FusionDebugLog.line("DefuseC2S.handle: sender is null, ignoring packet.");
                return;
            }

            // ==========================================================
            // VALIDACAO DE NIVEL
            // ==========================================================
            //
            // O keybind so pode ser usado por quem tem o nivel minimo da
            // skill de fusao definido na config.

            Optional<StatsData> statsCapOpt = StatsProvider.get(StatsCapability.INSTANCE, player).resolve();
            // A player whose stats capability cannot be resolved gets no message; the request is
            // only logged and dropped.
            if (statsCapOpt.isEmpty()) {
                FusionDebugLog.line("DefuseC2S.handle: could not resolve StatsData for "
                        + player.m_7755_().getString() + ", ignoring.");
                return;
            }

            StatsData data = statsCapOpt.get();
            int requiredLevel = FusionReleaseConfig.getMinEarlyDefuseKeybindFusionLevel();
            int callerFusionLevel = data.getSkills().getSkillLevel("fusion");
            // The comparison is strictly less-than, so a level equal to the minimum passes: with a
            // required level of 3, level 3 is allowed and level 2 is refused.
            if (callerFusionLevel < requiredLevel) {
                FusionDebugLog.line("DefuseC2S.handle: " + player.m_7755_().getString()
                        + " has fusion level " + callerFusionLevel + ", below the required "
                        + requiredLevel + " to use the early-defuse keybind - ignoring.");
                // The true flag shows the refusal as an overlay message rather than a chat line.
                player.m_5661_(
                        Component.m_237113_("You need fusion skill level " + requiredLevel + " or higher to use the early-defuse keybind."),
                        true);
                return;
            }

            FusionDebugLog.line("DefuseC2S.handle: received CTRL+G defuse request from "
                    + player.m_7755_().getString());
            FusionDefuseLogic.defuse(player);
        });
        // The packet is marked handled right away, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
