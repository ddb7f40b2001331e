/*
 * Keeps one viewer session per non-host player, keyed by UUID, and feeds it the lines that
 * dispatch receives. Sessions are created on ABRIR and rate-limited on LINEA, and the map is
 * emptied when the server stops. Each server tick tells every session whether its player is
 * present and then pumps it. Saving the level drops pending work.
 */
package app.arena;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public final class SessionRegistry {
    private SessionRegistry() {}

    static final class BotSession {
        final ViewerSession<ServerLifecycleListener> sesion;
        final LineSender sink;
        long secondKey;
        int countInSecond;

        BotSession(ViewerSession<ServerLifecycleListener> sesion, LineSender sink) {
            this.sesion = sesion;
            this.sink = sink;
        }

        /**
         * Uses fixed one-second windows: at nowMs 12_345 the key is 12. The 40th call in that
         * window passes, the 41st fails, and the count restarts at nowMs 13_000.
         */
        boolean allowPerSecond(long nowMs) {
            long key = nowMs / 1000L;
            if (key != this.secondKey) {
                this.secondKey = key;
                this.countInSecond = 0;
            }
            return ++this.countInSecond <= MAX_PER_SECOND;
        }
    }

    /**
     * LinkedHashMap keeps creation order, so the tick handler pumps sessions in the order they
     * were opened.
     */
    static final Map<UUID, BotSession> lI = new LinkedHashMap<>();
    static final int MAX_SESSIONS = 8;
    static final int MAX_PER_SECOND = 40;
    static void dispatch(ServerPlayer who, LineSession.Event2 action, String json) {
        MinecraftServer server = who.f_8924_;
        UUID uuid = who.m_20148_();
        // The host never gets a session, so every action from the host is ignored.
        if (isHost(server, uuid)) return;
        BotSession mine = lI.get(uuid);
        switch (action) {
            case ABRIR -> {
                if (mine == null) {
                    // With 8 sessions open, ABRIR from a further player is ignored. An existing
                    // session is announced again without being recreated.
                    if (lI.size() >= MAX_SESSIONS) return;
                    mine = createSession(server, uuid);
                    lI.put(uuid, mine);
                }
                mine.sesion.announce(mine.sink, "");
            }
            case LINEA -> {
                // Lines arriving with no session, or over the per-second limit, are dropped, not
                // queued.
                if (mine != null && mine.allowPerSecond(now())) {
                    mine.sesion.receive(json);
                }
            }
            case CERRAR -> {
                // CERRAR, like logout, only calls detach. Entries leave the map only when the
                // server stops.
                if (mine != null) mine.sesion.detach(mine.sink);
            }
        }
    }

    private static BotSession createSession(MinecraftServer server, UUID uuid) {
        TemplateSavedData data = TemplateSavedData.forServerUuid(server, uuid);
        Applier<ServerLifecycleListener> factory =
                new Applier<ServerLifecycleListener>() {
                    // Both callbacks bind the session's UUID to the thread, so
                    // PlayerContext.current resolves to this player rather than the host while the
                    // action runs.
                    @Override
                    public void applyPacing(ServerLifecycleListener listener, BridgeMessage.ActionMessage foto) {
                        PlayerContext.runAs(uuid, () -> PlayerActionRunner.runAction(server, listener, foto));
                    }

                    @Override
                    public void applyKey(ServerLifecycleListener listener, String key) {
                        PlayerContext.runAs(uuid, () -> listener.onServerStarting(server));
                    }
                };
        ViewerSession<ServerLifecycleListener> sesion = new ViewerSession<>(
                ModEntry.getConfig().toDescriptor(), HookRegistry.listeners, data.getState(), factory,
                SessionRegistry::now, SignalCatalog2.EMPTY, SummonTracker::countSummoned,
                ArenaModEvents.state);
        data.setSaveHook(sesion::resetQueue);
        // The player is looked up on every send, so lines to an offline player are skipped instead
        // of reaching a stale player object.
        LineSender sink = json -> {
            ServerPlayer player = server.m_6846_().m_11259_(uuid);
            if (player != null) Registry.send(player, json);
        };
        return new BotSession(sesion, sink);
    }

    private static boolean isHost(MinecraftServer server, UUID uuid) {
        GameProfile host = server.m_236731_();
        return host != null && uuid.equals(host.getId());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || lI.isEmpty()) return;
        MinecraftServer server = event.getServer();
        for (Map.Entry<UUID, BotSession> e : lI.entrySet()) {
            // Presence comes from the UUID lookup passed through the guest filter. It is set
            // before pump so the session acts on current presence.
            PlayerContext.PlayerState st =
                    PlayerContext.fromResult(PlayerContext.forUuid(server, e.getKey()));
            ViewerSession<ServerLifecycleListener> sesion = e.getValue().sesion;
            sesion.setPlayerPresent(st.hasPlayer(), st.getStatus());
            sesion.pump();
        }
    }

    @SubscribeEvent
    public static void onLevelSave(LevelEvent.Save event) {
        // Only the save of the level whose dimension is Level.f_46428_ drops pending work, so one
        // save pass over several levels drops it once.
        if (!(event.getLevel() instanceof ServerLevel level)
                || level.m_46472_() != Level.f_46428_) return;
        for (BotSession bot : lI.values()) bot.sesion.dropPending();
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        BotSession bot = lI.get(event.getEntity().m_20148_());
        if (bot != null) bot.sesion.detach(bot.sink);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        lI.clear();
    }

    /**
     * Derived from System.nanoTime, so the clock is monotonic and unaffected by wall-clock
     * changes; only the rate-limit buckets and the sessions' clock use it.
     */
    private static long now() {
        return System.nanoTime() / 1_000_000L;
    }
}
