/*
 * Assembles the arena's attack animations as keyframe builders and returns them as one array.
 * buildMoves mixes builders from ArenaPatterns, two local templates, inline builder chains and
 * buildThrowLeft. buildShield is a fixed three-pose template. buildSequence derives its key times
 * from a hit delay. Each key is a lambda that sets a pose on a Pose2.PoseBuilder through its
 * setters and the GolemPoses helpers. Most durations are BASE_DURATION minus an offset, and the
 * other timing constants here feed the same chains.
 */
package app.arena;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Movimientos de arena: sus nombres y las animaciones por fotogramas clave
 * que los construyen.
 */
public final class ArenaMoves {

    /**
     * Of these names, SHIELD_SLASH through FEINT_BODY and THROW_LEFT are passed as builder names
     * in this class; the others are not referenced in this file.
     */
    public static final String SLASH_RIGHT = "arena_tajo_derecha";
    public static final String RISE_LEFT = "arena_sube_izquierda";
    public static final String SLASH_LEFT = "arena_tajo_izquierda";
    public static final String RISE_RIGHT = "arena_sube_derecha";
    public static final String VERTICAL = "arena_vertical";
    public static final String SHIELD_SLASH = "arena_escudo_tajo";
    public static final String SHIELD_THRUST = "arena_escudo_estocada";
    public static final String SHIELD_SHOVE = "arena_escudo_empujon";
    public static final String JAB = "arena_jab";
    public static final String CROSS = "arena_cruzado";
    public static final String PUNCTURE = "arena_punzada";
    public static final String THRUST = "arena_estocada";
    public static final String KICK = "arena_patada";
    public static final String FEINT = "arena_amago";
    public static final String FEINT_BODY = "arena_amago_cuerpo";
    public static final String HIGH_THRUST = "arena_estocada_alta";
    public static final String LOW_THRUST = "arena_estocada_baja";
    public static final String THROW_LEFT = "arena_lanzar_izquierda";

    public static final float REACH_LONG = 9f;
    public static final float REACH_SHORT = 7f;

    /**
     * Shared timing base: shove is 18 - 4 = 14, jab 18 - 6 = 12, cross 14, kick 16 and both feints
     * 12.
     */
    static final float BASE_DURATION = 18f;
    static final float MIN_DELAY = 3f;
    static final float HIT_DELAY = 5f;
    static final float DAMAGE_SCALE = 0.6f;

    private ArenaMoves() {
    }

