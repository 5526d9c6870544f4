// Stand-in for the MI mod: one machine with a native EU storage that receives only.
package aztech.modern_industrialization;

import aztech.modern_industrialization.api.energy.EnergyApi;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

import standin.LongEnergyStorage;
import standin.StoredBlockEntity;

@Mod("modern_industrialization")
public class ModernIndustrialization {
    public ModernIndustrialization(IEventBus modBus) {
        var machine = StoredBlockEntity.register("modern_industrialization", "electric_machine",
                () -> new LongEnergyStorage(1_000_000_000L, 0, true, false));
        modBus.addListener(RegisterCapabilitiesEvent.class,
                event -> event.registerBlockEntity(EnergyApi.SIDED, machine, (be, side) -> be.storage));
    }
}
