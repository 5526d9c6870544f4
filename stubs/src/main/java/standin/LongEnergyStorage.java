// Stand-in content: a plain long energy storage, for the GrandPower battery and the MI machine.
package standin;

import aztech.modern_industrialization.api.energy.MIEnergyStorage;

public class LongEnergyStorage implements MIEnergyStorage {
    private final long capacity;
    private final boolean canReceive;
    private final boolean canExtract;
    private long amount;

    public LongEnergyStorage(long capacity, long amount, boolean canReceive, boolean canExtract) {
        this.capacity = capacity;
        this.amount = amount;
        this.canReceive = canReceive;
        this.canExtract = canExtract;
    }

    @Override
    public long receive(long maxReceive, boolean simulate) {
        if (!canReceive || maxReceive <= 0) return 0;
        long received = Math.min(capacity - amount, maxReceive);
        if (!simulate) amount += received;
        return received;
    }

    @Override
    public long extract(long maxExtract, boolean simulate) {
        if (!canExtract || maxExtract <= 0) return 0;
        long extracted = Math.min(amount, maxExtract);
        if (!simulate) amount -= extracted;
        return extracted;
    }

    @Override
    public long getAmount() { return amount; }

    @Override
    public long getCapacity() { return capacity; }

    @Override
    public boolean canExtract() { return canExtract; }

    @Override
    public boolean canReceive() { return canReceive; }
}
