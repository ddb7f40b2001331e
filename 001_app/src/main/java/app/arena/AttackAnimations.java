/*
 * Builds the attack and dodge animations for the Herobrine and Bills fighters and publishes their
 * names as string keys. buildAnimations creates one AnimationBuilder per name, fourteen in all,
 * through three routes: keyframe timelines from AnimationBuilder.create with addKey, four-phase
 * attacks through GolemMoves.buildAttackCustom, and continuous curves through Easings.buildCurve,
 * whose callback poses the model for each local time. Shared helpers fill a Pose2.PoseBuilder for
 * one phase or time, and the two dodge families share the riseAndFall and holdWindow envelopes.
 * Some tuning constants feed animations of both fighters.
 */
package app.arena;

/**
 * Constructores de las animaciones de ataque y esquiva de Herobrine y Bills.
 */
public final class AttackAnimations {

    /**
     * Each name is passed to exactly one builder in buildAnimations; the three dodge names per
     * fighter are tied to a direction there.
     */
    public static final String HEROBRINE_SPIN_KICK = "arena_herobrine_reves_giratorio";
    public static final String HEROBRINE_KNEE_STRIKE = "arena_herobrine_rodillazo";
    public static final String HEROBRINE_SWEEP = "arena_herobrine_barrida";
    public static final String HEROBRINE_LEFT_HOOK = "arena_herobrine_gancho_izquierdo";
    public static final String HEROBRINE_DODGE_LEFT = "arena_herobrine_esquiva_izquierda";
    public static final String HEROBRINE_DODGE_RIGHT = "arena_herobrine_esquiva_derecha";
    public static final String HEROBRINE_DODGE_BACK = "arena_herobrine_esquiva_atras";
    public static final String BILLS_SLAP = "arena_bills_palmada";
    public static final String BILLS_RISE = "arena_bills_subida";
    public static final String BILLS_HEEL_KICK = "arena_bills_talonazo";
    public static final String BILLS_SPIN_KICK = "arena_bills_patada_giratoria";
    public static final String BILLS_DODGE_LEFT = "arena_bills_esquiva_izquierda";
    public static final String BILLS_DODGE_RIGHT = "arena_bills_esquiva_derecha";
    public static final String BILLS_DODGE_BACK = "arena_bills_esquiva_atras";

    /**
     * The spin kick ends at this time, but its last two keys are written as the literals 14.5 and
     * 14.52, so changing this constant alone does not move them.
     */
    static final float HEROBRINE_SPIN_DURATION = 14.52f;
    /**
     * Sets the spin kick's delay, window and key times, and also the wind-up and strike times
     * inside buildBillsHeel, so changing it retimes that Bills animation too.
     */
    static final float HEROBRINE_SPIN_WINDUP = 9.0f;
    static final float HEROBRINE_KNEE_HEIGHT = 7.0f;
    static final float HEROBRINE_SWEEP_DEPTH = 8.0f;
    static final float HEROBRINE_HOOK_REACH = 8.0f;
    static final float HEROBRINE_DODGE_DISTANCE = 6.0f;
    static final float BILLS_SLAP_REACH = 6.0f;
    static final float BILLS_RISE_HEIGHT = 9.0f;
    static final float BILLS_HEEL_REACH = 10.0f;
    static final float BILLS_DODGE_DISTANCE = 4.0f;
    static final float BILLS_SPIN_DURATION = 14.0f;

    private AttackAnimations() {
    }

    /**
     * Order is Herobrine attacks, Herobrine dodges, Bills attacks, Bills dodges; direction 1 goes
     * with the left name, -1 with right and 0 with back.
     */
    static AnimationBuilder[] buildAnimations() {
        return new AnimationBuilder[] {
                herobrineSpinKick(), herobrineKneeStrike(), herobrineSweep(), herobrineLeftHook(),
                createHerobrineDodge(HEROBRINE_DODGE_LEFT, 1),
                createHerobrineDodge(HEROBRINE_DODGE_RIGHT, -1),
                createHerobrineDodge(HEROBRINE_DODGE_BACK, 0),
                buildBillsSlap(), buildBillsRise(), buildBillsHeel(), buildBillsSpin(),
                createBillsDodge(BILLS_DODGE_LEFT, 1),
                createBillsDodge(BILLS_DODGE_RIGHT, -1),
                createBillsDodge(BILLS_DODGE_BACK, 0) };
    }

