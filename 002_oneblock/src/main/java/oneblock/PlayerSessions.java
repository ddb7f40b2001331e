/*
 * Keeps at most eight per-player SignalSession panels keyed by UUID and drives them from player
 * actions and server events. handleAction ignores the server owner. On ABRIR it opens or reuses a
 * session, creating it with its own per-player BridgeSavedData; on LINEA it feeds rate-limited
 * lines; on CERRAR it detaches the reply sink. Each server tick updates every panel's player
 * presence, saves of one particular level advance all panels, logout detaches the player's sink,
 * and server stop drops all sessions.
 */
package oneblock;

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
public final class PlayerSessions {
  static final class Session {
    final SignalSession<ServerHandler> panel;
    final LineSink replier;
    /**
     * Starts at 0, so the first call with a different second value resets the count.
     */
    long windowStart;
    int count;

    Session(SignalSession<ServerHandler> panel, LineSink replier) {
      this.panel = panel;
      this.replier = replier;
    }

    // Counts lines per wall-clock second; the counter restarts when the second changes.
    boolean tryAcquire(long nowMillis) {
      long second = nowMillis / 1000;
      if (second != this.windowStart) {
        this.windowStart = second;
        this.count = 0;
      }
      // With the cap of 40, the 41st call within the same second returns false; the count keeps
      // growing until the second changes.
      this.count++;
      return this.count <= PlayerSessions.MAX_MESSAGES_PER_SECOND;
    }
  }

  static final int MAX_SESSIONS = 8;
  static final int MAX_MESSAGES_PER_SECOND = 40;
  /**
   * Insertion order is kept, so the tick and save loops visit sessions in creation order. Entries
   * are only added in handleAction.
   */
  static final Map<UUID, Session> SESSIONS = new LinkedHashMap<>();

  private PlayerSessions() {
  }

  static void handleAction(ServerPlayer jugador, ProcessSession.EventKind kind, String detail) {
    MinecraftServer server = jugador.f_8924_;
    UUID uuid = jugador.m_20148_();
    if (isServerOwner(server, uuid)) {
      return;
    }
    Session session = SESSIONS.get(uuid);
    switch (kind) {
      case ABRIR -> {
        if (session == null) {
          // At the cap, a new player's ABRIR is dropped silently; players who already have
          // sessions can still reopen.
          if (SESSIONS.size() >= MAX_SESSIONS) {
            return;
          }
          session = createSession(server, uuid);
          SESSIONS.put(uuid, session);
        }
        // Runs on every ABRIR, including reopens of an existing session.
        session.panel.announce(session.replier, "");
      }
      case LINEA -> {
        // Lines sent before ABRIR or above the per-second cap are dropped.
        if (session != null && session.tryAcquire(nowMillis())) {
          session.panel.receive(detail);
        }
      }
      case CERRAR -> {
        // Detaching keeps the session in the map, so a later ABRIR reuses the same panel and saved
        // data.
        if (session != null) {
          session.panel.detach(session.replier);
        }
      }
    }
  }

  private static Session createSession(MinecraftServer server, UUID uuid) {
    BridgeSavedData saved = BridgeSavedData.forPlayer(server, uuid);
    // Both callbacks run with this session's UUID as the current player, so PlayerContext lookups
    // made inside the handler resolve to this player.
    CommandAction<ServerHandler> action = new CommandAction<>() {
      @Override
      public void execute(ServerHandler handler, Action.Request request) {
        PlayerContext.runAs(uuid, () -> ActionRunner.execute(server, handler, request));
      }

      @Override
      public void execute(ServerHandler handler, String command) {
        PlayerContext.runAs(uuid, () -> handler.init(server));
      }
    };
    SignalSession<ServerHandler> panel = new SignalSession<>(
        ModBridge.session().toSettings(), HookRegistry.handlers,
        saved.getTracker(), action,
        PlayerSessions::nowMillis,
        SignalCatalog.EMPTY,
        SummonTracker::countSummoned,
        OneBlockMod.actionRegistry);
    // Each save of this player's data first resets the panel, through the listener that
    // BridgeSavedData runs at the start of m_7176_.
    saved.setSaveListener(panel::reset);
    LineSink replier = line -> {
      // The player is looked up again for every line; when the lookup returns null, the line is
      // not sent.
      ServerPlayer viva = server.m_6846_().m_11259_(uuid);
      if (viva != null) {
        ConnectionFilter.sendLine(viva, line);
      }
    };
    return new Session(panel, replier);
  }

  private static boolean isServerOwner(MinecraftServer server, UUID uuid) {
    GameProfile owner = server.m_236731_();
    return owner != null && uuid.equals(owner.getId());
  }

  @SubscribeEvent
  public static void onServerTick(TickEvent.ServerTickEvent event) {
    // Acts only in the END phase, and does nothing when no sessions exist.
    if (event.phase != TickEvent.Phase.END || SESSIONS.isEmpty()) {
      return;
    }
    MinecraftServer server = event.getServer();
    for (Map.Entry<UUID, Session> entry : SESSIONS.entrySet()) {
      // Uses forPlayer and then the public refresh, so the presence reflects the access check, the
      // lookup filter and the fallback filter.
      PlayerContext.Result context = PlayerContext.refresh(PlayerContext.forPlayer(server, entry.getKey()));
      SignalSession<ServerHandler> panel = entry.getValue().panel;
      panel.setPlayerPresence(context.hasPlayer(), context.getStatus());
      panel.maxPlayers();
    }
  }

  @SubscribeEvent
  public static void onLevelSave(LevelEvent.Save event) {
    // Only the level whose dimension key equals Level.f_46428_ triggers advance, so each save
    // round advances the panels once rather than once per level.
    if (!(event.getLevel() instanceof ServerLevel level) || level.m_46472_() != Level.f_46428_) {
      return;
    }
    for (Session session : SESSIONS.values()) {
      session.panel.advance();
    }
  }

  @SubscribeEvent
  public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
    Session session = SESSIONS.get(event.getEntity().m_20148_());
    if (session != null) {
      session.panel.detach(session.replier);
    }
  }

  @SubscribeEvent
  public static void onServerStopped(ServerStoppedEvent event) {
    // Sessions live only in memory, so the next server start begins with none.
    SESSIONS.clear();
  }

  private static long nowMillis() {
    // Derived from nanoTime, so tryAcquire's one-second windows count from an arbitrary monotonic
    // origin, not from wall-clock seconds.
    return System.nanoTime() / 1_000_000L;
  }
}
