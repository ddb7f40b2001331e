/*
 * Defines nine arena reaction animations as keyframe tracks and returns them together from
 * buildAnimations. Each entry starts from AnimationBuilder.create with a name constant and a
 * length. It then chains keyframes at increasing times, each with an Easing, in most cases an
 * extra float, and a lambda that writes part angles and root values into a Pose2.PoseBuilder.
 * Poses used by several keyframes live in the private helpers and in GolemPoses. A keyframe lambda
 * often calls one of them first and then overrides single parts.
 */
package app.arena;

/**
 * Animaciones de la arena: sacudidas corta y larga, reacciones al golpe,
 * derribo, empujon, guardia rota, tropiezo y caida a la lava.
 */
public final class ArenaAnimations2 {

    /**
     * Each of these constants is the name passed to AnimationBuilder.create for one entry of
     * buildAnimations.
     */
    public static final String RECIBE_CORTO = "arena_recibe_corto";
    public static final String RECIBE_LARGO = "arena_recibe_largo";
    public static final String DERRIBO = "arena_derribo";
    public static final String GUARDIA_ROTA = "arena_guardia_rota";
    public static final String EMPUJADO = "arena_empujado";
    public static final String SACUDIDA_CORTA = "arena_sacudida_corta";
    public static final String SACUDIDA_LARGA = "arena_sacudida_larga";
    public static final String TROPIEZO = "arena_tropiezo";
    public static final String CAE_A_LA_LAVA = "arena_cae_a_la_lava";

    static final float SHAKE_WEAK = 2.0f;
    static final float SHAKE_STRONG = 3.0f;

    private ArenaAnimations2() {}

