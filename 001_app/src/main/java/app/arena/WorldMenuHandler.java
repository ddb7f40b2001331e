package app.arena;

import com.mojang.logging.LogUtils;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.AccessibilityOnboardingScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Menu de inicio: salta la bienvenida de accesibilidad y, desde la
 * portada, entra solo al mundo de la sala.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public final class WorldMenuHandler {

    private WorldMenuHandler() {
    }

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final WorldDetector onboarding = new WorldDetector();

    private static Screen lastScreen;

    /**
     * La carpeta de la sala (con o sin "-sala") usa la semilla de la
     * config y, si la hay, la plantilla; cualquier otra sale al azar.
     */
    static WorldLauncher chooseWorld(MatchConfig config, String folder) {
        // Only the configured folder and its "-sala" form qualify. Any other folder gets a random
        // seed and no template.
        boolean isOurWorld = folder.equals(config.worldFolder())
            || folder.equals(config.worldFolder() + "-sala");
        if (!isOurWorld) {
            return new WorldCreator(ThreadLocalRandom.current().nextLong(), config.worldType());
        }

        WorldCreator defaultCreator = new WorldCreator(config.worldSeed(), config.worldType());
        WorldTemplateCopier copier =
            WorldTemplateCopier.load(ModEntry.getModId(), defaultCreator);
        // If no template loads, the configured seed and world type are used.
        return copier != null ? copier : defaultCreator;
    }

    public static List<Path> listSaves(String file) {
        Path gameDir = FMLPaths.GAMEDIR.get();
        return BridgeConfig.localCandidates(
            gameDir, ModEntry.getConfig().game(), AppDataPaths.resolveAppDataDir(gameDir), file);
    }

    public static List<Path> listTemplates(String file) {
        Path gameDir = FMLPaths.GAMEDIR.get();
        return BridgeConfig.allCandidates(
            gameDir, ModEntry.getConfig().game(), AppDataPaths.resolveAppDataDir(gameDir), file);
    }

    /** Lee el primer mundo.json que aparezca. */
    public static WorldManifest loadMundoConfig() {
        return WorldManifest.loadFirst(listTemplates("mundo.json"));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The handler acts only once per tick, at END.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // Bienvenida de accesibilidad: se marca como vista en el tick
        // siguiente.
        if (mc.m_91265_() == null
                && mc.f_91080_ instanceof AccessibilityOnboardingScreen
                && !onboarding.isStarted()) {
            // The skip is decided here but applied later through m_6937_, so markOnboardingSeen
            // checks the screen again.
            Path gameDir = FMLPaths.GAMEDIR.get();
            Path readySignalDir = BridgeConfig.gameDir(
                AppDataPaths.resolveAppDataDir(gameDir), ModEntry.getConfig().game());
            if (onboarding.startIfDetected(true, gameDir, readySignalDir)) {
                mc.m_6937_(() -> markOnboardingSeen(mc));
            }
            // Returning here stops auto-enter from running on the same tick as the onboarding
            // screen.
            return;
        }
        boolean onTitleScreen = mc.m_91265_() == null
            && mc.f_91080_ instanceof TitleScreen;
        // La lista de mundos se vuelve a leer cada vez que se abre otra
        // portada.
        if (onTitleScreen && mc.f_91080_ != lastScreen) {
            // The comparison is by identity, so a fresh TitleScreen instance counts as a new title
            // screen. Each return to the title screen reloads the list once.
            lastScreen = mc.f_91080_;
            TitleWorldList.refresh(mc, listSaves("mundos.json"));
        }
        // Desde la portada se entra solo al mundo de la sala; el invitado
        // no tiene mundo que abrir.
        if (onTitleScreen && !onboarding.isStarted()) {
            MatchConfig cfg = ModEntry.getConfig();
            WorldEntry world = WorldEntry.create(loadMundoConfig(), cfg.worldFolder(),
                LanRoomHost.detectSession());
            // A null entry means the session is invitado, and nothing is opened.
            if (world == null) {
                return;
            }
            Path gameDir = FMLPaths.GAMEDIR.get();
            Path readySignalDir = BridgeConfig.gameDir(
                AppDataPaths.resolveAppDataDir(gameDir), cfg.game());
            if (!onboarding.start(onTitleScreen, FMLPaths.GAMEDIR.get(), readySignalDir)) {
                return;
            }
            // La carga se difiere con m_6937_.
            mc.m_6937_(() -> enterWorld(mc, cfg, world));
        }
    }

    /** Marca la bienvenida de accesibilidad como vista y pasa a la
      * portada. Si el jugador ya dejo esa pantalla, no hace nada. */
    private static void markOnboardingSeen(Minecraft mc) {
        // This runs after the check that scheduled it, so the screen may have changed in between.
        if (!(mc.f_91080_ instanceof AccessibilityOnboardingScreen)) {
            return;
        }
        // Se guarda en las opciones que la bienvenida ya se vio.
        mc.f_91066_.f_263744_ = false;
        // The flag is set before m_92169_ is called, so that call sees the new value.
        mc.f_91066_.m_92169_();
        LOGGER.info("[mundo] Bienvenida de accesibilidad marcada como vista: a la portada");
        mc.m_91152_(new TitleScreen(true));
    }

    /**
     * Abre el mundo de la sala: si ya existe entra (renombrandolo antes
     * si viene nombre), si no lo crea. Solo desde la portada. Cualquier
     * falla se loguea y deja la portada.
     */
    public static void enterWorld(Minecraft mc, MatchConfig cfg, WorldEntry world) {
        String folder = LegacyFolderNames.migrate(
            mc.m_91392_().m_78257_(), world.label());
        try {
            // name comes from world.folder(), which WorldEntry.create fills with the manifest
            // name.
            String name = world.folder();
            GameSettings settings = world.settings();

            // This is a deferred task, and the player may have left the title screen since it was
            // queued.
            if (mc.f_91080_ instanceof TitleScreen titleScreen) {
                boolean worldExists = WorldCopier.hasWorld(mc.m_91392_().m_78257_().resolve(folder));

                if (worldExists) {
                    if (name != null) {
                        // Renaming happens before opening. renameWorld handles its own failures,
                        // so entry still goes ahead.
                        renameWorld(mc, folder, name);
                    }
                    LOGGER.info("[mundo] Entrando a {}", folder);
                    mc.m_231466_().m_233133_(titleScreen, folder);
                } else {
                    LOGGER.info("[mundo] Creando {}", folder);
                    // Los ajustes quedan pendientes para el mundo que se
                    // va a crear.
                    WorldConfigHandler.setPending(folder, settings);
                    // The pending settings are keyed by the same folder that launch receives.
                    chooseWorld(cfg, folder).launch(mc, folder, name, settings);
                }
            } else {
                LOGGER.info("[mundo] El jugador ya dejo la portada: no se entra solo");
            }
        } catch (Exception | LinkageError failure) {
            // LinkageError is caught too, so a missing or mismatched class is logged instead of
            // escaping the deferred task.
            LOGGER.error("[mundo] No se pudo abrir {}: queda la portada", folder, failure);
            // A title screen is put back only when both fields are null. A screen already set by
            // the failed attempt is kept.
            if (mc.f_91080_ == null && mc.f_91073_ == null) {
                mc.m_91152_(new TitleScreen());
            }
        }
    }

    /** Pone al mundo el nombre que manda la app. Cualquier falla se
      * loguea y se entra con el nombre de antes. */
    private static void renameWorld(Minecraft mc, String folder, String name) {
        try {
            try (LevelStorageSource.LevelStorageAccess access =
                    mc.m_91392_().m_78260_(folder)) {
                // try-with-resources closes access on every path, including the early return
                // below.
                LevelSummary summary = access.m_78308_();
                // Sin resumen o con el mismo nombre no se renombra.
                if (summary == null || name.equals(summary.m_78361_())) {
                    return;
                }
                access.m_78297_(name);
                LOGGER.info("[mundo] {} ahora se llama como en la app", folder);
            }
        } catch (Exception error) {
            LOGGER.warn("[mundo] No se pudo renombrar {}: se entra con su nombre de antes",
                folder, error);
        }
    }

}
