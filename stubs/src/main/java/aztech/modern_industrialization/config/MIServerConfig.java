// Stand-in for MI's server config: the FE-per-EU ratio, 10 unless set.
package aztech.modern_industrialization.config;

import java.util.function.IntSupplier;

public final class MIServerConfig {
    public static final MIServerConfig INSTANCE = new MIServerConfig();

    public final IntValue forgeEnergyPerEu = new IntValue(10);

    private MIServerConfig() {}

    public static final class IntValue implements IntSupplier {
        private volatile int value;

        IntValue(int value) {
            this.value = value;
        }

        @Override
        public int getAsInt() {
            return value;
        }

        public void set(int value) {
            this.value = value;
        }
    }
}