    /**
     * Each call builds a fresh array of 18 builders in a fixed order: five ArenaPatterns entries,
     * the shield trio, jab, cross, puncture, three thrust patterns, kick, both feints and the left
     * throw.
     */
    static AnimationBuilder[] buildMoves() {
        return new AnimationBuilder[]{

                ArenaPatterns.sideStabArena(),

                ArenaPatterns.droppingSwingArena(),

                ArenaPatterns.sideSlashArena(),

                ArenaPatterns.raisedSwingArena(),

                ArenaPatterns.verticalArena(),

                buildShield(SHIELD_SLASH,
                        ii -> {
                            // Across the three shield-slash poses, the first setRightArm argument
                            // goes -160, -85, -40 while applyLeftArm is reapplied in each pose.
                            ii.setRightArm(-160, 20, 40).setArmSwing(70, 0).setArmOffsets(20, 0).setBody(-4, 30, 0);
                            GolemPoses.applyLeftArm(ii);
                            GolemPoses.applyArmPose(ii, 28, -1, 0.3f);
                        },
                        ii -> {
                            ii.setRightArm(-85, -40, -10).setArmSwing(10, 0).setArmOffsets(55, 0).setBody(12, -28, 0);
                            GolemPoses.applyLeftArm(ii);
                            GolemPoses.applyArmPose(ii, -2, 2.4f, 0.8f);
                        },
                        ii -> {
                            ii.setRightArm(-40, -55, -20).setArmSwing(20, 0).setArmOffsets(70, 0).setBody(14, -36, 0);
                            GolemPoses.applyLeftArm(ii);
                            GolemPoses.applyArmPose(ii, -6, 2.6f, 1.0f);
                        }),
                buildSequence(SHIELD_THRUST, BASE_DURATION, REACH_SHORT, MIN_DELAY, DIR_BACK,
                        ii -> {
                            ii.setRightArm(-35, 5, 15).setArmSwing(105, 0).setBody(-2, 30, 0);
                            GolemPoses.applyLeftArm(ii);
                            GolemPoses.applyArmPose(ii, 26, -1.2f, 0.4f);
                        },
                        (ii, u) -> {
                            ii.setRightArm(-88, -8, 0).setArmSwing(0, 0).setBody(14, -16, 0);
                            GolemPoses.applyLeftArm(ii);
                            // The third applyArmPose value runs from 2.5 at u = 0 to 4.5 at u = 1,
                            // which is exactly the value held in the following thrust pose, so
                            // charge and hit line up.
                            GolemPoses.applyArmPose(ii, 8, 2.5f + 2f * u, 1.4f);
                        },
                        ii -> {
                            ii.setRightArm(-82, -8, 0).setArmSwing(0, 0).setBody(14, -16, 0);
                            GolemPoses.applyLeftArm(ii);
                            GolemPoses.applyArmPose(ii, 8, 4.5f, 1.4f);
                            // Every shield-thrust key springs toward DIR_BACK, the same vector
                            // that buildSequence receives, so the direction stays constant through
                            // the move.
                            ii.springTo(DIR_BACK[0], DIR_BACK[1], DIR_BACK[2]);
                        }),

                GolemPoses.styleFor(SHIELD_SHOVE, BASE_DURATION - 4).delay(HIT_DELAY)
                        .hitWindow(2, HIT_DELAY).key(2, Easing.FRENA, 0.5f,
                                ii -> {
                                    // The shove's first key sits at 2, and the 5-tick key matches
                                    // its HIT_DELAY delay.
                                    ii.setRightArm(-60, 0, 20).setLeftArm(-50, 40, -4).setArmSwing(60, 80).setArmOffsets(30, 0)
                                            .setBody(-2, 24, 0);
                                    GolemPoses.applyArmPose(ii, 24, -1f, 0.4f);
                                })
                        .key(5f, Easing.ACELERA, 0.8f, ArenaMoves::applyRisePose)
                        .key(8.5f, Easing.FRENA, 0.8f, ii -> {
                            ArenaMoves.applyRisePose(ii);
                            ii.addAngles(BodyPart.CUERPO, 5, -10, 0)
                                    .addAngles(BodyPart.BRAZO_IZQUIERDO, -12, 6, 0);
                        })
                        .build(),

                AnimationBuilder.of(JAB, BASE_DURATION - 6).delay(4f).hitWindow(2, 4f)
                        .key(1.5f, Easing.FRENA, 0.3f,
                                ii -> {
                                    // applyWave runs first and the body and arm-pose calls follow
                                    // it in each jab key; the jab's 4-tick key coincides with its
                                    // delay of 4.
                                    GolemPoses.applyWave(ii);
                                    ii.setBody(4, 4, 0);
                                    GolemPoses.applyArmPose(ii, 18, -0.4f, 0.4f);
                                })
                        .key(4f, Easing.ACELERA, 0.6f, ii -> {
                            GolemPoses.applyWave(ii);
                            ii.setLeftArm(-92, 6, -2).setArmSwing(90, 8).setBody(4, 18, 0);
                            GolemPoses.applyArmPose(ii, 24, 1.2f, 0.3f);
                        })
                        .key(8f, Easing.FRENA, 0.6f,
                                ii -> {
                                    GolemPoses.applyWave(ii);
                                    GolemPoses.applyIdle(ii);
                                })
                        .build(),

                AnimationBuilder.of(CROSS, BASE_DURATION - 4).delay(5f).hitWindow(2, 4f)
                        .key(2f, Easing.FRENA, 0.4f,
                                ii -> {
                                    GolemPoses.applyWave(ii);
                                    ii.setBody(4, 20, 0);
                                    GolemPoses.applyArmPose(ii, 26, -0.6f, 0.4f);
                                })
                        .key(5f, Easing.ACELERA, 0.8f, ii -> {
                            // The strike key at 5 matches the cross's delay of 5 and sets both
                            // arms explicitly instead of starting from applyWave.
                            ii.setRightArm(-92, -14, 4)
                                    .setLeftArm(-55, 16, -6).setArmSwing(8, 115).setArmOffsets(0, 0).setBody(8, -30, 0);
                            GolemPoses.applyArmPose(ii, -2, 1.8f, 0.4f);
                        })
                        .key(10f, Easing.FRENA, 0.8f,
                                ii -> {
                                    GolemPoses.applyWave(ii);
                                    GolemPoses.applyIdle(ii);
                                })
                        .build(),

                buildSequence(PUNCTURE, BASE_DURATION - 6f, 4f, 2f, DIR_BACK,
                        ii -> {
                            // With baseDuration 12 and hitDelay 4, buildSequence gives prep 1.2,
                            // lunge 3.4, a hit key at 4, and hold keys at 7.5 and min(11.5, 11) =
                            // 11.
                            ii.setRightArm(-40, -14, 6).setLeftArm(-44, 34, -4).setArmSwing(95, 100)
                                    .setBody(4, 12, 0);
                            GolemPoses.applyArmPose(ii, 22, -0.6f, 0.4f);
                        },
                        (ii, u) -> {
                            ii.setRightArm(-84, -10, 2).setLeftArm(-80, 30, -4).setArmSwing(5, 14)
                                    .setBody(10, -6, 0);
                            // The arm-pose value grows from 0.8 at u = 0 to 3.0 at u = 1 during
                            // the charge.
                            GolemPoses.applyArmPose(ii, 14, 0.8f + 2.2f * u, 0.7f);
                        },
                        ii -> {
                            // Recovery combines applyKick and applyIdle; FEINT and buildThrowLeft
                            // end with the same pair.
                            GolemPoses.applyKick(ii);
                            GolemPoses.applyIdle(ii);
                        }),

                ArenaPatterns.thrustArena(),

                ArenaPatterns.thrustHighArena(),

                ArenaPatterns.thrustLowArena(),

                AnimationBuilder.of(KICK, BASE_DURATION - 2).delay(6f).hitWindow(2, 5f)
                        .key(2.5f, Easing.FRENA, 0.3f, ii -> ii.setRoot(-2, 12, 2, 0, -0.8f, -1.2f)
                                .setBody(-12, 4, 2).setHead(4, -12, 0)
                                .setLeftLeg(-8, 0, -4).setRightLeg(-95, 0, 4).setLegSwing(120, 24))
                        .key(6.6f, Easing.ACELERA, 0.3f, ii -> ii.setRoot(-12, 4, 4, 0, -0.3f, 1.8f)
                                .setBody(-16, -2, 2).setHead(8, -4, 0)
                                .setLeftLeg(-2, 0, -4).setRightLeg(-92, 0, 2).setLegSwing(2, 26))
                        .keyDefault(7, Easing.FRENA, ii -> ii.setRoot(-12, 4, 4, 0, -0.3f, 1.9f)
                                .setBody(-16, -2, 2).setHead(8, -4, 0)
                                .setLeftLeg(-2, 0, -4).setRightLeg(-92, 0, 2).setLegSwing(2, 26))
                        .key(10f, Easing.FRENA, 0.4f, ii -> ii.setRoot(-3, 12, 0, 0, -0.8f, 0.4f)
                                .setBody(-4, 2, 0).setHead(0, -12, 0)
                                .setLeftLeg(-6, 0, -4).setRightLeg(-55, 0, 4).setLegSwing(85, 22))
                        .key(13, Easing.SUAVE, 0.4f, GolemPoses::applyIdle)
                        .build(),

                GolemPoses.styleFor(FEINT, BASE_DURATION - 6).hitWindow(2, 5f)
                        .key(3.5f, Easing.FRENA, 0.4f, GolemPoses::applyLunge)
                        .keyDefault(5.5f, Easing.SUAVE, ii -> {
                            // The held feint pose is the lunge with both arms pitched 6 more
                            // degrees, set at 5.5 between the 3.5 lunge key and the 10 recovery
                            // key.
                            GolemPoses.applyLunge(ii);
                            ii.addAngles(BodyPart.BRAZO_DERECHO, 6, 0, 0)
                                    .addAngles(BodyPart.BRAZO_IZQUIERDO, 6, 0, 0);
                        })
                        .key(10f, Easing.SUAVE, 0.4f, ii -> {
                            GolemPoses.applyKick(ii);
                            GolemPoses.applyIdle(ii);
                        })
                        .build(),

                AnimationBuilder.of(FEINT_BODY, BASE_DURATION - 6f).hitWindow(2, 5f)
                        .key(3f, Easing.FRENA, 0.3f, ii -> {
                            // Body-only feint: the torso leans and twists at 3 and eases slightly
                            // back by 5 before the idle recovery at 10.
                            ii.setBody(14, -10, 0);
                            GolemPoses.applyArmPose(ii, 12, 2.2f, 0.9f);
                        })
                        .keyDefault(5f, Easing.SUAVE, ii -> {
                            ii.setBody(12, -8, 0);
                            GolemPoses.applyArmPose(ii, 12, 2f, 0.9f);
                        })
                        .key(10f, Easing.SUAVE, 0.3f, ii -> {
                            ii.setBody(4, 4, 0);
                            GolemPoses.applyIdle(ii);
                        })
                        .build(),

                buildThrowLeft()};
    }

