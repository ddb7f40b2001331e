/*
 * Builds the arena attack and guard animations from fixed keyframe tables. Each attack method
 * lists its Strikes and hands them to build, which applies a height Variant to every strike and
 * adds each as a key whose callback sets the arm pose and body rotation. The guard loops and the
 * spinning finisher call ArenaBuilder directly. The VectorPair constants are shared by reference
 * between attacks, so one attack ends on the exact arrays another begins with.
 */
package app.arena;

import java.util.List;
import java.util.Set;

/** Arena attack animations and their height variants. */
final class ArenaPatterns {
    /**
     * Only static members, so instances are never created.
     */
    private ArenaPatterns() {}

    /**
     * The position is an (x, y, z) offset and the direction a three-component vector, both held as
     * live arrays by every strike built from the pair.
     */
    record VectorPair(double[] position, double[] direction) {}

    /**
     * The pairs chain attacks together: raisedSwing starts on WIDE_SWEEP and ends on RAISED_SWING,
     * and sideSlash runs the other way. droppingSwing and sideStab do the same with FAR_SWEEP and
     * DROPPING_SWING.
     */
    static final VectorPair RAISED_SWING = new VectorPair(new double[] {0, -4, -8}, new double[] {0.15, -0.9, 0.4});
    static final VectorPair DROPPING_SWING = new VectorPair(new double[] {-4, -4, -8}, new double[] {-0.15, -0.9, 0.4});
    static final VectorPair WIDE_SWEEP = new VectorPair(new double[] {-9, 12, -4}, new double[] {-0.3, 0.5, 0.8});
    static final VectorPair FAR_SWEEP = new VectorPair(new double[] {4, 12, -6}, new double[] {0.35, 0.5, 0.78});
    /**
     * Opens and closes every thrust through thrustBase.
     */
    static final VectorPair NEAR_GUARD = new VectorPair(new double[] {-8, 8, -5}, new double[] {0.05, -0.1, -0.99});
    /**
     * LOW_THRUST and HIGH_RISE hold the same values as the first and last strikes of vertical,
     * which builds its own literal arrays instead.
     */
    static final VectorPair LOW_THRUST = new VectorPair(new double[] {-2, -4, -8}, new double[] {0, -0.9, 0.4});
    static final VectorPair HIGH_RISE = new VectorPair(new double[] {-2, 11, -7}, new double[] {0, 0.6, -0.8});
    /** Reves recogido: donde termina el reves alto y empieza el salto con tajo. */
    static final VectorPair BACKHAND_GUARD = new VectorPair(new double[] {-5, -4, -11}, new double[] {-0.65, -0.6, -0.45});
    static final float DAMAGE_SCALE = 1.0F;

    /** One timed key of an attack: position, direction, body rotation and arm pose. */
    record Strike(float time, Easing easing, double[] position, double[] direction,
                  float rotX, float rotY, float armLift, float armSwing, float armSpread) {
        /**
         * The strike holds the constant's own arrays, not copies. build copies the position
         * but passes the direction on as is, so these arrays must never be changed.
         */
        static Strike of(float time, Easing easing, VectorPair vector,
                         float rotX, float rotY, float armLift, float armSwing, float armSpread) {
            return new Strike(time, easing, vector.position(), vector.direction(),
                    rotX, rotY, armLift, armSwing, armSpread);
        }
    }

    /** Height variant (_alto/_bajo) of an attack: shifts applied to every strike. */
    record Variant(String suffix, double yOffset, float xShift, float zShift) {}
    /**
     * BASE keeps the bare id and every value unchanged.
     */
    static final Variant BASE = new Variant("", 0, 0, 0);
    /**
     * HIGH lowers each position's y by 2.5, adds -5 to rotX and -0.2 to armSpread. For example,
     * RAISED_SWING y -4 becomes -6.5, and the id gains "_alto".
     */
    static final Variant HIGH = new Variant("_alto", -2.5, -5, -0.2F);
    /**
     * LOW is the opposite shift: y +2.5, rotX +7, armSpread +0.5, with the "_bajo" suffix.
     */
    static final Variant LOW = new Variant("_bajo", 2.5, 7, 0.5F);

    /** Ids of the arena attacks. */
    static final Set<String> ARENA_IDS = Set.of("arena_sube_derecha", "arena_sube_izquierda", "arena_tajo_derecha",
            "arena_tajo_izquierda", "arena_estocada", "arena_estocada_alta", "arena_estocada_baja",
            "arena_vertical");
    static final float SPEED_FACTOR = 1.4F;

