/*
 * Loads the glacier mod in a single process by running Forge's loading steps by hand, then serves
 * console commands. load sets the dist to CLIENT, registers the parent registries and constructs
 * Glacier. It then registers the mod's annotated event subscribers, found by scanning class files,
 * and posts registry, setup, texture and model-bake events on the mod bus in a fixed order. Next
 * it starts StandInServer and fills a fresh command dispatcher through RegisterCommandsEvent on
 * the game bus. State sits in static fields, so load must finish before run is called; main prints
 * what loaded and passes each non-blank input line to run.
 */
package net.ralvazo.example;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.client.renderer.texture.AtlasTexture;
import net.minecraft.command.CommandSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelBakeEvent;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.event.ParticleFactoryRegisterEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.bridazo.core.init.ParentRegistries;
import net.ralvazo.Glacier;

/**
 * The start: does Forge's part of loading glacier and no more, then reads commands from standard
 * input as a server console does. Client and server share this one process.
 */
public final class GlacierStart {
    /** The command dispatcher that RegisterCommandsEvent filled. */
    public static CommandDispatcher<CommandSource> dispatcher;
    /** The operator player's command source in the stand-in server world. */
    public static CommandSource source;
    /**
     * Set as soon as Glacier is constructed; load returns it early on later calls, so the events
     * are posted only once.
     */
    public static Glacier mod;
    /**
     * Classes registered by subscribeEventBusSubscribers, in sorted name order; main only reports
     * their count.
     */
    public static List<Class<?>> subscribers = new ArrayList<>();

    private GlacierStart() {
    }

    /** Loads the mod once; later calls return the same instance. */
    public static synchronized Glacier load() {
        // The method is synchronized, so a second caller waits for the first load to finish and
        // then returns here.
        if (mod != null) {
            return mod;
        }
        // Set before the subscriber scan, which keeps only subscribers whose value lists this
        // dist; a class annotated for the dedicated server alone is skipped.
        FMLEnvironment.dist = Dist.CLIENT;
        ModLoadingContext.get().setActiveNamespace(Glacier.MODID);
        // Forge constructs the parent mod first: its deferred registers join the mod bus.
        ParentRegistries.register(FMLJavaModLoadingContext.get().getModEventBus());
        mod = new Glacier();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Subscribers must be registered before the events below are posted, or their handlers for
        // registry and setup events would never run.
        subscribeEventBusSubscribers(modBus);

        // One Register event per registry, in the order getRegistries returns them.
        for (IForgeRegistry<?> registry : ForgeRegistries.getRegistries()) {
            modBus.post(newRegister(registry));
        }
        // The remaining lifecycle events follow in a fixed order: attributes, models, particles,
        // common setup, client setup.
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new ModelRegistryEvent());
        modBus.post(new ParticleFactoryRegisterEvent());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        // The client's first resource load: the block atlas is stitched, then models are baked.
        modBus.post(new TextureStitchEvent.Pre(new AtlasTexture(AtlasTexture.field_110575_b), new HashSet<>()));
        modBus.post(new ModelBakeEvent(new HashMap<>()));