    /**
     * 16-tick throw whose delay of 9 matches the keyDefault at 9. The left arm goes -60, -205,
     * -128, -45, and the last key at 14.5 returns to idle before the timeline ends.
     */
    private static AnimationBuilder buildThrowLeft() {
        return GolemPoses.styleFor(THROW_LEFT, 16).delay(9).hitWindow(2, 5)
                .key(2.5f, Easing.FRENA, 0.3f, ii -> {
                    // The guard is reapplied in each throw key except the last, which keeps the
                    // right arm fixed while the left arm throws.
                    applyGuard(ii);
                    ii.setLeftArm(-60, 20, -6).setArmSwing(40, 60).setArmOffsets(55, 0)
                            .setBody(0, -6, 0);
                    GolemPoses.applyArmPose(ii, 18, -0.4f, 0.3f);
                })
                .key(6.5f, Easing.FRENA, 0.5f, ii -> {
                    applyGuard(ii);
                    ii.setLeftArm(-205, 18, -14).setArmSwing(40, 100).setArmOffsets(55, 0)
                            .setBody(-10, -38, 0);
                    GolemPoses.applyArmPose(ii, 6, -1.2f, 0.4f);
                })
                .keyDefault(9f, Easing.ACELERA, ii -> {
                    applyGuard(ii);
                    ii.setLeftArm(-128, 6, -4).setArmSwing(40, 0).setArmOffsets(55, 0)
                            .setBody(14, 24, 0);
                    GolemPoses.applyArmPose(ii, 32, 1.8f, 0.6f);
                })
                .key(12.5f, Easing.FRENA, 0.6f, ii -> {
                    applyGuard(ii);
                    ii.setLeftArm(-45, -25, 0).setArmSwing(40, 20).setArmOffsets(55, 0)
                            .setBody(16, 30, 0);
                    GolemPoses.applyArmPose(ii, 36, 2.2f, 0.7f);
                })
                .keyDefault(14.5f, Easing.SUAVE, ii -> {
                    GolemPoses.applyKick(ii);
                    GolemPoses.applyIdle(ii);
                })
                .build();
    }

