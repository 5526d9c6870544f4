/*
 * Places docking connectors and checks the FE and MI views of their energy buffer. Each connector
 * has a 50,000 FE buffer, and its MI view can both receive and extract at 10 FE per EU. Docking
 * two connectors makes both faces show one shared buffer. It invalidates capabilities at both
 * positions, so listeners and caches see the change. Undocking invalidates both again: the owning
 * connector keeps the shared energy, and the other gets back its own earlier buffer.
 */
package dev.cymedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import aztech.modern_industrialization.api.energy.EnergyApi;
import aztech.modern_industrialization.api.energy.MIEnergyStorage;

import dev.simulated_team.simulated.content.blocks.docking_connector.DockingConnectorBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Server;

class DockingConnectorTest {
    static Server server;

    @BeforeAll
    static void start() throws Exception {
        server = Server.start(ServerTest.ALL_MODS);
    }

    static DockingConnectorBlockEntity connector(BlockPos pos) {
        server.execute("setblock " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + " simulated:docking_connector");
        return (DockingConnectorBlockEntity) server.level.getBlockEntity(pos);
    }

    static IEnergyStorage fe(BlockPos pos) {
        return server.level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.UP);
    }

    @Test
    void dockedConnectorsShareOneBuffer() {
        // z=5 keeps the two connectors apart, so only setDock links them.
        BlockPos a = new BlockPos(0, 0, 0), b = new BlockPos(0, 0, 5);
        DockingConnectorBlockEntity first = connector(a), second = connector(b);
        assertEquals(50_000, fe(a).getMaxEnergyStored());
        MIEnergyStorage mi = server.level.getCapability(EnergyApi.SIDED, a, Direction.UP);
        assertTrue(mi.canReceive() && mi.canExtract());
        // 100 EU arrive as 100 * 10 = 1,000 FE.
        assertEquals(100, mi.receive(100, false));
        assertEquals(1_000, fe(a).getEnergyStored());

        List<BlockPos> invalidated = new ArrayList<>();
        server.level.registerCapabilityListener(a, () -> invalidated.add(a));
        server.level.registerCapabilityListener(b, () -> invalidated.add(b));
        first.setDock(second, true, null, null, null);
        // Docking must invalidate the caller's position first, then the other's.
        assertEquals(List.of(a, b), invalidated);
        // b now writes into the shared buffer: 1,000 + 500 = 1,500, seen from both ends.
        assertEquals(500, fe(b).receiveEnergy(500, false));
        assertEquals(1_500, fe(a).getEnergyStored());
        assertEquals(1_500, fe(b).getEnergyStored());

        first.unDock();
        assertEquals(List.of(a, b, a, b), invalidated);
        // a owned the shared buffer and keeps all 1,500. b's own buffer was empty before docking,
        // so it shows 0.
        assertEquals(1_500, fe(a).getEnergyStored());
        assertEquals(0, fe(b).getEnergyStored());
    }

    @Test
    void lowerPositionOwnsTheBufferWhoeverDocks() {
        // low is at y=0 and high at y=1, so low comes first in BlockPos order (y, then z, then x)
        // although its x is larger.
        BlockPos low = new BlockPos(3, 0, 0), high = new BlockPos(0, 1, 0);
        DockingConnectorBlockEntity lowConnector = connector(low), highConnector = connector(high);
        fe(low).receiveEnergy(300, false);
        fe(high).receiveEnergy(700, false);
        // high starts the dock, yet low's 300 FE become the shared amount, and high's 700 are set
        // aside.
        highConnector.setDock(lowConnector, false, null, null, null);
        assertEquals(300, fe(high).getEnergyStored());
        // Taking 100 from the shared buffer leaves 200.
        fe(high).extractEnergy(100, false);
        highConnector.unDock();
        // low keeps the shared 200, and high gets its set-aside 700 back.
        assertEquals(200, fe(low).getEnergyStored());
        assertEquals(700, fe(high).getEnergyStored());
    }
}
