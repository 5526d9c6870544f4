/*
 * Starts a server with CymeDor, Simulated and a do-nothing mod whose id is aeroadditionbridge. It
 * then checks that CymeDor attaches no energy storage to a docking connector. The log must lack
 * the docking connector registration message. The connector's own storage getter must give null.
 * No FE or MI capability may be found on its top face.
 */
package dev.cymedor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import aztech.modern_industrialization.api.energy.EnergyApi;

import dev.cymedor.compat.simulated.DockingConnectorBEAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.Test;

import standin.Server;

class AeroBridgeTest {
    /**
     * The class has no behaviour and exists only for the mod id in its annotation; the test passes
     * it to startLogged by name.
     */
    @Mod("aeroadditionbridge")
    public static class AeroAdditionBridge {
        public AeroAdditionBridge() {}
    }

    @Test
    void nothingIsMadeWhileTheAeroBridgeIsLoaded() throws Exception {
        // Unlike ServerTest.ALL_MODS, this list holds no PowerMod or Modern Industrialization
        // class, so only the connector can carry energy.
        Server server = ServerTest.startLogged(CymeDor.class.getName(), "dev.simulated_team.simulated.Simulated",
                AeroAdditionBridge.class.getName());
        assertFalse(ServerTest.log.contains("Registered FE + MI capabilities for simulated:docking_connector"), ServerTest.log);
        server.execute("setblock 0 0 0 simulated:docking_connector");
        BlockPos pos = new BlockPos(0, 0, 0);
        // The cast needs the connector's block entity to implement DockingConnectorBEAccess even
        // when the bridge mod is present; only its storage must be absent.
        assertNull(((DockingConnectorBEAccess) server.level.getBlockEntity(pos)).mi_fe_getEnergyStorage());
        assertNull(server.level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.UP));
        assertNull(server.level.getCapability(EnergyApi.SIDED, pos, Direction.UP));
    }
}
