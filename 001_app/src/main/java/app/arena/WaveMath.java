/*
 * Runs a per-tick press meter as an immutable state machine: advance turns the previous PressState
 * and this tick's PressInput into a new state, a moved flag and a Contact. The level rises with
 * gain and falls by 3 on ticks without gain. At MAX_LEVEL it enters RECUPERA, then ESPERA until an
 * end tick set by delayFor, then OBSERVA again.
 */
package app.arena;

public final class WaveMath {

    public static final int PRESS_THRESHOLD = 12;
    public static final int MAX_LEVEL = 40;
    public static final int RECOVER_COOLDOWN = 12;

    public static final int BASE_TIMING = 100;
    public static final int TIMING_CAP = 140;

    public static final long WAIT_TICKS = 20L;

    public static final double NEAR_RANGE = 4.5D;

    public static final double MID_RANGE = 2.75D;

    public static final double FLOOR_CHANCE = 0.42D;

    public static final double CHANCE_SPAN = 0.58D;

    public static final int LEVEL_STEP = 15;

    public static final int PERFECT_LEVEL = 30;

    public static final int MIN_GAP = 20;

    public static final int MAX_GAP = 20;

    public static final int DELAY_CAP = 200;

    public static final double SCALE_FACTOR = 0.4D;

    private WaveMath() {
    }

    public enum PressPhase {
        OBSERVA,
        PRESIONADO,
        RECUPERA,
        ESPERA
    }

    public enum Contact {
        NADA,
        MULTITUD,
        PARADO,
        BORDE
    }

    public enum Splash {
        ONDA,
        PERLA
    }

    public record PressInput(boolean pressed, int strength, int crowd, boolean edge, boolean ready, int delay) {

        public PressInput(boolean pressed, int strength, int crowd, boolean edge, boolean ready) {
            this(pressed, strength, crowd, edge, ready, 0);
        }
    }

    public record PressState(PressPhase phase, int level, long startTick, long lastTick, long endTick) {

        static PressState idle(long now) {
            return new PressState(PressPhase.OBSERVA, 0, now, now, now);
        }

        public long getStartTick() {
            return startTick;
        }
    }

    public record PressResult(PressState state, boolean moved, Contact contact) {
    }

    public static PressResult advance(PressState current, long now, PressInput input, long seed) {
        long tick = Math.max(0L, now);
        PressState previous = current == null ? PressState.idle(tick) : current;

        // A missing or unpressed input resets everything, including any pending recovery or wait.
        if (input == null || !input.pressed()) {
            return new PressResult(PressState.idle(tick), false, Contact.NADA);
        }

        if (previous.phase() == PressPhase.RECUPERA) {
            // RECUPERA holds for RECOVER_COOLDOWN ticks after entry, then turns into ESPERA with
            // level 0 and the end tick kept.
            if (tick - previous.lastTick() < RECOVER_COOLDOWN) {
                return new PressResult(previous, false, Contact.NADA);
            }
            return new PressResult(new PressState(PressPhase.ESPERA, 0, previous.getStartTick(), tick, previous.endTick()),
                false, Contact.NADA);
        }

        PressState container = previous;
        if (container.phase() == PressPhase.ESPERA) {
            // ESPERA holds until endTick, after which counting restarts from OBSERVA at level 0.
            if (tick < container.endTick()) {
                return new PressResult(container, false, Contact.NADA);
            }
            container = new PressState(PressPhase.OBSERVA, 0, container.getStartTick(), tick, container.endTick());
        }

        // held counts from startTick, which only idle and decayPress reset.
        long held = Math.max(0L, tick - container.getStartTick());
        boolean onBeat = input.edge() && input.ready() && input.strength() >= 1;
        boolean crowded = input.crowd() >= 4;
        boolean nearBand = input.crowd() >= 1 && held >= WAIT_TICKS;
        boolean farBand = input.crowd() >= 2 && held >= 35L;

        // Example: an on-beat input with crowd 4 after 40 held ticks gains 6+3+2+1 = 12; from
        // level 30 the result caps at 40.
        int gain = (onBeat ? 6 : 0) + (crowded ? 3 : 0) + (nearBand ? 2 : 0) + (farBand ? 1 : 0);
        int next = gain > 0 ? Math.min(MAX_LEVEL, container.level() + gain) : Math.max(0, container.level() - 3);
        PressPhase phase = next >= PRESS_THRESHOLD ? PressPhase.PRESIONADO : PressPhase.OBSERVA;
        Contact contact = onBeat ? Contact.BORDE : crowded ? Contact.MULTITUD : (nearBand || farBand ? Contact.PARADO : Contact.NADA);

        // Reaching 40 starts recovery only once tick has passed the old endTick; otherwise the
        // state stays PRESIONADO at 40.
        if (next >= MAX_LEVEL && tick >= container.endTick()) {
            PressState recover = new PressState(PressPhase.RECUPERA, 0, container.getStartTick(), tick, tick + delayFor(seed, input.delay()));
            return new PressResult(recover, true, contact);
        }

        PressState out = new PressState(phase, next, container.getStartTick(), phase == container.phase() ? container.lastTick() : tick, container.endTick());
        return new PressResult(out, false, contact);
    }

    public static PressState decayPress(PressState current, long now) {
        long tick = Math.max(0L, now);
        if (current == null) {
            return PressState.idle(tick);
        }
        // Decay drops 12 levels at once and restarts both ticks at now; level 15 falls to 3 and
        // PRESIONADO becomes OBSERVA.
        int level = Math.max(0, current.level() - 12);
        PressPhase phase = current.phase() == PressPhase.PRESIONADO && level < PRESS_THRESHOLD ? PressPhase.OBSERVA : current.phase();
        return new PressState(phase, level, tick, tick, current.endTick());
    }

    public static Splash splashFor(Contact contact) {
        return contact == Contact.BORDE ? Splash.PERLA : Splash.ONDA;
    }

    public static int timingFor(long seed) {
        // floorMod keeps the result in 100..140 even for negative seeds; seed 45 gives 100 + 4 =
        // 104.
        return BASE_TIMING + (int) Math.floorMod(seed, (long) (TIMING_CAP - BASE_TIMING + 1));
    }

    public static int delayFor(long seed, int delay) {
        // Each delay unit adds MIN_GAP ticks, up to DELAY_CAP; seed 45 with delay 2 gives 104 + 40
        // = 144. Negative delays count as 0.
        return Math.min(DELAY_CAP, timingFor(seed) + MIN_GAP * Math.max(0, delay));
    }

    public static float scaleFor(int level) {
        // The level is clamped to 1..3, so the scale is 20, 30 or 40.
        int dangerous = 1 + Math.max(1, Math.min(3, level));
        return 10.0F * dangerous;
    }

    public static float qualityFor(double distance) {
        if (!Double.isFinite(distance) || distance > NEAR_RANGE) {
            return 0.0F;
        }
        // Distances up to 2.75 score 1 and up to 4.5 score 0.5; farther or non-finite distances
        // score 0.
        return distance <= MID_RANGE ? 1.0F : 0.5F;
    }

    public static double baseRate(double distance) {
        double clamped = Double.isFinite(distance) ? Math.max(0.0D, distance) : NEAR_RANGE;
        double step = Math.min(1.0D, clamped / NEAR_RANGE);
        // The chance falls linearly from 0.58 at distance 0 to 0.42 at 4.5 and beyond; a
        // non-finite distance counts as 4.5.
        return FLOOR_CHANCE + (CHANCE_SPAN - FLOOR_CHANCE) * (1.0D - step);
    }
}
