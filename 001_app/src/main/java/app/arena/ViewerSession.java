/*
 * Runs one account's connection over a single line channel. It greets the peer, parses incoming
 * lines and queues viewer actions, and it carries game signals, settings and photos once they are
 * negotiated. announce sends a hello listing the optional features on offer. The peer's Done reply
 * then marks the session ready, records which features were accepted, pushes the player status and
 * resends stored states. After that, a periodic pump flushes pending states, refreshes settings
 * and applies queued actions. Every public method locks this instance, so callers on different
 * threads see sender, ready and the feature flags consistently.
 */
package app.arena;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.function.IntSupplier;
import java.util.function.LongSupplier;

/**
 * La integracion de una cuenta: las acciones, las senales, los ajustes y las
 * fotos por un solo canal.
 *
 * <p>Recibe lineas ({@link #receive(String)}) y entrega las acciones en cola
 * ({@link #pump()}) mediante un {@link ActionQueue}; los ajustes pasan por un
 * {@link ChangeSync}.
 */
public final class ViewerSession<A extends PlacardSource> implements BridgeChannel, SignalSink {

    /**
     * Quien es esta cuenta: los tres campos van en el saludo.
     */
    public record SessionConfig(String id, String name, String tag) {
    }

    private final SessionConfig config;
    private final ActionQueue<A> viewerController;
    private final LongSupplier clock;
    private final SignalCatalog2 catalog;
    private final SignalDispatcher2 signals;
    private final IntSupplier limitSupplier;
    /**
     * Settings sync; its callbacks return through onQueueReady and send.
     */
    private final ChangeSync sendQueue;
    /**
     * Current connection, or null between detach and the next announce.
     */
    private LineSender sender;
    /**
     * Set only by the peer's Done; until then send drops every outgoing line, so only the hello
     * goes out directly.
     */
    private boolean ready;
    private Language playerInfo;
    private String status;
    /**
     * Time of the last parsed incoming line, read by isTimedOut.
     */
    private long lastActivityMs;
    /**
     * Time of the last pump, read by isIdle to decide whether heartbeats get an answer.
     */
    private long lastInputMs;
    private boolean signalOn;
    /* La ventanilla de las fotos */
    private BiConsumer<String, byte[]> photoSink;
    private boolean photosOn;
    private boolean playerPresent;
    /**
     * Reason reported while the player is absent; null whenever the player is present.
     */
    private String absentReason = "jugador-no-esta";
    private boolean playerMissing;
    private boolean paused;
    /**
     * Last status line sent, so pushStatus can skip repeats; cleared per connection so a new one
     * starts fresh.
     */
    private String lastStatusSent;

    public ViewerSession(SessionConfig config, ActionCatalog<A> actions, ArenaData data, Applier<A> applier,
                         LongSupplier clock) {
        // Defaults filled in along the chain: an empty signal catalog and a limit of 0, then a
        // fresh TimedClaim, then no settings and a Runnable::run executor that runs settings work
        // on the calling thread.
        this(config, actions, data, applier, clock, SignalCatalog2.EMPTY, () -> 0);
    }

    public ViewerSession(SessionConfig config, ActionCatalog<A> actions, ArenaData data, Applier<A> applier,
                         LongSupplier clock, SignalCatalog2 signalCatalog, IntSupplier signalLimit) {
        this(config, actions, data, applier, clock, signalCatalog, signalLimit, new TimedClaim());
    }

    public ViewerSession(SessionConfig config, ActionCatalog<A> actions, ArenaData data, Applier<A> applier,
                         LongSupplier clock, SignalCatalog2 signalCatalog, IntSupplier signalLimit,
                         TimedClaim ai) {
        this(config, actions, data, applier, clock, signalCatalog, signalLimit, ai,
            SettingsLoader.EMPTY, Runnable::run);
    }

    public ViewerSession(SessionConfig config, ActionCatalog<A> actions, ArenaData data, Applier<A> applier,
            LongSupplier clock, SignalCatalog2 signalCatalog, IntSupplier signalLimit,
            TimedClaim ai, SettingsLoader settings, Executor settingsPool) {
        this.config = config;
        this.clock = clock;
        this.catalog = signalCatalog;
        this.signals = new SignalDispatcher2(signalCatalog, clock);
        this.limitSupplier = signalLimit;
        this.viewerController = new ActionQueue<>(actions, data, applier, this::sendMessage, ai, clock);
        this.sendQueue = new ChangeSync(settings, settingsPool, this::onQueueReady);
        // Starts the pump clock at construction, so heartbeats are answered for the first six
        // seconds even before any pump.
        this.lastInputMs = clock.getAsLong();
    }

