/*
 * Adds a fused partner's stat scaling to the fusion leader's result of getStatScaling, so the
 * leader's scaling for a stat becomes its own value plus the partner's. Every failed check (not
 * fused, not leader, no partner UUID, not a server player, no server, partner offline) returns
 * early and leaves the original value untouched.
 */
package com.example.dmzfusionrelease.mixin;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = StatsData.class, remap = false)
public class StatsDataScalingMixin {

    /**
     * Injecting at RETURN means cir already holds the leader's computed value, so the partner's
     * value is added on top; for example, a leader at 1.5 and a partner at 2.0 give 3.5.
     */
    @Inject(method = "getStatScaling", at = @At("RETURN"), cancellable = true, remap = false)
    private void dmzfusionrelease$combineFusionScaling(
            String statName,
            CallbackInfoReturnable<Double> cir) {
        StatsData self = (StatsData)(Object) this;

        // Apenas o lider soma o scaling do parceiro.
        if (!self.getStatus().isFused() || !self.getStatus().isFusionLeader()) return;

        UUID partnerId = self.getStatus().getFusionPartnerUUID();
        if (partnerId == null) return;

        Player selfPlayer = self.getPlayer();
        // The partner lookup needs the server's player list, so on the client or for a non-server
        // player the leader's own scaling is returned unchanged.
        if (!(selfPlayer instanceof ServerPlayer serverPlayer)) return;

        MinecraftServer server = serverPlayer.m_20194_();
        if (server == null) return;

        // A null result here means the partner UUID matches no player currently on the server, and
        // the leader keeps only its own scaling.
        ServerPlayer partner = server.m_6846_().m_11259_(partnerId);
        if (partner == null) return;

        // If the partner has no stats capability, ifPresent runs nothing and the return value is
        // left as it was.
        StatsProvider.get(StatsCapability.INSTANCE, partner).ifPresent(partnerData -> {
            double partnerScaling = partnerData.getStatScaling(statName);
            cir.setReturnValue(cir.getReturnValue() + partnerScaling);
        });
    }
}
