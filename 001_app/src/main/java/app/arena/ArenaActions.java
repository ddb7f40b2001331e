/*
 * Carries out one ArenaAction for a viewer by calling the queue, reward and round objects it is
 * given. A refusal is reported by throwing PlacardException with one of the ARENA_ codes and a
 * message. perform refreshes the viewer's name, reads whether the round is in the PELEA phase,
 * dispatches by action and, for paid gift actions that did not throw, pushes the viewer's avatar
 * state with REGALO priority. The clock is read only on restart.
 */
package app.arena;

import java.util.function.LongSupplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Aplica las acciones de la arena sobre un espectador.
 */
public final class ArenaActions {
    private static final Logger LOG = LoggerFactory.getLogger("panetonlive_arena/acciones");

    /**
     * These codes are the first argument of every PlacardException thrown here.
     */
    public static final String ARENA_OUT_OF_PHASE = "arena-fuera-de-fase";
    public static final String ARENA_WAIT_FULL = "arena-espera-llena";
    public static final String ARENA_KING_CAP = "arena-rey-al-tope";
    public static final String ARENA_FORM_DISABLED = "arena-forma-desactivada";
    public static final String ARENA_SHIELD_DISABLED = "arena-escudo-desactivado";

    private final AvatarManager arena;
    private final ZombieSpawner waitQueue;
    private final KingQueueManager kingQueue;
    private final RewardManager prizeQueue;
    private final ArenaRound phases;
    private final MatchScore score;
    private final LongSupplier clock;

    public ArenaActions(AvatarManager arena,
                        ZombieSpawner waitQueue,
                        KingQueueManager kingQueue,
                        RewardManager prizeQueue,
                        ArenaRound phases,
                        MatchScore score,
                        LongSupplier clock) {
        this.arena = arena;
        this.waitQueue = waitQueue;
        this.kingQueue = kingQueue;
        this.prizeQueue = prizeQueue;
        this.phases = phases;
        this.score = score;
        this.clock = clock;
    }

    /**
     * Aplica la acción; los rechazos se lanzan como {@link PlacardException}.
     */
    public void perform(ArenaAction action, ViewerId destino, int cantidad, int niveles) {
        // Treats the action as unpaid, so no placard state is ever pushed from this overload.
        perform(action, destino, cantidad, niveles, false);
    }

    public void perform(ArenaAction action, ViewerId destino, int cantidad, int niveles, boolean regaloPagado) {
        // Runs for every action before the switch, even for actions that then throw: the viewer's
        // piece and board row take the name the viewer has now.
        refreshName(destino);
        // Read once before the switch and used only by grantForm, so a phase change made by this
        // same call does not affect it.
        boolean oneShot = phases.getState().isInPhase(ArenaFight.Phase.PELEA);

        switch (action) {
            case ENTRAR -> ensureWaitRoomOpen(destino);
            // A level count of 0 or below becomes 1, so at least one registration is always tried.
            case SER_REY -> queueKings(destino, Math.max(1, niveles));

            // The suffix ("madera", "rayo") goes to WeaponTier.fromIdSafe; armor suffixes go to
            // fromIdOrLeather.
            case ESPADA_MADERA, ESPADA_HIERRO, ESPADA_DIAMANTE, ESPADA_NETHERITA, ESPADA_RAYO ->
                    checkPrizeQueue(prizeQueue.grantWeapon(destino,
                            WeaponTier.fromIdSafe(action.getSuffix())), action);

            case ARMADURA_CUERO, ARMADURA_MALLA, ARMADURA_HIERRO, ARMADURA_DIAMANTE, ARMADURA_NETHERITA ->
                    checkPrizeQueue(prizeQueue.grantArmor(destino,
                            ArmorTier.fromIdOrLeather(action.getSuffix())), action);

            // Always throws, so a paid shield never reaches the placard push below.
            case ESCUDO -> {
                throw new PlacardException(ARENA_SHIELD_DISABLED, "El escudo esta desactivado por ahora");
            }

            // The amount is passed through unchanged; any limit is up to RewardManager.
            case TOTEM -> checkPrizeQueue(prizeQueue.grantTotems(destino, cantidad), action);
            case CURAR -> checkPrizeQueue(prizeQueue.healFighter(destino, cantidad), action);
            case MAS_DANO -> checkPrizeQueue(prizeQueue.grantDamage(destino, cantidad), action);

            case FORMA_JUGADOR, FORMA_GOLEM, FORMA_ZOMBI, FORMA_WARDEN, FORMA_MUTANTE, FORMA_ENDERMAN,
                 FORMA_DEVASTADOR, FORMA_HEROBRINE, FORMA_BILLS -> {
                // E.g. FORMA_BILLS gives "bills"; a form that cannot be spawned throws before
                // anything is granted.
                MobForm mobForm = MobForm.fromId(action.getSuffix());
                if (!mobForm.canBeSpawned()) {
                    throw new PlacardException(ARENA_FORM_DISABLED,
                            "La forma " + mobForm.getId() + " esta desactivada por ahora");
                }
                checkPrizeQueue(prizeQueue.grantForm(destino, mobForm, oneShot), action);
            }

            case LIMPIAR_VENTAJAS -> {
                // The released count is only logged, and this action never throws.
                int soltadas = prizeQueue.claimPending();
                LOG.info("[arena] ventajas limpiadas: {}", soltadas);
            }

            // A non-null Rejection from any of these three transitions becomes ARENA_OUT_OF_PHASE
            // with its reason.
            case ABRIR_INSCRIPCIONES -> checkPhaseAllowed(phases.openEnrollment(), action);
            case EMPEZAR_PELEA -> checkPhaseAllowed(phases.startCountdown(), action);
            case TERMINAR_RONDA -> checkPhaseAllowed(phases.resolveFight(), action);
            case REINICIAR_ARENA -> {
                // Unlike the other phase actions, a refused restart is only logged and never
                // thrown.
                ArenaFight.Rejection ignorada = phases.restart(clock.getAsLong());
                if (ignorada != null) {
                    LOG.info("[arena] reinicio ignorado: {}", ignorada.reason());
                }
            }
        }
        // Reached only if nothing above threw.
        if (regaloPagado && isGiftAction(action)) {
            PlacardSync.sendState(arena.getAvatar(destino.key()), DanceScheduler.DancePriority.REGALO);
        }
    }

