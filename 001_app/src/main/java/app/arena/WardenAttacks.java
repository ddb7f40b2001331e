/*
 * builds the arena warden's eight keyframed animations: a looping guard and seven attacks, each
 * created under one of the string ids below. buildAttacks returns them in one array in a fixed
 * order, guard first. The four melee attacks hand four pose lambdas plus applyGuardiaPose to
 * GolemMoves.buildAttackCustom. The two sonic attacks and the burst are built keyframe by
 * keyframe, open and close on applyGuardiaPose, and take their wave and shot timing from the
 * constants declared here.
 */
package app.arena;

/**
 * animaciones de ataque del guardián de la arena: la guardia entre ataques y los siete ataques,
 * cada uno registrado con su id.
 */
public final class WardenAttacks {

    /**
     * the class holds only static members, so it is never instantiated.
     */
    private WardenAttacks() {}

    /**
     * each id is the first argument when its animation is built in this class.
     */
    public static final String ZARPAZO = "arena_warden_zarpazo";
    public static final String MARTILLO = "arena_warden_martillo";
    public static final String EMBESTIDA = "arena_warden_embestida";
    public static final String BARRIDO_BAJO = "arena_warden_barrido_bajo";
    public static final String SONICO = "arena_warden_sonico";
    public static final String SONICO_DE_PECHO = "arena_warden_sonico_de_pecho";
    public static final String RAFAGA = "arena_warden_rafaga";
    public static final String GUARDIA = "arena_warden_guardia";

    /** cantidad de ondas del sónico de pecho. */
    public static final int SONIC_WAVE_COUNT = 6;
    /** instante de la primera onda del sónico de pecho. */
    public static final float SONIC_WAVE_START = 8f;
    /** separación entre ondas del sónico de pecho. */
    public static final float SONIC_WAVE_SPACING = 4f;
    /** instante de impacto de los dos sónicos. */
    public static final float SONIC_IMPACT = 37f;

    /** cantidad de disparos de la ráfaga. */
    static final int RAFAGA_SHOTS = 8;
    /** separación entre disparos de la ráfaga. */
    static final float BOB_AMPLITUDE = 2.2f;
    /** instante del primer disparo de la ráfaga. */
    static final float SWAY = 6f;
    /** instante de impacto de la ráfaga. */
    public static final float BURST_FACTOR = 8.2f;
    /** lo que dura la ráfaga después de la última salva. */
    static final float RAFAGA_TAIL = 8f;

    /** postura base entre ataques. */
    static void applyGuardiaPose(Pose2.PoseBuilder b) {
        // both limbs get the same aim arguments and both arm swings are 24, so the two sides of
        // the guard stance receive identical numbers.
        GolemMoves.addSegment(b, 0f, 0f, 6f, 34f);
        GolemMoves.aimLimb(b, true, 0.18, 0.9, 0.4);
        GolemMoves.aimLimb(b, false, 0.18, 0.9, 0.4);
        b.setArmSwing(24f, 24f).setBody(28f, 0, 0).setHead(-22f, 0, 0);
    }

    /** segunda pose de la guardia, con el pecho más adelantado. */
    private static void applyPechoPose(Pose2.PoseBuilder b) {
        // the same calls as the guard pose with larger values (segment 38 instead of 34, swings 30
        // instead of 24), so the looping guard moves between two close stances.
        GolemMoves.addSegment(b, 0f, 0f, 6f, 38f);
        GolemMoves.aimLimb(b, true, 0.2, 0.92, 0.32);
        GolemMoves.aimLimb(b, false, 0.2, 0.92, 0.32);
        b.setArmSwing(30f, 30f).setBody(31f, 0, 0).setHead(-25f, 6f, 0);
    }

