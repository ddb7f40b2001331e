/*
 * Queues deliveries from the app and works through them a few parts per tick, answering each one
 * through Prompt. submit filters out repeats, unknown keys and bad timing before a request enters
 * the queue. count walks the queue under a step budget and a command budget, stores partial
 * progress in ArenaData, and then finishes or rejects each delivery. Rules with a priority leave a
 * running entry that settle counts down each tick, and the rule's closing command runs when its
 * last entry ends. Finished ids wait in completed until reset and then advance answer them
 * APLICADA around a save.
 */
package oneblock;

import app.arena.ArenaData;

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

/**
 * La cola de entregas: cada tick hace unas pocas partes y contesta a la app. Una entrega tiene
 * como mucho una entrada en la cola, y las terminadas se recuerdan hasta el proximo guardado.
 */
final class RuleEngine<A extends Rule> {
    private static final Logger LOG = LoggerFactory.getLogger("panetonlive_plantilla/puente");

    /** Quien manda las respuestas a la app. */
    interface Prompt {
        void send(String id, PromptResult result, String reason, String detail);
    }

    /**
     * Once the queue reaches this size, new submissions are dropped silently and no answer is
     * sent.
     */
    private static final int MAX_PENDING = 10_000;
    /** Por tick, como mucho 40 cambios y 200 comandos entre todas las partes. */
    private static final int MAX_STEPS_PER_TICK = 40;
    private static final int MAX_COMMANDS_PER_TICK = 200;
    /** Con tantas criaturas invocadas, las partes que invocan esperan. */
    private static final int MOB_CAP = 1_000;

    private final ActionCatalog<A> catalog;
    private final ArenaData store;
    private final CommandAction<A> commands;
    private final Prompt prompt;
    private final ClaimGuard guard;
    private final LongSupplier clock;

    /**
     * pending keeps arrival order, and pendingIds mirrors its ids for constant-time duplicate
     * checks. Every removal goes through remove so both stay in step.
     */
    private final ArrayDeque<Action.Request> pending = new ArrayDeque<>();
    private final Set<String> pendingIds = new HashSet<>();
    /** Terminadas en orden, contestadas "aplicada" tras el guardado que las incluye. */
    private final LinkedHashSet<String> completed = new LinkedHashSet<>();
    /**
     * The ids captured by reset. advance answers only these, so an id finished between reset and
     * advance waits for the next save.
     */
    private final List<String> snapshot = new ArrayList<>();
    /** El primer aviso de cada entrega, que sale con su respuesta final. */
    private final Map<String, String> warnings = new HashMap<>();
    /**
     * Cleared at the start of every count, so isReady only describes the last tick.
     */
    private boolean atCap;

    RuleEngine(ActionCatalog<A> catalog, ArenaData store, CommandAction<A> commands, Prompt prompt,
            ClaimGuard guard, LongSupplier clock) {
        this.catalog = catalog;
        this.store = store;
        this.commands = commands;
        this.prompt = prompt;
        this.guard = guard;
        this.clock = clock;
    }

    /** Acciones del mundo que siguen corriendo al terminar: piden el turno del guardia. */
    private static boolean holdsWorld(Rule rule) {
        // A null rule, meaning a key that is not in the catalog, never holds the world.
        return rule != null && rule.getTarget() == Target.MUNDO && rule.getPriority() > 0;
    }

    /** Una entrega de la app; una repetida se contesta sin volver a la cola. */
    void submit(Action.Execute execute, boolean paused, boolean playerPresent) {
        Action.Request request = execute.request();
        String id = request.id();
        // The checks run in this order. A finished but unsaved id is answered HECHA, and an id the
        // store already contains is answered YA_APLICADA. A duplicate still in the queue gets no
        // answer here, because its final answer comes from count.
        if (completed.contains(id)) {
            prompt.send(id, PromptResult.HECHA, null, null);
            return;
        }
        if (store.contains(id)) {
            prompt.send(id, PromptResult.YA_APLICADA, null, null);
            return;
        }
        if (pendingIds.contains(id)) {
            return;
        }
        A rule = catalog.find(request.key());
        if (rule == null) {
            prompt.send(id, PromptResult.RECHAZADA, ErrorKeys.ACTION_OUT_OF_CATALOG, null);
            return;
        }
        // Pause wins over everything else, and ACTOR rules also need the player present. For
        // example, a submit while paused and with no player sends PAUSED, not PLAYER_NOT_IN_WORLD.
        if (paused || (rule.getTarget() == Target.ACTOR && !playerPresent)) {
            prompt.send(id, PromptResult.NO_AHORA, paused ? ErrorKeys.PAUSED : ErrorKeys.PLAYER_NOT_IN_WORLD, null);
            return;
        }
        if (pending.size() >= MAX_PENDING) {
            return;
        }
        pending.add(request);
        pendingIds.add(id);
    }