    @Override
    public synchronized void announce(LineSender sender, String playerName) {
        // Resets per-connection flags but keeps stored states, player flags and playerInfo, so a
        // reconnect resumes from where the previous connection stood.
        this.sender = sender;
        this.ready = false;
        this.signalOn = false;
        this.status = null;
        this.lastStatusSent = null;
        this.lastActivityMs = clock.getAsLong();
        this.sendQueue.reset();
        this.photosOn = false;

        List<String> addons = new ArrayList<>();
        // Each feature is offered only if this side can serve it; the peer's Done tags then choose
        // from this list.
        if (!catalog.isEmpty()) {
            addons.add("senal");
        }
        if (sendQueue.isOpen()) {
            addons.add("ajustes");
        }
        if (photoSink != null) {
            addons.add("fotos");
        }
        // Goes straight to the sender because ready is false here and send would drop it.
        sender.enviar(MessageCodec.buildHelloWithAddons(config.id(), config.name(), playerName, config.tag(), addons));
    }

    @Override
    public synchronized void detach(LineSender sender) {
        // A detach from an older connection is ignored, so it cannot clear a newer one that
        // announce already installed.
        if (this.sender != sender) {
            return;
        }
        this.sender = null;
        this.ready = false;
        this.signalOn = false;
        this.lastStatusSent = null;
        this.sendQueue.reset();
        this.photosOn = false;
    }

    @Override
    public synchronized void receive(String line) {
        BridgeMessage message = MessageCodec.parseLine(line);
        // Unparseable lines are dropped without counting as activity, so a stream of garbage still
        // lets isTimedOut fire.
        if (message == null) {
            return;
        }

        lastActivityMs = clock.getAsLong();

        if (message instanceof BridgeMessage.Done done) {
            // Order matters: ready must be set before pushStatus and signalOn before flushAll,
            // since both check those flags and would otherwise send nothing.
            ready = true;
            playerInfo = done.mode();
            signalOn = !catalog.isEmpty() && done.tags().contains("senal");
            // Forced so the new connection gets the player status even when it matches the last
            // line sent.
            pushStatus(true);
            signals.flushAll(activeSender());
            sendQueue.setActive(done.tags().contains("ajustes"), this::send);
            photosOn = photoSink != null && done.tags().contains("fotos");
        } else if (message instanceof BridgeMessage.AdjustmentMessage adjustment) {
            sendQueue.queue(adjustment, this::send);
        } else if (message instanceof BridgeMessage.Failure failure) {
            // Kept and exposed through getRejectReason; announce clears it, detach does not.
            status = failure.message();
        } else if (message instanceof BridgeMessage.Heartbeat) {
            // Answered only while paused or pumped within the last six seconds; if pump stalls,
            // the peer's heartbeats go unanswered.
            if (isIdle()) {
                send(MessageCodec.buildHeartbeat());
            }
        } else if (message instanceof BridgeMessage.ActionMessage action) {
            // Pause and player-presence flags are captured as the action arrives.
            viewerController.enqueue(action, paused, playerOnline());
        } else if (message instanceof BridgeMessage.PhotoMessage photo) {
            // Photos pass only if the peer accepted them in Done and a sink is still set.
            if (photosOn && photoSink != null) {
                photoSink.accept(photo.photoId(), photo.bytes());
            }
        }
    }

    /** Donde van las fotos que llegan por el canal. */
    public synchronized void setPhotoSink(java.util.function.BiConsumer<String, byte[]> sink) {
        this.photoSink = sink;
    }

    @Override
    public synchronized boolean isTimedOut() {
        // Only a connected session can time out. Example: last line at 10000 ms and now 16000 ms
        // gives 6000 >= 6000, so it reports timed out.
        return sender != null && clock.getAsLong() - lastActivityMs >= 6000L;
    }

    @Override
    public synchronized boolean isWelcomed() {
        return ready;
    }

    public synchronized Language playerInfo() {
        return playerInfo;
    }

