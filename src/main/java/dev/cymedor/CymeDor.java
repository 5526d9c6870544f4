/*
 * Bridges energy between NeoForge FE storage and Modern Industrialization's sided EnergyApi by
 * registering capability providers when capabilities are registered. Bridge 1 gives every
 * registered block an MI energy view built from its FE or GrandPower storage. Bridge 2 gives
 * MI-namespace blocks an FE view of their MI storage. Each provider looks up the opposite
 * capability on the same block, so a shared per-thread flag makes nested lookups return null
 * instead of recursing. Optional docking-connector providers are registered before both bridges,
 * and the atomic counters and per-block log sets feed the diagnostic command.
 */
package dev.cymedor;

import aztech.modern_industrialization.api.energy.EnergyApi;
import aztech.modern_industrialization.api.energy.MIEnergyStorage;

import dev.cymedor.command.CymeDorCommands;
import dev.cymedor.compat.FESourceToMIBridge;
import dev.cymedor.compat.GPToMIBridge;
import dev.cymedor.compat.MIToFEBridge;
import dev.cymedor.compat.simulated.DockEnergyStorage;
import dev.cymedor.compat.simulated.DockingConnectorBEAccess;
import dev.technici4n.grandpower.api.ILongEnergyStorage;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(CymeDor.MOD_ID)
public class CymeDor {
    public static final String MOD_ID = "mi_fe_compat";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    /**
     * Bridge 2 uses this to pick MI's own blocks: a block counts only when the namespace of its
     * registry key equals this string exactly.
     */
    private static final String MODERN_INDUSTRIALIZATION = "modern_industrialization";

    // ── Re-entrancy guard
    static final ThreadLocal<Boolean> IN_COMPAT = ThreadLocal.withInitial(() -> Boolean.FALSE);

    // ── Debug counters
    public static final AtomicLong FE_TO_MI_BRIDGES = new AtomicLong();
    /**
     * Like the counter above, this rises on every lookup that returns a bridge, not once per block
     * position, so repeated queries of one block add again; the status subcommand reads both.
     */
    public static final AtomicLong MI_TO_FE_BRIDGES = new AtomicLong();

    // ── Blocks already logged, so each kind is logged only the FIRST time it is bridged
    static final Set<Block> LOGGED_FE_BRIDGED = ConcurrentHashMap.newKeySet();
    /**
     * Set.add returns true only for a block not yet present, so each bridge's log line prints once
     * per block kind; the concurrent key set lets lookups on several threads add without outside
     * locking.
     */
    static final Set<Block> LOGGED_MI_BRIDGED = ConcurrentHashMap.newKeySet();

    /**
     * The capability listener goes on the mod bus, where RegisterCapabilitiesEvent fires; the
     * command listener goes on the game bus, where RegisterCommandsEvent fires.
     */
    public CymeDor(IEventBus modBus, ModContainer container) {
        modBus.addListener(CymeDor::onRegisterCapabilities);
        NeoForge.EVENT_BUS.addListener(CymeDorCommands::onRegisterCommands);
        LOGGER.info("[MI-FE-Compat] Mod loaded. Both bridge directions will be registered.");
    }

    private static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        // Both arrays are built from the block registry at event time, so every block registered
        // by then is covered; bridge 1 targets all of them and bridge 2 only those in MI's
        // namespace.
        var allBlocks = BuiltInRegistries.BLOCK.stream()
                .toArray(Block[]::new);

        var miBlocks = BuiltInRegistries.BLOCK.stream()
                .filter(b -> MODERN_INDUSTRIALIZATION.equals(BuiltInRegistries.BLOCK.getKey(b).getNamespace()))
                .toArray(Block[]::new);

        LOGGER.info("[MI-FE-Compat] RegisterCapabilitiesEvent received. "
                + "Bridge 1: {} blocks. Bridge 2: {} MI blocks.",
                allBlocks.length, miBlocks.length);

        // Registered first, so the docking connector's own providers answer before bridge 1 does.
        registerDockingConnector(event);

        // ── BRIDGE 1: NeoForge FE -> MI energy ────────────────────────────
        event.registerBlock(
                EnergyApi.SIDED,
                (level, pos, state, be, direction) -> {
                    // The flag stays set for the whole body, so when the FE or GrandPower lookup
                    // below reaches bridge 2's provider, or this one again, on the same thread,
                    // that nested call returns null at once instead of looping between the two
                    // capabilities.
                    if (IN_COMPAT.get()) return null;
                    IN_COMPAT.set(true);
                    try {
                        // 1. Standard NeoForge FE wrap
                        IEnergyStorage feStorage = level.getCapability(
                                Capabilities.EnergyStorage.BLOCK, pos, state, be, direction);
                        // Preference order is an extractable FE storage, then an extractable
                        // GrandPower storage, then any FE storage. Example: FE present with
                        // canExtract false and GP present with canExtract true gives a
                        // GPToMIBridge; FE non-extracting with no GP falls through to step 3 and
                        // still wraps the FE storage.
                        if (feStorage != null && feStorage.canExtract()) {
                            FE_TO_MI_BRIDGES.incrementAndGet();
                            if (LOGGED_FE_BRIDGED.add(state.getBlock())) {
                                LOGGER.info("[MI-FE-Compat] [FE->MI] Bridge created for '{}' at {} dir={} (canExtract={}, canReceive={})",
                                        state.getBlock().getDescriptionId(), pos, direction,
                                        feStorage.canExtract(), feStorage.canReceive());
                            }
                            return new FESourceToMIBridge(feStorage);
                        }

                        // 2. Fallback to GrandPower
                        var gpStorage = level.getCapability(
                                ILongEnergyStorage.BLOCK,
                                pos, state, be, direction);
                        if (gpStorage != null && gpStorage.canExtract()) {
                            FE_TO_MI_BRIDGES.incrementAndGet();
                            if (LOGGED_FE_BRIDGED.add(state.getBlock())) {
                                LOGGER.info("[MI-FE-Compat] [GP->MI] Bridge created for '{}' at {} dir={} (canExtract={}, canReceive={})",
                                        state.getBlock().getDescriptionId(), pos, direction,
                                        gpStorage.canExtract(), gpStorage.canReceive());
                            }
                            return new GPToMIBridge(gpStorage);
                        }

                        // 3. Any remaining (non-extracting) FE storage is still wrapped
                        if (feStorage == null) return null;
                        FE_TO_MI_BRIDGES.incrementAndGet();
                        if (LOGGED_FE_BRIDGED.add(state.getBlock())) {
                            LOGGER.info("[MI-FE-Compat] [FE->MI] Bridge created for '{}' at {} dir={} (canExtract={}, canReceive={})",
                                    state.getBlock().getDescriptionId(), pos, direction,
                                    feStorage.canExtract(), feStorage.canReceive());
                        }
                        return new FESourceToMIBridge(feStorage);
                    } finally {
                        // The reset runs on every return and on exceptions, so a failing lookup
                        // cannot leave the thread barred from later bridging; the body is only
                        // entered with the flag false, so false is the prior value.
                        IN_COMPAT.set(false);
                    }
                },
                allBlocks
        );

