package oneblock;

import app.arena.ArenaData;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.IntSupplier;
import java.util.function.LongSupplier;

/**
 * La sesion con la app: anuncio, saludo, estado del jugador, senales del
 * overlay, ajustes en vivo y archivos.
 */
public final class SignalSession<A extends Rule> implements StateListener, SignalSink {
    /** Lo que la sesion anuncia de si misma. */
    public record SessionInfo(String id, String name, String label) {}

    private final SessionInfo info;
    private final RuleEngine<A> ruleEngine;
    private final LongSupplier clock;
    private final SignalCatalog signals;
    private final SignalEmitter emitter;
    private final IntSupplier maxPlayers;
    private final SettingsSync settingsSync;

    /** La conexion actual. null = no hay app. */
    private LineSink sink;
    /** La app respondio al anuncio. */
    private boolean joined;
    /** Lenguaje del ultimo saludo de la app. */
    private Language language;
    /** Ultimo estado pedido por la app. */
    private String key;
    /** Ultimo momento con un aviso de la app. */
    private long lastSeen;
    /** Ultima llamada a {@link #maxPlayers()}. */
    private long lastCheck;
    /** La app acepto senales. */
    private boolean signalOn;
    /** Receptor de archivos de la app; null = sin receptor. */
    private BiConsumer<String, byte[]> fileSink;
    /** La app acepto enviar archivos. */
    private boolean filesOn;
    /** Si el jugador esta presente. */
    private boolean playerOnline;
    /**
     * This is the label reported before the first setPlayerPresence call.
     */
    private String playerLabel = "jugador-no-esta";
    private boolean playerGone;
    private boolean pauseRequested;
    private String lastText;

    public SignalSession(SessionInfo info, ActionCatalog<A> actions, ArenaData store,
            CommandAction<A> commands, LongSupplier clock) {
        // With an empty catalog, "senal" is never announced and signalOn stays false. maxPlayers
        // defaults to 0.
        this(info, actions, store, commands, clock, SignalCatalog.EMPTY, () -> 0);
    }

    public SignalSession(SessionInfo info, ActionCatalog<A> actions, ArenaData store,
            CommandAction<A> commands, LongSupplier clock, SignalCatalog signals, IntSupplier maxPlayers) {
        this(info, actions, store, commands, clock, signals, maxPlayers, new ClaimGuard());
    }

    public SignalSession(SessionInfo info, ActionCatalog<A> actions, ArenaData store,
            CommandAction<A> commands, LongSupplier clock, SignalCatalog signals,
            IntSupplier maxPlayers, ClaimGuard guard) {
        // Runnable::run makes settings IO run on whichever thread calls into SettingsSync.
        this(info, actions, store, commands, clock, signals, maxPlayers, guard, SettingsRegistry.NONE, Runnable::run);
    }

    public SignalSession(SessionInfo info, ActionCatalog<A> actions, ArenaData store,
            CommandAction<A> commands, LongSupplier clock, SignalCatalog signals,
            IntSupplier maxPlayers, ClaimGuard guard, SettingsRegistry settings, java.util.concurrent.Executor ioExecutor) {
        this.info = info;
        this.clock = clock;
        this.signals = signals;
        this.emitter = new SignalEmitter(signals, clock);
        this.maxPlayers = maxPlayers;
        this.ruleEngine = new RuleEngine<>(actions, store, commands,
                this::sendPrompt, guard, clock);
        this.settingsSync = new SettingsSync(settings, ioExecutor, this::refreshSettings);
        // lastCheck starts at construction, so pings get answers for the first 6000 clock units,
        // before any tick.
        this.lastCheck = clock.getAsLong();
    }

    /** Nueva conexion: se anuncia y se espera el saludo. */
    @Override
    public synchronized void announce(LineSink accepted, String version) {
        // Per-connection state is reset here. language and fileSink survive across connections.
        sink = accepted;
        joined = false;
        signalOn = false;
        key = null;
        lastText = null;
        lastSeen = clock.getAsLong();
        settingsSync.stop();
        filesOn = false;
        List<String> tags = new ArrayList<>();
        if (!signals.isEmpty()) {
            tags.add("senal");
        }
        if (settingsSync.isPending()) {
            tags.add("ajustes");
        }
        if (fileSink != null) {
            tags.add("fotos");
        }
        // Tags appear in the fixed order senal, ajustes, fotos, each only when its feature is
        // available.
        accepted.enviar(JsonUtil.joinMessage(info.id(), info.name(), version, info.label(), tags));
    }

    /** La conexion se cerro: vuelve todo a su estado sin app. */
    @Override
    public synchronized void detach(LineSink left) {
        // A close from a connection that has already been replaced is ignored, so the new
        // connection's state is kept.
        if (sink != left) {
            return; // una conexion que ya fue reemplazada
        }
        sink = null;
        joined = false;
        signalOn = false;
        lastText = null;
        settingsSync.stop();
        filesOn = false;
    }