    /** Hace las partes de este tick; devuelve cuantos cambios hubo. */
    @SuppressWarnings("unchecked")
    int count(boolean playerAlive, IntSupplier summoned) {
        atCap = false;
        int changes = 0;
        // One command budget shared by every request handled this tick.
        int budget = MAX_COMMANDS_PER_TICK;
        // Request kinds that must wait this tick. Once a kind is deferred, its later requests are
        // skipped, so deliveries of one kind keep their order.
        Set<String> deferred = new HashSet<>();
        // The loop stops after 40 changes. A request that changes nothing does not count, so a
        // queue of deferred requests is walked to its end.
        for (Iterator<Action.Request> it = pending.iterator(); it.hasNext() && changes < MAX_STEPS_PER_TICK;) {
            Action.Request request = it.next();
            String who = request.kind().id();
            if (deferred.contains(who)) {
                continue;
            }
            // The key is looked up again at processing time. A key missing now is rejected and
            // dequeued.
            A rule = catalog.find(request.key());
            String id = request.id();
            if (rule == null) {
                remove(it, request);
                prompt.send(id, PromptResult.RECHAZADA, ErrorKeys.ACTION_OUT_OF_CATALOG, null);
                continue;
            }
            // This check uses playerAlive, while submit only checked playerPresent.
            if (rule.getTarget() == Target.ACTOR && !playerAlive) {
                remove(it, request);
                prompt.send(id, PromptResult.NO_AHORA, ErrorKeys.PLAYER_NOT_IN_WORLD, null);
                continue;
            }
            // If a world-holding rule cannot claim the guard, its whole kind is deferred and the
            // request stays queued.
            if (holdsWorld(rule) && !guard.canClaim(this, clock.getAsLong())) {
                deferred.add(who);
                continue;
            }
            PartProgress plan = plan(rule, request);
            // plan has already sent the rejection, so the request is only dequeued here. It still
            // counts as a change.
            if (plan == null) {
                remove(it, request);
                changes++;
                continue;
            }
            // Progress is kept in the store under the request id, so a delivery resumed on a later
            // tick starts from its stored part count.
            int done = store.getCount(id);
            int before = done;
            SettingKeyException error = null;
            // Each part costs plan.commands(), and the loop stops when the remaining budget cannot
            // pay for another part. For example, with commands 60 and the full 200, three parts
            // run (140, 80, then 20 left) and the fourth waits even if parts remain.
            while (done < plan.parts() && plan.commands() <= budget) {
                // Only plans with enabled set check the mob cap, once before each part. Hitting
                // the cap sets atCap and leaves the request queued.
                if (plan.enabled() && summoned.getAsInt() >= MOB_CAP) {
                    atCap = true;
                    break;
                }
                error = run(rule, request);
                if (error != null) {
                    break;
                }
                budget -= plan.commands();
                done++;
            }
            // A rejected part dequeues the request but keeps the parts done before it in the
            // store. Any earlier warning is dropped, and the error's own key and message are sent
            // instead.
            if (error != null) {
                remove(it, request);
                if (done > before) {
                    store.setCount(id, done);
                }
                warnings.remove(id);
                prompt.send(id, PromptResult.RECHAZADA, error.getKey(), error.getMessage());
                changes++;
                continue;
            }
            // All parts are done, so the request is dequeued and finish records it and sends
            // HECHA.
            if (done >= plan.parts()) {
                remove(it, request);
                finish(rule, id);
                changes++;
            } else {
                // A tick with no new parts does not count as a change. Either way the kind is
                // deferred, so its later requests wait behind this one.
                if (done > before) {
                    store.setCount(id, done);
                    changes++;
                }
                deferred.add(who);
            }
        }
        // Runs every tick, even when nothing in the queue was processed.
        settle();
        return changes;
    }

    /** true si el ultimo tick paro porque las criaturas estan al tope. */
    boolean isReady() {
        return atCap;
    }

    /** Cuantas terminadas esperan el guardado. */
    int queued() {
        return completed.size();
    }

    /** Antes de guardar: anota las terminadas que entran en este guardado. */
    void reset() {
        // Captures which completed ids this save will include.
        snapshot.clear();
        snapshot.addAll(completed);
    }

    /** Despues de guardar: contesta "aplicada" a las anotadas y las olvida. */
    void advance() {
        for (String id : snapshot) {
            // completed.remove returns false for ids that are already gone, so no id is answered
            // twice.
            if (completed.remove(id)) {
                prompt.send(id, PromptResult.APLICADA, null, null);
            }
        }
        snapshot.clear();
    }

    int pendingCount() {
        return pending.size();
    }

