/*
 * Writes timestamped debug lines to fusion-debug.log in a dmzfusionrelease folder under the config
 * directory, and echoes each message without a timestamp to standard output. The first call to
 * line or exception sets up the path and writes a session marker. Every method is synchronized on
 * the class, so lines from different threads in this process do not interleave. IOExceptions are
 * reported to standard error rather than thrown.
 */
package com.example.dmzfusionrelease;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import net.minecraftforge.fml.loading.FMLPaths;

public final class FusionDebugLog {

    private static final DateTimeFormatter TIMESTAMP_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
    private static Path logFile;
    private static boolean initialized = false;

    private FusionDebugLog() {
    }

    private static synchronized void ensureInitialized() {
        if (initialized) return;
        Path configDir = FMLPaths.CONFIGDIR.get().resolve("dmzfusionrelease");
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            // Logging carries on after this; each later write then fails and reports itself.
            System.err.println("[DMZFusingChanges] Failed to create config directory for fusion-debug.log: " + e.getMessage());
        }
        logFile = configDir.resolve("fusion-debug.log");
        // Set before the marker is written, so the nested line call returns early here instead of
        // recursing.
        initialized = true;
        line("========== New session started ==========");
    }

    public static synchronized void line(String message) {
        ensureInitialized();
        String timestamped = "[" + LocalDateTime.now().format(TIMESTAMP_FORMAT) + "] " + message;
        System.out.println("[DMZFusingChanges] " + message);
        try {
            Files.writeString(logFile, timestamped + System.lineSeparator(),
                    StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.err.println("[DMZFusingChanges] Failed to write to fusion-debug.log: " + e.getMessage());
        }
    }

    public static synchronized void exception(String context, Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        line("EXCEPTION in " + context + ": " + sw);
    }
}
