// Stand-in for MI's energy API: its sided block capability.
package aztech.modern_industrialization.api.energy;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;

public final class EnergyApi {
    public static final BlockCapability<MIEnergyStorage, Direction> SIDED =
            BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("modern_industrialization", "energy"), MIEnergyStorage.class);

    private EnergyApi() {}
}
