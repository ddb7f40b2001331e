package app.arena;

/**
 * Composites layered animation poses.
 */
public final class PoseController {

    /**
     * Requested speeds are clamped to [MIN_SCALE, MAX_SCALE]. For example, 10 becomes 4 and 0.1
     * becomes 0.25.
     */
    public static final float MIN_SCALE = 0.25f;
    public static final float MAX_SCALE = 4.0f;
    public static final float SCALE_RATIO = 4.0f;
    /** Cap on a pause window, in ticks. */
    public static final int MAX_HOLD = 20;

    /** Animation phases that can be layered at the same time. */
    public enum Phase {
        BASE, ACCION, REACCION;
        /**
         * Cached once, because values() returns a new array on each call.
         */
        private static final Phase[] TODAS = values();
        /** Returns the phase with the given ordinal, or null if out of range. */
        public static Phase fromIndex(int index) {
            // A negative index or one past the last phase gives null, not an exception.
            return index >= 0 && index < TODAS.length ? TODAS[index] : null;
        }
    }

    /** Mutable state for one animation phase. */
    static final class PhaseState {
        /**
         * Null when the layer has no attack. applyAttack clears it as soon as a non-looping attack
         * runs past its length.
         */
        AnimationBuilder attack;
        /**
         * Origin of the attack-local clock. extendAttack shifts it forward by each finished pause.
         */
        float startTime;
        /**
         * Playback speed: attack ticks per world tick.
         */
        float scale = 1.0f;
        /**
         * Length of the blend-in ramp, in attack ticks. It is never below the attack's
         * blendInTime.
         */
        float minTime;
        /** Whether a transition from fromPose is in progress. */
        boolean active;
        /** Time the transition started. */
        float phaseStart;
        /** Length of the transition. */
        float duration;
        /**
         * Start of the pause window [blendStart, phaseEnd). When the two are equal, there is no
         * pause.
         */
        float blendStart;
        float phaseEnd;
        /**
         * When set, the attack ends at phaseEnd instead of resuming.
         */
        boolean released;
        /** Pose captured when the transition started. */
        final Pose2 fromPose = new Pose2();
        /** Current pose of the attack. */
        final Pose2 toPose = new Pose2();
        /** Scratch pose for the fading start pose. */
        final Pose2 deltaPose = new Pose2();
        /** Resulting pose of this phase. */
        final Pose2 outPose = new Pose2();

    }

    /**
     * Indexed by Phase ordinal, so the order must match the enum.
     */
    private final PhaseState[] phases = {
            new PhaseState(), new PhaseState(), new PhaseState()
    };
    /**
     * Scratch poses reused on every evaluation. computePose returns basePose or outputPose, so
     * callers must copy the result before the next call.
     */
    private final Pose2 basePose = new Pose2();
    private final Pose2 actionPose = new Pose2();
    private final Pose2 reactionPose = new Pose2();
    private final Pose2 outputPose = new Pose2();

    /** Time the guard blend started, or NaN. */
    private float blendStart = Float.NaN;
    /** Timestamp when the blend ends. */
    private float blendEnd = Float.NaN;
    /** Walk parameter for the next pose evaluation, or NaN. */
    private float blendTarget = Float.NaN;
    private float blendX;
    private float blendY;
    /** Modulates the idle arm sway amplitude. */
    private float blendScale;
    /** Whether the idle arm sway is applied. */
    private boolean blendMirror;
    /** Pre-allocated scratch pose for walk/idle poses during blend. */
    private final Pose2 blendPose = new Pose2();

    /**
     * Duration (ticks) of the eased transitions.
     */
    static final float BLEND_TIME = 4;

    /**
     * After blendEnd, the guard pose fades out over this many ticks.
     */
    static final float BLEND_OUT_WINDOW = 5.0f;
    static final float SETTLE_TIME = 3.0f;

    /** Scratch pose for sampling an attack's first pose. */
    private final Pose2 idlePose = new Pose2();

    /** Pose distance that maps to one tick of transition time. */
    public static final float ANGLE_NORM = 45f;

    /** Default animation speed. */
    static final float DEFAULT_SPEED = 1.0f;

