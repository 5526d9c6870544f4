// Stand-in for Simulated's docking connector block entity, with the members the mod's mixin
// targets. The docking pose arguments are plain objects here and are not used.
package dev.simulated_team.simulated.content.blocks.docking_connector;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class DockingConnectorBlockEntity extends BlockEntity {
    private final DockingConnectorTank tank = new DockingConnectorTank();

    public DockingConnectorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void setDock(Object otherConnector, boolean locked, Object quaternion1, Object translation, Object quaternion2) {
        DockingConnectorBlockEntity other = (DockingConnectorBlockEntity) otherConnector;
        tank.connect(other.getBlockPos(), other.tank);
    }

    public void unDock() {
        tank.disconnect();
    }
}
