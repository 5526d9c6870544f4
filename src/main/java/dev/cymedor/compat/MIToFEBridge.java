package dev.cymedor.compat;

import aztech.modern_industrialization.api.energy.MIEnergyStorage;
import aztech.modern_industrialization.config.MIServerConfig;

import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Wraps an {@link MIEnergyStorage} (EU-based) as an {@link IEnergyStorage} (FE-based).
 * <p>
 * FE conversion uses the configured FE-per-EU ratio from {@link MIServerConfig}.
 * <p>
 * FE → EU → FE chain:
 * <ol>
 *   <li>User pushes V FE via {@code receiveEnergy(V, sim)}</li>
 *   <li>We convert to EU: {@code V / ratio}, call {@code mi.receive(eu_amount, sim)}</li>
 *   <li>MI returns the EU inserted</li>
 *   <li>Return FE inserted: {@code eu_inserted * ratio}, clamped to {@code Integer.MAX_VALUE}</li>
 * </ol>
 * Unserviceable remainder (V mod ratio FE) stays with user.
 * <p>
 * Mirror for {@code extractEnergy}: receive FE request, convert to EU, extract, convert back to FE.
 * <p>
 * <strong>Overflow guard:</strong> {@link IEnergyStorage} reports energy as {@code int},
 * but MI amounts and capacities are {@code long}. {@code maxEUfromFE = Integer.MAX_VALUE / ratio}
 * is computed once in the constructor and caps the EU converted to FE in
 * {@link #getEnergyStored()} and {@link #getMaxEnergyStored()}.
 */
public class MIToFEBridge implements IEnergyStorage {

    private final MIEnergyStorage mi;
    private final long ratio;
    private final long maxEUfromFE; // upper bound on EU convertible to FE without int overflow

    public MIToFEBridge(MIEnergyStorage mi) {
        this.mi = mi;
        // Clamped to at least 1, like the other bridge, so a config value of 0 or less cannot
        // cause division by zero.
        this.ratio = Math.max(MIServerConfig.INSTANCE.forgeEnergyPerEu.getAsInt(), 1);
        // With ratio 10 this is 214,748,364 EU, which is 2,147,483,640 FE.
        this.maxEUfromFE = Integer.MAX_VALUE / ratio;
    }

    @Override
    public boolean canReceive() {
        return mi.canReceive();
    }

    /**
     * Receives FE from energy accepters, converts to EU, and delegates to MI storage.
     * Returns the actual FE inserted (a multiple of ratio, capped at {@code Integer.MAX_VALUE}).
     */
    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        if (!mi.canReceive()) return 0;
        // Integer division leaves the sub-EU remainder with the caller. At ratio 10, 25 FE becomes
        // 2 EU and 20 FE is reported.
        long maxEU = maxReceive / ratio;
        if (maxEU == 0) return 0; // remainder FE not enough for 1 EU, can't push to MI
        long euInserted = mi.receive(maxEU, simulate);
        // Return FE actually consumed; min prevents overflow on extreme edge cases.
        return (int) Math.min(euInserted * ratio, Integer.MAX_VALUE);
    }

    @Override
    public boolean canExtract() {
        return mi.canExtract();
    }

    /**
     * Extracts EU from MI storage, converts to FE, and returns to caller.
     * Returns the actual FE extracted (a multiple of ratio, capped at {@code Integer.MAX_VALUE}).
     */
    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        if (!mi.canExtract()) return 0;
        // Same flooring as receiveEnergy, so at ratio 10 a request for 9 FE extracts nothing.
        long maxEU = maxExtract / ratio;
        if (maxEU == 0) return 0; // Not enough FE for 1 EU
        long euExtracted = mi.extract(maxEU, simulate);
        // Return FE actually extracted; min prevents overflow on extreme edge cases.
        return (int) Math.min(euExtracted * ratio, Integer.MAX_VALUE);
    }

    /**
     * Returns stored energy in FE terms, limited to {@code Integer.MAX_VALUE}.
     * If the storage holds more EU than would overflow when converted to FE, we cap at max int.
     */
    @Override
    public int getEnergyStored() {
        // At ratio 4, 1,000,000,000 EU caps to 536,870,911 EU. That reports 2,147,483,644 FE, just
        // under Integer.MAX_VALUE because of the floor.
        long euAmount = mi.getAmount();
        // Clamp so that the converted FE value fits in an int.
        long cappedEU = Math.min(euAmount, maxEUfromFE);
        long fe = cappedEU * ratio;
        return (int) Math.min(fe, Integer.MAX_VALUE);
    }

    /**
     * Returns max energy capacity in FE terms, limited to {@code Integer.MAX_VALUE}.
     * If the storage capacity is larger than would overflow when converted to FE, we cap at max int.
     */
    @Override
    public int getMaxEnergyStored() {
        // Capped the same way as getEnergyStored, so a stored amount within capacity never reports
        // above the reported capacity.
        long euCapacity = mi.getCapacity();
        // Clamp so that the converted FE value fits in an int.
        long cappedEU = Math.min(euCapacity, maxEUfromFE);
        long fe = cappedEU * ratio;
        return (int) Math.min(fe, Integer.MAX_VALUE);
    }
}