    /**
     * Starts an attack on the given layer, blending from the layer's
     * current pose.
     */
    public void startAttack(Phase phase, AnimationBuilder attack, float time, float speed) {
        if (phase == null || attack == null) return;

        var state = phases[phase.ordinal()];

        // A NaN or infinite speed falls back to 1 before clamping.
        float speedT = Float.isFinite(speed) ? speed : DEFAULT_SPEED;
        float newSpeed = Math.max(MIN_SCALE, Math.min(MAX_SCALE, speedT));

        // Captures the layer's current output as fromPose before the attack is replaced, so the
        // new attack blends in from where the layer was.
        resetPhase(state, time, attack.blendInTime());
        state.minTime = attack.blendInTime();

        // Stretches the transition when the old pose is far from the attack's pose at blendInTime.
        // The reaction layer is skipped. d is in ticks: a distance of 90 gives 2.
        if (state.active && phase != Phase.REACCION && attack.blendInTime() > 0.0f) {
            attack.poseAt(attack.blendInTime(), idlePose);
            float d = PoseDistance.totalDistance(state.fromPose, idlePose) / ANGLE_NORM;

            // With an impact time, the transition must end one world tick before impact. For
            // example, impact 10 at speed 2 gives 4 ticks.
            float holdCap = attack.impactTime() > 0.0f ? (attack.impactTime() / newSpeed) - 1.0f : d;
            // Never shorter than the blendInTime already set by resetPhase. This includes the case
            // where holdCap is negative.
            float settle = Math.max(state.duration, Math.min(d, holdCap));

            state.duration = settle;
            // The same length in attack ticks, kept half a tick before impact. For example, settle
            // 4 at speed 2 gives 8, and impact 10 caps it at 9.5, so the result is 8.
            state.minTime = Math.max(attack.blendInTime(), Math.min(settle * newSpeed,
                    attack.impactTime() > 0.0f ? attack.impactTime() - 0.5f : settle * newSpeed));
        }

        state.attack = attack;
        state.startTime = time;
        // blendStart and phaseEnd are equal, so no pause window is open.
        state.blendStart = time;
        state.phaseEnd = time;
        state.released = false;
        state.scale = newSpeed;
    }

    /** Transition duration of a phase. */
    float phaseLength(Phase phase) {
        return phases[phase.ordinal()].duration;
    }

    /**
     * Pauses a phase's attack for {@code duration} ticks from {@code time};
     * when {@code released}, the attack ends once the pause is over.
     */
    public void extendAttack(Phase phase, float time, float duration, boolean released) {
        // Null phases and non-positive durations are ignored.
        if (phase == null || duration <= 0.0f) return;

        var state = this.phases[phase.ordinal()];
        if (state.attack == null) return;

        // A pause that has already ended is folded into startTime, because phaseTime only
        // subtracts the latest window. Example: start 0, paused 10..15, then extended at 20.
        // startTime becomes 5, so attack time freezes at 15.
        if (time >= state.phaseEnd) {
            state.startTime += state.phaseEnd - state.blendStart;
        } else if (time >= state.blendStart) {
            // A pause still open: its frozen part so far is folded in the same way.
            state.startTime += time - state.blendStart;
        }

        state.blendStart = time;
        // At most MAX_HOLD ticks, however long the request.
        state.phaseEnd = time + Math.min(duration, MAX_HOLD);
        state.released = released;
    }

    /** Whether the action attack's hit window is active at time, unless paused. */
    public boolean isHitActive(float time) {
        var state = phases[Phase.ACCION.ordinal()];
        if (state.attack == null) return false;

        // No hit is reported while the attack is paused.
        return time >= state.blendStart && time < state.phaseEnd
                ? false
                : state.attack.isHitActive(phaseTime(state, time));
    }

    /** Stops the attack on the given layer, fading back over BLEND_TIME. */
    public void stopAttack(Phase phase, float time) {
        if (phase == null) return;

        var state = phases[phase.ordinal()];
        // The attack is cleared only after resetPhase. Its current pose must be evaluated first,
        // so that it can be captured as the fade-out start.
        resetPhase(state, time, BLEND_TIME);
        state.attack = null;
    }

