/*
 * Builds one fixed neighbourhood around the origin, which the expected output treats as the
 * command source's block. Generators sit east and four blocks further east, an MI machine south,
 * stone west, and GrandPower batteries below and north, with nothing above. cymedor check must
 * report each adjacent block, with its capabilities read on the face that points back at the
 * source. cymedor scan must list each energy block kind once.
 */
package dev.cymedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Server;

class CommandsTest {
    static Server server;

    @BeforeAll
    static void start() throws Exception {
        server = Server.start(ServerTest.ALL_MODS);
        server.execute("setblock 1 0 0 powermod:fe_generator");
        // This second generator is not adjacent, so check ignores it; it only tests that scan does
        // not list its kind twice.
        server.execute("setblock 4 0 0 powermod:fe_generator");
        server.execute("setblock 0 0 1 modern_industrialization:electric_machine");
        server.execute("setblock -1 0 0 stone");
        server.execute("setblock 0 -1 0 powermod:gp_battery");
        server.execute("setblock 0 0 -1 powermod:gp_battery");
    }

    @Test
    void checkShowsEachNeighbourOnTheFaceTowardsTheSource() {
        String check = server.execute("cymedor check");
        assertTrue(check.contains("  east: block.powermod.fe_generator\n     [FE ext=true recv=false] [no GP] [MI ext=true recv=false]"), check);
        assertTrue(check.contains("  south: block.modern_industrialization.electric_machine\n     [FE ext=false recv=true] [no GP] [MI ext=false recv=true]"), check);
        assertTrue(check.contains("  west: block.minecraft.stone\n     [no FE] [no GP] [no MI]"), check);
        // The battery's FE port is on its top, which faces the source only from below.
        assertTrue(check.contains("  down: block.powermod.gp_battery\n     [FE ext=false recv=true] [GP"), check);
        // Seen from the south side of the north battery, the port on its top is out of reach, so
        // no FE shows.
        assertTrue(check.contains("  north: block.powermod.gp_battery\n     [no FE] [GP"), check);
        // Air above the source is not listed at all.
        assertFalse(check.contains("up:"), check);
    }

    @Test
    void scanListsEachEnergyBlockKindOnce() {
        String scan = server.execute("cymedor scan");
        // The -1 limit keeps trailing empty pieces, so the piece count minus one is the exact
        // number of matches, even when a match ends the string.
        assertEquals(1, scan.split("block.powermod.fe_generator \\[FE] \\[MI]", -1).length - 1, scan);
        assertTrue(scan.contains("block.modern_industrialization.electric_machine [FE] [MI]"), scan);
        assertTrue(scan.contains("block.powermod.gp_battery [FE] [GP] [MI]"), scan);
        assertFalse(scan.contains("stone"), scan);
        assertTrue(scan.contains("Found 3 unique energy block type(s)."), scan);
    }
}
