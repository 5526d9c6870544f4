// Stand-in content mod: an FE generator (extracts, starts charged), an FE consumer (receives
// only) and a GrandPower battery (both ways on GrandPower, with an FE port on top that only charges it).
package standin;

import dev.technici4n.grandpower.api.ILongEnergyStorage;

import net.minecraft.core.Direction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;

@Mod("powermod")
public class PowerMod {
    public PowerMod(IEventBus modBus) {
        var generator = StoredBlockEntity.register("powermod", "fe_generator",
                () -> new EnergyStorage(100_000, 0, Integer.MAX_VALUE, 100_000));
        var consumer = StoredBlockEntity.register("powermod", "fe_consumer",
                () -> new EnergyStorage(100_000, Integer.MAX_VALUE, 0, 0));
        var battery = StoredBlockEntity.register("powermod", "gp_battery",
                () -> new LongEnergyStorage(1_000_000, 500_000, true, true));
        modBus.addListener(RegisterCapabilitiesEvent.class, event -> {
            event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, generator, (be, side) -> be.storage);
            event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, consumer, (be, side) -> be.storage);
            event.registerBlockEntity(ILongEnergyStorage.BLOCK, battery, (be, side) -> be.storage);
            event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, battery,
                    (be, side) -> side == Direction.UP ? new ChargingPort(be.storage) : null);
        });
    }

    private record ChargingPort(ILongEnergyStorage battery) implements IEnergyStorage {
        @Override
        public int receiveEnergy(int toReceive, boolean simulate) {
            return (int) battery.receive(toReceive, simulate);
        }

        @Override
        public int extractEnergy(int toExtract, boolean simulate) { return 0; }

        @Override
        public int getEnergyStored() { return (int) Math.min(battery.getAmount(), Integer.MAX_VALUE); }

        @Override
        public int getMaxEnergyStored() { return (int) Math.min(battery.getCapacity(), Integer.MAX_VALUE); }

        @Override
        public boolean canExtract() { return false; }

        @Override
        public boolean canReceive() { return true; }
    }
}
