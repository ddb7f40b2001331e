/*
 * Defines the string ids of sixteen arena boss taunts, groups them into immutable lists per boss,
 * and builds the matching animation objects. Fifteen builders hand Easings.buildCurve a lambda
 * that takes a pose builder and a time; it derives an envelope from Easings.smoothWindow and
 * periodic samples from Easings.wave, then sets root, legs, arms, body and head from them.
 * leanTaunt instead adds one keyframe per whole time unit through ArenaBuilder. allAnimations
 * returns the builders in the order the ids are declared. The class holds only constants, so
 * nothing is shared between calls.
 */
package app.arena;

import java.util.List;
import java.util.Set;

/**
 * Animaciones de burla de los jefes de arena.
 */
public final class TauntAnimations {

    /**
     * The private constructor keeps this class a pure holder of constants and static builders; it
     * cannot be instantiated.
     */
    private TauntAnimations() {
    }

    // ----- llamas -----
    public static final String LLAMA_TAUNT = "arena_burla_llama";
    /**
     * The ids are the keys that tie each animation to its list entry, so each value must stay
     * distinct from the others.
     */
    public static final String SHOULDERS_TAUNT = "arena_burla_hombros";
    public static final String LEAN_TAUNT = "arena_burla_apoya";

    // ----- golem -----
    public static final String GOLEM_CHEST_TAUNT = "arena_golem_burla_pecho";
    public static final String GOLEM_MUSCLE_TAUNT = "arena_golem_burla_musculo";

    // ----- warden -----
    public static final String WARDEN_ROAR_TAUNT = "arena_warden_burla_rugido";
    public static final String WARDEN_SNIFF_TAUNT = "arena_warden_burla_olfato";

    // ----- mutante -----
    public static final String MUTANT_FLOOR_TAUNT = "arena_mutante_burla_suelo";
    public static final String MUTANT_ARMS_TAUNT = "arena_mutante_burla_brazos";

    // ----- enderman -----
    public static final String ENDERMAN_HEAD_TAUNT = "arena_enderman_burla_cabeza";
    public static final String ENDERMAN_LAUGH_TAUNT = "arena_enderman_burla_risa";

    // ----- herobrine -----
    public static final String HEROBRINE_ARMS_TAUNT = "arena_herobrine_burla_brazos";
    public static final String HEROBRINE_SCORN_TAUNT = "arena_herobrine_burla_desprecio";

    // ----- bills -----
    public static final String BILLS_YAWN_TAUNT = "arena_bills_burla_bostezo";
    public static final String BILLS_DUST_TAUNT = "arena_bills_burla_polvo";
    public static final String BILLS_NAILS_TAUNT = "arena_bills_burla_unas";

    /**
     * Ids de burla agrupados por jefe.
     */
    public static final List<String> LLAMA_TAUNTS = List.of(
            LLAMA_TAUNT,
            SHOULDERS_TAUNT,
            LEAN_TAUNT
    );
    /**
     * List.of gives unmodifiable lists, so trying to add or remove a taunt at runtime throws
     * UnsupportedOperationException; taunts can be changed only by editing these declarations.
     */
    public static final List<String> GOLEM_TAUNTS = List.of(
            GOLEM_CHEST_TAUNT,
            GOLEM_MUSCLE_TAUNT
    );
    public static final List<String> WARDEN_TAUNTS = List.of(
            WARDEN_ROAR_TAUNT,
            WARDEN_SNIFF_TAUNT
    );
    public static final List<String> MUTANT_TAUNTS = List.of(
            MUTANT_FLOOR_TAUNT,
            MUTANT_ARMS_TAUNT
    );
    public static final List<String> ENDERMAN_TAUNTS = List.of(
            ENDERMAN_HEAD_TAUNT,
            ENDERMAN_LAUGH_TAUNT
    );
    public static final List<String> HEROBRINE_TAUNTS = List.of(
            HEROBRINE_ARMS_TAUNT,
            HEROBRINE_SCORN_TAUNT
    );
    public static final List<String> BILLS_TAUNTS = List.of(
            BILLS_YAWN_TAUNT,
            BILLS_DUST_TAUNT,
            BILLS_NAILS_TAUNT
    );

