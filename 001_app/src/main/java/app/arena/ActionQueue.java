/*
 * Queues action requests by channel, applies each in parts over repeated ticks and reports every
 * outcome through a Responder. enqueue filters out requests that are already done, already in the
 * ledger, duplicated, unknown or not allowed now. processPending then walks the FIFO each tick: it
 * gets a TestPlan, runs parts within a command budget shared by all actions, and saves partial
 * progress in the ArenaData ledger so the next tick resumes there. A finished action with positive
 * priority leaves a running entry that settle counts down once per tick, calling the executor's
 * applyKey when an owner's last entry ends and claiming or releasing the TimedClaim. takeSnapshot
 * followed by applySnapshot turns completed channels into APLICADA answers.
 */
package app.arena;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntSupplier;
import java.util.function.LongSupplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ActionQueue<A extends PlacardSource> {
    private static final Logger log = LoggerFactory.getLogger("ejemplo_plantilla/puente");

    /**
     * Callback for answers; respond is the shorthand for answers that carry no error message.
     */
    interface Responder {
        void responder(String channel, RequestStatus status, String reason, String errorMessage);

        default void respond(String channel, RequestStatus status, String reason) {
            responder(channel, status, reason, null);
        }
    }

    /**
     * Once this many actions wait, enqueue drops new requests without sending any answer.
     */
    private static final int MAX_PENDING = 10_000;
    /**
     * Caps the changes counted per processPending call; deferrals that made no progress are not
     * counted.
     */
    private static final int MAX_STEPS_PER_TICK = 40;
    private static final int MAX_COMMANDS_PER_TICK = 200;
    /**
     * Looping plans stop once playerExp reports at least this value, and wasTimeBudgetHit then
     * returns true.
     */
    private static final int LOOP_TIME_BUDGET_MS = 1_000;

    private final ActionCatalog<A> catalog;
    private final ArenaData ledger;
    private final Applier<A> executor;
    private final Responder responder;
    private final TimedClaim scheduler;
    private final LongSupplier clock;

    /**
     * FIFO of waiting actions; pendingIds holds their channels so duplicates can be found without
     * scanning, and removeEntry keeps the two in step.
     */
    private final ArrayDeque<BridgeMessage.ActionMessage> pending = new ArrayDeque<>();
    private final Set<String> pendingIds = new HashSet<>();
    /**
     * Channels finished but not yet confirmed by applySnapshot; insertion order makes the APLICADA
     * answers follow completion order.
     */
    private final LinkedHashSet<String> completed = new LinkedHashSet<>();
    private final List<String> snapshot = new ArrayList<>();

    /**
     * Reset at the start of each processPending call.
     */
    private boolean timeBudgetHit;

    // Warnings collected while applying, reported together with the final answer.
    private final Map<String, String> warnings = new HashMap<>();

    ActionQueue(ActionCatalog<A> catalog, ArenaData ledger, Applier<A> executor, Responder responder,
                TimedClaim scheduler, LongSupplier clock) {
        this.catalog = catalog;
        this.ledger = ledger;
        this.executor = executor;
        this.responder = responder;
        this.scheduler = scheduler;
        this.clock = clock;
    }

    /**
     * True for world-scope entries with positive priority, the ones that leave a running entry and
     * go through the TimedClaim; null gives false, so lookups that failed can be passed straight
     * in.
     */
    private static boolean isWorldWithPending(PlacardSource directory) {
        return directory != null && directory.getStyle() == SettingScope.MUNDO && directory.getPriority() > 0;
    }

    void enqueue(BridgeMessage.ActionMessage action, boolean paused, boolean playerPresent) {
        String channel = action.kind();
        // A channel that finished but is not yet snapshotted answers HECHA again instead of being
        // queued twice.
        if (completed.contains(channel)) {
            responder.respond(channel, RequestStatus.HECHA, null);
            return;
        }
        if (ledger.contains(channel)) {
            responder.respond(channel, RequestStatus.YA_APLICADA, null);
            return;
        }
        if (pendingIds.contains(channel)) {
            return;
        }
        PlacardSource catalogEntry = catalog.find(action.subject());
        if (catalogEntry == null) {
            responder.respond(channel, RequestStatus.RECHAZADA, ReasonCodes.UNKNOWN_ACTION);
            return;
        }
        // Actor-scope actions need a player present; when both checks fail, the pause reason is
        // the one reported.
        if (paused || (catalogEntry.getStyle() == SettingScope.ACTOR && !playerPresent)) {
            responder.respond(channel, RequestStatus.NO_AHORA, paused ? ReasonCodes.PAUSE : ReasonCodes.PLAYER_ABSENT);
            return;
        }
        if (pending.size() >= MAX_PENDING) {
            return;
        }
        pending.add(action);
        pendingIds.add(channel);
    }

    /**
     * Returns the number of counted changes, so a caller can tell whether anything moved this
     * tick.
     */
    int processPending(boolean playerAlive, IntSupplier playerExp) {
        timeBudgetHit = false;
        int changes = 0;
        int budget = MAX_COMMANDS_PER_TICK;
        // Entries already held back this tick; later actions on them wait to keep their order.
        Set<String> deferred = new HashSet<>();
        for (Iterator<BridgeMessage.ActionMessage> it = pending.iterator(); it.hasNext() && changes < MAX_STEPS_PER_TICK;) {
            BridgeMessage.ActionMessage action = it.next();
            // Once one action on an entry is held back, later actions on the same entry skip this
            // tick and keep their order.
            if (deferred.contains(action.entry().name())) {
                continue;
            }
            PlacardSource action2 = catalog.find(action.subject());
            if (action2 == null) {
                removeEntry(it, action);
                responder.respond(action.kind(), RequestStatus.RECHAZADA, ReasonCodes.UNKNOWN_ACTION);
                continue;
            }
            if (action2.getStyle() == SettingScope.ACTOR && !playerAlive) {
                removeEntry(it, action);
                responder.respond(action.kind(), RequestStatus.NO_AHORA, ReasonCodes.PLAYER_ABSENT);
                continue;
            }
            // The action stays queued while the scheduler refuses a claim at the current clock
            // time.
            if (isWorldWithPending(action2) && !scheduler.canClaim(this, clock.getAsLong())) {
                deferred.add(action.entry().name());
                continue;
            }
            TestPlan spec = evaluate((A) action2, action);
            // null means evaluate has already answered the request; the removal still counts as a
            // change.
            if (spec == null) {
                removeEntry(it, action);
                changes++;
                continue;
            }
            String channel = action.kind();
            // The ledger count holds the parts done in earlier ticks. A plan of 5 parts at 60
            // commands runs 3 on the first tick, saves 3, and finishes with 2 more on a later tick
            // if the budget allows.
            int original = ledger.getCount(channel);
            int beforePart = original;
            PlacardException error = null;
            // Each part takes spec.commands() from the budget shared by all actions this tick.
            // With 60 commands per part and the full 200, three parts run and 20 is left.
            while (beforePart < spec.parts() && spec.commands() <= budget) {
                if (spec.looping() && playerExp.getAsInt() >= LOOP_TIME_BUDGET_MS) {
                    timeBudgetHit = true;
                    break;
                }
                error = apply((A) action2, action);
                if (error != null) {
                    break;
                }
                budget -= spec.commands();
                beforePart++;
            }
            // Parts finished before the error stay recorded in the ledger, and any warning for the
            // channel is dropped because the answer carries the error instead.
            if (error != null) {
                removeEntry(it, action);
                if (beforePart > original) {
                    ledger.setCount(channel, beforePart);
                }
                warnings.remove(channel);
                responder.responder(channel, RequestStatus.RECHAZADA,
                        error.getCode(), error.getMessage());
                changes++;
                continue;
            }
            if (beforePart >= spec.parts()) {
                removeEntry(it, action);
                finish((A) action2, channel);
                changes++;
            } else if (beforePart > original) {
                ledger.setCount(channel, beforePart);
                changes++;
                deferred.add(action.entry().name());
            } else {
                deferred.add(action.entry().name());
            }
        }
        // settle runs on every call, even when nothing was pending.
        settle();
        return changes;
    }

    boolean wasTimeBudgetHit() {
        return timeBudgetHit;
    }

    /**
     * Removal must go through the iterator, because changing the ArrayDeque directly during
     * iteration makes the iterator fail.
     */
    private void removeEntry(Iterator<BridgeMessage.ActionMessage> it, BridgeMessage.ActionMessage action) {
        it.remove();
        pendingIds.remove(action.kind());
    }

    /**
     * Any failure is answered here as RECHAZADA: a PlacardException with its own code and message,
     * any other runtime exception with APPLY_FAILED. The method then returns null.
     */
    private TestPlan evaluate(A catalogEntry, BridgeMessage.ActionMessage action) {
        try {
            return catalogEntry.getOptions(action);
        } catch (PlacardException e) {
            log.warn("La accion {} rechazo la entrega {}: {}",
                    catalogEntry.getText(), action.kind(), e.getMessage());
            responder.responder(action.kind(), RequestStatus.RECHAZADA, e.getCode(), e.getMessage());
            return null;
        } catch (RuntimeException e) {
            log.error("La accion {} fallo al mirar la entrega {}", catalogEntry.getText(), action.kind(), e);
            responder.respond(action.kind(), RequestStatus.RECHAZADA, ReasonCodes.APPLY_FAILED);
            return null;
        }
    }

    /**
     * Clears the part count and starts a running entry whose pots equal the priority. With
     * priority 3, the same tick's settle lowers it to 2, the next to 1, and the third removes it.
     * The HECHA answer carries the first warning, if any.
     */
    private void finish(A catalogEntry, String channel) {
        ledger.removeCount(channel);
        ledger.markUsed(channel);
        if (catalogEntry.getPriority() > 0) {
            ledger.putEntry(channel, catalogEntry.getText(), catalogEntry.getPriority());
        }
        if (isWorldWithPending(catalogEntry)) {
            scheduler.claim(this, clock.getAsLong());
        }
        completed.add(channel);
        responder.responder(channel, RequestStatus.HECHA, null, warnings.remove(channel));
    }

    /**
     * Channels that finish after this call stay in completed for a later snapshot.
     */
    void takeSnapshot() {
        snapshot.clear();
        snapshot.addAll(completed);
    }

    /**
     * Only channels still in completed are answered; clearing the snapshot makes a second call do
     * nothing.
     */
    void applySnapshot() {
        for (String channel : snapshot) {
            if (completed.remove(channel)) {
                responder.respond(channel, RequestStatus.APLICADA, null);
            }
        }
        snapshot.clear();
    }

    int pendingCount() {
        return pending.size();
    }

    int completedCount() {
        return completed.size();
    }

    /**
     * Returns null when the part counts as done. An ArenaException still counts as done, with its
     * message kept as a warning (only the first per channel). An unexpected exception becomes
     * APPLY_FAILED with no message.
     */
    private PlacardException apply(A catalogEntry, BridgeMessage.ActionMessage action) {
        try {
            executor.applyPacing(catalogEntry, action);
            return null;
        } catch (ArenaException partialFailure) {
            log.warn("La accion {} hizo la entrega {} con avisos: {}",
                    catalogEntry.getText(), action.kind(), partialFailure.getMessage());
            warnings.putIfAbsent(action.kind(), partialFailure.getMessage());
            return null;
        } catch (PlacardException contract) {
            log.warn("La accion {} rechazo la entrega {}: {}",
                    catalogEntry.getText(), action.kind(), contract.getMessage());
            return contract;
        } catch (RuntimeException unexpected) {
            log.error("La accion {} fallo con la entrega {}",
                    catalogEntry.getText(), action.kind(), unexpected);
            return new PlacardException(ReasonCodes.APPLY_FAILED, null);
        }
    }

    // Counts down running entries; an action is finished once its last running entry ends.
    private void settle() {
        Map<String, ArenaData.Entry> records = ledger.entries();
        // Counted per owner before any removal. Suppose an owner has two entries, both at one pot:
        // the first removal leaves 1, so nothing runs; the second leaves 0, and applyKey gets that
        // second channel.
        Map<String, Integer> aliveCount = new HashMap<>();
        for (ArenaData.Entry record : records.values()) {
            aliveCount.merge(record.owner(), 1, Integer::sum);
        }
        for (Map.Entry<String, ArenaData.Entry> terminated : records.entrySet()) {
            String channel = terminated.getKey();
            ArenaData.Entry record = terminated.getValue();
            if (record.pots() > 1) {
                ledger.putEntry(channel, record.owner(), record.pots() - 1);
                continue;
            }
            ledger.removeEntry(channel);
            int remaining = aliveCount.merge(record.owner(), -1, Integer::sum);
            PlacardSource catalogEntry = catalog.find(record.owner());
            if (remaining <= 0 && catalogEntry != null) {
                try {
                    executor.applyKey((A) catalogEntry, channel);
                } catch (RuntimeException e) {
                    log.error("La accion {} fallo al terminar ({})", catalogEntry.getText(), channel, e);
                }
            }
        }
        // After the countdown, the claim is renewed while any world-scope entry still runs, and
        // released otherwise.
        boolean anyWorldRunning = false;
        for (ArenaData.Entry record : ledger.entries().values()) {
            PlacardSource catalogEntry = catalog.find(record.owner());
            if (isWorldWithPending(catalogEntry)) {
                anyWorldRunning = true;
                break;
            }
        }
        if (anyWorldRunning) {
            scheduler.claim(this, clock.getAsLong());
        } else {
            scheduler.release(this);
        }
    }
}
