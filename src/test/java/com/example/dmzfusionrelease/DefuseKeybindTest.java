/*
 * Checks the client's early-defuse key: a fused leader presses Ctrl+G, and the test reads back
 * whether the fusion ended or a refusal went to the action bar.
 */
package com.example.dmzfusionrelease;

import static example.FusionExample.stats;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.dmzfusionrelease.client.DefuseKeybind;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.settings.KeyModifier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class DefuseKeybindTest {
    private static MinecraftServer server;

    @BeforeAll
    static void start() throws Exception {
        TestGame.start("keybind", null);
        server = new MinecraftServer();
    }

    // The leader, at this fusion level, presses Ctrl+G on its client during a fusion.
    private static ServerPlayer pressCtrlGWhileFused(String name, int fusionLevel) {
        ServerPlayer leader = TestGame.fuse(server, name, name + "'s partner", fusionLevel);
        // The leader becomes the client's player before the press, so the press comes from this
        // fused leader and not from a player left over from the other test.
        Minecraft.player = leader;
        Minecraft.pressKey(KeyModifier.CONTROL, GLFW.GLFW_KEY_G);
        Minecraft.tick();
        return leader;
    }

    @Test
    void ctrlGFromTheMinimumLevelEndsTheFusion() {
        assertTrue(Minecraft.KEY_MAPPINGS.contains(DefuseKeybind.DEFUSE_KEY));

        // Level 5 is the default minimum, which applies because start got no config, and the check
        // includes it.
        ServerPlayer goku = pressCtrlGWhileFused("Goku", 5);

        assertFalse(stats(goku).getStatus().isFused());
    }

    @Test
    void belowTheMinimumLevelOnlyTellsThePlayer() {
        // Level 4 is one below that default, so the fusion must survive and only the message is
        // shown.
        ServerPlayer goten = pressCtrlGWhileFused("Goten", 4);

        assertTrue(stats(goten).getStatus().isFused());
        assertEquals(List.of("You need fusion skill level 5 or higher to use the early-defuse keybind."), goten.actionBar);
    }
}