    private static void resetPhase(PhaseState state, float time, float duration) {
        // Brings outPose up to this time before it is captured.
        advancePhase(state, time);

        state.fromPose.copyFrom(state.outPose);
        // Poses store 10 values per body part. Joint 1 of RAIZ is wrapped so the fade does not
        // unwind whole turns.
        int bhIdx = BodyPart.RAIZ.ordinal() * 10 + 1;
        state.fromPose.values[bhIdx] = wrapAngle(state.fromPose.values[bhIdx]);

        // An empty captured pose needs no transition.
        state.active = !state.fromPose.isEmpty();
        state.phaseStart = time;
        state.duration = duration;
    }

    /** Wraps a degree angle to the range [-180, 180]. */
    static float wrapAngle(float angle) {
        // Java's % keeps the dividend's sign, so the result lies in (-360, 360) before correction.
        // For example, 270 becomes -90 and -190 becomes 170.
        float wrappedBh = angle % 360f;
        if (wrappedBh > 180f) wrappedBh -= 360f;
        if (wrappedBh < -180f) wrappedBh += 360f;
        return wrappedBh;
    }

    public AnimationBuilder attackAt(Phase phase, float time) {
        var state = phases[phase.ordinal()];
        // A released attack reads as finished once its pause ends, even before advancePhase clears
        // it.
        boolean released = state.released && time >= state.phaseEnd;
        // The null check must come first, because isPhaseOver dereferences the attack.
        if (state.attack == null || released || isPhaseOver(state, time)) return null;
        return state.attack;
    }

    /** Pose at render time. */
    public Pose2 poseAt(float time) {
        return computePose(time, 1f);
    }

    /** Pose at render time, blending the transition from walk to idle/swing. */
    public Pose2 computePose(float time, float blendAlpha) {
        var basePhs = phases[Phase.BASE.ordinal()];
        var accPhs = phases[Phase.ACCION.ordinal()];
        var reactPhs = phases[Phase.REACCION.ordinal()];

        // All layers are advanced before compositing. Release and finish handling happen here.
        advancePhase(basePhs, time);
        advancePhase(accPhs, time);
        advancePhase(reactPhs, time);

        // Walk blending needs a target stored since the last evaluation.
        boolean blending = !Float.isNaN(blendTarget) && blendAlpha < 1f;
        // The base layer's root and legs lose weight whenever alpha < 1, even without a walk
        // target.
        if (blendAlpha < 1f) {
            basePhs.outPose.scaleWeight(BodyPart.RAIZ, blendAlpha);
            basePhs.outPose.scaleWeight(BodyPart.PIERNA_DERECHA, blendAlpha);
            basePhs.outPose.scaleWeight(BodyPart.PIERNA_IZQUIERDA, blendAlpha);
        }
        if (blending) {
            WalkAnimator.animateLegs(blendPose, blendTarget, blendX, blendY,
                    1f - blendAlpha);
            Pose2.blendInto(blendPose, basePhs.outPose, basePhs.outPose);
        }

        // Action blends over base. Reaction is added on top.
        Pose2.blendInto(accPhs.outPose, basePhs.outPose, basePose);
        Pose2.addInto(reactPhs.outPose, basePose);

        AnimationBuilder attack = attackAt(Phase.ACCION, time);
        if (attack != null) {
            float attackTime = phaseTime(accPhs, time);
            float attackWeight = phaseWeight(Phase.ACCION, time);
            PoseAnimator.applyLegs(basePose, attack, attackTime, attackWeight);
        }
        // Walk arms are applied only while no action attack is running, so they never override an
        // attack's arms.
        if (blending && (accPhs.attack == null || isPhaseOver(accPhs, time))) {
            if (blendMirror) {
                applyIdleSway(basePose, blendTarget, 1f - blendAlpha, blendScale);
            }
            WalkAnimator.animateArms(basePose, blendTarget, blendX,
                    1f - blendAlpha, blendMirror);
        }
        // The walk target is consumed. setBlendParams must be called again before each evaluation.
        blendTarget = Float.NaN;

        if (!Float.isNaN(blendStart)) {
            // The guard keeps rendering for BLEND_OUT_WINDOW ticks past blendEnd, then switches
            // off.
            if (time >= blendEnd + BLEND_OUT_WINDOW) {
                blendStart = Float.NaN;
            } else {
                applyGuard(actionPose, time - blendStart, reactionPose);

                if (time > blendEnd) {
                    // Weight falls from 1 to 0 across the window. For example, 2.5 ticks past
                    // blendEnd uses ease(0.5).
                    reactionPose.scaleWeights(1f - (float) Easing.SUAVE
                            .ease((time - blendEnd) / BLEND_OUT_WINDOW));
                }

                Pose2.blendInto(reactionPose, basePose, outputPose);
                return outputPose;
            }
        }

        return basePose;
    }

