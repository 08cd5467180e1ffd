package com.example.dmzfusionrelease;

import static example.FusionExample.join;
import static example.FusionExample.stats;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dragonminez.server.util.FusionLogic;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

final class TestGame {

    private TestGame() {}

    // Starts the mod on a client in a fresh game directory under target/, with this config.json (none when null).
    static Path start(String name, String configJson) throws Exception {
        Path gameDir = Path.of("target", "games", name);
        Path modConfigDir = gameDir.resolve("config/dmzfusionrelease");
        // Clears the previous run's files, so each start sees only the config given here.
        if (Files.exists(gameDir)) {
            try (Stream<Path> files = Files.walk(gameDir)) {
                // Reverse order deletes files before their directories, because File.delete can't
                // remove a directory that is not empty.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        // With null, no config is written, and the mod writes its own defaults.
        if (configJson != null) {
            Files.createDirectories(modConfigDir);
            Files.writeString(modConfigDir.resolve("config.json"), configJson);
        }
        // This is set before load so that the mod finds this game directory.
        System.setProperty("gameDir", gameDir.toString());
        ModLoader.load(Dist.CLIENT);
        // The directory may not exist yet when configJson is null and the mod has not written to
        // it.
        return modConfigDir;
    }

    // A saiyan leader and a namekian partner at this fusion level, fused by Metamoru; gives the leader.
    static ServerPlayer fuse(MinecraftServer server, String leaderName, String partnerName, int fusionLevel) {
        // Both players have equal stats and release, so the Metamoru threshold always passes.
        ServerPlayer leader = join(server, leaderName, "saiyan", leaderName + "'s hair", 100, fusionLevel);
        ServerPlayer partner = join(server, partnerName, "namekian", partnerName + "'s hair", 100, fusionLevel);
        assertTrue(FusionLogic.executeMetamoru(leader, partner, stats(leader), stats(partner)));
        return leader;
    }

    // The value of the player's bonus of that name on the stat, or null when it has none.
    static Double bonus(ServerPlayer player, String stat, String name) {
        // Only the first bonus with that name counts; a stat with no bonuses gives null.
        return stats(player).getBonusStats().getBonuses(stat).stream()
                .filter(bonus -> bonus.name.equals(name)).map(bonus -> bonus.value).findFirst().orElse(null);
    }
}