    /**
     * Sets only the right arm, so it can be combined with the left-arm poses that follow it.
     */
    private static void applyGuard(Pose2.PoseBuilder ii) {
        ii.setRightArm(-25, -5, 5);
    }

    /**
     * Movimiento de escudo en tres poses: preparación, golpe y recuperación,
     * con un paso intermedio que mezcla golpe y recuperación.
     */
    private static AnimationBuilder buildShield(String name,
                                               Consumer<Pose2.PoseBuilder> j1,
                                               Consumer<Pose2.PoseBuilder> j2,
                                               Consumer<Pose2.PoseBuilder> j3) {
        // The 7-tick delay equals the strike key at 7, and the lead span 3.5 to 10.5 covers the
        // keys from just after wind-up (3) to the blend key (10); the final key at 14 leaves 4
        // ticks of the 18.
        return GolemPoses.styleFor(name, BASE_DURATION).delay(7f).hitWindow(3f, 5f)
                .lead(3.5f, 10.5f)
                .key(3f, Easing.FRENA, 0.5f, j1)
                .key(7f, Easing.ACELERA, 1f, j2)
                .key(10f, Easing.FRENA, 1f, ((Pose2.PoseBuilder) null).lerpActions(j2, j3, 0.6f))
                .keyDefault(14f, Easing.SUAVE, j3)
                .build();
    }