    @Override
    public synchronized void receive(String line) {
        Action message = JsonUtil.parseAction(line);
        if (message == null) {
            return;
        }
        // Every parsed message refreshes lastSeen. Lines that fail to parse do not.
        lastSeen = clock.getAsLong();
        if (message instanceof Action.Hello hello) {
            joined = true;
            language = hello.language();
            // Signals go out only if this side has a catalog and the app's hello lists "senal".
            signalOn = !signals.isEmpty() && hello.tags().contains("senal");
            // This comes after joined = true because sendStatus does nothing until joined. It is
            // forced so the app always gets a status on each hello.
            sendStatus(true);
            // This runs after signalOn is set, so anything the emitter held goes to the new
            // connection.
            emitter.flushAll(sinkIfActive());
            settingsSync.start(hello.tags().contains("ajustes"),
                    this::send);
            // filesOn is fixed at hello time. A sink set later stays unused until the next hello.
            filesOn = fileSink != null && hello.tags().contains("fotos");
        } else if (message instanceof Action.SettingsAnswer answer) {
            settingsSync.handle(answer, this::send);
        } else if (message instanceof Action.SetState setState) {
            key = setState.state();
        } else if (message instanceof Action.Ping) {
            // A ping is answered only while ticks are arriving or a pause is requested.
            if (recentlyActive()) {
                send(JsonUtil.pingMessage());
            }
        } else if (message instanceof Action.Execute execute) {
            ruleEngine.submit(execute, pauseRequested, playerAvailable());
        } else if (message instanceof Action.FileUpload upload && (filesOn && fileSink != null)) {
            fileSink.accept(upload.name(), upload.data());
        }
    }

    /** Donde se entregan los archivos que manda la app. */
    public synchronized void setFileSink(BiConsumer<String, byte[]> consumer) {
        fileSink = consumer;
    }

    /** true si hay conexion y lleva 6 segundos o mas sin avisos de la app. */
    @Override
    public synchronized boolean isTimedOut() {
        return sink != null && clock.getAsLong() - lastSeen >= 6000L;
    }

    @Override
    public synchronized boolean isWelcomed() {
        return joined;
    }

    /** Lenguaje del ultimo saludo de la app. */
    public synchronized Language currentSignal() {
        return language;
    }

    /** Ultimo estado pedido por la app. */
    @Override
    public synchronized String getRejectReason() {
        return key;
    }

    /** Presencia del jugador y, si no esta, la etiqueta de su estado. */
    public synchronized void setPlayerPresence(boolean present, String gameState) {
        playerOnline = present;
        // A present player has a null label. An absent one with no state falls back to
        // "jugador-no-esta".
        playerLabel = present ? null : gameState != null ? gameState : "jugador-no-esta";
        sendStatus(false);
    }

    public synchronized void setPauseRequested(boolean paused) {
        pauseRequested = paused;
        sendStatus(false);
    }

    public synchronized void setPlayerGone(boolean gone) {
        playerGone = gone;
        sendStatus(false);
    }

    /** Tick de la sesion: saca senales y ajustes pendientes y devuelve la cuenta del motor. */
    public synchronized int maxPlayers() {
        // lastCheck is updated before the pause return, so pings are still answered while paused.
        lastCheck = clock.getAsLong();
        emitter.flush(sinkIfActive());
        settingsSync.tick(this::send);
        // Signals and settings are flushed even while paused. Only the engine count is held at 0.
        if (pauseRequested) {
            return 0;
        }
        return ruleEngine.count(playerAvailable(), maxPlayers);
    }

    /**
     * SettingsSync calls this back, possibly from the IO executor, so it takes the session lock.
     */
    private synchronized void refreshSettings() {
        settingsSync.bind(this::send);
    }

    public synchronized boolean isReady() {
        return ruleEngine.isReady();
    }

    public synchronized int getStats() {
        return ruleEngine.queued();
    }

    public synchronized void reset() {
        ruleEngine.reset();
    }

    public synchronized void advance() {
        ruleEngine.advance();
    }

    public synchronized int pendingCount() {
        return ruleEngine.pendingCount();
    }

    /** Una senal del overlay; sale si la app la acepta. */
    @Override
    public synchronized void onSignal(String id, JsonObject args) {
        emitter.emit(id, args, sinkIfActive());
    }

    /** Fin de una senal: se guarda en el emisor. */
    @Override
    public synchronized void onSignalEnd(String id, JsonObject args) {
        emitter.remember(id, args);
    }

    @Override
    public synchronized boolean isIdle() {
        return sinkIfActive() != null;
    }

    @Override
    public synchronized SignalSink.Stats snapshot() {
        return emitter.stats();
    }

    public synchronized long sequence() {
        return emitter.sequence();
    }

    private LineSink sinkIfActive() {
        // Signals leave only once there is a connection, the hello has arrived and the app
        // accepted signals.
        return sink != null && joined && signalOn ? sink : null;
    }

    private boolean playerAvailable() {
        return playerOnline && !playerGone;
    }

    private boolean recentlyActive() {
        return pauseRequested
                || clock.getAsLong() - lastCheck < 6000L;
    }

    // Manda el estado del jugador; sin force, solo si cambio.
    private void sendStatus(boolean force) {
        // The connection is read once, so the null check and the send use the same one.
        LineSink current = sink;
        if (current == null || !joined) {
            return;
        }
        // Priority is pause first, then the absent player's label, then "jugador-no-esta" if the
        // player is gone, else null.
        String server = pauseRequested
                ? "pausa"
                : !playerOnline ? playerLabel
                        : playerGone ? "jugador-no-esta" : null;
        String text = JsonUtil.statusMessage(playerAvailable(), pauseRequested, server);
        // Unforced updates with the same text as the last one sent are skipped. announce and
        // detach clear lastText, so the first status on a connection always goes out.
        if (!force && text.equals(lastText)) {
            return;
        }
        lastText = text;
        current.enviar(text);
    }

    private void sendPrompt(String kind, oneblock.PromptResult result, String author, String message) {
        send(JsonUtil.promptMessage(kind, result, author, message));
    }

    private void send(String message) {
        // Before the hello, or with no connection, messages are dropped without notice.
        LineSink current = sink;
        if (current != null && joined) {
            current.enviar(message);
        }
    }
}