        // ── BRIDGE 2: MI energy -> NeoForge FE ────────────────────────────
        event.registerBlock(
                Capabilities.EnergyStorage.BLOCK,
                (level, pos, state, be, direction) -> {
                    // Lookups without a side get no FE view from this bridge; otherwise the same
                    // side is passed on to the MI lookup.
                    if (direction == null) return null;
                    if (IN_COMPAT.get()) return null;
                    IN_COMPAT.set(true);
                    try {
                        MIEnergyStorage miStorage = level.getCapability(
                                EnergyApi.SIDED, pos, state, be, direction);
                        // With the flag set, bridge 1's provider returns null here, so only MI
                        // storage from another provider on the block is ever wrapped.
                        if (miStorage == null) return null;
                        MI_TO_FE_BRIDGES.incrementAndGet();
                        if (LOGGED_MI_BRIDGED.add(state.getBlock())) {
                            LOGGER.info("[MI-FE-Compat] [MI->FE] Bridge created for '{}' at {} dir={} (canExtract={}, canReceive={})",
                                    state.getBlock().getDescriptionId(), pos, direction,
                                    miStorage.canExtract(), miStorage.canReceive());
                        }
                        return new MIToFEBridge(miStorage);
                    } finally {
                        IN_COMPAT.set(false);
                    }
                },
                miBlocks
        );

        LOGGER.info("[MI-FE-Compat] Both bridges registered successfully.");
        LOGGER.info("[MI-FE-Compat]   Bridge 1: NeoForge FE blocks -> EnergyApi.SIDED (FE generators -> MI cables)");
        LOGGER.info("[MI-FE-Compat]   Bridge 2: EnergyApi.SIDED blocks -> NeoForge FE (MI machines -> FE cables)");
    }

    // ── Simulated docking connector energy registration ─────────────────────
    private static void registerDockingConnector(RegisterCapabilitiesEvent event) {
        boolean aeroPresent = ModList.get().isLoaded("aeroadditionbridge");
        boolean simulatedPresent = ModList.get().isLoaded("simulated");

        // The docking providers are registered only when the simulated mod is loaded and the
        // aeroadditionbridge mod is not; any other combination returns before the registry is
        // read.
        if (!simulatedPresent || aeroPresent) return;

        BlockEntityType<?> beType = BuiltInRegistries.BLOCK_ENTITY_TYPE.get(
                ResourceLocation.fromNamespaceAndPath("simulated", "docking_connector"));
        // A missing id is logged and skipped; the bridges are still registered.
        if (beType == null) {
            LOGGER.warn("[MI-FE-Compat] simulated:docking_connector block entity type not found — skipping.");
            return;
        }

        // NeoForge FE capability — block entity registration
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                beType,
                (be, direction) -> {
                    // The storage comes through the DockingConnectorBEAccess interface; a null
                    // storage is logged and then returned, which leaves that side without an FE
                    // capability.
                    if (be instanceof DockingConnectorBEAccess access) {
                        DockEnergyStorage s = access.mi_fe_getEnergyStorage();
                        if (s == null) LOGGER.warn("[MI-FE-Compat] mi_fe_getEnergyStorage() null at {}", be.getBlockPos());
                        return s;
                    }
                    LOGGER.warn("[MI-FE-Compat] docking_connector BE not DockingConnectorBEAccess: {}",
                            be.getClass().getName());
                    return null;
                }
        );

        // MI EnergyApi.SIDED — the docking storage, usable in both directions
        event.registerBlockEntity(
                EnergyApi.SIDED,
                beType,
                (be, direction) -> {
                    if (be instanceof DockingConnectorBEAccess access) {
                        DockEnergyStorage storage = access.mi_fe_getEnergyStorage();
                        if (storage == null) return null;
                        // The same DockEnergyStorage that serves FE is exposed to MI through
                        // FESourceToMIBridge, with canExtract and canReceive forced to true so MI
                        // treats the connector as both source and sink, whatever the wrapper would
                        // otherwise report.
                        return new FESourceToMIBridge(storage) {
                            @Override public boolean canExtract() { return true; }
                            @Override public boolean canReceive() { return true; }
                        };
                    }
                    // Unlike the FE provider above, a block entity of another class returns null
                    // here without a warning.
                    return null;
                }
        );

        LOGGER.info("[MI-FE-Compat] Registered FE + MI capabilities for simulated:docking_connector.");
    }
}
