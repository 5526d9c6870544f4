package dev.cymedor.compat;

import aztech.modern_industrialization.api.energy.CableTier;
import aztech.modern_industrialization.api.energy.MIEnergyStorage;

import dev.technici4n.grandpower.api.ILongEnergyStorage;

/**
 * GP → MI bridge for blocks that expose an {@link ILongEnergyStorage}
 * instead of (or in addition to) an {@code IEnergyStorage}.
 */
public class GPToMIBridge implements MIEnergyStorage {

    private final ILongEnergyStorage gp;

    public GPToMIBridge(ILongEnergyStorage gp) {
        this.gp = gp;
    }

    /**
     * Every cable tier may attach.
     */
    public boolean canConnect(CableTier cableTier) {
        return true;
    }

    @Override
    public boolean canExtract() {
        // Extraction is always allowed when the GP storage allows it, independent of canReceive.
        return gp.canExtract();
    }

    @Override
    public long extract(long maxEU, boolean simulate) {
        // Amounts pass through unchanged. GP units count as EU one to one, and the configured FE
        // ratio is not applied.
        return gp.extract(maxEU, simulate);
    }

    /**
     * Returns true only when the underlying GP storage can receive but cannot extract.
     */
    @Override
    public boolean canReceive() {
        // A storage that can both extract and receive is treated as a source only,
        // so MI does not push energy back into what it draws from.
        return gp.canReceive() && !gp.canExtract();
    }

    // Direct long→long pass-through; identical transfer rates on both sides (1:1).
    @Override
    public long receive(long maxEU, boolean simulate) {
        return gp.receive(maxEU, simulate);
    }

    // Direct long pass-through (no narrowing).
    @Override
    public long getAmount() {
        return gp.getAmount();
    }

    @Override
    public long getCapacity() {
        return gp.getCapacity();
    }
}
