/*
 * Runs conversion tests between FE and Modern Industrialization's EU on one server that every test
 * in the class shares, started once with all mods. The default ratio is 10 FE per EU. place() puts
 * each block at a new x, so tests never see each other's blocks, whatever order they run in. mi()
 * and fe() do the sided capability lookups that make the mod hand out its bridge objects, and the
 * asserts check what moves through them. Counters and the config are shared too: tests only check
 * that counters are above zero, and the ratio test puts the config back.
 */
package dev.cymedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import aztech.modern_industrialization.api.energy.EnergyApi;
import aztech.modern_industrialization.api.energy.MIEnergyStorage;
import aztech.modern_industrialization.config.MIServerConfig;

import dev.cymedor.compat.FESourceToMIBridge;
import dev.cymedor.compat.GPToMIBridge;
import dev.cymedor.compat.MIToFEBridge;
import dev.technici4n.grandpower.api.ILongEnergyStorage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Server;
import standin.StoredBlockEntity;

class BridgeTest {
    static Server server;
    /**
     * Counts placed blocks for place(); the tests only run its increment from their own thread.
     */
    static int placed;

    @BeforeAll
    static void start() throws Exception {
        server = Server.start(ServerTest.ALL_MODS);
    }

    /** Places the block at a position of its own. */
    static BlockPos place(String id) {
        // Pre-increment puts the first block at x=10, then 20, 30 and so on; blocks ten apart
        // never touch, so no block neighbours another.
        BlockPos pos = new BlockPos(10 * ++placed, 0, 0);
        server.execute("setblock " + pos.getX() + " 0 0 " + id);
        return pos;
    }

    static MIEnergyStorage mi(BlockPos pos, Direction side) {
        return server.level.getCapability(EnergyApi.SIDED, pos, side);
    }

