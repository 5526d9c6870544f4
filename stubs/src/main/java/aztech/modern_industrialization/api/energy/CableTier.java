// Stand-in for MI's cable tiers.
package aztech.modern_industrialization.api.energy;

public enum CableTier {
    LV, MV, HV, EV
}
