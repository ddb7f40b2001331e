package oneblock;

import com.google.gson.JsonObject;

import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.forgespi.language.IModInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Estado comun del mod: su id, sus propiedades, el catalogo de senales, los
 * ajustes en vivo y el receptor de archivos de la app. Se llena en
 * {@code init} y se lee en el juego.
 */
public final class ModBridge {
    public static final String MOD_ID = "panetonlive_plantilla";
    private ModBridge() {}

    private static final Logger LOG = LoggerFactory.getLogger(MOD_ID + "/juego");

    /**
     * These fields are volatile, so threads other than the one running initWith see the values it
     * wrote. Before init they are null or false.
     */
    private static volatile WorldConfig2 config;
    private static volatile String modIdValue;
    /** Propiedad mod_beta del mod. */
    private static volatile boolean beta;
    /** Propiedad mod_para_todos del mod; ver {@link #isParaTodos()}. */
    private static volatile boolean paraTodos;

    private static volatile boolean playerSide;
    /** Senales para el overlay de la app; vacio mientras no llegue el catalogo. */
    private static volatile SignalCatalog signalCatalog = SignalCatalog.EMPTY;
    /** Ajustes en vivo registrados por el juego. */
    private static final SettingsRegistry settingsRegistry = new SettingsRegistry();
    /** Donde caen los archivos en vivo de la app; null = sin receptor. */
    private static volatile java.util.function.BiConsumer<String, byte[]> fileSink;

    /** Se llama una sola vez desde el constructor del mod. */
    public static void init(FMLJavaModLoadingContext context) {
        // The game-side flag comes from the same mod properties that initWith reads again.
        initWith(context, WorldConfig2.acceptsCommands(context.getContainer().getModInfo().getModProperties()));
    }

    /** Lo mismo, diciendo si se registran los hooks del juego. */
    public static void initWith(FMLJavaModLoadingContext context, boolean gameSide) {
        IModInfo info = context.getContainer().getModInfo();
        modIdValue = info.getModId();
        // A missing property becomes the string "null" and reads as false. Only the exact text
        // "true" turns the flag on.
        beta = "true".equals(String.valueOf(info.getModProperties().get("mod_beta")));
        paraTodos = "true".equals(String.valueOf(info.getModProperties().get("mod_para_todos")));
        playerSide = WorldConfig2.hasDungeonCamera(info.getModProperties());
        config = WorldConfig2.load(info.getModProperties(), info.getVersion().toString());
        // This never throws, because every failure is logged inside. Setup below still runs
        // without a factory config.
        loadConfigFiles(info.getOwningFile().getFile());
        if (gameSide) {
            HookRegistry.registerDefaults();
        }
        // Each call adds the two event listeners again. initWith must run only once, or every
        // event is handled twice.
        ConnectionFilter.install(modIdValue);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.addListener(RegistryNames::migrateEntityTags);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.addListener(
                RegistryNames::remapMissing);
    }

    /**
     * Copia al directorio de configuracion los archivos listados en el jar;
     * los que ya estaban no se tocan.
     */
    private static void loadConfigFiles(net.minecraftforge.forgespi.locating.IModFile jar) {
        try {
            java.nio.file.Path manifest = jar.findResource("tlj_config", "archivos.txt");
            // A jar without the list file copies nothing and logs nothing.
            if (!java.nio.file.Files.isRegularFile(manifest)) {
                return;
            }
            java.util.List<String> files = FactoryConfigInstaller.parseFileList(
                    java.nio.file.Files.readString(manifest, java.nio.charset.StandardCharsets.UTF_8));
            FactoryConfigInstaller.CopyResult installed = FactoryConfigInstaller.installFiles(
                    jar.findResource("tlj_config", "archivos"), files, net.minecraftforge.fml.loading.FMLPaths.CONFIGDIR.get());
            if (!installed.copied().isEmpty()) {
                LOG.info("[config] De fabrica: {}", installed.copied());
            }
            if (!installed.skipped().isEmpty()) {
                LOG.info("[config] Ya estaban y no se tocan: {}", installed.skipped());
            }
        } catch (Exception e) {
            // Any failure, including a malformed list, is logged, and startup continues with each
            // mod's own config.
            LOG.warn("[config] No se pudo poner la configuracion de fabrica; cada mod usa la suya", e);
        }
    }

    /** Carga el catalogo de senales del overlay. */
    public static void loadSignals(JsonObject catalog) {
        // The whole catalog is swapped in one volatile write. Readers see either the old catalog
        // or the new one, never a mix.
        signalCatalog = SignalCatalog.fromJson(catalog);
        LOG.info("[senales] {} senales para el overlay de la app", signalCatalog.size());
    }

    /** Catalogo cargado; vacio hasta que llegue uno. */
    public static SignalCatalog signals() {
        return signalCatalog;
    }

    /** Donde guardar los archivos en vivo de la app. */
    public static void setFileSink(java.util.function.BiConsumer<String, byte[]> sink) {
        fileSink = sink;
    }

    /** Receptor de archivos en vivo; null = sin receptor. */
    public static java.util.function.BiConsumer<String, byte[]> fileSink() {
        return fileSink;
    }

    /** Registra una llave de ajuste con sus limites y su handler. */
    public static void register(String key, int min, int max, int step, SettingsRegistry.SettingHandler handler) {
        // Every registration goes into the single shared registry that stats() returns.
        settingsRegistry.register(key, min, max, step, handler);
        LOG.info("[ajustes] {}: de {} a {}, de {} en {}", key, min, max, step, step);
    }

    /** Aplica los valores de un ajustes.json con sus handlers. */
    public static void applyFile(JsonObject settings, java.util.Map<String, SettingsRegistry.SettingHandler> handlers) {
        settingsRegistry.applyFile(settings, handlers);
        LOG.info("[ajustes] {} ajuste(s) en vivo de su ajustes.json: {}", handlers.size(), handlers.keySet());
    }

    /** Registro de ajustes en vivo. */
    public static SettingsRegistry stats() {
        return settingsRegistry;
    }

    /** Destino de las senales: el juego actual. */
    public static SignalSink sink() {
        return OneBlockMod.getGame();
    }

    public static boolean isBeta() {
        return beta;
    }

    /** true si mod_para_todos esta activo y el mod no es beta. */
    public static boolean isParaTodos() {
        return paraTodos && !beta;
    }

    public static boolean isPlayerSide() {
        return playerSide;
    }

    public static WorldConfig2 session() {
        return config;
    }

    /** Identificador del mod, leido de su informacion al iniciar. */
    public static String modId() {
        return modIdValue;
    }
}
