/*
 * Tracks one arena round through LIBRE, INSCRIPCIONES, CUENTA, PELEA and TERMINADA. Callers open
 * registration and start a countdown. They then call tickCountdown each tick until it returns
 * EMPIEZA, call tickElapsed during the fight and pass standings to submitRanking. After finish,
 * they call tickFinish or claimWinReward. Commands return a Rejection with a reason code, or null
 * when they took effect, and snapshot/restore persist the round while re-deriving the fields they
 * omit.
 */
package app.arena;

import java.util.ArrayList;
import java.util.List;

public final class ArenaFight {

    /**
     * Milliseconds. reset refuses a confirmed reset in LIBRE or INSCRIPCIONES when less than this
     * has passed since the previous reset.
     */
    public static final long RESTART_COOLDOWN = 80L;

    /**
     * 100 ticks at the 20 ticks per second that elapsedSeconds also uses; finish loads it into
     * finishTimer when there is a winner.
     */
    public static final int FINISH_DELAY_TICKS = 5 * 20;

    public static final int MIN_PLAYERS = 2;

    public static final int MAX_NAMES = 1000;

    public enum Phase {

        LIBRE,

        INSCRIPCIONES,

        CUENTA,

        PELEA,

        TERMINADA
    }

    public record Rejection(String reason) {

    }

    public enum Action {

        ABRIR_INSCRIPCIONES,

        EMPEZAR_PELEA,

        REVELAR_PODIO,

        REINICIAR,

        NINGUNA
    }

    public enum TickResult {

        NADA,

        SEGUNDO,

        CANCELADA,

        EMPIEZA
    }

    public record SubmitResult(boolean accepted, String message) {
        static final SubmitResult EMPTY = new SubmitResult(false, "");
    }

    private Phase phase = Phase.LIBRE;
    private String winner = "";
    private boolean draw;
    private boolean doubleTime;
    private int countdownSeconds;
    private int countdownTicks;
    private int lastSecondsShown;
    /**
     * Starts far in the past so that a confirmed reset near time 0 already lies outside the
     * cooldown.
     */
    private long lastChangeMs = -10_000L;
    /**
     * -1 means no pending reveal; hasFinishTimer and nextAction test for >= 0.
     */
    private int finishTimer = -1;
    private boolean rewardGiven;
    private String soloName = "";
    private List<String> ranking = List.of();
    private List<String> podium = List.of();

    private final List<String> joined = new ArrayList<>();

    private int elapsedTicks;

    public Phase phase() {return phase;}

    public boolean isInPhase(Phase p) {return phase == p;}

    public String winner() {return winner;}

    public boolean hasWinner() {return !winner.isEmpty();}

    public boolean isDraw() {return draw;}

    public List<String> podium() {return podium;}

    public boolean isDoubleTime() {return doubleTime;}

    public int timeMultiplier() {return doubleTime ? 2 : 1;}

    public List<String> joined() {return List.copyOf(joined);}

    public boolean isRewardGiven() {return rewardGiven;}

    public boolean hasFinishTimer() {return finishTimer >= 0;}

    /**
     * Rounds the remaining ticks up to whole seconds, never below 1: 21 ticks gives (21+19)/20 =
     * 2, 20 gives 1, and 0 still gives 1.
     */
    public int secondsLeft() {return Math.max(1, (countdownTicks + 19) / 20);}

    public int countdownSeconds() {return countdownSeconds;}

    public int elapsedSeconds() {return elapsedTicks / 20;}

    public void tickElapsed() {
        if (phase == Phase.PELEA && elapsedTicks < Integer.MAX_VALUE) elapsedTicks++;
    }

    /**
     * Unlike openRegistration, this also clears the joined list and the countdown state. A reset
     * from CUENTA, PELEA or TERMINADA, or an unconfirmed one, is never held back by the cooldown.
     */
    public Rejection reset(long nowMs, boolean confirmed) {
        if (confirmed && (phase == Phase.LIBRE || phase == Phase.INSCRIPCIONES)
            && nowMs - lastChangeMs < RESTART_COOLDOWN) {
            return new Rejection("reinicio_reciente");
        }
        lastChangeMs = nowMs;
        phase = Phase.LIBRE;
        clearRound();
        doubleTime = false;
        countdownTicks = 0;
        lastSecondsShown = 0;
        elapsedTicks = 0;
        joined.clear();
        return null;
    }

    public Rejection openRegistration() {
        // TERMINADA is allowed here, so a new registration can follow a finished round; the joined
        // list is kept.
        if (phase == Phase.PELEA || phase == Phase.CUENTA) {
            return new Rejection("pelea_activa");
        }
        phase = Phase.INSCRIPCIONES;
        clearRound();
        doubleTime = false;
        elapsedTicks = 0;
        return null;
    }

    public Rejection startCountdown(int participantCount, int seconds) {
        if (phase == Phase.CUENTA) return new Rejection("ya_en_cuenta");
        if (phase != Phase.INSCRIPCIONES) return new Rejection("primero_inscripciones");
        if (participantCount < MIN_PLAYERS) return new Rejection("faltan_dos");
        phase = Phase.CUENTA;
        this.countdownSeconds = seconds;
        this.countdownTicks = seconds * 20;
        this.lastSecondsShown = seconds;
        return null;
    }