    /**
     * Three-component x, y, z vectors. DIR_BACK is the one handed to springTo in this class; the
     * other two are close to unit length, for example 0.34² + 0.94² ≈ 0.999.
     */
    static final double[] DIR_BACK = {0, 0, -1};
    static final double[] DIR_DOWN_FORWARD = {0, -0.34, -0.94};
    static final double[] DIR_UP_FORWARD = {0, 0.42, -0.91};

    /**
     * Estocada con preparación, carga y golpe orientados a {@code backAngle}.
     * Sin {@code thrustPose}, la recuperación usa la carga extendida.
     */
    private static AnimationBuilder buildSequence(String name, float baseDuration, float hitDelay,
                                                  float reach, double[] backAngle,
                                                  Consumer<Pose2.PoseBuilder> startPose,
                                                  BiConsumer<Pose2.PoseBuilder, Float> chargePose,
                                                  Consumer<Pose2.PoseBuilder> thrustPose) {
        // Prep stays at least 1.2 ticks. For hitDelay 7, prep = 3, launch = min(0.6, 2) = 0.6 and
        // lunge = 6.4. For hitDelay 4, prep = 1.2, launch = min(0.6, 1.4) = 0.6 and lunge = 3.4.
        float prep = Math.max(1.2f, hitDelay - 4f);
        float launch = Math.min(0.6f, (hitDelay - prep) / 2f);
        float lunge = hitDelay - launch;
        // Without thrustPose, the hold pushes the charge to u = 1.25, past the hit pose. With 2.5
        // + 2u, for example, that gives 5.0, and it adds 6 degrees of arm pitch.
        Consumer<Pose2.PoseBuilder> hold = thrustPose != null ? thrustPose : ii -> {
            chargePose.accept(ii, 1.25f);
            ii.addAngles(BodyPart.BRAZO_DERECHO, 6, 0, 0)
                    .addAngles(BodyPart.BRAZO_IZQUIERDO, 6, 0, 0);
            ii.springTo(backAngle[0], backAngle[1], backAngle[2]);
        };
        // The lead window spans from 2.5 ticks before to 1.5 ticks after the hit; for hitDelay 7
        // that is 4.5 to 8.5.
        return GolemPoses.styleFor(name, baseDuration).delay(hitDelay).hitWindow(reach, 5f)
                .lead(hitDelay - 2.5f, hitDelay + 1.5f)
                .key(prep, Easing.FRENA, 0.3f, ii -> {
                    startPose.accept(ii);
                    ii.springTo(backAngle[0], backAngle[1], backAngle[2]);
                })
                .keyDefault(lunge, Easing.ACELERA, ii -> {
                    chargePose.accept(ii, 0f);
                    ii.springTo(backAngle[0], backAngle[1], backAngle[2]);
                })
                .keyDefault(hitDelay, Easing.LINEAL, ii -> {
                    chargePose.accept(ii, 1f);
                    ii.springTo(backAngle[0], backAngle[1], backAngle[2]);
                })
                .key(Math.min(baseDuration - 1f, hitDelay + 3.5f), Easing.FRENA, 0.6f, hold)
                .keyDefault(Math.min(baseDuration - 0.5f, hitDelay + 7f), Easing.SUAVE, hold)
                .build();
    }

    // ========================================================================
    // Poses
    // ========================================================================

    /** Ambos brazos al frente, cuerpo inclinado hacia adelante. */
    private static void applyLungePose(Pose2.PoseBuilder ii) {
        ii.setRightArm(-85, -16, 2).setLeftArm(-83, 26, -2)
                .setArmSwing(5, 10).setArmOffsets(70, 0).setBody(18, 0, 0);
        GolemPoses.applyArmPose(ii, 12, 3.5f, 1.4f);
    }

    /** Pose de empujón con el escudo. */
    private static void applyRisePose(Pose2.PoseBuilder ii) {
        // Used by the shove keys at 5 and 8.5; the second adds body and left-arm angles on top.
        ii.setRightArm(-60, -6, 22).setLeftArm(-88, 4, -4)
                .setArmSwing(60, 10).setArmOffsets(30, 0).setBody(12, -20, 0);
        GolemPoses.applyArmPose(ii, 6, 3.5f, 1.0f);
    }
}
