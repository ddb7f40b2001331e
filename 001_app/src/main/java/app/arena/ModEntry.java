package app.arena;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.forgespi.locating.IModFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Entrada del mod para Forge: lee la configuracion de mods.toml y monta los registros del juego. */
public final class ModEntry {
    private ModEntry() {}

    public static final String MOD_ID = "demostream_plantilla";

    private static final Logger LOG = LoggerFactory.getLogger("demostream_plantilla/juego");

    /** Lo que declaro {@code [modproperties]} de mods.toml; lo llena {@link #initWithOptions}. */
    private static volatile MatchConfig config;
    private static volatile String modId;
    private static volatile boolean beta;
    private static volatile boolean dungeonCamera;

    /** Las senales que conoce la app para este juego; se cargan con {@link #loadSignals}. */
    private static volatile SignalCatalog2 signals = SignalCatalog2.EMPTY;

    private static final SettingsLoader settings = new SettingsLoader();

    /** A donde manda un juego los archivos que saca; null hasta que se instale. */
    private static volatile BiConsumer<String, byte[]> fileSink;

    /** Carga del mod via Forge: acepta comandos segun lo declarado en mods.toml. */
    public static void init(FMLJavaModLoadingContext ctx) {
        initWithOptions(ctx, MatchConfig.acceptsCommands(
                ctx.getContainer().getModInfo().getModProperties()));
    }

    /** Carga del mod con la decision de comandos ya tomada: con comandos activos registra tambien los hooks. */
    public static void initWithOptions(FMLJavaModLoadingContext ctx, boolean dispatcherActive) {
        IModInfo info = ctx.getContainer().getModInfo();
        modId = info.getModId();
        // Only the exact text "true" enables this and mod_para_todos. A missing key becomes
        // "null", and unlike camara_de_mazmorra the value isn't stripped.
        beta = "true".equals(String.valueOf(info.getModProperties().get("mod_beta")));
        forAll = "true".equals(String.valueOf(info.getModProperties().get("mod_para_todos")));
        dungeonCamera = MatchConfig.isDungeonCamera(info.getModProperties());
        // fromMap throws IllegalStateException on bad properties, which stops the load before
        // files are copied or anything is registered.
        config = MatchConfig.fromMap(info.getModProperties(), info.getVersion().toString());
        // copia la configuracion de fabrica declarada en tlj_config/archivos.txt
        copyConfigFiles(info.getOwningFile().getFile());
        // Hooks are registered only with commands on. Registry and the listeners are set up either
        // way.
        if (dispatcherActive) HookRegistry.registerAll();
        Registry.init(modId);
        MinecraftForge.EVENT_BUS.addListener(IdRemapper::onEntityJoin);
        MinecraftForge.EVENT_BUS.addListener(IdRemapper::onMissingMappings);
    }

    /** Copia al config de minecraft los archivos de fabrica que todavia no estan. */
    private static void copyConfigFiles(IModFile file) {
        try {
            Path list = file.findResource("tlj_config", "archivos.txt");
            // No list means no factory config, and that is not an error.
            if (!Files.isRegularFile(list)) return;
            List<String> partsList = ConfigCopier.parseList(
                    Files.readString(list, StandardCharsets.UTF_8));
            Path source = file.findResource("tlj_config", "archivos");
            var result = ConfigCopier.copyMissing(source, partsList, FMLPaths.CONFIGDIR.get());
            if (!result.copied().isEmpty()) LOG.info("[config] De fabrica: {}", result.copied());
            if (!result.kept().isEmpty()) LOG.info("[config] Ya estaban y no se tocan: {}", result.kept());
        } catch (Exception e) {
            LOG.warn("[config] No se pudo poner la configuracion de fabrica; cada mod usa la suya", e);
        }
    }

    /** Carga el catalogo de senales desde JSON. */
    public static void loadSignals(JsonObject root) {
        signals = SignalCatalog2.fromJson(root);
        LOG.info("[senales] {} senales para el overlay de la app", signals.size());
    }

    /** Los ajustes en vivo que registro el juego. */
    public static SettingsLoader getSettings() {
        return settings;
    }

    public static SignalCatalog2 getSignals() {
        return signals;
    }

    /** Instala el destino de los archivos salientes. */
    public static void setFileSink(BiConsumer<String, byte[]> sink) {
        fileSink = sink;
    }

    public static BiConsumer<String, byte[]> getFileSink() {
        return fileSink;
    }

    /** Registra un ajuste que el juego recarga en vivo. */
    public static void registerSetting(String key, int min, int minRed, int floor, SettingsLoader.SettingHook hook) {
        settings.register(key, min, minRed, floor, hook);
        LOG.info("[ajustes] {}: de {} a {}, de {} en {}", key, min, minRed, floor, floor);
    }

    /** Aplica los ajustes en vivo a los registrados. */
    public static void applyLiveSettings(JsonObject live, Map<String, SettingsLoader.SettingHook> values) {
        settings.applyTo(live, values);
        LOG.info("[ajustes] {} ajuste(s) en vivo de su ajustes.json: {}", values.size(), values.keySet());
    }

    /** El overlay del mod en curso. */
    public static SignalSink getOverlay() {
        return ArenaModEvents.currentHandle();
    }

    /** Si el juego esta marcado como mod_beta. */
    public static boolean isBeta() {
        return beta;
    }

    /** Si el juego es para todos (mod_para_todos); una beta nunca lo es. */
    private static volatile boolean forAll;

    public static boolean isForAll() {
        // Beta takes priority over mod_para_todos.
        return forAll && !beta;
    }

    /** Si el mod usa la camara de mazmorra. */
    public static boolean isDungeonCamera() {
        return dungeonCamera;
    }

    /** La corrida que declaro el build en [modproperties]. */
    public static MatchConfig getConfig() {
        return config;
    }

    public static String getModId() {
        return modId;
    }
}