    /**
     * These are passed to build as length and landY. LEAD_TIME_MID 7 gives width 7 and span
     * 4.5 to 10, and the last strike at 9.8 stays inside the length of 14.
     */
    static final float LEAD_TIME_LONG = 14, LEAD_TIME_MID = 7;

    /** Guard loop length: 40 ticks (2 s). */
    static final float CYCLE_TICKS = 40;

    /**
     * RANGE_SHORT sets the finisher's span to 8 - 4 through 8 + 4, that is 4 to 12.
     */
    static final float RANGE_NEAR = 8, RANGE_WIDE = 16, RANGE_SHORT = 8, RANGE_MID = 12, RANGE_TIGHT = 6;

    /**
     * Fifteen builders: each attack as both HIGH and LOW, except thrustLow, which appears only as
     * HIGH. The BASE forms come from the separate *Arena methods.
     */
    static List<AnimationBuilder> allAttacks() {
        return List.of(
                raisedSwing(HIGH), raisedSwing(LOW),
                droppingSwing(HIGH), droppingSwing(LOW),
                sideStab(HIGH), sideStab(LOW),
                sideSlash(HIGH), sideSlash(LOW),
                thrust(HIGH), thrust(LOW),
                thrustHigh(HIGH), thrustHigh(LOW),
                thrustLow(HIGH), vertical(HIGH), vertical(LOW)
        );
    }

    /**
     * Each *Arena method builds the BASE variant, so its id carries no suffix.
     */
    static AnimationBuilder raisedSwingArena() {
        return raisedSwing(BASE);
    }

    /**
     * Six strikes from time 0 to 9.8, eased SUAVE, SUAVE, ACELERA, LINEAL, FRENA, SUAVE. The arm
     * rises over the first two keys and then drops through the swing.
     */
    static AnimationBuilder raisedSwing(Variant variant) {
        return build("arena_sube_derecha", LEAD_TIME_LONG, LEAD_TIME_MID, variant,
                Strike.of(0, Easing.SUAVE, WIDE_SWEEP, 12, 24, 10, -1, 0.6F),
                new Strike(4, Easing.SUAVE, new double[]{-10, 13, -2}, new double[]{-0.25, 0.55, 0.8}, 14, 30, 12, -1.2F, 0.8F),
                new Strike(5.5F, Easing.ACELERA, new double[]{-9, 12, -5}, new double[]{-0.2, 0.5, -0.85}, 10, 14, 4, 0, 0.7F),
                new Strike(7, Easing.LINEAL, new double[]{-2, 4, -12}, new double[]{0.35, -0.55, -0.76}, -2, -30, -12, 2, 0.2F),
                new Strike(8.5F, Easing.FRENA, new double[]{0, -5, -8}, new double[]{0.2, -0.85, 0.45}, -8, -45, -18, 2.4F, 0),
                Strike.of(9.8F, Easing.SUAVE, RAISED_SWING, -4, -35, -12, 1.6F, 0.1F));
    }

    static AnimationBuilder droppingSwingArena() {
        return droppingSwing(BASE);
    }

    /**
     * Mirror of raisedSwing with the same times and easings. The sign of rotY and armLift flips,
     * and the path ends on DROPPING_SWING.
     */
    static AnimationBuilder droppingSwing(Variant variant) {
        return build("arena_sube_izquierda", LEAD_TIME_LONG, LEAD_TIME_MID, variant,
                Strike.of(0, Easing.SUAVE, FAR_SWEEP, 12, -24, -10, -1, 0.6F),
                new Strike(4, Easing.SUAVE, new double[]{5, 13, -4}, new double[]{0.3, 0.55, 0.78}, 14, -30, -12, -1.2F, 0.8F),
                new Strike(5.5F, Easing.ACELERA, new double[]{3, 12, -7}, new double[]{0.25, 0.5, -0.83}, 10, -14, -4, 0, 0.7F),
                new Strike(7, Easing.LINEAL, new double[]{-3, 4, -12}, new double[]{-0.35, -0.55, -0.76}, -2, 26, 10, 2, 0.2F),
                new Strike(8.5F, Easing.FRENA, new double[]{-6, -5, -8}, new double[]{-0.2, -0.85, 0.45}, -8, 38, 14, 2.4F, 0),
                Strike.of(9.8F, Easing.SUAVE, DROPPING_SWING, -4, 30, 10, 1.6F, 0.1F));
    }

    static AnimationBuilder sideSlashArena() {
        return sideSlash(BASE);
    }

