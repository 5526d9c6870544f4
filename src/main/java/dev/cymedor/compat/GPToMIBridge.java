package dev.cymedor.compat;

import aztech.modern_industrialization.api.energy.CableTier;
import aztech.modern_industrialization.api.energy.MIEnergyStorage;
import aztech.modern_industrialization.config.MIServerConfig;

import dev.technici4n.grandpower.api.ILongEnergyStorage;

/**
 * GP → MI bridge for blocks that expose an {@link ILongEnergyStorage}
 * instead of (or in addition to) an {@code IEnergyStorage}.
 * <p>
 * GP amounts are FE, converted to and from EU with the configured FE-per-EU ratio, as in
 * {@link FESourceToMIBridge}.
 */
public class GPToMIBridge implements MIEnergyStorage {

    private final ILongEnergyStorage gp;
    private final long ratio;
    // Upper bound on EU whose FE equivalent still fits in a long
    private final long maxEUfromFE;

    public GPToMIBridge(ILongEnergyStorage gp) {
        this.gp = gp;
        this.ratio = Math.max(MIServerConfig.INSTANCE.forgeEnergyPerEu.getAsInt(), 1);
        this.maxEUfromFE = Long.MAX_VALUE / ratio;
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
        // The FE amount is floored to whole EU first, so no fraction of an EU is taken and lost.
        long maxFE = gp.extract(Math.min(maxEU, maxEUfromFE) * ratio, true) / ratio * ratio;
        return gp.extract(maxFE, simulate) / ratio;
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

    // EU converted to FE and back, floored to whole EU like extract.
    @Override
    public long receive(long maxEU, boolean simulate) {
        if (!canReceive()) return 0;
        long maxFE = gp.receive(Math.min(maxEU, maxEUfromFE) * ratio, true) / ratio * ratio;
        return gp.receive(maxFE, simulate) / ratio;
    }

    // Long FE converted to EU (no narrowing).
    @Override
    public long getAmount() {
        return gp.getAmount() / ratio;
    }

    @Override
    public long getCapacity() {
        return gp.getCapacity() / ratio;
    }
}
