/*
 * Ties one arena session to the Forge server lifecycle. On server start it builds a ViewerSession
 * from config, saved state and server-bound callbacks, starts a BridgeClient over it and arms an
 * IntervalTimer. Each end-of-tick pass then updates player presence, pumps the session and fires
 * the timer's server call. An overworld save drops pending work and restarts the timer. Server
 * stop shuts the client down and nulls the shared static fields. The static toggles and
 * currentHandle reach whichever session is current, and do nothing before start or after stop.
 */
package app.arena;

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

/** The Forge server event handlers of the mod. */
@Mod.EventBusSubscriber
public final class ArenaModEvents {
    /** The running session, discarded when the server stops. */
    private static volatile ViewerSession<ServerLifecycleListener> runner;
    /**
     * Created and started in onServerStarted and stopped in onServerStopped, so it is null outside
     * that span.
     */
    private static BridgeClient persistence;
    /** The timer for the periodic full save. */
    private static IntervalTimer lifecycle;

    private ArenaModEvents() {
    }

    /**
     * Lives for the class's lifetime and is ticked every server tick with whether the session
     * still has pending work.
     */
    private static final CreatureCapNotifier tracker = new CreatureCapNotifier();

    /**
     * Because this is static, the same instance is handed to every session created across server
     * restarts.
     */
    static final TimedClaim state = new TimedClaim();

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        MatchConfig config = ModEntry.getConfig();
        TemplateSavedData saved = TemplateSavedData.forServer(server);
        ViewerSession<ServerLifecycleListener> session = new ViewerSession<>(
            config.toDescriptor(),
            HookRegistry.listeners,
            saved.getState(),
            actionHandler(server),
            ArenaModEvents::nowMillis,
            ModEntry.getSignals(),
            SummonTracker::countSummoned,
            state,
            ModEntry.getSettings(),
            executorFor(server)
        );
        session.setPlayerMissing(FMLEnvironment.dist.isClient());
        if (ModEntry.getFileSink() != null) {
            session.setPhotoSink(ModEntry.getFileSink());
        }
        // TemplateSavedData runs this hook at the start of every write, so the session's queue is
        // reset before the store is serialized.
        saved.setSaveHook(session::resetQueue);
        lifecycle = new IntervalTimer(config.saveSeconds());
        // Published before the bridge client starts, so tick handlers and toggles can already see
        // the session.
        runner = session;
        persistence = new BridgeClient(BridgeConfig.candidates(FMLPaths.GAMEDIR.get(), config.game(), AppDataPaths.resolveAppDataDir(FMLPaths.GAMEDIR.get())), session);
        persistence.start();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Read once into a local because onServerStopped may null the volatile field between the
        // check and the later calls.
        ViewerSession<ServerLifecycleListener> session = runner;
        if (session == null) {
            return;
        }
        MinecraftServer server = event.getServer();
        Messages2.setCurrent(session.playerInfo());
        PlayerContext.PlayerState playerState = PlayerContext.fromResult(PlayerContext.current(server));
        session.setPlayerPresent(playerState.hasPlayer(), playerState.getStatus());
        session.pump();
        tracker.tick(server, session.hasPending());
        // tick() returns true once the interval from config.saveSeconds() has passed. onLevelSave
        // resets the timer, so any overworld save restarts the countdown.
        if (lifecycle.tick()) {
            server.m_195514_(true, false, false);
        }
    }

    /** On the overworld save, notifies the session and resets the save timer. */
    @SubscribeEvent
    public static void onLevelSave(LevelEvent.Save event) {
        if (!(event.getLevel() instanceof ServerLevel level) || level.m_46472_() != Level.f_46428_) {
            return;
        }
        ViewerSession<ServerLifecycleListener> session = runner;
        if (session == null) {
            return;
        }
        session.dropPending();
        lifecycle.reset();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Guarded because a stop can arrive without a start ever having set the client.
        if (persistence != null) {
            persistence.stop();
        }
        persistence = null;
        // After this the toggles do nothing and currentHandle returns SignalSink.NO_WORLD until
        // the next start.
        runner = null;
        lifecycle = null;
    }

    // toggles routed to the running session when there is one

    public static void setPaused(boolean paused) {
        ViewerSession<ServerLifecycleListener> current = runner;
        if (current != null) {
            current.setPaused(paused);
        }
    }

    public static void setHidden(boolean hidden) {
        ViewerSession<ServerLifecycleListener> current = runner;
        if (current != null) {
            current.setPlayerMissing(hidden);
        }
    }

    /** The running session, or the no-op sink before the server starts. */
    public static SignalSink currentHandle() {
        ViewerSession<ServerLifecycleListener> current = runner;
        return current != null ? current : SignalSink.NO_WORLD;
    }

    // wiring

    private static Applier<ServerLifecycleListener> actionHandler(MinecraftServer server) {
        return new Applier<>() {
            @Override
            public void applyPacing(ServerLifecycleListener listener, BridgeMessage.ActionMessage action) {
                PlayerActionRunner.runAction(server, listener, action);
            }

            @Override
            public void applyKey(ServerLifecycleListener listener, String key) {
                // The key string is ignored, and every key application calls onServerStarting on
                // the listener.
                listener.onServerStarting(server);
            }
        };
    }

    /** Hands work to the server, running it only when the server's thread check passes. */
    private static Executor executorFor(MinecraftServer server) {
        return runnable -> server.execute(() -> {
            // When the check fails, the runnable is dropped without running and without any error.
            if (server.m_18695_()) {
                runnable.run();
            }
        });
    }

    private static long nowMillis() {
        // Derived from nanoTime, so only differences between readings mean anything; for example,
        // 2_500_000_000 ns becomes 2500 ms.
        return System.nanoTime() / 1_000_000L;
    }
}