    /**
     * Construye todas las animaciones de burla, en el mismo orden que los ids.
     */
    static AnimationBuilder[] allAnimations() {
        // Position i of this array matches the i-th id when the per-boss lists are concatenated in
        // declaration order (3+2+2+2+2+2+3 = 16 entries, with 16 builders here). A new taunt
        // therefore needs an id, a list entry and a builder at the same position.
        return new AnimationBuilder[]{
                llamaTaunt(),
                shouldersTaunt(),
                leanTaunt(),
                golemChestTaunt(),
                golemMuscleTaunt(),
                wardenRoarTaunt(),
                wardenSniffTaunt(),
                mutantFloorTaunt(),
                mutantArmsTaunt(),
                endermanHeadTaunt(),
                endermanLaughTaunt(),
                herobrineArmsTaunt(),
                herobrineScornTaunt(),
                billsYawnTaunt(),
                billsDustTaunt(),
                billsNailsTaunt()
        };
    }

    /**
     * Rugido del warden y golpe al suelo del mutante.
     */
    public static final Set<String> ROAR_AND_FLOOR_TAUNTS = Set.of(
            WARDEN_ROAR_TAUNT,
            MUTANT_FLOOR_TAUNT
    );

    /**
     * The shown builders each declare their own span, from 32 to 40, rather than reading this
     * value.
     */
    static final float DEFAULT_SPAN = 40f;

    /**
     * Pose base compartida: brazo derecho y desplazamiento de brazos.
     */
    private static void applyBasePose(Pose2.PoseBuilder pose) {
        // Only llamaTaunt calls this, and it does so before setting the left arm, body and head,
        // which it then sets in full.
        pose.setRightArm(-14, -6, 14).setArmOffsets(70, 0);
    }

    // =====================================================================
    // llamas
    // =====================================================================

    /**
     * Llama: pose base con vaivén del brazo izquierdo, cuerpo y cabeza.
     */
    private static AnimationBuilder llamaTaunt() {
        // Every buildCurve call in this class passes 0f, 3f, 5f after the span; only the span and
        // the lambda differ between taunts.
        final float span = 36f;
        return Easings.buildCurve(LLAMA_TAUNT, span, 0f, 3f, 5f, (p, t) -> {
            // env blends each value from its rest form toward the taunt form. w and g sample the
            // same 9-unit period at phases 0 and 0.25, so the arm swing and the body and head
            // motions are offset from each other.
            float env = Easings.smoothWindow(t, span, 5f, 7f);
            float w = Easings.wave(t, 9f, 0f);
            float g = Easings.wave(t, 9f, 0.25f);

            applyBasePose(p);
            // The second arm-swing term grows with env. With w = 1 and env = 1 it is 40 + 55 = 95,
            // and with env = 0 it stays at 40 whatever w is.
            p.setLeftArm(Easings.lerp(-30f, -82f, env), 14f, -6f).setArmSwing(15f, 40f + (15f + 40f * w) * env);
            p.setBody(Easings.lerp(4f, -6f, env), -10f + 6f * g * env, 0f);
            p.setHead(-4f, -10f, (7f + 4f * w) * env);

            GolemPoses.applyArmPose(p, 12f + 5f * g * env, -0.6f * env, 0f);
        });
    }

    /**
     * Llama: echa los hombros hacia atrás.
     */
    private static AnimationBuilder shouldersTaunt() {
        final float span = 34f;
        return Easings.buildCurve(SHOULDERS_TAUNT, span, 0f, 3f, 5f, (p, t) -> {
            float env = Easings.smoothWindow(t, span, 5f, 7f);
            // s and g both use the 11-unit period but with their own phase offsets, so the
            // shoulder push (s) and the body roll (g) do not peak together.
            float s = Easings.wave(t, 11f, -5f / 11f);
            float g = Easings.wave(t, 11f, -0.20454547f);
            // e scales env by 0.75 + 0.25*s. For s = 1, e equals env, and for s = -1 it is half of
            // env, so the shoulders never go fully back to rest while env is high.
            float e = env * (0.75f + 0.25f * s);

            // The arms mirror each other in yaw and roll. At e = 1 the right arm gets (-22, -4,
            // 36) and the left arm (-22, 4, -36).
            p.setRightArm(-14f - 8f * e, -4f, 22f + 14f * e).setLeftArm(-14f - 8f * e, 4f, -22f - 14f * e).setArmSwing(15f + 75f * e, 20f + 70f * e).setArmOffsets(80f, 0f);
            p.setBody(-4f - 6f * e, 0f, 5f * g * env);
            p.setHead(8f * e, -18f, 12f * e);

            GolemPoses.applyArmPose(p, 18f + 5f * g * env, -0.3f * e, -0.3f * e);
        });
    }