    static IEnergyStorage fe(BlockPos pos, Direction side) {
        return server.level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, side);
    }

    @Test
    void feToMiBridgeMovesWholeEuAtTheRatio() {
        BlockPos generator = place("powermod:fe_generator");
        MIEnergyStorage bridge = mi(generator, Direction.NORTH);
        assertInstanceOf(FESourceToMIBridge.class, bridge);
        // Taking 100 EU removes 100 * 10 = 1,000 FE, so the generator must have started at 100,000
        // FE for the next assert to give 99,000.
        assertEquals(100, bridge.extract(100, false));
        assertEquals(99_000, fe(generator, Direction.NORTH).getEnergyStored());

        BlockPos consumer = place("powermod:fe_consumer");
        // Giving 5 EU to the FE consumer stores 5 * 10 = 50 FE.
        assertEquals(5, mi(consumer, Direction.NORTH).receive(5, false));
        assertEquals(50, fe(consumer, Direction.NORTH).getEnergyStored());
        // Other tests on the shared server also create bridges, so only a positive count is
        // checked, never an exact one.
        assertTrue(CymeDor.FE_TO_MI_BRIDGES.get() > 0);
        assertTrue(server.execute("cymedor status").contains("[OK] Working. MI cables receive energy"));
    }

    @Test
    void gpBatteryBridgesAtTheRatioAndIsASourceOnly() {
        BlockPos battery = place("powermod:gp_battery");
        // Its FE port on top only charges it, so the extracting GrandPower storage wins.
        assertFalse(fe(battery, Direction.UP).canExtract());
        MIEnergyStorage bridge = mi(battery, Direction.UP);
        assertInstanceOf(GPToMIBridge.class, bridge);
        // 300 EU taken from the battery removes 3,000 of its GrandPower units, 500,000 down to
        // 497,000, so these units convert at the FE ratio.
        assertEquals(300, bridge.extract(300, false));
        assertEquals(497_000, server.level.getCapability(ILongEnergyStorage.BLOCK, battery, Direction.UP).getAmount());
        // The EU amount is the GrandPower amount divided by the ratio: 497,000 / 10 = 49,700.
        assertEquals(49_700, bridge.getAmount());
        assertFalse(bridge.canReceive());
    }

    @Test
    void miToFeBridgeOnlyAnswersASidedLookup() {
        BlockPos machine = place("modern_industrialization:electric_machine");
        IEnergyStorage bridge = fe(machine, Direction.NORTH);
        assertInstanceOf(MIToFEBridge.class, bridge);
        // 25 FE floors to 2 whole EU, so only 2 * 10 = 20 FE are reported as taken; the 5 FE left
        // over are refused, not rounded up.
        assertEquals(20, bridge.receiveEnergy(25, false));
        assertEquals(2, mi(machine, Direction.NORTH).getAmount());
        // A lookup with no side gives no FE storage for the machine.
        assertNull(fe(machine, null));
        assertTrue(CymeDor.MI_TO_FE_BRIDGES.get() > 0);
        // No bridge of a bridge: the MI lookup finds the machine's own storage.
        assertSame(((StoredBlockEntity<?>) server.level.getBlockEntity(machine)).storage, mi(machine, Direction.NORTH));
    }

    @Test
    void conversionFloorsToWholeEuAndStaysWithinInt() {
        BlockPos generator = place("powermod:fe_generator");
        IEnergyStorage fe = fe(generator, Direction.NORTH);
        // Asking for Long.MAX_VALUE EU is capped at what the generator holds, 100,000 / 10 =
        // 10,000 EU, without overflowing when multiplied by the ratio.
        assertEquals(10_000, mi(generator, Direction.NORTH).extract(Long.MAX_VALUE, true));
        fe.extractEnergy(99_975, false);
        // After draining, 25 FE remain; that floors to 2 EU, which takes 20 FE and leaves 5.
        assertEquals(2, mi(generator, Direction.NORTH).extract(100, false));
        assertEquals(5, fe.getEnergyStored());
        // 5 FE is less than one EU, so nothing can be taken.
        assertEquals(0, mi(generator, Direction.NORTH).extract(100, false));

        IEnergyStorage machine = fe(place("modern_industrialization:electric_machine"), Direction.NORTH);
        // 9 FE is under one EU, so the machine accepts none of it.
        assertEquals(0, machine.receiveEnergy(9, false));
        // The machine holds 1,000,000,000 EU, or 10,000,000,000 FE, which exceeds an int. The
        // reported maximum is Integer.MAX_VALUE, 2,147,483,647, floored to a multiple of 10.
        assertEquals(2_147_483_640, machine.getMaxEnergyStored());
    }

    @Test
    void ratioOfZeroActsAsOne() {
        // A ratio of 0 must behave as 1: taking 7 EU removes exactly 7 FE, leaving 100,000 - 7 =
        // 99,993.
        MIServerConfig.INSTANCE.forgeEnergyPerEu.set(0);
        try {
            BlockPos generator = place("powermod:fe_generator");
            assertEquals(7, mi(generator, Direction.NORTH).extract(7, false));
            assertEquals(99_993, fe(generator, Direction.NORTH).getEnergyStored());
            assertEquals(7, fe(place("modern_industrialization:electric_machine"), Direction.NORTH).receiveEnergy(7, false));
        } finally {
            // The config is one static instance shared by every test in the JVM, so the default of
            // 10 is put back even when an assert fails.
            MIServerConfig.INSTANCE.forgeEnergyPerEu.set(10);
        }
    }

    @Test
    void feStorageThatAlsoExtractsRefusesToReceive() {
        // The NeoForge arguments are capacity, max receive, max extract and starting energy. This
        // storage can both receive and extract, and a bridge built on it must still refuse to
        // receive.
        FESourceToMIBridge bridge = new FESourceToMIBridge(new EnergyStorage(1_000, 1_000, 1_000, 0));
        assertFalse(bridge.canReceive());
        assertEquals(0, bridge.receive(10, false));
    }
}
