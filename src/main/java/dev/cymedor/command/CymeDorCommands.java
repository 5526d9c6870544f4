/*
 * Registers the /cymedor command and implements its three diagnostics. status prints MI's
 * configured FE-per-EU ratio and the two bridge counters kept in CymeDor. check and scan query the
 * FE, GrandPower and MI energy capabilities on blocks around the source's position and print which
 * ones answer. Every reply goes through one helper that sends a success message only to the
 * source.
 */
package dev.cymedor.command;

import aztech.modern_industrialization.api.energy.EnergyApi;
import aztech.modern_industrialization.api.energy.MIEnergyStorage;
import aztech.modern_industrialization.config.MIServerConfig;

import com.mojang.brigadier.context.CommandContext;

import dev.cymedor.CymeDor;
import dev.technici4n.grandpower.api.ILongEnergyStorage;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Diagnostic /cymedor command with status, check and scan subcommands. None of them changes
 * blocks. Their capability lookups do run the bridge providers, though, so check and scan raise
 * the status counters and may log first-bridge lines.
 */
public class CymeDorCommands {

    /**
     * Permission level 0 lets any command source run all three subcommands; each executor returns
     * 1, which Brigadier counts as one success.
     */
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.literal("cymedor")
                        .requires(src -> src.hasPermission(0))
                        .then(Commands.literal("status").executes(CymeDorCommands::status))
                        .then(Commands.literal("check").executes(CymeDorCommands::checkAround))
                        .then(Commands.literal("scan").executes(CymeDorCommands::scanArea))
        );
    }

    private static int status(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();

        // The ratio is read from MI's server config on every call, so status always shows the
        // current forgeEnergyPerEu value.
        int ratio = MIServerConfig.INSTANCE
                .forgeEnergyPerEu.getAsInt();

        send(src, "=== MI-FE-Compat Status (1 EU = " + ratio + " FE) ===");

        // Bridge 1
        long bridges1 = CymeDor.FE_TO_MI_BRIDGES.get();
        send(src, "[Bridge 1] NeoForge FE -> MI energy (FE generators -> MI cables)");
        send(src, "  Bridges created: " + bridges1);
        // A zero only means no lookup has returned a bridge since the JVM started; the counters
        // live in static fields and the shown code never resets them.
        if (bridges1 == 0) {
            send(src, "  [!] No FE blocks bridged yet. Place an FE generator next to an MI cable.");
        } else {
            send(src, "  [OK] Working. MI cables receive energy from FE generators.");
        }

        send(src, "");

        // Bridge 2
        long bridges2 = CymeDor.MI_TO_FE_BRIDGES.get();
        send(src, "[Bridge 2] MI energy -> NeoForge FE (MI machines <- FE cables)");
        send(src, "  Bridges created: " + bridges2);
        if (bridges2 == 0) {
            send(src, "  [!] No MI blocks bridged yet. Connect an FE cable (Mekanism/PowerGrid) to an MI machine.");
        } else {
            send(src, "  [OK] Working. FE cables can push/pull from MI machines.");
        }

        return 1;
    }

    private static int checkAround(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        ServerLevel level = src.getLevel();
        // BlockPos.containing floors the source's exact position, so origin is the block the
        // source stands in, the feet block for a player, and the six neighbours are taken from it.
        BlockPos origin = BlockPos.containing(src.getPosition());

        send(src, "=== Energy capabilities on 6 adjacent blocks ===");
        send(src, "  [FE]=NeoForge IEnergyStorage  [GP]=GrandPower  [MI]=MI EnergyApi.SIDED");
        boolean anyFound = false;

        for (Direction dir : Direction.values()) {
            BlockPos pos = origin.relative(dir);
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;

            BlockEntity be = level.getBlockEntity(pos);

            // Each capability is asked from dir.getOpposite(), the neighbour's face that points
            // back at the origin; for the block to the east, the west face is queried.
            IEnergyStorage feStorage = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, state, be, dir.getOpposite());
            ILongEnergyStorage gpStorage = level.getCapability(ILongEnergyStorage.BLOCK, pos, state, be, dir.getOpposite());
            MIEnergyStorage miStorage = level.getCapability(EnergyApi.SIDED, pos, state, be, dir.getOpposite());

            String label = state.getBlock().getDescriptionId();
            String caps =
                    (feStorage != null ? " [FE ext=" + feStorage.canExtract() + " recv=" + feStorage.canReceive() + "]" : " [no FE]") +
                    (gpStorage != null ? " [GP ext=" + gpStorage.canExtract() + " recv=" + gpStorage.canReceive() + "]" : " [no GP]") +
                    (miStorage != null ? " [MI ext=" + miStorage.canExtract() + " recv=" + miStorage.canReceive() + "]" : " [no MI]");

            send(src, "  " + dir.getName() + ": " + label);
            send(src, "    " + caps);
            // anyFound becomes true for any non-air neighbour, even one with no energy capability,
            // so the fallback message appears only when all six neighbours are air.
            anyFound = true;
        }

        if (!anyFound) {
            send(src, "  No non-air blocks adjacent to you.");
        }

        return 1;
    }

    private static int scanArea(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        ServerLevel level = src.getLevel();
        BlockPos origin = BlockPos.containing(src.getPosition());

        // A radius of 5 gives an 11 by 11 by 11 cube, 1,331 positions, each non-air one queried on
        // up to 6 sides for 3 capabilities.
        int radius = 5;
        send(src, "=== Scanning " + radius + "-block radius ===");

        Set<String> seen = new HashSet<>();
        int count = 0;
        // One mutable position is reused for every cell; it goes straight to the lookups and is
        // turned into a string before the next set call, so no reference to it is kept.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    pos.set(origin.getX() + dx, origin.getY() + dy, origin.getZ() + dz);
                    BlockState state = level.getBlockState(pos);
                    if (state.isAir()) continue;

                    BlockEntity be = level.getBlockEntity(pos);
                    boolean hasFE = false, hasGP = false, hasMI = false;

                    // Each flag stops its own lookups once any side answers, so one capable side
                    // is enough for a block to be tagged.
                    for (Direction dir : Direction.values()) {
                        if (!hasFE && level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, state, be, dir) != null)
                            hasFE = true;
                        if (!hasGP && level.getCapability(ILongEnergyStorage.BLOCK, pos, state, be, dir) != null)
                            hasGP = true;
                        if (!hasMI && level.getCapability(EnergyApi.SIDED, pos, state, be, dir) != null)
                            hasMI = true;
                    }

                    if (hasFE || hasGP || hasMI) {
                        // The key joins the description id with the three flags as text, such as
                        // an id followed by truefalsetrue, so only the first position of each
                        // block kind and capability mix is printed and counted.
                        String key = state.getBlock().getDescriptionId() + hasFE + hasGP + hasMI;
                        if (seen.add(key)) {
                            count++;
                            String line = pos + " " + state.getBlock().getDescriptionId() +
                                    (hasFE ? " [FE]" : "") +
                                    (hasGP ? " [GP]" : "") +
                                    (hasMI ? " [MI]" : "");
                            send(src, "  " + line);
                        }
                    }
                }
            }
        }

        // count is the number of distinct kind-and-capability mixes printed, not the number of
        // capable positions.
        if (count == 0) {
            send(src, "  No energy-capable blocks found within " + radius + " blocks.");
            send(src, "  [FE] = NeoForge FE    [GP] = GrandPower    [MI] = MI energy");
        } else {
            send(src, "Found " + count + " unique energy block type(s).");
            send(src, "  For FE cables->MI: MI blocks need [FE] label (provided by our Bridge 2).");
            send(src, "  For MI cables->FE: FE blocks need [MI] label (Bridge 1 or MI native).");
        }

        return 1;
    }

    /**
     * Passing false keeps the message from being relayed to other operators; only the source sees
     * it.
     */
    private static void send(CommandSourceStack src, String text) {
        src.sendSuccess(() -> Component.literal(text), false);
    }
}