    /** construye las ocho animaciones del warden. */
    static AnimationBuilder[] buildAttacks() {
        // GUARDIA runs 46 long, with keyframes at 0 and 23 that split it in half; each melee
        // attack passes an id, two numbers, four pose lambdas and applyGuardiaPose to
        // buildAttackCustom.
        return new AnimationBuilder[]{
                // 0 GUARDIA: alterna entre las dos poses de guardia.
                AnimationBuilder.create(GUARDIA, 46f).looping().blend(6f, 0).
                        keyframe(0f, Easing.SUAVE, WardenAttacks::applyGuardiaPose).
                        keyframe(23f, Easing.SUAVE, WardenAttacks::applyPechoPose).
                        build(),
                // 1 ZARPAZO
                GolemMoves.buildAttackCustom(ZARPAZO, 18, 8f, b -> {
                    // the left limb takes the right's last two angles negated (40, -22 becomes
                    // -40, 22), so this first claw pose is mirrored.
                    GolemMoves.addSegment(b, 0, -0.8f, 8f, 34f);
                    GolemMoves.rotateLimb(b, true, -150f, 40f, -22f);
                    GolemMoves.rotateLimb(b, false, -150f, -40f, 22f);
                    b.setArmSwing(64f, 64f).setBody(-20f, 0, 0).setHead(20f, 0, 0);
                }, b -> {
                    GolemMoves.addSegment(b, 0, 0.8f, 8f, 32f);
                    GolemMoves.rotateLimb(b, true, -128f, 40f, -20f);
                    GolemMoves.rotateLimb(b, false, -128f, -40f, 20f);
                    b.setArmSwing(40f, 40f).setBody(0, 0, 0).setHead(2f, 0, 0);
                }, b -> {
                    // here the sides stop mirroring: right -90, -45, 0 against left -61, 43, 12.
                    GolemMoves.addSegment(b, -4f, 2.2f, 8f, 38f);
                    GolemMoves.rotateLimb(b, true, -90f, -45f, 0f);
                    GolemMoves.rotateLimb(b, false, -61f, 43f, 12f);
                    b.setArmSwing(10f, 12f).setBody(24f, 0, 0).setHead(-26f, 0, 0);
                }, b -> {
                    GolemMoves.addSegment(b, -6f, 2.4f, 8f, 36f);
                    GolemMoves.rotateLimb(b, true, -55f, -55f, 4f);
                    GolemMoves.rotateLimb(b, false, -36f, 50f, 14f);
                    b.setArmSwing(22f, 22f).setBody(28f, -4f, 0).setHead(-28f, 0, 0);
                }, WardenAttacks::applyGuardiaPose),

                // 2 MARTILLO: las dos manos suben sobre la cabeza y caen al frente.
                GolemMoves.buildAttackCustom(MARTILLO, 19, 9f, b -> {
                    GolemMoves.addSegment(b, 0, -1.0f, 8f, 22f);
                    GolemMoves.rotateLimb(b, true, -172f, -22f, 6f);
                    GolemMoves.rotateLimb(b, false, -172f, 22f, -6f);
                    b.setArmSwing(70f, 70f).setBody(-14f, 0, 0).setHead(-2f, 0, 0);
                }, b -> {
                    GolemMoves.addSegment(b, 0, 1.0f, 8f, 34f);
                    GolemMoves.rotateLimb(b, true, -150f, -20f, 4f);
                    GolemMoves.rotateLimb(b, false, -150f, 20f, -4f);
                    b.setArmSwing(60f, 60f).setBody(12f, 0, 0).setHead(-10f, 0, 0);
                }, b -> {
                    // addTiltedSegment, with its extra 3f argument, is used only in this pose of
                    // the whole class.
                    GolemMoves.addTiltedSegment(b, 0, 2.4f, 8f, 44f, 3f);
                    GolemMoves.rotateLimb(b, true, -72f, -16f, 4f);
                    GolemMoves.rotateLimb(b, false, -72f, 16f, -4f);
                    b.setArmSwing(6f, 6f).setBody(30f, 0, 0).setHead(-20f, 0, 0);
                }, b -> {
                    GolemMoves.addSegment(b, 0, 2.0f, 8f, 40f);
                    GolemMoves.rotateLimb(b, true, -62f, -12f, 6f);
                    GolemMoves.rotateLimb(b, false, -62f, 12f, -6f);
                    b.setArmSwing(16f, 16f).setBody(27f, 0, 0).setHead(-18f, 0, 0);
                }, WardenAttacks::applyGuardiaPose),

                // 3 EMBESTIDA
                GolemMoves.buildAttackCustom(EMBESTIDA, 18, 8f, b -> {
                    // the charge is asymmetric from its first pose: arm swings 95 and 110 and a
                    // body yaw of -28.
                    GolemMoves.addSegment(b, -22f, -1.2f, 8f, 38f);
                    GolemMoves.rotateLimb(b, true, -40f, -10f, 14f);
                    GolemMoves.rotateLimb(b, false, -70f, 30f, -8f);
                    b.setArmSwing(95f, 110f).setBody(14f, -28f, 0).setHead(-10f, 20f, 0);
                }, b -> {
                    GolemMoves.addSegment(b, -8f, 2.0f, 8f, 32f);
                    GolemMoves.rotateLimb(b, true, -36f, -10f, 16f);
                    GolemMoves.rotateLimb(b, false, -74f, 24f, -16f);
                    b.setArmSwing(90f, 104f).setBody(22f, -6f, 0).setHead(-14f, 10f, 0);
                }, b -> {
                    GolemMoves.addSegment(b, 10f, 4.5f, 8f, 28f);
                    GolemMoves.rotateLimb(b, true, -30f, -8f, 20f);
                    GolemMoves.rotateLimb(b, false, -62f, 10f, -32f);
                    b.setArmSwing(70f, 60f).setBody(26f, 22f, 0).setHead(-16f, -6f, 0);
                }, b -> {
                    GolemMoves.addSegment(b, 8f, 3.6f, 8f, 30f);
                    GolemMoves.rotateLimb(b, true, -30f, -6f, 20f);
                    GolemMoves.rotateLimb(b, false, -50f, 6f, -30f);
                    b.setArmSwing(60f, 70f).setBody(22f, 16f, 0).setHead(-14f, -4f, 0);
                }, WardenAttacks::applyGuardiaPose),

                // 4 BARRIDO BAJO
                GolemMoves.buildAttackCustom(BARRIDO_BAJO, 20, 8f, b -> {
                    // across the four low-sweep poses the body's second angle goes 40, 6, -40,
                    // -52, while the segment's first value goes 16, 2, -14, -18.
                    GolemMoves.addSegment(b, 16f, -0.6f, 8f, 44f);
                    GolemMoves.rotateLimb(b, true, -46f, 40f, 46f);
                    GolemMoves.rotateLimb(b, false, -56f, 56f, 10f);
                    b.setArmSwing(80f, 85f).setBody(24f, 40, 0).setHead(-18f, 0, 0);
                }, b -> {
                    GolemMoves.addSegment(b, 2f, 1.0f, 8f, 46f);
                    GolemMoves.rotateLimb(b, true, -56f, 12f, 34f);
                    GolemMoves.rotateLimb(b, false, -60f, 26f, 4f);
                    b.setArmSwing(70f, 72f).setBody(26f, 6f, 0).setHead(-20f, 0, 0);
                }, b -> {
                    GolemMoves.addSegment(b, -14f, 2.0f, 8f, 48f);
                    GolemMoves.rotateLimb(b, true, -74f, -36f, 6f);
                    GolemMoves.rotateLimb(b, false, -74f, -46f, -22f);
                    b.setArmSwing(12f, 14f).setBody(28f, -40f, 0).setHead(-22f, 0, 0);
                }, b -> {
                    GolemMoves.addSegment(b, -18f, 1.6f, 8f, 42f);
                    GolemMoves.rotateLimb(b, true, -50f, -58f, -6f);
                    GolemMoves.rotateLimb(b, false, -50f, -68f, -28f);
                    b.setArmSwing(28f, 30f).setBody(24f, -52f, 0).setHead(-18f, 0, 0);
                }, WardenAttacks::applyGuardiaPose),


                // 5 SÓNICO
                buildSonico(),

                // 6 SÓNICO DE PECHO
                buildSonicoDePecho(),

                // 7 RÁFAGA
                buildRafaga()
        };
    }

