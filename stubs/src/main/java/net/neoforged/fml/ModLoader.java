// Stand-in for FML's mod loading: finds each neoforge.mods.toml on the classpath, constructs the @Mod classes,
// registers the @EventBusSubscriber classes and fires the registration events on the mod buses.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonParser;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    private ModLoader() {}

    /** Loads every mod on the classpath for this side, with config files read from gameDir/config. */
    public static void load(Path gameDir, Dist dist) throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        for (Path root : ResourceManager.classpathRoots(MODS_TOML)) {
            Config toml = new TomlParser().parse(Files.readString(root.resolve(MODS_TOML)));
            for (Config mod : toml.<List<Config>>get("mods")) {
                ModList.get().add(new ModContainer(mod.get("modId"), mod.getOrElse("displayName", mod.<String>get("modId")),
                        BusBuilder.builder().build(), gameDir.resolve("config")));
            }
            // Classes in each mixin config's package are left out, not applied, where FML has
            // Mixin weave them into their targets.
            List<String> skipped = new ArrayList<>();
            for (Config mixins : toml.<List<Config>>getOrElse("mixins", List.of())) {
                String json = Files.readString(root.resolve(mixins.<String>get("config")));
                skipped.add(JsonParser.parseString(json).getAsJsonObject().get("package").getAsString() + ".");
            }
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace('\\', '/').replace('/', '.');
                    name = name.substring(0, name.length() - ".class".length());
                    if (name.contains("module-info") || skipped.stream().anyMatch(name::startsWith)) continue;
                    try {
                        classes.add(Class.forName(name, false, Thread.currentThread().getContextClassLoader()));
                    } catch (LinkageError | ClassNotFoundException e) {
                        // A class needing what this side lacks is not loaded.
                    }
                }
            }
        }
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && onSide(mod.dist(), dist)) construct(type, container(mod.value()), dist);
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && onSide(subscriber.value(), dist)) subscribe(type, container(subscriber.modid()));
        }
        // Only these three mod-bus events are fired, with one RegisterEvent for all registries,
        // where NeoForge fires RegisterEvent once per registry and adds further setup and
        // load-complete events.
        postModBus(new RegisterEvent());
        postModBus(new RegisterPayloadHandlersEvent());
        postModBus(new FMLCommonSetupEvent());
    }

    /** Posts an event on every mod's bus. */
    public static void postModBus(Event event) {
        ModList.get().all().forEach(container -> container.getEventBus().post(event));
    }

    private static boolean onSide(Dist[] sides, Dist dist) {
        return sides.length == 0 || Arrays.asList(sides).contains(dist);
    }

    private static ModContainer container(String modId) {
        return ModList.get().getModContainerById(modId)
                .orElseThrow(() -> new IllegalStateException("No mod " + modId + " declared in a " + MODS_TOML));
    }

    private static void construct(Class<?> type, ModContainer container, Dist dist) throws Exception {
        // Takes the first public constructor and fills any parameter other than a bus or Dist with
        // the container, where FML rejects parameter types it does not support.
        Constructor<?> constructor = type.getConstructors()[0];
        Object[] args = new Object[constructor.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> wanted = constructor.getParameterTypes()[i];
            args[i] = wanted == IEventBus.class ? container.getEventBus() : wanted == Dist.class ? dist : container;
        }
        constructor.newInstance(args);
    }

    /** Each static @SubscribeEvent method goes on the bus its event belongs to. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void subscribe(Class<?> type, ModContainer container) {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || !Modifier.isStatic(method.getModifiers())) continue;
            Class eventType = method.getParameterTypes()[0];
            // A static method whose event is not a mod-bus event goes on the game bus,
            // NeoForge.EVENT_BUS.
            IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? container.getEventBus() : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), eventType, event -> {
                try {
                    method.invoke(null, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException runtime) throw runtime;
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }
}