    /**
     * Starts where raisedSwing ends and ends on WIDE_SWEEP, where raisedSwing starts, so the two
     * can alternate without a jump.
     */
    static AnimationBuilder sideSlash(Variant variant) {
        return build("arena_tajo_izquierda", LEAD_TIME_LONG, LEAD_TIME_MID, variant,
                Strike.of(0, Easing.SUAVE, RAISED_SWING, -4, -35, -12, 1.6F, 0.1F),
                new Strike(4, Easing.SUAVE, new double[]{2, -6, -5}, new double[]{0.5, -0.45, 0.74}, -6, -40, -14, 0.4F, 0.2F),
                new Strike(5.5F, Easing.ACELERA, new double[]{1, -1, -10}, new double[]{0.1, -0.6, -0.8}, 4, -15, -6, 1.2F, 0.4F),
                new Strike(7, Easing.LINEAL, new double[]{-3, 5, -11}, new double[]{-0.55, 0.25, -0.8}, 14, 15, 4, 2.2F, 0.6F),
                new Strike(8.5F, Easing.FRENA, new double[]{-8, 11, -6}, new double[]{-0.45, 0.6, 0.66}, 16, 28, 10, 1.8F, 0.7F),
                Strike.of(9.8F, Easing.SUAVE, WIDE_SWEEP, 12, 24, 10, 0.6F, 0.6F));
    }

    static AnimationBuilder sideStabArena() {
        return sideStab(BASE);
    }

    /**
     * Counterpart of sideSlash: it runs from DROPPING_SWING back to FAR_SWEEP.
     */
    static AnimationBuilder sideStab(Variant variant) {
        return build("arena_tajo_derecha", LEAD_TIME_LONG, LEAD_TIME_MID, variant,
                Strike.of(0, Easing.SUAVE, DROPPING_SWING, -4, 30, 10, 1.6F, 0.1F),
                new Strike(4, Easing.SUAVE, new double[]{-7, -5, -4}, new double[]{-0.5, -0.45, 0.74}, -6, 38, 14, 0.4F, 0.2F),
                new Strike(5.5F, Easing.ACELERA, new double[]{-5, -1, -10}, new double[]{-0.1, -0.6, -0.8}, 4, 15, 6, 1.2F, 0.4F),
                new Strike(7, Easing.LINEAL, new double[]{0, 5, -11}, new double[]{0.55, 0.25, -0.8}, 14, -15, -4, 2.2F, 0.6F),
                new Strike(8.5F, Easing.FRENA, new double[]{3, 11, -7}, new double[]{0.45, 0.6, 0.66}, 16, -26, -10, 1.8F, 0.7F),
                Strike.of(9.8F, Easing.SUAVE, FAR_SWEEP, 12, -24, -10, 0.6F, 0.6F));
    }

    static AnimationBuilder thrustLowArena() {
        return thrustLow(BASE);
    }

    /**
     * duroY 10 puts the thrust's middle key at y (8 + 10) / 2 = 9, and each armSpread gains 1.2.
     */
    static AnimationBuilder thrustLow(Variant variant) {
        return thrustBase("arena_estocada_baja", 10, new double[]{0.05, 0.35, -0.94}, 1.2F, variant);
    }

    static AnimationBuilder thrustArena() {
        return thrust(BASE);
    }

    static AnimationBuilder thrust(Variant variant) {
        // duroY 5 gives a middle key at y 6.5, with no spread change.
        return thrustBase("arena_estocada", 5, new double[]{0.05, -0.05, -1}, 0, variant);
    }

    static AnimationBuilder thrustHighArena() {
        return thrustHigh(BASE);
    }

    static AnimationBuilder thrustHigh(Variant variant) {
        // duroY -1 gives a middle key at y 3.5. A spread of -0.3 lowers the first armSpread from
        // 0.4 to 0.1.
        return thrustBase("arena_estocada_alta", -1, new double[]{0.05, -0.3, -0.95}, -0.3F, variant);
    }

    /* ---------- guard loops ---------- */

    static AnimationBuilder guardHighArena() {
        return guardCore("arena_guardia_alta", new double[]{-8, -1, -5}, new double[]{-0.1, -0.92, 0.38}, -2, 10);
    }

    static AnimationBuilder guardMidArena() {
        return guardCore("arena_guardia_media", new double[]{-3, 7, -8}, new double[]{0.1, -0.75, -0.65}, 6, 4);
    }

    static AnimationBuilder guardLowArena() {
        return guardCore("arena_guardia_baja", new double[]{-3, 10, -7}, new double[]{0.05, 0.45, -0.89}, 8, 2);
    }

