// Stand-in for NeoForge's capability registration event, posted on each mod bus.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider, Block... blocks) {
        capability.register(provider, blocks);
    }

    /** Registers on the type's valid blocks a provider that answers only for a block entity of that type. */
    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
            BlockEntityType<BE> blockEntityType, ICapabilityProvider<? super BE, C, T> provider) {
        registerBlock(capability,
                (level, pos, state, be, context) -> be != null && be.getType() == blockEntityType
                        ? provider.getCapability((BE) be, context) : null,
                blockEntityType.getValidBlocks().toArray(Block[]::new));
    }
}