    /**
     * Llama: se apoya; se construye fotograma a fotograma con posiciones interpoladas.
     */
    private static AnimationBuilder leanTaunt() {
        // This taunt is built from discrete keyframes rather than a curve lambda. The 8-unit
        // period drives w, g and kick.
        final float span = 40f;
        final float period = 8f;
        // extremos de las dos posiciones que se interpolan con la envolvente
        final double[] a0 = {-3, 7, -8}, b0 = {0.10, -0.75, -0.65};
        final double[] a1 = {-1, 8, -8}, b1 = {0, 1, -0.06};
        // The builder chain must run create, start, speed and window before any keyframe is added,
        // and build only after the loop.
        ArenaBuilder ab = ArenaBuilder.create(LEAN_TAUNT, span).start().speed(1f).window(4f, 6f);
        // t steps through whole units from 0 to span. The 0.001 margin keeps t = 40 inside the
        // loop, so 41 keyframes are added.
        for (float t = 0f; t <= span + 0.001f; t += 1f) {
            float env = Easings.smoothWindow(t, span, 6f, 7f);
            float w = Easings.wave(t, period, 0);
            float g = Easings.wave(t, period, 0.25f);
            // Negative wave samples clamp to zero, so kick is positive only in the rising half of
            // each period and only while env is above zero. For example, a sample of 0.5 with env
            // 0.8 gives kick 0.4.
            float kick = Math.max(0f, Easings.wave(t, period, 0.1f)) * env;
            // Fresh arrays are made on each step, so no keyframe is handed an array that a later
            // step overwrites.
            double[] a = new double[3], b = new double[3];
            for (int i = 0; i < 3; i++) {
                // Blend by env. With env = 0.5, a[0] = -3 + 2*0.5 = -2 and b[1] = -0.75 + 1.75*0.5
                // = 0.125.
                a[i] = a0[i] + (a1[i] - a0[i]) * env;
                b[i] = b0[i] + (b1[i] - b0[i]) * env;
            }
            // The lambda captures this iteration's env, kick, w and g. They are declared inside
            // the loop, so each keyframe keeps its own values.
            ab.addKeyframe(t, Easing.LINEAL, a, b, p -> {
                GolemPoses.applyArmPose(p, 18f - 10f * env + 4f * g * env, 0.8f * env, 0.2f * env);
                if (kick > 0) {
                    // With kick 0.4 and env 0.8, the leg pitch is -20 - 3.2 = -23.2 and the second
                    // leg-swing value is 22 + 5.6 = 27.6.
                    p.setLeftLeg(-20f - 8f * kick, 0f, -5f).setLegSwing(14f + 1.4f * env, 22f + 14 * kick);
                }
                p.setBody(6f + 8f * env, (-6f + 6f * w) * env, 3f * g * env);
                p.setHead(-2f, -18f + 10f * env, (8f - 4f * w) * env);
            });
        }
        return ab.build();
    }

    // =====================================================================
    // golem
    // =====================================================================

    private static AnimationBuilder golemChestTaunt() {
        final float span = 36f, period = 10f;
        return Easings.buildCurve(GOLEM_CHEST_TAUNT, span, 0f, 3f, 5f, (p, t) -> {
            float env = Easings.smoothWindow(t, span, 6f, 7f);
            float w = Easings.wave(t, period, 0);
            float g = Easings.wave(t, period, 0.25f);
            GolemMoves.addSegment(p, 5f * g * env, -0.4f * env, 6f, Easings.lerp(28, 14, env));
            // Both arms get the same first and third arguments, and the middle one moves by
            // +0.05*g on the right and -0.05*g on the left, so the arms pump in opposition.
            GolemMoves.aimLimb(p, true, Easings.lerp(0.20f, 0.55f, env), 0.85 + 0.05 * g, Easings.lerp(0.35f, -0.20f, env));
            GolemMoves.aimLimb(p, false, Easings.lerp(0.20f, 0.55f, env), 0.85 - 0.05 * g, Easings.lerp(0.35f, -0.20f, env));
            // flex goes into body pitch in full and into head pitch at 0.4. With w = 1 and env =
            // 1, flex is -19, and -7.6 of it is added to the head.
            float flex = (-14f - 5f * w) * env;
            p.setArmSwing(Easings.lerp(55f, 70f, env) + 8f * g * env, Easings.lerp(60f, 70f, env) - 8f * g * env).setBody(Easings.lerp(12f, 0f, env) + flex, 0, 0).setHead(Easings.lerp(-8f, -14f, env) + flex * 0.4f, 0, 0);
        });
    }