    private static void applyIdlePose(Pose2.PoseBuilder pose) {
        // Starts from the raised-hands pose and then sets the root; the spin kick uses this as its
        // key at 14.5.
        GolemMoves.poseHandsHigh(pose);
        pose.setRoot(0.0f, 372.0f, 0.0f, 0.0f, 2.5f, 0.0f);
    }

    private static AnimationBuilder herobrineSpinKick() {
        float w = HEROBRINE_SPIN_WINDUP;
        // With w = 9 the keys fall at 0, 4.5, 7, 9 and 13, the delay is 9 and the window runs from
        // 6.5 to 12.
        return AnimationBuilder.create(HEROBRINE_SPIN_KICK, HEROBRINE_SPIN_DURATION)
                .setDelay(w).setOffset(3.0f, 0).setWindow(w - 2.5f, w + 3.0f)
                .addKey(0, Easing.SUAVE, GolemMoves::poseHandsHigh)
                .addKey(w * 0.5f, Easing.SUAVE, 0.5f, p -> {
                    GolemMoves.addSegment(p, -40, -0.4f, 4, 30);
                    GolemMoves.aimLimb(p, true, -0.6, 0.35, 0.5);
                    GolemMoves.aimLimb(p, false, 0.3, 0.6, 0.4);
                    p.setArmSwing(115, 60).setBody(6, -30, 0).setHead(-6, 30, 0);
                })
                .addKey(w - 2.0f, Easing.LINEAL, 0.4f, p -> {
                    GolemMoves.addSegment(p, 150, 0.2f, 4, 26);
                    GolemMoves.aimLimb(p, true, 0.85, 0.3, -0.3);
                    GolemMoves.aimLimb(p, false, 0.3, 0.7, 0.3);
                    p.setArmSwing(40, 60).setBody(4, 20, 0).setHead(-6, 40, 0);
                })
                .addKey(w, Easing.LINEAL, p -> {
                    GolemMoves.addSegment(p, 270, 1.2f, 4, 26);
                    GolemMoves.aimLimb(p, true, 1.0, 0.15, 0.1);
                    GolemMoves.aimLimb(p, false, 0.35, 0.6, 0.2);
                    p.setArmSwing(5, 60).setBody(6, 20, 0).setHead(-8, -20, 0);
                })
                .addKey(w + 4.0f, Easing.LINEAL, 0.5f, p -> {
                    GolemMoves.addSegment(p, 320, 1.4f, 4, 26);
                    GolemMoves.aimLimb(p, true, 0.7, 0.2, 0.75);
                    GolemMoves.aimLimb(p, false, 0.35, 0.6, 0.2);
                    p.setArmSwing(15, 55).setBody(8, -10, 0).setHead(-8, 20, 0);
                })
                .addKey(14.5f, Easing.LINEAL, AttackAnimations::applyIdlePose)
                .addKey(14.52f, Easing.LINEAL, GolemMoves::poseHandsHigh)
                .build();
    }

    private static AnimationBuilder herobrineKneeStrike() {
        // Four phase poses follow the name, duration 16 and height, then GolemMoves::poseHandsHigh
        // as the last pose argument; hip runs -40, -55, -100, -112 across the phases.
        return GolemMoves.buildAttackCustom(HEROBRINE_KNEE_STRIKE, 16.0f, HEROBRINE_KNEE_HEIGHT,
                p -> configureKneeStrike(p, 2.0f, 0.4f, -40, 70, 0.05, 0.95, 35, -6),
                p -> configureKneeStrike(p, 2.6f, 0.8f, -55, 90, 0.2, 0.95, 45, 0),
                p -> configureKneeStrike(p, 3.5f, 1.8f, -100, 125, 0.65, 0.7, 85, 16),
                p -> configureKneeStrike(p, 3.0f, 1.6f, -112, 130, 0.8, 0.5, 75, 18),
                GolemMoves::poseHandsHigh);
    }

