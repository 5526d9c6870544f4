package dev.cymedor.mixin;

import dev.cymedor.compat.simulated.DockEnergyStorage;
import dev.cymedor.compat.simulated.DockingConnectorBEAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin targeting {@code DockingConnectorBlockEntity} to add FE bridging
 * to Simulated dock connectors.
 *
 * <p>When two connectors dock via {@code setDock()}, their DockEnergyStorage
 * instances are linked via connect(). When they undock via unDock(), they disconnect.
 * Nothing is done while the Aero bridge mod is loaded.
 */
@Pseudo
@Mixin(targets = "dev.simulated_team.simulated.content.blocks.docking_connector.DockingConnectorBlockEntity", remap = false)
public abstract class DockingConnectorMixin implements DockingConnectorBEAccess {

    @Unique
    private DockEnergyStorage mi_fe_energyStorage;

    /** Cached result of whether the Aero bridge mod is loaded. */
    @Unique
    private static Boolean AERO_BRIDGE_PRESENT = null;

    /** @return whether the Aero bridge mod is loaded. */
    @Unique
    private static boolean mi_fe_isAeroBridgePresent() {
        // Checked on first use and then shared by all connectors through the static field.
        if (AERO_BRIDGE_PRESENT == null) {
            AERO_BRIDGE_PRESENT = ModList.get().isLoaded("aeroadditionbridge");
        }
        return AERO_BRIDGE_PRESENT;
    }

    @Override
    public DockEnergyStorage mi_fe_getEnergyStorage() {
        return mi_fe_energyStorage;
    }

    /**
     * Constructor: create our own DockEnergyStorage.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void mi_fe_onInit(BlockEntityType<?> type, BlockPos pos, BlockState state, CallbackInfo ci) {
        // Leaving the field null makes the accessor return null, so a partner connector also skips
        // linking.
        if (mi_fe_isAeroBridgePresent()) return;
        // The mixin class does not extend BlockEntity, so the cast goes through Object. At runtime
        // this is the target block entity.
        mi_fe_energyStorage = new DockEnergyStorage((BlockEntity) (Object) this);
    }

    /**
     * When this connector docks with another, connect our FE storage to theirs.
     * Only runs when the other connector implements {@link DockingConnectorBEAccess}
     * and has a storage.
     */
    @Inject(method = "setDock", at = @At(value = "INVOKE",
            target = "Ldev/simulated_team/simulated/content/blocks/docking_connector/DockingConnectorTank;connect(Lnet/minecraft/core/BlockPos;Ldev/simulated_team/simulated/content/blocks/docking_connector/DockingConnectorTank;)V"),
            remap = false)
    private void mi_fe_onSetDock(Object otherConnector, boolean locked, Object quaternion1, Object translation, Object quaternion2, CallbackInfo ci) {
        if (mi_fe_isAeroBridgePresent()) return;
        if (mi_fe_energyStorage == null) return; // No storage was created for this connector
        
        // Check if other connector is our mixed-in type via cast check
        if (!(otherConnector instanceof DockingConnectorBEAccess otherAccess)) return;
        
        DockEnergyStorage otherStorage = otherAccess.mi_fe_getEnergyStorage();
        if (otherStorage == null) return; // No storage was created for the other connector

        BlockPos myPos = this.getBlockPos();
        BlockPos otherPos = otherAccess.getBlockPos();

        // Link the two storages
        mi_fe_energyStorage.connect(otherPos, otherStorage);
        otherStorage.connect(myPos, mi_fe_energyStorage);
    }

    /**
     * When this connector undocks, disconnect our FE storage from the other.
     * Injects before the {@code DockingConnectorTank.disconnect()} call inside {@code unDock()}.
     */
    @Inject(method = "unDock", at = @At(value = "INVOKE",
            target = "Ldev/simulated_team/simulated/content/blocks/docking_connector/DockingConnectorTank;disconnect()V"),
            remap = false)
    private void mi_fe_onUnDock(CallbackInfo ci) {
        if (mi_fe_isAeroBridgePresent()) return;
        if (mi_fe_energyStorage == null) return; // No storage was created for this connector
        
        // Read before disconnect() clears the link, otherwise the partner could not be reached.
        DockEnergyStorage other = mi_fe_energyStorage.getConnectedStorage();
        mi_fe_energyStorage.disconnect();
        if (other != null) {
            other.disconnect();
        }
    }
}