        // The server comes after the mod bus events; operatorSource needs the player that start
        // creates.
        StandInServer.start();
        source = StandInServer.operatorSource();
        dispatcher = new CommandDispatcher<>();
        // Command registration goes to the game bus, where handlers add their commands to
        // dispatcher.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        return mod;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static RegistryEvent.Register<?> newRegister(IForgeRegistry<?> registry) {
        // The registry's element type is unknown behind the wildcard, so the event is built with
        // raw types.
        return new RegistryEvent.Register(registry.getRegistryName(), registry);
    }

    /** Forge finds these by scanning the mod's classes; so does this. */
    private static void subscribeEventBusSubscribers(IEventBus modBus) {
        // Names arrive sorted, so subscribers are registered in the same order on every run.
        for (String name : modClassNames()) {
            Class<?> type;
            try {
                // Passing false loads the class without running its static initializer; a class
                // that fails to load, whether with an Error or an Exception, is skipped.
                type = Class.forName(name, false, GlacierStart.class.getClassLoader());
            } catch (Throwable e) {
                continue;
            }
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // A class counts only when it carries the annotation, names Glacier.MODID and lists
            // the current dist.
            if (subscriber == null || !Glacier.MODID.equals(subscriber.modid())
                    || !Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
                continue;
            }
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            // Above, a MOD bus annotation registers the class on the mod bus, and any other bus
            // value registers it on the game bus.
            subscribers.add(type);
        }
    }

    private static List<String> modClassNames() {
        List<String> names = new ArrayList<>();
        // The location is a directory when classes run from a build output; for a jar, the child
        // directories below do not exist, listFiles gives null and no names are found.
        URL root = Glacier.class.getProtectionDomain().getCodeSource().getLocation();
        File dir;
        try {
            dir = new File(root.toURI());
        } catch (URISyntaxException e) {
            // Falls back to the URL's raw path when it is not a valid URI.
            dir = new File(root.getPath());
        }
        // Both package roots are searched under the same location; a missing root adds nothing.
        for (String top : new String[] {"net/ralvazo", "net/bridazo"}) {
            collect(new File(dir, top), top.replace('/', '.'), names);
        }
        Collections.sort(names);
        return names;
    }

    private static void collect(File dir, String pkg, List<String> names) {
        // Null for a path that is not a directory, which ends this branch.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, pkg + "." + file.getName(), names);
            } else if (file.getName().endsWith(".class") && !file.getName().contains("$")) {
                // Names containing '$' are skipped; the six characters of ".class" are cut off, so
                // Glacier.class under net/ralvazo becomes net.ralvazo.Glacier.
                names.add(pkg + "." + file.getName().substring(0, file.getName().length() - 6));
            }
        }
    }

    /** Runs one console line as the operator player and returns what it printed. */
    public static String run(String line) {
        // Drops anything collected outside a command, so the returned text belongs to this line
        // only.
        StandInServer.clearFeedback();
        // One leading slash is removed: "/time set 0" runs as "time set 0".
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            int result = dispatcher.execute(command, source);
            // The result is appended after whatever the command printed.
            StandInServer.feedback("(result " + result + ")");
        } catch (CommandSyntaxException e) {
            StandInServer.feedback("error: " + e.getMessage());
        } catch (RuntimeException e) {
            // Other runtime exceptions become an error line, so one failing command does not end
            // the input loop; Errors still propagate.
            StandInServer.feedback("error: " + e);
        }
        // The buffer is emptied as it is returned.
        return StandInServer.takeFeedback();
    }

    public static void main(String[] args) throws Exception {
        load();
        System.out.println("glacier loaded");
        // The summary is printed once, before the first command is read.
        for (IForgeRegistry<?> registry : ForgeRegistries.getRegistries()) {
            System.out.println("  registry " + registry.getRegistryName() + ": " + registry.getKeys().size() + " entries");
        }
        for (SimpleChannel channel : NetworkRegistry.getChannels()) {
            System.out.println("  channel " + channel.getName() + ": " + channel.getMessageTypes().size() + " messages");
        }
        System.out.println("  game rules: " + StandInServer.gameRuleNames());
        System.out.println("  criteria: " + StandInServer.criteriaNames());
        System.out.println("  configs: " + ModLoadingContext.get().getConfigs().size());
        // Prints the bus objects' own string forms.
        System.out.println("  mod bus listeners: " + FMLJavaModLoadingContext.get().getModEventBus());
        System.out.println("  game bus listeners: " + MinecraftForge.EVENT_BUS);
        System.out.println("  event subscribers: " + subscribers.size());
        System.out.println("commands: " + dispatcher.getRoot().getChildren().size() + " roots; type one per line");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Reads until end of input; each line is trimmed before running, and blank lines are
        // skipped.
        while ((line = in.readLine()) != null) {
            if (!line.trim().isEmpty()) {
                // print rather than println, because each feedback line already ends with a
                // newline.
                System.out.print(run(line.trim()));
            }
        }
    }
}