    private static void configureKneeStrike(Pose2.PoseBuilder p, float rootY, float rootW,
            float hip, float legZ, double rx, double ry, float arm, float bodyY) {
        // The root's second value stays 2.0 while its fifth is 2.5 plus rootY, between 4.5 and 6.0
        // over the phases.
        p.setRoot(0, 2.0f, 0, 0, 2.5f + rootY, rootW)
                .setRightLeg(hip, 0, 3).setLeftLeg(10, 0, -3).setLegSwing(legZ, 18);
        // Both limbs get the same aim; only the 0.15 is fixed and rx, ry change per phase.
        GolemMoves.aimLimb(p, true, 0.15, rx, ry);
        GolemMoves.aimLimb(p, false, 0.15, rx, ry);
        // Head first value is -10 - 0.6 * bodyY, so bodyY 16 gives -19.6 and bodyY -6 gives -6.4.
        p.setArmSwing(arm, arm).setBody(bodyY, 0, 0)
                .setHead(-10 - bodyY * 0.6f, 0, 0);
    }

    private static AnimationBuilder herobrineSweep() {
        return GolemMoves.buildAttackCustom(HEROBRINE_SWEEP, 18.0f, HEROBRINE_SWEEP_DEPTH,
                p -> configureSweep(p, 50, -0.4f, -30, 50, 30, 0.6, 0.6, 0.30, 24, 20, -40),
                p -> configureSweep(p, 10, 0.2f, -60, 60, 10, 0.7, 0.5, 0.0, 26, 4, -10),
                p -> configureSweep(p, -40, 0.4f, -75, 55, 5, 0.8, 0.4, -0.3, 26, -20, 30),
                p -> configureSweep(p, -80, 0.4f, -60, 40, 20, 0.7, 0.5, -0.4, 24, -30, 50),
                GolemMoves::poseHandsHigh);
    }

    private static void configureSweep(Pose2.PoseBuilder p, float rootW, float spin,
            float hip, float legZ, float legSwing, double lx, double ly, double rx,
            float bodyX, float bodyY, float headY) {
        // The left leg, the root's fifth value -5.5 and the second leg swing value 115 are fixed
        // for every phase.
        p.setRoot(0, rootW, 0, 0, -5.5f, spin)
                .setLeftLeg(-80, 0, -6).setRightLeg(hip, 0, legZ).setLegSwing(legSwing, 115);
        GolemMoves.aimLimb(p, true, lx, ly, rx);
        // The second limb's aim is fixed; phases vary only the first limb through lx, ly and rx.
        GolemMoves.aimLimb(p, false, 0.4, 0.9, 0.3);
        // headY moves from -40 to 50 across the four phases while the body's second value runs
        // from 20 to -30, the opposite way.
        p.setArmSwing(35, 20).setBody(bodyX, bodyY, 0).setHead(-24, headY, 0);
    }

    private static AnimationBuilder herobrineLeftHook() {
        return GolemMoves.buildAttackCustom(HEROBRINE_LEFT_HOOK, 16.0f, HEROBRINE_HOOK_REACH,
                p -> {
                    // Each phase sets the segment, both limb aims, then swings, body and head;
                    // phases run in the order given to buildAttackCustom.
                    GolemMoves.addSegment(p, -26, 0, 5, 62);
                    GolemMoves.aimLimb(p, false, 0.3, 0.9, 0.15);
                    GolemMoves.aimLimb(p, true, 0.2, 0.45, 0.8);
                    p.setArmSwing(85, 80).setBody(26, -22, 0).setHead(-16, 20, 0);
                },
                p -> {
                    GolemMoves.addSegment(p, -12, 0.6f, 5, 42);
                    GolemMoves.aimLimb(p, false, 0.2, 0.55, 0.6);
                    GolemMoves.aimLimb(p, true, 0.25, 0.5, 0.6);
                    p.setArmSwing(85, 100).setBody(16, -8, 0).setHead(-12, 8, 0);
                },
                p -> {
                    GolemMoves.addSegment(p, 10, 1.2f, 5, 6);
                    GolemMoves.aimLimb(p, false, 0.0, -0.55, 0.65);
                    GolemMoves.aimLimb(p, true, 0.35, 0.6, -0.1);
                    p.setArmSwing(80, 85).setBody(-12, 16, 0).setHead(-20, -14, 0);
                },
                p -> {
                    GolemMoves.addSegment(p, 14, 1.0f, 5, 4);
                    GolemMoves.aimLimb(p, false, 0.05, -0.9, 0.3);
                    GolemMoves.aimLimb(p, true, 0.4, 0.65, -0.15);
                    p.setArmSwing(80, 60).setBody(-18, 20, 0).setHead(-28, -18, 0);
                },
                GolemMoves::poseHandsHigh);
    }

