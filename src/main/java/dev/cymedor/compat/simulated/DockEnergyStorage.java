package dev.cymedor.compat.simulated;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Shared FE energy buffer for Simulated dock connector pairs.
 *
 * <p>Each dock connector BE creates one instance. When two connectors dock together,
 * {@code connectedStorage} is set on both, and all operations delegate to the primary
 * (lower BlockPos) instance so both dock sides draw from a shared 50k buffer.
 *
 * <p>While docked, the {@code energy} field is only touched on the primary instance.
 */
public class DockEnergyStorage implements IEnergyStorage {

    private static final int CAPACITY = 50_000;

    private final BlockEntity blockEntity;
    private int energy;
    // Non-null while docked. The instance with the lower BlockPos (per compareTo)
    // is "primary"; the other delegates to it.
    private DockEnergyStorage connectedStorage;
    private boolean isPrimary;

    public DockEnergyStorage(BlockEntity blockEntity) {
        this.blockEntity = blockEntity;
    }

    /** Called by setDock() — links both halves of the storage pair. */
    public void connect(BlockPos otherPos, DockEnergyStorage other) {
        this.connectedStorage = other;
        // Each side compares its own position to the other's, so with distinct positions exactly
        // one side of the pair becomes primary.
        this.isPrimary = blockEntity.getBlockPos().compareTo(otherPos) < 0;
        // Which instance owns the buffer has changed, so neighbours must fetch the capability
        // again.
        invalidate();
    }

    /** Called by unDock() — severs the shared link. */
    public void disconnect() {
        this.connectedStorage = null;
        // The secondary's own energy field was not touched while docked. After undocking it sees
        // the amount it held before docking, and the shared amount stays with the primary.
        this.isPrimary = false;
        invalidate();
    }

    /** Invalidates the capability cache on the block entity so neighbors are re-queried. */
    private void invalidate() {
        Level level = blockEntity.getLevel();
        // Capabilities are only invalidated on the server. Before the block entity has a level,
        // nothing is invalidated.
        if (level != null && !level.isClientSide()) {
            level.invalidateCapabilities(blockEntity.getBlockPos());
        }
    }

    /** Returns the storage instance that owns the real energy buffer. */
    private DockEnergyStorage owner() {
        // One hop is enough: the primary's owner() is itself.
        return (connectedStorage != null && !isPrimary) ? connectedStorage : this;
    }

    @Override
    public boolean canExtract() {
        return true;
    }

    @Override
    public boolean canReceive() {
        return true;
    }

    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        DockEnergyStorage o = owner();
        // energy never exceeds CAPACITY through these methods, so the space left is never
        // negative.
        int accepted = Math.min(CAPACITY - o.energy, maxReceive);
        if (!simulate) o.energy += accepted;
        return accepted;
    }

    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        DockEnergyStorage o = owner();
        int extracted = Math.min(o.energy, maxExtract);
        if (!simulate) o.energy -= extracted;
        return extracted;
    }

    @Override
    public int getEnergyStored() {
        return owner().energy;
    }

    @Override
    public int getMaxEnergyStored() {
        return CAPACITY;
    }

    public DockEnergyStorage getConnectedStorage() {
        return connectedStorage;
    }
}
