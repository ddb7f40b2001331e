package oneblock;

import java.util.concurrent.Executor;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Server lifecycle hooks for the One Block game.
 *
 * Creates the game engine when the server starts, drives it every tick,
 * saves it with the overworld and tears it down when the server stops.
 */
@Mod.EventBusSubscriber
public final class OneBlockMod {
    // ════════════════════════════════════════════════════════════════
    // ESTADO COMPARTIDO
    // ════════════════════════════════════════════════════════════════

    /** The game engine. Volatile for safe publication across threads. */
    private static volatile SignalSession<ServerHandler> engine;

    private static BridgeConnector saveService;

    /** Controls periodic global world saves. */
    private static IntervalTimer restartTimer;

    private static final MobCapWarner progressTracker = new MobCapWarner();

    /** Registry shared with the game engine. */
    static final ClaimGuard actionRegistry = new ClaimGuard();

    // ════════════════════════════════════════════════════════════════
    // HOOKS DE SERVIDOR Y TICK
    // ════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        WorldConfig2 config = ModBridge.session();
        BridgeSavedData saved = BridgeSavedData.forServer(server);
        var session = new SignalSession<>(
                config.toSettings(),
                HookRegistry.handlers,
                saved.getTracker(),
                createActionCallback(server),
                OneBlockMod::currentTimeMillis,
                ModBridge.signals(),
                SummonTracker::countSummoned,
                actionRegistry,
                ModBridge.stats(),
                createExecutor(server));
        // En el cliente arranca pausada; en el dedicado, activa.
        session.setPlayerGone(FMLEnvironment.dist.isClient());
        // Applies the initial signal if one is already pending.
        if (ModBridge.fileSink() != null) {
            // The initial signal is set before the engine is published, so the first tick already
            // sees it.
            session.setFileSink(ModBridge.fileSink());
        }
        // Every save of the saved data flushes the session first.
        saved.setSaveListener(session::reset);
        restartTimer = new IntervalTimer(config.saveInterval());
        // The engine is published only after it is fully set up; the save service then starts with
        // the same session.
        engine = session;
        saveService = new BridgeConnector(
                BridgeConfig.candidateFiles(
                        FMLPaths.GAMEDIR.get(),
                        config.game(),
                        DataDirectory.dataDirFor(FMLPaths.GAMEDIR.get())),
                session);
        saveService.start();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Work is done once per tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) return;

        // Volatile read snapshot avoids TOCTOU on shutdown
        SignalSession<ServerHandler> session = engine;
        if (session == null) return;

        MinecraftServer server = event.getServer();

        ServerTranslations.setLanguage(session.currentSignal());

        PlayerContext.Result context = PlayerContext.refresh(PlayerContext.current(server));
        session.setPlayerPresence(context.hasPlayer(), context.getStatus());
        session.maxPlayers();

        progressTracker.tick(server, session.isReady());

        // Periodic global save.
        if (restartTimer.tick()) {
            server.m_195514_(true, false, false);
        }
    }

    @SubscribeEvent
    public static void onLevelSave(LevelEvent.Save event) {
        // Only the overworld save triggers a session save, so it runs once per world save rather
        // than once per dimension.
        if (!(event.getLevel() instanceof ServerLevel level)
                || level.m_46472_() != Level.f_46428_) return;

        SignalSession<ServerHandler> session = engine;
        if (session == null) return;

        session.advance();
        // Any overworld save restarts the interval, so the periodic save is counted from the last
        // save.
        restartTimer.reset();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The service is stopped before the engine is cleared.
        if (saveService != null) saveService.stop();
        saveService = null;
        // Once this is null, getGame returns NOOP, the setters do nothing, and ticks return early.
        engine = null;
        restartTimer = null;
    }

    // ════════════════════════════════════════════════════════════════
    // API PÚBLICA
    // ════════════════════════════════════════════════════════════════

    public static void setActive(boolean active) {
        SignalSession<ServerHandler> session = engine;
        if (session != null) session.setPauseRequested(!active);
    }

    /** Pauses or resumes the game; no-op if no game is running. */
    public static void setPaused(boolean paused) {
        SignalSession<ServerHandler> session = engine;
        if (session != null) session.setPlayerGone(paused);
    }

    /** Live game view, or {@link SignalSink#NOOP} when no game is running. */
    public static SignalSink getGame() {
        SignalSession<ServerHandler> session = engine;
        return session != null ? session : SignalSink.NOOP;
    }

    private static ActionCallback<ServerHandler> createActionCallback(MinecraftServer server) {
        return new ActionCallback<>() {
            @Override
            public void dispatch(ServerHandler action, Action.Request request) {
                ActionRunner.execute(server, action, request);
            }

            @Override
            public void prepare(ServerHandler action, String actionKey) {
                // The action key is not used; every prepare just initializes the handler.
                action.init(server);
            }
        };
    }

    private static Executor createExecutor(MinecraftServer server) {
        return task -> server.execute(() -> {
            // Only run when executing on the server thread
            if (server.m_18695_()) {
                task.run();
            }
        });
    }

    private static long currentTimeMillis() {
        // This is a monotonic millisecond clock, not epoch time; only differences between its
        // values mean anything.
        return System.nanoTime() / 1_000_000L;
    }
}