    private static AnimationBuilder createHerobrineDodge(String name, int direction) {
        // Duration 14 spans the ranges of riseAndFall and holdWindow, both evaluated at each local
        // time t.
        return Easings.buildCurve(name, 14.0f, 4.0f, 2.0f, 5.0f,
                (p, t) -> configureDodge(p, direction, riseAndFall(t), holdWindow(t)));
    }

    /** Sube hasta el instante 6 y desciende hasta el 13: envolvente común de las esquivas. */
    static float riseAndFall(float localTime) {
        // The two branches meet at t = 6 when smoothStep gives 1 at its upper edge and 0 at its
        // lower edge, so strength peaks there and falls back by t = 13.
        float rise = 6.0f;
        return localTime <= rise
                ? Easings.smoothStep(localTime, 0.0f, rise)
                : 1.0f - Easings.smoothStep(localTime, rise, 13.0f);
    }

    /** Curva que sube entre los instantes 1 y 9 y baja entre 9 y 14. */
    static float holdWindow(float localTime) {
        // Under the same edge values the curve climbs from t = 1 to a peak at t = 9 and the second
        // term brings it back by t = 14, so it lags riseAndFall, which peaks at 6.
        return Easings.smoothStep(localTime, 1.0f, 9.0f)
                - Easings.smoothStep(localTime, 9.0f, 14.0f);
    }

    private static void configureDodge(Pose2.PoseBuilder p, int direction, float strength, float hold) {
        // backBias is 1 only for the back dodge, turning on the lean terms that stay zero for
        // sideways dodges.
        float backBias = direction == 0 ? 1.0f : 0.0f;
        // The back dodge uses a sign of +1 here, so jump is 14 * hold for back and left and -14 *
        // hold for right; at hold 1 a right dodge gives a root second value of 12 - 14 = -2.
        float jump = (direction == 0 ? 1 : direction) * 14.0f * hold;
        p.setRoot(-12.0f * backBias * strength, 12.0f + jump, direction * 14 * strength,
                        direction * 4 * strength, 2.5f + (1.0f + backBias) * strength,
                        -3.0f * backBias * strength)
                .setRightLeg(-12.0f, 0, 3 + direction * 4 * strength)
                .setLeftLeg(4.0f, 0, -3 + direction * 4 * strength)
                .setLegSwing(24, 14);
        // The hold term moves the two limb aims in opposite directions: at hold 1 their last
        // values become 0.35 and 0.05.
        GolemMoves.aimLimb(p, true, 0.5, 0.8, 0.2 + 0.15 * hold);
        GolemMoves.aimLimb(p, false, 0.5, 0.8, 0.2 - 0.15 * hold);
        // jump enters the body and head second values with opposite signs: a left dodge at hold 1
        // and strength 1 gives body -6 + 14 = 8 and head 10 - 14 = -4.
        p.setArmSwing(25, 25)
                .setBody(-4.0f - 14.0f * backBias * strength, -direction * 6 * strength + jump, 12 * direction * strength)
                .setHead(-4, 10 * direction * strength - jump, -8 * direction * strength);
    }

    private static AnimationBuilder buildBillsSlap() {
        // Same four-phase layout as the Herobrine attacks, with BillsMoveSet::applyIdlePose as the
        // last pose argument.
        return GolemMoves.buildAttackCustom(BILLS_SLAP, 14.0f, BILLS_SLAP_REACH,
                p -> configureBillsStrike(p, 10, -0.4f, 18, 0.25, -0.95, 0.15, 35, -8, 10, -12, -8),
                p -> configureBillsStrike(p, 4, 0.2f, 18, 0.15, -0.55, 0.85, 50, 0, 4, -8, -4),
                p -> configureBillsStrike(p, -4, 1.0f, 20, 0.05, 0.25, 0.97, 8, 10, -4, -6, 4),
                p -> configureBillsStrike(p, -6, 0.9f, 22, 0.10, 0.85, 0.5, 15, 14, -6, -8, 6),
                BillsMoveSet::applyIdlePose);
    }

    private static AnimationBuilder buildBillsRise() {
        // The first segment value runs -16 to 10 here instead of 10 to -6 in the slap, and the
        // first limb's second aim value flips sign.
        return GolemMoves.buildAttackCustom(BILLS_RISE, 14.0f, 6.0f,
                p -> configureBillsStrike(p, -16, -0.3f, 30, -0.35, 0.9, 0.3, 45, 10, -16, -12, 14),
                p -> configureBillsStrike(p, -6, 0.3f, 24, -0.10, 0.45, 0.9, 60, 4, -6, -10, 6),
                p -> configureBillsStrike(p, 6, 1.0f, 14, 0.05, -0.60, 0.8, 15, -8, 6, -16, -6),
                p -> configureBillsStrike(p, 10, 0.8f, 12, 0.10, -0.70, 0.7, 20, -12, 10, -22, -8),
                BillsMoveSet::applyIdlePose);
    }

