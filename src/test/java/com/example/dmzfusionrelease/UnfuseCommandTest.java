/*
 * Runs the dmzunfuse command through the server's dispatcher and checks both its replies and the
 * fusion state left behind. One server with the default config serves both tests; each fuses its
 * own pair, so failing calls can be checked against a fusion that must survive.
 */
package com.example.dmzfusionrelease;

import static example.FusionExample.join;
import static example.FusionExample.stats;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UnfuseCommandTest {
    private static MinecraftServer server;

    @BeforeAll
    static void start() throws Exception {
        TestGame.start("unfuse", null);
        server = new MinecraftServer();
    }

    @Test
    void operatorEndsThePlayersFusion() throws CommandSyntaxException {
        ServerPlayer goku = TestGame.fuse(server, "Goku", "Piccolo", 1);
        // Permission level 2 is enough to run the command; the next test shows level 1 is refused.
        CommandSourceStack operator = new CommandSourceStack(server, 2);

        // Naming the partner, not the leader, still ends the fusion on both players.
        server.commands.execute("dmzunfuse Piccolo", operator);

        assertEquals(List.of("Ended Piccolo's fusion."), operator.messages);
        assertFalse(stats(goku).getStatus().isFused());
        // fuse returns only the leader, so the partner is fetched by name from the server.
        assertFalse(stats(server.m_6846_().getPlayerByName("Piccolo")).getStatus().isFused());
    }

    @Test
    void unfusedPlayersLowSourcesAndUnknownNamesChangeNothing() throws CommandSyntaxException {
        ServerPlayer gohan = TestGame.fuse(server, "Gohan", "Dende", 1);
        join(server, "Krillin", "human", "bald", 100, 1);
        CommandSourceStack operator = new CommandSourceStack(server, 2);

        server.commands.execute("dmzunfuse Krillin", operator);
        // An unfused target gets a reply, not an exception.
        assertEquals(List.of("Krillin is not currently fused."), operator.messages);
        // A level-1 source is refused with a syntax exception and changes nothing, as the last
        // assert confirms.
        assertThrows(CommandSyntaxException.class, () -> server.commands.execute("dmzunfuse Gohan", new CommandSourceStack(server, 1)));
        CommandSyntaxException unknown = assertThrows(CommandSyntaxException.class, () -> server.commands.execute("dmzunfuse Yamcha", operator));
        // An unknown name throws with this message rather than replying.
        assertEquals("No player was found", unknown.getMessage());
        assertTrue(stats(gohan).getStatus().isFused());
    }
}