    // ----------------------------- brazos --------------------------------

    /** extiende el brazo indicado; {@code angle} se aplica negado. */
    private static void applyArmPose(Pose2.PoseBuilder b, boolean right, float angle) {
        // with right=true and angle 115 the call is setExtent(BRAZO_DERECHO, -115, 90); the left
        // arm gets -90 as the last argument, so the two sides differ only in that sign.
        b.setExtent(right ? BodyPart.BRAZO_DERECHO : BodyPart.BRAZO_IZQUIERDO, -angle, right ? 90f : -90f);
    }

    /**
     * SÓNICO DE PECHO: {@link #SONIC_WAVE_COUNT} ondas que alternan de mano; el cuerpo se inclina
     * hacia la mano activa en cada una.
     */
    private static AnimationBuilder buildSonicoDePecho() {
        // end is a literal equal to SONIC_IMPACT (37), not a reference to it; waveStart and
        // spacing place the waves at 8, 12, 16, 20, 24 and 28.
        float end = 37f, waveStart = SONIC_WAVE_START, spacing = SONIC_WAVE_SPACING;
        AnimationBuilder.AnimationDefBuilder def = AnimationBuilder.create(SONICO_DE_PECHO, 56f)
                .impact(end).blend(4f, 10f)
                .keyframe(0f, Easing.SUAVE, WardenAttacks::applyGuardiaPose)
                .keyframe(6f, Easing.SUAVE, 0.4f, b -> {
                    // the wind-up pose at 6 comes two before the first wave; both arms get 60,
                    // passed on as -60.
                    GolemMoves.addSegment(b, 0, -0.6f, 6f, 12f);
                    GolemMoves.aimLimb(b, true, 0.6, 0.3, 0.6);
                    GolemMoves.aimLimb(b, false, 0.6, 0.3, 0.6);
                    applyArmPose(b, true, 60f);
                    applyArmPose(b, false, 60f);
                    b.setBody(-6f, 0, 0).setHead(-6f, 0, 0);
                });

        for (int i = 0; i < SONIC_WAVE_COUNT; i++) {
            // even waves fire with the right hand and odd ones with the left: right at 8, 16 and
            // 24, left at 12, 20 and 28.
            boolean right = (i % 2 == 0);
            float lean = right ? 1f : -1f;                               // cuerpo se inclina a la mano activa
            float xStart = waveStart + spacing * i;
            // the return sits 5 after its wave, more than the spacing of 4, so wave 0's return at
            // 13 falls after wave 1 at 12; keyframes are therefore added out of time order.
            float singleXStart = xStart + 5f;
            // extensión completa de la mano que dispara
            def.keyframe(xStart, Easing.LINEAL, b -> {
                // the firing arm is sent to its full extension, 115, which applyArmPose passes on
                // as -115.
                GolemMoves.aimLimb(b, right, 0.2, 0.4, 0.9);
                applyArmPose(b, right, 115f);
            });
            // la mano vuelve a medio recorrido, salvo tras la última onda
            if (i + 2 < SONIC_WAVE_COUNT + 1) {
                // i + 2 < COUNT + 1 means i < COUNT - 1: with six waves, returns are added at 13,
                // 17, 21, 25 and 29, and none after the wave at 28.
                def.keyframe(singleXStart, Easing.LINEAL, b -> {
                    GolemMoves.aimLimb(b, right, 0.75, 0.3, 0.55);
                    // 85 - 50 gives 35, passed on as -35.
                    applyArmPose(b, right, 85f - 50f);
                });
            }
            // a second keyframe at the same instant xStart carries the segment, body and head;
            // lean flips the body yaw (6) and head yaw (-4) toward the firing side.
            def.keyframe(xStart, Easing.LINEAL, b -> {
                GolemMoves.addSegment(b, 0, -0.6f, 6f, 14f);
                b.setBody(-12f, 6f * lean, 0).setHead(-10f, -4f * lean, 0);
            });
        }
        // the settle keyframe lands at 8 + 4 × 6 + 2 = 34, three before the impact at 37.
        def.keyframe(waveStart + spacing * SONIC_WAVE_COUNT + 2f, Easing.SUAVE, b -> {
            GolemMoves.addSegment(b, 0, -1.0f, 6f, 20f);
            GolemMoves.aimLimb(b, true, 0.95, 0.05, -0.25);
            GolemMoves.aimLimb(b, false, 0.95, 0.05, -0.25);
            b.setArmSwing(25f, 25f).setBody(-24f, 0, 0).setHead(-30f, 0, 0);
        });
        // the impact keyframe at 37 uses LATIGAZO easing; a hold follows at 47.
        def.keyframe(end, Easing.LATIGAZO, b -> {
            GolemMoves.addSegment(b, 0, 0.8f, 6f, 34f);
            GolemMoves.aimLimb(b, true, 0.95, 0.25, 0.2);
            GolemMoves.aimLimb(b, false, 0.95, 0.25, 0.2);
            b.setArmSwing(15f, 15f).setBody(18f, 0, 0).setHead(-45f, 0, 0);
        });
        def.keyframe(end + 10f, Easing.SUAVE, b -> {
            GolemMoves.addSegment(b, 0, 0.6f, 6f, 34f);
            GolemMoves.aimLimb(b, true, 0.9, 0.35, 0.2);
            GolemMoves.aimLimb(b, false, 0.9, 0.35, 0.2);
            b.setArmSwing(20f, 20f).setBody(20f, 0, 0).setHead(-40f, 0, 0);
        });
        // the closing guard keyframe at 56 matches the length given to create, so the animation
        // ends in the guard stance.
        return def.keyframe(56f, Easing.LINEAL, WardenAttacks::applyGuardiaPose).build();
    }