    private static void configureBillsStrike(Pose2.PoseBuilder p, float armX, float armSpin,
            float legZ, double rx, double ry, double rz, float arm, float bodyX, float bodyY,
            float headX, float headY) {
        // The segment's third argument is fixed at 3; only the first limb is aimed from
        // parameters, the second comes from BillsMoveSet.applyArmPose, and the second swing value
        // stays 95.
        GolemMoves.addSegment(p, armX, armSpin, 3, legZ);
        GolemMoves.aimLimb(p, true, rx, ry, rz);
        BillsMoveSet.applyArmPose(p, false);
        p.setArmSwing(arm, 95).setBody(bodyX, bodyY, 0).setHead(headX, headY, 2);
    }

    private static AnimationBuilder buildBillsHeel() {
        // wind = 7.5, end = 9 and total = 18 split the kick into a wind-up to 7.5, a strike from
        // 7.5 to 9 and a recovery to 17; the first two derive from HEROBRINE_SPIN_WINDUP.
        float wind = HEROBRINE_SPIN_WINDUP - 1.5f;
        float end = HEROBRINE_SPIN_WINDUP;
        float total = 18.0f;
        return Easings.buildCurve(BILLS_HEEL_KICK, total, end, 2.0f, 5.0f, (p, t) -> {
            float kickHip;
            float kickBend;
            if (t <= wind) {
                float r = Easings.smoothStep(t, 0, wind);
                kickHip = Easings.lerp(-6.0f, -150.0f, r);
                kickBend = Easings.lerp(14.0f, 5.0f, r);
            } else if (t <= end) {
                // The squared linear ratio makes the strike start slowly and speed up: t = 8.25
                // gives r = 0.5 and a factor of 0.25 from -150 toward -70.
                float r = (t - wind) / (end - wind);
                kickHip = Easings.lerp(-150.0f, -70.0f, r * r);
                kickBend = 5.0f;
            } else {
                // In the recovery, the sine bump adds up to 20 to the bend at r = 0.5 and nothing
                // at r = 0 or 1.
                float r = Easings.smoothStep(t, end, total - 1.0f);
                kickHip = Easings.lerp(-70.0f, -6.0f, r);
                kickBend = Easings.lerp(5.0f, 14.0f, r)
                        + 20.0f * (float) Math.sin(Math.PI * r);
            }
            // crouch deepens from -6 to -16 during the wind-up, then moves toward -2 by t = 16,
            // with a sine bump of up to 8 on the way.
            float crouch = t <= wind
                    ? Easings.lerp(-6.0f, -16.0f, Easings.smoothStep(t, 0, wind))
                    : Easings.lerp(-16.0f, -2.0f, Easings.smoothStep(t, wind, total - 2.0f))
                            + 8.0f * (float) Math.sin(Math.PI * Easings.smoothStep(t, wind, total - 2.0f));
            // sin(pi * t / 18) makes jump 6 at both ends and 16 at t = 9.
            float jump = 6.0f + 10.0f * (float) Math.sin(Math.PI * t / total);
            // The root's fifth value is 3 + 2 sin(pi * min(1, t / 9)): 5 at t = 4.5 and 3 from t =
            // 9 on; the sixth stays -0.4 until the wind-up ends, then follows a sine over the rest
            // of the curve.
            p.setRoot(0, jump, 0, 0, 3.0f + 2.0f * (float) Math.sin(Math.PI * Math.min(1.0f, t / HEROBRINE_SPIN_WINDUP)),
                            t > wind ? 1.4f * (float) Math.sin(Math.PI * Easings.smoothStep(t, wind, total)) : -0.4f)
                    .setRightLeg(kickHip, 0, 8).setLeftLeg(8.0f, 0, -3).setLegSwing(kickBend, 14);
            BillsMoveSet.applyArmPose(p, true);
            BillsMoveSet.applyArmPose(p, false);
            // The body's second value is -jump / 2 and the head's is jump / 2, so at t = 9 they
            // are -8 and 8.
            p.setArmSwing(95, 95).setBody(crouch, -jump * 0.5f, 0)
                    .setHead(-6 - crouch * 0.3f, jump * 0.5f, 0);
        });
    }