    private static AnimationBuilder golemMuscleTaunt() {
        final float span = 40f, period = 15f;
        return Easings.buildCurve(GOLEM_MUSCLE_TAUNT, span, 0f, 3f, 5f, (p, t) -> {
            float env = Easings.smoothWindow(t, span, 6f, 7f);
            // 0.5 + 0.5*sample maps -1 to 0 and 1 to 1, so a wave sample in [-1, 1] gives a blend
            // factor q in [0, 1] for the flex cycle.
            float q = 0.5f + 0.5f * Easings.wave(t, period, -0.25f);
            float swing = Easings.wave(t, period, 0);
            GolemMoves.addSegment(p, 12f * swing * env, 0.6f * q * env, 8f, Easings.lerp(28, Easings.lerp(20, 34, q), env));
            // Each side passes its own flag to rotationFrom and setArmAngles. The inner lerpAngles
            // blends two flexed rotations by q, and the outer one blends from the rest rotation by
            // env.
            for (boolean r : new boolean[]{true, false}) {
                Easings.setArmAngles(p, r, Easings.lerpAngles(Easings.rotationFrom(r, 0.20, 0.90, 0.35),
                        Easings.lerpAngles(Easings.rotationFrom(r, 0.95, -0.20, 0.10),
                        Easings.rotationFrom(r, 0.35, 0.75, 0.55), q), env));
            }
            // Each value nests a q blend, which picks the flex target, inside an env blend from
            // the rest value.
            p.setArmSwing(Easings.lerp(55f, Easings.lerp(105f, 100f, q), env), Easings.lerp(60f, Easings.lerp(105f, 100f, q), env))
                    .setBody(Easings.lerp(12f, Easings.lerp(-6f, 18f, q), env), 10f * swing * env, 0)
                    .setHead(Easings.lerp(-8f, Easings.lerp(-10f, -18f, q), env), 0, 0);
        });
    }

    // =====================================================================
    // warden
    // =====================================================================

    private static AnimationBuilder wardenRoarTaunt() {
        final float span = 40f, period = 8f;
        return Easings.buildCurve(WARDEN_ROAR_TAUNT, span, 0f, 3f, 5f, (p, t) -> {
            float env = Easings.smoothWindow(t, span, 5f, 7f);
            // smoothStep gets the edges 9 and 14 (period 8 plus 1 and plus 6). roar is one minus
            // that, so throughout this lambda roar weights the roar pose and (1 - roar) weights
            // the alternating arm pumping.
            float roar = 1f - Easings.smoothStep(t, period + 1f, period + 6f);
            float w = Easings.wave(t, period, 0);
            float g = Easings.wave(t, period, 0.25f);
            // Splitting w into its positive and negative parts makes the arms take turns. For w =
            // 0.6, wRise is 0.6 and wDrop is 0; for w = -0.4, wRise is 0 and wDrop is 0.4.
            float wRise = Math.max(0f, w), wDrop = Math.max(0f, -w);
            GolemMoves.addSegment(p, (1f - roar) * 10f * g * env, Easings.lerp(-0.4f, -1f, roar) * env, 6f, Easings.lerp(34, Easings.lerp(32, 30, roar), env));
            // The right arm reads wRise and the left arm reads wDrop. Otherwise the two calls are
            // identical.
            GolemMoves.aimLimb(p, true,
                    Easings.lerp(0.18f, Easings.lerp(Easings.lerp(0.60f, -0.45f, wRise), 0.90f, roar), env),
                    Easings.lerp(0.90f, Easings.lerp(0.50f, 0.35f, roar), env),
                    Easings.lerp(0.40f, Easings.lerp(Easings.lerp(-0.30f, 0.85f, wRise), -0.35f, roar), env));
            GolemMoves.aimLimb(p, false,
                    Easings.lerp(0.18f, Easings.lerp(Easings.lerp(0.60f, -0.45f, wDrop), 0.90f, roar), env),
                    Easings.lerp(0.90f, Easings.lerp(0.50f, 0.35f, roar), env),
                    Easings.lerp(0.40f, Easings.lerp(Easings.lerp(-0.30f, 0.85f, wDrop), -0.35f, roar), env));
            // With wRise 0.6, the inner target is 30 + 42 = 72 before the roar and env blends are
            // applied.
            float swing = Easings.lerp(24f, Easings.lerp(30f + 70f * wRise, 20f, roar), env);
            float swingL = Easings.lerp(24f, Easings.lerp(30f + 70f * wDrop, 20f, roar), env);
            // The body sway uses a shorter period of 8 * .75 = 6, so it drifts against the 8-unit
            // arm rhythm.
            p.setArmSwing(swing, swingL).setBody(Easings.lerp(28f, Easings.lerp(4f, -10f - 4f * Easings.wave(t, period * .75f, 0), roar), env),
                            (6f * w * (1f - roar) + 8f * Easings.wave(t, period * .75f, 0.25f) * roar) * env,
                            5f * Easings.wave(t, period * .75f, 0) * roar * env)
                    .setHead(Easings.lerp(-22f, Easings.lerp(-24f, -32f, roar), env), 0, 0);
        });
    }