    /**
     * Starts a blend from the current pose to the idle guard.
     */
    public void startBlend(float time, float blendDuration) {
        // Copied because poseAt returns a scratch pose that the next evaluation overwrites.
        actionPose.copyFrom(poseAt(time));
        int idx = BodyPart.RAIZ.ordinal() * 10 + 1;
        actionPose.values[idx] = wrapAngle(actionPose.values[idx]);

        // Action and reaction layers are dropped with no fade. The guard starts from the snapshot
        // instead. The base layer keeps running.
        for (Phase phase : new Phase[]{Phase.ACCION, Phase.REACCION}) {
            var state = phases[phase.ordinal()];
            state.attack = null;
            state.active = false;
            state.released = false;
        }

        blendStart = time;
        // Lasts at least 1 tick. For example, a duration of 0 ends at time + 1.
        blendEnd = time + Math.max(1f, blendDuration);
    }

    /**
     * Stores walk parameters for the next pose evaluation.
     *
     * @param target     walk parameter
     * @param blendScale idle arm sway modulation
     */
    public void beginBlend(float target, float blendScale) {
        setBlendParams(target, 1f, 0f, blendScale, true);
    }

    /**
     * Stores walk parameters for the next pose evaluation.
     *
     * @param blendScale idle arm sway modulation
     * @param mirror     whether the idle arm sway is applied
     */
    public void setBlendParams(float target, float x, float y, float blendScale, boolean mirror) {
        this.blendTarget = target;
        this.blendX = x;
        this.blendY = y;
        this.blendScale = blendScale;
        this.blendMirror = mirror;
    }

    /** Slow arm idle: a gentle opposite-phase swing. */
    static void applyIdleSway(Pose2 pose, float slotTarget, float effectiveWeight, float blendScale) {
        // ph is in [-1, 1]. The two arms get opposite offsets, amp ranges over [14, 38] and off
        // over [-12, 0].
        double ph = Math.cos(slotTarget * 0.6662);
        float amp = (float) (26.0 + 12.0 * Math.sin(blendScale));

        float off = (float) (-6.0 - 6.0 * Math.sin(blendScale * 0.7 + 1.3));
        float defR = off - (float) ph * amp;
        float defL = off + (float) ph * amp;
        setJoint(pose, BodyPart.BRAZO_DERECHO, 0, defR, effectiveWeight);
        setJoint(pose, BodyPart.BRAZO_IZQUIERDO, 0, defL, effectiveWeight);

        setJoint(pose, BodyPart.BRAZO_DERECHO, 1, 0f, effectiveWeight);
        setJoint(pose, BodyPart.BRAZO_IZQUIERDO, 1, 0f, effectiveWeight);

        setJoint(pose, BodyPart.BRAZO_DERECHO, 2, 7f, effectiveWeight);
        setJoint(pose, BodyPart.BRAZO_IZQUIERDO, 2, -7f, effectiveWeight);

        // Each arm's joint 6 gains extra value only on its own half of the swing.
        setJoint(pose, BodyPart.BRAZO_DERECHO, 6, 12f + 14f * (float) Math.max(0, ph), effectiveWeight);
        setJoint(pose, BodyPart.BRAZO_IZQUIERDO, 6, 12f + 14f * (float) Math.max(0, -ph), effectiveWeight);

        setJoint(pose, BodyPart.CUERPO, 0, 8f, effectiveWeight * 0.5f);
    }

    /**
     * True while the current blend pose should still be rendered.
     *
     * @param time absolute time in ticks
     * @return whether a blend is active at the given time
     */
    public boolean isBlending(float time) {
        // Turns false at blendEnd, although computePose keeps fading the guard for
        // BLEND_OUT_WINDOW more ticks.
        return !Float.isNaN(blendStart) && time < blendEnd;
    }

