// Stand-in for Minecraft's Level: block states and block entities by position, air elsewhere,
// with NeoForge's capability lookup and invalidation.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level {
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, List<Runnable>> capabilityListeners = new HashMap<>();

    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Places the block, and a new block entity when a block entity type is valid for it. */
    public void setBlock(BlockPos pos, BlockState state) {
        BlockPos at = pos.immutable();
        blockEntities.remove(at);
        if (state.isAir()) states.remove(at);
        else states.put(at, state);
        // Minecraft gets a block entity from the block itself through EntityBlock.newBlockEntity;
        // this stub takes the first registered type that lists the block as valid.
        BuiltInRegistries.BLOCK_ENTITY_TYPE.stream()
                .filter(type -> type.getValidBlocks().contains(state.getBlock()))
                .findFirst()
                .ifPresent(type -> {
                    BlockEntity be = type.create(at, state);
                    be.setLevel(this);
                    blockEntities.put(at, be);
                });
        invalidateCapabilities(at);
    }

    /**
     * Always false here; in Minecraft it follows the level's side.
     */
    public boolean isClientSide() {
        return false;
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return getCapability(capability, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, BlockState state,
                                  BlockEntity blockEntity, C context) {
        return capability.getCapability(this, pos, state, blockEntity, context);
    }

    /** The listener runs each time the capabilities at the position are invalidated. */
    public void registerCapabilityListener(BlockPos pos, Runnable listener) {
        // NeoForge's listener returns a boolean and is dropped once it returns false; this
        // Runnable stays registered and runs on every invalidation.
        capabilityListeners.computeIfAbsent(pos.immutable(), p -> new ArrayList<>()).add(listener);
    }

    public void invalidateCapabilities(BlockPos pos) {
        capabilityListeners.getOrDefault(pos, List.of()).forEach(Runnable::run);
    }
}
