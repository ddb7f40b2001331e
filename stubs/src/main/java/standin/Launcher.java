// Stand-in for the game's launcher: loads one mod as Forge does, then runs the game (see Game).
package standin;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.moddiscovery.ModFile;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Usage: {@code standin.Launcher MOD_JAR_OR_CLASSES [--gamedir DIR]}.
 * Finds the mod's @Mod class and its @Mod.EventBusSubscriber classes, constructs the mod, registers the
 * subscribers for the CLIENT dist, fires the mod-bus events, then hands over to {@link Game}.
 */
public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        Path modPath = null;
        Path gameDir = Path.of("run");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--gamedir") && i + 1 < args.length) gameDir = Path.of(args[++i]);
            else modPath = Path.of(args[i]);
        }
        if (modPath == null || !Files.exists(modPath)) {
            System.err.println("uso: standin.Launcher JAR_DEL_MOD_O_CARPETA_DE_CLASES [--gamedir CARPETA]");
            System.exit(2);
        }
        if (!load(modPath, gameDir)) System.exit(1);
        Game.run();
        // The mod's own threads (bridge, sockets) end with the game.
        System.exit(0);
    }

    /**
     * Finds and constructs the mod of a jar or classes folder, registers its subscribers and fires
     * the mod-bus events. False when the mod has no @Mod class.
     */
    public static boolean load(Path modPath, Path gameDir) throws IOException, ReflectiveOperationException {
        FMLPaths.setGameDir(gameDir);
        System.out.println("[launcher] carpeta del juego: " + FMLPaths.GAMEDIR.get());

        ModFile modFile = new ModFile(modPath);
        ClassLoader loader = new URLClassLoader(new URL[] {modPath.toUri().toURL()}, Launcher.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        List<Class<?>> modClasses = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        scan(modFile.getRoot(), loader, modClasses, subscribers);
        if (modClasses.isEmpty()) {
            System.out.println("[launcher] no se encontro ninguna clase @Mod en " + modPath);
            return false;
        }

        // The game's own content goes into the registries before any mod registers.
        SoundEvents.bootstrap();
        Blocks.bootstrap();
        Items.bootstrap();
        Enchantments.bootstrap();
        MobEffects.bootstrap();

        List<ModContainer> containers = new ArrayList<>();
        for (Class<?> modClass : modClasses) {
            containers.add(loadMod(modClass, modFile, subscribers));
        }
        // Every event goes to one mod before the next mod gets any, whereas Forge runs each
        // loading stage across all mods before starting the next stage.
        for (ModContainer container : containers) {
            fireModBusEvents(container);
        }
        return true;
    }

    /** Reads every class file of the mod without initialising it, keeping @Mod and subscriber classes. */
    private static void scan(Path root, ClassLoader loader, List<Class<?>> modClasses, List<Class<?>> subscribers)
            throws IOException {
        List<String> names;
        try (Stream<Path> files = Files.walk(root)) {
            // Forge finds these annotations by reading class bytes without loading any class; here
            // each class is loaded, though not initialised, and one that fails to load is counted
            // and skipped.
            names = files.filter(p -> p.toString().endsWith(".class"))
                    .map(p -> root.relativize(p).toString().replace('\\', '/'))
                    .filter(n -> !n.startsWith("META-INF/") && !n.endsWith("module-info.class"))
                    .map(n -> n.substring(0, n.length() - ".class".length()).replace('/', '.'))
                    .sorted().toList();
        }
        int unreadable = 0;
        for (String name : names) {
            Class<?> type;
            try {
                type = Class.forName(name, false, loader);
                if (type.isAnnotationPresent(Mod.class)) modClasses.add(type);
                if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(type);
            } catch (ReflectiveOperationException | LinkageError e) {
                unreadable++;
            }
        }
        System.out.println("[launcher] " + names.size() + " clases leidas" + (unreadable > 0 ? " (" + unreadable
                + " no se pudieron cargar)" : "") + "; @Mod: " + modClasses.stream().map(Class::getName).toList()
                + "; suscriptores: " + subscribers.size());
    }

    /** Constructs one @Mod class with its loading context, then registers its subscriber classes. */
    private static ModContainer loadMod(Class<?> modClass, ModFile modFile, List<Class<?>> subscribers)
            throws ReflectiveOperationException {
        String modId = modClass.getAnnotation(Mod.class).value();
        IModInfo info = modFile.getMods().stream().filter(m -> m.getModId().equals(modId)).findFirst()
                .orElse(null);
        if (info == null) {
            System.out.println("[launcher] mods.toml no declara el mod " + modId + ": se carga sin propiedades");
            info = modFile.addMod(modId);
        }
        ModContainer container = new ModContainer(info);
        ModList.get().add(container);
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(container);
        try {
            Constructor<?> withContext = findConstructor(modClass, FMLJavaModLoadingContext.class);
            container.setMod(withContext != null ? withContext.newInstance(context)
                    : findConstructor(modClass).newInstance());
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("El constructor de " + modClass.getName() + " fallo", e.getCause());
        }
        System.out.println("[launcher] construido el mod " + modId + " (" + modClass.getName() + ")");

        int registered = 0;
        for (Class<?> type : subscribers) {
            Mod.EventBusSubscriber mark = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (!mark.modid().isEmpty() && !mark.modid().equals(modId)) continue;
            if (!Arrays.asList(mark.value()).contains(Dist.CLIENT)) continue;
            IEventBus bus = mark.bus() == Mod.EventBusSubscriber.Bus.MOD ? container.getEventBus()
                    : MinecraftForge.EVENT_BUS;
            bus.register(type);
            registered++;
        }
        System.out.println("[launcher] " + registered + " suscriptores registrados para " + modId);
        return container;
    }

    private static Constructor<?> findConstructor(Class<?> type, Class<?>... params) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor(params);
            constructor.setAccessible(true);
            return constructor;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** Registration, attributes, setup, client registration events and creative tabs, as the game fires them. */
    private static void fireModBusEvents(ModContainer container) {
        IEventBus bus = container.getEventBus();
        for (IForgeRegistry<?> registry : ForgeRegistries.ALL) {
            bus.post(new RegisterEvent(registry));
        }
        bus.post(new EntityAttributeCreationEvent());
        // Posted here on the calling thread, while Forge dispatches FMLCommonSetupEvent and
        // FMLClientSetupEvent to mods in parallel on worker threads.
        bus.post(new FMLCommonSetupEvent());
        Minecraft client = Minecraft.m_91087_();
        bus.post(new RegisterKeyMappingsEvent(client.f_91066_));
        bus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        bus.post(new EntityRenderersEvent.RegisterRenderers());
        bus.post(new EntityRenderersEvent.AddLayers());
        bus.post(new RegisterGuiOverlaysEvent(container.getModId(), ((ForgeGui) client.f_91065_).overlays()));
        bus.post(new FMLClientSetupEvent());
        // Forge posts this each time a tab's contents are rebuilt, not once while loading.
        for (var tab : CreativeModeTabs.all()) {
            bus.post(new BuildCreativeModeTabContentsEvent(tab));
        }
    }
}
