package app.arena;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Decide cuándo entra un efecto y cuál.
 *
 * <p>Los efectos se instancian de a uno y se reusan; solo puede haber uno activo.
 * Entre efecto y efecto hay un descanso con un poco de azar. Si no hay con qué
 * arrancar uno, se vuelve a intentar a los pocos segundos.
 */
public final class EffectScheduler {

    /** Descanso entre efectos, en segundos. */
    static final int MIN_DELAY = 12;
    static final int MAX_DELAY = 20;
    /** Espera corta, en segundos, cuando no hay candidatos o el efecto no arranca. */
    static final int SHORT_DELAY = 5;
    /** Mínimo de spawns para que salga un efecto. */
    static final int MIN_CANDIDATES = 2;

    private final Function<Effect, PhotoChannel> effectFactory;
    /**
     * One instance per type, built on first use and reused, so an instance keeps whatever state it
     * holds between activations.
     */
    private final Map<Effect, PhotoChannel> instances = new EnumMap<>(Effect.class);

    private PhotoChannel activeEffect;
    /**
     * deactivate clears only activeEffect, so this keeps the last type for the no-repeat rule.
     */
    private Effect activeType;

    /** Tick del mundo a partir del cual se puede volver a intentar; -1 sin programar. */
    private long nextTick = -1L;

    public EffectScheduler() {
        this(EffectScheduler::createEffect);
    }

    EffectScheduler(Function<Effect, PhotoChannel> effectFactory) {
        this.effectFactory = effectFactory;
    }

    static PhotoChannel createEffect(Effect type) {
        return switch (type) {
            case CURACION -> new HealAbility();
            case PISO -> new FloorEvent();
            case COFRE -> new ChestEffect();
            case RAYOS -> new LightningEvent();
        };
    }

    /** Tipo del efecto que hay en juego, o null si ninguno. */
    public Effect currentType() {
        return activeEffect == null ? null : activeEffect.kind();
    }

    /** Las tareas del efecto que hay en juego; vacía si no hay ninguno. */
    public List<Task> currentItems() {
        return activeEffect == null ? List.of() : activeEffect.tasks();
    }

    /**
     * Se llama cada tick. Con {@code active} en false se apaga el efecto y se
     * olvida la programación; {@code allowed} filtra los efectos que pueden salir.
     */
    public void update(ArenaHost host, boolean active, Predicate<Effect> allowed) {
        if (!active) {
            deactivate(host);
            nextTick = -1L;
            return;
        }

        long now = host.time();
        // On the first active tick a full 12 to 20 second wait is set, so no effect starts at
        // once.
        if (nextTick < 0) {
            scheduleNext(now, host, MIN_DELAY, MAX_DELAY);
        }

        if (activeEffect != null) {
            if (!allowed.test(activeEffect.kind()) || activeEffect.tick(host)) {
                // Ya no está permitido o terminó: se libera y se programa el siguiente.
                deactivate(host);
                scheduleNext(now, host, MIN_DELAY, MAX_DELAY);
            }
            return;
        }

        if (now < nextTick) {
            return;
        }

        if (host.spawns().size() < MIN_CANDIDATES) {
            scheduleNext(now, host, SHORT_DELAY, SHORT_DELAY);
            return;
        }

        List<Effect> candidates = new ArrayList<>();
        for (Effect effect : Effect.values()) {
            if (allowed.test(effect)) {
                candidates.add(effect);
            }
        }
        // Por variedad, no repite uno consecutivo mientras haya otra opción.
        if (candidates.size() > 1) {
            // Before any effect has run this is null, and the remove does nothing.
            candidates.remove(activeType);
        }
        if (candidates.isEmpty()) {
            scheduleNext(now, host, SHORT_DELAY, SHORT_DELAY);
            return;
        }

        Effect chosen = candidates.get(host.random().nextInt(candidates.size()));
        PhotoChannel effect = instances.computeIfAbsent(chosen, effectFactory);
        // If it fails to start, it tries again in SHORT_DELAY seconds; the instance stays cached.
        if (effect.start(host)) {
            activeEffect = effect;
            activeType = chosen;
        } else {
            scheduleNext(now, host, SHORT_DELAY, SHORT_DELAY);
        }
    }

    /**
     * Activa el efecto pedido al instante, apagando antes el que haya. Devuelve
     * false si el efecto no pudo arrancar.
     */
    public boolean tryActivate(ArenaHost host, Effect effect) {
        // The current effect is turned off first so two never run; if activation fails nothing is
        // left active and nextTick is not touched.
        deactivate(host);
        PhotoChannel instance = instances.computeIfAbsent(effect, effectFactory);
        if (!instance.start(host)) {
            return false;
        }
        activeEffect = instance;
        activeType = effect;
        return true;
    }

    /** Tira abajo el efecto activo, si lo hay. */
    public void deactivate(ArenaHost host) {
        if (activeEffect == null) {
            return;
        }
        // The field is cleared before stop, so a call back into deactivate during stop returns
        // early.
        PhotoChannel effect = activeEffect;
        activeEffect = null;
        effect.stop(host);
    }

    private void scheduleNext(long now, ArenaHost host, int min, int max) {
        // With min 12 and max 20, nextInt(9) gives 0 to 8, that is 12 to 20 s or 240 to 400 ticks;
        // with min equal to max the wait is exactly min.
        nextTick = now + (min + (max > min ? host.random().nextInt(max - min + 1) : 0)) * 20L;
    }

    /** Tick programado para el próximo intento; -1 sin programar. */
    long getNextTick() {
        return nextTick;
    }

}
