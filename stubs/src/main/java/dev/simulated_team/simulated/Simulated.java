// Stand-in for the Simulated mod: its docking connector block and block entity type.
package dev.simulated_team.simulated;

import dev.simulated_team.simulated.content.blocks.docking_connector.DockingConnectorBlockEntity;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.fml.common.Mod;

@Mod("simulated")
public class Simulated {
    public static final ResourceLocation DOCKING_CONNECTOR = ResourceLocation.fromNamespaceAndPath("simulated", "docking_connector");
    public static BlockEntityType<DockingConnectorBlockEntity> dockingConnectorType;

    public Simulated() {
        Block block = BuiltInRegistries.BLOCK.register(DOCKING_CONNECTOR, new Block());
        dockingConnectorType = BuiltInRegistries.BLOCK_ENTITY_TYPE.register(DOCKING_CONNECTOR, new BlockEntityType<>(
                (pos, state) -> new DockingConnectorBlockEntity(dockingConnectorType, pos, state), Set.of(block)));
    }
}
