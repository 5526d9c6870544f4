// Stand-in for the game server and FML: builds each @Mod class named on the command line with a
// mod bus and container of its own, posts the registration events, then runs console lines:
// "setblock <x> <y> <z> <id>" places a block, any other line is a command run at 0 0 0.
package standin;

import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class Server {
    public final ServerLevel level = new ServerLevel();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    private Server() {}

    public static Server start(String... modClassNames) throws ReflectiveOperationException {
        Block air = Blocks.AIR; // Minecraft's own blocks are registered first
        List<Class<?>> modClasses = new ArrayList<>();
        List<String> modIds = new ArrayList<>();
        for (String name : modClassNames) {
            Class<?> modClass = Class.forName(name);
            modClasses.add(modClass);
            modIds.add(modClass.getAnnotation(Mod.class).value());
        }
        ModList.of(modIds);
        List<IEventBus> modBuses = new ArrayList<>();
        for (int i = 0; i < modClasses.size(); i++) {
            IEventBus modBus = BusBuilder.builder().build();
            ModContainer container = new ModContainer(modIds.get(i));
            Constructor<?> constructor = modClasses.get(i).getConstructors()[0];
            Object[] args = new Object[constructor.getParameterCount()];
            for (int p = 0; p < args.length; p++) {
                // Any parameter that is not an IEventBus gets the container; FML matches each
                // parameter by its type and also accepts a Dist.
                args[p] = constructor.getParameterTypes()[p] == IEventBus.class ? modBus : container;
            }
            constructor.newInstance(args);
            modBuses.add(modBus);
        }
        RegisterCapabilitiesEvent capabilities = new RegisterCapabilitiesEvent();
        modBuses.forEach(bus -> bus.post(capabilities));
        Server server = new Server();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher));
        return server;
    }

    /** Runs one console line and returns what it printed; a mistake prints an error. */
    public String execute(String line) {
        StringBuilder out = new StringBuilder();
        String[] words = line.trim().split("\\s+");
        try {
            // setblock is parsed here, outside the dispatcher, unlike Minecraft, where it is a
            // dispatcher command; only this exact five-word form works here.
            if (words[0].equals("setblock")) {
                if (words.length != 5) throw new IllegalArgumentException("Usage: setblock <x> <y> <z> <id>");
                Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(words[4]));
                if (block == null) throw new IllegalArgumentException("Unknown block: " + words[4]);
                BlockPos pos = new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                level.setBlock(pos, block.defaultBlockState());
                out.append("Placed ").append(words[4]).append(" at ").append(pos).append('\n');
            } else {
                dispatcher.execute(line, new CommandSourceStack(level, Vec3.ZERO, 4, text -> out.append(text).append('\n')));
            }
        } catch (Exception e) {
            out.append("Error: ").append(e.getMessage()).append('\n');
        }
        return out.toString();
    }

    public static void main(String[] args) throws Exception {
        Server server = start(args);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            if (!line.isBlank()) System.out.print(server.execute(line));
        }
    }
}