    /**
     * Las acciones de entrada, limpieza y control de fase no cuentan como regalo.
     */
    static boolean isGiftAction(ArenaAction action) {
        return switch (action) {
            case ENTRAR, LIMPIAR_VENTAJAS,
                    ABRIR_INSCRIPCIONES, EMPEZAR_PELEA, TERMINAR_RONDA, REINICIAR_ARENA -> false;
            default -> true;
        };
    }

    /**
     * Restablece el avatar del espectador, si lo hay, y quita su entrada de los efectos.
     */
    private void refreshName(ViewerId destino) {
        // The name refresh on the avatar is skipped when the viewer has none, but renameEntry
        // always runs.
        PieceState dancer = arena.getAvatar(destino.key());
        if (dancer != null) {
            dancer.setType(destino);
        }
        score.renameEntry(destino);
    }

    private void ensureWaitRoomOpen(ViewerId destino) {
        // Only ESPERA_LLENA is refused; every other spawn state lets the action pass.
        if (waitQueue.checkSpawnState(destino)
                == ZombieSpawner.SpawnState.ESPERA_LLENA) {
            throw new PlacardException(ARENA_WAIT_FULL, "La espera de entradas esta llena");
        }
    }

    /**
     * Registra una entrada por nivel y se detiene al primer rechazo; solo falla
     * si no pudo registrar ninguna.
     */
    private void queueKings(ViewerId destino, int niveles) {
        KingQueueManager.QueueResult result = null;
        int encolados = 0;
        // Results other than the two caps count as queued. E.g. with 3 levels, if the first
        // registers and the second returns COLA_LLENA, the loop stops without throwing because one
        // was queued.
        for (int i = 0; i < niveles; i++) {
            result = kingQueue.register(destino);
            if (result == KingQueueManager.QueueResult.TOPE_DE_NIVEL
                    || result == KingQueueManager.QueueResult.COLA_LLENA) {
                break;
            }
            encolados++;
        }
        // A throw happens only when the very first registration was refused; the exception depends
        // on which cap stopped it.
        if (encolados == 0 && result == KingQueueManager.QueueResult.TOPE_DE_NIVEL) {
            throw new PlacardException(ARENA_KING_CAP,
                    destino.key() + " ya tiene 3 niveles de Rey esperando");
        }
        if (encolados == 0 && result == KingQueueManager.QueueResult.COLA_LLENA) {
            throw new PlacardException(ARENA_WAIT_FULL, "La cola del Rey esta llena");
        }
    }

    private static void checkPrizeQueue(RewardManager.Outcome outcome, ArenaAction action) {
        // Only ESPERA_LLENA throws; every other outcome is accepted silently.
        if (outcome == RewardManager.Outcome.ESPERA_LLENA) {
            throw new PlacardException(ARENA_WAIT_FULL,
                    "La espera de premios esta llena: " + action.getId());
        }
    }

    private static void checkPhaseAllowed(ArenaFight.Rejection rejection, ArenaAction action) {
        if (rejection != null) {
            throw new PlacardException(ARENA_OUT_OF_PHASE,
                    action.getId() + ": " + rejection.reason());
        }
    }
}