    static AnimationBuilder remateGiroArena() {
        // ret sits half a unit after sLock, so the keys at 15, 15.5 and 20 share one pose and the
        // figure holds still from the lock to the end.
        float windUp = 9, sLock = 15, ret = sLock + 0.5F, end = 20;
        // Yaw runs 28, 50, -160, -290, -330, -370 and then back to -352, a sweep of about 400
        // before settling.
        float windUpYaw = -330, sLockYaw = -352;
        // Length 20, width 9 (windUp) and height 15 (sLock), with range 1 to 5 and a span of 4 to
        // 12.
        return ArenaBuilder.of("arena_remate_giro", 20).width(windUp).centered().grounded()
                .height(sLock).range(1, 5).span(RANGE_SHORT - 4, RANGE_SHORT + 4)
                // wind-up: the arm loads while the yaw cocks back
                .key(0, Easing.SUAVE, WIDE_SWEEP.position(), WIDE_SWEEP.direction(), wu -> poseFrame(wu, 28, 12, 24, -0.5F, 0.6F))
                .key(3, Easing.FRENA, new double[]{-10, 8, -2}, new double[]{-0.55, 0.15, 0.82}, wu -> poseFrame(wu, 50, 4, 30, -1.0F, 0.7F))
                .key(6, Easing.ACELERA, new double[]{-10, 6, -3}, new double[]{-0.75, 0.05, 0.66}, wu -> poseFrame(wu, -160, 6, 25, 0.5F, 0.8F))
                // spin: the yaw runs through about a full turn
                .key(windUp - 1, Easing.ACELERA, new double[]{-8, 5, -8}, new double[]{-0.85, 0.05, -0.52}, wu -> poseFrame(wu, -290, 8, 10, 1.8F, 0.9F))
                .key(windUp, Easing.LINEAL, new double[]{-1, 5, -11}, new double[]{0.45, 0.05, -0.89}, wu -> poseFrame(wu, windUpYaw, 10, -15, 2.5F, 1.0F))
                .key(windUp + 2.5F, Easing.FRENA, new double[]{5, 7, -7}, new double[]{0.9, 0.15, -0.4}, wu -> poseFrame(wu, -370, 14, -35, 2.8F, 1.1F))
                // settles on the aim and holds there
                .key(sLock, Easing.SUAVE, FAR_SWEEP.position(), FAR_SWEEP.direction(),
                        wu -> poseFrame(wu, sLockYaw, 12, -24, 0.6F, 0.6F))
                .key(ret, Easing.SUAVE, FAR_SWEEP.position(), FAR_SWEEP.direction(), wu -> poseFrame(wu, sLockYaw, 12, -24, 0.6F, 0.6F))
                .key(end, Easing.SUAVE, FAR_SWEEP.position(), FAR_SWEEP.direction(), wu -> poseFrame(wu, sLockYaw, 12, -24, 0.6F, 0.6F))
                .build();
    }

    /** Applies an arm pose and a body rotation to a pose frame. */
    static void poseFrame(Pose2.PoseBuilder wu, float yaw, float xShift, float zShift, float lift, float spread) {
        // The lift and spread arguments are the same pair build passes as armSwing and
        // armSpread. The body's third rotation is always 0.
        GolemPoses.applyArmPose(wu, yaw, lift, spread);
        wu.setBody(xShift, zShift, 0);
    }

    static AnimationBuilder verticalArena() {
        return vertical(BASE);
    }

    /**
     * Length 16 and landY 8 give width 8 and a span of 5.5 to 11. x stays -2 and direction x stays
     * 0 on every key, so the cut stays in one vertical plane.
     */
    static AnimationBuilder vertical(Variant variant) {
        return build("arena_vertical", 16, 8, variant,
                new Strike(0, Easing.SUAVE, new double[]{-2, -4, -8}, new double[]{0, -0.9, 0.4}, -4, 0, 0, 1, 0.1F),
                new Strike(4.5F, Easing.SUAVE, new double[]{-2, -7, -4}, new double[]{0, -0.45, 0.89}, -12, 6, 4, -0.6F, 0),
                new Strike(6.5F, Easing.ACELERA, new double[]{-2, -2, -10}, new double[]{0, -0.9, -0.4}, 0, 2, 0, 1, 0.3F),
                new Strike(8, Easing.LINEAL, new double[]{-2, 7, -11}, new double[]{0, 0.3, -0.95}, 18, -2, -4, 2.6F, 0.9F),
                new Strike(9.5F, Easing.FRENA, new double[]{-2, 11, -8}, new double[]{0, 0.75, -0.66}, 22, -4, -6, 2.8F, 1.2F),
                new Strike(11.2F, Easing.SUAVE, new double[]{-2, 11, -7}, new double[]{0, 0.6, -0.8}, 20, -2, -4, 2.2F, 1));
    }

