// Stand-in for Simulated's docking connector tank: it knows the tank it is docked with.
package dev.simulated_team.simulated.content.blocks.docking_connector;

import net.minecraft.core.BlockPos;

public class DockingConnectorTank {
    private BlockPos otherPos;
    private DockingConnectorTank other;

    public void connect(BlockPos otherPos, DockingConnectorTank other) {
        this.otherPos = otherPos;
        this.other = other;
    }

    public void disconnect() {
        otherPos = null;
        other = null;
    }
}
