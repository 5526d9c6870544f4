package dev.cymedor.compat.simulated;

import net.minecraft.core.BlockPos;

/**
 * Interface added by {@link dev.cymedor.mixin.DockingConnectorMixin} so that
 * {@code setDock} / {@code unDock} can retrieve the {@link DockEnergyStorage} instance
 * from the other side of the dock without casting the raw {@code DockingConnectorBlockEntity}.
 */
public interface DockingConnectorBEAccess {

    /** Returns the dock energy storage, or {@code null} if the mixin hasn't created it. */
    DockEnergyStorage mi_fe_getEnergyStorage();

    /** Returns the block position of this block entity. */
    BlockPos getBlockPos();
}
