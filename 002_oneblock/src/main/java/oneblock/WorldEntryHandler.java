/*
 * On each client tick's END phase it runs one of two branches. On the accessibility welcome screen
 * it asks the shared detector to check and queues the skip. On the title screen it refreshes the
 * world list whenever a new title screen instance appears, then lets the detector allow one
 * attempt. That attempt queues openWorld. openWorld migrates the folder name and then either
 * enters the existing world, renaming it first, or creates it through chooseWorld. The static
 * detector and lastScreen carry this state across ticks.
 */
package oneblock;

import app.arena.TitleWorldList;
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
 * Ensures the world exists and the player enters it automatically. Skips the
 * accessibility welcome screen, then opens the configured world from the title
 * screen, creating it the first time; if the player has already left the title
 * screen, it does not enter on its own.
 */

@Mod.EventBusSubscriber(Dist.CLIENT)
public final class WorldEntryHandler {
    private WorldEntryHandler() {
    }

    private static final Logger log = LogUtils.getLogger();
    private static final LiveFolderDetector handler = new LiveFolderDetector();
    private static Screen lastScreen;

    /**
     * A folder "x" in the config makes both "x" and "x-sala" use the template with the configured
     * seed; any other folder gets a fresh random seed.
     */
    static WorldCreationHandler chooseWorld(WorldConfig2 config, String folder) {
        boolean legacy = folder.equals(config.folder());
        boolean shop = folder.equals(config.folder() + "-sala");
        if (!legacy && !shop) {
            return new WorldCreator(ThreadLocalRandom.current().nextLong(), config.type());
        }
        WorldCreator fallback = new WorldCreator(config.seed(), config.type());
        TemplateWorldCopier template = TemplateWorldCopier.open(ModBridge.modId(), fallback);
        // The template is used only when the mod jar and its manifest are present; otherwise the
        // seeded creator builds the world.
        return template != null ? template : fallback;
    }

    public static List<Path> findSavePaths(String subPath) {
        Path gameDir = FMLPaths.GAMEDIR.get();
        return BridgeConfig.localCandidates(gameDir, ModBridge.session().game(), DataDirectory.dataDirFor(gameDir), subPath);
    }

    public static List<Path> findLegacySavePaths(String subPath) {
        Path gameDir = FMLPaths.GAMEDIR.get();
        return BridgeConfig.candidateFiles(gameDir, ModBridge.session().game(), DataDirectory.dataDirFor(gameDir), subPath);
    }

    public static WorldConfig loadWorldConfig() {
        // The first candidate path whose file reads and parses as a valid config wins; null if
        // none does.
        return WorldConfig.readFirstConfig(findLegacySavePaths(WorldConfig.CONFIG_FILE_NAME));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft client = Minecraft.m_91087_();

        // Runs only when no overlay is shown and the detector has not yet checked.
        if (client.m_91265_() == null && client.f_91080_ instanceof AccessibilityOnboardingScreen && !handler.isChecked()) {
            Path bridgeDir = BridgeConfig.bridgeDir(DataDirectory.dataDirFor(FMLPaths.GAMEDIR.get()), ModBridge.session().game());
            if (handler.checkAndDetect(true, FMLPaths.GAMEDIR.get(), bridgeDir)) {
                client.m_6937_(() -> skipOnboarding(client));
            }
            // Returning here keeps the title-screen logic from running on the same tick.
            return;
        }

        boolean title = client.m_91265_() == null && client.f_91080_ instanceof TitleScreen;
        // The comparison is by identity, so each new title screen instance triggers exactly one
        // refresh.
        if (title && client.f_91080_ != lastScreen) {
            lastScreen = client.f_91080_;
            TitleWorldList.refresh(client, findSavePaths("mundos.json"));
        }

        if (!title || handler.isChecked()) return;
        WorldConfig2 config2 = ModBridge.session();
        ShopSession session = ShopSession.of(loadWorldConfig(), config2.folder(), SalaClientHandler.currentSettings());
        // A null session returns before checkOnce, so the attempt is not used up and is retried on
        // the next tick.
        if (session == null) return;

        Path bridgeDir = BridgeConfig.bridgeDir(DataDirectory.dataDirFor(FMLPaths.GAMEDIR.get()), config2.game());
        if (!handler.checkOnce(title, FMLPaths.GAMEDIR.get(), bridgeDir)) return;
        client.m_6937_(() -> openWorld(client, config2, session));
    }

    private static void skipOnboarding(Minecraft client) {
        // The queued task runs later, so the screen is checked again in case it has changed.
        if (!(client.f_91080_ instanceof AccessibilityOnboardingScreen)) return;
        client.f_91066_.f_263744_ = false;
        client.f_91066_.m_92169_();
        log.info("[mundo] Bienvenida de accesibilidad marcada como vista: a la portada");
        client.m_91152_(new TitleScreen(true));
    }

    public static void openWorld(Minecraft client, WorldConfig2 config, ShopSession session) {
        // The folder is migrated before the title-screen check, so a legacy folder is renamed even
        // when entry is then skipped.
        String folder = FolderNameMigrator.resolveFolderName(client.m_91392_().m_78257_(), session.getFolder());
        String name = session.name();
        WorldSettings rules = session.rules();

        if (!(client.f_91080_ instanceof TitleScreen title)) {
            log.info("[mundo] El jugador ya dejo la portada: no se entra solo");
            return;
        }

        try {
            Path folderPath = client.m_91392_().m_78257_().resolve(folder);
            // An existing world is opened with the title screen as parent; otherwise the pending
            // settings are registered before create is called.
            if (WorldCopier.hasWorld(folderPath)) {
                if (name != null) renameWorld(client, folder, name);
                log.info("[mundo] Entrando a {}", folder);
                client.m_231466_().m_233133_(title, folder);
            } else {
                log.info("[mundo] Creando {}", folder);
                PendingWorldSettings.register(folder, rules);
                chooseWorld(config, folder).create(client, folder, name, rules);
            }
        } catch (Exception | LinkageError exception) {
            log.error("[mundo] No se pudo abrir {}: queda la portada", folder, exception);
            // Back to the title screen when neither a screen nor a level is left.
            if (client.f_91080_ == null && client.f_91073_ == null) {
                client.m_91152_(new TitleScreen());
            }
        }
    }

    private static void renameWorld(Minecraft client, String folder, String label) {
        // try-with-resources closes the storage access on every path, including the early return.
        try (LevelStorageSource.LevelStorageAccess access = client.m_91392_().m_78260_(folder)) {
            LevelSummary summary = access.m_78308_();
            // Skips the write when there is no summary or the stored name already matches.
            if (summary == null || label.equals(summary.m_78361_())) return;
            access.m_78297_(label);
            log.info("[mundo] {} ahora se llama como en la app", folder);
        } catch (Exception exception) {
            // Any failure is only logged; openWorld then enters the world under its previous name.
            log.warn("[mundo] No se pudo renombrar {}: se entra con su nombre de antes", folder, exception);
        }
    }
}