    private static AnimationBuilder wardenSniffTaunt() {
        final float span = 34f, period = 10f;
        return Easings.buildCurve(WARDEN_SNIFF_TAUNT, span, 0f, 3f, 5f, (p, t) -> {
            float env = Easings.smoothWindow(t, span, 6f, 7f);
            float w = Easings.wave(t, period, 0);
            float g = Easings.wave(t, period, 0.25f);
            GolemMoves.addSegment(p, 5f * g * env, Easings.lerp(0f, 1f, env), 6f, Easings.lerp(34, 38, env));
            // The third argument moves by +0.08*g on the right and -0.08*g on the left, so the
            // arms shift in opposite directions while the head yaws by up to 24*w*env.
            GolemMoves.aimLimb(p, true, Easings.lerp(0.18f, 0.15f, env), 0.95, Easings.lerp(0.40f, 0.25f, env) + 0.08 * g * env);
            GolemMoves.aimLimb(p, false, Easings.lerp(0.18f, 0.15f, env), 0.95, Easings.lerp(0.40f, 0.25f, env) - 0.08 * g * env);
            p.setArmSwing(Easings.lerp(24f, 20f, env), Easings.lerp(24f, 20f, env))
                    .setBody(Easings.lerp(28f, 36f, env) + 3f * g * env, 6f * w * env, 0)
                    .setHead(Easings.lerp(-22f, -32f, env), 24f * w * env, 0);
        });
    }

    // =====================================================================
    // mutante
    // =====================================================================

    private static AnimationBuilder mutantFloorTaunt() {
        final float span = 36f, period = 9f;
        return Easings.buildCurve(MUTANT_FLOOR_TAUNT, span, 0f, 3f, 5f, (p, t) -> {
            // The first window parameter here is 3 where the sibling taunts use 5 to 7.
            float env = Easings.smoothWindow(t, span, 3f, 7f);
            float q = 0.5f + 0.5f * Easings.wave(t, period, 0);
            float g = Easings.wave(t, period, 0.25f);
            // The last argument, 3*q*env, is the extra term this tilted variant adds to the
            // segment.
            GolemMoves.addTiltedSegment(p, 5f * g * env, 0.6f * env, 6f, Easings.lerp(30, Easings.lerp(30, 50, q), env), 3f * q * env);
            for (boolean r : new boolean[]{true, false}) {
                // side has opposite signs per arm, so g moves the two arms apart and together
                // instead of in the same direction.
                float side = r ? 0.10f * g : -0.10f * g;
                Easings.setArmAngles(p, r, Easings.lerpAngles(Easings.rotationFrom(r, 0.25, 0.90, 0.45),
                        Easings.lerpAngles(Easings.rotationFrom(r, 0.25 + side, -0.60, 0.50), Easings.rotationFrom(r, 0.30 + side, 0.95, 0.70), q), env));
            }
            // drop feeds body pitch and, scaled by -0.3, head pitch. A drop of 24 gives a head
            // pitch of -16 - 7.2 = -23.2.
            float drop = Easings.lerp(18f, Easings.lerp(-6f, 24f, q), env);
            p.setArmSwing(Easings.lerp(36f, Easings.lerp(60f, 10f, q), env), Easings.lerp(36f, Easings.lerp(60f, 10f, q), env)).setBody(drop, 4f * g * env, 0).setHead(-16f - drop * 0.3f, 0, 0);
        });
    }