    /**
     * RÁFAGA: {@link #RAFAGA_SHOTS} disparos alternando mano, cada uno con su propio desvío de
     * puntería.
     */
    private static AnimationBuilder buildRafaga() {
        // exH and brH are read by shot index, so each needs at least RAFAGA_SHOTS entries or the
        // loop throws ArrayIndexOutOfBoundsException.
        int hits = RAFAGA_SHOTS;
        double[] exH = {0.05, -0.15, 0.2, -0.05, 0.12, -0.2, 0.0, 0.15};
        double[] brH = {0.0, 0.15, -0.1, 0.1, -0.15, 0.05, 0.12, -0.08};
        float yaw = 0.4f;
        float place = 5f, firstBurst = SWAY, step = BOB_AMPLITUDE, recover = 2f;
        // volleyTime = 6 + 2.2 × 8 = 23.6, one step after the last shot at 21.4; end = 23.6 + 8 =
        // 31.6, the animation length.
        float volleyTime = firstBurst + step * hits;
        float end = volleyTime + RAFAGA_TAIL;

        // the impact at BURST_FACTOR 8.2 coincides with the second shot (6 + 2.2 × 1); the active
        // window runs from place (5) to 24.6.
        AnimationBuilder.AnimationDefBuilder def = AnimationBuilder.create(RAFAGA, end).impact(BURST_FACTOR)
                .blend(3f, 5f).activeWindow(place, volleyTime + 1f)
                .keyframe(0f, Easing.SUAVE, WardenAttacks::applyGuardiaPose)
                .keyframe(place, Easing.SUAVE, yaw, b -> {
                    // the aiming pose at 5 comes one before the first shot, with both arm swings
                    // at 110.
                    GolemMoves.addSegment(b, 0, -0.8f, 8f, 44f);
                    GolemMoves.aimLimb(b, true, 0.3, 0.5, -0.5);
                    GolemMoves.aimLimb(b, false, 0.3, 0.5, -0.5);
                    b.setArmSwing(110f, 110f).setBody(22f, 0, 0).setHead(-18f, 0, 0);
                });
        for (int i = 0; i < hits; i++) {
            boolean right = (i % 2 == 0);
            // per-shot locals let each lambda capture its own shot's offsets, since lambdas take
            // only effectively final values.
            double ex = exH[i], bh = brH[i];
            // shots fall at 6, 8.2, 10.4 and so on up to 21.4.
            float t = firstBurst + step * i;
            float lean = right ? 1f : -1f;
            def.keyframe(t, Easing.LINEAL, b -> {
                GolemMoves.addSegment(b, -8f * lean, 1.6f, 8f, 40f);
                // only the firing arm takes the per-shot offsets (0.1 + brH[i] and exH[i]); the
                // other arm gets the same aim on every shot.
                GolemMoves.aimLimb(b, right, 0.1 + bh, ex, 1.0);
                GolemMoves.aimLimb(b, !right, 0.3, 0.55, 0.3);
                // right=true gives setArmSwing(4, 105) and left gives (105, 4), so the firing side
                // gets 4 and the other 105.
                if (right) b.setArmSwing(4f, 105f); else b.setArmSwing(105f, 4f);
                // lean flips the sign of the segment offset, body yaw and head yaw from one shot
                // to the next.
                b.setBody(26f, -14f * lean, 0).setHead(-20f, 10f * lean, 0);
            });
        }
        // recovery comes at 23.6 + 2 = 25.6, and a linear keyframe then returns to guard at 31.6.
        return def.keyframe(volleyTime + recover, Easing.SUAVE, b -> {
            GolemMoves.addSegment(b, 0, 2f, 8f, 40f);
            GolemMoves.aimLimb(b, true, 0.2, 0.6, 0.75);
            GolemMoves.aimLimb(b, false, 0.2, 0.6, 0.75);
            b.setArmSwing(30f, 30f).setBody(30f, 0, 0).setHead(-22f, 0, 0);
        }).keyframe(end, Easing.LINEAL, WardenAttacks::applyGuardiaPose).build();
    }

