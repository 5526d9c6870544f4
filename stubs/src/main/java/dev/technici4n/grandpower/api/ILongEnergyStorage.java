// Stand-in for GrandPower's long energy storage and its block capability.
package dev.technici4n.grandpower.api;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;

public interface ILongEnergyStorage {
    BlockCapability<ILongEnergyStorage, Direction> BLOCK =
            BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("grandpower", "energy"), ILongEnergyStorage.class);

    long receive(long maxReceive, boolean simulate);

    long extract(long maxExtract, boolean simulate);

    long getAmount();

    long getCapacity();

    boolean canExtract();

    boolean canReceive();
}