    private static AnimationBuilder mutantArmsTaunt() {
        final float span = 36f, period = 8f;
        return Easings.buildCurve(MUTANT_ARMS_TAUNT, span, 0f, 3f, 5f, (p, t) -> {
            float env = Easings.smoothWindow(t, span, 6f, 7f);
            float w = Easings.wave(t, period, 0);
            float g = Easings.wave(t, period, 0.25f);
            GolemMoves.addSegment(p, 6f * g * env, -0.4f * env, 6f, Easings.lerp(30, 28, env));
            // Both arms get identical arguments, so only the side flag separates them.
            GolemMoves.aimLimb(p, true, Easings.lerp(0.25f, 0.95f, env), Easings.lerp(0.90f, 0.30f, env), Easings.lerp(0.45f, 0.20f, env));
            GolemMoves.aimLimb(p, false, Easings.lerp(0.25f, 0.95f, env), Easings.lerp(0.90f, 0.30f, env), Easings.lerp(0.45f, 0.20f, env));
            p.setArmSwing(Easings.lerp(36f, 55f + 25f * w, env), Easings.lerp(36f, 55f + 25f * w, env))
                    .setBody(Easings.lerp(18f, -4f, env), 0, 4f * g * env).setHead(-16f, 14f * g * env, 0);
        });
    }

    // =====================================================================
    // enderman
    // =====================================================================

    private static AnimationBuilder endermanHeadTaunt() {
        final float span = 36f, period = 12f;
        return Easings.buildCurve(ENDERMAN_HEAD_TAUNT, span, 0f, 3f, 5f, (p, t) -> {
            float env = Easings.smoothWindow(t, span, 6f, 7f);
            float w = Easings.wave(t, period, 0);
            float g = Easings.wave(t, period, 0.25f);
            // armPose sets a base arm pose first, and the two aimLimb calls then aim each arm.
            EndermanAnimations.armPose(p, Easings.lerp(18f, 6f * g, env), 0f, Easings.lerp(14f, 10f, env), Easings.lerp(40f, 20f, env));
            // The end argument of each lerp is the same for both arms (0.15, 0.97, 0.15), while
            // the start arguments differ. The third argument then moves by +0.10*g on the right
            // and -0.10*g on the left.
            GolemMoves.aimLimb(p, true, Easings.lerp(0.10f, 0.15f, env), Easings.lerp(0.45f, 0.97f, env), Easings.lerp(0.90f, 0.15f, env) + 0.10 * g * env);
            GolemMoves.aimLimb(p, false, Easings.lerp(0.35f, 0.15f, env), Easings.lerp(0.80f, 0.97f, env), Easings.lerp(-0.45f, 0.15f, env) - 0.10 * g * env);
            p.setArmSwing(Easings.lerp(35f, 10f, env), Easings.lerp(20f, 10f, env))
                    .setBody(Easings.lerp(16f, 2f, env), Easings.lerp(-12f, 0f, env), -8f * w * env)
                    .setHead(6f, 10f * w * env, 34f * w * env);
        });
    }

    private static AnimationBuilder endermanLaughTaunt() {
        // The 4-unit period is the shortest in this class, so w and g cycle quickly for the laugh
        // shake.
        final float span = 34f, period = 4f;
        return Easings.buildCurve(ENDERMAN_LAUGH_TAUNT, span, 0f, 3f, 5f, (p, t) -> {
            float env = Easings.smoothWindow(t, span, 5f, 7f);
            float w = Easings.wave(t, period, 0);
            float g = Easings.wave(t, period, 0.25f);
            EndermanAnimations.armPose(p, Easings.lerp(18f, 10f, env), 0f, Easings.lerp(14f, 12f, env), Easings.lerp(40f, 26f, env) + 3f * g * env);
            GolemMoves.aimLimb(p, true, Easings.lerp(0.10f, -0.35f, env), Easings.lerp(0.45f, 0.75f, env), Easings.lerp(0.90f, 0.55f, env));
            GolemMoves.aimLimb(p, false, Easings.lerp(0.35f, -0.35f, env), Easings.lerp(0.80f, 0.75f, env), Easings.lerp(-0.45f, 0.55f, env));
            // heave drives body pitch and, scaled by -0.4, head pitch. A heave of 14 gives -10 -
            // 5.6 = -15.6.
            float heave = Easings.lerp(16f, 9f + 5f * w, env);
            p.setArmSwing(Easings.lerp(35f, 90f + 6f * g, env), Easings.lerp(20f, 90f - 6f * g, env)).setBody(heave, 0, 0).setHead(-10f - heave * 0.4f, 0, 0);
        });
    }