    private static AnimationBuilder buildBillsSpin() {
        float w = 10.0f;
        // With w = 10 the keys fall at 0, 7.5, 10, 13, 14.5 and 14.52 and the window runs from 7.5
        // to 12; the duration is the literal 14.52, matching the last key.
        return AnimationBuilder.create(BILLS_SPIN_KICK, 14.52f)
                .setDelay(w).setOffset(2.0f, 0).setWindow(w - 2.5f, w + 2.0f)
                .addKey(0, Easing.SUAVE, BillsMoveSet::applyIdlePose)
                .addKey(w - 2.5f, Easing.LINEAL, 0.4f,
                        p -> configureBillsSpinKick(p, 150, -60, 60, 1.0f, 0.3f, -10))
                .addKey(w, Easing.LINEAL, p -> {
                    configureBillsSpinKick(p, 280, -95, 10, 1.5f, 0.8f, -16);
                    // Runs after configureBillsSpinKick so this right leg replaces the (-95, 0, 8)
                    // the helper just set; reversing the order would lose it.
                    p.setRightLeg(-95, 0, 60);
                })
                .addKey(w + 3.0f, Easing.LINEAL, 0.4f,
                        p -> configureBillsSpinKick(p, 330, -50, 40, 1.0f, 0.6f, -8))
                .addKey(14.5f, Easing.LINEAL, p -> {
                    BillsMoveSet.applyIdlePose(p);
                    // Applied after applyIdlePose, so this root overrides the idle root for the
                    // key at 14.5.
                    p.setRoot(0, 366, 0, 0, 3.0f, 0);
                })
                .addKey(14.52f, Easing.LINEAL, BillsMoveSet::applyIdlePose)
                .build();
    }

    private static void configureBillsSpinKick(Pose2.PoseBuilder p, float rootX, float hip,
            float legZ, float bodyZ, float bodyW, float bodyY) {
        // The parameter rootX goes to the root's second value, and the fifth value is 3 plus
        // bodyZ.
        p.setRoot(0, rootX, 0, 0, 3.0f + bodyZ, bodyW)
                .setRightLeg(hip, 0, 8).setLeftLeg(8, 0, -3).setLegSwing(legZ, 14);
        BillsMoveSet.applyArmPose(p, true);
        BillsMoveSet.applyArmPose(p, false);
        // Head first value is -6 - 0.3 * bodyY, so bodyY -16 gives -1.2.
        p.setArmSwing(95, 95).setBody(bodyY, 0, 0).setHead(-6 - bodyY * 0.3f, 0, 0);
    }

    private static AnimationBuilder createBillsDodge(String name, int direction) {
        // Same envelopes and duration 14 as the Herobrine dodge.
        return Easings.buildCurve(name, 14.0f, BILLS_DODGE_DISTANCE, 2.0f, 5.0f,
                (p, t) -> configureBillsDodge(p, direction, riseAndFall(t), holdWindow(t)));
    }

    private static void configureBillsDodge(Pose2.PoseBuilder p, int direction, float strength, float hold) {
        float backBias = direction == 0 ? 1.0f : 0.0f;
        // Unlike the Herobrine dodge, back uses a sign of -1 and a scale of 7: at hold 1 a back
        // dodge gives jump -7 and a root second value of 6 - 7 = -1.
        float jump = (direction == 0 ? -1 : direction) * 7.0f * hold;
        p.setRoot(-10.0f * backBias * strength, 6.0f + jump, direction * 8 * strength,
                        direction * 2.5f * strength, 3.0f, -2.0f * backBias * strength)
                .setRightLeg(-6.0f, 0, 2).setLeftLeg(4.0f, 0, -2).setLegSwing(14, 10);
        BillsMoveSet.applyArmPose(p, true);
        BillsMoveSet.applyArmPose(p, false);
        // The two arm swing values spread by 6 * hold each way, from 95 and 95 to 101 and 89 at
        // hold 1.
        p.setArmSwing(95 + hold * 6, 95 - hold * 6)
                .setBody(-4.0f - 24.0f * backBias * strength, -jump, direction * 22 * strength)
                .setHead(-8, -direction * 10 * strength, 6 + direction * 14 * strength);
    }
}
