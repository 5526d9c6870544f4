/*
 * Provides the mod list and the log-capturing start that the other test classes use. It also
 * checks what a fresh server with no blocks placed prints and answers. startLogged swaps standard
 * output for a buffer during Server.start. It always restores the console and stores the text in
 * the static log. Each call overwrites log, so a caller must read it right after its own start.
 */
package dev.cymedor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Server;

class ServerTest {
    /**
     * Class names, not classes, so each test can pass its own list to Server.start.
     */
    static final String[] ALL_MODS = {"dev.cymedor.CymeDor", "standin.PowerMod",
            "aztech.modern_industrialization.ModernIndustrialization", "dev.simulated_team.simulated.Simulated"};

    static Server server;
    static String log;

    /** Starts the server with the given mods and keeps what it printed while loading. */
    static Server startLogged(String... mods) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once.
        System.setOut(new PrintStream(out, true));
        try {
            return Server.start(mods);
        } finally {
            System.setOut(console);
            log = out.toString();
        }
    }

    @BeforeAll
    static void start() throws Exception {
        server = startLogged(ALL_MODS);
    }

    @Test
    void modLoadsAndStatusAnswers() {
        assertTrue(log.contains("Mod loaded"), log);
        assertTrue(log.contains("Bridge 1: 7 blocks. Bridge 2: 1 MI blocks."), log);
        assertTrue(log.contains("Both bridges registered successfully."), log);
        String status = server.execute("cymedor status");
        assertTrue(status.contains("=== MI-FE-Compat Status (1 EU = 10 FE) ==="), status);
        // This server has had no capability lookups, so both bridge counters read 0.
        assertTrue(status.contains("Bridges created: 0\n  [!] No FE blocks bridged yet."), status);
        assertTrue(status.contains("Bridges created: 0\n  [!] No MI blocks bridged yet."), status);
        assertTrue(server.execute("cymedor nosuch").startsWith("Error: "));
    }

    @Test
    void checkAndScanReportAnEmptyArea() {
        // No blocks were placed on this server, so both commands report an empty area.
        assertTrue(server.execute("cymedor check").contains("No non-air blocks adjacent to you."));
        assertTrue(server.execute("cymedor scan").contains("No energy-capable blocks found within 5 blocks."));
    }
}