    /**
     * Builds a new array on every call, holding nine animations in this order: short shake, long
     * shake, short hit, long hit, knockdown, push, guard break, stumble and lava fall. Every
     * keyframe time lies within the length given to create, and fractional times such as 1.5 are
     * used. Both shakes open at tick 0 and close at their full length with resetPose, so they
     * start and end on the all-zero pose.
     */
    static AnimationBuilder[] buildAnimations() {
        return new AnimationBuilder[] {

            // arena_sacudida_corta (10t): una sacudida rapida y vuelta a la
            // pose neutra.
            AnimationBuilder.create(SACUDIDA_CORTA, 10).range(0, 0)
                .keyframe(0, Easing.LINEAL, ArenaAnimations2::resetPose)
                .keyframe(1.5f, Easing.LATIGAZO, 0.30f, p -> p
                    .setRoot(-3, 4, 0, 0, -0.4f, -1.2f)
                    .setBody(-14, 8, -5).setHead(-16, 8, 0)
                    .setRightArm(8, 0, 6).setLeftArm(8, 0, -6))
                .keyframe(6, Easing.FRENA, 0.40f, p -> p
                    .setRoot(-1, 1, 0, 0, -0.1f, -0.4f)
                    .setBody(-4, 2, -1).setHead(-4, 2, 0)
                    .setRightArm(2, 0, 2).setLeftArm(2, 0, -2))
                .keyframe(10, Easing.SUAVE, ArenaAnimations2::resetPose)
                .build(),

            // arena_sacudida_larga (16t): sacudida amplia con brazos y piernas,
            // y vuelta a la pose neutra.
            AnimationBuilder.create(SACUDIDA_LARGA, 16).range(0, 0)
                .keyframe(0, Easing.LINEAL, ArenaAnimations2::resetPose)
                .keyframe(2, Easing.LATIGAZO, 0.40f, p -> p
                    .setRoot(-6, 8, 0, 0, -0.8f, -3f)
                    .setBody(-24, 14, -8).setHead(-24, 10, 0)
                    .setRightArm(20, 10, 25).setLeftArm(20, -10, -25)
                    .setRightLeg(12, 0, 0).setLeftLeg(-6, 0, 0))
                .keyframe(8, Easing.FRENA, 0.50f, p -> p
                    .setRoot(-2, 3, 0, 0, -0.3f, -1f)
                    .setBody(-8, 5, -3).setHead(-8, 3, 0)
                    .setRightArm(6, 3, 8).setLeftArm(6, -3, -8)
                    .setRightLeg(4, 0, 0).setLeftLeg(-2, 0, 0))
                .keyframe(16, Easing.SUAVE, ArenaAnimations2::resetPose)
                .build(),

            // arena_recibe_corto (10t): golpe leve; el torso se gira y se
            // recupera.
            AnimationBuilder.create(RECIBE_CORTO, 10).range(1, 5)
                .keyframe(1.5f, Easing.LATIGAZO, 0.30f, p -> {
                    // Short hit: the body, arms and head are all set at tick 1.5, and the 6-tick
                    // keyframe keeps a smaller lean in the same direction (-4, 4, -2 against -14,
                    // 14, -6).
                    p.setBody(-14, 14, -6);
                    // applyArmPose runs after setBody and before setHead, so if it writes the same
                    // parts, reordering these three calls changes which value is kept.
                    GolemPoses.applyArmPose(p, 28, -2, 0.6f);
                    p.setHead(-18, -6, 0);
                })
                .keyframe(6, Easing.FRENA, 0.5f, p -> {
                    p.setBody(-4, 4, -2);
                    GolemPoses.applyArmPose(p, 22, -1, 0.4f);
                })
                .build(),

            // arena_recibe_largo (16t): golpe fuerte; se encorva hacia atras
            // con los brazos abiertos y se recupera.
            AnimationBuilder.create(RECIBE_LARGO, 16).range(1, 5)
                .keyframe(2, Easing.LATIGAZO, 0.4f, p -> {
                    // The arms are given explicit angles, swing and offsets first, and
                    // applyArmPose then runs on top of them.
                    p.setBody(-24, 18, -8)
                    .setRightArm(-20, 20, 45).setLeftArm(-20, -20, -45)
                    .setArmSwing(30, 30).setArmOffsets(0, 0);
                    GolemPoses.applyArmPose(p, 32, -3.5f, 0.8f);
                    p.setHead(-26, -4, 0);
                })
                .keyframe(7, Easing.FRENA, 0.6f, p -> {
                    // The 7-tick keyframe eases out of the 2-tick hit with the same order of calls
                    // but smaller body and head values and a lower arm pose strength.
                    p.setBody(-10, 8, -3)
                    .setRightArm(-30, 10, 24).setLeftArm(-30, -10, -24)
                    .setArmSwing(40, 40).setArmOffsets(0, 0);
                    GolemPoses.applyArmPose(p, 24, -2.5f, 0.6f);
                })
                .build(),

            // arena_derribo (40t): cae de espaldas, queda tendido y se levanta.
            AnimationBuilder.create(DERRIBO, 40).reset().range(2, 6)
                // Impacto: el torso se vuelca hacia atras y los brazos suben.
                .keyframe(1.5f, Easing.LATIGAZO, 0.3f, p -> p
                    .setRoot(-12, 14, -6, 0, -0.5f, -2f)
                    .setBody(-22, 12, -6).setHead(-30, 10, 0)
                    .setRightArm(-150, 20, 45).setLeftArm(-140, -20, -45)
                    .setArmSwing(30, 30).setArmOffsets(0, 0)
		    .setRightLeg(30,0,8)
		    .setLeftLeg(-25,0,-6)
		    .setLegs(20,25))
                // Se va de espalda.
                .keyframe(5, Easing.ACELERA, 0.6f, p -> p
                    .setRoot(-48, 10, -4, 0, -4f, -5f)
                    .setBody(-10, 6, -4).setHead(25, 0, 0)
                    .setRightArm(-80, 10, 30).setLeftArm(-80, -10, -30)
                    .setArmSwing(20, 20).setArmOffsets(0, 0)
		    .setRightLeg(-15,0,6)
		    .setLeftLeg(-55,0,-6)
		    .setLegs(20,25))
                    
                    .keyframe(8, Easing.ACELERA, 0.4f, ArenaAnimations2::poseBigSwing)
                // Rebote contra el suelo.
                .keyframe(10, Easing.RESORTE, p -> {ArenaAnimations2.poseBigSwing(p);
                    // poseBigSwing lays down the full lying pose and only root and head change
                    // after it. This 10-tick bounce therefore differs from the 8-tick keyframe
                    // only in those two parts and in its RESORTE easing, which is given without
                    // the extra float.
                    p.setRoot(-84, 6, 0, 0, -12.2f, -8f)
                    .setHead(10,0,0);})
                 .keyframe(20, Easing.SUAVE, p -> {ArenaAnimations2.poseBigSwing(p);
               	    // Same shared lying pose with root, head, left leg and legs overridden; from
               	    // tick 10 to 20 the figure stays down before the get-up keyframes at 26, 31
               	    // and 36.
               	    p.setRoot(-87, 4, 2, 0, -12.8f, -8f)
               	    .setHead(18,-12,0)
               	    .setLeftLeg(-30, 0, -10).setLegs(25,50)
                    ;})
                .keyframe(26, Easing.SUAVE, 0.6f, p -> p
		         .setRoot(-80, 0, 0, 0, -12.5f, -8f)
                    .setBody(45, 0, 0).setHead(-10, 0, 0)
                    .setRightArm(35, 0, 25).setLeftArm(-70, 15, -10)
                    .setArmSwing(0, 40).setArmOffsets(0,0)
                    .setRightLeg(-60, 0, 8)
                    .setLeftLeg(-80,0,-8)
                    .setLegs(110,100))
                .keyframe(31, Easing.FRENA, 0.6f, p -> p
		    .setRoot(-25, 0, 0, 0, -7f, -6f)
                    .setBody(30, 0, 0).setHead(-6, 0, 0)
                    .setRightArm(10, 0, 20).setLeftArm(-50, 20, -10)
                    .setArmSwing(10, 60).setArmOffsets(0,0)
                    .setRightLeg(15, 0, 6)
                    .setLeftLeg(-85,0,-6)
                    .setLegs(110,85))
                 .keyframe(36, Easing.FRENA, 0.6f, p -> {GolemPoses.applyArmPose(p, 18, -1.0f, 1.2f);
                    // Last keyframe at tick 36 of 40. applyArmPose is called first here, so the
                    // body and arm setters after it decide any parts it also writes.
                    p.setBody(14, 6, 0)
                    .setRightArm(-30, -10, 14)
                    .setLeftArm(-30, 30,-6)
                    .setArmSwing(40, 40).setArmOffsets(20,0);})
                .build(),

            // arena_empujado (14t): empujon; recula y recupera la pose.
            AnimationBuilder.create(EMPUJADO, 14).reset().range(3, 5)
                .keyframe(1.5f, Easing.LATIGAZO, 0.30f, p -> p
                    .setRoot(-10, 8, 0, 0, -0.5f, -1.5f)
                    .setBody(-18, 10, -4).setHead(-20, 6, 0)
                    .setRightArm(-100, 20, 50).setLeftArm(-90, -20, -50)
                    .setArmSwing(30, 30).setArmOffsets(0, 0)
                    .setRightLeg(28, 0, 8)
                    .setLeftLeg(-20, 0, -6).setLegs(25, 20))
                .keyframe(6, Easing.FRENA, 0.5f, p -> p
                    .setRoot(-6, 4, 0, 0, -1f, -1f)
                    .setBody(-6, 4, -2).setHead(-6, 0, 0)
                    .setRightArm(-60, 10, 25).setLeftArm(-55, -10, -25)
                    .setArmSwing(35, 35).setArmOffsets(0, 0)
                    .setRightLeg(-10, 0, 7)
                    .setLeftLeg(22, 0, -5).setLegs(15, 30))
                .keyframe(10, Easing.SUAVE, 0.5f, p -> {
                    // Closing keyframe at tick 10 of 14. arena_tropiezo ends with the same
                    // applyArmPose(18, -0.5, 0.6) and setBody(2, 6, 0) pair.
                    GolemPoses.applyArmPose(p, 18, -0.5f, 0.6f);
                    p.setBody(2, 6, 0);})
                .build(),

            // arena_guardia_rota (30t): se le abre la guardia, la recupera
            // entre sacudidas de cabeza y vuelve a la pose de reposo.
            AnimationBuilder.create(GUARDIA_ROTA, 30).reset().range(3, 5)
                .keyframe(3, Easing.LATIGAZO, 0.4f, p -> {
                    // The guard-break hit lands at tick 3, later than the 1.5 or 2 used by the
                    // shorter hits. The arm offsets go negative here (-30) before poseRaiseGuard
                    // moves them to 70.
                    p.setRightArm(25,20,55).setLeftArm(-30,-10,-50)
                    .setArmSwing(10,25).setArmOffsets(-30,0)
                    .setBody(-18,28,-8);
                    GolemPoses.applyArmPose(p, 34, -3.0f, 0.3f);
                    p.setHead(-22,-10,8);
                })
                .keyframe(9, Easing.FRENA, 0.8f, p -> {
                	// The keyframes at 9, 15 and 21 share poseRaiseGuard and differ only in body
                	// and head. The head's last two values switch sign from one keyframe to the
                	// next (8, 10 then -6, -10 then 4, 6).
                	poseRaiseGuard(p);
	                p.setBody(16, 6, 6);
	                p.setHead(28,8,10);
                })
                .keyframe(15, Easing.SUAVE, p -> {
                	poseRaiseGuard(p);
	                p.setBody(14, 2, -6);
	                p.setHead(24,-6,-10);
                })
                .keyframe(21, Easing.SUAVE, p -> {
                	poseRaiseGuard(p);
	                p.setBody(13, 4, 4);
	                p.setHead(22,4,6);
                })
                .keyframe(28, Easing.SUAVE, 0.8f, p -> {
                    // Final pose at tick 28 of 30: arms, swing, offsets and body are set, and
                    // GolemPoses.applyIdle runs last on top of them.
                    p.setRightArm(-20, -10, 12).setLeftArm(-24, 30, -6)
                    .setArmSwing(30,30).setArmOffsets(40,0).setBody(6, 4, 0);
                    GolemPoses.applyIdle(p);})
                .build(),

            // arena_tropiezo (18t): tres traspies alternando de lado y vuelta
            // a la pose firme.
            AnimationBuilder.create(TROPIEZO, 18).reset().range(3, 5)

                // Paso 1
                .keyframe(2, Easing.LATIGAZO, 0.30f, p -> {
                    // The three steps use side 1, -1 and 1, and the body's third value flips with
                    // them (6, -6, 4), so the lean follows the arm pattern.
                    poseStumble(p, 1);
                    p.setBody(30, 0, 6).setHead(22, 0, 0);})

                // Paso 2
                .keyframe(6, Easing.SUAVE, 0.5f, p -> {
                    poseStumble(p, -1);
                    p.setBody(34, 0, -6).setHead(26, 0, 0);})

                // Paso 3
                .keyframe(10, Easing.SUAVE, 0.5f, p -> {
                    poseStumble(p, 1);
                    p.setBody(28, 0, 4).setHead(18, 0, 0);})

                // Restablece
                .keyframe(14, Easing.SUAVE, 0.5f, p -> {
                    // At tick 14 the body leans back (-10) with both arms at -40. The 18-tick
                    // keyframe then settles on the closing pair shared with arena_empujado.
                    GolemPoses.applyArmPose(p, 18, -1.2f, 0.8f);
                    p.setBody(-10, 4, 0).setHead(-6, 0, 0)
                    .setRightArm(-40, 0, 30).setLeftArm(-40, 0, -30).setArmSwing(20,20);})
                .keyframe(18, Easing.FRENA, 0.5f, p -> {
                    GolemPoses.applyArmPose(p, 18, -0.5f, 0.6f);
                    p.setBody(2, 6, 0);})
                .build(),
                
            // arena_cae_a_la_lava (12t)
            AnimationBuilder.create(CAE_A_LA_LAVA, 12).reset().range(3, 0)
                // Traspie.
                .keyframe(2, Easing.LATIGAZO, 0.30f, p -> {
                    // Opens like the first stumble step but leans further forward (body 40, head
                    // 30 against 30 and 22). The last keyframe sits at tick 12, equal to the
                    // length, and holds the sunken pose rather than a return to neutral.
                    poseStumble(p, 1);
                    p.setBody(40, 0, 6).setHead(30, 0, 0);})
                // Se dobla hacia adelante y se cae de bruces.
                .keyframe(7, Easing.LINEAL, 0.5f, p -> p
                    .setRoot(28, 0, 0, 0, -0.6f, 1.2f)
                    .setBody(45, 0, 0).setHead(-20, 0, 0)
                    .setRightArm(-95, 0, 80).setLeftArm(-170, 0, -40)
                    .setArmSwing(10,10).setArmOffsets(0,0)
                    .setRightLeg(35, 0, 6).setLeftLeg(20, 0, -6).setLegs(30,45))
                // Se hunde mas.
                .keyframe(12, Easing.LINEAL, 0.5f, p -> p
                    .setRoot(45, 0, 0, 0, -1.0f, 1.8f)
                    .setBody(45, 0, 0).setHead(-25, 0, 0)
                    .setRightArm(-110, 0, 70).setLeftArm(-160, 0, -60)
                    .setArmSwing(10,20).setArmOffsets(0,0)
                    .setRightLeg(45, 0, 6)
                    .setLeftLeg(40, 0, -6).setLegs(45,35))
                .build(),
            };

    }

