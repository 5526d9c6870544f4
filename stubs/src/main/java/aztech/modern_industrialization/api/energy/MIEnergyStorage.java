// Stand-in for MI's EU storage, a GrandPower long storage.
package aztech.modern_industrialization.api.energy;

import dev.technici4n.grandpower.api.ILongEnergyStorage;

public interface MIEnergyStorage extends ILongEnergyStorage {
}