    // ----------------------------- sónico -----------------------------------

    private static AnimationBuilder buildSonico() {
        // a literal equal to SONIC_IMPACT (37); blend uses 6 here, where the chest variant uses 4.
        float end = 37f;
        return AnimationBuilder.create(SONICO, 56f).impact(end).blend(6f, 10f)
                .keyframe(0f, Easing.SUAVE, WardenAttacks::applyGuardiaPose)
                // se dobla hacia adelante
                .keyframe(17.5f, Easing.SUAVE, b -> {
                    // over the build-up keyframes at 17.5, 23.3 and 30, the body pitch grows 30,
                    // 47.5, 55 and the head 40, 67.5, 80.
                    GolemMoves.addSegment(b, 0, -0.4f, 9f, 38f);
                    GolemMoves.rotateLimb(b, true, -42f, -33f, -5f);
                    GolemMoves.rotateLimb(b, false, -34f, 32f, 7f);
                    b.setArmSwing(30f, 30f).setBody(30f, 0, 0).setHead(40f, 0, 0);
                })
                .keyframe(23.3f, Easing.SUAVE, b -> {
                    GolemMoves.addSegment(b, 0, -0.6f, 10f, 46f);
                    GolemMoves.rotateLimb(b, true, -30f, -35f, -45f);
                    GolemMoves.rotateLimb(b, false, -18f, 35f, 49f);
                    b.setArmSwing(20f, 20f).setBody(47.5f, 0, 0).setHead(67.5f, 0, 0);
                })
                // sostiene la postura de acumulación
                .keyframe(30f, Easing.SUAVE, b -> {
                    GolemMoves.addSegment(b, 0, -0.6f, 10f, 48f);
                    GolemMoves.rotateLimb(b, true, -30f, -35f, -45f);
                    GolemMoves.rotateLimb(b, false, -18f, 35f, 49f);
                    b.setArmSwing(20f, 20f).setBody(55f, 0, 0).setHead(80f, 0, 0);
                })
                // se yergue acelerando
                .keyframe(33.3f, Easing.ACELERA, b -> {
                    // ACELERA eases into 33.3; a linear keyframe at 36.5 then sits half a unit
                    // before the impact.
                    GolemMoves.addSegment(b, 0, -0.4f, 10f, 46f);
                    GolemMoves.rotateLimb(b, true, -72f, -33f, -5f);
                    GolemMoves.rotateLimb(b, false, -51f, 32f, 7f);
                    b.setArmSwing(30f, 30f).setBody(50f, 0, 0).setHead(70f, 0, 0);
                })
                .keyframe(end - 0.5f, Easing.LINEAL, b -> {
                    GolemMoves.addSegment(b, 0, -0.8f, 10f, 34f);
                    // the limbs' first angle turns from -72 and -51 to 35 between 33.3 and 36.5.
                    GolemMoves.rotateLimb(b, true, 35f, -30f, 35f);
                    GolemMoves.rotateLimb(b, false, 35f, 30f, -35f);
                    b.setArmSwing(10f, 10f).setBody(0, 0, 0).setHead(-20f, 0, 0);
                })
                // se echa hacia atrás frenando
                .keyframe(end + 1.5f, Easing.FRENA, b -> {
                    // FRENA eases into 38.5, 1.5 after impact, with the body pitched back to
                    // -32.5.
                    GolemMoves.addSegment(b, 0, -1.6f, 9f, 26f);
                    GolemMoves.rotateLimb(b, true, 74f, -13f, 19f);
                    GolemMoves.rotateLimb(b, false, 74f, 13f, -19f);
                    b.setArmSwing(6f, 6f).setBody(-32.5f, 0, 0).setHead(-45f, 0, 0);
                })
                .keyframe(49f, Easing.SUAVE, b -> {
                    // the pose at 49 stays close to the recoil pose before the guard keyframe at
                    // 56.
                    GolemMoves.addSegment(b, 0, -1.6f, 9f, 28f);
                    GolemMoves.rotateLimb(b, true, 70f, -13f, 19f);
                    GolemMoves.rotateLimb(b, false, 70f, 13f, -19f);
                    b.setArmSwing(10f, 10f).setBody(-30f, 0, 0).setHead(-42f, 0, 0);
                })
                .keyframe(56f, Easing.SUAVE, WardenAttacks::applyGuardiaPose)
                .build();
    }
}