    /**
     * With 3 seconds (60 ticks), the first call sees secondsLeft 3, equal to lastSecondsShown, and
     * returns NADA. SEGUNDO comes when 40 and then 20 ticks remain, and the 60th call brings the
     * count to 0 and returns EMPIEZA.
     */
    public TickResult tickCountdown(int participantCount) {
        if (phase != Phase.CUENTA) return TickResult.NADA;
        // Losing players mid-count drops back to registration instead of starting a fight.
        if (participantCount < MIN_PLAYERS) {
            phase = Phase.INSCRIPCIONES;
            countdownTicks = 0;
            lastSecondsShown = 0;
            return TickResult.CANCELADA;
        }
        int remaining = secondsLeft();
        boolean second = remaining != lastSecondsShown;
        lastSecondsShown = remaining;
        countdownTicks--;
        if (countdownTicks <= 0) {
            beginFight();
            return TickResult.EMPIEZA;
        }
        return second ? TickResult.SEGUNDO : TickResult.NADA;
    }

    /**
     * Entering PELEA wipes the previous result and the joined list, so joined holds only names
     * added during this fight.
     */
    private void beginFight() {
        phase = Phase.PELEA;
        clearRound();
        countdownTicks = 0;
        lastSecondsShown = 0;
        elapsedTicks = 0;
        joined.clear();
    }

    /**
     * Two or more names replace the stored ranking, which finish uses as the podium on a draw. One
     * name is kept as soloName and returned as accepted, and an empty list is accepted with
     * whatever soloName holds, possibly empty.
     */
    public SubmitResult submitRanking(List<String> ordered) {
        if (phase != Phase.PELEA) return SubmitResult.EMPTY;
        int size = ordered.size();
        if (size >= 2) {
            ranking = List.copyOf(ordered);
            return SubmitResult.EMPTY;
        }
        if (size == 1) {
            soloName = ordered.get(0);
            return new SubmitResult(true, soloName);
        }
        return new SubmitResult(true, soloName);
    }

    /**
     * No phase check. A null or empty winner is a draw: the podium is the last ranking and no
     * timer runs. With a winner, the podium is empty and the reveal timer starts.
     */
    public void finish(String resultWinner) {
        phase = Phase.TERMINADA;
        winner = resultWinner == null ? "" : resultWinner;
        draw = winner.isEmpty();
        podium = draw ? ranking : List.of();
        finishTimer = draw ? -1 : FINISH_DELAY_TICKS;
    }

    public boolean tickFinish() {
        if (finishTimer < 0) return false;
        // Post-decrement: starting from 100, the first 100 calls count down to 0 and return false,
        // and the 101st grants the reward and returns true.
        if (finishTimer-- > 0) return false;
        finishTimer = -1;
        rewardGiven = true;
        return true;
    }

    public boolean claimWinReward() {
        // Grants the reward early and cancels the timer, so between this and tickFinish the reward
        // is given once per round.
        if (phase != Phase.TERMINADA || draw || rewardGiven) return false;
        finishTimer = -1;
        rewardGiven = true;
        return true;
    }

    public void markDoubleTime() {
        doubleTime = true;
    }

    public void addJoined(String name) {
        if (!joined.contains(name) && joined.size() < MAX_NAMES) {
            joined.add(name);
        }
    }

    public Action nextAction() {
        return switch (phase) {
            case LIBRE -> Action.ABRIR_INSCRIPCIONES;
            case INSCRIPCIONES -> Action.EMPEZAR_PELEA;
            // REVELAR_PODIO while finishTimer is pending; REINICIAR once it has run out or when
            // the round was a draw.
            case TERMINADA -> hasFinishTimer() ? Action.REVELAR_PODIO : Action.REINICIAR;
            case CUENTA, PELEA -> Action.NINGUNA;
        };
    }

    private void clearRound() {
        winner = "";
        draw = false;
        finishTimer = -1;
        rewardGiven = false;
        soloName = "";
        ranking = List.of();
        podium = List.of();
    }

    public record Snapshot(Phase phase, String winner, boolean draw, boolean doubleTime,
                           int countdownSeconds, int countdownTicks, boolean rewardGiven,
                           List<String> joined, int elapsedTicks) {}

    public Snapshot snapshot() {
        return new Snapshot(phase, winner, draw, doubleTime, countdownSeconds,
            countdownTicks, rewardGiven, List.copyOf(joined), elapsedTicks);
    }

    /**
     * Any pending reveal is dropped, and a finished round with a winner counts as already
     * rewarded, so a restore cannot grant a second reward. Names pass through addJoined, which
     * drops duplicates and anything past MAX_NAMES.
     */
    public void restore(Snapshot s, int participantCount) {
        phase = s.phase();
        this.winner = s.winner() == null ? "" : s.winner();
        this.draw = s.draw();
        this.doubleTime = s.doubleTime();
        this.countdownSeconds = s.countdownSeconds();
        this.countdownTicks = Math.max(0, s.countdownTicks());
        // Derived from the restored ticks so the next tickCountdown does not report a spurious
        // SEGUNDO.
        this.lastSecondsShown = secondsLeft();
        this.finishTimer = -1;
        this.rewardGiven = s.rewardGiven() || (phase == Phase.TERMINADA && !draw);
        joined.clear();
        for (String name : s.joined()) addJoined(name);

        // With nobody present, a running countdown or fight falls back to registration
        boolean unfinished = phase == Phase.INSCRIPCIONES || phase == Phase.CUENTA
            || phase == Phase.PELEA;
        if (unfinished && participantCount == 0 && phase != Phase.INSCRIPCIONES) {
            phase = Phase.INSCRIPCIONES;
            countdownTicks = 0;
        }
        // A countdown restored with nothing left goes back to registration rather than starting a
        // fight.
        if (phase == Phase.CUENTA && countdownTicks <= 0) {
            phase = Phase.INSCRIPCIONES;
        }

        this.elapsedTicks = (phase == Phase.PELEA || phase == Phase.TERMINADA)
            ? Math.max(0, s.elapsedTicks()) : 0;
    }
}