    /* ---------- builders ---------- */

    private static AnimationBuilder thrustBase(String name, double duroY, double[] thrustDir,
                                               float thrustSpread, Variant variant) {
        // Length 12 and landY 6 give a span of 3.5 to 9. The keys at 6 and 7.5 sit at height
        // duroY, and the key at 5 sits halfway between 8 and duroY. thrustDir is shared by three
        // keys, and thrustSpread is added to every armSpread.
        return build(name, 12, 6, variant,
                Strike.of(0, Easing.SUAVE, NEAR_GUARD, 8, 20, 8, -0.4F, 0.4F + thrustSpread),
                new Strike(3.5F, Easing.SUAVE, new double[]{-7, 8, 1}, thrustDir, 6, 26, 12, -1.2F, 0.5F + thrustSpread),
                new Strike(5, Easing.ACELERA, new double[]{-5, (8 + duroY) / 2, -6}, thrustDir, 10, 8, 2, 1, 0.6F + thrustSpread),
                new Strike(6, Easing.LINEAL, new double[]{-3, duroY, -12}, thrustDir, 14, -6, -8, 2.6F, 0.7F + thrustSpread),
                new Strike(7.5F, Easing.FRENA, new double[]{-3, duroY, -13.5}, thrustDir, 16, -10, -10, 3.2F, 0.8F + thrustSpread),
                Strike.of(8.4F, Easing.SUAVE, NEAR_GUARD, 8, 20, 8, 0.6F, 0.4F + thrustSpread));
    }

    private static AnimationBuilder guardCore(String name, double[] guard, double[] direction, float rotX, float rotY) {
        // The midpoint pose drifts from the guard by (+0.5, -0.8, -0.4). For guardHigh, {-8, -1,
        // -5} becomes {-7.5, -1.8, -5.4}.
        double[] ready = {guard[0] + 0.5, guard[1] - 0.8, guard[2] - 0.4};
        // The keys at 0 and CYCLE_TICKS reuse the same guard array and pose, so the loop closes
        // without a seam. The midpoint adds 2 to rotX, 3 to rotY, and raises the arm values to 21,
        // 0.15 and 0.25.
        return ArenaBuilder.of(name, CYCLE_TICKS).centered().lifted().depth(1).range(8, 0)
                .key(0, Easing.SUAVE, guard, direction, gd -> { GolemPoses.applyArmPose(gd, 18, 0, 0); gd.setBody(rotX, rotY, 0); })
                .key(CYCLE_TICKS / 2, Easing.SUAVE, ready, direction, gd -> { GolemPoses.applyArmPose(gd, 21, 0.15F, 0.25F); gd.setBody(rotX + 2, rotY + 3, 0); })
                .key(CYCLE_TICKS, Easing.SUAVE, guard, direction, gd -> { GolemPoses.applyArmPose(gd, 18, 0, 0); gd.setBody(rotX, rotY, 0); })
                .build();
    }

    static AnimationBuilder build(String name, float length, float landY, Variant variant, Strike... strikes) {
        // landY sets both the width and a span from landY - 2.5 to landY + 3. For example, 7 gives
        // 4.5 to 10.
        ArenaBuilder builder = ArenaBuilder.of(name + variant.suffix(), length).width(landY).centered()
                .range(1, 5).span(landY - 2.5F, landY + 3);
        for (Strike strike : strikes) {
            // A fresh position array is needed so that yOffset never changes the shared VectorPair
            // arrays. The direction is passed on uncopied.
            double[] position = {strike.position()[0], strike.position()[1] + variant.yOffset(), strike.position()[2]};
            builder.key(strike.time(), strike.easing(), position, strike.direction(),
                    keyframe -> {
                        // The arm's base value is 18 plus armLift, so raisedSwing's first key gets
                        // 28. zShift is added to armSpread, so HIGH turns 0.6 into 0.4.
                        GolemPoses.applyArmPose(keyframe, 18 + strike.armLift(), strike.armSwing(),
                                strike.armSpread() + variant.zShift());
                        // Only rotX takes the variant shift; rotY passes unchanged. Under HIGH,
                        // rotX 12 becomes 7.
                        keyframe.setBody(strike.rotX() + variant.xShift(), strike.rotY(), 0);
                    });
        }
        return builder.build();
    }
}