    @Override
    public synchronized String getRejectReason() {
        return status;
    }

    public synchronized void setPlayerPresent(boolean present, String reason) {
        this.playerPresent = present;
        // Presence clears the reason; absence with a null reason falls back to the default.
        this.absentReason = present ? null : (reason != null ? reason : "jugador-no-esta");
        pushStatus(false);
    }

    public synchronized void setPaused(boolean paused) {
        this.paused = paused;
        pushStatus(false);
    }

    public synchronized void setPlayerMissing(boolean playerMissing) {
        this.playerMissing = playerMissing;
        pushStatus(false);
    }

    public synchronized int pump() {
        lastInputMs = clock.getAsLong();
        // Signals and settings keep flowing while paused; only action processing stops.
        signals.flush(activeSender());
        sendQueue.refresh(this::send);
        if (paused) {
            return 0;
        }
        // Returns whatever processPending reports; 0 while paused.
        return viewerController.processPending(playerOnline(), limitSupplier);
    }

    // La cola de ajustes avisa: se manda lo que tenga listo.
    private synchronized void onQueueReady() {
        // Synchronized like the public methods; the lock is reentrant, so a callback arriving
        // while this thread already holds it, as with the Runnable::run default, does not block.
        sendQueue.flush(this::send);
    }

    public synchronized boolean hasPending() {
        // Reports the action queue's time-budget flag, not a count of waiting actions.
        return viewerController.wasTimeBudgetHit();
    }

    public synchronized int pendingCount() {
        return viewerController.pendingCount();
    }

    public synchronized void resetQueue() {
        viewerController.takeSnapshot();
    }

    public synchronized void dropPending() {
        viewerController.applySnapshot();
    }

    public synchronized int queueSize() {
        return viewerController.completedCount();
    }

    @Override
    public synchronized void onSignal(String name, JsonObject data) {
        // With no active sender the event is still validated and numbered, then counted as
        // noListener.
        signals.emitSignal(name, data, activeSender());
    }

    @Override
    public synchronized void onState(String name, JsonObject data) {
        // Stored even while disconnected; it goes out on the next pump or the next Done.
        signals.setState(name, data);
    }

    @Override
    public synchronized boolean isReady() {
        // True only with a connection that completed Done and accepted signals.
        return activeSender() != null;
    }

    @Override
    public synchronized SinkStats stats() {
        return signals.stats();
    }

    /**
     * Ultimo numero de secuencia usado para las senales.
     */
    public synchronized long signalSequence() {
        return signals.sequence();
    }

    /**
     * A quien puede llegarle la senal ahora mismo: el canal existe, el saludo se
     * completo y la integracion acepto las senales.
     */
    private LineSender activeSender() {
        // All three must hold; otherwise the dispatcher treats the session as having no listener.
        return sender != null && ready && signalOn ? sender : null;
    }

    /**
     * El jugador esta y no falta: se le pueden aplicar acciones.
     */
    private boolean playerOnline() {
        return playerPresent && !playerMissing;
    }

    /**
     * En pausa o con un pump hace menos de seis segundos.
     */
    private boolean isIdle() {
        return paused || clock.getAsLong() - lastInputMs < 6000L;
    }

    // Manda el estado del jugador; sin forzar, solo si cambio.
    private void pushStatus(boolean force) {
        if (sender == null || !ready) {
            return;
        }

        // Precedence: pause first, then absence with its own reason, then a missing player; an
        // online, unpaused player gets a null reason.
        String reason = paused ? "pausa" : (!playerPresent ? absentReason : (playerMissing ? "jugador-no-esta" : null));
        String line = MessageCodec.buildState(playerOnline(), paused, reason);
        // The whole line is compared, so any change in flags or reason goes out once and exact
        // repeats are skipped.
        if (!force && line.equals(lastStatusSent)) {
            return;
        }

        lastStatusSent = line;
        sender.enviar(line);
    }

    private void sendMessage(String id, RequestStatus status, String resultCode, String resultText) {
        // Callback handed to ActionQueue to report each request's outcome; results produced before
        // Done are dropped.
        send(MessageCodec.buildResultWithDetail(id, status, resultCode, resultText));
    }

    private void send(String line) {
        // Drops lines silently when disconnected or before Done; nothing is buffered.
        if (sender != null && ready) {
            sender.enviar(line);
        }
    }


}
