package com.example.dmzfusionrelease.client;

import com.example.dmzfusionrelease.network.DefuseC2S;
import com.example.dmzfusionrelease.network.FusionReleaseNetwork;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * Subscribes on the default Forge bus so client ticks reach onClientTick. Key registration happens
 * in the nested MOD-bus class instead.
 */
@Mod.EventBusSubscriber(modid = "dmzfusionrelease", value = Dist.CLIENT)
public class DefuseKeybind {

    /**
     * Defaults to Ctrl+G and is active only in game, so it does not clash with GUI key use. The
     * two strings are translation keys for the binding and its category.
     */
    public static final KeyMapping DEFUSE_KEY = new KeyMapping(
            "key.dmzfusionrelease.defuse_early",
            KeyConflictContext.IN_GAME,
            KeyModifier.CONTROL,
            InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_G),
            "key.categories.dmzfusionrelease"
    );

    // ==========================================================
    // REGISTRO DA KEYBIND
    // ==========================================================

    // Forge posts RegisterKeyMappingsEvent on the MOD bus only.
    @Mod.EventBusSubscriber(modid = "dmzfusionrelease", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModBusEvents {
        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(DEFUSE_KEY);
        }
    }

    // ==========================================================
    // FORGE BUS - DETECÇÃO DE TECLA APERTADA (CLIENT TICK)
    // ==========================================================

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client tick events fire in both START and END phases, so this check keeps the handling
        // to one phase per tick.
        if (event.phase != TickEvent.Phase.END) return;

        // consumeClick() retorna true a cada clique discreto, ja tratando debounce
        // automaticamente. O while drena eventuais cliques acumulados em um mesmo
        // tick, enviando um pacote para o servidor por clique registrado.
        while (DEFUSE_KEY.m_90859_()) {
            // The packet carries no data. The server alone decides whether the defuse is allowed.
            FusionReleaseNetwork.CHANNEL.sendToServer(new DefuseC2S());
        }
    }
}
