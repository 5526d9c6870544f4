package dev.cymedor.compat;

import aztech.modern_industrialization.api.energy.CableTier;
import aztech.modern_industrialization.api.energy.MIEnergyStorage;
import aztech.modern_industrialization.config.MIServerConfig;

import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Wraps a FE-sourcing {@link IEnergyStorage} as an {@link MIEnergyStorage}.
 * <p>
 * Amounts are converted between EU and FE with the configured FE-per-EU ratio.
 * <p>
 * Conversion chain for {@code receive} and {@code extract}:
 * <ol>
 *   <li>MI passes an amount in EU</li>
 *   <li>{@code min(maxEU, maxEUfromFE)} keeps the FE amount within {@code Integer.MAX_VALUE}</li>
 *   <li>The result is multiplied by the ratio to get FE</li>
 *   <li>When the ratio is above 1, the FE amount is floored to a multiple of the ratio so no fraction of an EU is lost</li>
 *   <li>The transferred FE is divided by the ratio and returned to MI as EU</li>
 * </ol>
 * <p>
 * EU is only accepted when the FE storage cannot also extract, so a source does not
 * take back energy it provides.
 */
public class FESourceToMIBridge implements MIEnergyStorage {

    private final IEnergyStorage fe;
    private final long ratio;
    // Upper bound on EU whose FE equivalent still fits in an int
    private final long maxEUfromFE;

    public FESourceToMIBridge(IEnergyStorage fe) {
        this.fe = fe;
        // Clamped to at least 1 so the divisions below never divide by zero, and a config value of
        // 0 or less behaves as 1 FE per EU.
        this.ratio = Math.max(MIServerConfig.INSTANCE.forgeEnergyPerEu.getAsInt(), 1);
        // receiveEnergy/extractEnergy take an int, so the FE amount must not exceed Integer.MAX_VALUE.
        this.maxEUfromFE = Integer.MAX_VALUE / ratio;
    }

    public boolean canConnect(CableTier cableTier) {
        return true;
    }


    @Override
    public boolean canExtract() {
        return fe.canExtract();
    }


    /**
     * MI extracting from FE source: multiply requested EU by ratio to get FE,
     * then return FE extracted converted back to EU.
     */
    @Override
    public long extract(long maxEU, boolean simulate) {
        if (!fe.canExtract()) return 0;
        // Prevent overflow: clamp maxEU so FE conversion stays within int range.
        long safeEU = Math.min(maxEU, maxEUfromFE);
        long maxFE = safeEU * ratio;
        if (ratio > 1) {
            // Round down to ratio multiple to avoid EU loss
            long sim = fe.extractEnergy((int) maxFE, true);
            // With ratio 10 and a source that could give 25 FE, this keeps 20 FE, returns 2 EU and
            // leaves 5 FE in the source.
            maxFE = (sim / ratio) * ratio;
            if (maxFE == 0) return 0;
            // A simulated request is answered from the probe above, so the source is asked only
            // once.
            if (simulate) return maxFE / ratio;
        }
        // The cast cannot wrap because safeEU is at most Integer.MAX_VALUE / ratio. With ratio 1
        // no rounding is needed, so only this call runs.
        long extractedFE = fe.extractEnergy((int) maxFE, simulate);
        return extractedFE / ratio;
    }

    // Only accept EU when the underlying storage can receive but not extract,
    // so that energy taken from a source is not pushed back into it.
    @Override
    public boolean canReceive() {
        return fe.canReceive() && !fe.canExtract();
    }


    /**
     * MI inserting EU into this source: multiply EU by ratio, insert FE, return EU inserted.
     */
    @Override
    public long receive(long maxEU, boolean simulate) {
        if (!canReceive()) return 0;
        // Prevent overflow: clamp maxEU so FE conversion stays within int range.
        long safeEU = Math.min(maxEU, maxEUfromFE);
        long maxFE = safeEU * ratio;
        if (ratio > 1) {
            long sim = fe.receiveEnergy((int) maxFE, true);
            maxFE = (sim / ratio) * ratio;
            if (maxFE == 0) return 0;
            if (simulate) return maxFE / ratio;
        }
        long insertedFE = fe.receiveEnergy((int) maxFE, simulate);
        return insertedFE / ratio;
    }

    /**
     * Returns the amount of stored energy in EU terms, using the configured FE-per-EU ratio.
     */
    @Override
    public long getAmount() {
        // Integer division drops any FE below one whole EU, so 19 FE at ratio 10 reads as 1 EU.
        return fe.getEnergyStored() / ratio;
    }

    /**
     * Returns maximum capacity in EU terms.
     */
    @Override
    public long getCapacity() {
        return fe.getMaxEnergyStored() / ratio;
    }
}