    private void remove(Iterator<Action.Request> it, Action.Request request) {
        // Removing through the iterator keeps the walk over pending valid.
        it.remove();
        pendingIds.remove(request.id());
    }

    /** El plan de la entrega, o null si ya se contesto que no. */
    private PartProgress plan(A rule, Action.Request request) {
        // Both failure paths answer RECHAZADA here and return null. count then only dequeues the
        // request.
        try {
            return rule.resolve(request);
        } catch (SettingKeyException e) {
            LOG.warn("La accion {} rechazo la entrega {}: {}", rule.getKey(), request.id(), e.getMessage());
            prompt.send(request.id(), PromptResult.RECHAZADA, e.getKey(), e.getMessage());
            return null;
        } catch (RuntimeException e) {
            LOG.error("La accion {} fallo al mirar la entrega {}", rule.getKey(), request.id(), e);
            prompt.send(request.id(), PromptResult.RECHAZADA, ErrorKeys.FAILED_TO_APPLY, null);
            return null;
        }
    }

    /** Hace una parte; null si cuenta como hecha, aunque sea con avisos. */
    private SettingKeyException run(A rule, Action.Request request) {
        // A OneBlockException still counts as a done part. Only the first warning per delivery is
        // kept, and finish sends it with HECHA.
        try {
            commands.execute(rule, request);
            return null;
        } catch (OneBlockException partial) {
            LOG.warn("La accion {} hizo la entrega {} con avisos: {}", rule.getKey(), request.id(), partial.getMessage());
            warnings.putIfAbsent(request.id(), partial.getMessage());
            return null;
        } catch (SettingKeyException refused) {
            LOG.warn("La accion {} rechazo la entrega {}: {}", rule.getKey(), request.id(), refused.getMessage());
            return refused;
        } catch (RuntimeException failure) {
            LOG.error("La accion {} fallo con la entrega {}", rule.getKey(), request.id(), failure);
            // Any other runtime failure is wrapped as FAILED_TO_APPLY, carrying the failure's
            // message.
            return new SettingKeyException(ErrorKeys.FAILED_TO_APPLY, failure.getMessage());
        }
    }

    private void finish(A rule, String id) {
        // The partial count is no longer needed once every part is done.
        store.removeCount(id);
        store.markUsed(id);
        // The priority becomes the entry's pots, which is the number of settle passes it stays
        // running. For example, with priority 3, the settle in the finishing tick lowers it to 2,
        // the next to 1, and the third removes it.
        if (rule.getPriority() > 0) {
            store.putEntry(id, rule.getKey(), rule.getPriority());
        }
        if (holdsWorld(rule)) {
            // Claimed at once, so a later world-holding request in the same pass sees the guard as
            // taken.
            guard.claim(this, clock.getAsLong());
        }
        completed.add(id);
        // The first stored warning, if any, leaves with the answer and is forgotten.
        prompt.send(id, PromptResult.HECHA, null, warnings.remove(id));
    }

    /** Baja una vuelta a las que siguen corriendo; al acabar la ultima de una accion, la cierra. */
    @SuppressWarnings("unchecked")
    private void settle() {
        Map<String, ArenaData.Entry> running = store.entries();
        // Live entries per owner are counted first, so the closing command runs once, when the
        // owner's last entry ends, not once per entry.
        Map<String, Integer> alive = new HashMap<>();
        for (ArenaData.Entry entry : running.values()) {
            alive.merge(entry.owner(), 1, Integer::sum);
        }
        for (Map.Entry<String, ArenaData.Entry> e : running.entrySet()) {
            ArenaData.Entry entry = e.getValue();
            // An entry with more than one pot left is rewritten with one fewer.
            if (entry.pots() > 1) {
                store.putEntry(e.getKey(), entry.owner(), entry.pots() - 1);
                continue;
            }
            store.removeEntry(e.getKey());
            int left = alive.merge(entry.owner(), -1, Integer::sum);
            A rule = catalog.find(entry.owner());
            // The closing call gets the entry key instead of a request. An owner no longer in the
            // catalog is removed without a closing call, and a failing call is only logged.
            if (left <= 0 && rule != null) {
                try {
                    commands.execute(rule, e.getKey());
                } catch (RuntimeException failure) {
                    LOG.error("La accion {} fallo al terminar ({})", rule.getKey(), e.getKey(), failure);
                }
            }
        }
        // Looks only at entries still running after this pass. The guard stays claimed while any
        // world-holding entry runs, and this engine releases it otherwise.
        boolean worldRunning = false;
        for (ArenaData.Entry entry : store.entries().values()) {
            if (holdsWorld(catalog.find(entry.owner()))) {
                worldRunning = true;
                break;
            }
        }
        if (worldRunning) {
            guard.claim(this, clock.getAsLong());
        } else {
            guard.release(this);
        }
    }
}