    /**
     * Lerps the arms and torso toward a low defensive guard over BLEND_TIME.
     * The weight eases in quadratically, then settles with a small
     * exponentially decaying oscillation.
     *
     * @param source  pose to start from
     * @param t       elapsed time in ticks since guard start
     * @param poseOut pre-allocated output pose
     */
    static void applyGuard(Pose2 source, float t, Pose2 poseOut) {
        poseOut.copyFrom(source);

        // Quadratic ease-in, then a decaying wobble of amplitude 0.06. Weights above 1 are clipped
        // by setJoint, so only the dips show. For example, t = 2 gives 0.25.
        double ease = Math.min(1.0, Math.max(0.0, t / BLEND_TIME));
        float settle = (float) (ease * ease
                + (ease >= 1.0 ? 0.06 * Math.sin((t - BLEND_TIME) * 0.9) * Math.exp(-(t - BLEND_TIME) * 0.35) : 0.0));
        // Sway amplitude ramps up to 3 over BLEND_TIME.
        float sway = (float) (3.0 * Math.sin(t * 0.38) * Math.min(1.0, t / BLEND_TIME));

        for (BodyPart arm : new BodyPart[]{BodyPart.BRAZO_DERECHO, BodyPart.BRAZO_IZQUIERDO}) {
            float side = arm == BodyPart.BRAZO_DERECHO ? 1f : -1f;

            setJoint(poseOut, arm, 0, 6f, settle * 0.9f);

            setJoint(poseOut, arm, 1, 0f, settle * 0.8f);

            setJoint(poseOut, arm, 2, 8f * side + sway * 0.6f, settle * 0.85f);

            setJoint(poseOut, arm, 6, 22f, settle);
        }

        setJoint(poseOut, BodyPart.CUERPO, 0, 16f, settle * 0.8f);

        setJoint(poseOut, BodyPart.CUERPO, 1, 0f, settle * 0.7f);

        setJoint(poseOut, BodyPart.CUERPO, 2, sway, settle);

        setJoint(poseOut, BodyPart.CABEZA, 0, 24f, settle * 0.8f);

        setJoint(poseOut, BodyPart.CABEZA, 1, 0f, settle * 0.6f);

        setJoint(poseOut, BodyPart.RAIZ, 1, 0f, settle);
        setJoint(poseOut, BodyPart.RAIZ, 0, 0f, settle);
    }

    /**
     * Nudges one joint toward an absolute target by the effective weight.
     * Skips parts carrying zero weight so they stay clean.
     *
     * @param pose            pose to modify
     * @param part            body part to modify
     * @param joint           joint index (0‑9)
     * @param value           desired absolute angle / coordinate
     * @param effectiveWeight blend weight in [0, 1]
     */
    private static void setJoint(Pose2 pose, BodyPart part, int joint,
                                 float value, float effectiveWeight) {
        if (pose.getWeight(part) <= 0f) return;
        int idx = part.ordinal() * 10 + joint;
        float cur = pose.values[idx];
        // Weight is clamped, so 1 sets the value exactly and 0 leaves it unchanged.
        pose.values[idx] = cur + (value - cur) * Math.max(0f, Math.min(1f, effectiveWeight));
    }

    /**
     * True only when no layer has a running attack or an unfinished transition.
     */
    public boolean isSettled(float time) {
        for (PhaseState state : phases) {
            if (state.attack != null && !isPhaseOver(state, time)) return false;
            if (state.active && time - state.phaseStart < state.duration) return false;
        }
        return true;
    }

    public float phaseValue(Phase phase, float time) {
        var state = phases[phase.ordinal()];
        // NaN when the layer has no current attack.
        return attackAt(phase, time) == null ? Float.NaN : phaseTime(state, time);
    }

