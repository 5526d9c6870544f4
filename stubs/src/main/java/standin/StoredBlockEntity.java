// Stand-in content: a block entity holding one energy storage, for the stand-in mods' blocks.
package standin;

import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class StoredBlockEntity<S> extends BlockEntity {
    public final S storage;

    public StoredBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, S storage) {
        super(type, pos, state);
        this.storage = storage;
    }

    /** Registers a block, and a block entity type of the same id whose block entities each get a new storage. */
    public static <S> BlockEntityType<StoredBlockEntity<S>> register(String namespace, String path, Supplier<S> storage) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, path);
        Block block = BuiltInRegistries.BLOCK.register(id, new Block());
        AtomicReference<BlockEntityType<StoredBlockEntity<S>>> type = new AtomicReference<>();
        type.set(new BlockEntityType<>((pos, state) -> new StoredBlockEntity<>(type.get(), pos, state, storage.get()), Set.of(block)));
        return BuiltInRegistries.BLOCK_ENTITY_TYPE.register(id, type.get());
    }
}