    /** Traspie: zancada, cuerpo a un lado y los brazos buscando a donde agarrarse; side elige el lado. */
    private static void poseStumble(Pose2.PoseBuilder p, int side) {
        // Root and legs are the same on both sides; only the arms depend on side. side 1 gives
        // right arm (-115, 0, 75) and left arm (-30, 0, -85). Any value of 0 or below takes the
        // other branch: right (-30, 0, 85), left (-160, 0, -60).
        p.setRoot(10, 0, 0, 0, -0.3f, 0.6f)
            .setRightArm(side > 0 ? -115 : -30, 0f, side > 0 ? 75 : 85)
            .setLeftArm(side > 0 ? -30 : -160 , 0, side > 0 ? -85 : -60)
            .setArmSwing(15,15).setArmOffsets(0f,0)
            .setRightLeg(-25, 0, 6).setLeftLeg(30, 0, -6).setLegs(35,10);
    }

    /** Pose tendida en el suelo del derribo. */
    private static void poseBigSwing(Pose2.PoseBuilder p) {
        // Used by the knockdown keyframes at ticks 8, 10 and 20. Changing a value here moves all
        // three, except where a keyframe overrides that part after the call.
        p.setRoot(-88, 6, 0, 0, -13f, -8f)
            .setBody(0, 0, 0).setHead(20, 0, 0)
            .setRightArm(-10, 0, 75).setLeftArm(-10, 0, -75)
            .setArmSwing(10,10).setArmOffsets(0,0)
            .setRightLeg(-20, 0, 10).setLeftLeg(-35, 0, -10).setLegs(25,40);
    }

    /** Devuelve todas las partes a cero. */
    private static void resetPose(Pose2.PoseBuilder p) {
        // Zeroes root, body, head, both arms and both legs. It makes no call to setArmSwing,
        // setArmOffsets or setLegs.
        p.setRoot(0, 0, 0, 0, 0, 0).setBody(0, 0, 0).setHead(0, 0, 0)
            .setRightArm(0, 0, 0).setLeftArm(0, 0, 0)
            .setRightLeg(0, 0, 0).setLeftLeg(0, 0, 0);
    }

    /** Pose de guardia que comparten los golpes intermedios de arena_guardia_rota. */
    private static void poseRaiseGuard(Pose2.PoseBuilder p) {
        // Sets arm angles, swing and offsets, then applies GolemPoses.applyArmPose. Callers add
        // only body and head after it.
        p.setRightArm(10,0,18).setLeftArm(5,0,-12)
        .setArmSwing(15,10).setArmOffsets(70,0)
        ;
        GolemPoses.applyArmPose(p, 24, -1.5f, 0.9f);
    }
}