    // =====================================================================
    // herobrine
    // =====================================================================

    private static AnimationBuilder herobrineArmsTaunt() {
        final float span = 40f, period = 16f;
        return Easings.buildCurve(HEROBRINE_ARMS_TAUNT, span, 0f, 3f, 5f, (p, t) -> {
            float env = Easings.smoothWindow(t, span, 7f, 7f);
            float w = Easings.wave(t, period, 0);
            float g = Easings.wave(t, period, 0.25f);
            // With w = 1, g = 0 and env = 1, the second root value is 12 + 10 = 22 and the fifth
            // is 2.5 + 3.75 = 6.25.
            p.setRoot(0f, 12f + 10f * w * env, 0f, 0f, 2.5f + (3.75f + 1.2f * g) * env, 0f).setRightLeg(-8f - 4f * g * env, 0f, 3f).setLeftLeg(4f, 0f, -3f).setLegSwing(20f, 12f);
            GolemMoves.aimLimb(p, true, Easings.lerp(0.25f, -0.30f, env), Easings.lerp(0.55f, 0.55f, env), Easings.lerp(0.75f, 0.80f, env));
            // The left arm's start values differ from the right arm's on every axis, while the
            // right arm's middle argument is 0.55 at both ends.
            GolemMoves.aimLimb(p, false, Easings.lerp(0.50f, -0.30f, env), Easings.lerp(0.85f, 0.50f, env), Easings.lerp(0.10f, 0.82f, env));
            p.setArmSwing(Easings.lerp(55f, 115f, env), Easings.lerp(20f, 115f, env))
                    .setBody(Easings.lerp(-4f, -6f, env), 8f * g * env, 0).setHead(Easings.lerp(-6f, 16f, env), -12f * env, (6f + 4f * w) * env);
        });
    }

    private static AnimationBuilder herobrineScornTaunt() {
        final float span = 32f, period = 8f;
        return Easings.buildCurve(HEROBRINE_SCORN_TAUNT, span, 0f, 3f, 5f, (p, t) -> {
            float env = Easings.smoothWindow(t, span, 6f, 6f);
            float w = Easings.wave(t, period, 0);
            float g = Easings.wave(t, period, 0.25f);
            // The second root value moves from 12 toward 40 + 4*g, so this taunt's root offset
            // grows with env.
            p.setRoot(0f, Easings.lerp(12f, 40f + 4f * g, env), 0f, 0f, 2.5f + env, 0f).setRightLeg(-8f, 0f, 3f).setLeftLeg(4f, 0f, -3f).setLegSwing(20f, 12f);
            // Only the right arm oscillates with w, by ±0.18 on the first axis and ∓0.22 on the
            // third; the left arm moves only with env.
            GolemMoves.aimLimb(p, true, Easings.lerp(0.25f, 0.78f + 0.18f * w, env), Easings.lerp(0.55f, 0.35f, env), Easings.lerp(0.75f, 0.38f - 0.22f * w, env));
            GolemMoves.aimLimb(p, false, Easings.lerp(0.50f, 0.20f, env), Easings.lerp(0.85f, 0.90f, env), Easings.lerp(0.10f, 0.20f, env));
            p.setArmSwing(Easings.lerp(55f, 45f + 10f * g, env), Easings.lerp(20f, 15f, env))
                    .setBody(-6f, Easings.lerp(-10f, -10f + 3f * w, env), 0).setHead(Easings.lerp(-6f, -14f, env), Easings.lerp(10f, -46f, env), 6f * env);
        });
    }

    // =====================================================================
    // bills — bostezo, polvo y uñas
    // =====================================================================