    public float phaseWeight(Phase phase, float time) {
        var state = phases[phase.ordinal()];
        AnimationBuilder attack = attackAt(phase, time);

        if (attack == null) return 0f;

        float localTime = phaseTime(state, time);
        float timeBlend = 1f;

        // The ramp uses the longer of the attack's own blend-in and the one stretched by
        // startAttack.
        float speedBlend = Math.max(attack.blendInTime(), state.minTime);

        if (speedBlend > 0.0f) {
            timeBlend = Math.min(timeBlend, (float) Easing.SUAVE.ease(localTime / speedBlend));
        }

        // Looping attacks never fade out.
        if (!attack.isLooping()) {
            float endExit = attackEndTime(attack);
            if (endExit > 0.0f) {
                timeBlend = Math.min(timeBlend, (float) Easing.SUAVE.ease(
                        (attack.length() - localTime) / endExit));
            }
        }

        return timeBlend;
    }

    private static boolean isPhaseOver(PhaseState state, float time) {
        // Looping attacks are never over. The attack must not be null.
        return !state.attack.isLooping() && phaseTime(state, time) >= state.attack.length();
    }

    /**
     * The clock freezes during the pause and resumes afterwards, shifted by the pause length.
     * Example: start 0, pause 10..15, scale 2. Time 12 gives 20, and time 18 gives 26.
     */
    private static float phaseTime(PhaseState state, float time) {
        float raw = time;
        if (time >= state.phaseEnd) {
            raw = time - (state.phaseEnd - state.blendStart);
        } else if (time >= state.blendStart) {
            raw = state.blendStart;
        }
        return Math.max(0.0f, (raw - state.startTime) * state.scale);
    }

    private static void advancePhase(PhaseState state, float time) {
        // A released attack ends at phaseEnd. The fade starts from its frozen pause pose and is
        // timed from phaseEnd, not from this call.
        if (state.released && state.attack != null && time >= state.phaseEnd) {
            applyAttack(state, state.blendStart);

            state.fromPose.copyFrom(state.toPose);

            state.active = !state.fromPose.isEmpty();
            state.phaseStart = state.phaseEnd;
            state.duration = 4.0f;
            state.attack = null;
            state.released = false;
        }

        applyAttack(state, time);

        if (!state.active) {
            state.outPose.copyFrom(state.toPose);
            return;
        }

        float elapsed = time - state.phaseStart;
        // A zero duration ends the transition immediately.
        if (state.duration <= 0.0f || elapsed >= state.duration) {
            state.active = false;
            state.outPose.copyFrom(state.toPose);
            return;
        }

        // 1 at the start of the transition, falling to 0 at its end.
        float blend = 1.0f - (float) Easing.SUAVE.ease(elapsed / state.duration);

        // Fade the start pose out over the transition.
        state.deltaPose.copyFrom(state.fromPose);
        state.deltaPose.scaleWeights(blend);
        Pose2.blendInto(state.toPose, state.deltaPose, state.outPose);
    }

    /**
     * The span used for fading out. For example, length 30, blendOut 2 and recovery 5 give fade
     * min(28, 6) = 6 and a result of 24.
     */
    static float attackEndTime(AnimationBuilder attack) {
        if (attack.recoveryTime() <= 0.0f) return attack.blendOutTime();

        float fade = Math.min(attack.length() - attack.blendOutTime(), attack.recoveryTime() + 1.0f);

        return Math.max(attack.blendOutTime(), attack.length() - Math.max(0.0f, fade));
    }

    private static void applyAttack(PhaseState state, float time) {
        AnimationBuilder attack = state.attack;
        if (attack == null) {
            state.toPose.clear();
            return;
        }

        float localTime = phaseTime(state, time);
        // A finished attack is cleared here as a side effect, so every evaluation frees the layer.
        if (!attack.isLooping() && localTime >= attack.length()) {
            state.attack = null;
            state.toPose.clear();
            return;
        }

        float blend = 1.0f;

        float speedBlend = Math.max(attack.blendInTime(), state.minTime);
        if (speedBlend > 0.0f) {
            blend = Math.min(blend, (float) Easing.SUAVE.ease(localTime / speedBlend));
        }

        if (!attack.isLooping()) {
            float attackEnd = attackEndTime(attack);
            if (attackEnd > 0.0f) {
                blend = Math.min(blend, (float) Easing.SUAVE.ease(
                        (attack.length() - localTime) / attackEnd));
            }
        }

        attack.apply(localTime, state.toPose, true);
        // Weights carry the blend-in and fade-out ramps.
        state.toPose.scaleWeights(blend);
    }
}