    private static AnimationBuilder billsYawnTaunt() {
        return Easings.buildCurve(BILLS_YAWN_TAUNT, 40f, 0f, 3f, 5f, (p, t) -> {
            // Math.min caps e at 1, so whatever smoothWindow returns, the blends below never get a
            // factor above 1.
            float e = Math.min(Easings.smoothWindow(t, 30f, 13f, 17f), 1f);
            float u = Easings.wave(t, 9f, 0.25f);
            float v = Easings.wave(t, 9f, 0);
            p.setRoot(0f, 6f + 6f * v, 0f, 0f, 3f + 1.5f * e, 0f).setRightLeg(-6f, 0f, 2f).setLeftLeg(4f, 0f, -2f).setLegSwing(14f, 10f);
            Easings.setArmAngles(p, true, Easings.lerpAngles(Easings.rotationFrom(true, 0.12, 0.85, -0.50), Easings.rotationFrom(true, -0.45, -0.45, 0.75), e));
            float[] first = Easings.rotationFrom(false, 0.12, 0.85, -0.50);
            float[] mid = Easings.rotationFrom(false, 0.25, 0.30, 0.95);
            // Only the end pose wobbles with v, by 0.05*v on its first axis.
            float[] end = Easings.rotationFrom(false, 0.25 + 0.05 * v, -0.95, 0.10);
            // el brazo izquierdo pasa por una pose intermedia a mitad de la envolvente
            Easings.setArmAngles(p, false, e < 0.5f ? Easings.lerpAngles(first, mid, 2f * e) : Easings.lerpAngles(mid, end, 2f * e - 1f));
            // The right swing is 115*e + 95*(1 - e): 95 at e = 0, 105 at e = 0.5 and 115 at e = 1.
            p.setArmSwing(115f * e + 95f * (1f - e), (25f + 8f * u) * e + 95f * (1f - e)).setBody(-14f * e + 2f * v * e, 6f * u, 0)
                    .setHead(-30f * e - 6f, 0f, 6f);
        });
    }

    private static AnimationBuilder billsDustTaunt() {
        final float span = 34f, period = 7f;
        return Easings.buildCurve(BILLS_DUST_TAUNT, span, 0f, 3f, 5f, (p, t) -> {
            float e = Easings.smoothWindow(t, span, 6f, 6f);
            float w = Easings.wave(t, period, 0);
            float g = Easings.wave(t, period, 0.25f);
            p.setRoot(0f, 6f + 3f * g * e, 0f, 0f, 3f, 0f).setRightLeg(-6f, 0f, 2f).setLeftLeg(4f, 0f, -2f).setLegSwing(14f, 10f);
            // The inner lerpAngles sweeps the right arm between two dusting rotations by 0.5 +
            // 0.5*w, and the outer one blends from the rest rotation by e.
            Easings.setArmAngles(p, true, Easings.lerpAngles(Easings.rotationFrom(true, 0.12, 0.85, -0.50), Easings.lerpAngles(Easings.rotationFrom(true, -0.75, -0.15, 0.60), Easings.rotationFrom(true, -0.75, 0.35, 0.60), 0.5f + 0.5f * w), e));
            // The left arm takes a fixed pose from BillsMoveSet, and its swing stays at 95 to
            // match.
            BillsMoveSet.applyArmPose(p, false);
            p.setArmSwing(Easings.lerp(95f, 110f + 8f * g, e), 95f)
                    .setBody(-4f, Easings.lerp(-6f, -12f + 3f * g, e), 6f * e).setHead(Easings.lerp(-10f, -6f, e), Easings.lerp(8f, -30f, e), Easings.lerp(6f, 10f, e));
        });
    }

    private static AnimationBuilder billsNailsTaunt() {
        final float span = 36f, period = 12f;
        return Easings.buildCurve(BILLS_NAILS_TAUNT, span, 0f, 3f, 5f, (p, t) -> {
            float e = Easings.smoothWindow(t, span, 7f, 6f);
            float w = Easings.wave(t, period, 0);
            float g = Easings.wave(t, period, 0.25f);
            // comb maps w into [0, 1] for w in [-1, 1]. It drives the right arm's second axis, the
            // right swing and head pitch together, so they move as one stroke.
            float comb = 0.5f + 0.5f * w;
            p.setRoot(0f, 6f + 8f * g * e, 0f, 0f, 3f, 0f).setRightLeg(-6f, 0f, 2f).setLeftLeg(4f, 0f, -2f).setLegSwing(14f, 10f);
            Easings.setArmAngles(p, true, Easings.lerpAngles(Easings.rotationFrom(true, 0.12, 0.85, -0.50), Easings.rotationFrom(true, -0.20, -0.30 - 0.10 * comb, 0.95), e));
            BillsMoveSet.applyArmPose(p, false);
            // For comb = 1 and g = 0, the right swing target is 110 and the head pitch target is
            // 2.
            p.setArmSwing(Easings.lerp(95f, 100f + 10f * comb + 4f * g, e), 95f)
                    .setBody(-4f, Easings.lerp(-6f, 8f + 6f * g, e), 0).setHead(Easings.lerp(-10f, 8f - 6f * comb, e), Easings.lerp(8f, 12f, e), Easings.lerp(6f, 4f, e));
        });
    }

}
